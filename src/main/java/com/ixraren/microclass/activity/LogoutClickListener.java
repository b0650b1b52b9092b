/*
 * Confirm action for logout: sends the logout request with the activity as callback, then closes
 * the confirm dialog if one is showing.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.params.ApiUrls;

class LogoutClickListener implements View.OnClickListener {
	final CourseListActivity activity;

	LogoutClickListener(CourseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ApiRequest(0, ApiUrls.LOGOUT, 4, activity).send();
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
		}
	}
}
