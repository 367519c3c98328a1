/*
 * Each time the game-over dialog is dismissed, this stops the banner's reloads, destroys its ad,
 * and closes any share dialog that is still showing.
 */
package com.vallaria.sexangle;

import android.content.DialogInterface;

class GameOverDismissListener implements DialogInterface.OnDismissListener {
	final GameOverDialog dialog;

	GameOverDismissListener(GameOverDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		dialog.adBanner.cancelReload();
		dialog.adBanner.destroyAd();
		if(dialog.shareDialog!=null&&dialog.shareDialog.isShowing()){
			dialog.shareDialog.dismiss();
		}
	}
}
