/*
 * Hashes a string or encodes it as URL-safe Base64, and each instance hands out names from its own
 * counter.
 */
package com.vallaria.util;

public class SequenceNamer {
	public static String hashWithPrefix(String value) {
		String hash = Md5Utils.md5(value);
		if (hash.length() != 0) {
			hash = "LPH" + hash;
		}
		else {
			hash = value;
		}
		return hash;
	}

	public static String encodeBase64(String value) {
		return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
	}

	private int counter = 0;

	public String nextName(String value) {
		// The counter is written in base 26 with 'a' as zero, so 0 gives "a", 25 gives "z" and 26
		// gives "ba".
		int t = counter;
		counter += 1;
		String result = "";
		do {
			int c = t % 26;
			t /= 26;
			result = (char)('a' + c) + result;
		}
		while (t != 0);

		return result;
	}
}
