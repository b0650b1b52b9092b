package com.ixraren.jixue.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.baseapp.util.FileNameCodec;
import com.ixraren.jixue.activity.TupoApp;

import java.io.ByteArrayOutputStream;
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
	 * The per-user folder, worked out on first use and again after reset().
	 */
	private static String userDir;

	/**
	 * Where a picture waits while it is cropped
	 */
	public static final String TEMP_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ "com.ixraren.microclass" + File.separator + "temp.jpg";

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
		// TupoApp.account must be set by the first call after a reset, since its userId becomes
		// part of the path.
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

	/**
	 * The local copy of the file at url.
	 */
	public static String getLocalPath(String url) {
		return getFilePath(url, getFileName(url));
	}

	/**
	 * Copies (or with move, moves) src to the chat file of the message made at timestamp.
	 */
	public static boolean copyToChatDir(String src, long timestamp, String name, boolean move) {
		String dst = getFilePath(String.valueOf(timestamp), name);
		// With move, a rename is tried first. When it fails, the file is copied instead and src
		// stays. Without move, the file is always copied.
		return move && new File(src).renameTo(new File(dst)) || copyFile(src, dst);
	}

	/**
	 * The name a picture is sent under.
	 */
	public static String getImageName(String path) {
		return getFileName(path);
	}

	public static String getMimeType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(UrlUtils.getExtension(file.getName()).toLowerCase());
		return type == null ? "*/*" : type;
	}

	/**
	 * A cache key for key and the given ids, e.g. ("detail", {3, 4}) gives "detail_3_4".
	 */
	public static String buildKey(String key, int[] ids) {
		StringBuilder sb = new StringBuilder(key);
		for (int id : ids) {
			sb.append('_').append(id);
		}
		return sb.toString();
	}

	public static String getCachePath(String key) {
		return getUserDir() + "cache" + File.separator + FileNameCodec.encode(key);
	}

	/**
	 * The last part of a path or URL.
	 */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf is -1 and the whole path comes back. A trailing '/' gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * @return whether dst now holds a copy of src
	 */
	public static boolean copyFile(String src, String dst) {
		File target = new File(dst);
		// A bare file name has no parent folder to make.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// Both streams close even when the copy fails. A failed copy can leave a partial dst
		// behind.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
	}

	/**
	 * The rest of in as UTF-8 text; in is closed.
	 */
	public static String readText(InputStream in) throws IOException {
		// Taking in as a resource closes the caller's stream however the read ends.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(input, out);
			// Decoding happens only after every byte is read, so a multi-byte character split
			// across reads stays whole.
			return out.toString("UTF-8");
		}
	}

	/**
	 * Writes the rest of in to out.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 at the end of the stream.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
