/*
 * Menu action that asks the user to confirm the upload, warning that an uploaded course can no
 * longer be edited, wires confirm to startUploadListener, and closes the menu.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.util.DialogHelper;

class UploadConfirmClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	UploadConfirmClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog = DialogHelper.getInstance().showConfirmDialog(activity, null, "课程上传后将不能再修改，确定要上传吗?", null, null, activity.startUploadListener, null);
		activity.popupWindow.dismiss();
	}
}
