package com.ixraren.microclass.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.MediaUtil;

/**
 * Writes the loaded bitmap to storage as soon as the image loader delivers it.
 */
public class BitmapSaveCallback implements ImageLoader.Callback {
	final Activity activity;

	public BitmapSaveCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap image) {
		MediaUtil.saveBitmap(image);
	}
}
