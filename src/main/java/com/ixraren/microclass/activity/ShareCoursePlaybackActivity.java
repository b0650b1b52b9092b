/*
 * Course playback screen set up for sharing: initShare builds the share helper from app ids and
 * keys held in string resources, and share titles get a fixed prefix.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.CoursePlaybackActivity;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.PopupHelper;
import com.ixraren.jixue.util.ShareHelper;
import com.ixraren.microclass.R;

public class ShareCoursePlaybackActivity extends CoursePlaybackActivity {

	@Override
	protected void initShare() {
		shareHelper = ShareHelper.create(this, DensityUtil.getString(R.string.APP_ID_QQ_MC), DensityUtil.getString(R.string.APP_KEY_QQ_MC),
				DensityUtil.getString(R.string.APP_ID_WECHAT_MC), DensityUtil.getString(R.string.APP_SECRET_WECHAT_MC));
	}

	@Override
	protected String getShareTitle(String title) {
		return "【超级学团】" + title;
	}

	/**
	 * Text long press offers only copying; image and voice long presses show nothing, so this
	 * playback screen offers no delete or save.
	 */
	@Override
	public void onTextLongClick(View v, String text, int senderId) {
		popupWindow = PopupHelper.showPopup(this, v, R.string.popup_copy_text, new CopyTextClickListener(this, text), 100, 40);
	}

	@Override
	public void onImageLongClick(View v, int senderId, String url, String ext) {

	}

	@Override
	public void onVoiceLongClick(View v, int senderId, String url, int audioLength) {

	}
}
