/*
 * Logs a notice event, closes the more popup and opens XuetuanNoticeActivity with the channel id,
 * contact name and current role.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class NoticeClickListener implements View.OnClickListener{
	final ChatActivity activity;
	NoticeClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		Logger.logEvent(activity, "dian_tuanchat_more_notice");
		activity.dismissMorePopup();

    	Intent intent = new Intent(activity, XuetuanNoticeActivity.class);
    	// Unlike the member list, the id comes from activity.channelId and the role from
    	// currentUserRole, not from the contact.
    	intent.putExtra("channel_id", activity.channelId);
    	intent.putExtra("channel_name", activity.contact.name);
    	intent.putExtra("current_user_role", activity.currentUserRole);
    	activity.startActivity(intent);
	}
}
