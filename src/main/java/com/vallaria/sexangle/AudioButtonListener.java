/*
 * Flips the operation-sound setting on each click, then refreshes MainActivity's sound buttons so
 * their images match the new value.
 */
package com.vallaria.sexangle;

import android.view.View;

class AudioButtonListener implements View.OnClickListener {
	final MainActivity activity;

	AudioButtonListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		boolean isAudio=activity.soundController.isOperateAudio();
		activity.soundController.setOperateAudio(!isAudio);
		activity.updateSoundButtons();
	}
}
