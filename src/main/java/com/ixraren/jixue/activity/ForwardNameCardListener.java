package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Forwards a name card.
 */
class ForwardNameCardListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.NameCardExtra extra;

    ForwardNameCardListener(AbstractChatActivity abstractChatActivity, ChatRecord.NameCardExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        // sex, userId and userType go through String.valueOf, so the picker gets their decimal
        // text, for example userId 42 as "42".
        activity.dismissPopup();
        // The order of the forward arguments is the format the forward picker reads for type 5.
        activity.startForwardPicker(5, String.valueOf(extra.sex), extra.photo, String.valueOf(extra.userId), String.valueOf(extra.userType), extra.name, extra.school, extra.education);
    }
}
