package com.ixraren.jixue.activity;

import android.view.View;

/**
 * Same request as EndCourseListener, but the end request is sent before the dialog closes.
 */
class EndCourseConfirmListener implements View.OnClickListener{
	final ChatBaseActivity activity;
	
	EndCourseConfirmListener(ChatBaseActivity chatBaseActivity){
		this.activity = chatBaseActivity;
	}

	@Override
	public void onClick(View v) {
		// The course id is read when the button is tapped. The end request goes out before the
		// dialog is dismissed, and a null dialog is skipped.
		activity.requestEndCourse(activity.whiteboard.getCourseId());
        if(activity.confirmDialog != null){
            activity.confirmDialog.dismiss();
        }
		
	}
}
