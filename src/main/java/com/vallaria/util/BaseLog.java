/*
 * Thin wrappers over the Android log that pass category as the tag and mark each message with a
 * level prefix; debug drops its message and logs nothing.
 */
package com.vallaria.util;

import android.util.Log;

public class BaseLog {
	public static void error(String category, String message) {
		Log.e(category, "LPHErr " + message);
	}

	public static void error(String category, String message, Throwable e) {
		Log.e(category, "LPHErr " + message, e);
	}

	public static void warn(String category, String message) {
		Log.w(category, "LPHWar " + message);
	}

	public static void warn(String category, String message, Throwable e) {
		Log.w(category, "LPHWar " + message, e);
	}

	public static void info(String category, String message) {
		Log.i(category, "LPHInf " + message);
	}

	public static void debug(String category, String message) {
	}
}
