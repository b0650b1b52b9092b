/*
 * On a click, closes the chat activity's popup, then asks the activity to open the shared course
 * by the course id taken from the message's extra.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Opens a shared course's playback.
 */
class OpenCourseListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareCourseExtra extra;

    OpenCourseListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareCourseExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.onShareCourseClick(extra.courseId);
    }
}
