/*
 * encrypt XORs a string's default-charset bytes with a repeating key and returns them as URL-safe
 * Base64 without line breaks. decrypt first Base64-decodes its input, then runs the same XOR and
 * encoding step.
 */
package com.vallaria.util;

public class StringCipher {
	private static final byte[] key = "KEY_PLACEHOLDER".getBytes();

	public static String identity(String value) {
		return value;
	}

	private static String xorEncode(byte[] data) {
		int j = 0;
		for (int i = 0; i < data.length; ++i) {
			if (j == key.length) {
				j = 0;
			}
			data[i] ^= key[j++];
		}
		return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static String decrypt(String value) {
		byte[] raw = Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE);
		return xorEncode(raw);
	}

	public static String encrypt(String value) {
		byte[] raw = value.getBytes();
		return xorEncode(raw);
	}
}
