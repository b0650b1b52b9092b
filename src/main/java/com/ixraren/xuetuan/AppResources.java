package com.ixraren.xuetuan;

import com.ixraren.microclass.R;

/**
 * The app's resources under the names the shared library uses; each is R's.
 */
public final class AppResources {
	public static final class Id {
		public static final int back_view = R.id.back_view;
		public static final int bottom = R.id.bottom;
		public static final int catalog = R.id.catalog;
		public static final int center = R.id.center;
		public static final int center_icon = R.id.center_icon;
		public static final int course_cover = R.id.course_cover;
		public static final int course_title = R.id.course_title;
		public static final int image = R.id.image;
		public static final int image_layout = R.id.image_layout;
		public static final int name = R.id.name;
		public static final int photo = R.id.photo;
		public static final int picture_count = R.id.picture_count;
		public static final int right = R.id.right;
		public static final int text = R.id.text;
		public static final int time = R.id.time;
		public static final int tips = R.id.tips;
		public static final int top = R.id.top;
		public static final int top_left = R.id.top_left;
		public static final int top_left2 = R.id.top_left2;
		public static final int top_right = R.id.top_right;
		public static final int tribe_name = R.id.tribe_name;
		public static final int tribe_post_cover = R.id.tribe_post_cover;
		public static final int tribe_post_title = R.id.tribe_post_title;
		public static final int tuanzhang_photo = R.id.tuanzhang_photo;
		public static final int txt_custom_status = R.id.txt_custom_status;
		public static final int voice_length = R.id.voice_length;
		public static final int xuetuan_name = R.id.xuetuan_name;
	}
	public static final class StringRes {
		public static final int toast_notify_student_fail = R.string.toast_notify_student_fail;
		public static final int toast_notify_student_ok = R.string.toast_notify_student_ok;
		public static final int toast_send_message_emoji_fail = R.string.toast_send_message_emoji_fail;
		public static final int toast_send_message_image_fail = R.string.toast_send_message_image_fail;
		public static final int toast_send_message_text_fail = R.string.toast_send_message_text_fail;
	}
	public static final class Drawable {
		public static final int icon_review_hongbao = R.drawable.icon_review_hongbao;
		public static final int icon_review_issue = R.drawable.icon_review_issue;
		public static final int icon_review_offline = R.drawable.icon_review_offline;
		public static final int icon_review_online = R.drawable.icon_review_online;
	}
}
