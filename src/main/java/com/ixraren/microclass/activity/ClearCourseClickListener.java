package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.microclass.chat.CourseStorage;

/**
 * Confirm action that wipes the course: boards, records and stored files, then redraws the list
 * and the boards.
 */
class ClearCourseClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	ClearCourseClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.whiteBoards.clear();
		activity.records.clear();
		// Memory is cleared before storage, so the redraws show an empty course.
		CourseStorage.deleteCourse(activity.courseId);
		activity.refreshChats();
		activity.refreshBoards();
	}
}
