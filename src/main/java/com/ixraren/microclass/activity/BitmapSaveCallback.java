package com.ixraren.microclass.activity;

import android.graphics.Bitmap;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.MediaUtil;

/**
 * Writes the loaded bitmap to storage as soon as the image loader delivers it.
 */
class BitmapSaveCallback implements ImageLoader.Callback {
	final MCGalleryActivity activity;

	BitmapSaveCallback(MCGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap image) {
		MediaUtil.saveBitmap(image);
	}
}
