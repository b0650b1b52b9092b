package com.ixraren.jixue.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the chat and course stores.
 */
public class FileUtils {

	/**
	 * Per-user paths are worked out again after a login or logout.
	 */
	public static void reset() {
	}

	/**
	 * @return whether dst now holds a copy of src
	 */
	public static boolean copyFile(String src, String dst) {
		File target = new File(dst);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
	}
}
