/*
 * Opens the detail screen of a post from a user-post row, passing its tieziId; unlike the comment
 * listener, it checks no login and sets no comment flag.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.bean.forum.UserTieziInfo;

class TieziDetailOpenListener implements View.OnClickListener {

    private final UserTieziInfo info;

    final TieziAdapter adapter;


    TieziDetailOpenListener(TieziAdapter adapter, UserTieziInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", this.info.tieziId);
        this.adapter.context.startActivity(intent);
    }
}
