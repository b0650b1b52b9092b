/*
 * Base chat screen that turns camera, album, recording, text and emoji input into chat records. It
 * keeps them in an ordered map keyed by record uuid and shows them through a chat record adapter.
 * onCreate runs the subclass's handleIntent before building any view, and later intents arrive
 * through onNewIntent. Each new record goes into the map and the adapter, then a handler message
 * selects the last row. Deleting a record removes it from the map and, unless its blob matches a
 * whiteboard, from course storage, then reloads the adapter from the map.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.AbstractChatActivity;
import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.MembershipStatus;
import com.ixraren.jixue.chat.ChatRequests;
import com.ixraren.jixue.plugin.ChatPlugin;
import com.ixraren.jixue.util.Constants;
import com.ixraren.jixue.util.PopupHelper;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.ixraren.microclass.R;
import com.ixraren.microclass.adapter.ChatRecordAdapter;
import com.ixraren.microclass.adapter.WhiteboardAdapter;
import com.ixraren.microclass.bean.MCWhiteBoard;
import com.ixraren.microclass.chat.ChatRecordUtils;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.xuetuan.chat.ChatEventListener;
import com.ixraren.xuetuan.chat.ChatInputView;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;
import com.ixraren.xuetuan.ui.widget.WidgetChatControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天界面基类
 */
public abstract class BaseChatActivity extends AbstractChatActivity implements OnScrollListener, WidgetRecordView.RecordEventListener, ChatEventListener {

	protected static final int PAGE_SIZE = 20;

	/**
	 * Compared with the resultCode in onActivityResult; 0 equals the platform's cancel code, so
	 * for the crop and send steps any other value counts as a result to act on.
	 */
	protected static final int RESULT_CANCELED = 0;
	protected static final int RESULT_OK = 1;
	protected static final int RESULT_ERROR = 2;
	protected static final int RESULT_RETRY = 3;

	protected PullToRefreshListView refreshList;
	protected WidgetRecordView recordView;
	protected IntentFilter receiverFilter;
	protected int lastIndex, chatType;
	protected ChatInputView inputView;
	protected String courseId, chatId, courseName;
	protected ArrayList<ChatPlugin> chatListeners;
	protected MembershipStatus courseBean;
	protected boolean hasMore, isLoading = false;
	protected int senderRole = 9;
	protected int listMode = 2;
	/**
	 * Ordered by insertion and keyed by record uuid; it is created in initListView, so it is null
	 * until the views are built.
	 */
	protected Map<String, ChatRecord> records;
	/**
	 * isWhiteBoardUrl reads each entry as an MCWhiteBoard, so when a record with a non-empty blob
	 * url is deleted this list must be set and hold only that type.
	 */
	protected ArrayList<BoardConfig.BoardItem> whiteBoards;
	protected CourseWhiteboardView whiteboardView;
	protected int selectedIndex = -1;
	/**
	 * Passed with canAddToWhiteboard to every registered plugin in notifyListeners; volatile so a
	 * write from another thread is seen by the next read.
	 */
	protected volatile int playState = 3;
	protected boolean inSelection = false;
	/**
	 * Created with the activity, so it runs on the looper of the thread that builds the activity;
	 * addRecord posts row selections through it.
	 */
	protected Handler uiHandler = new ChatMessageHandler(this);
	private boolean isScrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The subclass reads the intent before any view lookup, so courseId is already set when
		// initListView hands it to the adapter.
		super.onCreate(savedInstanceState);
		handleIntent(false, getIntent());
		initShare();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later intents reach handleIntent with true, after the views exist.
		handleIntent(true, intent);
	}

	protected void initShare() {
		// A subclass overriding this must still reach findViews, or every view field stays null.
		findViews();
	}

	private void findViews() {
		whiteboardView = (CourseWhiteboardView) findViewById(R.id.chat_course_whiteboard);
		whiteboardView.setWhiteboardAdapter(new WhiteboardAdapter(this));
		recordView = (WidgetRecordView) findViewById(R.id.chat_record);
		recordView.setOnRecordListener(this);
		recordView.setVisibility(View.GONE);
		initListView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		inputView = (ChatInputView) findViewById(R.id.input_layout);
		inputView.setChatInputListener(this);
		chatControl = (WidgetChatControl) findViewById(R.id.audio_controller);
		chatControl.bindPlayer(3, audioPlayer);
		// Registers the input view and whiteboard view as plugins, so notifyListeners reaches
		// both; chatListeners is non-null only after this.
		addListener(inputView);
		addListener(whiteboardView);
	}

	protected void initListView() {
		refreshList = (PullToRefreshListView) findViewById(R.id.chat_list);
		refreshList.getRefreshableView().setOnTouchListener(new CollapseInputListener(this));
		// Pull-to-refresh is switched off, and the transparent selector hides the row highlight.
		refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		((ListView) refreshList.getRefreshableView()).setSelector(new ColorDrawable(0));
		records = Collections.synchronizedMap(new LinkedHashMap<String, ChatRecord>());
		// The adapter takes courseId at creation, so handleIntent must have run first.
		chatAdapter = new ChatRecordAdapter(this, courseId, listMode, this);
		refreshList.setAdapter(chatAdapter);
		listView = ((ListView) refreshList.getRefreshableView());
		listView.setSelected(true);
		refreshList.setOnScrollListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		inputView.refresh();
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open input panel; only with none open does the screen close, the
		// way close() does.
		if (!inputView.hidePanels()) close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop flows end under request code 12: codes 10 and 52 start a camera crop, 14 an album
		// crop of the returned uri, 16 a crop of the returned uri, and 18 either crops one picked
		// file or sends many; 12 then sends the cropped temp image.
		switch (requestCode) {
		case 10:
		case 52:
			if (resultCode != RESULT_CANCELED) {
				startActivityForResult(IntentUtil.getCameraCropIntent(this), 12);
			}
			break;
		case 12:
			if (resultCode != RESULT_CANCELED) {
				// The cropped image is read from the temp image path and sent under the name
				// temp.jpg.
				sendImage("temp.jpg", FileUtils.TEMP_IMAGE_PATH);
			}
			break;
		case 14:
			if (resultCode != RESULT_CANCELED) {
				startActivityForResult(IntentUtil.getAlbumCropIntent(this, data.getData()), 12);
			}
			break;
		case 16:
			if (resultCode != RESULT_CANCELED) {
				startActivityForResult(IntentUtil.getCropIntent(this, data.getData()), 12);
			}
			break;
		case 18:
			switch (resultCode) {
			case 1:
				// A single pick is copied onto the temp image path first, because the crop and the
				// send under code 12 both use that path.
				String filepath = data.getStringExtra("image_url");
				FileUtils.copyFile(filepath, FileUtils.TEMP_IMAGE_PATH);
				startActivityForResult(IntentUtil.getFileCropIntent(this, FileUtils.TEMP_IMAGE_PATH), 12);
				break;
			case 2:
				// Several picks skip cropping; each file is sent under its own file name.
				ArrayList<String> filepaths = data.getStringArrayListExtra("image_urls");
				for (int i = 0; i < filepaths.size(); i++) {
					sendImage(FileUtils.getFileName(filepaths.get(i)), filepaths.get(i));
				}
				break;
			}
			break;
		case 50:
			// Only resultCode 200 reloads the list from the records map.
			if (resultCode == 200) {
				refreshChats();
			}
			break;
		case 51: {
			switch (resultCode) {
			case 200:
				ToastUtil.showSuccess(R.string.toast_center_tip_send_ok);
				break;
			case 201:
				ToastUtil.showFailure(R.string.toast_center_tip_send_fail);
				break;
			}
		}
			break;
		}
	}

	private void sendImage(String dst, String src) {
		// the microsecond timestamp doubles as the record id
		long uuid = System.currentTimeMillis() * 1000l;
		// The file is first copied into course storage under the uuid, and the stored copy, not
		// the source, is compressed to the image quality and size limits before the record is
		// added; if the copy fails nothing is recorded.
		if (CourseStorage.importFile(courseId, src, uuid, dst, false)) {
			MediaUtil.compressImage(CourseStorage.getCourseFilePath(courseId, String.valueOf(uuid), dst), Constants.IMAGE_QUALITY, Constants.IMAGE_MAX_SIZE, Constants.IMAGE_MAX_SIZE);
			addRecord(ChatRecordUtils.buildChatRecord(ChatRecord.MSG_TYPE_IMAGE, ChatRecord.TYPE_ME_IMAGE, "", FileUtils.getImageName(dst), -1, uuid, "", senderRole, String.valueOf(uuid), String.valueOf(uuid)));
		} else {
			ToastUtil.show("图片发送失败，请重新尝试～");
		}
	}

	private void sendAudio(String src, int duration) {
		// A zero or negative duration sends nothing and asks for a new recording.
		if (duration > 0) {
			long uuid = System.currentTimeMillis() * 1000l;
			String filename = "temp.mp3";
			if (CourseStorage.importFile(courseId, src, uuid, filename, true)) {
				addRecord(ChatRecordUtils.buildChatRecord(ChatRecord.MSG_TYPE_AUDIO, ChatRecord.TYPE_ME_AUDIO, "", filename, duration, uuid, "", senderRole, String.valueOf(uuid), String.valueOf(uuid)));
			} else ToastUtil.show("录音发送失败，请重试～");
		} else ToastUtil.show("请重新录音，时长过短");
	}

	private void sendText(String text, String html) {
		long uuid = System.currentTimeMillis() * 1000l;
		try {
			// html is unused; the html from onSendText is dropped.
			addRecord(ChatRecordUtils.createChatRecord(ChatRecord.MSG_TYPE_TEXT, ChatRecord.TYPE_ME_TEXT, text, "", -1, uuid, "", senderRole));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendEmoji(String text, String blobId, String blobUrl) {
		long id = System.currentTimeMillis() * 1000l;
		// If building the JSON fails, the record still goes out with an empty extra.
		String extra = "";
		try {
			JSONObject object = new JSONObject();
			object.put("blob_id", blobId);
			object.put("blob_url", blobUrl);
			extra = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addRecord(ChatRecordUtils.buildChatRecord(ChatRecord.MSG_TYPE_EMOJI, ChatRecord.TYPE_ME_EMOJI, text, blobId, -1, id, extra, senderRole, blobId, blobUrl));
	}

	private void addRecord(ChatRecord record) {
		// Keyed by uuid, so a record whose uuid is already present replaces the earlier map entry,
		// while the adapter still gets the new record.
		records.put(record.uuid, record);
		((ChatRecordAdapter) chatAdapter).addRecord(record, 0);
		// The selection is posted rather than set now, so it runs after the current call returns;
		// arg1 is the adapter's last row after the add, e.g. five rows give selection 4.
		Message msg = uiHandler.obtainMessage(2);
		msg.arg1 = chatAdapter.getCount() - 1;
		msg.sendToTarget();
	}

	/**
	 * Shows the records as they are now.
	 */
	void refreshChats() {
		// Rebuilds the adapter from the map, so changes made directly to records show only after
		// this call.
		chatAdapter.updateRecords(records, 0);
	}

	protected void scrollToBottom() {
		// Selects the last row of the inner list; does nothing before initListView has run.
		if (refreshList != null) {
			((ListView) refreshList.getRefreshableView()).setSelection(((ListView) refreshList.getRefreshableView()).getCount() - 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change, including a return to idle, hides the input panel.
		inputView.setPanelVisible(false);
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScrolling && firstVisibleItem == 0) {
			isScrolling = false;
		}
	}

	@Override
	public void onMaxDurationReached(String src, int duration) {
		ToastUtil.show("已经达到最大的录制时间");
		sendAudio(src, duration);
	}

	@Override
	public void onRecordFinished(String src, int duration) {
		sendAudio(src, duration);
	}

	@Override
	public void onRecordError() {
		ToastUtil.show("录音失败，请重试");
		inputView.resetRecordState();
	}

	@Override
	public void onRecordStart() {
		recordView.startRecording();
	}

	@Override
	public void onRecordStop() {
		if (recordView.isRecording()) {
			recordView.stopRecording();
		}
	}

	@Override
	public void onRecordCancelChanged(boolean shouldCancel) {
		recordView.setCancelState(shouldCancel);
	}

	@Override
	public void onRecordCancel() {
		recordView.cancelRecording();
	}

	@Override
	public boolean isRecording() {
		return recordView.isRecording();
	}

	@Override
	public void onStartActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onStartActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onSendText(String text, String html) {
		sendText(text, html);
	}

	@Override
	public void onNotifyStudent(String text) {
		ChatRequests.sendNotifyStudent(this.uiHandler, text, this.chatType);
	}

	@Override
	public void onSendEmoji(String text, String id, String url) {
		sendEmoji(text, id, url);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// A delete key press in the focused text field is handed to the input view and consumed,
		// so the default handling does not delete a second time.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && inputView.editText.isFocused()) {
			inputView.onDeleteKey();
			result = true;
		} else result = super.dispatchKeyEvent(event);
		return result;
	}

	void deleteRecord(Object tag) {
		// Tags that aren't chat records, including null, only show a failure toast.
		if (tag != null && tag instanceof ChatRecord) {
			ChatRecord record = (ChatRecord) tag;
			records.remove(record.uuid);
			// Files whose blob url matches a whiteboard stay in storage; only the files of other
			// records are deleted.
			if (!isWhiteBoardUrl(record.getBlobUrl())) CourseStorage.deleteFile(courseId, record.getBlobUrl(), record.blob_name);
			chatAdapter.updateRecords(records, 0);
		} else ToastUtil.show("消息删除失败!");
	}

	private boolean isWhiteBoardUrl(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			// An empty or null url is never a whiteboard url; otherwise the scan stops at the
			// first board that claims it.
			for (int i = 0; i < whiteBoards.size(); i++) {
				if (((MCWhiteBoard) whiteBoards.get(i)).isWhiteBoard(url)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	protected void addListener(ChatPlugin plugin) {
		// The list is created on first registration and keeps order; a plugin added twice gets
		// each notification twice.
		if (chatListeners == null) chatListeners = new ArrayList<ChatPlugin>();
		chatListeners.add(plugin);
	}

	protected void notifyListeners() {
		// Call only after findViews has registered plugins; each plugin gets the same
		// canAddToWhiteboard and playState values.
		for (int i = 0; i < chatListeners.size(); i++) {
			chatListeners.get(i).onStateChanged(canAddToWhiteboard, playState);
		}
	}

	@Override
	public void onRecordsReady(ArrayList<ChatRecord> records, int selected) {
		chatRecords = records;
		// Playlist keys are list positions: for three records, keys 0, 1 and 2 map to each uuid
		// paired with the stored file path and the blob url; selected names the starting position.
		SparseArray<Pair<String, Pair<String, String>>> sparse = new SparseArray<Pair<String, Pair<String, String>>>();
		for (int i = 0; i < records.size(); i++) {
			sparse.append(i,
					new Pair<String, Pair<String, String>>(records.get(i).uuid,
							new Pair<String, String>(CourseStorage.getCourseFilePath(courseId, records.get(i).getBlobUrl(), records.get(i).blob_name), records.get(i).getBlobUrl())));
		}
		audioPlayer.setPlaylist(sparse, selected);
	}

	@Override
	public void onRecordResend(ChatRecord record) {
	}

	@Override
	public void onAvatarLongClick(String name, int userId) {
	}

	@Override
	public void onImagesSelected(int selected, ArrayList<String> filenames) {
		Intent browser = new Intent(this, MCGalleryActivity.class);
		browser.putExtra("cur_Index", selected);
		browser.putStringArrayListExtra("image_url", filenames);
		startActivity(browser);
	}

	@Override
	public void onTextLongClick(View v, String text, int senderId) {
		Object tag = v.getTag();
		popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), v, R.string.popup_copy_text, R.string.popup_delete, new CopyTextClickListener(this, text), new DeleteRecordClickListener(this,
				tag), 233, 40);
	}

	@Override
	public void onImageLongClick(View v, int senderId, String url, String ext) {
		// When adding to a whiteboard isn't possible, the long press shows no menu at all, not
		// even delete or save.
		if (canAddToWhiteboard && isWhiteboardOpen) {
			Object tag = v.getTag();
			popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), v, R.string.popup_add_to_whiteboard, R.string.popup_save_image, R.string.popup_delete, new AddToWhiteboardClickListener(this, url,
					ext), new SaveImageClickListener(this, CourseStorage.getCourseFilePath(courseId, url, ext)), new DeleteRecordClickListener(this, tag), 173, 40);
		}
	}

	@Override
	public void onVoiceLongClick(View v, int senderId, String url, int audioLength) {
		Object tag = v.getTag();
		popupWindow = PopupHelper.showPopup(this, v, R.string.popup_delete, new DeleteRecordClickListener(this, tag), 100, 40);
	}

	@Override
	protected void refreshItem(int index) {
		// Skips when the list or adapter is missing or the index is -1. E.g. first visible 3, last
		// 8, index 5: 6 lies in range and the child at 5-3+1 = 3 is rebound in place; rows off
		// screen are left for the adapter to bind when shown.
		if (listView != null && chatAdapter != null && index != -1) {
			int firstIndex = listView.getFirstVisiblePosition();
			int lastIndex = listView.getLastVisiblePosition();
			// child views are offset by one from adapter positions
			if (index + 1 >= firstIndex && index + 1 <= lastIndex) {
				View convertView = listView.getChildAt(index - firstIndex + 1);
				chatAdapter.bindView(convertView, index);
			}
		}
	}

	@Override
	public String getChatId() {
		return chatId;
	}

	/**
	 * Reads courseId and other fields from the intent; called once from onCreate with false before
	 * any view exists, and from onNewIntent with true.
	 */
	protected abstract void handleIntent(boolean newIntent, Intent intent);
}
