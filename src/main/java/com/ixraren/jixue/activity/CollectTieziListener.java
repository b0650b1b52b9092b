/*
 * On click, dismisses the chat's popup and sends a collect request to COLLECT_URL. It sends
 * shoucang_type tiezi with the post's id and title, both taken from the shared post's extra.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;

/**
 * Collects a shared post.
 */
class CollectTieziListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareTribeExtra extra;

    CollectTieziListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareTribeExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // Unlike the text and image requests, no sender id is sent.
        new ApiRequest(7, ApiUrls.COLLECT_URL, 2, activity).send("shoucang_type", "tiezi", "post_id", extra.postId, "title", extra.title);
    }
}
