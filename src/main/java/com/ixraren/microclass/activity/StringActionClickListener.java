package com.ixraren.microclass.activity;

import android.view.View;

/**
 * Saves the image named by the stored value to the album, closing the popup first.
 */
class StringActionClickListener implements View.OnClickListener {
	
	final BaseChatActivity activity;
	private final String value;
	
	StringActionClickListener(BaseChatActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.saveImageToAlbum(value);
	}
}
