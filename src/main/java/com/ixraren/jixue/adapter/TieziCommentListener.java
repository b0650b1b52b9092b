/*
 * Opens a post's detail screen in comment mode when the user is logged in, and otherwise opens the
 * login screen instead.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.forum.UserTieziInfo;
import com.ixraren.jixue.util.IntentUtil;

class TieziCommentListener implements View.OnClickListener {

    private final UserTieziInfo info;

    final TieziAdapter adapter;


    TieziCommentListener(TieziAdapter adapter, UserTieziInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    public void onClick(View v) {
        // 校验用户登录状态
        if (TupoApp.account.isLoggedIn()) {
            Intent intent = new Intent(this.adapter.context, TieziDetailActivity.class);
            intent.putExtra("tiezi_id", this.info.tieziId);
            // The is_comment extra set to true sets this launch apart from a plain open of the
            // same detail screen, which passes only tiezi_id.
            intent.putExtra("is_comment", true);
            this.adapter.context.startActivity(intent);
        } else {
            this.adapter.context.startActivity(IntentUtil.getLoginIntent(this.adapter.context, true, "部落"));
        }
    }
}
