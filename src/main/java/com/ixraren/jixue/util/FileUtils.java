package com.ixraren.jixue.util;

import android.os.Environment;

import com.baseapp.util.FileNameCodec;
import com.ixraren.jixue.activity.TupoApp;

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

	private static String userDir;

	/**
	 * Per-user paths are worked out again after a login or logout.
	 */
	public static synchronized void reset() {
		userDir = null;
	}

	/**
	 * The logged-in user's folder on the phone's storage, ending in a separator.
	 */
	private static synchronized String getUserDir() {
		if (userDir == null) {
			userDir = Environment.getExternalStorageDirectory() + File.separator + "com.ixraren.microclass" + File.separator
					+ TupoApp.account.userId + File.separator;
		}
		return userDir;
	}

	/**
	 * A chat file, in a folder keyed by its message's local timestamp until it is sent and by its
	 * URL after; the folder is made here.
	 */
	public static String getFilePath(String key, String name) {
		File dir = new File(getUserDir() + "chat" + File.separator + FileNameCodec.encode(key));
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	public static String getCachePath(String key) {
		return getUserDir() + "cache" + File.separator + FileNameCodec.encode(key);
	}

	/**
	 * The last part of a path or URL.
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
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
