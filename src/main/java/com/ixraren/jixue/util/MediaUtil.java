package com.ixraren.jixue.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixraren.jixue.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures on the phone: made smaller for sending, saved to the app's picture folder.
 */
public class MediaUtil {

	/**
	 * Where saved pictures go
	 */
	public static final String PICTURE_DIR = Environment.getExternalStorageDirectory() + File.separator
			+ "com.ixraren.microclass" + File.separator + "picture";

	/**
	 * Rewrites the picture at path as a JPEG of the given quality, no larger than maxWidth x
	 * maxHeight.
	 */
	public static void compressImage(String path, int quality, int maxWidth, int maxHeight) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A file that does not decode is left as it is.
		if (bitmap == null) {
			return;
		}
		// The picture is never scaled up. E.g. 2560x1920 with a 1280x1280 limit gives min(0.5,
		// 0.667) = 0.5, so 1280x960.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			// The casts truncate, so a side may come out one pixel short.
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
		}
		// The file is rewritten as JPEG even when no scaling was needed, whatever format it had.
		write(bitmap, new File(path), quality);
	}

	/**
	 * Loads the picture at path (a file or a URL) for callback, which saves it.
	 */
	public static void saveImage(String path, Context context, ImageLoader.Callback callback) {
		ImageLoader.getInstance().loadBitmap(path, callback);
	}

	/**
	 * @return the saved file, or null when image is null or cannot be written
	 */
	public static File saveBitmap(Bitmap image) {
		if (image == null) {
			return null;
		}
		// Files are named by the current millisecond, so two saves in the same millisecond write
		// one file.
		File file = new File(PICTURE_DIR, System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		return write(image, file, 100) ? file : null;
	}

	private static boolean write(Bitmap bitmap, File file, int quality) {
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
	}
}
