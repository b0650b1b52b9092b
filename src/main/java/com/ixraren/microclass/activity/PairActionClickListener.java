package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.AbstractChatActivity;

/**
 * Adds a picture (its URL and name) to the whiteboard, closing the popup first.
 */
public class PairActionClickListener implements View.OnClickListener {
	
	final AbstractChatActivity activity;
	private final String first;
	private final String second;
	
	public PairActionClickListener(AbstractChatActivity activity, String first, String second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.addPictureToWhiteboard(first, second);
	}
}
