/*
 * Closes the popup, then passes the held record object, untyped, to the activity's deleteRecord.
 */
package com.ixraren.microclass.activity;

import android.view.View;

class DeleteRecordClickListener implements View.OnClickListener {
	final BaseChatActivity activity;
	private final Object data;
	
	DeleteRecordClickListener(BaseChatActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}
	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.deleteRecord(data);
	}
}
