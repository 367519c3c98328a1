/*
 * Deletes or recreates files at a path, logging failures instead of throwing. createFile first
 * deletes any existing file, makes missing parent directories, then creates an empty file, and it
 * returns the File even when one of these steps failed.
 */
package com.vallaria.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	public static void deleteFile(String path) {
		if (!StringUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && !file.delete()) {
				Logger.error("FileHelper", "can not delete file " + path);
			}
		}
	}

	public static File createFile(String path) {
		deleteFile(path);

		File file = new File(path);
		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			Logger.error("FileHelper", "can not mkdirs " + parent.getAbsolutePath());
		}
		try {
			if (!file.createNewFile()) {
				Logger.error("FileHelper", "create new file failed " + path);
			}
		}
		catch (IOException e) {
			Logger.error("FileHelper", "create new file",  e);
		}
		return file;
	}
}
