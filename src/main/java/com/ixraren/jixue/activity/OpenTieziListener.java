/*
 * Open item of a shared-post menu: it closes the popup and opens TieziDetailActivity with the
 * card's postId under "tiezi_id", the same extra that onShareTribeClick passes when the card
 * itself is tapped.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

class OpenTieziListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareTribeExtra extra;

    OpenTieziListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareTribeExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }
    
    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        Intent intent = new Intent(activity, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", extra.postId);
        activity.startActivity(intent);
    }
}
