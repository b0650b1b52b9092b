/*
 * Logs the "dian_xueduan_chat_kebiao" analytics event, then calls showKebiao on the chat activity.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class KebiaoClickListener implements View.OnClickListener{
	final ChatActivity activity;
	
	KebiaoClickListener(ChatActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void onClick(View v) {
		Logger.logEvent(activity, "dian_xueduan_chat_kebiao");
		activity.showKebiao();
	}
}
