/*
 * Runs at most one history pull per conversation id on its own looper thread. The first
 * getInstance call starts that thread. The thread prepares a looper, builds the handler and then
 * sets ready; until then addTask does nothing and prepareChat returns true. addTask stores a
 * ChatBatch for the cid and posts a pull message, and handleMessage marks the task running,
 * chooses a recent or history pull and marks it finished. prepareChat lets a chat screen learn
 * whether it may poll now: it returns false only while that cid's pull is running, and it cancels
 * a pull that is still pending. The ChatBatch fields are reused: content is the cid, status the
 * channel type, count the unread count, and type the task state.
 */
package com.ixraren.jixue.chat;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.jixue.bean.ChatBatch;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.jixue.util.AppLogger;

import java.util.HashMap;

public class PullScheduler implements Callback, Runnable {

    private static volatile PullScheduler instance = null;
    private static final int MSG_PULL = 1;
    /**
     * Assigned on the worker thread in run; it is null until ready becomes true, which is why both
     * public methods check ready first.
     */
    private Handler handler;
    /**
     * addTask and prepareChat lock on this map while they read or change tasks.
     */
    private HashMap<String, ChatBatch> tasks = new HashMap<String, ChatBatch>();
    /**
     * Volatile, so a caller on another thread that sees ready as true also sees the handler
     * assigned before it.
     */
    private volatile boolean ready;
    private static final int SMALL_PAGE_SIZE = 50;
    /**
     * Also the unread-count threshold above which handleMessage forces a recent pull.
     */
    private static final int LARGE_PAGE_SIZE = 100;
    // Task states: 1 waiting, 2 running, 3 finished
    private static final int STATE_PENDING = 1;

    private PullScheduler() {
        // The constructor returns before the thread has built its handler, so early calls find
        // ready false.
        new Thread(this).start();
    }

    public static PullScheduler getInstance() {
        if (instance == null) {
            synchronized (PullScheduler.class) {
                if (instance == null)
                    instance = new PullScheduler();
            }
        }
        return instance;
    }

    /**
     * 初始化列表进入后，分配拉取任务
     */
    public void addTask(String cid, int count, long t, int channelType) {
        // A call made before the worker is ready is dropped, not deferred.
        if (ready) {
            boolean isNewTableSuccess = ChatRecordDao.getInstance().createTable(cid);
            // A failed table creation is only logged, and the task is still scheduled.
            if (!isNewTableSuccess) {
                AppLogger.error("addToTask cid = " + cid + ", \u65b0\u5efa\u6570\u636e\u8868\u5931\u8d25\uff0c\u8fd4\u56de");
            }
            synchronized (tasks) {
                AppLogger.debug("==============================");
                AppLogger.debug("addToTask cid = " + cid + ", unread_count = " + count + ", t = " + t
                        + ", channel_type = " + channelType);

                // A pending or running task for this cid makes the call return without posting, so
                // each cid has at most one outstanding pull.
                ChatBatch task = tasks.get(cid);
                if (task == null) {
                    AppLogger.debug("\u4efb\u52a1\u4e0d\u5b58\u5728\uff0c\u65b0\u5efa\u4efb\u52a1`");
                    task = new ChatBatch();
                    task.timestamp = t;
                    task.content = cid;
                    task.status = channelType;
                    task.count = count;
                    task.type = STATE_PENDING;
                    tasks.put(cid, task);
                } else {
                    switch (task.type) {
                        case 3:
                            AppLogger.debug("\u4efb\u52a1\u5df2\u7ecf\u5b58\u5728\uff0c\u72b6\u6001\u662f\u5df2\u7ecf\u6267\u884c\u5b8c\uff0c\u6b64\u65f6\u91cd\u7f6e\u4efb\u52a1\u6570\u636e\uff0c\u53d1\u9001\u4efb\u52a1\uff0c\u7b49\u5f85\u6267\u884c");
                            task.timestamp = t;
                            task.content = cid;
                            task.status = channelType;
                            task.count = count;
                            task.type = STATE_PENDING;
                            break;
                        default:
                            AppLogger.debug("return \u4efb\u52a1\u5df2\u7ecf\u5b58\u5728\uff0c\u72b6\u6001\u662f\u7b49\u5f85\u6267\u884c\u6216\u8005\u6b63\u5728\u6267\u884c\uff0c\u76f4\u63a5\u8fd4\u56de");
                            return;
                    }
                }
                // Posting at the front means the most recently added cid is pulled first; e.g.
                // adding A and then B while the worker is busy runs B before A.
                Message msg = handler.obtainMessage(MSG_PULL);
                msg.obj = task.content;
                handler.sendMessageAtFrontOfQueue(msg);
            }
        }
    }

    /**
     * 点击条目进入chat界面，进行任务符合处理
     */
    public boolean prepareChat(String cid, boolean isXuetuan) {
        // Before the worker exists no pull can be running, so the chat may poll at once.
        if (!ready)
            return true;
        boolean isRun = true;
        AppLogger.debug("==============================");
        AppLogger.debug("comeIntoChat cid = " + cid + ", isXuetuan = " + isXuetuan);
        synchronized (tasks) {
            ChatBatch pullTask = tasks.get(cid);
            if (pullTask == null) {
                AppLogger.debug("pullTask == null \u6ca1\u6709\u5728\u4efb\u52a1\u5217\u8868\u4e2d\uff0c\u53ef\u4ee5\u76f4\u63a5\u6267\u884cchat\u8f6e\u8be2");
            } else {
                switch (pullTask.type) {
                    case 3:
                        AppLogger.debug("\u5b58\u5728\u4efb\u52a1\u5217\u8868\u4e2d\uff0c\u72b6\u6001\u5df2\u7ecf\u6267\u884c\u5b8c\u6bd5\uff0c\u53ef\u4ee5\u76f4\u63a5\u6267\u884cchat\u8f6e\u8be2");
                        break;
                    case 2:
                        AppLogger.debug("\u5b58\u5728\u4efb\u52a1\u5217\u8868\u4e2d\uff0c\u72b6\u6001\u662f\u6b63\u5728\u6267\u884c\uff0c\u7b49\u5f85\u6267\u884c\u5b8c\u6bd5\uff0c\u7136\u540e\u6267\u884cchat\u8f6e\u8be2");
                        isRun = false;
                        break;
                    case STATE_PENDING:
                        AppLogger.debug("\u5b58\u5728\u4efb\u52a1\u5217\u8868\u4e2d\uff0c\u72b6\u6001\u662f\u7b49\u5f85\u6267\u884c\uff0c\u5148\u79fb\u9664\u4efb\u52a1\uff0c\u7136\u540e\u53ef\u4ee5\u76f4\u63a5\u6267\u884cchat\u8f6e\u8be2");
                        // Removes only messages whose obj is this same content string, and the
                        // task with them, so a later addTask for this cid schedules a new one.
                        handler.removeMessages(MSG_PULL, pullTask.content);
                        tasks.remove(cid);
                        break;
                }
            }
        }
        return isRun;
    }

    /**
     * Runs on the worker thread. A cid that prepareChat removed has no task, so a message that was
     * already being taken is ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PULL:
                ChatBatch task = tasks.get((String) msg.obj);
                if (task != null) {
                    // Marked running before the blocking request, so prepareChat sees it and
                    // returns false meanwhile.
                    task.type = 2;
                    long timeStamp = PreferenceStore.getInstance().getLong(ParamKeys.buildTimestampKey(task.content), 0L);
                    // e.g. count 150 gives a recent pull; count 20 with no stored timestamp (0)
                    // also gives a recent pull; count 20 with a stored timestamp gives a history
                    // pull.
                    if (task.count > LARGE_PAGE_SIZE) {
                        loadRecent(task, timeStamp);
                    } else if (timeStamp == 0) {
                        loadRecent(task, timeStamp);
                    } else {
                        loadHistory(task, timeStamp);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Channel type 3 sets the isXuetuan flag, and the result is not checked, so the task ends in
     * state 3 even if the pull fails.
     */
    private void loadHistory(ChatBatch task, long t) {
        boolean isXuetuan = task.status == 3;
        ChatRequests.pullChats(task.content, t, LARGE_PAGE_SIZE, isXuetuan, 1,
                -1L, task.status);
        task.type = 3;

    }

    /**
     * A null result and a real one both end in state 3, so a later addTask for the cid can
     * schedule a new pull.
     */
    private void loadRecent(ChatBatch task, long t) {
        boolean isXuetuan = task.status == 3;
        if (ChatRequests.pullChatsForced(task.content, t, SMALL_PAGE_SIZE, isXuetuan,
                1, -1L, task.status) == null) {
            task.type = 3;
            AppLogger.debug("records == null return \u83b7\u53d6\u6570\u636e\u5931\u8d25");
            return;
        }
        task.type = 3;
    }

    /**
     * This object is the handler's Callback, so its handleMessage receives the pulls. ready is set
     * only after the handler exists, and Looper.loop keeps this thread serving messages.
     */
    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(this);
        ready = true;
        Looper.loop();
    }
}
