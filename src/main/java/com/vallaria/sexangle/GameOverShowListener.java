/*
 * When the game-over dialog appears, shows its ad banner using the dialog's activity.
 */
package com.vallaria.sexangle;

import android.content.DialogInterface;

class GameOverShowListener implements DialogInterface.OnShowListener {
	final GameOverDialog dialog;

	GameOverShowListener(GameOverDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		this.dialog.adBanner.show(this.dialog.activity);
	}
}
