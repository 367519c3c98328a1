/*
 * Builds a device identifier by trying its sources in a fixed order: the telephony device id, the
 * Wi-Fi MAC address, the hardware serial, and finally random chars. A source gives null when its
 * value is missing or malformed, or when reading it throws, and null moves the lookup on to the
 * next source. The first non-null result is returned, tagged with a prefix that names its source.
 */
package com.vallaria.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.regex.Pattern;

public class DeviceIdMaker {
	private static char randomChar(Random r) {
		// The 36 values map to '0'-'9' for 0-9 and to 'a'-'z' for 10-35, so 12 gives 'c'.
		int t = r.nextInt(36);
		if (t < 10) {
			t = '0' + t;
		} else {
			t = 'a' + t - 10;
		}
		return (char) t;
	}

	private static String getSerialId() {
		String serialId = null;
		String serial = Build.SERIAL;
		// At most 13 hex digits are accepted, so "seri:", the serial and ':' make at most 19
		// chars, and the random fill then brings the id to exactly 20.
		if (!StringUtils.isEmpty(serial) && Pattern.compile("^[0-9A-Fa-f]{1,13}$").matcher(serial).matches()) {
			final String prefix = "seri:";
			serialId = prefix + serial + ":";

			Random r = new Random();
			for (int i = serialId.length(); i < 20; ++i) {
				serialId += randomChar(r);
			}
		}

		return serialId;
	}

	public static String getDeviceId(Context context) {
		String deviceId = getImei(context);
		if (deviceId == null) {
			deviceId = getMacAddressId(context);
		}
		if (deviceId == null) {
			deviceId = getSerialId();
		}
		if (deviceId == null) {
			deviceId = getRandomId();
		}

		return deviceId;
	}

	private static String getRandomId() {
		String deviceId = null;
		final String prefix = "rand:";
		deviceId = prefix;

		Random r = new Random();
		// "rand:" is 5 chars, so 15 random chars are added to make a 20-char id.
		for (int i = deviceId.length(); i < 20; ++i) {
			deviceId += randomChar(r);
		}

		return deviceId;
	}

	private static String getImei(Context context) {
		String deviceId = null;
		try {
			final String prefix = "imei:";
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (!StringUtils.isEmpty(deviceId) && Pattern.compile("^\\d{15}$").matcher(deviceId).matches()) {
				deviceId = prefix + deviceId;
			} else {
				deviceId = null;
			}
		} catch (Exception e) {
			Logger.error("DeviceIdMaker", "getIMEI", e);
			deviceId = null;
		}
		return deviceId;
	}

	private static String getMacAddressId(Context context) {
		String deviceId = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			deviceId = wifi.getConnectionInfo().getMacAddress();
			if (!StringUtils.isEmpty(deviceId)) {
				// A value ending in five zero octets counts as absent; any other value must be six
				// hex pairs joined by ':' or '-'.
				if (deviceId.endsWith("00:00:00:00:00")) {
					deviceId = null;
				} else if (Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$").matcher(deviceId).matches()) {
					deviceId = "mac" + deviceId;
				} else {
					deviceId = null;
				}
			} else {
				deviceId = null;
			}
		} catch (Exception e) {
			Logger.error("DeviceIdMaker", "getMacAddress", e);
			deviceId = null;
		}
		return deviceId;
	}
}
