/*
 * Cancel listener that acts only when the activity's trialInfo has status 3: it dismisses
 * trialDialog if present, logs the trial event with the prompt count and a back-key action label,
 * then calls onTrialDialogCancelled.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.xuetuan.analytics.Logger;

import java.util.HashMap;
import java.util.Map;

class BackKeyCancelListener implements DialogInterface.OnCancelListener{
	final ChatActivity activity;
	BackKeyCancelListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// A null trialInfo or any other status makes cancelling do nothing here.
		if ((activity.trialInfo != null) && (activity.trialInfo.status == 3)) {
			if (activity.trialDialog != null)
				activity.trialDialog.dismiss();
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("count", activity.trialPromptCount);
    		map.put("action", "手机物理返回键");
    		Logger.logEvent(activity, activity.trialEventId, map);
			activity.onTrialDialogCancelled();
		}
	}
}
