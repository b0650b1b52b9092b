/*
 * Opens the action sheet for a logged-in user; anyone else is sent to the login screen instead.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.UserSession;
import com.ixraren.jixue.util.IntentUtil;

class GalleryClickListener implements View.OnClickListener {
	final MCGalleryActivity activity;


	GalleryClickListener(MCGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserSession app = TupoApp.account;
		// The login state is read from the shared TupoApp.account at click time, not when the
		// listener is built.
		if (app.isLoggedIn()) {
			activity.showActionSheet();
		} else {
			Intent intent = IntentUtil.getLoginIntent(activity, true, "大图浏览");
			activity.startActivity(intent);
		}
	}


}
