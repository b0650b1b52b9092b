/*
 * Course-recording screen built on the chat activity, where chat records and whiteboard pictures
 * together make a course stored under courseId. handleIntent takes the name and id from the
 * intent: a missing name brings up a naming dialog, and a missing id becomes a timestamp. onCreate
 * registers a receiver for upload success and failure actions, then builds the course saver and
 * loads stored records. Each pause calls saveCourse, and close stores the input draft per chat and
 * user. onUploadFinished opens playback of the uploaded course and closes.
 */
package com.ixraren.microclass.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ChatDetail;
import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.jixue.widget.self.ChatTitleButtons;
import com.ixraren.microclass.R;
import com.ixraren.microclass.bean.MCWhiteBoard;
import com.ixraren.microclass.chat.CourseDataHandler;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.microclass.upload.UploadProgressDialog;
import com.ixraren.xuetuan.analytics.Logger;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 录课页面
 * 
 */
public class RecordClassActivity extends BaseChatActivity {
	
	public static final String VERSION_TAG = "p3:1000";
	private ChatTitleButtons titleButtons;
	TextView titleText;
	/**
	 * Built in onCreate, and given the name when the naming dialog is confirmed.
	 */
	CourseDataHandler courseSaver;
	/**
	 * Written into the course metadata as "upload".
	 */
	private boolean uploaded = false;
	/**
	 * Dismissed in onUploadFinished, so it must be set before an upload completes.
	 */
	UploadProgressDialog loadingDialog;
	/**
	 * While true, saveCourse skips writing content but still writes metadata; onUploadFailed
	 * clears it.
	 */
	boolean saveSkipped = false;
	
	private CourseDataHandler.Callback courseSaveListener = new RecordClassLoadCallback(this);
	View.OnClickListener uploadListener = new UploadConfirmClickListener(this);
	View.OnClickListener previewListener = new PreviewCourseClickListener(this);
	View.OnClickListener saveListener = new SubmitCourseClickListener(this);
	View.OnClickListener deleteListener = new DeleteCourseConfirmListener(this);
	View.OnClickListener startUploadListener = new StartUploadClickListener(this);
	View.OnClickListener clearCourseListener = new ClearCourseClickListener(this);
	
	void onUploadFinished(String serverCourseId) {
		// Set first, so that any later metadata save marks the course as uploaded.
		uploaded = true;
		loadingDialog.dismiss();
		courseSaver.loadRecords();
		openPlayback(serverCourseId);
		close();
	}
	
	/**
	 * An upload failed: the course's edits are saved again.
	 */
	void onUploadFailed() {
		saveSkipped = false;
	}

	private void openPlayback(String serverCourseId) {
		Intent intent = new Intent(TupoApp.appContext, MCCoursePlaybackActivity.class);
		intent.putExtra("course_id", serverCourseId);
		intent.putExtra("reviewd", true);
		startActivity(intent);
	}
	
	private BroadcastReceiver uploadReceiver = new RecordClassReceiver(this);
	
	boolean isSameCourse(Intent intent) {
		// handleIntent replaces a missing id with a timestamp, so courseId is set by the time this
		// runs.
		return courseId.equals(intent.getStringExtra("course_id"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiverFilter = new IntentFilter();
		// Besides the two upload actions, the receiver also gets "emotion.add".
		receiverFilter.addAction("emotion.add");
		receiverFilter.addAction("action_upload_file_succeed");
		receiverFilter.addAction("action_upload_file_failed");
		TupoApp.broadcastManager.registerReceiver(uploadReceiver, receiverFilter);
		courseSaver = new CourseDataHandler(courseName, courseId);
		// The callback is set before loadRecords so that the loaded results have somewhere to go.
		courseSaver.setCallback(courseSaveListener);
		courseSaver.loadRecords();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshChats();
		findViews();
		refreshBoards();
	}
	
	@Override
	protected void onPause() {
		// Passes false, so an empty course is skipped quietly without the toast.
		saveCourse(false);
		super.onPause();
	}
	
	@Override
	protected void handleIntent(boolean isRestore, Intent intent) {
		courseName = intent.getStringExtra("course_name");
		if (TextUtils.isEmpty(courseName)) {
			// The dialog opens while the intent is handled; courseName stays empty until the user
			// confirms a name.
			showCourseNameDialog(this);
		}
		courseId = intent.getStringExtra("course_id");
		if (TextUtils.isEmpty(courseId)) {
			courseId = CourseStorage.currentTimestamp();
		}
		// The chat id comes from the course id and is part of the key for the saved input draft.
		chatId = CourseStorage.getCourseCid(courseId);
		canAddToWhiteboard = true;
		isWhiteboardOpen = true;
		// Each intent starts with an empty board list, an open whiteboard and picture adding
		// allowed.
		whiteBoards = new ArrayList<>();
	}
	
	@SuppressLint("InflateParams")
	private void showCourseNameDialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = DensityUtil.getInflater().inflate(R.layout.dialog_comment, null);
		dialog.setView(view);
		// The dialog is shown before setupCourseNameDialog replaces its window content, because an
		// AlertDialog installs its own layout when shown.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		setupCourseNameDialog(dialog);
	}
	
	private void setupCourseNameDialog(AlertDialog dialog) {
		// Inflated against the decor view so that its layout params apply, without attaching it
		// there.
		final View view = DensityUtil.getInflater().inflate(R.layout.dialog_coursename, (ViewGroup) dialog.getWindow().getDecorView(), false);
		final EditText courseName = (EditText) view.findViewById(R.id.coursename);
		final TextView errorRemind = (TextView) view.findViewById(R.id.error_remind);
		final Button negative = (Button) view.findViewById(R.id.negative);
		final Button positive = (Button) view.findViewById(R.id.positive);
		courseName.addTextChangedListener(new HideOnInputWatcher(this, errorRemind));
		negative.setOnClickListener(new DialogDismissListener(this, dialog));
		positive.setOnClickListener(new CourseNameConfirmListener(this, courseName, errorRemind, dialog));
		dialog.setOnCancelListener(new DialogCancelListener(this));
		Window window = dialog.getWindow();
		// Full width and content height.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
	}

	@Override
	protected void initShare() {
		setContentLayout(this, R.layout.activity_record_class);
		super.initShare();
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.home_left).setVisibility(View.GONE);
		// Uses the same key, chat id plus user id, that close writes the draft under.
		String saved = PreferenceStore.getInstance().getString(chatId + TupoApp.account.userId, "");
		if (!TextUtils.isEmpty(saved)) {
			inputView.setText(saved);
			inputView.refreshInput();
		}
		chatControl.bindPlayer(playState, audioPlayer);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatControl.getLayoutParams();
		// When there are no params yet, the control is pinned to the parent's right edge with a
		// margin.
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.alignWithParent = true;
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = DensityUtil.getDimensionPixelSize(R.dimen.chat_star_margin_right);
		}
		// Places the control below the whiteboard height, the title bar and a 10dp gap.
		lp.topMargin = (int) (CourseWhiteboardView.getCourseWhiteBoardHeight() + DensityUtil.getDimensionPixelSize(R.dimen.activity_title_height) +
				DensityUtil.dp2px(10));
		chatControl.setLayoutParams(lp);
		titleButtons = (ChatTitleButtons) findViewById(R.id.xuetuan_title_buttons);
		titleButtons.initButtons();
		titleButtons.setRightBtnImageResource(R.drawable.title_icon_menu);
		titleButtons.setListeners(null, null, titleMenuListener);
		// home_left, hidden above, is shown again here as the course title.
		titleText = (TextView) findViewById(R.id.home_left);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(courseName);
		inputView.configureExtraButtons(R.id.send_extra_ask, R.id.send_extra_remind, R.id.send_extra_problem, R.id.send_extra_gift);
		inputView.setType(1);
		whiteboardView.setType(1);
		whiteboardView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener titleMenuListener = new OpenPopupClickListener(this);

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			Logger.logEvent(this, "dian_tuanchat_back");
			close();
		} else if (id == R.id.toast_new_msg) {
			view.setVisibility(View.GONE);
			scrollToBottom();
		}
	}

	@Override
	public void onAvatarClick(int userType, int userId, String name) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onFileLongClick() {
	}

	@Override
	public void onEmojiLongClick() {
	}

	@Override
	protected void close() {
		// The receiver from onCreate is unregistered here; Back and the home button both come here.
		TupoApp.broadcastManager.unregisterReceiver(uploadReceiver);
		// An open popup is dismissed before the screen closes.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		CharSequence sequence = inputView.getText();
		// The text is written even when empty, so clearing the input also clears the stored draft.
		PreferenceStore.getInstance().putString(chatId + TupoApp.account.userId, sequence.toString());
		super.close();
	}

	@Override
	public void onShareXuetuanClick(String channelId) {
	}

	private void findViews() {
		whiteboardView.setCurrentBoard(0);
		notifyListeners();
	}
	
	private void onRecordFinished() {
		canAddToWhiteboard = false;
		notifyListeners();
		ToastUtil.show("录课结束，分享课程");
	}

	void saveCourse(boolean hasResult) {
		// Example: no records and no boards with hasResult true shows the toast and returns before
		// any write, metadata included.
		if (records.size() == 0 && whiteBoards.size() == 0) {
			if (hasResult) {
				ToastUtil.show("课程没有任何内容，不能保存!");
			}
			return;
		}
		if (!saveSkipped) {
			Collection<ChatRecord> collection = records.values();
			courseSaver.saveCourse(whiteBoards, collection, hasResult);
		}
		// Metadata is written even when content saving is skipped, so the upload flag stays
		// current.
		saveCourseMeta();
	}

	private void saveCourseMeta() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cid", chatId);
		map.put("upload", String.valueOf(uploaded));
		CourseStorage.putProperties(courseId, map);
	}
	
	@Override
	public void addPictureToWhiteboard(String url, String text) {
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show("添加失败，无效的图片!");
			return;
		}
		MCWhiteBoard board = new MCWhiteBoard();
		// The index is the view's current board count, so the new board goes at the end.
		board.board_index = whiteboardView.getBoardCount();
		board.bg_img = url;
		// Milliseconds times 1000 gives microseconds.
		board.created_at = System.currentTimeMillis() * 1000;
		board.courseid = courseId;
		board.img_name = text;
		whiteBoards.add(board);
		refreshBoards();
	}
	
	final void refreshBoards() {
		// The recommend-group list passed in is empty here.
		whiteboardView.setBoards(whiteBoards, new ArrayList<ChatDetail.RecommendGroup>(), true);
	}
	
}
