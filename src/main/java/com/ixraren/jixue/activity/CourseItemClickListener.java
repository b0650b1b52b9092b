/*
 * Course list tap handler: it dismisses any open confirm dialog, reads the tapped Course from the
 * adapter, and shows a new confirm dialog naming it. The dialog's confirm button is a
 * CourseConfirmClickListener holding that course id, and the new dialog replaces confirmDialog on
 * the activity.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.bean.Course;
import com.ixraren.jixue.util.DialogHelper;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
    final ChatBaseActivity activity;

    CourseItemClickListener(ChatBaseActivity baseActivity) {
        this.activity = baseActivity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }
        Course course = (Course) parent.getAdapter()
                .getItem(position);
        int courseId = course.courseId;
        String msg = "您确定开始课程：[" + course.title + "] 吗？";
        activity.confirmDialog = DialogHelper.getInstance().showConfirmDialog(activity, null, msg, null, null,
                new CourseConfirmClickListener(this, courseId), null);
    }
}
