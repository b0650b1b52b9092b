/*
 * Quit button on the trial dialog: closes trialDialog if present, then for trialInfo status 3
 * opens a confirm-quit dialog wired to ConfirmQuitClickListener and QuitDialogCancelListener;
 * otherwise it only records a continue-trial action. Both paths log the trial event.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.xuetuan.analytics.Logger;

import java.util.HashMap;
import java.util.Map;

class QuitDialogClickListener implements View.OnClickListener{
	final ChatActivity activity;
	QuitDialogClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
        if (activity.trialDialog != null)
			activity.trialDialog.dismiss();
		Map<String, String> map = new HashMap<String, String>();
		if ((activity.trialInfo != null) && (activity.trialInfo.status == 3)) {
			// Stored on the activity so ConfirmQuitClickListener can dismiss it later.
			activity.confirmDialog = DialogHelper.getInstance().showConfirmDialog(activity, null, "确定退出学团", null, null, new ConfirmQuitClickListener(this), null);
			activity.confirmDialog.setOnCancelListener(new QuitDialogCancelListener(this));
			map.put("count", activity.trialPromptCount);
			map.put("action", "退出学团");
		} else {
			map.put("action", "继续试听");
			// A null trialInfo still logs the action, just without days.
			if (activity.trialInfo != null) {
				map.put("days", String.valueOf(activity.trialInfo.days));
			}
		}

		Logger.logEvent(activity, activity.trialEventId, map);
	};
}
