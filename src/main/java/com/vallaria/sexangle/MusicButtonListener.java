/*
 * Flips the background-music setting on each click, then refreshes MainActivity's sound buttons so
 * their images match the new value.
 */
package com.vallaria.sexangle;

import android.view.View;

class MusicButtonListener implements View.OnClickListener {
	final MainActivity activity;

	MusicButtonListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		boolean isMusic=activity.soundController.isBackgroundMusic();
		activity.soundController.setBackgroundMusic(!isMusic);
		activity.updateSoundButtons();
	}
}
