/*
 * Sign-up button on the trial dialog: with a non-null trialInfo it logs the trial event, adding
 * days for statuses other than 3 or the prompt count for status 3, then calls signup; a null
 * trialInfo does nothing.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

import java.util.HashMap;
import java.util.Map;

class SignupClickListener implements View.OnClickListener{
	final ChatActivity activity;
	SignupClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if (activity.trialInfo != null) {
			Map<String, String> map = new HashMap<String, String>();
			// Only for statuses other than 3 is trialDialog dismissed here.
			if (activity.trialInfo.status != 3) {
				activity.trialDialog.dismiss();
				map.put("days", String.valueOf(activity.trialInfo.days));
			} else {
				map.put("count", activity.trialPromptCount);
			}
			map.put("action", "立即报名");
			Logger.logEvent(activity, activity.trialEventId, map);
			activity.signup();
		}
	};
}
