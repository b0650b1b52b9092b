/*
 * Sends chat records one at a time on a background thread shared by every instance, and reports
 * each outcome on the thread whose looper this sender handler is bound to. enqueue wraps a record
 * in a WorkItem and posts it to the worker handler. The worker runs buildTask, which picks the
 * endpoint by the contact's channel type and the request by the record's message type, shows an
 * error toast and stores the result in the same WorkItem. The worker then sends the item back to
 * this handler under the same message code, and handleMessage calls the listener's onFailed or
 * onSent according to the result status.
 */
package com.ixraren.jixue.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.chat.ChatRequests.SendResult;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.ToastUtil;

import org.json.JSONObject;

@Deprecated
public class ChatRecordSender extends Handler {

    /**
     * Belongs to this instance but runs on the shared looper, so removeMessages on it only touches
     * messages this sender posted.
     */
    private Handler workerHandler;
    /**
     * Created once, on the first construction, under the class lock, and shared by all instances;
     * nothing here quits it.
     */
    private static Looper workerLooper = null;
    /**
     * May be null; notifySent and notifyFailed check it before calling.
     */
    private final SendListener listener;

    /**
     * Its channel_type picks the endpoint, and its cid and pid go into every request.
     */
    private Contact contact;

    public ChatRecordSender(Contact contact, SendListener listener) {
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // stored looper is ready for handlers.
        if (workerLooper == null) {
            synchronized (ChatRecordSender.class) {
                if (workerLooper == null) {
                    final HandlerThread thread = new HandlerThread("SendChatRecordWorker");
                    thread.start();
                    workerLooper = thread.getLooper();
                }
            }
        }
        workerHandler = createWorker(workerLooper);
        this.contact = contact;
        this.listener = listener;
    }

    /**
     * An override must still store a SendResult in item.result and reply through item.replyTo,
     * because handleMessage casts the result to SendResult.
     */
    protected Handler createWorker(Looper looper) {
        return new WorkerHandler(looper);
    }

    /**
     * Hands the record to the worker thread; the result is posted back to this handler.
     */
    public void enqueue(int what, ChatRecord record) {
        // The code is carried unchanged into the reply, and cancelPending removes queued work by
        // this same code.
        final Message msg = workerHandler.obtainMessage(what);
        final WorkItem item = new WorkItem();
        item.replyTo = this;
        item.record = record;
        msg.obj = item;
        workerHandler.sendMessage(msg);
    }

    /**
     * Removes pending messages with the given code. Does not cancel sends that are in progress.
     */
    public final void cancelPending(int what) {
        workerHandler.removeMessages(what);
    }

    /**
     * Runs on this sender's own thread. A status other than send-failed or sent triggers no
     * callback.
     */
    @Override
    public void handleMessage(Message msg) {
        final WorkItem item = (WorkItem) msg.obj;
        final ChatRecord record = item.record;
        // 处理结果: 2 发送失败, 3 已发送
        SendResult result = (SendResult) item.result;
        switch (result.status) {
            case ChatRecord.LOCAL_STATUS_SENDFAIL:
                notifyFailed(record, result);
                break;
            case ChatRecord.LOCAL_STATUS_SENDOK:
                notifySent(record, result);
                break;
        }
    }

    /**
     * Runs on the shared worker thread and blocks it for the whole network call, so sends from
     * every instance wait in turn. Channel types 3 and 4 go to the group URL, and every other type
     * goes to the single-message URL.
     */
    private SendResult buildTask(ChatRecord record) {
        String request = ApiUrls.URL_SEND_MESSAGE;
        switch (contact.channel_type) {
            case 3:
            case 4:
                request = ApiUrls.URL_SEND_GROUP_MESSAGE;
                break;
        }
        SendResult result = null;
        switch (record.msg_type) {
            case ChatRecord.MSG_TYPE_TEXT:
                // If local_info is not JSON or lacks a key, getString throws and the catch keeps
                // what is set so far; e.g. JSON with only "qid":"7" sends qid 7 with empty
                // receiverIds.
                String qid = "0";
                String receiverIds = "";
                try {
                    JSONObject json = new JSONObject(record.local_info);
                    qid = json.getString("qid");
                    receiverIds = json.getString("receiver_ids");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = ChatRequests.sendTextMessage(request, contact.cid, String.valueOf(contact.pid),
                        record.local_timestamp, record.text, qid, receiverIds);
                break;
            case ChatRecord.MSG_TYPE_IMAGE:
                String filePath = FileUtils.getFilePath(String.valueOf(record.local_timestamp), record.blob_name);
                result = ChatRequests.uploadAndSendFile(request, contact.cid, String.valueOf(contact.pid),
                        record.blob_name, filePath, record.local_timestamp);
                break;
            case ChatRecord.MSG_TYPE_AUDIO:
                try {
                    // Pauses one second before reading the audio file; the shared worker thread,
                    // and every send queued behind it, waits too.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String audioPath = FileUtils.getFilePath(String.valueOf(record.local_timestamp), record.blob_name);
                result = ChatRequests.uploadAndSendAudio(request, contact.cid, String.valueOf(contact.pid),
                        record.audio_length, audioPath, record.local_timestamp);
                break;
            case ChatRecord.MSG_TYPE_EMOJI:
                String blob_id = "";
                String blob_url = "";
                try {
                    JSONObject json = new JSONObject(record.local_info);
                    blob_id = json.getString("blob_id");
                    blob_url = json.getString("blob_url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = ChatRequests.sendEmojiMessage(request, contact.cid, record.text, blob_id, blob_url,
                        record.local_timestamp);
                break;
        }
        // A toast is shown unless errorCode is -1: -2 shows the server's message text, and any
        // other code, e.g. 500, is passed to showErrorCode(500).
        switch (result.errorCode) {
            case -1:
                // 不需要展示
                break;
            case -2:
                // 展示返回的错误内容
                showErrorText(result.errorMessage);
                break;
            default:
                showErrorCode(result.errorCode);
                break;

        }
        return result;
    }

    private void showErrorCode(int code) {
        ToastUtil.show(code);
    }

    private void showErrorText(String text) {
        ToastUtil.show(text);
    }

    private void notifySent(ChatRecord record, SendResult result) {
        if (listener != null) {
            listener.onSent(record, result);
        }
    }

    private void notifyFailed(ChatRecord record, SendResult result) {
        if (listener != null) {
            listener.onFailed(record, result);
        }
    }

    public interface SendListener {

        public abstract void onFailed(ChatRecord record, SendResult result);

        public abstract void onSent(ChatRecord record, SendResult result);

    }

    /**
     * The same object travels out with the record and back with the result, so the reply needs no
     * lookup.
     */
    protected static final class WorkItem {
        public Handler replyTo;
        public ChatRecord record;
        public Object result;
    }

    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final WorkItem item = (WorkItem) msg.obj;
            final int what = msg.what;
            final ChatRecord record = item.record;
            item.result = buildTask(record);
            // The reply keeps the request's code and copies its data Bundle, so whatever the
            // caller attached comes back with the result.
            final Message result = item.replyTo.obtainMessage(what);
            result.obj = item;
            result.setData(msg.getData());
            result.sendToTarget();
        }
    }

}
