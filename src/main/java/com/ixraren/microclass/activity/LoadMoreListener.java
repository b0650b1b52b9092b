package com.ixraren.microclass.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Any pull-to-load event only collapses the input view; it loads nothing itself.
 */
class LoadMoreListener implements PullToRefreshListView.c_2 {
	final BaseChatActivity activity;

	LoadMoreListener(BaseChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.inputView.collapse();
	}
}
