/*
 * On click, dismisses the chat's popup, then opens the forward picker with type 3 and the
 * picture's URL as its only payload.
 */
package com.ixraren.jixue.activity;

import android.view.View;


/**
 * Forwards a picture by its URL.
 */
class ForwardImageListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final String url;

    ForwardImageListener(AbstractChatActivity abstractChatActivity, String url) {
        this.activity = abstractChatActivity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.startForwardPicker(3, url);
    }
}
