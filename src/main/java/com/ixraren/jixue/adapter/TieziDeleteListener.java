/*
 * Asks for confirmation before a post is deleted: a logged-in user gets a dialog built from the
 * adapter's shared confirm and cancel listeners, and anyone else is sent to the login screen.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.forum.UserTieziInfo;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.xuetuan.AppResources;

class TieziDeleteListener implements View.OnClickListener {

    private final UserTieziInfo info;

    final TieziAdapter adapter;


    TieziDeleteListener(TieziAdapter adapter, UserTieziInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    /**
     * The post id is stored on the adapter before the dialog is built, since the shared dialog
     * listeners get no id from this call; a later delete click on another row overwrites it.
     */
    public void onClick(View v) {
        // 检查用户登录状态
        if (TupoApp.account.isLoggedIn()) {
            // 选择的帖子ID
            adapter.selectedTieziId = this.info.tieziId;
            // 弹出删除对话框
            adapter.deleteDialog = DialogHelper.createDialog(adapter.context, "确定删除该帖子么？", adapter.positiveListener,
                    adapter.negativeListener, AppResources.Layout.dialog_query_join_xuetuan);
        } else {
            adapter.context.startActivity(IntentUtil.getLoginIntent(adapter.context, true, "部落"));
        }
    }
}
