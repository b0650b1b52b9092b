package com.ixraren.microclass.activity;

import android.view.View;

/**
 * Holds a pair of strings and shows them as big text with a link, closing the popup first.
 */
class PairActionClickListener implements View.OnClickListener {
	
	final BaseChatActivity activity;
	private final String first;
	private final String second;
	
	PairActionClickListener(BaseChatActivity activity, String first, String second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.showBigTextWithUrl(first, second);
	}
}
