/*
 * Menu action that opens the course preview screen with a snapshot of the course: its boards list
 * and a copy of the records map in insertion order, marked live and not shareable, plus the course
 * id; the menu popup closes afterwards.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.jixue.bean.ChatRecord;

import java.util.LinkedHashMap;

class PreviewCourseClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	PreviewCourseClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent preview = new Intent(activity.getApplicationContext(), MCCoursePreviewActivity.class);
		ChatDetail chatDetail = new ChatDetail();
		chatDetail.boards = activity.whiteBoards;
		chatDetail.chatRecords = new LinkedHashMap<String, ChatRecord>(activity.records);
		chatDetail.canShare = false;
		chatDetail.isLive = true;
		preview.putExtra("course_playback", chatDetail);
		preview.putExtra("course_id", activity.courseId);
		activity.startActivity(preview);
		activity.popupWindow.dismiss();
	}

}
