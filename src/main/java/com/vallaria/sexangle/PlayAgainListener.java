/*
 * Play Again restarts the game through the dialog's listener, then dismisses; with no listener
 * set, the tap does nothing.
 */
package com.vallaria.sexangle;

import android.view.View;

class PlayAgainListener implements View.OnClickListener {
	final GameOverDialog dialog;

	PlayAgainListener(GameOverDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		if(dialog.listener!=null){
			dialog.listener.restart();
			dialog.dismiss();
		}
	}
}
