/*
 * Plays back a finished course. onCreate reads course_id, builds the views, lets subclasses set up
 * sharing and requests the course. parseResponse turns a reply with code 0 into a ChatDetail.
 * onSuccess then shows it in the message list and whiteboard, or shows the server's message or an
 * error view. The share callback copies the course link or hands it to the ShareHelper that a
 * subclass creates in initShare.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.jixue.util.ShareHelper;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;
import com.ixraren.xuetuan.ui.widget.WidgetChatControl;

import java.util.ArrayList;

/**
 * A course played back: its whiteboard pages above its messages, as the server keeps them (extra
 * "course_id"); it can be shared.
 */
public class CoursePlaybackActivity extends AbstractChatActivity implements DialogHelper.ShareListener {

	protected View headView, headerActionView, headerExtraView;
	protected CourseWhiteboardView whiteboardView;
	protected String courseId;
	protected ShareHelper shareHelper;
	protected android.app.Dialog shareDialog;
	/**
	 * Set only once a course has loaded; onShareTarget reads it, so sharing needs a loaded course.
	 */
	private ChatDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseId = getIntent().getStringExtra("course_id");
		setContentLayout(this, R.layout.activity_course_playback);
		initViews();
		// initShare runs after initViews and before the first load, so a subclass can use the
		// views and have shareHelper ready before any detail arrives.
		initShare();
		loadCourse();
	}

	protected void initViews() {
		headView = findViewById(R.id.course_head);
		headerActionView = findViewById(R.id.head_action);
		headerExtraView = findViewById(R.id.head_extra);
		whiteboardView = (CourseWhiteboardView) findViewById(R.id.chat_course_whiteboard);
		whiteboardView.setWhiteboardAdapter(new WhiteboardPagerAdapter(this));
		whiteboardView.setType(2);
		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.chat_list);
		// Made through createChatAdapter, so a subclass can supply its own adapter.
		chatAdapter = createChatAdapter(2);
		list.setAdapter(chatAdapter);
		// listView is the ListView inside the pull-to-refresh wrapper; refreshItem counts its
		// children.
		listView = list.getRefreshableView();
		chatControl = (WidgetChatControl) findViewById(R.id.audio_controller);
		chatControl.bindPlayer(3, audioPlayer);
		findViewById(R.id.home).setOnClickListener(this);
		ImageView share = (ImageView) findViewById(R.id.bt_right);
		share.setImageResource(R.drawable.title_icon_share);
		share.setOnClickListener(this);
		showHead(true);
	}

	protected void showHead(boolean showHead) {
		headView.setVisibility(showHead ? View.VISIBLE : View.GONE);
	}

	protected ChatMessageAdapter createChatAdapter(int chatType) {
		return new ChatMessageAdapter(this, chatType, this);
	}

	/**
	 * Sharing's set-up; the app's screens make the share helper here
	 */
	protected void initShare() {
	}

	protected String getShareTitle(String title) {
		return title;
	}

	protected void loadCourse() {
		// The extra is read again before each request, so a refresh asks for the intent's current
		// course.
		courseId = getIntent().getStringExtra("course_id");
		new ApiRequest(0, ApiUrls.COURSE_PLAYBACK, 1, this).send("course_id", courseId);
	}

	@Override
	public Object parseResponse(NetworkEvent event) {
		try {
			// Runs before onSuccess, which takes a non-null result as the parsed ChatDetail. Null
			// stands for a refused code or a body that ChatDetail.parse cannot read.
			return event.response.code == 0 ? ChatDetail.parse(event.response.body) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onSuccess(NetworkEvent event) {
		super.onSuccess(event);
		// A null result is either a refusal carrying the server's message or an unreadable body.
		// If that message cannot be parsed either, the error view is shown instead.
		if (event.response.result != null) {
			showDetail((ChatDetail) event.response.result);
		} else {
			try {
				ToastUtil.show(ApiJsonParser.parseApiResult(event.response.body).text);
			} catch (Exception e) {
				showErrorView();
			}
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
		super.onFailure(requestId, errorCode, message, event);
		showErrorView();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole course, not a further page.
		loadCourse();
	}

	public void showDetail(ChatDetail detail) {
		this.detail = detail;
		chatAdapter.updateRecords(detail.chatRecords, 0);
		// A missing recommends list is replaced by an empty one before it reaches the whiteboard.
		whiteboardView.setBoards(detail.boards, detail.recommends == null ? new ArrayList<ChatDetail.RecommendGroup>() : detail.recommends, false);
		// The share button stays visible only when the server allows this course to be shared.
		findViewById(R.id.bt_right).setVisibility(detail.canShare ? View.VISIBLE : View.GONE);
	}

	/**
	 * The whiteboard's pictures from index on
	 */
	public void showImages(int index, ArrayList<String> urls) {
		onImagesSelected(index, urls);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.home) {
			close();
		} else if (v.getId() == R.id.bt_right) {
			// The right title button opens the login screen, passing 课程回放 as the source.
			startActivity(IntentUtil.getLoginIntent(this, true, "课程回放"));
		}
	}

	/**
	 * The last of the share dialog's targets copies the course's link.
	 */
	@Override
	public void onShareTarget(int target) {
		// Targets index into DialogHelper.SHARE_TARGETS, and the last one copies detail.wapUrl.
		// For example, with 5 targets, index 4 copies the link.
		if (target == DialogHelper.SHARE_TARGETS.length - 1) {
			DensityUtil.copyToClipboard(this, detail.wapUrl);
			ToastUtil.show(R.string.toast_copy_text);
		} else if (shareHelper != null) {
			// Without a ShareHelper from a subclass, the other targets do nothing.
			shareHelper.share(target, getShareTitle(detail.metaName), detail.wapUrl, detail.sharePhoto);
		}
	}

	@Override
	protected void refreshItem(int index) {
		// Only a row that is on screen is rebound. The child index is the record index minus the
		// first visible position plus one; for example, index 7 with first visible 5 binds child
		// 3.
		if (index >= listView.getFirstVisiblePosition() && index <= listView.getLastVisiblePosition()) {
			chatAdapter.bindView(listView.getChildAt(index - listView.getFirstVisiblePosition() + 1), index);
		}
	}

	@Override
	public String getChatId() {
		return "";
	}

	/**
	 * Playback records are never resent, and avatar long-clicks are ignored here.
	 */
	@Override
	public void onRecordResend(ChatRecord record) {
	}

	@Override
	public void onAvatarLongClick(String name, int userId) {
	}
}
