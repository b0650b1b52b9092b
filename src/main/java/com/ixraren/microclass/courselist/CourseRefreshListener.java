/*
 * Maps pull gestures onto the fragment's reload steps.
 */
package com.ixraren.microclass.courselist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CourseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CourseListFragment fragment;

	CourseRefreshListener(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
		// Clearing first makes loadData request offset 0; the list is told at once.
		if (this.fragment.items != null) fragment.items.clear();
		this.fragment.refreshView();
		this.fragment.loadData();
	}

	/**
	 * Loads from the current item count, which is the next page for server courses.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
		// 上滑刷新调用这里
		this.fragment.loadData();
	}
}
