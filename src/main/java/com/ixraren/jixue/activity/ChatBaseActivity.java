/*
 * Shows one channel's chat, sends the user's text, image, voice and emoji records, and drives
 * course actions for a teacher's whiteboard. The displayed records live in recordMap, an
 * insertion-ordered synchronized map that a private worker thread, the send-queue callbacks and
 * the UI thread all use, and the adapter redraws from it on request. The worker thread loads a
 * page from the local database, waits for the pull scheduler, fetches the newest page and then
 * polls on a timer, posting numbered messages to uiHandler so view updates run there. Outgoing
 * records are added to the map first and then queued in a SendQueue, whose callbacks update their
 * status and uuid. Subclasses read the intent and handle course commands and notices through the
 * abstract hooks.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.baseapp.core.prefs.PreferenceStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.bean.ChannelNotice;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ChatRecord.GapExtra;
import com.ixraren.jixue.bean.ChatSession;
import com.ixraren.jixue.bean.Course;
import com.ixraren.jixue.bean.MembershipStatus;
import com.ixraren.jixue.bean.SortableRecord;
import com.ixraren.jixue.chat.ChatListener;
import com.ixraren.jixue.chat.ChatRequests;
import com.ixraren.jixue.chat.ChatRequests.SendResult;
import com.ixraren.jixue.chat.PullScheduler;
import com.ixraren.jixue.chat.SendQueue;
import com.ixraren.jixue.chat.SendQueue.ResultListener;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.manager.NetworkMonitor;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.ChannelEntry;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.plugin.ChatPlugin;
import com.ixraren.jixue.util.Constants;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.ixraren.jixue.widget.self.WidgetRecordView.RecordEventListener;
import com.ixraren.xuetuan.AppResources;
import com.ixraren.xuetuan.chat.ChatEventListener;
import com.ixraren.xuetuan.chat.ChatInputView;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;
import com.ixraren.xuetuan.ui.widget.WidgetChatControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatBaseActivity extends AbstractChatActivity implements
        OnScrollListener, ChatListener, ResultListener,
        RecordEventListener, ChatEventListener
{
    /**
     * Message codes for uiHandler. These start at 7; the class also posts the bare codes 0 to 6 to
     * the same handler, so a new code must not reuse any of those values.
     */
    public static final int MSG_TOAST_RES = 8;

    public static final int MSG_MENTION = 10;

    protected static final int MSG_LOAD_FAILED = 7;

    protected static final int MSG_TOAST_TEXT = 9;

    protected static final int MSG_DISPATCH = 11;

    protected static final int MSG_COURSE_COMMAND = 12;

    protected static final int MSG_COURSE_ENDED = 13;

    protected static final int MSG_SET_BOARDS = 14;

    protected static final int MSG_INIT_PLUGINS = 15;

    protected static final int MSG_EXTRA = 16;

    protected static final int MSG_COURSE_STATUS = 17;

    protected static final int MSG_COURSE_CHANGED = 18;

    protected static final int MSG_SEND_RESULT = 19;

    protected static final int MSG_REQUEST_FINISHED = 20;

    protected static final int CHAT_TYPE_TUTOR = 0;

    protected static final int CHAT_TYPE_STUDENT = 1;

    protected static final int CHAT_TYPE_GROUP = 2;

    protected static final int TYPE_EMOJI = 3;

    public static final int STATE_IDLE = 0;

    public static final int STATE_SENDING = 1;

    public static final int STATE_SENT = 2;

    public static final int STATE_FAILED = 3;

    /**
     * Codes for workHandler on the worker thread; ChatMessageHandler acts only on the first four,
     * WHAT_LOAD_LOCAL through WHAT_LOAD_OLDER, and ignores the rest.
     */
    protected static final int WHAT_LOAD_LOCAL = 0;

    protected static final int WHAT_FETCH_LATEST = 1;

    protected static final int WHAT_POLL = 2;

    protected static final int WHAT_LOAD_OLDER = 3;

    protected static final int WHAT_SYNC_ERROR = 4;

    protected static final int WHAT_SYNC_EMPTY = 5;

    protected static final int WHAT_SYNC_RETRY = 6;

    /**
     * has opened channels
     */
    public static HashSet<String> OPENED_CHANNELS = new HashSet<String>();

    /**
     * last sender infomation
     */
    public static HashMap<Integer, Pair<Long, String>> LAST_SENDER_INFO = new HashMap<Integer, Pair<Long, String>>();

    public static HashMap<String, ChannelEntry> CHANNEL_CACHE = new HashMap<String, ChannelEntry>();

    protected PullToRefreshListView pullRefreshList;

    protected ChatInputView inputView;

    protected boolean isTeacher;

    protected int pageSize = 0;

    protected int chatType = CHAT_TYPE_GROUP;

    protected int userRole, channelType;

    public String channelId;

    protected ImageView newMsgToast;

    protected WidgetRecordView recordView;

    protected int lastPosition = -1;

    protected IntentFilter emotionFilter;

    protected ArrayList<ChatPlugin> plugins;

    private LooperThread looperThread;

    /**
     * Handler on the worker thread's Looper. It stays null until LooperThread.run has prepared
     * that Looper, which is why exit checks it before quitting.
     */
    Handler workHandler;

    protected boolean longHistory = false;

    /**
     * Read on the UI thread in onBackPressed and initPlugins; volatile makes a write from any
     * thread visible to those reads.
     */
    protected volatile int courseState;

    public CourseWhiteboardView whiteboard;

    protected MembershipStatus courseStatus;

    protected boolean isOwner = false;

    /**
     * Send queue for the current channel, taken in initSession and taken again for each new
     * intent.
     */
    private SendQueue senderTask;

    protected Handler uiHandler = new ChatActivityHandler(this);

    /**
     * Set when a fling starts and cleared once the list reaches its first row, so one fling to the
     * top starts exactly one pull-to-refresh.
     */
    private boolean scrollPending = false;

    /**
     * Displayed records keyed by uuid, in display order. It is created in initListView, so it is
     * null until initViews has run.
     */
    protected Map<String, ChatRecord> recordMap;

    /**
     * Timestamp of the last record read from the database at startup, or 0 when there were none;
     * fetchLatestRecords compares fetched records with it to decide whether a gap record is
     * needed.
     */
    private long lastTimestamp = 0;

    private OnItemClickListener itemClickListener = new CourseItemClickListener(
            this);

    /**
     * Maps each inserted mention text, "@" plus the nick name plus the blank string, to that
     * user's id. buildTextMessage turns the keys still present in a message into receiver ids.
     */
    HashMap<String, Integer> mentionIds = new HashMap<String, Integer>();

    /**
     * Success callback from the send queue. The record is taken out and put back under the message
     * uuid from the result, which also moves it to the end of the insertion-ordered map; its blob
     * fields take the result's local path, remote url and file name. Code 4 then asks uiHandler to
     * redraw. A record no longer in the map is ignored.
     */
    @Override
    public void onSent(ChatRecord chatRecord, SendResult result)
    {
        ChatRecord finished = recordMap.remove(chatRecord.uuid);
        if (finished != null)
        {
            finished.local_status = result.status;
            finished.uuid = result.messageUuid;
            finished.blob_id = result.localPath;
            finished.blob_url = result.remoteUrl;
            finished.blob_name = result.fileName;
            recordMap.put(finished.uuid, finished);
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Failure callback: the record keeps its uuid and only its status changes. Code 6 carries the
     * row position in arg1, the same message updateLocalStatus posts instead of calling
     * refreshItem directly. Nothing happens if the map or the record is missing.
     */
    @Override
    public void onFailed(ChatRecord chatRecord, SendResult result)
    {
        if (recordMap != null)
        {
            ChatRecord failedRecord = recordMap.get(chatRecord.uuid);
            if (failedRecord != null)
            {
                failedRecord.local_status = result.status;
                Message msg = uiHandler.obtainMessage(6);
                msg.arg1 = failedRecord.listviewPosition;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Forwards the whole result to uiHandler as MSG_SEND_RESULT without touching the map.
     */
    @Override
    public void onResult(SendResult result)
    {
        Message msg = uiHandler.obtainMessage(MSG_SEND_RESULT);
        msg.obj = result;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // onIntentReceived runs first, before initViews, initPlugins and initSession read fields
        // such as chatType, canAddToWhiteboard, channelId and isOwner. initViews must come before
        // initPlugins, which loops over the plugin list it fills, and before the worker thread,
        // whose first task writes recordMap.
        onIntentReceived(false, getIntent());

        // register emotion broadcast
        emotionFilter = new IntentFilter();
        emotionFilter.addAction("emotion.add");
        // The receiver is unregistered in exit, where the worker Looper is also stopped.
        TupoApp.broadcastManager.registerReceiver(emotionReceiver, emotionFilter);

        initViews();
        initPlugins();

        looperThread = new LooperThread();
        looperThread.start();
        initSession();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The listener is removed under the old channelId before onIntentReceived may change it;
        // initSession then takes the queue for the current channel and registers again. The worker
        // thread, the map and the views are kept as they are.
        senderTask.removeListener(channelId);
        onIntentReceived(true, intent);
        initSession();
    }

    // ////////////////////////// Activity Lifecycle

    @Override
    protected void onDestroy()
    {
        if (isOwner)
        {
            // initSession calls lowerItem for an owner; this calls boostItem for the same channel
            // before the listener is removed and the queue is finished.
            senderTask.boostItem(channelId);
        }
        senderTask.removeListener(channelId);
        if (senderTask != null)
        {
            senderTask.finish();
        }
        super.onDestroy();
    }

    private void initSession()
    {
        // The second argument is true when the user is not the owner. This activity is then
        // registered for that channel's send results.
        senderTask = SendQueue.getInstance(channelId, !isOwner);
        if (isOwner)
        {
            senderTask.lowerItem(channelId);
        }
        senderTask.addListener(channelId, this);
    }

    protected void initViews()
    {
        bindViews();
    }

    private void bindViews()
    {
        whiteboard = (CourseWhiteboardView) findViewById(AppResources.Id.chat_course_whiteboard);
        // recordView starts hidden. initListView runs before uiHandler gets code 1, and the input
        // view and the whiteboard are added as plugins in that order, so initPlugins reaches them
        // in that order.
        recordView = (WidgetRecordView) findViewById(AppResources.Id.chat_record);
        recordView.setOnRecordListener(this);
        recordView.setVisibility(View.GONE);
        initListView();
        uiHandler.sendEmptyMessage(1);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));

        newMsgToast = (ImageView) findViewById(AppResources.Id.toast_new_msg);
        newMsgToast.setOnClickListener(this);

        inputView = (ChatInputView) findViewById(AppResources.Id.input_layout);
        inputView.setChatInputListener(this);

        chatControl = (WidgetChatControl) findViewById(AppResources.Id.audio_controller);
        chatControl.bindPlayer(3, audioPlayer);

        addPlugin(inputView);
        addPlugin(whiteboard);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        inputView.refresh();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open panel; with none open, in class it asks, otherwise it leaves.
        if (inputView.hidePanels())
        {
            return;
        }
        if (canAddToWhiteboard && courseState == 3)
        {
            confirmDialog = DialogHelper.getInstance().showConfirmDialog(this, null,
                    "请问您确定结束上课还是暂时离开？", "暂时离开", "结束上课",
                    new DismissAndBackListener(this),
                    new EndCourseListener(this));
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void exit()
    {
        // Quitting the worker Looper drops any pending delayed fetch or poll, so those loops end
        // with the screen.
        if (workHandler != null)
        {
            if (workHandler.getLooper() != null)
            {
                workHandler.getLooper().quit();
            }
        }
        TupoApp.broadcastManager.unregisterReceiver(emotionReceiver);
        OPENED_CHANNELS.remove(channelId);
        super.exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera results (10 and 52), album results (14) and code 16 each start a crop with
        // request 12, and a non-cancelled 12 sends the cropped file from the temp image path.
        // Request 18 handles picked images, 31 a chosen mention, 23 a course status change, and 50
        // and 51 results that arrive as plain codes.
        switch (requestCode)
        {
            case 10:
            case 52:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    startActivityForResult(
                            IntentUtil.getCameraCropIntent(ChatBaseActivity.this),
                            12);
                }
                break;
            case 14:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    startActivityForResult(
                            IntentUtil.getAlbumCropIntent(ChatBaseActivity.this, data.getData()),
                            12);
                }
                break;
            case 16:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    startActivityForResult(
                            IntentUtil.getCropIntent(ChatBaseActivity.this, data.getData()),
                            12);
                }
                break;
            case 12:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    sendImage("temp.jpg", FileUtils.TEMP_IMAGE_PATH);
                }
                break;
            case 18:
                switch (resultCode)
                {
                    // One picked image is copied to the temp path and cropped like a camera
                    // picture; a list under result code 2 is sent image by image with no crop.
                    case 1:
                        String imageUri = data.getStringExtra("image_url");
                        FileUtils.copyFile(imageUri, FileUtils.TEMP_IMAGE_PATH);
                        startActivityForResult(
                                IntentUtil.getFileCropIntent(ChatBaseActivity.this,
                                        FileUtils.TEMP_IMAGE_PATH), 12);
                        break;
                    case 2:
                        ArrayList<String> imageUris = data
                                .getStringArrayListExtra("image_urls");
                        for (int i = 0; i < imageUris.size(); i++)
                        {
                            String imageFileName = FileUtils.getFileName(imageUris.get(i));
                            sendImage(imageFileName, imageUris.get(i));
                        }
                        break;
                }
                break;
            case 31:
                if (resultCode == Activity.RESULT_OK)
                {
                    String blank = DensityUtil.getString(AppResources.StringRes.blank);
                    String name = data.getStringExtra("nick_name");
                    int userId = data.getIntExtra("user_id", -1);
                    String atStr = "@" + name + blank;
                    // save @key
                    mentionIds.put(atStr, userId);
                    // add to target string
                    String pre = "", post = "", targetBody = "";
                    String callBackString = data.getStringExtra("call_back");
                    // The cursor is clamped to the length of the returned text. If it lies inside
                    // the text, the part after it becomes post and follows the inserted name.
                    int editPosition = inputView.editText.getSelectionStart();
                    int compareLength = callBackString.length();
                    if (editPosition > compareLength)
                    {
                        editPosition = compareLength;
                    }
                    pre = callBackString.subSequence(0, editPosition).toString();
                    if (editPosition < compareLength)
                    {
                        post = callBackString.subSequence(editPosition,
                                compareLength).toString();
                    }
                    // the typed text already holds the "@"
                    targetBody = pre + name + blank;
                    // Example: returned text "hi @", cursor 4 and name "Ann" give pre "hi @" and
                    // post "", so the field reads "hi @Ann" plus the blank and the cursor sits
                    // just after the blank. With the cursor at 2 instead, "@" stays in post after
                    // the name.
                    String totalBody = targetBody + post;
                    inputView.editText.setText(totalBody);
                    inputView.editText.setSelection(targetBody.length());
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK)
                {
                    // On success the course status gets custom status 1 and any open confirm
                    // dialog is closed; with no status loaded yet, nothing changes.
                    if (courseStatus != null)
                    {
                        courseStatus.customStatus = 1;
                        if (confirmDialog != null)
                        {
                            confirmDialog.dismiss();
                        }
                    }
                }
                break;
            case 50:
                // Here result code 200, not RESULT_OK, closes the screen; request 51 maps 200 and
                // 201 to a success toast and a failure toast.
                if (resultCode == 200)
                {
                    exit();
                }
                break;
            case 51:
                switch (resultCode)
                {
                    case 200:// send
                        ToastUtil.showSuccess(AppResources.StringRes.toast_center_tip_send_ok);
                        break;
                    case 201:// unsend
                        ToastUtil.showFailure(AppResources.StringRes.toast_center_tip_send_fail);
                        break;
                }
                break;
        }
    }

    protected void scrollToBottom()
    {
        if (pullRefreshList != null)
        {
            // Selects the last row. With an empty list the index becomes -1.
            pullRefreshList.getRefreshableView()
                    .setSelection(pullRefreshList.getRefreshableView()
                            .getCount() - 1);
        }
    }

    private void updateLocalStatus(String messageId, int status, boolean force)
    {
        if (recordMap != null)
        {
            ChatRecord finished = recordMap.get(messageId);
            if (finished != null)
            {
                // The status is written to the database by the record's local_timestamp, then
                // copied to the in-memory record. With force the row is rebound at once through
                // refreshItem; otherwise code 6 with the row position asks uiHandler to do it. An
                // unknown messageId or a missing map does nothing.
                ChatRecordDao.getInstance().updateLocalStatus(channelId,
                        finished.local_timestamp, status);
                finished.local_status = status;
                if (force)
                {
                    refreshItem(finished.listviewPosition);
                } else
                {
                    Message msg = uiHandler.obtainMessage(6);
                    msg.arg1 = finished.listviewPosition;
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // this will help when users scroll upon keyboard visible
        inputView.setPanelVisible(false);
        // A fling arms scrollPending, and onScroll starts the pull-to-refresh when that fling
        // reaches row 0. Slow scrolling to the top does not trigger a load.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
        {
            scrollPending = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        if (scrollPending)
        {
            if (firstVisibleItem == 0)
            {
                if (pullRefreshList != null)
                {
                    pullRefreshList.setRefreshing();
                }
                // Cleared after one trigger, so the next load needs a new fling.
                scrollPending = false;
            }
        }
    }

    private void showToast(int stringId)
    {
        // The string id travels in arg1 and uiHandler shows the toast; the worker-thread loaders
        // report through this.
        Message msg = uiHandler.obtainMessage(MSG_TOAST_RES);
        msg.arg1 = stringId;
        uiHandler.sendMessage(msg);
    }

    // ///////////////////////////// send message

    void buildTextMessage(String body, String qid)
    {
        // Milliseconds times 1000, the same scaling every send method here uses; for example 1,500
        // ms becomes 1,500,000.
        long timestamp = System.currentTimeMillis() * 1000;
        String jSonBody = "";
        try
        {
            StringBuilder builder = new StringBuilder();
            Iterator<String> keys = mentionIds.keySet().iterator();
            String key;
            // Each stored mention whose text still appears in the body adds its user id. Example:
            // keys "@Ann " for 7 and "@Bo " for 9 in a body holding both give "7,9" once the
            // trailing comma is cut, in HashMap iteration order. A mention erased from the text is
            // left out.
            while (keys.hasNext())
            {
                key = keys.next();
                if (body.contains(key))
                {
                    builder.append(mentionIds.get(key));
                    builder.append(",");
                }
            }
            if (builder.length() > 0)
            {
                builder.deleteCharAt(builder.length() - 1);
            }

            JSONObject object = new JSONObject();
            object.put("qid", qid);
            object.put("receiver_ids", builder.toString());
            jSonBody = object.toString();
            
        } catch (Exception e)
        {
            // On a JSON error the body stays empty and the text is still saved and sent.
            e.printStackTrace();
        }
        ChatRecord record = ChatRequests.saveLocalChatRecord(channelId,
                ChatRecord.MSG_TYPE_TEXT, ChatRecord.TYPE_ME_TEXT, body,
                "", -1, timestamp, jSonBody, userRole);
        sendRecord(false, record);
    }

    private void sendImage(String fileName, String filePath)
    {
        long timestamp = System.currentTimeMillis() * 1000;
        // The picked file is copied into the chat directory under the timestamp, and that copy at
        // url is compressed to the configured quality and maximum size before the record naming it
        // is saved and sent. A failed copy only shows a toast.
        if (FileUtils.copyToChatDir(filePath, timestamp, fileName, false))
        {
            String url = FileUtils.getFilePath(String.valueOf(timestamp), fileName);
            // sending compressed image
            MediaUtil.compressImage(url, Constants.IMAGE_QUALITY, Constants.IMAGE_MAX_SIZE,
                    Constants.IMAGE_MAX_SIZE);
            ChatRecord record = ChatRequests.saveLocalChatRecord(channelId,
                    ChatRecord.MSG_TYPE_IMAGE, ChatRecord.TYPE_ME_IMAGE, "",
                    FileUtils.getImageName(fileName), -1, timestamp, "", userRole);
            sendRecord(false, record);
        } else
        {
            ToastUtil.show("图片发送失败，请重新尝试～");
        }
    }

    private void sendVoice(String filePath, int length)
    {
        // A length of 0 or less is rejected before anything is copied. Otherwise the recording is
        // copied as "temp.mp3" under the timestamp, and the timestamp string is passed as the last
        // two record arguments.
        if (length <= 0)
        {
            ToastUtil.show("请重新录音，时长过短");
        } else
        {
            long timestamp = System.currentTimeMillis() * 1000;
            if (FileUtils.copyToChatDir(filePath, timestamp, "temp.mp3", true))
            {
                ChatRecord record = ChatRequests.createLocalChatRecord(channelId,
                        ChatRecord.MSG_TYPE_AUDIO,
                        ChatRecord.TYPE_ME_AUDIO, "", "temp.mp3", length,
                        timestamp, "", userRole, String.valueOf(timestamp),
                        String.valueOf(timestamp));
                sendRecord(false, record);
            } else
            {
                ToastUtil.show("录音发送失败，请重试～");
            }
        }
    }

    private void sendEmojiMessage(String emoji, String id, String url)
    {
        // The emoji's id and url go into the JSON body as blob_id and blob_url and are also passed
        // to the record directly.
        long timestamp = System.currentTimeMillis() * 1000;
        String jSonBody = "";
        try
        {
            JSONObject object = new JSONObject();
            object.put("blob_id", id);
            object.put("blob_url", url);
            jSonBody = object.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        ChatRecord record = ChatRequests.createLocalChatRecord(channelId,
                ChatRecord.MSG_TYPE_EMOJI, ChatRecord.TYPE_ME_EMOJI,
                emoji, id, -1, timestamp, jSonBody, userRole, id, url);
        sendRecord(false, record);
    }

    void sendRecord(boolean isRetry, ChatRecord record)
    {
        // Nothing is shown or queued before the list view exists.
        if (listView != null)
        {
            if (isRetry)
            {
                // A retry is accepted only for a record in LOCAL_STATUS_SENDFAIL; it is switched
                // to SENDING with an immediate row refresh. Any other status just shows a toast
                // and the record is not queued again.
                if (record.local_status == ChatRecord.LOCAL_STATUS_SENDFAIL)
                {
                    updateLocalStatus(record.uuid,
                            ChatRecord.LOCAL_STATUS_SENDING, true);
                } else
                {
                    ToastUtil.show("正在发送～");
                    return;
                }
            } else
            {
                // A new record is added to the map, shown and scrolled into view before it is
                // queued, so the user sees it while it is still sending.
                recordMap.put(record.uuid, record);
                chatAdapter.updateRecords(recordMap, 0);
                listView.setSelection(chatAdapter.getCount() - 1);
            }

            // sorted queue begin
            // owner has the higher priority
            int priority = 0;
            if (!isOwner)
            {
                // Owners queue with priority 0 and others with 10000000; loadLocalRecords applies
                // the same rule when it queues again.
                priority += 10000000;
            }
            SortableRecord sorted = new SortableRecord(channelId, userRole,
                    channelType, record, priority);
            senderTask.enqueue(sorted);
            // sorted queue end
        }
    }

    public void resendRecord(ChatRecord record)
    {
        sendRecord(true, record);
    }

    // ////////////////////// Message Processing

    private class ChatMessageHandler extends Handler
    {
        /**
         * Runs on the worker thread. Messages that arrive after destruction are dropped; since
         * each loader schedules its own next step, this also ends the fetch and poll loops.
         */
        @Override
        public void handleMessage(Message msg)
        {
            if (destroyed)
            {
                return;
            }
            switch (msg.what)
            {
                case WHAT_LOAD_LOCAL:
                    loadLocalRecords();
                    break;
                case WHAT_FETCH_LATEST:
                    fetchLatestRecords();
                    break;
                case WHAT_POLL:
                    pollNewRecords();
                    break;
                case WHAT_LOAD_OLDER:
                    loadOlderRecords();
                    break;
            }
        }
    }

    private class LooperThread extends Thread
    {
        @Override
        public void run()
        {
            // The Looper is prepared on this thread before workHandler is created, then the local
            // load is queued and the thread loops until exit quits the Looper. workHandler is
            // assigned here, not when the thread is started.
            Looper.prepare();
            workHandler = new ChatMessageHandler();
            workHandler.sendEmptyMessage(WHAT_LOAD_LOCAL);
            Looper.loop();
        }
    }

    private void loadLocalRecords()
    {
        long lastSendTimestamp = 0;
        // Worker step 1. If the channel table cannot be created, only MSG_LOAD_FAILED is posted
        // and no fetch or poll is ever scheduled.
        if (ChatRecordDao.getInstance().createTable(channelId))
        {
            ArrayList<ChatRecord> parsedRecords = new ArrayList<ChatRecord>();
            ChatRecordDao.getInstance().getChatRecords(channelId,
                    parsedRecords, 20, 0L);
            for (int i = 0; i < parsedRecords.size(); i++)
            {
                ChatRecord record = parsedRecords.get(i);
                recordMap.put(record.uuid, record);
                // if the item hasn't been sent before , means in chche
                if (record.local_status == ChatRecord.LOCAL_STATUS_SENDING
                        && !senderTask.hasPending(record.uuid))
                {
                    // mark adding to queue
                    int priority = 0;
                    if (!isOwner)
                    {
                        priority += 10000000;
                    }
                    SortableRecord sorted = new SortableRecord(channelId,
                            userRole, channelType, record, priority);
                    senderTask.enqueue(sorted);
                }
            }
            // Example: stored records ending with timestamp 500 give lastTimestamp 500; an empty
            // table leaves 0.
            lastTimestamp = parsedRecords.size() > 0 ? parsedRecords.get(
                    parsedRecords.size() - 1).timestamp : lastSendTimestamp;
            // Iterating a synchronized map needs its lock held, as the send callbacks may change
            // it meanwhile. Code 3 below asks uiHandler to show the loaded records.
            synchronized (recordMap)
            {
                cacheSenders(recordMap.values());
            }
            uiHandler.sendEmptyMessage(3);
            // prepair for chat
            while (!PullScheduler.getInstance().prepareChat(channelId,
                    isTeacher))
            {
                // Checks again each second until prepareChat returns true; this blocks only the
                // worker thread, and the newest page is fetched only afterwards.
                try
                {
                    Thread.sleep(1000);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            workHandler.sendEmptyMessage(WHAT_FETCH_LATEST);
        } else
        {
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }

    /**
     * new messages and notify changes
     */
    private void fetchLatestRecords()
    {
        // get new data
        ChatSession getChatResult = null;
        ArrayList<ChatRecord> parsedRecords = null;
        // The stored notify version, -1 when there is none, is sent with the request, along with
        // the whiteboard's board indexes.
        long notifyVersion = PreferenceStore.getInstance().getLong(ChatRequests.getLastNotifyVersionKey(channelId),
                -1L);
        getChatResult = ChatRequests.fetchChats(channelId, 0L, 20,
                isTeacher, notifyVersion, channelType, whiteboard.getBoardIndexes());
        // Worker step 2, asking for the newest 20 records. On success the board state is applied
        // with toBottom true, any notice goes to onChatEvent and the membership status is kept.
        if (getChatResult != null)
        {
            applyChatPage(getChatResult, true);
            parsedRecords = getChatResult.records;
            if (getChatResult.notice != null)
            {
                onChatEvent(getChatResult.notice);
            }
            courseStatus = getChatResult.membership;
            uiHandler.sendEmptyMessage(MSG_REQUEST_FINISHED);
        }
        if (parsedRecords == null)
        {
            // A failed fetch repeats this step after the foreground interval; a successful one
            // merges the page and then switches to polling.
            workHandler.sendEmptyMessageDelayed(WHAT_FETCH_LATEST,
                    TupoApp.foregroundPollInterval * 1000L);
        } else
        {
            removeLocalDuplicates(parsedRecords);
            cacheSenders(parsedRecords);
            if (parsedRecords.size() > 0)
            {
                long maxTimestamp = parsedRecords.get(0).timestamp;

                int insertIndex = 0;
                // find the first record which compared with last one is
                // bigger
                int firstMatchIndex = -1;
                // Finds the end of the leading run of fetched records no newer than lastTimestamp.
                // Example: lastTimestamp 500 and timestamps 300, 400, 600, 700 give
                // firstMatchIndex 1, so only 600 and 700, from index 2, are stored and put into
                // the map.
                for (int i = 0; i < parsedRecords.size(); i++)
                {
                    if (lastTimestamp >= parsedRecords.get(i).timestamp)
                    {
                        firstMatchIndex = i;
                    } else
                    {
                        break;
                    }
                }

                // if not find record exact match , insert a gap
                // table operation
                if (firstMatchIndex != -1)
                {
                    insertIndex = firstMatchIndex + 1;
                } else
                {
                    // No overlap with what was stored, e.g. lastTimestamp 500 and fetched 600,
                    // 700. A gap record between 500 and the first fetched timestamp, 600, marks
                    // the range not fetched; it is stored, placed first in the list, and the map
                    // is cleared so the view starts again from the gap.
                    ChatRecord gap = ChatRecord.getGapRecord(lastTimestamp,
                            maxTimestamp);
                    ArrayList<ChatRecord> insertGapRecords = new ArrayList<ChatRecord>();
                    insertGapRecords.add(gap);
                    ChatRecordDao.getInstance().insertRecords(channelId,
                            insertGapRecords, 0);
                    parsedRecords.add(0, gap);
                    recordMap.clear();
                }
                ChatRecordDao.getInstance().insertRecords(channelId,
                        parsedRecords, insertIndex);

                // refresh ui
                for (int i = insertIndex; i < parsedRecords.size(); i++)
                {
                    ChatRecord record = parsedRecords.get(i);
                    recordMap.put(record.uuid, record);
                }
            }
            // Code 3 is posted even when the page was empty.
            uiHandler.sendEmptyMessage(3);

            workHandler.sendEmptyMessageDelayed(WHAT_POLL,
                    TupoApp.foregroundPollInterval * 1000L);
        }
    }

    /**
     * poll messages newer than the stored timestamp
     */
    private void pollNewRecords()
    {
        // Worker step 3, repeated. Asks for up to 20 records after the timestamp stored under the
        // channel's timestamp key, 0 when absent, adds them to the map and posts code 4 when there
        // were any.
        long timestamp = PreferenceStore.getInstance().getLong(
                ParamKeys.buildTimestampKey(channelId), 0L);
        ChatSession result = ChatRequests.fetchChats(channelId, timestamp, 20,
                isTeacher,
                PreferenceStore.getInstance().getLong(ChatRequests.getLastNotifyVersionKey(channelId),
                        -1L), channelType, whiteboard.getBoardIndexes());
        ArrayList<ChatRecord> records = null;
        // A null result doubles the next delay while connected: with a 5-second foreground
        // interval, the next poll comes 5,000 ms after a success and 10,000 ms after a failure.
        // Offline, the background interval is used whatever the result.
        int factor = 2;
        if (result != null)
        {
            applyChatPage(result, true);
            factor = 1;
            records = result.records;
            if (result.notice != null)
            {
                onChatEvent(result.notice);
            }
            if (records.size() > 0)
            {
                removeLocalDuplicates(records);
                cacheSenders(records);

                // update ui
                for (int i = 0; i < records.size(); i++)
                {
                    ChatRecord record = records.get(i);
                    recordMap.put(record.uuid, record);
                }
                uiHandler.sendEmptyMessage(4);
            }
        }
        if (NetworkMonitor.getInstance().isConnected())
        {
            workHandler.sendEmptyMessageDelayed(WHAT_POLL,
                    TupoApp.foregroundPollInterval * 1000L * factor);
        } else
        {
            workHandler.sendEmptyMessageDelayed(WHAT_POLL,
                    TupoApp.backgroundPollInterval * 1000L);
        }
    }

    /**
     * Runs on WHAT_LOAD_OLDER. Code 5 is posted when rows were added at the top and code 0 when
     * none were found.
     */
    private void loadOlderRecords()
    {
        ArrayList<ChatRecord> older = new ArrayList<ChatRecord>();
        ChatRecord firstRecord = null;
        // The oldest shown record is the first one, in map order, whose source is not 2. Older
        // history is looked up before it. The map is walked under its lock, as the UI thread
        // adds what the user sends.
        synchronized (recordMap)
        {
            Iterator<ChatRecord> iterator = recordMap.values().iterator();
            while (iterator.hasNext())
            {
                ChatRecord tempRecord = iterator.next();
                if (tempRecord.source != ChatRecord.SOURCE_LOCAL)
                {
                    firstRecord = tempRecord;
                    break;
                }
            }
        }

        if (firstRecord != null)
        {
            // A gap at the top stands for records never fetched, so the network is asked at once.
            // Otherwise the database is read with the negated timestamp, and the network is asked
            // only when that returns nothing or one lone gap.
            if (firstRecord.msg_type == ChatRecord.MSG_TYPE_GAP)
            {
                older = fetchRecordsAround(firstRecord);
            } else
            {
                // check local db for old data
                ChatRecordDao.getInstance().getChatRecords(channelId, older,
                        20, -firstRecord.timestamp);
                if (older.size() == 0)
                {
                    // do loading around.. enclosed firstRecord
                    older = fetchRecordsAround(firstRecord);
                } else if (older.size() == 1
                        && older.get(0).msg_type == ChatRecord.MSG_TYPE_GAP)
                {
                    // first record is gap , then continue the same loading
                    // process
                    older = fetchRecordsAround(older.get(0));
                }
            }
        }
        // older may be null when fetchRecordsAround got no page.
        if (older != null && older.size() > 0)
        {
            cacheSenders(older);
            // The older records are placed ahead of the current ones and the map is rebuilt under
            // its lock, so the insertion order stays oldest first and nothing sent meanwhile is
            // lost.
            synchronized (recordMap)
            {
                older.addAll(recordMap.values());
                recordMap.clear();
                for (int i = 0; i < older.size(); i++)
                {
                    ChatRecord record = older.get(i);
                    recordMap.put(record.uuid, record);
                }
            }
            uiHandler.sendEmptyMessage(5);
        } else
        {
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * fetch chatrecords from started timestamp
     * 
     * @param firstRecord
     * @return the fetched records, or null
     */
    private ArrayList<ChatRecord> fetchRecordsAround(ChatRecord firstRecord)
    {
        ArrayList<ChatRecord> parsedRecords = null;
        try
        {
            // The count is passed negated: 60 records with longHistory, 20 otherwise. For a gap
            // the request starts at the gap's lastChatTimestamp, for any other record at its own
            // timestamp.
            int limit = longHistory ? 60
                    : 20;
            ChatSession getChatResult = null;

            ChatRecord gapRecord = null;
            GapExtra extra = null;
            long timestamp;
            if (firstRecord.msg_type == ChatRecord.MSG_TYPE_GAP)
            {
                extra = (GapExtra) firstRecord
                        .getExtraObject(1000000);
                gapRecord = firstRecord;
                timestamp = extra.lastChatTimestamp;
            } else
            {
                timestamp = firstRecord.timestamp;
            }
            getChatResult = ChatRequests.fetchChats(channelId, timestamp, -limit,
                    isTeacher, -1L, channelType, whiteboard.getBoardIndexes());
            if (getChatResult != null)
            {
                handleChatPage(getChatResult);
                parsedRecords = getChatResult.records;
            }
            // An empty answer means nothing older is available: a gap being filled is deleted from
            // the database and a no-more-records toast is posted.
            if (parsedRecords == null || parsedRecords.size() <= 0)
            {
                if (gapRecord != null)
                {
                    ChatRecordDao.getInstance().deleteRecord(
                            channelId, gapRecord.uuid);
                }
                showToast(AppResources.StringRes.toast_show_nomore_chatrecord);
            } else
            {
                removeLocalDuplicates(parsedRecords);

                if (firstRecord.msg_type == ChatRecord.MSG_TYPE_GAP)
                {
                    // scanned part and all data
                    if (parsedRecords.get(0).timestamp <= extra.firstChatTimestamp)
                    {
                        // delete gap row and the rows enclosed
                        ChatRecordDao.getInstance().deleteRecord(
                                channelId, gapRecord.uuid);
                        recordMap.remove(gapRecord.uuid);
                        // The gap is closed, so its row leaves both the database and the map.
                        // Example: firstChatTimestamp 100 and fetched 90, 100, 110: the first is
                        // at or below 100, recordIndex ends at 1, and only 110 onward is stored,
                        // though all three are returned.
                        int recordIndex = 0;
                        for (int i = 0; i < parsedRecords.size(); i++)
                        {
                            if (parsedRecords.get(i).timestamp <= extra.firstChatTimestamp)
                            {
                                recordIndex = i;
                            } else
                            {
                                break;
                            }
                        }

                        // cut off the records enclosed gap: the last of those is stored already
                        ChatRecordDao.getInstance().insertRecords(
                                channelId, parsedRecords, recordIndex + 1);
                        return parsedRecords;
                    }
                    // insert parsed records from database first row
                    ChatRecordDao.getInstance().insertRecords(channelId,
                            parsedRecords, 0);

                    // update current gap
                    gapRecord.timestamp = (parsedRecords.get(0).timestamp - 1);
                    // Part of the gap is still missing. It moves to just before the oldest fetched
                    // record, e.g. from first fetched 500 to 499, and its stored range now runs
                    // from firstChatTimestamp to 500.
                    gapRecord.extra_info = ChatRecord
                            .getGapExtraInfo(extra.firstChatTimestamp,
                                    parsedRecords.get(0).timestamp);
                    // the record keeps its parsed extra, so the next pull reads it from there
                    extra.lastChatTimestamp = parsedRecords.get(0).timestamp;
                    ChatRecordDao.getInstance().updateRecordExtra(
                            channelId, gapRecord);
                    // Removed from the map and placed first in the returned list, so the merge in
                    // loadOlderRecords puts it above the new rows.
                    recordMap.remove(gapRecord.uuid);

                    parsedRecords.add(0, gapRecord);
                } else
                {
                    ChatRecordDao.getInstance().insertRecords(channelId,
                            parsedRecords, 0);
                }
                return parsedRecords;
            }
        } catch (Exception e)
        {
            // Any exception shows a fetch-failed toast and returns what was parsed so far,
            // possibly null.
            e.printStackTrace();
            showToast(AppResources.StringRes.toast_show_get_chatrecord_fail);
        }
        return parsedRecords;
    }

    /**
     * cache last sender info
     * 
     * @param chatRecords
     */
    private void cacheSenders(Collection<ChatRecord> chatRecords)
    {
        // Keeps, for each send_id, the timestamp and photo of that sender's newest record.
        // Example: stored (300, a); a record at 250 is ignored, one at 400 replaces it with its
        // own photo, and an equal timestamp keeps the stored entry.
        Iterator<ChatRecord> iterator = chatRecords.iterator();
        ChatRecord element;
        while (iterator.hasNext())
        {
            element = iterator.next();
            int userId = element.send_id;
            String photo = element.photo;
            long localTimestamp = element.timestamp;
            if (LAST_SENDER_INFO.containsKey(userId))
            {
                long storedTimestamp = LAST_SENDER_INFO.get(userId).first;
                if (localTimestamp > storedTimestamp)
                {
                    LAST_SENDER_INFO.put(userId, new Pair<Long, String>(
                            localTimestamp, photo));
                }
            } else
            {
                LAST_SENDER_INFO.put(userId, new Pair<Long, String>(
                        localTimestamp, photo));
            }
        }
    }

    /**
     * remove local duplicate parsedRecords
     * 
     * @param parsedRecords
     */
    private void removeLocalDuplicates(ArrayList<ChatRecord> parsedRecords)
    {
        for (ChatRecord record : parsedRecords)
        {
            // Only records marked SOURCE_LOCAL_REMOTE are matched. A map entry with the same uuid
            // is dropped, and the caller's later put takes the record's place from the new page
            // instead of its old position.
            if (record.source == ChatRecord.SOURCE_LOCAL_REMOTE)
            {
                ChatRecord result = recordMap.get(record.uuid);
                if (result != null)
                {
                    recordMap.remove(record.uuid);
                }
            }
        }
    }

    // /////////////////course arrange

    @Override
    public void onSuccess(NetworkEvent event)
    {
        super.onSuccess(event);
        // Only response code 0 is handled. requestId is the first ApiRequest argument: 0 course
        // list, 1 start and 2 end, as sent by the request methods below; 7 and 8 are handled too,
        // and 3 has no case.
        if (event.response.code == 0)
        {
            switch (event.requestId)
            {
                case 0:
                    try
                    {
                        JSONObject jSONObject = new JSONObject(
                                event.response.body);
                        JSONObject detail = jSONObject
                                .getJSONObject("detail");
                        ArrayList<Course> courses = ApiJsonParser
                                .parseCourseList(detail);
                        // An empty or missing list shows a toast instead of the dialog.
                        if (courses != null && courses.size() != 0)
                        {
                            confirmDialog = DialogHelper.getInstance().showCourseListDialog(ChatBaseActivity.this,
                                    rootView, courses,
                                    itemClickListener);
                        } else
                        {
                            ToastUtil.show("课都上完啦，赶快去新建课表吧～");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try
                    {
                        JSONObject object = new JSONObject(
                                event.response.body);
                        object = object.getJSONObject("detail");
                        int status = object
                                .getInt("status");

                        // Status 0 or 1 lets the course start: onCourseCommand gets the returned
                        // course_id with -1 and 0. Any other status only shows a toast.
                        switch (status)
                        {
                            case 0:
                            case 1:
                                onCourseCommand(
                                        object.getInt("course_id"),
                                        -1, 0);
                                break;
                            default:
                                ToastUtil.show("暂时不能开始。。。");
                                break;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    onCourseEnded();
                    break;
                case 8:
                    // Leaving the channel: the cached detail for this channel and the current user
                    // is overwritten with an empty string, the channel is updated, three
                    // broadcasts go out with the last carrying channel_id, and the screen exits.
                    String cacheKey = FileUtils.buildKey("xuetuan_detail" + channelId,
                            new int[] { TupoApp.account.userId });
                    CacheManager.getInstance().save(cacheKey, "");

                    DensityUtil.updateChannel(true, channelId);
                    // send msg intent to fresh contacts
                    TupoApp.broadcastManager.sendBroadcast(new Intent("contact.changed"));
                    TupoApp.broadcastManager.sendBroadcast(new Intent("msg.changed"));
                    Intent i = new Intent("xuetuan.quit");
                    i.putExtra("channel_id", channelId);
                    TupoApp.broadcastManager.sendBroadcast(i);
                    exit();
                    break;
                case 7:
                    PreferenceStore.getInstance().putBoolean(
                            "need_refresh_collections", true);// to mark whether to refresh
                    ToastUtil.showSuccess(AppResources.StringRes.toast_center_tip_cang_ok);

                    break;
            }
        }
    }

    @Override
    public void onFailure(int action, int errorCode, String errorMsg,
            NetworkEvent api)
    {
        super.onFailure(action, errorCode, errorMsg, api);
        // Only actions 0, 1 and 2 get a toast; other failures are left to the superclass.
        switch (action)
        {
            case 0:
                ToastUtil.show("请求课程数据失败，请重试");
                break;
            case 1:
                ToastUtil.show("上课失败，请重新开始");
                break;
            case 2:
                ToastUtil.show("结束课程失败，请重试");
                break;
        }
    }

    /**
     * request course list
     */
    public void requestCourseList()
    {
        // Request id 0 routes the answer to case 0 of onSuccess and onFailure.
        new ApiRequest(0, ApiUrls.COURSE_LIST, 2,
                this).send("channel_id", channelId);
    }

    /**
     * request start course
     * 
     * @param courseId
     */
    protected void requestStartCourse(int courseId)
    {
        // Request id 1 leads to the status check in onSuccess case 1.
        new ApiRequest(1, ApiUrls.COURSE_START, 2,
                this).send("course_id",
                String.valueOf(courseId), "channel_id", channelId);
    }

    public void showEndCourseDialog()
    {
        // The confirmation goes to EndCourseConfirmListener; no listener is set for the other
        // button.
        confirmDialog = DialogHelper.getInstance().showConfirmDialog(this, null,
                "您确定结束上课吗？", null, null,
                new EndCourseConfirmListener(this),
                null);
    }

    protected void requestEndCourse(int courseId)
    {
        // Request id 2; success calls onCourseEnded.
        new ApiRequest(2, ApiUrls.COURSE_END, 2,
                this).send("course_id",
                String.valueOf(courseId));
    }

    @Override
    protected void sendCoursePicture(String picUrl)
    {
        // Course id 0 is treated as no course, and only a toast is shown.
        if (whiteboard.getCourseId() != 0)
        {
            new ApiRequest(3, ApiUrls.COURSE_PICTURE, 2,
                    ChatBaseActivity.this).send(
                    "course_id", String.valueOf(whiteboard.getCourseId()),
                    "pic_url", picUrl);
        } else
        {
            ToastUtil.show("课程id异常");
        }
    }

    // //////////////// client api process block

    private void handleChatPage(ChatSession chatResponse)
    {
        // Older pages pass toBottom false, so board items arrive with "lastest" false.
        applyChatPage(chatResponse, false);
    }

    protected void applyChatPage(ChatSession chatResponse, boolean toBottom)
    {
        // Runs on the worker thread, so every result goes to uiHandler as a message, and only
        // teachers act on it. With board status 1: an inactive whiteboard gets MSG_COURSE_COMMAND
        // with board and course ids, an enabled board sends its items with MSG_SET_BOARDS, and
        // MSG_COURSE_STATUS always follows. Otherwise an active whiteboard gets MSG_COURSE_ENDED.
        if (isTeacher)
        {
            if (chatResponse.board != null
                    && chatResponse.board.status == 1)
            {
                if (!canAddToWhiteboard)
                {
                    Message msg1 = uiHandler.obtainMessage(MSG_COURSE_COMMAND);
                    msg1.arg1 = chatResponse.board.boardId;
                    msg1.obj = chatResponse.board.courseId;
                    uiHandler.sendMessage(msg1);
                }
                if (chatResponse.board.enabled)
                {
                    Message msg1 = uiHandler.obtainMessage(MSG_SET_BOARDS);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("lastest", toBottom);
                    bundle.putSerializable("course", chatResponse.board.items);
                    msg1.setData(bundle);
                    uiHandler.sendMessage(msg1);
                }
                Message msg1 = uiHandler.obtainMessage(MSG_COURSE_STATUS);
                msg1.arg1 = chatResponse.board.courseId;
                uiHandler.sendMessage(msg1);
            } else
            {
                if (canAddToWhiteboard)
                {
                    uiHandler.sendEmptyMessage(MSG_COURSE_ENDED);
                }
            }
        }
    }

    // /////////////// chatbase control
    @Override
    public void onMaxDurationReached(String recordPath, int length)
    {
        ToastUtil.show("已经达到最大的录制时间");
        // The recording made up to the limit is still sent after the toast.
        sendVoice(recordPath, length);
    }

    @Override
    public void onRecordFinished(String recordPath, int length)
    {
        sendVoice(recordPath, length);
    }

    @Override
    public void onRecordError()
    {
        ToastUtil.show("录音失败，请重试");
        // After the error toast, the input view's record state is reset.
        inputView.resetRecordState();
    }

    @Override
    public void onRecordStart()
    {
        recordView.startRecording();
    }
    

    @Override
    public void onRecordStop()
    {
        // Stops only while a recording is running, so a second stop call does nothing.
        if(recordView.isRecording()){
            recordView.stopRecording();
        }
    }

    @Override
    public void onRecordCancelChanged(boolean on) {
        recordView.setCancelState(on);
    }

    @Override
    public void onRecordCancel()
    {
        recordView.cancelRecording();
    }

    @Override
    public boolean isRecording()
    {
        return recordView.isRecording();
    }

    @Override
    public void onStartActivity(Intent intent)
    {
        startActivity(intent);
    }

    @Override
    public void onStartActivityForResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSendText(String body, String qid)
    {
        // The mentions are read before the clear below, so they apply to this message only.
        buildTextMessage(body, qid);
        // empty mention list
        mentionIds.clear();
    }

    @Override
    public void onNotifyStudent(String userId)
    {
        ChatRequests.sendNotifyStudent(uiHandler, userId, userRole);
    }

    @Override
    public void onSendEmoji(String emoji, String id, String url)
    {
        // Logged-out users are sent to the login screen instead of sending.
        if (TupoApp.account.isLoggedIn())
        {
            sendEmojiMessage(emoji, id, url);
        } else
        {
            startActivity(IntentUtil.getLoginIntent(ChatBaseActivity.this, true,
                    "ChatBaseActivity-onSendEmoji"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction()==KeyEvent.ACTION_DOWN)
        {
            // A delete key press while the text field has focus goes to the input view and is
            // consumed; other keys take the normal path.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
            {
                if (inputView.editText.isFocused())
                {
                    inputView.onDeleteKey();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A field initialiser runs when the object is built, so the receiver exists when onCreate
     * registers it.
     */
    private BroadcastReceiver emotionReceiver = new EmotionAddReceiver(this);

    /**
     * onSuccess calls this with the course id, -1 and 0 when a start is accepted.
     */
    abstract protected void onCourseCommand(int commandType, int scheduleId,
            int state);

    /**
     * Receives the notice carried by each fetched newest or polled page, on the worker thread.
     */
    abstract protected void onChatEvent(ChannelNotice notice);

    abstract protected void onCourseStatusChanged(int courseId);

    abstract protected void onCourseStarted();

    abstract protected void onCourseEnded();
    
    /**
     * Called with isNew false from onCreate and true from onNewIntent, before the send queue is
     * taken.
     */
    abstract protected void onIntentReceived(boolean isNew, Intent intent);
    

    protected void addPlugin(ChatPlugin plugin)
    {
        // The list is created on the first add; initPlugins expects at least one add to have
        // happened.
        if (plugins == null)
            plugins = new ArrayList<ChatPlugin>();
        plugins.add(plugin);
    }

    protected void initPlugins()
    {
        // Each plugin is given the current whiteboard flag and course state.
        for (int i = 0; i < plugins.size(); i++)
            plugins.get(i).onStateChanged(canAddToWhiteboard, courseState);
    }

    protected void initListView()
    {
        pullRefreshList = (PullToRefreshListView) findViewById(AppResources.Id.chat_list);
        pullRefreshList.getRefreshableView().setOnTouchListener(new CollapseInputListener(this));
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.getRefreshableView()
                .setSelector(new ColorDrawable(0));
        pullRefreshList.setOnRefreshListener(new PullDownRefreshListener(this));
        // LinkedHashMap keeps insertion order, which is the display order; the synchronized
        // wrapper serves the worker thread, the send callbacks and the UI thread, and iterating
        // still needs a block locked on the map.
        recordMap = Collections
                .synchronizedMap(new LinkedHashMap<String, ChatRecord>());
        chatAdapter = new ChatMessageAdapter(this, chatType, this);
        pullRefreshList.setAdapter(chatAdapter);

        listView = pullRefreshList.getRefreshableView();
        listView.setSelected(true);
        pullRefreshList.setOnScrollListener(this);
        pullRefreshList.setOnLastItemVisibleListener(new HideNewMessageHintListener(
                this));
    }

    /**
     * Shows all records in memory again.
     */
    void reloadRecords()
    {
        chatAdapter.updateRecords(recordMap, 0);
    }

    /**
     * hook, after a send result was shown
     */
    protected void onRequestFinished()
    {
    }

    @Override
    public String getChatId()
    {
        return channelId;
    }

    /**
     * hook
     * 
     * @param msg
     */
    protected void onExtraMessage(Message msg)
    {
    };

    /**
     * hook , sub class can override here to specific process
     * 
     * @param msg
     */
    protected void onMessageDispatch(Message msg)
    {
    }

    @Override
    public void restart()
    {
        // Exits and starts the same intent again, so a fresh instance loads everything anew.
        super.restart();
        exit();
        startActivity(getIntent());
    }

    @Override
    public void onRecordResend(ChatRecord record)
    {
        // Only records in LOCAL_STATUS_SENDFAIL are resent; other statuses are ignored.
        switch (record.local_status)
        {
            case ChatRecord.LOCAL_STATUS_SENDFAIL:
                resendRecord(record);
                break;
        }
    }

    @Override
    public void onAvatarLongClick(String name, int userId)
    {
        // Posted as MSG_MENTION with the name in obj and the user id in arg1, so uiHandler builds
        // the mention.
        Message mentionMsg = uiHandler.obtainMessage(MSG_MENTION);
        mentionMsg.obj = name;
        mentionMsg.arg1 = userId;
        uiHandler.sendMessage(mentionMsg);
    }

    @Override
    protected void refreshItem(int position)
    {
        if (listView != null && chatAdapter != null)
        {
            // -1 means the record has no row yet.
            if (position == -1)
            {
                return;
            }
            int visiblePosFirst = listView.getFirstVisiblePosition();
            int visiblePosLast = listView.getLastVisiblePosition();

            // The record position is one less than its list view position. Example: position 4
            // with visible rows 3 to 8 checks 5 in range and rebinds child 4 - 3 + 1 = 2.
            if (position + 1 >= visiblePosFirst && position + 1 <= visiblePosLast)
            {
                View view = listView.getChildAt(position - visiblePosFirst + 1);
                chatAdapter.bindView(view, position);
            }
        }
    }

}
