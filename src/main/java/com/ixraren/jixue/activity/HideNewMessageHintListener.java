/*
 * Hides the new-message hint once the list's last item is visible; ChatActivityHandler shows that
 * hint when new rows land 15 or more rows below the last visible one.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HideNewMessageHintListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final ChatBaseActivity activity;

	HideNewMessageHintListener(ChatBaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void onLastItemVisible() {
		activity.newMsgToast.setVisibility(View.GONE);
	}
}
