/*
 * Deletes the course from local storage, then reloads the recorded list.
 */
package com.ixraren.microclass.courselist;

import android.view.View;

import com.ixraren.microclass.bean.CourseItem;
import com.ixraren.microclass.chat.CourseStorage;

class DeleteClickListener implements View.OnClickListener {

	final CourseLongClickListener longClick;
	private final CourseItem item;
	
	DeleteClickListener(CourseLongClickListener longClick, CourseItem item) {
		this.longClick = longClick;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// It acts only while a popup is stored. The delete path is built only for recorded
		// courses, so loadData reloads the local list.
		if (this.longClick.fragment.popupWindow != null) {
			this.longClick.fragment.popupWindow.dismiss();

			CourseStorage.deleteCourse(item.courseId);
			this.longClick.fragment.loadData();
		}
	}
}
