package com.ixraren.jixue.widget.fresco;

import android.view.View;

/**
 * A single tap on a picture, at (x, y) in the view.
 */
public interface OnViewTapListener {
	/**
	 * ZoomableImageView calls this only once a tap is confirmed not to start a double tap.
	 */
	void onViewTap(View view, float x, float y);
}
