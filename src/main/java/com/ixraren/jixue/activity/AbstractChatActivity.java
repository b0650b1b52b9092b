/*
 * Chat screen base that turns ChatListener callbacks into screens and menus: taps open detail,
 * gallery or large-view screens, and long presses show PopupHelper menus whose listeners call back
 * into dismissPopup, startForwardPicker or saveImageToAlbum. Voice playback runs in a loop.
 * onCreate builds an AudioListPlayer wired to audioHandler, and onRecordsReady gives it a
 * playlist. The player reports status through AudioStatusHandler to onAudioStatusChanged, which
 * updates the record, the chat control and the list scroll, then asks the subclass to redraw the
 * row through refreshItem. Subclasses supply getChatId, refreshItem, onRecordResend and
 * onAvatarLongClick.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.media.player.AudioListPlayer;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.chat.ChatListener;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.audio.AudioPlayer;
import com.ixraren.jixue.util.PopupHelper;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.activity.BitmapSaveCallback;
import com.ixraren.microclass.activity.CopyTextClickListener;
import com.ixraren.microclass.activity.MCGalleryActivity;
import com.ixraren.microclass.activity.AddToWhiteboardClickListener;
import com.ixraren.microclass.activity.SaveImageClickListener;
import com.ixraren.xuetuan.AppResources;
import com.ixraren.xuetuan.ui.widget.WidgetChatControl;

import java.io.File;
import java.util.ArrayList;

public abstract class AbstractChatActivity extends BaseTupoActivity implements ChatListener {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_IDLE = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_STOP = 3; 
    public static final int ACTION_DOWNLOAD = 4;
    public static final int ACTION_OPEN = 5;
    public static final int ACTION_SHARE = 6;
    public static final int ACTION_COLLECT = 7;
    public static final int ACTION_DELETE = 8;
    public static final int ACTION_COPY = 9;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_FORWARD_LIMIT = 3;


    /**
     * Shared by onTextClick and onEmojiClick, so a tap on one followed by a tap on the other
     * within a second also counts as a double tap.
     */
    protected long lastClickTime;


    public ListView listView;
    /**
     * Read together with isWhiteboardOpen: only when both are true does an image long press offer
     * adding to the whiteboard. Both are volatile, so writes made on other threads are seen here.
     */
    public volatile boolean canAddToWhiteboard;
    public ChatMessageAdapter chatAdapter;
    protected AudioListPlayer audioPlayer;
    protected volatile boolean isWhiteboardOpen;
    /**
     * Set by onRecordsReady; its indices match the playlist keys, so onAudioStatusChanged can find
     * a record by the player's index.
     */
    protected ArrayList<ChatRecord> chatRecords;
    /**
     * Passed on as "source" to the teacher detail screen and to IntentUtil.getForwardIntent.
     */
    protected int sourceType = TYPE_TEXT;
    /**
     * Built when the field is initialised, so it already exists when onCreate hands it to the
     * player. Its messages run on the thread that builds the activity.
     */
    protected Handler audioHandler = new AudioStatusHandler(this);
    /**
     * Holds only the most recent popup; each long press replaces it, and dismissPopup closes
     * whatever it holds.
     */
    public PopupWindow popupWindow;
    public WidgetChatControl chatControl;
    @Override
    public void onRecordsReady(ArrayList<ChatRecord> ary, int index) {
        
        // Builds playlist keys 0..n-1, each mapping to (uuid, (local file path, remote URL)). For
        // example, three records with index 1 give keys 0, 1 and 2, and playback starts at key 1.
        // Requires onCreate to have created audioPlayer.
        chatRecords = ary;
        SparseArray<Pair<String, Pair<String,String>>> dataAry = new SparseArray<Pair<String,Pair<String,String>>>();
        for(int i = 0; i < ary.size(); i ++){
            dataAry.append(i, new Pair<String, Pair<String,String>>(ary.get(i).uuid, new Pair<String,String>(FileUtils.getFilePath(ary.get(i).getBlobUrl(), ary.get(i).blob_name),ary.get(i).getBlobUrl())));
        }
        audioPlayer.setPlaylist(dataAry, index);
       
    }
    @Override
    public void onVoiceClick(ChatRecord record){
    	chatControl.play(record);
    }
	@Override
	public void onAvatarClick(int userType, int userId, String name) {
		// User type 1 opens the student screen with the name, 2 opens the teacher screen, and any
		// other value does nothing.
		switch (userType) {
		case 1:
			openStudentDetail(userId,name);
			break;
		case 2:
			openTeacherDetail(userId);
			break;
		}
	}

	@Override
	public void onTextClick(String text) {
		long currentTime = System.currentTimeMillis();
		// Two taps within 1000 ms open the large text view. Taps at 5000 and 5800 give 800 ≤ 1000,
		// so the view opens. The reset to 0 means a third tap at 6300 sees 6300 > 1000 and only
		// starts a new pair.
		if (currentTime - lastClickTime <= 1000) {
			Intent intent = new Intent(this, ChatShowBigTextActivity.class);
			intent.putExtra("text", text);
			this.startActivity(intent);
			lastClickTime = 0;
		} else {
			lastClickTime = currentTime;
		}
	}

	@Override
	public void onTextLongClick(final View anchor, final String text, final int senderId) {
		
		popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
							AppResources.StringRes.popup_copy_text, AppResources.StringRes.popup_forward,
							AppResources.StringRes.popup_collect, new CopyTextClickListener(this, text), new ForwardTextListener(
									this, text), new CollectTextListener(this,
									senderId, text), 173, 40);
	}
	@Override
	public void onImagesSelected(int index, ArrayList<String> imgs) {
		// The gallery opens on the tapped picture, and the whole list can be paged through.
		Intent intent = new Intent(this, MCGalleryActivity.class);
        intent.putExtra("cur_Index", index);
        intent.putStringArrayListExtra("image_url", imgs);
        // The chat's pictures are the server's
        intent.putExtra("is_local", false);
        startActivity(intent);
	}
	@Override
	public void onSharePicLongClick(View anchor, int senderId, String url) {
		// Reuses the image menu with a null blob name, so an add-to-whiteboard listener built from
		// here gets no file name.
		onImageLongClick(anchor, senderId, url, null);
	
	}
	@Override
	public void onImageLongClick(final View anchor, final int senderId,final String url, final String blobName) {

		// With the whiteboard allowed and open, the menu offers add-to-whiteboard and save;
		// otherwise it offers save, forward and collect.
		if (canAddToWhiteboard && isWhiteboardOpen) {       

			popupWindow = PopupHelper.showPopup(LayoutInflater.from(this),
					anchor, AppResources.StringRes.popup_add_to_whiteboard, AppResources.StringRes.popup_save_image, new AddToWhiteboardClickListener(this, url,
							blobName), new SaveImageClickListener(this,url), 173, 40);

		} else {
			popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
							AppResources.StringRes.popup_save_image, AppResources.StringRes.popup_forward,
							AppResources.StringRes.popup_collect, new SaveImageClickListener(this,
									url), new ForwardImageListener(this, url), new CollectImageListener(this,
									senderId, url), 173, 40);
		}
	}
	@Override
	public void onVoiceLongClick(final View view, final int senderId, final String url, final int audioLength) {
		// One-item collect menu; this overload takes the activity itself rather than a
		// LayoutInflater.
		popupWindow = PopupHelper.showPopup(this, view,
						AppResources.StringRes.popup_collect, new VoiceCollectListener(
								this, senderId, url, audioLength), 100, 40);
	}
	@Override
	public void onFileClick(String blobName, String url) {
		// An attachment that is not yet on disk only gets a "downloading" toast, and the method
		// returns.
		if (!AudioPlayer.getInstance().isDownloaded(url, blobName)) {
            ToastUtil.show("下载中，请稍候···");
            return;
        }
        try {
            File file = new File(FileUtils.getFilePath(url, blobName));
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // The type comes from FileUtils for the local file. Any exception, such as having no
            // app that handles the type, ends in the "cannot open" toast.
            String type = FileUtils.getMimeType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("附件无法打开，请下载相关软件！");
        }
	}
	

	@Override
	public abstract void onRecordResend(ChatRecord record);

	@Override
	public abstract void onAvatarLongClick(String name, int userId);

	@Override
	public void onFileLongClick() {
		
		
	}
	@Override
	public void onEmojiClick(String blobId, String url) {

		long currentTime = System.currentTimeMillis();
		// Same double-tap rule as onTextClick, using the same lastClickTime, so a text tap
		// followed by an emoji tap also counts as a pair.
		if (currentTime - lastClickTime <= 1000) {
			Intent intent = new Intent(this, ChatShowBigEmojiActivity.class);
			intent.putExtra("blob_id", blobId);
			intent.putExtra("blob_url", url);
			this.startActivity(intent);
			lastClickTime = 0;
		} else {
			lastClickTime = currentTime;
		}
	}
	@Override
	public void onEmojiLongClick() {
		
		
	}
	@Override
	public void onShareTribeClick(String tieziId) {
		Intent intent=new Intent(this,TieziDetailActivity.class);
		intent.putExtra("tiezi_id", tieziId);
		startActivity(intent);
	}
	@Override
	public void onShareTribeLongClick(View anchor, final ChatRecord.ShareTribeExtra extra) {
		
		 popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
                AppResources.StringRes.popup_forward,AppResources.StringRes.popup_open, AppResources.StringRes. popup_collect, new ForwardRecordListener(this, extra),
                new OpenTieziListener(this, extra), new CollectTieziListener(this, extra), 206,40);
		
	}

	@Override
	public void onShareCourseClick(int courseId) {
		Intent intent = new Intent (this, CoursePlaybackActivity.class);
        intent.putExtra("course_id", String.valueOf(courseId));
        startActivity(intent);
	}
	@Override
	public void onShareCourseLongClick(View anchor, final ChatRecord.ShareCourseExtra extra) {
		 popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
	                AppResources.StringRes.popup_forward, AppResources.StringRes.popup_open,  AppResources.StringRes.popup_collect, new ForwardCourseListener(this, extra),
	                new OpenCourseListener(this, extra), new CollectCourseListener(this, extra), 206,
	                40);
		
	}
	@Override
	public void onNameCardClick(ChatRecord.NameCardExtra extra) {
		// Same user-type mapping as onAvatarClick, read from the name card; other types do
		// nothing.
		if (extra.userType == 1) {
			openStudentDetail(extra.userId, extra.name);
		} else if (extra.userType == 2) {
			openTeacherDetail(extra.userId);
		}
	}

	@Override
	public void onNameCardLongClick(final View anchor, final ChatRecord.NameCardExtra extra) {
		
		 popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
                AppResources.StringRes.popup_forward, AppResources.StringRes.popup_open,new ForwardNameCardListener(this, extra),
                new OpenNameCardListener(this, extra), 173, 40);
		
	}
	@Override
	public void onShareXuetuanClick(String channelId) {
		Intent intent = new Intent (this, XuetuanDetailNewActivity.class);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
	}
	@Override
	public void onShareXuetuanLongClick(View anchor, final ChatRecord.ShareXuetuanExtra extra) {
		 popupWindow = PopupHelper.showPopup(LayoutInflater.from(this), anchor,
	                AppResources.StringRes.popup_forward,AppResources.StringRes.popup_open, new ForwardXuetuanListener(this, extra),
	                new OpenXuetuanListener(this, extra), 173, 40);
		
	}
	
	/**
	 * Called with a record's listviewPosition after every audio status change, so the subclass can
	 * redraw that row.
	 */
	protected abstract void refreshItem(int index);
	public void dismissPopup() {
		// Does nothing until some long press has shown a popup.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	protected void openTeacherDetail(int userId) {
		// userRole comes from the base activity. Role 3 closes this screen instead of opening
		// teacher details.
		switch (userRole) {
		case 3:
			close();
			break;
		default:
			Intent intent = new Intent(this,
					TeacherDetailActivity.class);
			intent.putExtra("source", sourceType);
			intent.putExtra("user_id", String.valueOf(userId));
			startActivity(intent);
			break;
		}
	}

	protected void openStudentDetail(int userId, String nickName) {
		Intent intent = new Intent(this, StudentDetailActivity.class);
		intent.putExtra("user_id", String.valueOf(userId));
		intent.putExtra("nick_name", nickName);
		startActivity(intent);
	}

	/**
	 * Package-private so the forward listeners can call it. The result comes back under request
	 * code 51, and args must be in the order the receiver expects for that type.
	 */
	void startForwardPicker(int type, String... args) {
		Intent intent = IntentUtil.getForwardIntent(
				this, type, sourceType, args);
		startActivityForResult(intent, 51);
	}

	public void saveImageToAlbum(String path) {
		// TextUtils.isEmpty covers both null and "", so no save is attempted for either.
		if (!TextUtils.isEmpty(path)) {
			MediaUtil.saveImage(path, this, new BitmapSaveCallback(this));
		}
	}

	/**
	 * Empty here, so addPictureToWhiteboard has an effect only in a subclass that overrides this.
	 */
	protected void sendCoursePicture(String picUrl) {
		
	}
	/**
	 * Adds the picture at url to the course's whiteboard; name is its file name.
	 */
	public void addPictureToWhiteboard(String url, String name) {
		sendCoursePicture(url);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate and bound to audioHandler, so player status messages reach
		// onAudioStatusChanged.
		audioPlayer = new AudioListPlayer().setHandler(audioHandler);
		
	}

	@Override
	protected void close() {
		super.close();
		// The null check covers close being reached before onCreate created the player.
		if(audioPlayer != null){
        	audioPlayer.stop();
        }    
	}
	void onAudioStatusChanged(int index, int newStatus){
        // Rejects -1, which AudioStatusHandler uses for a missing key, and any index outside the
        // records, including before onRecordsReady has run.
        if(index >= 0 && chatRecords != null && index < chatRecords.size()) {
        	
        	ChatRecord record = chatRecords.get(index);
        	record.audioPlayStatus = newStatus;
    		switch(newStatus) {
            case 1:
            	// first play of an unheard voice message marks it as listened
            	if (record.audio_stutas == ChatRecord.AUDIO_UNREAD) {
					record.audio_stutas = ChatRecord.AUDIO_READED;
					// The listened mark is stored only when getChatId is not empty and the
					// current user did not send the message.
					String chatId = getChatId();
					if (!TextUtils.isEmpty(chatId)&&record.send_id != TupoApp.account.userId) {
						ChatRecordDao.getInstance().markAudioPlayed(chatId,record.uuid);
					}
					
				}
            	chatControl.setPlaying(true);
            	if(listView != null && chatAdapter != null) {
            		int position = record.listviewPosition;
            		
            		// Scrolls only for a known row that is not the last one: with 10 rows,
            		// position 9 does not scroll. On API 16 and later the row is placed a quarter
            		// of the screen height from the top.
            		if(position != -1 && position < chatAdapter.getCount()-1) {
            			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            				listView.smoothScrollToPositionFromTop(position, TupoApp.screenHeight/4);
            			} else {
                			int firstVisiblePos = listView.getFirstVisiblePosition();
                			int lastVisiblePos = listView.getLastVisiblePosition();
                        	if (position < firstVisiblePos) {
                                listView.smoothScrollToPosition(position);
                            } else {
                                // Older APIs aim past the row by the visible span minus 2, so the
                                // row lands inside the view. With first 3, last 8 and position 5,
                                // the target is 5 + 8 - 3 - 2 = 8.
                                listView.smoothScrollToPosition(position + lastVisiblePos - firstVisiblePos - 2);
                            }
            			}
            			
                	}
            	}
                break;
            case 2:
            	// Status 2 marks the record read in memory only, then falls through to default and
            	// turns the playing state off.
            	record.audio_stutas = ChatRecord.AUDIO_READED;
            default:
                chatControl.setPlaying(false);
                break;
            // Status 3 is still matched by its value even though it comes after default. On the
            // last record it hides the play button, and elsewhere it just clears the playing
            // state.
            case 3:
            	 if(index == chatRecords.size() - 1){
                 	chatControl.setPlayButtonVisible(false);
                 }else{
                 	chatControl.setPlaying(false);
                 }
            }
    		// Runs for every status, including ones outside 1–3.
    		refreshItem(record.listviewPosition);
        } 
            
    }
	/**
	 * An empty result stops listened marks from being stored.
	 */
	public abstract String getChatId();

}
