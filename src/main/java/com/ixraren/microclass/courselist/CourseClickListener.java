/*
 * Opens a tapped course. In the recorded list it goes to the recording screen with the course name
 * and id. In any other list it goes to playback with the course id and "reviewd" set to true.
 */
package com.ixraren.microclass.courselist;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.microclass.activity.MCCoursePlaybackActivity;
import com.ixraren.microclass.activity.RecordClassActivity;
import com.ixraren.microclass.bean.CourseItem;

class CourseClickListener implements View.OnClickListener {
	final CourseListFragment fragment;
	private final CourseItem item;
	CourseClickListener(CourseListFragment fragment, CourseItem item) {
		this.fragment = fragment;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		if (this.fragment.type == CourseListFragment.TYPE_RECORDED) {
			// The intent is built with the application context but started through the fragment.
			Intent intent = new Intent(TupoApp.appContext, RecordClassActivity.class);
			intent.putExtra("course_name", item.courseName);
			intent.putExtra("course_id", item.courseId);
			this.fragment.startActivity(intent);
		} else {
			Intent intent = new Intent(TupoApp.appContext, MCCoursePlaybackActivity.class);
			intent.putExtra("course_id", item.courseId);
			intent.putExtra("reviewd", true);
			this.fragment.startActivity(intent);
		}
	}
}
