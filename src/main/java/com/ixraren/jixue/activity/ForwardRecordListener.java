/*
 * Forward item of a shared-post menu: it closes the popup and opens the forward picker with type 2
 * and the post's fields.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

class ForwardRecordListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareTribeExtra extra;

    ForwardRecordListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareTribeExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // The order matches ForwardResultActivity's keys for type 2: tribe_icon, summary,
        // tribe_name, post_id, title.
        activity.startForwardPicker(2, new String[] {
                extra.tribeIcon, extra.summary, extra.tribeName, extra.postId, extra.title });
    }

}
