/*
 * Takes the local course list from CourseDataHandler, stops the pull indicator and replaces the
 * fragment's items.
 */
package com.ixraren.microclass.courselist;

import com.ixraren.microclass.bean.CourseItem;
import com.ixraren.microclass.chat.CourseDataHandler;

import java.util.List;

class CourseLoadCallback extends CourseDataHandler.EmptyCallback {
	final CourseListFragment fragment;
	
	CourseLoadCallback(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCourseList(List<CourseItem> courses) {
		if (this.fragment.listView != null) this.fragment.listView.onRefreshComplete();
		// A null list leaves the items empty.
		this.fragment.items.clear();
		if (courses != null) {
			this.fragment.items.addAll(courses);
		}
		this.fragment.refreshView();
	}
}
