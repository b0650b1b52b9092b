/*
 * On a click, closes the chat activity's popup, then hands the channel id of the shared group,
 * taken from the message's extra, to the activity's group click handler.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Opens a shared group's page.
 */
class OpenXuetuanListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareXuetuanExtra extra;

    OpenXuetuanListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareXuetuanExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.onShareXuetuanClick(extra.channelId);
    }
}
