/*
 * Opens a post's detail screen for a TieziInfo row, sending its id field under the same tiezi_id
 * key that the UserTieziInfo listeners use for tieziId.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.bean.forum.TieziInfo;

class TieziOpenListener implements View.OnClickListener {

    private final TieziInfo info;

    final TieziAdapter adapter;


    TieziOpenListener(TieziAdapter adapter, TieziInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", this.info.id);
        this.adapter.context.startActivity(intent);
    }
}
