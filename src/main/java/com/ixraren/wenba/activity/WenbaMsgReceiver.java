package com.ixraren.wenba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the tabs a change concerns for a reload: a new question, a new answer, a follow.
 */
class WenbaMsgReceiver extends BroadcastReceiver {
    final WenbaMsgActivity activity;

    WenbaMsgReceiver(WenbaMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Nothing loads here. Only the matching tab's flag is set, and unknown actions change
        // nothing.
        if ("topic.publish".equals(action)) {
            activity.pendingRefresh[WenbaMsgActivity.TAB_QUESTION] = true;
        } else if ("answer.publish".equals(action)) {
            activity.pendingRefresh[WenbaMsgActivity.TAB_ANSWER] = true;
        } else if ("wenba.follow".equals(action)) {
            activity.pendingRefresh[WenbaMsgActivity.TAB_FOLLOW] = true;
        }
    }
}
