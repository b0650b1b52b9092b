/*
 * Watches layout passes for a change in window height and tells the activity's UI handler when the
 * gap is large.
 */
package com.ixraren.microclass.activity;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BaseChatActivity activity;

	KeyboardLayoutListener(BaseChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Full root height minus the content height. For example, 1920 - 1100 = 820, which is over
		// 100 pixels, so message 1 is sent.
		int heightDiff = activity.rootView.getRootView().getHeight() - activity.rootView.getHeight();
		if (heightDiff > 100) {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
