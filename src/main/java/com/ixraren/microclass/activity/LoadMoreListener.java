package com.ixraren.microclass.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any pull-to-load event only collapses the input view; it loads nothing itself.
 */
class LoadMoreListener implements View.OnTouchListener {
	final BaseChatActivity activity;

	LoadMoreListener(BaseChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.inputView.collapse();
		}
		return false;
	}
}
