/*
 * Each click flips the activity between landscape and portrait by requesting the opposite of the
 * orientation currently in the configuration.
 */
package com.ixraren.microclass.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

class OrientationToggleListener implements View.OnClickListener {
	final MCGalleryActivity activity;

	OrientationToggleListener(MCGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Configuration config = activity.getResources().getConfiguration();
		int orientation;
		// Any orientation other than landscape, including portrait or undefined, leads to a
		// landscape request.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		activity.setRequestedOrientation(orientation);
	}
}
