/*
 * Confirms the course-name dialog. It writes the trimmed text into the recording activity and
 * shows the error view when the name is empty. Otherwise it passes the name to the course saver,
 * shows it as the title and dismisses the dialog.
 */
package com.ixraren.microclass.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class CourseNameConfirmListener implements View.OnClickListener {
	
    final RecordClassActivity activity;
	private final EditText text;
	private final TextView errorView;
	private final AlertDialog dialog;

	CourseNameConfirmListener(RecordClassActivity activity, EditText text, TextView errorView, AlertDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The field is written before the check, so an empty name still replaces the previous
        // value.
        activity.courseName = text.getText().toString().trim();
        if (TextUtils.isEmpty(activity.courseName)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            activity.courseSaver.setUserId(activity.courseName);
            activity.titleText.setText(activity.courseName);
            dialog.dismiss();
        }
    }
}
