/*
 * Checks each image's real size once the image pipeline finishes loading it. An image with either
 * side at 4096 or more is shrunk and requested again; a smaller one just gives its size to the
 * view.
 */
package com.ixraren.microclass.activity;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.widget.fresco.ScalableImageView;

class GalleryImageListener extends BaseControllerListener<ImageInfo> {
	final MCGalleryActivity activity;
	private final int position;
	private final ScalableImageView target;
	GalleryImageListener(MCGalleryActivity activity, int pos, ScalableImageView target) {
		super();
		this.activity = activity;
		this.position = pos;
		this.target = target;
	}
	@Override
	public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
		handleFinalImage(id, imageInfo, anim);
	}

	/**
	 * Called from onFinalImageSet; the base listener still runs first, through the super call.
	 */
	public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
		super.onFinalImageSet(id, imageInfo, anim);
		if (imageInfo != null) {
			int width = imageInfo.getWidth();
			int height = imageInfo.getHeight();
			if (width >= 4096 || height >= 4096) {
				// halve until the image fits the texture limit and the screen width
				while (width >= 4096 || height >= 4096 || width > TupoApp.screenWidth) {
					width = width >> 1;
					height = height >> 1;
				}
				ResizeOptions ro = new ResizeOptions(width, height);
				activity.displayImage(position, target, ro);
			} else {
				target.setImageSize(width, height);
			}
		}
	}
}
