package com.ixraren.microclass.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.util.ToastUtil;

/**
 * Runs scroll requests and notice results on the activity's looper and drops them once the
 * activity is destroyed.
 */
class ChatMessageHandler extends Handler {
	final BaseChatActivity activity;

	ChatMessageHandler(BaseChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked first so no message touches views after destroy.
		if (activity.destroyed) return;
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.scrollToBottom();
			break;
		case 2:
			// arg1 holds the adapter position to show, set by addRecord.
			if (activity.listView != null) activity.listView.setSelection(msg.arg1);
			break;
		case ChatBaseActivity.MSG_TOAST_RES:
			// A notice's result: arg1 holds the toast's string id.
			ToastUtil.show(msg.arg1);
			break;
		default:
			break;
		}
	}
}
