/*
 * Menu action that saves the course with saveCourse(true) and then closes the menu popup.
 */
package com.ixraren.microclass.activity;

import android.view.View;

class SubmitCourseClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	SubmitCourseClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveCourse(true);
		activity.popupWindow.dismiss();
	}
}
