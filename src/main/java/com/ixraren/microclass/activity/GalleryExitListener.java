/*
 * A single tap on a photo closes the gallery, reaching the activity through the pager adapter it
 * was given.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.widget.fresco.OnViewTapListener;

class GalleryExitListener implements OnViewTapListener {
	final MCGalleryActivity.PhotoPagerAdapter host;

	GalleryExitListener(MCGalleryActivity.PhotoPagerAdapter host) {
		this.host = host;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		this.host.activity.finish();
	}
}
