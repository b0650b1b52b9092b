package com.ixraren.jixue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.bean.ChannelNotice;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.db.ContactDao;
import com.ixraren.jixue.pinyin.PinyinUtils;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;

import org.json.JSONException;

import java.util.HashMap;

/**
 * The chat of one channel (a group or one person), opened with the extras "channel_id",
 * "channel_type" (1 one person, 3 a group), "chat_type" (0 a tutor, 1 a student, 2 a group), "name",
 * "pid" (the other user, or the group's leader) and "extra_info" (the channel's JSON: a group's
 * role, forum_id, leaders). A teacher in a group chat runs its courses from here.
 */
public class ChatActivity extends ChatBaseActivity {

	/**
	 * A group member's trial: status 2 in trial, 3 over; days left
	 */
	static class TrialInfo {
		int status, days;
	}

	Contact contact;
	int channelMode, currentUserRole, filterType;
	Object channelInfo;
	boolean showSignupItem, isLeader, onlyTea;
	PopupWindow morePopup;
	TrialInfo trialInfo;
	Dialog trialDialog;
	String trialPromptCount = "0", trialEventId = "dian_tuanchat_trial";

	View.OnClickListener moreNoticeListener = new NoticeClickListener(this);
	View.OnClickListener moreMemberListener = new MemberListClickListener(this);
	View.OnClickListener moreSignupListener = new SignupEventClickListener(this);
	View.OnClickListener moreQuitListener = new QuitClickListener(this);
	View.OnClickListener moreShareListener, moreInviteListener, moreSettingListener;

	@Override
	protected void initViews() {
		// The layout goes in before super.initViews() and the lookups below.
		setContentLayout(this, R.layout.activity_chat);
		super.initViews();
		whiteboard.setWhiteboardAdapter(new WhiteboardPagerAdapter(this));
		// 1 in a live chat. CoursePlaybackActivity uses 2.
		whiteboard.setType(1);
		((TextView) findViewById(R.id.home_left)).setText(contact.name);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.home_left).setOnClickListener(new ChatTitleClickListener(this));
		TextView kebiao = (TextView) findViewById(R.id.bt_right_right_text);
		kebiao.setText("课表");
		// The course plan shows only for a teacher in a group (channel type 3).
		kebiao.setVisibility(isTeacher && channelType == 3 ? View.VISIBLE : View.GONE);
		kebiao.setOnClickListener(new KebiaoClickListener(this));
		View more = findViewById(R.id.bt_right);
		// The more button shows only in groups. It shares the title's listener, which picks the
		// action by chat type.
		more.setVisibility(channelType == 3 ? View.VISIBLE : View.GONE);
		more.setOnClickListener(new ChatTitleClickListener(this));
		View wenba = findViewById(R.id.bt_wenba);
		// Shown only when the contact's extra object is a Contact.XuetuanContact.
		wenba.setVisibility(contact.extra_object instanceof Contact.XuetuanContact ? View.VISIBLE : View.GONE);
		wenba.setOnClickListener(new WenbaClickListener(this));
	}

	@Override
	protected void onIntentReceived(boolean isNew, Intent intent) {
		channelId = intent.getStringExtra("channel_id");
		channelType = intent.getIntExtra("channel_type", 3);
		// A contact already in the database wins. The intent's name, pid, chat type and extra info
		// only build a new one.
		contact = ContactDao.getInstance().getContact(channelId);
		if (contact == null) {
			contact = new Contact(intent.getStringExtra("name"), channelId, intent.getIntExtra("pid", 0));
			// With no "chat_type", channel type 3 defaults to 2 (a group) and any other type to 0
			// (a tutor).
			contact.chatType = intent.getIntExtra("chat_type", channelType == 3 ? 2 : 0);
			contact.channel_type = channelType;
			String extraInfo = intent.getStringExtra("extra_info");
			// A missing extra_info is kept as "{}" so that getExtraObject gets valid JSON.
			contact.extra_info = extraInfo == null ? "{}" : extraInfo;
			contact.sortName = PinyinUtils.getInstance().toPinyin(contact.name);
			try {
				contact.extra_object = Contact.getExtraObject(contact.chatType, contact.extra_info);
			} catch (JSONException e) {
				// Bad JSON is logged and the chat still opens.
				e.printStackTrace();
			}
			// Kept, so the chats the user opened can be picked to forward to
			HashMap<String, Contact> opened = new HashMap<String, Contact>();
			opened.put(channelId, contact);
			ContactDao.getInstance().syncContacts(opened, true);
		}
		// Role 4 for a teacher, 5 otherwise. currentUserRole starts equal to it and goes to the
		// more menu.
		isTeacher = TupoApp.userType == 2;
		// True when this user is the contact's pid, which in a group is its leader.
		isLeader = contact.pid == TupoApp.account.userId;
		userRole = isTeacher ? 4 : 5;
		currentUserRole = userRole;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.home) {
			exit();
		} else if (view.getId() == R.id.toast_new_msg) {
			view.setVisibility(View.GONE);
			scrollToBottom();
		}
	}

	void showUserInfo(int userId) {
		openTeacherDetail(userId);
	}

	void scrollToPosition(int position) {
		listView.setSelection(position);
	}

	/**
	 * The course plan: in class it ends the course, else it lists the courses to start.
	 */
	void showKebiao() {
		// canAddToWhiteboard is true from onCourseCommand until onCourseEnded.
		if (canAddToWhiteboard) {
			showEndCourseDialog();
		} else {
			requestCourseList();
		}
	}

	void dismissMorePopup() {
		if (morePopup != null) {
			morePopup.dismiss();
		}
	}

	/**
	 * Asks, then leaves the group (the server ends the membership).
	 */
	void quitChannel() {
		confirmDialog = DialogHelper.getInstance().showConfirmDialog(this, null, "确定退出学团吗？", null, null,
				new ChannelDismissClickListener(this), null);
	}

	void quitXuetuan() {
		new ChannelDismissClickListener(this).onClick(null);
	}

	/**
	 * The sign-up (a payment) answers for result 23; RESULT_OK marks the membership paid.
	 */
	void signup() {
		// 23 must match the check in onActivityResult.
		startActivityForResult(new Intent(this, SignupActivity.class).putExtra("channel_id", channelId), 23);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// an ended trial that is still unpaid asks again
		if (requestCode == 23 && resultCode != RESULT_OK && trialInfo != null && trialInfo.status == 3) {
			showTrialDialog();
		}
	}

	/**
	 * A chat page brought the user's membership: the chat keeps its trial, and a member in trial
	 * (2) or whose trial is over (3) sees the trial dialog.
	 */
	@Override
	protected void onRequestFinished() {
		// Only the first membership reply counts, so later pages never show the dialog again.
		if (courseStatus == null || trialInfo != null) {
			return;
		}
		// In mode 1 the more menu takes the trial status as its role.
		channelMode = 1;
		trialInfo = new TrialInfo();
		trialInfo.status = courseStatus.customStatus;
		trialInfo.days = courseStatus.expireDay;
		if (trialInfo.status == 2 || trialInfo.status == 3) {
			showTrialDialog();
		}
	}

	private void showTrialDialog() {
		// Days appear only in the in-trial message. An ended trial offers leaving the group in
		// place of continuing.
		trialDialog = DialogHelper.getInstance().showConfirmDialog(this, null,
				trialInfo.status == 3 ? "试听已结束" : "试听还剩" + trialInfo.days + "天", trialInfo.status == 3 ? "退出学团" : "继续试听",
				"立即报名", new QuitDialogClickListener(this), new SignupClickListener(this));
		// A cancel (the back key) goes to BackKeyCancelListener. onTrialDialogCancelled leaves the
		// chat.
		trialDialog.setOnCancelListener(new BackKeyCancelListener(this));
	}

	void onTrialDialogCancelled() {
		exit();
	}

	/**
	 * A course runs: from the start reply (courseId, -1, 0), or from a chat page (board index, 0,
	 * courseId).
	 */
	@Override
	protected void onCourseCommand(int commandType, int scheduleId, int state) {
		// For example, a start reply (12, -1, 0) gives course 12, and a page's (1, 0, 12) gives 12
		// as well.
		int courseId = state != 0 ? state : commandType;
		canAddToWhiteboard = true;
		isWhiteboardOpen = true;
		// 3 while a course runs. onCourseEnded sets it back to 0.
		courseState = 3;
		whiteboard.onCourseChanged(courseId);
		initPlugins();
		onCourseStarted();
	}

	@Override
	protected void onCourseStarted() {
		ToastUtil.show("开始上课");
	}

	@Override
	protected void onCourseEnded() {
		// Undoes onCourseCommand's state before the plugins are rebuilt.
		canAddToWhiteboard = false;
		courseState = 0;
		initPlugins();
		ToastUtil.show("课程结束");
	}

	@Override
	protected void onCourseStatusChanged(int courseId) {
		whiteboard.onCourseChanged(courseId);
	}

	/**
	 * A notice of the channel came with the chats; its text shows.
	 */
	@Override
	protected void onChatEvent(ChannelNotice notice) {
		ToastUtil.show(notice.text);
	}
}
