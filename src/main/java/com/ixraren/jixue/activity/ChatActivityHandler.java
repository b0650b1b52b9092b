/*
 * Dispatches UI work for ChatBaseActivity by what code: list reloads and scrolls, toasts, @mention
 * insertion into the input box, and course or whiteboard calls. It reads and changes the
 * activity's shared fields directly (listView, chatAdapter, recordMap, pullRefreshList, inputView,
 * mentionIds, whiteboard). Any message that arrives after the activity is marked destroyed is
 * dropped before it touches a view.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixraren.jixue.bean.ChatDetail.RecommendGroup;
import com.ixraren.jixue.chat.ChatRequests;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

class ChatActivityHandler extends Handler {
	final ChatBaseActivity activity;
	
	ChatActivityHandler(ChatBaseActivity chatBaseActivity) {
		this.activity = chatBaseActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.destroyed) {
			return;
		}
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (activity.pullRefreshList != null) {
				activity.pullRefreshList.onRefreshComplete();
			}
			break;
		case 1: // reload all records
			activity.reloadRecords();
			break;
		case 2:
			if (activity.listView != null) {
				activity.listView.setSelection(msg.arg1);
			}
			break;
		case 3:
			if (activity.listView != null) {
				// Mode 0 rebuilds all rows, then jumps to the last one.
				activity.chatAdapter.updateRecords(
						activity.recordMap, 0);
				activity.listView.setSelectionFromTop(
						activity.chatAdapter.getCount() - 1, 0);
			}
			break;
		case 4:
			if (activity.listView != null) {
				// Read before the update, so the gap counts the new rows plus those the user was
				// already behind. With 40 rows after the update and 30 last visible, the gap is 10
				// < 15, so the list scrolls to the end. With 20 last visible, the gap is 20, so
				// the hint is shown instead.
				int lastVisiblePos = activity.listView
						.getLastVisiblePosition();
				activity.chatAdapter.updateRecords(
						activity.recordMap, 1);
				int newCount = activity.chatAdapter.getCount()
						- lastVisiblePos;
				if (newCount < 15) {
					activity.listView.setSelectionFromTop(
							activity.chatAdapter.getCount() - 1, 0);
				} else {
					activity.newMsgToast.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 5:
			// After older records are prepended, the list shows the row it showed first before: at
			// the number of rows added (never negative).
			int beforeCount = activity.chatAdapter.getCount();
			activity.chatAdapter.updateRecords(
					activity.recordMap, 2);
			int newCount = activity.chatAdapter.getCount();
			if (newCount > beforeCount) {
				newCount -= beforeCount;
			} else {
				newCount = 0;
			}
			if (activity.pullRefreshList != null) {
				activity.pullRefreshList.onRefreshComplete();
				// The selection is set only while pullRefreshList exists, after the refresh
				// indicator is cleared.
				activity.listView.setSelection(newCount);
			}
			break;
		case 6:
			activity.refreshItem(msg.arg1);
			
			break;
		case ChatBaseActivity.MSG_LOAD_FAILED:
			ToastUtil.show("数据库打开失败");
			// A failed load shows a toast and closes the screen.
			activity.close();
			break;
		case ChatBaseActivity.MSG_TOAST_RES: // show toast with resource id
			ToastUtil.show(msg.arg1);
			break;
		case ChatBaseActivity.MSG_TOAST_TEXT: // show common toast
			ToastUtil.show(msg.getData().getString("toast"));
			break;
		case ChatBaseActivity.MSG_MENTION: // insert an @mention at the cursor
			String blank = DensityUtil.getString(AppResources.StringRes.blank);
			String mentionName = (String) msg.obj;
			int mentionUserId = msg.arg1;
			// The mention text, "@" + name + blank, becomes a key in mentionIds for the user id.
			// The text is split at the selection start and the cursor is put right after the
			// mention. For example, "hi there" with the cursor at 3 and the name "Li" becomes "hi
			// @Li" + blank + "there".
			String mention = "@" + mentionName + blank;
			activity.mentionIds.put(mention, mentionUserId);
			String inputText = activity.inputView.editText.getText().toString();
			String textBefore = inputText.substring(0, activity.inputView.editText.getSelectionStart());
			String textAfter = inputText.substring(activity.inputView.editText.getSelectionStart(), inputText.length());
			activity.inputView.editText.setText(textBefore + mention + textAfter);
			activity.inputView.editText.setSelection((textBefore + mention).length());
			activity.inputView.refreshInput();
			break;
		case ChatBaseActivity.MSG_DISPATCH:
			activity.onMessageDispatch(msg);
			break;
		case ChatBaseActivity.MSG_COURSE_COMMAND:
			int arg2 = 0;
			// The optional third command value comes as an Integer in obj and is 0 when absent.
			if (msg.obj != null) {
				arg2 = (Integer) msg.obj;
			}
			activity.onCourseCommand(msg.arg1, msg.arg2, arg2);
			break;
		case ChatBaseActivity.MSG_COURSE_ENDED:
			activity.onCourseEnded();
			break;
		case ChatBaseActivity.MSG_SET_BOARDS: // update the whiteboard's course list
			// The recommend list is always empty here, and "lastest" is true when the key is
			// absent.
			activity.whiteboard.setBoards(
					(ArrayList) msg.getData().getSerializable(
							"course"),
					new ArrayList<RecommendGroup>(), msg
							.getData().getBoolean(
									"lastest", true));
			break;
		case ChatBaseActivity.MSG_INIT_PLUGINS:
			activity.initPlugins();
			break;

		case ChatBaseActivity.MSG_EXTRA:
			activity.onExtraMessage(msg);
			break;
		
		case ChatBaseActivity.MSG_COURSE_STATUS:
			activity.onCourseStatusChanged(msg.arg1);
			break;
		case ChatBaseActivity.MSG_COURSE_CHANGED:
			activity.whiteboard.onCourseChanged(msg.arg1);
			break;
			
		case ChatBaseActivity.MSG_SEND_RESULT:
			ChatRequests.SendResult sr = (ChatRequests.SendResult) msg.obj;
			// Error code -2 shows the server's message, -1 shows nothing, and any other code is
			// passed to the toast as an int. With no break after the inner switch, control
			// continues into MSG_REQUEST_FINISHED, so onRequestFinished runs after every send
			// result.
			switch(sr.errorCode){
			case -2:
				ToastUtil.show(sr.errorMessage);
				break;
			case -1:
				
				break;
			default:
				ToastUtil.show(sr.errorCode);
				break;
					
			}
		case ChatBaseActivity.MSG_REQUEST_FINISHED:
			activity.onRequestFinished();
			break;
		}
	}
}
