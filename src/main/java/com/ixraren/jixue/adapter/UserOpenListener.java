/*
 * Opens a user's profile from a post row, choosing the student screen for user type 1 and the
 * teacher screen for any other nonzero type, and passing the user id and nickname.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.activity.StudentDetailActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.bean.forum.UserTieziInfo;

class UserOpenListener implements View.OnClickListener {

    private final UserTieziInfo info;

    final TieziAdapter adapter;


    UserOpenListener(TieziAdapter adapter, UserTieziInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    // 查看用户详情
    public void onClick(View v) {
        // Nothing opens when the user id is null or empty or the type is 0; type 2 with an id set
        // opens the teacher screen.
        if (TextUtils.isEmpty(this.info.userId) || this.info.userType == 0) return;

        Intent intent;
        // 学生详情
        if (info.userType == 1) {
            intent = new Intent(this.adapter.context, StudentDetailActivity.class);
        }
        // 老师详情
        else {
            intent = new Intent(this.adapter.context, TeacherDetailActivity.class);
        }

        intent.putExtra("user_id", this.info.userId);
        intent.putExtra("nick_name", this.info.nickName);
        this.adapter.context.startActivity(intent);
    }
}
