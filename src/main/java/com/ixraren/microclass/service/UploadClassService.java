/*
 * Runs as an IntentService that uploads the media files of a locally recorded class and then
 * submits the class record to the server. onHandleIntent walks the chat list from the intent and
 * uploads each audio or image record not yet marked sent. It rewrites that record and any matching
 * whiteboard with the returned file id, name and url, renames the local file to match, and saves
 * the course after each record. When every record is done it sends the record request, whose
 * response reaches onSuccess or onFailure; these mark the course uploaded, move its directory to
 * the server id and broadcast the outcome. courseId and boards are fields set at the start of each
 * intent and read by the later helpers and callbacks.
 */
package com.ixraren.microclass.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.OssToken;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.chat.ChatRequests;
import com.ixraren.jixue.chat.ChatRequests.UploadResult;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.parser.RequestListener;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;
import com.ixraren.microclass.bean.MCWhiteBoard;
import com.ixraren.microclass.chat.ChatRecordUtils;
import com.ixraren.microclass.chat.CourseJsonParser;
import com.ixraren.microclass.chat.CourseStorage;

import java.io.File;
import java.util.List;

public class UploadClassService extends IntentService implements RequestListener {
    private String courseId;
    private List<BoardConfig.BoardItem> boards;

    public UploadClassService() {
        super("UploadClassService");
    }

    public UploadClassService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry serializable lists under "chats" and "boards" plus "course_id" and
        // "course_name"; the chats list is iterated directly.
        List list = (List) intent.getSerializableExtra("chats");
        this.boards = (List) intent.getSerializableExtra("boards");
        this.courseId = intent.getStringExtra("course_id");
        String courseName = intent.getStringExtra("course_name");
        for (int i = 0; i < list.size(); i++) {
            ChatRecord chatRecord = (ChatRecord) list.get(i);
            // Only media records that are not yet in the sent state are uploaded, so running the
            // service again for the same course skips files that finished on an earlier run.
            if ((chatRecord.msg_type == ChatRecord.MSG_TYPE_AUDIO || chatRecord.msg_type == ChatRecord.MSG_TYPE_IMAGE) && chatRecord.local_status != ChatRecord.LOCAL_STATUS_SENDOK) {
                String courseFilePath = CourseStorage.getCourseFilePath(this.courseId, chatRecord.blob_url, chatRecord.blob_name);
                UploadResult uploadResult = uploadToStorage(courseFilePath);
                // The first failed upload ends the whole intent: a failure broadcast is sent and
                // the record request is never submitted. Records uploaded before it keep the new
                // values already saved for them.
                if (uploadResult.status != 1) {
                    broadcastUploadFailed();
                    return;
                }
                // The board lookup matches on the old blob url, so it must run before blob_url is
                // overwritten below.
                updateBoardImage(chatRecord.blob_url, uploadResult);
                chatRecord.blob_id = uploadResult.fileId;
                chatRecord.blob_name = uploadResult.fileName;
                chatRecord.blob_url = uploadResult.fileUrl;
                chatRecord.local_status = 3;
                // The local file is stored under a path built from the old url and name, so it is
                // moved to the path for the new ones and later lookups by the uploaded name find
                // it. The result of the rename is ignored.
                renameFile(courseFilePath, CourseStorage.getCourseFilePath(this.courseId, uploadResult.fileUrl, uploadResult.fileName));
            }
            // Saving and the progress broadcast run once per record, media or not, so a list of 5
            // records gives 5 saves and 5 broadcasts with complete=false.
            CourseStorage.saveCourseData(this.courseId, courseName, list, this.boards);
            broadcastUploadResult(false);
        }
        // Reached only when no upload failed.
        submitCourseRecord(courseName, list, this.boards);
    }

    private boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /**
     * Every board whose isWhiteBoard check matches the url is updated, so several boards that show
     * the same image all get the new name and url.
     */
    private void updateBoardImage(String blobUrl, UploadResult uploadResult) {
        if (this.boards != null) {
            for (int i = 0; i < this.boards.size(); i++) {
                MCWhiteBoard whiteBoard = (MCWhiteBoard) this.boards.get(i);
                if (whiteBoard.isWhiteBoard(blobUrl)) {
                    whiteBoard.img_name = uploadResult.fileName;
                    whiteBoard.bg_img = uploadResult.fileUrl;
                }
            }
        }
    }

    private void broadcastUploadResult(boolean complete) {
        broadcastUploadResult(complete, null);
    }

    /**
     * server_course_id is attached only to the final broadcast, the one with complete set.
     */
    private void broadcastUploadResult(boolean complete, String serverCourseId) {
        Intent intent = new Intent("action_upload_file_succeed");
        intent.putExtra("course_id", this.courseId);
        intent.putExtra("complete", complete);
        if (complete) {
            intent.putExtra("server_course_id", serverCourseId);
        }
        TupoApp.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastUploadFailed() {
        Intent intent = new Intent("action_upload_file_failed");
        intent.putExtra("course_id", this.courseId);
        TupoApp.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Empty boards or messages are sent as "[]" because both serializers return an empty string
     * for empty input.
     */
    private void submitCourseRecord(String title, List<ChatRecord> chats, List<BoardConfig.BoardItem> boardItems) {
        String whiteBoardsToJson = ChatRecordUtils.whiteBoardsToJson(boardItems);
        if (TextUtils.isEmpty(whiteBoardsToJson)) {
            whiteBoardsToJson = "[]";
        }
        String chatRecordsToSummaryJson = ChatRecordUtils.chatRecordsToSummaryJson(chats);
        if (TextUtils.isEmpty(chatRecordsToSummaryJson)) {
            chatRecordsToSummaryJson = "[]";
        }
        new ApiRequest(0, AppConstants.ApiUrls.RECORD_URL, 2, this).send("title", title, "boards", whiteBoardsToJson, "messages", chatRecordsToSummaryJson, "action", "record");
    }

    private UploadResult uploadToStorage(String path) {
        boolean ossValid;
        OssToken ossToken = (OssToken) CacheManager.getInstance().get("oss_token");
        // A missing cached token counts as valid, so with no token cached the Aliyun upload is
        // still chosen whenever shouldTryAliyun allows it.
        if (ossToken == null) {
            ossValid = true;
        } else {
            ossValid = ossToken.valid;
        }
        // Fall back to the own server unless the OSS upload is available and the token is valid
        if (!ChatRequests.shouldTryAliyun() || !ossValid) {
            return ChatRequests.uploadToServer(path);
        }
        return ChatRequests.uploadToAliyun(path);
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public Object parseResponse(NetworkEvent networkEvent) {
        return CourseJsonParser.parseCourseId(networkEvent.response.body);
    }

    @Override
    public void onCacheLoaded(NetworkEvent networkEvent) {
    }

    @Override
    public void onCancel(NetworkEvent networkEvent) {
    }

    @Override
    public void onSuccess(NetworkEvent networkEvent) {
        // A response code of 0 means success; any other code gets the same failure broadcast and
        // toast as onFailure.
        if (networkEvent.response.code == 0) {
            CourseStorage.setUploaded(this.courseId, true);
            String serverCourseId = (String) networkEvent.response.result;
            if (!TextUtils.isEmpty(serverCourseId)) {
                // The course directory moves to the server id only when one came back; otherwise
                // it stays under the local id.
                renameFile(CourseStorage.getCourseDir(this.courseId), CourseStorage.getCourseDir(serverCourseId));
            }
            broadcastUploadResult(true, serverCourseId);
            ToastUtil.showSuccess(R.string.class_upload_succeed);
            return;
        }
        broadcastUploadFailed();
        ToastUtil.showFailure(R.string.class_upload_failed);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String message, NetworkEvent networkEvent) {
        broadcastUploadFailed();
        ToastUtil.showFailure(R.string.class_upload_failed);
    }
}
