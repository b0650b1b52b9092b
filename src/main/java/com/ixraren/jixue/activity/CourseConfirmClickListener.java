/*
 * Confirm button of the start-course dialog: through the item listener that built it, it asks the
 * activity to start its stored course id, then dismisses the dialog if there is one.
 */
package com.ixraren.jixue.activity;

import android.view.View;

/**
 * Confirms the course start.
 */
class CourseConfirmClickListener implements View.OnClickListener{
    private final int courseId;
    final CourseItemClickListener itemListener;
    
    CourseConfirmClickListener(CourseItemClickListener parent, int courseId){
        itemListener = parent;
        this.courseId = courseId;
    }

    @Override
    public void onClick(View v) {
        itemListener.activity.requestStartCourse(courseId);
        if (itemListener.activity.confirmDialog != null) {
            itemListener.activity.confirmDialog.dismiss();
        }
    }
    
}
