/*
 * Menu action that opens a confirmation dialog for deleting the course, wiring its confirm button
 * to the activity's clearCourseListener, and then closes the menu popup.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.util.DialogHelper;

class DeleteCourseConfirmListener implements View.OnClickListener {
	final RecordClassActivity activity;

	DeleteCourseConfirmListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog = DialogHelper.getInstance().showConfirmDialog(activity, null, "确定要删除该课程吗？", null, null, activity.clearCourseListener, null);
		activity.popupWindow.dismiss();
	}
}
