/*
 * Posts a student notification request on its own thread and reports the outcome to a Handler as a
 * toast string resource id. The pid and type are sent to the notify endpoint, and a reply with
 * code 0 counts as success.
 */
package com.ixraren.jixue.chat;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.xuetuan.AppResources;

import java.util.HashMap;

import org.json.JSONObject;

class NotifyStudentThread extends Thread {
    private final String type;
    private final int pid;
    private final Handler handler;

    /**
     * handler must not be null, because run uses it at the end on every path.
     */
    NotifyStudentThread(int pid, String type, Handler handler) {
        this.pid = pid;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as the failure text, so a network error, bad JSON or a nonzero code all report
        // failure.
        int toastId = AppResources.StringRes.toast_notify_student_fail;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("pid", String.valueOf(pid));
        headers.put("type", type);
        try {
            HttpResult hr = HttpClient.getInstance().post(ApiUrls.NOTIFY_STUDENT, headers);
            JSONObject jo = new JSONObject(hr.resultString);
            if (jo.getInt("code") == 0) {
                toastId = AppResources.StringRes.toast_notify_student_ok;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MSG_TOAST_RES carries the toast string resource id in arg1. It is always sent, whether
        // the request succeeded or failed.
        Message m = handler.obtainMessage(ChatBaseActivity.MSG_TOAST_RES);
        m.arg1 = toastId;
        handler.sendMessage(m);
    }

}
