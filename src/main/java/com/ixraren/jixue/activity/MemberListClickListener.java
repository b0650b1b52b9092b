/*
 * Closes the more popup, logs a member-list event and opens XuetuanMemberListActivity with the
 * contact's cid, name and the role read from the contact's extra object.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.contact.Contact;
import com.ixraren.xuetuan.analytics.Logger;

class MemberListClickListener implements View.OnClickListener{
	final ChatActivity activity;
	MemberListClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.dismissMorePopup();
		Logger.logEvent(activity, "dian_tuanchat_member_version42");
		// extra_object must be a Contact.XuetuanContact: another type throws ClassCastException,
		// and null makes contact.role throw NullPointerException.
		Contact.XuetuanContact contact = (Contact.XuetuanContact) activity.contact.extra_object;
    	Intent intent = new Intent(activity, XuetuanMemberListActivity.class);
    	intent.putExtra("channel_id", activity.contact.cid);
        intent.putExtra("channel_name", activity.contact.name);
        intent.putExtra("current_user_role", contact.role);
    	activity.startActivity(intent);
	}
}
