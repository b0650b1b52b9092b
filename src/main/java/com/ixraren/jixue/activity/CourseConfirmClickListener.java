package com.ixraren.jixue.activity;

import android.view.View;

/**
 * Confirms the course start; the field named position holds the course id, not a list position.
 */
class CourseConfirmClickListener implements View.OnClickListener{
    private final int position;
    final CourseItemClickListener itemListener;
    
    CourseConfirmClickListener(CourseItemClickListener parent, int position){
        itemListener = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The request is sent before the dialog closes, and the dialog is closed only when one is
        // set.
        itemListener.activity.requestStartCourse(position);
        if (itemListener.activity.confirmDialog != null) {
            itemListener.activity.confirmDialog.dismiss();
        }
    }
    
}
