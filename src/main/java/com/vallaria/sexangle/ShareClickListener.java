/*
 * Opens a new share dialog for the player's score, first closing any that is still showing so only
 * one is visible.
 */
package com.vallaria.sexangle;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final GameOverDialog dialog;

	ShareClickListener(GameOverDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if(dialog.shareDialog!=null&&dialog.shareDialog.isShowing()){
			dialog.shareDialog.dismiss();
		}
		dialog.shareDialog=new ShareDialog(dialog.activity, dialog.playerScore);
		dialog.shareDialog.show();
	}
}
