/*
 * Holds a message's sender id, its text or URL and a collect type. On click it dismisses the popup
 * and sends these three values to COLLECT_URL as sender_id, shoucang_type and url.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;

/**
 * Collects a text message (or, through CollectImageListener, a picture); the popup is dismissed
 * before the request is built.
 */
class CollectTextListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final int senderId;
    private final String url;
    private final String type;

    /**
     * Defaults the type to text; CollectImageListener uses the four-argument form with image.
     */
    CollectTextListener(AbstractChatActivity abstractChatActivity, int sender, String val) {
        this(abstractChatActivity, sender, val, "text");
    }

    CollectTextListener(AbstractChatActivity abstractChatActivity, int sender, String val, String type) {
        this.activity = abstractChatActivity;
        this.senderId = sender;
        this.url = val;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // The message content goes in the url parameter whatever the type.
        new ApiRequest(7, ApiUrls.COLLECT_URL, 2, activity).send("sender_id", String.valueOf(senderId),
                "shoucang_type", type, "url", url);
    }
}
