/*
 * Shows a course playback with the header action and head views hidden and the title set. Image
 * taps open MCGalleryActivity with is_local passed as false. Logged-in taps on the right title
 * button open a share dialog, and all other clicks go to the parent.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.microclass.R;
import com.ixraren.xuetuan.analytics.Logger;

import java.util.ArrayList;

public class MCCoursePlaybackActivity extends ShareCoursePlaybackActivity {

	@Override
	protected void initViews() {
		super.initViews();
		headerActionView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.home_left)).setText("课程回放");
	}

	@Override
	public void onAvatarClick(int userType, int userId, String name) {
		// Dummy method
	}

	@Override
	protected void showHead(boolean showHead) {
		headView.setVisibility(View.GONE);
	}

	@Override
	public void onImagesSelected(int index, ArrayList<String> urls) {
		Intent intent = new Intent(this, MCGalleryActivity.class);
		intent.putExtra("cur_Index", index);
		intent.putStringArrayListExtra("image_url", urls);
		intent.putExtra("is_local", false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		// Only a logged-in tap on the right button is handled here, logging an analytics event
		// before the share dialog; logged-out taps and all other views fall through to the parent.
		switch (v.getId()) {
		case R.id.bt_right:
			if (TupoApp.account
					.isLoggedIn()) {
				Logger.logEvent(this, "dian_course_playback_share");
				shareDialog = DialogHelper.getInstance().showShareDialog(
						this, this, false);
			} else {
				super.onClick(v);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
		
	}
}
