/*
 * Click handler for a shared course. It dismisses the chat's popup, then sends a collect request
 * to COLLECT_URL with shoucang_type course and the course id as a string. The activity is passed
 * to ApiRequest along with the request.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;

/**
 * Collects a shared course.
 */
class CollectCourseListener implements View.OnClickListener {
    final AbstractChatActivity activity;
    private final ChatRecord.ShareCourseExtra extra;

    CollectCourseListener(AbstractChatActivity abstractChatActivity, ChatRecord.ShareCourseExtra extra) {
        this.activity = abstractChatActivity;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        new ApiRequest(7, ApiUrls.COLLECT_URL, 2, activity).send("shoucang_type", "course", "course_id", String.valueOf(extra.courseId));
    }
}
