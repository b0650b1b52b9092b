/*
 * Turns loaded whiteboards and chat records into a new ChatDetail and hands it to the preview
 * activity with sharing turned off. Null lists become empty collections.
 */
package com.ixraren.microclass.activity;

import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.chat.CourseDataHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class CoursePreviewLoadCallback extends CourseDataHandler.EmptyCallback {
	final MCCoursePreviewActivity activity;

	CoursePreviewLoadCallback(MCCoursePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecordsLoaded(List<? extends BoardConfig.BoardItem> boards, List<ChatRecord> chatRecords) {
		ArrayList<BoardConfig.BoardItem> boardItems = new ArrayList<BoardConfig.BoardItem>();
		if (boards != null) {
			boardItems.addAll(boards);
		}
		// Keyed by uuid in load order. A duplicate uuid replaces the earlier record's value, but
		// the entry keeps the first one's position, as LinkedHashMap does on re-insertion.
		LinkedHashMap<String, ChatRecord> records = new LinkedHashMap<String, ChatRecord>();
		if (chatRecords != null) {
			for (ChatRecord c : chatRecords) {
				records.put(c.uuid, c);
			}
		}
		ChatDetail chatDetail = new ChatDetail();
		chatDetail.boards = boardItems;
		chatDetail.chatRecords = records;
		chatDetail.canShare = false;
		activity.showDetail(chatDetail);
	}
}
