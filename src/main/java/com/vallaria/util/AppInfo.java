package com.vallaria.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class AppInfo {
	/**
	 * Returns 0 if the package manager cannot find this package, instead of throwing.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			String pkName = context.getPackageName();
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException exception) {
		}
		return versionCode;
	}

	public static String getBrand() {
		String brand = Build.BRAND;
		if (StringUtils.isEmpty(brand)) {
			brand = "BRAND_ERROR";
		}

		return brand;
	}

	public static String getModel() {
		String model = Build.MODEL;
		if (StringUtils.isEmpty(model)) {
			model = "MODEL_ERROR";
		}

		return model;
	}

	/**
	 * Uses the last dot-separated segment of the package name, so "com.vallaria.demo" gives "demo".
	 * If there is no usable segment (no dot, only a leading dot, or a trailing dot), it returns
	 * "unknown" plus the current time, which differs on every call.
	 */
	public static String getAppName(Context context) {
		String result = null;
		String pkName = context.getPackageName();
		if (!StringUtils.isEmpty(pkName)) {
			final int index = pkName.lastIndexOf('.');
			if (index > 0) {
				result = pkName.substring(index + 1);
		    	if (StringUtils.isEmpty(result)) {
		    		result = null;
		    	}
			}
		}
    	if (result == null) {
    		result = "unknown" + System.currentTimeMillis();
    	}

    	return result;
	}

	public static String getSdcardPath() {
		File path = Environment.getExternalStorageDirectory();
		return path.getAbsolutePath();
	}

	/**
	 * Checks only the Wi-Fi network, so a device on mobile data alone reports false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null && networkInfo.isConnected();
	}
}
