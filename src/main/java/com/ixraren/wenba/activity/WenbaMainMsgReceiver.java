/*
 * Handles three actions on the main Q&A screen by writing straight into the activity's fields. The
 * new-message and no-message actions set hasNewMessage and the icon to match it. A new post
 * reloads the first page of topics. Any other action is ignored.
 */
package com.ixraren.wenba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.xuetuan.AppResources;

/**
 * Switches the message icon between "new messages" and "none"; a new post reloads the topic.
 */
class WenbaMainMsgReceiver extends BroadcastReceiver {
    final WenbaMainActivity activity;

    WenbaMainMsgReceiver(WenbaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("wenba.msg.new".equals(action) || "wenba.msg.none".equals(action)) {
            // "new" sets the flag true and "none" sets it false, and the icon is chosen from the
            // flag just set.
            activity.hasNewMessage = "wenba.msg.new".equals(action);
            activity.msgIcon.setImageResource(activity.hasNewMessage ? AppResources.DrawableRes.wenba_msg_has : AppResources.DrawableRes.wenba_msg_no);
        } else if ("topic.publish".equals(action)) {
            // This is the same call that pull-down makes in WenbaMainRefreshListener.
            activity.loadTopicPage(1, activity.indexMode, true);
        }
    }
}
