/*
 * Loads whiteboards and chat records into the recording activity's own collections and refreshes
 * their views.
 */
package com.ixraren.microclass.activity;

import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.chat.CourseDataHandler;

import java.util.List;

class RecordClassLoadCallback extends CourseDataHandler.EmptyCallback {
	final RecordClassActivity activity;

	RecordClassLoadCallback(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecordsLoaded(List<? extends BoardConfig.BoardItem> boards, List<ChatRecord> chatRecords) {
		// A null list leaves the activity's existing data and view untouched; a non-null one fully
		// replaces it.
		if (boards != null) {
			activity.whiteBoards.clear();
			activity.whiteBoards.addAll(boards);
			activity.refreshBoards();
		}
		if (chatRecords != null) {
			activity.records.clear();
			for (ChatRecord chatRecord : chatRecords) {
				// Records are keyed by uuid, so a duplicate uuid keeps only the later record.
				activity.records.put(chatRecord.uuid, chatRecord);
			}
			activity.chatAdapter.updateRecords(activity.records, 0);
		}
	}
}
