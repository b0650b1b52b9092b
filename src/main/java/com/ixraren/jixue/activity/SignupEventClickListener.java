/*
 * More-menu sign-up item: closes the popup, logs a sign-up event and calls the activity's signup,
 * the same call the trial dialog's button makes.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class SignupEventClickListener implements View.OnClickListener{
	final ChatActivity activity;
	SignupEventClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.dismissMorePopup();
		Logger.logEvent(activity, "dian_tuanchat_signup_version42");
		activity.signup();
	}
}
