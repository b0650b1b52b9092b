package com.ixraren.microclass.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.util.ToastUtil;

/**
 * Writes the loaded bitmap to storage as soon as the image loader delivers it, and says so once
 * it is written.
 */
public class BitmapSaveCallback implements ImageLoader.Callback {
	final Activity activity;

	public BitmapSaveCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap image) {
		if (MediaUtil.saveBitmap(image) != null) {
			ToastUtil.show("已经保存到相册！");
		}
	}
}
