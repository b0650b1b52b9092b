package com.ixraren.jixue.widget.fresco;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture view that keeps the picture's own aspect ratio once it knows its size.
 */
public class ScalableImageView extends SimpleDraweeView {

	public ScalableImageView(Context context) {
		super(context);
	}

	public void setImageSize(int width, int height) {
		// A zero or negative side leaves the ratio unchanged, which also avoids dividing by zero.
		if (width > 0 && height > 0) {
			setAspectRatio((float) width / height);
		}
	}
}
