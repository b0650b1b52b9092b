/*
 * Sends chat records one at a time from an unbounded priority queue on a single worker thread,
 * stores each outcome through ChatRecordDao and notifies the listener registered under the
 * record's tag. SortableRecord.order sets the queue position, and the methods move records between
 * bands by adding or removing 10000000 and 20000000. reorder then reinserts everything so that the
 * new orders take effect. The given set holds each uuid from enqueue until its send fails, so a
 * uuid already in it is not queued again. finish ends the worker at once if the queue is empty,
 * and otherwise flags it to exit once the queue drains; getInstance clears that flag and restarts
 * a terminated worker.
 */
package com.ixraren.jixue.chat;

import android.text.TextUtils;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.SortableRecord;
import com.ixraren.jixue.chat.ChatRequests.SendResult;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.AppLogger;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.xuetuan.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONObject;

public class SendQueue implements Runnable {
    private PriorityBlockingQueue<SortableRecord> queue = new PriorityBlockingQueue<>();
    private static volatile SendQueue instance = null;
    /**
     * Added to each record's order as it is enqueued, so records with the same base order get
     * distinct values in enqueue order.
     */
    private int sequence = 0;
    /**
     * Set by finish and cleared by every getInstance call; the worker checks it after each task.
     */
    private boolean stopping = false;
    /**
     * Replaced by a new thread whenever startThread runs.
     */
    private Thread worker;
    /**
     * Keyed by tag, the same key the worker uses to find the listener for a finished record.
     */
    private Map<String, ResultListener> listeners = Collections.synchronizedMap(new HashMap<>());
    /**
     * The local uuids of the records given to the queue and not failed: each is sent once, even
     * when a chat that loads its stored records while it is sent gives it again
     */
    private final Set<String> given = Collections.synchronizedSet(new HashSet<String>());

    private SendQueue() {
        startThread();
    }

    /**
     * uuid and isAlive matter only once the instance exists: a terminated worker is restarted, and
     * isAlive moves that uuid's records ahead of the others. Every call clears stopping, so it
     * cancels a pending finish.
     */
    public static SendQueue getInstance(String uuid, boolean isAlive) {
        if (instance == null) {
            synchronized (SendQueue.class) {
                if (instance == null)
                    instance = new SendQueue();
            }
        } else {
            if (instance.worker.getState().equals(Thread.State.TERMINATED)) {
                instance.startThread();
            }
            if (isAlive) {
                prioritize(uuid);
            }
        }
        instance.stopping = false;
        return instance;
    }

    private void startThread() {
        worker = new Thread(this);
        worker.start();
    }

    /**
     * e.g. the target's 20000005 becomes 10000005, another record's 10000005 becomes 20000005 and
     * 25 becomes 10000025. An order of exactly 20000000 is left alone in both branches.
     */
    private static void prioritize(String uuid) {
        Iterator<SortableRecord> records = SendQueue.instance.queue.iterator();
        while (records.hasNext()) {
            SortableRecord record = records.next();
            if (record.tag.equals(uuid)) {
                // Orders are changed in place; the queue is rebuilt afterwards, as
                // PriorityBlockingQueue does not reorder what it holds.
                record.order = record.order > 20000000 ? record.order - 10000000 : record.order;
            } else {
                record.order = record.order < 20000000 ? record.order + 10000000 : record.order;
            }
        }
        SendQueue.instance.reorder();
    }

    /**
     * Puts the queued records back, so orders changed in place take effect.
     */
    private void reorder() {
        ArrayList<SortableRecord> records = new ArrayList<SortableRecord>();
        queue.drainTo(records);
        queue.addAll(records);
    }

    /**
     * Pulls every record into the 10000000 to 20000000 band; e.g. 20000007 and 7 both become
     * 10000007. The uuid argument is not read.
     */
    public void equalize(String uuid) {
        Iterator<SortableRecord> records = SendQueue.instance.queue.iterator();
        while (records.hasNext()) {
            SortableRecord record = records.next();
            if (record.order > 20000000) {
                record.order -= 10000000;
            } else if (record.order < 10000000) {
                record.order += 10000000;
            }
        }
        reorder();
    }

    /**
     * Both lower bands end at or above 20000000; e.g. 5 becomes 20000005 and 10000005 becomes
     * 20000005.
     */
    public void boostItem(String tag) {
        Iterator<SortableRecord> records = SendQueue.instance.queue.iterator();
        while (records.hasNext()) {
            SortableRecord record = records.next();
            if (record.tag.equals(tag)) {
                if (record.order < 10000000) {
                    record.order += 20000000;
                } else if (record.order < 20000000) {
                    record.order += 10000000;
                }
            }
        }
        reorder();
    }

    /**
     * The reverse of boostItem: 20000005 and 10000005 both become 5. Orders of exactly 10000000 or
     * 20000000 are left unchanged.
     */
    public void lowerItem(String tag) {
        Iterator<SortableRecord> records = SendQueue.instance.queue.iterator();
        while (records.hasNext()) {
            SortableRecord record = records.next();
            if (record.tag.equals(tag)) {
                if (record.order > 20000000) {
                    record.order -= 20000000;
                } else if (record.order > 10000000) {
                    record.order -= 10000000;
                }
            }
        }
        reorder();
    }

    /**
     * A null or empty uuid gives false, and so does a uuid whose send failed, because the worker
     * removes it from given.
     */
    public boolean hasPending(String uuid) {
        return !TextUtils.isEmpty(uuid) && given.contains(uuid);
    }

    public void enqueue(SortableRecord record) {
        // A record given again before it failed is not sent twice.
        if (!given.add(record.record.uuid)) {
            return;
        }
        // Restarts the worker if it has ended, for example after finish.
        if (!worker.isAlive()) {
            startThread();
        }
        // e.g. base order 10000000 on the third enqueue (sequence 2) becomes 10000002, and
        // sequence moves on to 3.
        record.order += sequence++;
        // The queue has no bound.
        queue.put(record);
    }

    public void addListener(String uid, ResultListener listener) {
        listeners.put(uid, listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(String uid) {
        listeners.remove(uid);
    }

    /**
     * take blocks until a record arrives; an interrupt, as sent by finish on an empty queue, ends
     * the loop.
     */
    @Override
    public void run() {
        while (true) {
            SortableRecord task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            try {
                SendResult result = buildTask(task);
                // Listeners are keyed by tag; other threads add and remove them.
                ResultListener listener = listeners.get(task.tag);
                // 3 已发送, 2 发送失败
                if (result.status == 3) {
                    // A sent record keeps its uuid in given, so enqueueing the same uuid later is
                    // ignored. A status other than 2 or 3 causes no database write and no
                    // callback.
                    ChatRecordDao.getInstance().updateBlobInfo(task.tag, task.record.local_timestamp,
                            result.status, result.localPath, result.remoteUrl, result.fileName,
                            result.messageUuid);
                    if (listener != null) {
                        // Each listener gets onResult first and then onSent or onFailed, all on
                        // this worker thread.
                        listener.onResult(result);
                        listener.onSent(task.record, result);
                    }
                } else if (result.status == 2) {
                    ChatRecordDao.getInstance().updateLocalStatus(task.tag, task.record.local_timestamp,
                            result.status);
                    if (listener != null) {
                        listener.onResult(result);
                        listener.onFailed(task.record, result);
                    }
                    // Only a failure frees the uuid, so the record can be given again and resent.
                    given.remove(task.record.uuid);
                }
                // The exit check runs only after a task is handled, so with stopping set the
                // worker finishes every queued record first.
                if (stopping && queue.isEmpty()) {
                    AppLogger.info("send thread close");
                    clearListeners();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.report("send_exception:" + e.getClass().getSimpleName());
                try {
                    ChatRecordDao.getInstance().updateLocalStatus(task.tag, task.record.local_timestamp,
                            2);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                given.remove(task.record.uuid);
                AppLogger.error("send failed");
            }
        }
    }

    /**
     * Position 3 or 4 selects the group URL, and tag and type fill the conversation and second
     * request parameters. Message types 1, 2, 3 and 6 are text, image, audio and emoji; any other
     * type is sent as a forwarded message.
     */
    private SendResult buildTask(SortableRecord record) {
        String request = ApiUrls.URL_SEND_MESSAGE;
        switch (record.position) {
            case 3:
            case 4:
                request = ApiUrls.URL_SEND_GROUP_MESSAGE;
                break;
        }
        ChatRecord chatRecord = record.record;
        SendResult result = null;
        switch (chatRecord.msg_type) {
            case 1:
                // Missing keys or text that is not JSON leave the defaults, and any value read
                // before the failure is kept.
                String qid = "0";
                String receiverIds = "";
                try {
                    JSONObject json = new JSONObject(chatRecord.local_info);
                    qid = json.getString("qid");
                    receiverIds = json.getString("receiver_ids");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = ChatRequests.sendTextMessage(request, record.tag, String.valueOf(record.type),
                        chatRecord.local_timestamp, chatRecord.text, qid, receiverIds);
                break;
            case 2:
                // A forwarded picture is on the server already and goes by its URL.
                if (chatRecord.blob_url.startsWith("http")) {
                    result = ChatRequests.sendForwardedMessage(request, record.tag, chatRecord);
                    break;
                }
                String filePath = FileUtils.getFilePath(String.valueOf(chatRecord.local_timestamp), chatRecord.blob_name);
                result = ChatRequests.uploadAndSendFile(request, record.tag, String.valueOf(record.type),
                        chatRecord.blob_name, filePath, chatRecord.local_timestamp);
                break;
            case 3:
                // The one-second pause holds up every record queued behind this one, because a
                // single worker sends them all.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String audioPath = FileUtils.getFilePath(String.valueOf(chatRecord.local_timestamp), chatRecord.blob_name);
                result = ChatRequests.uploadAndSendAudio(request, record.tag, String.valueOf(record.type),
                        chatRecord.audio_length, audioPath, chatRecord.local_timestamp);
                break;
            case 6:
                String blob_id = "";
                String blob_url = "";
                try {
                    JSONObject json = new JSONObject(chatRecord.local_info);
                    blob_id = json.getString("blob_id");
                    blob_url = json.getString("blob_url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = ChatRequests.sendEmojiMessage(request, record.tag, chatRecord.text, blob_id, blob_url,
                        chatRecord.local_timestamp);
                break;
            default:
                // A forwarded card (name card, group, course, post) carries its extra_info.
                result = ChatRequests.sendForwardedMessage(request, record.tag, chatRecord);
                break;
        }
        return result;
    }

    public interface ResultListener {
        public abstract void onFailed(ChatRecord record, SendResult result);

        public abstract void onSent(ChatRecord record, SendResult result);

        public abstract void onResult(SendResult result);
    }

    /**
     * The interrupt is sent only when nothing is queued; otherwise stopping lets the worker finish
     * the queue and then exit.
     */
    public void finish() {
        if (queue.size() == 0) {
            worker.interrupt();
        }
        SendQueue.instance.stopping = true;
    }
}
