package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.AbstractChatActivity;

/**
 * Saves the image named by the stored value to the album, closing the popup first.
 */
public class StringActionClickListener implements View.OnClickListener {
	
	final AbstractChatActivity activity;
	private final String value;
	
	public StringActionClickListener(AbstractChatActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.saveImageToAlbum(value);
	}
}
