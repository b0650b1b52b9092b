package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * The item must be a ChatRecord, or the cast in onClick throws ClassCastException.
 */
class ChatRecordClickListener implements View.OnClickListener {
	final BaseChatActivity activity;
	private final Object item;
	
	ChatRecordClickListener(BaseChatActivity activity, Object item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.deleteRecord((ChatRecord) item);
	}
}
