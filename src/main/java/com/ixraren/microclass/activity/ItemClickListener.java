package com.ixraren.microclass.activity;

import android.view.View;

/**
 * Same action as DataClickListener: close the popup, then delete the stored data.
 */
class ItemClickListener implements View.OnClickListener {
	
	final BaseChatActivity activity;
	private final Object data;
	
	ItemClickListener(BaseChatActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.deleteRecord(data);
	}
}
