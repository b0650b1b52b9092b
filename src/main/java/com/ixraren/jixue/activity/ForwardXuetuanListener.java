package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Forwards a shared group.
 */
class ForwardXuetuanListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareXuetuanExtra extra;

    ForwardXuetuanListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareXuetuanExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        // The fields of extra are read when the row is tapped, not when the listener is built. The
        // popup is closed before the picker opens.
        activity.dismissPopup();
        // The order of the forward arguments is the format the forward picker reads for type 6.
        activity.startForwardPicker(6, extra.leaderName, extra.leaderSchool, extra.description, extra.leaderPhoto, extra.channelName, extra.channelId);
    }
}
