/*
 * Dialog button that dismisses the confirm dialog first, then asks the activity to end the course
 * the whiteboard currently holds.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class EndCourseListener implements View.OnClickListener{
    final ChatBaseActivity activity;
    EndCourseListener(ChatBaseActivity chatBaseActivity){
        this.activity = chatBaseActivity;
    }

    @Override
    public void onClick(View v) {
        if(activity.confirmDialog != null){
            activity.confirmDialog.dismiss();
        }
        activity.requestEndCourse(activity.whiteboard.getCourseId());
    }
}
