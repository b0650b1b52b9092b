package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Forwards a shared course.
 */
class ForwardCourseListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareCourseExtra extra;

    ForwardCourseListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareCourseExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the picker opens. courseId goes through String.valueOf, so it
        // reaches the picker as text, for example 12 as "12".
        activity.dismissPopup();
        // The order of the forward arguments is the format the forward picker reads for type 4.
        activity.startForwardPicker(4, extra.title, extra.leaderName, extra.photo, extra.leaderSchool, extra.timeStr, extra.desc, String.valueOf(extra.courseId));
    }
}
