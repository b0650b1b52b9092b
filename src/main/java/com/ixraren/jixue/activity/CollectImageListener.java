package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;

/**
 * Collects a image message; the popup is dismissed before the request is built.
 */
class CollectImageListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final int senderId;
    private final String url;

    CollectImageListener(AbstractChatActivity abstractChatActivity, int sender, String val) {
        this.activity = abstractChatActivity;
        this.senderId = sender;
        this.url = val;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        new ApiRequest(7, ApiUrls.COLLECT_URL, 2, activity).send("sender_id", String.valueOf(senderId),
                "shoucang_type", "image", "url", url);
    }
}
