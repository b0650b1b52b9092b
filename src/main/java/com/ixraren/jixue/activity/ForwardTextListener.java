/*
 * On a click, closes the chat activity's popup, then starts its forward picker with forward type 1
 * and the text as the only argument.
 */
package com.ixraren.jixue.activity;

import android.view.View;


/**
 * Forwards a text message.
 */
class ForwardTextListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final String text;

    ForwardTextListener(AbstractChatActivity abstractChatActivity, String text) {
        this.activity = abstractChatActivity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.startForwardPicker(1, text);
    }
}
