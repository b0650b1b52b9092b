/*
 * Wraps the chat HTTP API: fetching message pages, uploading files, sending text, emoji, media and
 * forwarded messages, and notifying students. Fetches go through fetchAndCacheChats, which picks a
 * POST list request or a GET pull request. It parses the reply in parseChatResponse, then saves
 * the newest timestamp and sometimes the records locally. Sending starts with
 * createLocalChatRecord storing an own message as locally sending, and parseChatResponse replaces
 * a local row whose uuid matches a fetched own message. Uploads go to Aliyun unless forced to the
 * server or within five minutes of an Aliyun exception, which is tracked in static fields, and
 * they fall back to the server.
 */
package com.ixraren.jixue.chat;

import android.os.Handler;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ChatSession;
import com.ixraren.jixue.bean.ChannelNotice;
import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.bean.MembershipStatus;
import com.ixraren.jixue.bean.Notice;
import com.ixraren.jixue.bean.OssToken;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.ApiModels.ApiResult;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.xuetuan.AppResources;
import com.ixraren.xuetuan.upload.AliyunUploader;
import com.ixraren.xuetuan.log.Logger;
import com.baseapp.core.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天接口
 *
 */
public class ChatRequests {

    /**
     * Outcome of one upload. The four-argument constructor fills the success fields and the
     * two-argument one only a failure message, so fileId, fileUrl and fileName stay null on
     * failure.
     */
    public static class UploadResult {
        private static final long serialVersionUID = 1634173222468239267L;
        public static final int STATUS_OK = 1;
        public static final int STATUS_FAILED = 2;

        public UploadResult(int status, String fileId, String fileUrl, String fileName) {
            this.status = status;
            this.fileId = fileId;
            this.fileUrl = fileUrl;
            this.fileName = fileName;
        }

        public UploadResult(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public int status;
        public String fileId;
        public String fileUrl;
        public String fileName;
        public String message;
    }

    /**
     * When true, both uploadAndSend methods skip Aliyun and upload straight to the server.
     */
    private static boolean forceServerUpload = false;
    /**
     * Time of the last exception from an Aliyun upload. It starts at 0, so shouldTryAliyun holds
     * from the start.
     */
    private static long lastAliyunFailureTime = 0;
    /**
     * 300,000 ms, the five minutes during which Aliyun is skipped after a failure.
     */
    private static final long FAILOVER_WINDOW_MS = 5 * 60 * 1000;

    /**
     * Loads a page using the board filter; nr is fixed at 0, so it is never sent.
     */
    public static ChatSession fetchChats(String pid, long fromTime, int count, boolean loadAll, long lnver, int source, String boardIndex) {
        return fetchAndCacheChats(pid, fromTime, count, loadAll, 0, lnver, source, boardIndex, false);
    }

    /**
     * Like fetchChats but without a board filter and with the caller's nr.
     */
    public static ChatSession pullChats(String pid, long startTime, final int limit, boolean loadAll, int nr, long lnver, int source) {
        return fetchAndCacheChats(pid, startTime, limit, loadAll, nr, lnver, source, "", false);
    }

    /**
     * Same as pullChats but with usePull set. On the loadAll path this forces the plain list URL.
     * On either path only the timestamp is saved and records are not written to the database.
     */
    public static ChatSession pullChatsForced(String pid, long startTime, final int limit, boolean loadAll, int nr, long lnver, int source) {
        return fetchAndCacheChats(pid, startTime, limit, loadAll, nr, lnver, source, "", true);
    }

    /**
     * Returns null on any exception or on a non-200 reply. After a non-empty result, what is saved
     * depends on the request. An initial or forced load (usePull, or startTime 0) saves only
     * endTime under the channel's timestamp key. A forward page (limit > 0) inserts the records
     * and also saves endTime when it is nonzero. A backward page (limit <= 0) saves nothing.
     */
    private static ChatSession fetchAndCacheChats(String pid, long startTime, final int limit, boolean loadAll, int nr, long lnver, int source, String boardIndex, boolean usePull) {
        ChatSession session;
        try {
            if (loadAll) {
                session = requestChatsFromServer(pid, startTime, limit, nr, lnver, source, boardIndex, usePull);
            } else {
                session = requestPullChats(pid, startTime, limit, nr, source);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (session == null) return null;
        // An empty page leaves the stored timestamp and the stored records untouched.
        if (session.records != null && session.records.size() > 0) {
            if (usePull || startTime == 0) {
                // endTime 0 means neither the server nor any record gave a timestamp, so the
                // previously stored one is kept.
                if (session.endTime != 0) {
                    PreferenceStore.getInstance().putLong(ParamKeys.buildTimestampKey(pid), session.endTime);
                }
            } else if (limit > 0 && session.endTime != 0) {
                PreferenceStore.getInstance().putLong(ParamKeys.buildTimestampKey(pid), session.endTime);
                ChatRecordDao.getInstance().insertRecords(pid, session.records, 0);
            } else if (limit > 0) {
                ChatRecordDao.getInstance().insertRecords(pid, session.records, 0);
            }
        }
        return session;
    }

    /**
     * The sign of limit chooses the direction, and only its absolute value is sent as n. Example:
     * startTime 5000 with limit -20 posts to CHAT_LIST_BEFORE with n=20 and t=5000, while limit 20
     * posts to CHAT_LIST_AFTER. With usePull, startTime 0 or limit 0, the plain list URL is used
     * and no t is sent.
     */
    private static ChatSession requestChatsFromServer(String pid, long startTime, final int limit, int nr, long lnver, int source, String boardIndex, boolean usePull) throws Exception {
        String url = ApiUrls.CHAT_LIST;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("cid", pid);
        headers.put("n", String.valueOf(Math.abs(limit)));
        headers.put("lnver", String.valueOf(lnver));
        headers.put("channel_type", String.valueOf(source));
        if (!TextUtils.isEmpty(boardIndex)) headers.put("board_indexes", boardIndex);
        // nr is sent only when it equals 1; any other value is left out.
        if (nr == 1) headers.put("nr", String.valueOf(nr));

        if (usePull || startTime == 0) {
            url = ApiUrls.CHAT_LIST;
        } else {
            if (limit > 0) {
                url = ApiUrls.CHAT_LIST_AFTER;
                headers.put("t", String.valueOf(startTime));
            } else if (limit < 0) {
                url = ApiUrls.CHAT_LIST_BEFORE;
                headers.put("t", String.valueOf(startTime));
            }
        }

        HttpResult hr = HttpClient.getInstance().post(url, headers);

        return parseChatResponse(pid, hr);
    }

    /**
     * Unlike the list request, this uses GET, always sends t, and sends limit as given, sign
     * included.
     */
    private static ChatSession requestPullChats(String pid, long startTime, final int limit, int nr, int source) throws Exception {
        String url = ApiUrls.CHAT_PULL;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("cid", pid);
        headers.put("action", "pull");
        headers.put("n", String.valueOf(limit));
        headers.put("t", String.valueOf(startTime));
        headers.put("channel_type", String.valueOf(source));
        if (nr == 1) headers.put("nr", String.valueOf(nr));

        HttpResult hr = HttpClient.getInstance().get(url, headers);

        return parseChatResponse(pid, hr);
    }

    /**
     * Throws JSONException when detail or a required record field (from, photo, uid, sender_id,
     * sender_name) is missing, and the caller turns that into null. Optional fields get defaults:
     * sender type 3, message type 1, channel role 5, and a thumbnail that falls back to blob_url.
     */
    private static ChatSession parseChatResponse(String cid, HttpResult hr) throws Exception {
        if (hr.statusCode != 200) {
            return null;
        }

        JSONObject json = new JSONObject(hr.resultString);
        JSONObject detail = json.getJSONObject("detail");

        // Absent poll intervals default to the current values. The app settings therefore change,
        // and are persisted, only when the server sends different numbers.
        int fgiServer = detail.optInt("foreground_poll_interval", TupoApp.foregroundPollInterval);
        int bgiServer = detail.optInt("background_poll_interval", TupoApp.backgroundPollInterval);
        if (fgiServer != TupoApp.foregroundPollInterval || bgiServer != TupoApp.backgroundPollInterval) {
            TupoApp.foregroundPollInterval = fgiServer;
            TupoApp.backgroundPollInterval = bgiServer;
            PreferenceStore.getInstance().putInt("chat_foreground_poll_interval", TupoApp.foregroundPollInterval);
            PreferenceStore.getInstance().putInt("chat_background_poll_interval", TupoApp.backgroundPollInterval);
        }

        ChatSession rvo = new ChatSession();

        JSONArray records = detail.optJSONArray("chats");
        rvo.records = new ArrayList<ChatRecord>();
        if (records != null) {
            for (int i = 0; i < records.length(); ++i) {
                JSONObject jo = records.getJSONObject(i);
                ChatRecord cr = new ChatRecord();

                cr.uuid = jo.optString("uuid", "");
                cr.from = jo.getString("from");
                cr.photo = jo.getString("photo");
                cr.uid = jo.getInt("uid");

                cr.send_id = jo.getInt("sender_id");
                cr.sender_user_type = jo.optInt("sender_user_type", 3);

                cr.sender_name = jo.getString("sender_name");
                cr.msg_type = jo.optInt("type", 1);

                // Received messages start as unheard audio; the user's own messages are marked
                // read just below.
                cr.audio_stutas = ChatRecord.AUDIO_UNREAD;
                cr.item_type = ChatRecord.getItemType(cr.msg_type, cr.from);

                boolean myRecord = false;
                if (cr.from.equals(ChatRecord.FROM_ME)) {
                    myRecord = true;
                    cr.audio_stutas = ChatRecord.AUDIO_READED;
                } else if (cr.from.equals(ChatRecord.FROM_OTHERS)) {
                    // do nothing
                } else if (cr.from.equals(ChatRecord.FROM_SYSTEM)) {
                }

                cr.text = jo.optString("text", "");
                cr.blob_id = jo.optString("blob_id", "");
                cr.blob_url = jo.optString("blob_url", "");
                cr.blob_size = jo.optInt("blob_size", 0);
                cr.blob_thumbnail_url = jo.optString("blob_thumbnail_url", cr.blob_url);
                cr.blob_name = jo.optString("blob_name", "");
                cr.timestamp = jo.optLong("timestamp", 0);
                cr.audio_length = jo.optInt("audio_length", 0);
                // Everything parsed here counts as received from the server and already sent, with
                // no local time (-1).
                cr.source = ChatRecord.SOURCE_REMOTE;
                cr.local_timestamp = -1;
                cr.local_status = ChatRecord.LOCAL_STATUS_SENDOK;
                cr.not_show_timestamp = jo.optInt("not_show_timestamp", 0);
                cr.channel_role = jo.optInt("channel_role", 5);
                cr.extra_info = jo.optString("extra_info", "");

                if (myRecord) {

                    // Own messages are looked up by uuid in the local store, so that a copy saved
                    // with SOURCE_LOCAL, as createLocalChatRecord does, can be swapped for the
                    // server version.
                    ChatRecord lcr = ChatRecordDao.getInstance().getRecordByUuid(cid, cr.uuid);

                    // a locally stored copy of a sent message is replaced by the server one
                    if (lcr != null && lcr.source == ChatRecord.SOURCE_LOCAL) {

                        ChatRecordDao.getInstance().deleteRecord(cid, cr.uuid);

                        // The merged source and the copied local_timestamp keep the time the
                        // message was composed on this device after the local row is deleted.
                        cr.source = ChatRecord.SOURCE_LOCAL_REMOTE;
                        cr.local_timestamp = lcr.local_timestamp;
                    }
                }
                rvo.records.add(cr);
            }
        }

        int lc = rvo.records.size();
        // The bounds fall back to the last and first parsed record. Example: with no server
        // timestamps and records at 100, 200, 300, startTime is 100 and endTime is 300. With no
        // records, both are 0.
        rvo.endTime = detail.optLong("last_chat_timestamp", lc > 0 ? rvo.records.get(lc - 1).timestamp : 0);
        rvo.startTime = detail.optLong("first_chat_timestamp", lc > 0 ? rvo.records.get(0).timestamp : 0);

        JSONObject notifyMsgs = detail.optJSONObject("notify_msgs");
        if (notifyMsgs != null) {
            // Only the array under key "501" is read, and only its first entry. A notice is built
            // only when that entry has notice_index, and its other five fields are then required.
            JSONArray notifyMsgBoards = notifyMsgs.optJSONArray(String.valueOf(501));
            if (notifyMsgBoards != null && notifyMsgBoards.length() > 0) {
                JSONObject obj = notifyMsgBoards.getJSONObject(0);
                if (obj.has("notice_index")) {
                    rvo.notice = new ChannelNotice();
                    rvo.notice.channelId = obj.getString("channel_id");
                    rvo.notice.fromId = obj.getInt("from_id");
                    rvo.notice.noticeIndex = obj.getInt("notice_index");
                    rvo.notice.text = obj.getString("text");
                    rvo.notice.notifyType = obj.getInt("notify_type");
                    rvo.notice.timestamp = obj.getLong("timestamp");
                }
            }
            // optLong gives 0 when the key is absent, and 0 is not stored, so the previous version
            // under getLastNotifyVersionKey is kept.
            long lastNotifyVersion = notifyMsgs.optLong("last_notify_version");
            if (lastNotifyVersion != 0) {
                PreferenceStore.getInstance().putLong(getLastNotifyVersionKey(cid), lastNotifyVersion);
            }
        }

        JSONObject coursePlan = detail.optJSONObject("course");
        // status comes from total_number, or 0 when absent, whether or not a course is present.
        rvo.status = detail.optInt("total_number");
        // An absent or empty course object leaves board null.
        if (coursePlan != null && coursePlan.length() > 0) {
            rvo.board = new BoardConfig();
            rvo.board.boardId = coursePlan.optInt("total_discrimination_like");
            rvo.board.courseId = coursePlan.getInt("course_id");
            rvo.board.status = coursePlan.getInt("status");
            rvo.board.enabled = coursePlan.optBoolean("bc", false);

            // Board items are read only when bc is true, and in that case a boards array is
            // required.
            if (rvo.board.enabled) {
                rvo.board.items = new ArrayList<BoardConfig.BoardItem>();
                JSONArray boards = coursePlan.getJSONArray("boards");
                for (int i = 0; i < boards.length(); ++i) {
                    JSONObject board = boards.getJSONObject(i);
                    BoardConfig.BoardItem bi = new BoardConfig.BoardItem();
                    bi.board_index = board.getInt("board_index");
                    bi.seq_num = board.getInt("seq_num");
                    bi.bg_img = board.getString("bg_img");
                    rvo.board.items.add(bi);
                }
            }
        }

        JSONArray courseTable = detail.optJSONArray("course_table");
        if (courseTable != null) {
            rvo.courseTable = new ArrayList<Notice>();
            for (int i = 0; i < courseTable.length(); ++i) {
                JSONObject lesson = courseTable.getJSONObject(i);
                // Only index 0 may be an empty object. An empty object anywhere else goes to the
                // else branch, where getJSONArray for speakers throws and the whole response
                // fails.
                if (i == 0 && lesson.length() == 0) {
                    // zero index, padding
                    rvo.courseTable.add(null);
                } else {
                    Notice s = new Notice();
                    s.title = lesson.optString("title", "");
                    // A missing start time becomes -1, as does a missing speaker user id below.
                    s.timestamp = lesson.optLong("start_timestamp_plan", -1);
                    s.speakers = new ArrayList<Notice.NoticeItem>();

                    JSONArray plist = lesson.getJSONArray("speakers");
                    for (int j = 0; j < plist.length(); ++j) {
                        JSONObject po = plist.getJSONObject(j);

                        Notice.NoticeItem p = new Notice.NoticeItem();
                        p.photo = po.optString("photo", "");
                        p.school = po.optString("school", "");
                        p.name = po.optString("name", "");
                        p.userId = po.optInt("user_id", -1);

                        s.speakers.add(p);
                    }
                    rvo.courseTable.add(s);
                }
            }
        }

        JSONObject membership = detail.optJSONObject("userinfo");
        // membership stays null when userinfo is absent.
        if (membership != null) rvo.membership = MembershipStatus.fromJson(membership);

        return rvo;
    }

    /**
     * The key joins the channel id, the current user's id and a fixed suffix with no separator, so
     * the stored version is kept per channel and per user. Example: pid "12" and userId 34 give
     * "1234last_notify_version".
     */
    public static String getLastNotifyVersionKey(String pid) {
        return new StringBuilder().append(pid).append(TupoApp.account.userId).append("last_notify_version").toString();
    }

    /**
     * Returns at once. The request runs on a new NotifyStudentThread, which later posts a toast
     * message to target.
     */
    public static void sendNotifyStudent(Handler target, String type, int pid) {
        new NotifyStudentThread(pid, type, target).start();
    }

    /**
     * status is 3 when sent and 2 when failed. errorCode is CODE_SUCCESS, or CODE_MESSAGE_ERROR
     * with the text in errorMessage, or a string resource id set by makeErrorResult.
     */
    public static class SendResult {
        public static final int CODE_SUCCESS = -1;
        public static final int CODE_MESSAGE_ERROR = -2;
        public String localPath;
        public String fileName;
        public String remoteUrl;
        public int status;
        public int errorCode;
        public String errorMessage;
        public String messageUuid;
    }

    /**
     * Uploads the file given by remoteUrl, then sends it as message type 2. Aliyun is used only
     * when the server is not forced, five minutes have passed since the last Aliyun exception, and
     * the cached oss_token is absent or valid. Otherwise the server upload is used.
     */
    public static SendResult uploadAndSendFile(String url, String pid, String postId, String localPath, String remoteUrl, long local_timestamp) {
        OssToken ossToken = (OssToken) CacheManager.getInstance().get("oss_token");
        boolean useAliyun = ossToken == null ? true : ossToken.valid;

        return sendUploadedFile(url, pid, postId, 0, local_timestamp, forceServerUpload ? uploadToServer(remoteUrl) : (shouldTryAliyun() && useAliyun) ? uploadToAliyun(remoteUrl) : uploadToServer(remoteUrl), 2);
    }

    /**
     * Picks the upload target the same way as uploadAndSendFile, uploads localPath and sends it as
     * type 3 with audioLength.
     */
    public static SendResult uploadAndSendAudio(String url, String pid, String postId, int audioLength, String localPath, long local_timestamp) {
        OssToken ossToken = (OssToken) CacheManager.getInstance().get("oss_token");
        boolean useAliyun = ossToken == null ? true : ossToken.valid;
        return sendUploadedFile(url, pid, postId, audioLength, local_timestamp, forceServerUpload ? uploadToServer(localPath) : (shouldTryAliyun() && useAliyun) ? uploadToAliyun(localPath) : uploadToServer(localPath), 3);
    }

    /**
     * Example: after a failure at time T this is false until more than 300,000 ms have passed,
     * then true again. The comparison is strict, so exactly 300,000 ms still gives false.
     */
    public static boolean shouldTryAliyun() {
        return System.currentTimeMillis() - lastAliyunFailureTime > FAILOVER_WINDOW_MS;
    }

    /**
     * A failed upload returns its own message, and no send request is made.
     */
    private static SendResult sendUploadedFile(String url, String pid, String postId, int audioLength, long local_timestamp, UploadResult result, int messageType) {
        if (result.status != UploadResult.STATUS_OK) return makeErrorResultWithText(pid, local_timestamp, result.message);

        ApiResult res = sendMediaMessage(url, pid, postId, result.fileUrl, result.fileId, result.fileName, messageType, audioLength, local_timestamp);
        return buildUploadResult(pid, local_timestamp, result, res);
    }

    /**
     * A null ApiResult, which sendMediaMessage returns on any exception, gives the fixed failure
     * text, as does a reply without message_uuid. A nonzero code gives the server's text instead.
     */
    private static SendResult buildUploadResult(String pid, long local_timestamp, UploadResult result, ApiResult res) {
        SendResult rvo;
        if (res == null) {
            rvo = makeErrorResultWithText(pid, local_timestamp, "\u53d1\u9001\u5931\u8d25");
        } else if (res.code != 0) {
            Logger.log("send_upload_result_to_server_err:" + res.code);
            rvo = makeErrorResultWithText(pid, local_timestamp, res.text);
        } else {
            try {
                JSONObject json = new JSONObject(res.rawJson);
                JSONObject detail = json.getJSONObject("detail");
                String messageUuid = detail.getString("message_uuid");
                // On success, the cached file is renamed from its local-timestamp path to its
                // remote-URL path.
                rvo = makeRenamedSentResult(pid, local_timestamp, result.fileId, result.fileUrl, result.fileName, messageUuid);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("send_upload_result_jsonexception");
                rvo = makeErrorResultWithText(pid, local_timestamp, "\u53d1\u9001\u5931\u8d25");
            }
        }
        return rvo;
    }

    /**
     * On success, fileUrl serves as both id and url, and the name is taken from the URL. An empty
     * URL falls through to the server without recording a failure. An exception also records the
     * time, so shouldTryAliyun turns false for the next five minutes. The result fails only if the
     * server upload fails too.
     */
    public static UploadResult uploadToAliyun(String localPath) {
        try {
            String fileUrl = AliyunUploader.upload(localPath, "chat");

            if (!TextUtils.isEmpty(fileUrl)) {
                String fileName = FileUtils.getFileName(fileUrl);
                return new UploadResult(UploadResult.STATUS_OK, fileUrl, fileUrl, fileName);
            } else {
                Logger.log("aliyun_fileurl_is_null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            lastAliyunFailureTime = System.currentTimeMillis();
        }

        // try to upload to our server
        return uploadToServer(localPath);
    }

    /**
     * A nonzero code yields a failure carrying detail.err_content. Any exception, including a
     * missing field, yields a failure with the image-send-failed string.
     */
    public static UploadResult uploadToServer(String localPath) {
        UploadResult rvo;
        try {
            String resultStr = HttpClient.getInstance().uploadFile("chat", localPath);
            JSONObject json = new JSONObject(resultStr);
            if (json.getInt("code") != 0) {
                String errContent = json.getJSONObject("detail").getString("err_content");
                Logger.log("server_code_not_0:" + errContent);
                rvo = new UploadResult(UploadResult.STATUS_FAILED, errContent);
            } else {
                JSONObject detailJo = json.getJSONObject("detail");
                String fileId = detailJo.getString("id");
                String fileUrl = detailJo.getString("url");
                String fileName = detailJo.getString("filename");
                rvo = new UploadResult(UploadResult.STATUS_OK, fileId, fileUrl, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("upload_server_exception:" + e.getClass().getSimpleName());
            rvo = new UploadResult(UploadResult.STATUS_FAILED, DensityUtil.getString(AppResources.StringRes.toast_send_message_image_fail));
        }
        return rvo;
    }

    /**
     * Sends message type 1 with qid and receiver_ids as given. A zero code yields a sent result
     * with the server's message_uuid and empty file fields. A nonzero code yields the server's
     * text. Any exception, such as a missing message_uuid, yields the text-failure resource id.
     */
    public static SendResult sendTextMessage(String url, String pid, String postId, long local_timestamp, String msg, String qid, String atIds) {
        SendResult rvo;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("action", "send");
        headers.put("type", String.valueOf(1));
        headers.put("cid", pid);
        headers.put("pid", postId);
        headers.put("text", msg);
        headers.put("qid", qid);
        headers.put("local_time", String.valueOf(local_timestamp));
        headers.put("receiver_ids", atIds);
        try {
            ApiResult res = ApiJsonParser.parseApiResult(HttpClient.getInstance().post(url, headers).resultString);
            if (res.code == 0) {
                JSONObject json = new JSONObject(res.rawJson);
                JSONObject detailJo = json.getJSONObject("detail");
                String messageUuid = detailJo.getString("message_uuid");
                rvo = makeSentResult(pid, local_timestamp, messageUuid);
            } else {
                rvo = makeErrorResultWithText(pid, local_timestamp, res.text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rvo = makeErrorResult(pid, local_timestamp, AppResources.StringRes.toast_send_message_text_fail);
        }
        return rvo;
    }

    /**
     * Sends what was forwarded and needs no upload: a picture by its URL, or a card by its
     * extra_info.
     */
    static SendResult sendForwardedMessage(String url, String pid, ChatRecord record) {
        // Sends the record's own type, blob fields and extra_info. Unlike sendTextMessage, no pid
        // header is included.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("action", "send");
        headers.put("type", String.valueOf(record.msg_type));
        headers.put("cid", pid);
        headers.put("blob_id", record.blob_id);
        headers.put("blob_url", record.blob_url);
        headers.put("blob_name", record.blob_name);
        headers.put("extra_info", record.extra_info);
        headers.put("local_time", String.valueOf(record.local_timestamp));
        try {
            ApiResult res = ApiJsonParser.parseApiResult(HttpClient.getInstance().post(url, headers).resultString);
            if (res.code != 0) {
                return makeErrorResultWithText(pid, record.local_timestamp, res.text);
            }
            // The reply's message_uuid is required; if it is absent, the exception path returns
            // the text-failure id. The record's blob id, URL and name are copied back into the
            // result.
            SendResult rvo = makeSentResult(pid, record.local_timestamp, new JSONObject(res.rawJson).getJSONObject("detail").getString("message_uuid"));
            rvo.localPath = record.blob_id;
            rvo.remoteUrl = record.blob_url;
            rvo.fileName = record.blob_name;
            return rvo;
        } catch (Exception e) {
            e.printStackTrace();
            return makeErrorResult(pid, record.local_timestamp, AppResources.StringRes.toast_send_message_text_fail);
        }
    }

    /**
     * Sends message type 6 with only the blob id; fileUrl reaches only the result. On success,
     * fileId serves as both localPath and fileName, so the rename looks for a file named fileId.
     */
    public static SendResult sendEmojiMessage(String url, String pid, String text, String fileId, String fileUrl, long local_timestamp) {

        SendResult rvo;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("action", "send");
        headers.put("type", String.valueOf(6));
        headers.put("cid", pid);
        headers.put("text", text);
        headers.put("blob_id", fileId);
        headers.put("local_time", String.valueOf(local_timestamp));

        try {
            ApiResult res = ApiJsonParser.parseApiResult(HttpClient.getInstance().post(url, headers).resultString);
            if (res.code == 0) {
                JSONObject json = new JSONObject(res.rawJson);
                JSONObject detailJo = json.getJSONObject("detail");
                String messageUuid = detailJo.getString("message_uuid");
                rvo = makeRenamedSentResult(pid, local_timestamp, fileId, fileUrl, fileId, messageUuid);
            } else {
                rvo = makeErrorResultWithText(pid, local_timestamp, res.text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rvo = makeErrorResult(pid, local_timestamp, AppResources.StringRes.toast_send_message_emoji_fail);
        }
        return rvo;
    }

    /**
     * A failure carrying a string resource id in errorCode; errorMessage stays null.
     */
    private static SendResult makeErrorResult(String pid, long local_timestamp, int contentId) {
        SendResult rvo = new SendResult();
        rvo.status = 2;
        rvo.errorCode = contentId;
        return rvo;
    }

    /**
     * A failure carrying the given text, marked by CODE_MESSAGE_ERROR.
     */
    private static SendResult makeErrorResultWithText(String pid, long local_timestamp, String message) {
        SendResult rvo = new SendResult();
        rvo.status = 2;
        rvo.errorCode = SendResult.CODE_MESSAGE_ERROR;
        rvo.errorMessage = message;
        return rvo;
    }

    /**
     * A success without a file; the file fields are empty strings, not null.
     */
    private static SendResult makeSentResult(String pid, long local_timestamp, String messageUuid) {
        SendResult rvo = new SendResult();
        rvo.messageUuid = messageUuid;
        rvo.localPath = "";
        rvo.remoteUrl = "";
        rvo.fileName = "";
        rvo.status = 3;
        rvo.errorCode = SendResult.CODE_SUCCESS;
        return rvo;
    }

    /**
     * Moves the file saved under the local timestamp to the path for the remote URL, keeping
     * fileName. Example: local_timestamp 12345 moves getFilePath("12345", fileName) to
     * getFilePath(remoteUrl, fileName). The result of renameTo is ignored, so a missing file still
     * gives success.
     */
    private static SendResult makeRenamedSentResult(String pid, long local_timestamp, String localPath, String remoteUrl, String fileName, String messageUuid) {
        SendResult rvo = new SendResult();
        File f = new File(FileUtils.getFilePath(String.valueOf(local_timestamp), fileName));
        f.renameTo(new File(FileUtils.getFilePath(String.valueOf(remoteUrl), fileName)));

        rvo.messageUuid = messageUuid;
        rvo.localPath = localPath;
        rvo.remoteUrl = remoteUrl;
        rvo.fileName = fileName;
        rvo.status = 3;
        rvo.errorCode = SendResult.CODE_SUCCESS;
        return rvo;
    }

    /**
     * Returns null on any exception, including a failed post. The stack trace is printed only when
     * TupoApp.debug is set.
     */
    private static ApiResult sendMediaMessage(String url, String pid, String postId, String fileUrl, String fileId, String fileName, int messageType, int audioLength, long local_timestamp) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("action", "send");
        headers.put("type", String.valueOf(messageType));
        headers.put("cid", pid);
        headers.put("pid", postId);
        headers.put("blob_id", fileId);
        headers.put("blob_url", fileUrl);
        headers.put("blob_name", fileName);
        headers.put("audio_length", String.valueOf(audioLength));
        headers.put("local_time", String.valueOf(local_timestamp));
        ApiResult msgRes = null;
        try {
            msgRes = ApiJsonParser.parseApiResult(HttpClient.getInstance().post(url, headers).resultString);
        } catch (Exception e) {
            if (TupoApp.debug) e.printStackTrace();
        }
        return msgRes;
    }

    /**
     * Saves a local record with an empty blob id and URL.
     */
    public static ChatRecord saveLocalChatRecord(String pid, int msg_type, int item_type, String text, String blob_name, int audio_length, long local_timestamp, String local_info, int channel_role) {

        return createLocalChatRecord(pid, msg_type, item_type, text, blob_name, audio_length, local_timestamp, local_info, channel_role, "", "");
    }

    // 创建保存本地聊天记录
    public static ChatRecord createLocalChatRecord(String pid, int msg_type, int item_type, String text, String blob_name, int audio_length, long local_timestamp, String local_info, int channel_role, String blob_id, String blob_url) {
        // The local timestamp serves as both uuid and timestamp. The record is stored at once as a
        // local, still-sending message from the current user.
        ArrayList<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
        ChatRecord cr = new ChatRecord();
        cr.text = text;
        cr.item_type = item_type;
        cr.msg_type = msg_type;
        cr.blob_name = blob_name;

        cr.audio_length = audio_length;
        cr.local_timestamp = local_timestamp;
        cr.uuid = String.valueOf(local_timestamp);


        cr.timestamp = local_timestamp;
        cr.not_show_timestamp = 1;
        cr.local_info = local_info;
        cr.channel_role = channel_role;
        cr.blob_id = blob_id;
        cr.blob_url = blob_url;
        cr.blob_size = 0;
        cr.blob_thumbnail_url = "";

        cr.from = ChatRecord.FROM_ME;

        // Sender fields come from the account part matching userType 1, 2 or 3. Any other type
        // leaves uid, photo and sender name unset.
        switch (TupoApp.userType) {
            case 1:
                cr.uid = TupoApp.account.studentInfo.userId;
                cr.photo = TupoApp.account.studentInfo.photo;
                cr.sender_name = TupoApp.account.studentInfo.name;
                break;
            case 2:
                cr.uid = TupoApp.account.tutorInfo.id;
                cr.photo = TupoApp.account.tutorInfo.photo;
                cr.sender_name = TupoApp.account.tutorInfo.name;
                break;
            case 3:
                cr.uid = TupoApp.account.parentInfo.userId;
                cr.photo = TupoApp.account.parentInfo.photo;
                cr.sender_name = TupoApp.account.parentInfo.name;
                break;
            default:
                break;
        }

        cr.audio_stutas = ChatRecord.AUDIO_READED;
        cr.source = ChatRecord.SOURCE_LOCAL;
        cr.local_status = ChatRecord.LOCAL_STATUS_SENDING;
        cr.sender_user_type = TupoApp.userType;
        cr.extra_info = "";
        // Must follow the switch, because it copies uid.
        cr.send_id = cr.uid;

        chatRecords.add(cr);
        // Inserted before the send completes. A fetched own message with the same uuid later
        // replaces this row in parseChatResponse.
        ChatRecordDao.getInstance().insertRecords(pid, chatRecords, 0);
        return cr;
    }
}
