package com.ixraren.microclass.courselist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

/**
 * Pull down reloads from scratch; pull up loads the next page.
 */
class CourseRefreshListener implements f.f_2<ListView> {
	final CourseListFragment fragment;

	CourseRefreshListener(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(f<ListView> v) {
		// Clearing first makes loadData request offset 0.
		if (this.fragment.items != null) fragment.items.clear();
		this.fragment.loadData();
	}

	@Override
	public void b(f<ListView> v) {
		// 上滑刷新调用这里
		this.fragment.loadData();
	}
}
