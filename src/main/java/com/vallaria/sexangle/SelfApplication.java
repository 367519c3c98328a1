/*
 * Initialises the TrackerManager singleton once when the process starts, before any activity can
 * use it.
 */
package com.vallaria.sexangle;

import android.app.Application;

import com.vallaria.config.TrackerManager;

public class SelfApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		TrackerManager.getInstance().init(this, "YOUR_APP_KEY");
	}
}
