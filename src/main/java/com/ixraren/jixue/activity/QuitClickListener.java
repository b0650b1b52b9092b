/*
 * Logs a quit event, asks the activity to quit the channel, then closes the more popup;
 * quitChannel runs before the popup is dismissed.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class QuitClickListener implements View.OnClickListener{
	final ChatActivity activity;
	QuitClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		Logger.logEvent(activity, "dian_tuanchat_more_quit");
		activity.quitChannel();
		activity.dismissMorePopup();
	}
}
