package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.forum.UserTieziInfo;
import com.ixraren.jixue.util.IntentUtil;

/**
 * Click handler for the comment button; logged-in users get the post detail screen with
 * "is_comment" set to true.
 */
class TieziCommentListener implements View.OnClickListener {

    private final UserTieziInfo info;

    final TieziAdapter adapter;


    TieziCommentListener(TieziAdapter paramTieziAdapter, UserTieziInfo paramUserTieziInfo) {
        this.adapter = paramTieziAdapter;
        this.info = paramUserTieziInfo;
    }

    public void onClick(View paramView) {
        // 校验用户登录状态
        if (TupoApp.account.isLoggedIn()) {
            Intent localIntent = new Intent(this.adapter.context, TieziDetailActivity.class);
            localIntent.putExtra("tiezi_id", this.info.tieziId);
            localIntent.putExtra("is_comment", true);
            this.adapter.context.startActivity(localIntent);
        } else {
            Intent localIntent = IntentUtil.getLoginIntent(this.adapter.context, true, "部落");
            this.adapter.context.startActivity(localIntent);
        }
    }
}
