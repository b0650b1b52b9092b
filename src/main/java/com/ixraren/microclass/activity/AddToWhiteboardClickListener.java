package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.AbstractChatActivity;

/**
 * Adds a picture (its URL and name) to the whiteboard, closing the popup first.
 */
public class AddToWhiteboardClickListener implements View.OnClickListener {
	
	final AbstractChatActivity activity;
	private final String url;
	private final String name;
	
	public AddToWhiteboardClickListener(AbstractChatActivity activity, String url, String name) {
		this.activity = activity;
		this.url = url;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// The popup closes first. url and name are passed on as given.
		activity.dismissPopup();
		activity.addPictureToWhiteboard(url, name);
	}
}
