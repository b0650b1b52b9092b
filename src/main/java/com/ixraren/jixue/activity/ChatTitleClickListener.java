/*
 * Routes a tap on the chat title by contact.chatType: 0 and 11 show the user's info, 1 and 10 open
 * StudentDetailActivity, 2 and 12 open the more-menu popup, and any other type does nothing.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.util.PopupHelper;

class ChatTitleClickListener implements View.OnClickListener{
	final ChatActivity activity;
	ChatTitleClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		switch (activity.contact.chatType) {
		case 0 :
		case 11 :
			activity.showUserInfo(activity.contact.pid);
			break;
		case 1	:
		case 10	:
			Intent intent = new Intent(activity, StudentDetailActivity.class);
			// pid is passed as a String extra, not as a number.
			intent.putExtra("user_id", String.valueOf(activity.contact.pid));
			intent.putExtra("nick_name", activity.contact.name);
			activity.startActivity(intent);
			break;
		case 2	:
		case 12	:
			// 学团聊天：弹出更多菜单
			int role = 1;
			// Role stays 1 unless channelMode is 1; then it takes trialInfo.status, or 1 when
			// trialInfo is null.
			if (activity.channelMode == 1) {
				role = (activity.trialInfo == null) ? 1 : activity.trialInfo.status;
			}
			// The new popup is stored in the activity's morePopup, replacing any earlier
			// reference.
			activity.morePopup = PopupHelper.showMorePopup(activity, view, activity.moreNoticeListener, activity.moreMemberListener, activity.moreSignupListener,  activity.moreQuitListener, activity.moreShareListener, 
					activity.moreInviteListener, activity.moreSettingListener, activity.channelInfo, activity.showSignupItem, activity.isLeader, role ,  activity.currentUserRole, activity.channelMode);
			break;
		default:
		}
	}
}
