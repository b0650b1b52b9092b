/*
 * Toggles onlyTea and passes the filter type with the inverted flag to the adapter, so a second
 * press restores the first filter. It then rebuilds the rows in mode 0, posts what 1 to uiHandler
 * and closes the popup.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.analytics.Logger;

class MoreOnlyTeaListener implements View.OnClickListener {
	final ChatActivity activity;
	

	MoreOnlyTeaListener(ChatActivity baseActivity) {
		this.activity = baseActivity;
	}


	@Override
	public void onClick(View v) {
		Logger.logEvent(activity, "dian_tuanchat_more_onlytea");
		activity.onlyTea = !activity.onlyTea;
		activity.chatAdapter.setFilter(activity.filterType, !activity.onlyTea);
		activity.chatAdapter.updateRecords(activity.recordMap, 0);
		activity.uiHandler.sendEmptyMessage(1);
		activity.dismissPopup();
	}

}
