package com.ixraren.microclass.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the chat list collapses the input view; the touch goes on to the list.
 */
class CollapseInputListener implements View.OnTouchListener {
	final BaseChatActivity activity;

	CollapseInputListener(BaseChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the start of a gesture collapses. Returning false leaves the touch to the list, so
		// it still scrolls and clicks.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.inputView.collapse();
		}
		return false;
	}
}
