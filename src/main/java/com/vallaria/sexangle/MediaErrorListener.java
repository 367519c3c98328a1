/*
 * On any playback error, releases the background player; returning false lets MediaPlayer also
 * call its completion listener.
 */
package com.vallaria.sexangle;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final MainActivity activity;

	MediaErrorListener(MainActivity activity){
		this.activity=activity;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra){
		activity.stopMusic();
		return false;
	}
}
