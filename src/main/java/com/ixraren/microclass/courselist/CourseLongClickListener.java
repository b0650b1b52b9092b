package com.ixraren.microclass.courselist;

import android.view.View;

import com.ixraren.jixue.util.PopupHelper;
import com.ixraren.microclass.R;
import com.ixraren.microclass.bean.CourseItem;

/**
 * Offers a delete popup on long press, but only in the recorded list.
 */
class CourseLongClickListener implements View.OnLongClickListener {
	final CourseListFragment fragment;
	private final CourseItem item;
	CourseLongClickListener(CourseListFragment fragment, CourseItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		// The popup is stored on the fragment so DeleteClickListener can close it.
		if (this.fragment.type == CourseListFragment.TYPE_RECORDED) {
			this.fragment.popupWindow = PopupHelper.showPopup(this.fragment.context, v, R.string.popup_delete, new DeleteClickListener(this, item), 100, 40);
			// The long press that shows the popup is consumed, so no click opens the course.
			return true;
		}
		// Returning false lets the touch go on, so the release triggers the click listener and
		// opens the course.
		return false;
	}
}
