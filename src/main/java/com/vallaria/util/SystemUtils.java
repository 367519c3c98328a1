/*
 * Helpers that give local midnight as epoch seconds, close a stream without throwing, and wait on
 * an object's monitor.
 */
package com.vallaria.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Calendar;

public class SystemUtils {

	public static long startOfDaySeconds() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// clear resets the time-of-day fields, so setting only the date gives 00:00:00.000 in the
		// default time zone.
		calendar.clear();
		calendar.set(year, month, day);
		long time = calendar.getTimeInMillis();
		time /= 1000;
		return time;
	}

	public static void closeQuietly(Closeable closeable) {
    	if (closeable != null) {
	        try {
	            closeable.close();
	        } catch (IOException e) {
	        	Logger.error("Utils", "closeSilently", e);
	        }
    	}
    }

	/**
	 * The caller must already hold the object's monitor, or wait throws
	 * IllegalMonitorStateException; an interrupt is logged and the method returns early.
	 */
	public static void waitOn(Object object) {
		try {
			object.wait();
		} catch (InterruptedException e) {
			Logger.warn("Utils", "unexpected interrupt: " + object);
		}
	}
}
