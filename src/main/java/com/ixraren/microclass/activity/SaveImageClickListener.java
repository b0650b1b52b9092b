package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.AbstractChatActivity;

/**
 * Saves the image at path to the album, closing the popup first.
 */
public class SaveImageClickListener implements View.OnClickListener {
	
	final AbstractChatActivity activity;
	private final String path;
	
	public SaveImageClickListener(AbstractChatActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		// path is passed unchanged, with no check here that the file exists.
		activity.saveImageToAlbum(path);
	}
}
