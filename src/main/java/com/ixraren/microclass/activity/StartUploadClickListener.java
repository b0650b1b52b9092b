/*
 * Confirm action that hands the whole course to UploadClassService and opens a progress dialog. It
 * sends a snapshot list of the records with the course id, name and whiteboards, marks saveSkipped
 * on the activity, and sizes the dialog to count every expected broadcast.
 */
package com.ixraren.microclass.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.chat.MenuPopups;
import com.ixraren.microclass.service.UploadClassService;

import java.util.ArrayList;

class StartUploadClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	StartUploadClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		// The snapshot keeps the map's insertion order; the service broadcasts once per record,
		// then once on completion, and the receiver adds one per broadcast.
		ArrayList<ChatRecord> chatRecords = new ArrayList<ChatRecord>(activity.records.values());
		Intent service = new Intent();
		service.setComponent(new ComponentName(activity.getApplicationContext(), UploadClassService.class));
		service.putExtra("chats", chatRecords);
		service.putExtra("course_id", activity.courseId);
		service.putExtra("course_name", activity.courseName);
		service.putExtra("boards", activity.whiteBoards);
		activity.startService(service);
		activity.saveSkipped = true;
		// For 5 records the dialog expects 6 steps: five per-record successes plus the completion.
		activity.loadingDialog = MenuPopups.showProgressDialog(activity, chatRecords.size() + 1);
	}

}
