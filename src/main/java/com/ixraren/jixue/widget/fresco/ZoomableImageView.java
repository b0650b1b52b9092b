/*
 * Sends every touch to two detectors. The scale detector multiplies the scale field by each pinch
 * step, clamps the result, and applies it as the view's own scaleX and scaleY. The gesture
 * detector reports confirmed single taps to the tap listener and turns a long press into the
 * view's long click.
 */
package com.ixraren.jixue.widget.fresco;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A picture that zooms with two fingers (from 1x to 4x) and reports single taps.
 */
public class ZoomableImageView extends ScalableImageView {

	private OnViewTapListener tapListener;
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;

	public ZoomableImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is clamped on every step: from 3.5 with a factor of 1.5 the result,
				// 5.25, becomes 4, and pinching below 1 stays at 1.
				scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(ZoomableImageView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// A long press goes to whatever long-click listener is set on this view.
				performLongClick();
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Always returning true keeps the later events of the gesture coming to this view. Without
		// it, the detectors would see only the first touch down.
		return true;
	}
}
