/*
 * Receiver for the record-class screen: an emotion.add broadcast reloads the input view's
 * emotions, and upload broadcasts count only when isSameCourse accepts the intent. Each success
 * advances the progress dialog by one, and a complete flag hands the server course id to
 * onUploadFinished.
 */
package com.ixraren.microclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecordClassReceiver extends BroadcastReceiver {
	final RecordClassActivity activity;

	RecordClassReceiver(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String action = intent.getAction();
		if (action.equals("emotion.add")) {
			activity.inputView.refreshEmotions();
		} else if ("action_upload_file_succeed".equals(action) && activity.isSameCourse(intent)) {
			activity.loadingDialog.addProgress(1);
			if (intent.getBooleanExtra("complete", false)) {
				activity.onUploadFinished(intent.getStringExtra("server_course_id"));
			}
		} else if ("action_upload_file_failed".equals(action) && activity.isSameCourse(intent)) {
			// A single failure ends the whole upload: the dialog closes and the course is saved
			// again on leaving.
			activity.loadingDialog.dismiss();
			activity.onUploadFailed();
		}
	}
}
