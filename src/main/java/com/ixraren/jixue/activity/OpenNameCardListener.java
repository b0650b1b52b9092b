/*
 * On a click, closes the chat activity's popup, then passes the whole name card extra, not just an
 * id, to the activity's name card handler.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Opens the page of a name card's user.
 */
class OpenNameCardListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.NameCardExtra extra;

    OpenNameCardListener(AbstractChatActivity abstractChatActivity, ChatRecord.NameCardExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.onNameCardClick(extra);
    }
}
