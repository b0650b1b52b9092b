/*
 * Popup menu item that logs the "dian_tuanchat_more_kebiao" analytics event, dismisses the popup,
 * and then calls showKebiao.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class MoreKebiaoClickListener implements View.OnClickListener {
	final ChatActivity activity;
	

	MoreKebiaoClickListener(ChatActivity baseActivity) {
		this.activity = baseActivity;
	}


	@Override
	public void onClick(View v) {
		Logger.logEvent(activity, "dian_tuanchat_more_kebiao");
		activity.dismissPopup();
		activity.showKebiao();
	}

}
