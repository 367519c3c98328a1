/*
 * Computes MD5 digests as hex strings through Hex.toHex, either of a file's contents or of a
 * string's bytes. Any error is logged and yields an empty string, so callers must treat "" as
 * failure.
 */
package com.vallaria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {	
		public static String md5File(File file) {
			String md5 = "";
			
			FileInputStream inputStream = null;
			
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				inputStream = new FileInputStream(file);
				
				// The file is read in 102400-byte chunks and each one is fed to the digest, so a
				// large file is not held in memory at once.
				byte[] buffer = new byte[1024*100];
				
				int length = inputStream.read(buffer);
				while (length != -1) {
					digest.update(buffer, 0, length);
					length = inputStream.read(buffer);
				}
				
				byte[] bytes = digest.digest();

				md5 = Hex.toHex(bytes);
			} catch (FileNotFoundException e) {
				Logger.error("Md5Utils", "read file", e);
			} catch (IOException e) {
				Logger.error("Md5Utils", "read file", e);
			}
			catch (NoSuchAlgorithmException e) {
				Logger.error("Md5Utils", "can not get md5", e);
			}
			finally {
				// Runs on every path; closeQuietly does nothing when opening failed and left the
				// stream null.
				SystemUtils.closeQuietly(inputStream);
			}
			
			return md5;
		}

		public static String md5(String source) {
			String md5 = "";
			// Null or empty input is logged and gives "" without hashing.
			if (source == null || source.length() == 0) {
				Logger.error("Md5Utils", "source can not be empty " + source);
			}
			else {
				try {
					// getBytes uses the platform default charset, so the digest of non-ASCII text
					// depends on that charset.
					byte[] data = source.getBytes();
					MessageDigest messageDigest = MessageDigest.getInstance("MD5");
					messageDigest.update(data);
					byte[] result = messageDigest.digest();
					md5 = Hex.toHex(result);
				}
				catch (NoSuchAlgorithmException e) {
					Logger.error("Md5Utils", "can not get md5", e);
				}

			}

			return md5;
		}
}
