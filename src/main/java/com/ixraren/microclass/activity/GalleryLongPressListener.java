/*
 * A long press on a photo opens the action sheet. Returning true consumes the press, so no click
 * follows.
 */
package com.ixraren.microclass.activity;

import android.view.View;

class GalleryLongPressListener implements View.OnLongClickListener {
	final MCGalleryActivity.PhotoPagerAdapter host;

	GalleryLongPressListener(MCGalleryActivity.PhotoPagerAdapter host) {
		this.host = host;
	}

	@Override
	public boolean onLongClick(View v) {
		this.host.activity.showActionSheet();
		return true;
	}
}
