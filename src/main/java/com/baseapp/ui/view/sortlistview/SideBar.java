/*
 * Draws index letters evenly down the view's height and turns touches into letter picks.
 * setLetters supplies the keys and the titles to draw, and onDraw gives each title one cell.
 * onTouchEvent maps the touch's y to a cell, tells the listener that cell's key and shows its full
 * title in the text view until the finger lifts or the gesture is cancelled.
 */
package com.baseapp.ui.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters down the side of a sorted list; touching one tells the listener its index letter
 * and shows its title in the given text view.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private String[] letters = {}, titles = {};
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the cell under the finger, or -1 between gestures.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param letters the keys the listener gets
	 * @param titles  what shows for each, in the same order
	 */
	public void setLetters(String[] letters, String[] titles) {
		this.letters = letters;
		this.titles = titles;
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (titles.length == 0) {
			return;
		}
		// Each title gets an equal cell. For example, a height of 520 with 26 titles gives 20 px
		// cells, and the text size is the smaller of 16 px and 60% of the width.
		float cell = (float) getHeight() / titles.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
		for (int i = 0; i < titles.length; i++) {
			// Only each title's first character is drawn, so titles must be non-empty. The
			// baseline sits a fifth of a cell above the cell's bottom.
			canvas.drawText(titles[i].substring(0, 1), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index is computed from letters.length while drawing uses titles.length, so both
		// arrays need the same length. For example, y 250 of 520 with 26 letters gives 12.
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
		} else if (index != chosen && index >= 0 && index < letters.length) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
			if (textView != null) {
				textView.setText(titles[index]);
				textView.setVisibility(VISIBLE);
			}
		}
		// Returning true keeps the whole gesture. Moves above or below the view give an
		// out-of-range index, which is ignored.
		return true;
	}
}
