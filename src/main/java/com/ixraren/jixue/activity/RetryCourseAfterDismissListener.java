package com.ixraren.jixue.activity;

import android.view.View;

/**
 * Same request as RetryCourseListener, but the end request is sent before the dialog closes.
 */
class RetryCourseAfterDismissListener implements View.OnClickListener{
	final ChatBaseActivity activity;
	
	RetryCourseAfterDismissListener(ChatBaseActivity chatBaseActivity){
		this.activity = chatBaseActivity;
	}

	@Override
	public void onClick(View v) {
		activity.requestEndCourse(activity.whiteboard.getCourseId());
        if(activity.confirmDialog != null){
            activity.confirmDialog.dismiss();
        }
		
	}
}
