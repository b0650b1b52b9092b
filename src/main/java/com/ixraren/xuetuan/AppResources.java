/*
 * Exposes the app's resource ids under the names the shared library reads, grouped the way the
 * library expects. Every constant is a plain copy of the matching field of this app's R, with no
 * lookup or logic of its own. Code that needs a view, layout, string, drawable, color or dimension
 * reads the value here instead of from R, so a change on either side must keep both names in step.
 */
package com.ixraren.xuetuan;

import com.ixraren.microclass.R;

/**
 * The app's resources under the names the shared library uses; each is R's.
 */
public final class AppResources {
	/**
	 * View ids for the views the library finds in this app's layouts; each equals the R.id field
	 * of the same name, spelled as it stands, such as sidrbar.
	 */
	public static final class Id {
		public static final int attach_name = R.id.attach_name;
		public static final int attach_size = R.id.attach_size;
		public static final int attach_type = R.id.attach_type;
		public static final int audio_controller = R.id.audio_controller;
		public static final int audio_layout = R.id.audio_layout;
		public static final int audio_loading = R.id.audio_loading;
		public static final int audio_play = R.id.audio_play;
		public static final int audio_play_null = R.id.audio_play_null;
		public static final int audio_sign = R.id.audio_sign;
		public static final int audio_text = R.id.audio_text;
		public static final int audio_text_layout = R.id.audio_text_layout;
		public static final int back_view = R.id.back_view;
		public static final int bottom = R.id.bottom;
		/**
		 * The name brif is used as it stands in R.id.
		 */
		public static final int brif = R.id.brif;
		public static final int bt_right = R.id.bt_right;
		public static final int card_photo = R.id.card_photo;
		public static final int card_text_1 = R.id.card_text_1;
		public static final int card_text_2 = R.id.card_text_2;
		public static final int card_text_3 = R.id.card_text_3;
		public static final int card_xuetuan_dsc = R.id.card_xuetuan_dsc;
		public static final int card_xuetuan_leader = R.id.card_xuetuan_leader;
		public static final int card_xuetuan_name = R.id.card_xuetuan_name;
		public static final int catalog = R.id.catalog;
		public static final int center = R.id.center;
		public static final int center_icon = R.id.center_icon;
		public static final int chat_course_whiteboard = R.id.chat_course_whiteboard;
		public static final int chat_list = R.id.chat_list;
		public static final int chat_record = R.id.chat_record;
		public static final int chat_time = R.id.chat_time;
		public static final int city = R.id.city;
		public static final int comment = R.id.comment;
		public static final int comment_time = R.id.comment_time;
		/**
		 * Same name as StringRes.comment, but this one is a view id from R.id, not a string.
		 */
		public static final int content = R.id.content;
		public static final int country_lvcountry = R.id.country_lvcountry;
		public static final int course_cover = R.id.course_cover;
		public static final int course_title = R.id.course_title;
		public static final int desc = R.id.desc;
		public static final int dialog = R.id.dialog;
		public static final int filter_edit = R.id.filter_edit;
		public static final int grid_course = R.id.grid_course;
		public static final int grid_xuetuan = R.id.grid_xuetuan;
		public static final int home = R.id.home;
		public static final int home_left = R.id.home_left;
		public static final int hongbao_content = R.id.hongbao_content;
		public static final int hongbao_title = R.id.hongbao_title;
		public static final int image = R.id.image;
		public static final int image_layout = R.id.image_layout;
		public static final int index = R.id.index;
		public static final int input_layout = R.id.input_layout;
		public static final int leader_photo = R.id.leader_photo;
		public static final int lesson_status = R.id.lesson_status;
		public static final int list = R.id.list;
		public static final int local_status = R.id.local_status;
		public static final int message = R.id.message;
		public static final int message_layout = R.id.message_layout;
		public static final int msg_tab_answer = R.id.msg_tab_answer;
		public static final int msg_tab_follow = R.id.msg_tab_follow;
		public static final int msg_tab_notice = R.id.msg_tab_notice;
		public static final int msg_tab_question = R.id.msg_tab_question;
		public static final int name = R.id.name;
		public static final int name_layout = R.id.name_layout;
		public static final int pager = R.id.pager;
		public static final int photo = R.id.photo;
		public static final int picture_count = R.id.picture_count;
		public static final int retry = R.id.retry;
		public static final int right = R.id.right;
		public static final int section = R.id.section;
		public static final int selected = R.id.selected;
		public static final int share_image = R.id.share_image;
		public static final int share_summary = R.id.share_summary;
		public static final int share_title = R.id.share_title;
		/**
		 * Spelled sidrbar in R.id as well; renaming one side alone breaks the build.
		 */
		public static final int sidrbar = R.id.sidrbar;
		public static final int text = R.id.text;
		public static final int time = R.id.time;
		public static final int tips = R.id.tips;
		public static final int title = R.id.title;
		public static final int title_layout = R.id.title_layout;
		public static final int title_layout_catalog = R.id.title_layout_catalog;
		public static final int title_layout_no_friends = R.id.title_layout_no_friends;
		public static final int toast_new_msg = R.id.toast_new_msg;
		public static final int top = R.id.top;
		public static final int top_left = R.id.top_left;
		/**
		 * top_left2 is a separate id from top_left, not a variant of it.
		 */
		public static final int top_left2 = R.id.top_left2;
		public static final int top_right = R.id.top_right;
		public static final int tribe_name = R.id.tribe_name;
		public static final int tribe_post_cover = R.id.tribe_post_cover;
		public static final int tribe_post_title = R.id.tribe_post_title;
		public static final int tuanzhang_photo = R.id.tuanzhang_photo;
		public static final int tutor_name = R.id.tutor_name;
		public static final int tutor_photo = R.id.tutor_photo;
		public static final int tv_comment = R.id.tv_comment;
		public static final int txt_custom_status = R.id.txt_custom_status;
		public static final int txt_jingpinke = R.id.txt_jingpinke;
		public static final int txt_xuetuan = R.id.txt_xuetuan;
		public static final int user_name = R.id.user_name;
		public static final int user_sign = R.id.user_sign;
		public static final int voice_length = R.id.voice_length;
		public static final int wenba_list = R.id.wenba_list;
		public static final int xuetuan_name = R.id.xuetuan_name;
	}
	/**
	 * Layout resources for the library's screens, dialogs and list rows; each equals R.layout of
	 * the same name.
	 */
	public static final class Layout {
		public static final int activity_wenba_list = R.layout.activity_wenba_list;
		public static final int activity_wenba_main = R.layout.activity_wenba_main;
		public static final int activity_wenba_msg = R.layout.activity_wenba_msg;
		public static final int activity_xuetuan_member_list = R.layout.activity_xuetuan_member_list;
		public static final int dialog_query_join_xuetuan = R.layout.dialog_query_join_xuetuan;
		public static final int grid_tuanyuan_item = R.layout.grid_tuanyuan_item;
		public static final int layout_whiteboard_item = R.layout.layout_whiteboard_item;
		public static final int layout_whiteboard_item_last = R.layout.layout_whiteboard_item_last;
		public static final int list_chat_course_status_item = R.layout.list_chat_course_status_item;
		/**
		 * The list_chat_me_ and list_chat_you_ rows come in matching sets, one of each per message
		 * kind; any kind added on one side needs its row on the other.
		 */
		public static final int list_chat_me_audio_item = R.layout.list_chat_me_audio_item;
		public static final int list_chat_me_bin_item = R.layout.list_chat_me_bin_item;
		public static final int list_chat_me_emoji_item = R.layout.list_chat_me_emoji_item;
		public static final int list_chat_me_hongbao_item = R.layout.list_chat_me_hongbao_item;
		public static final int list_chat_me_image_item = R.layout.list_chat_me_image_item;
		public static final int list_chat_me_map_item = R.layout.list_chat_me_map_item;
		public static final int list_chat_me_name_card_item = R.layout.list_chat_me_name_card_item;
		public static final int list_chat_me_share_course_item = R.layout.list_chat_me_share_course_item;
		public static final int list_chat_me_share_tribe_tiezi_item = R.layout.list_chat_me_share_tribe_tiezi_item;
		public static final int list_chat_me_text_item = R.layout.list_chat_me_text_item;
		public static final int list_chat_me_xuetuan_card_item = R.layout.list_chat_me_xuetuan_card_item;
		public static final int list_chat_time_item = R.layout.list_chat_time_item;
		/**
		 * list_chat_tip has no _item suffix, unlike the other chat rows, and is mapped as named.
		 */
		public static final int list_chat_tip = R.layout.list_chat_tip;
		public static final int list_chat_you_audio_item = R.layout.list_chat_you_audio_item;
		public static final int list_chat_you_bin_item = R.layout.list_chat_you_bin_item;
		public static final int list_chat_you_emoji_item = R.layout.list_chat_you_emoji_item;
		public static final int list_chat_you_hongbao_item = R.layout.list_chat_you_hongbao_item;
		public static final int list_chat_you_image_item = R.layout.list_chat_you_image_item;
		public static final int list_chat_you_map_item = R.layout.list_chat_you_map_item;
		public static final int list_chat_you_name_card_item = R.layout.list_chat_you_name_card_item;
		public static final int list_chat_you_share_course_item = R.layout.list_chat_you_share_course_item;
		public static final int list_chat_you_share_tribe_tiezi_item = R.layout.list_chat_you_share_tribe_tiezi_item;
		public static final int list_chat_you_text_item = R.layout.list_chat_you_text_item;
		public static final int list_chat_you_xuetuan_card_item = R.layout.list_chat_you_xuetuan_card_item;
		public static final int list_city_item = R.layout.list_city_item;
		public static final int list_collection_course = R.layout.list_collection_course;
		public static final int list_collection_image = R.layout.list_collection_image;
		public static final int list_collection_text = R.layout.list_collection_text;
		public static final int list_collection_tribe_post = R.layout.list_collection_tribe_post;
		public static final int list_collection_voice = R.layout.list_collection_voice;
		public static final int list_comment_item = R.layout.list_comment_item;
		public static final int list_lesson_unstart = R.layout.list_lesson_unstart;
		public static final int list_teacher_item = R.layout.list_teacher_item;
		public static final int list_teacher_item_title = R.layout.list_teacher_item_title;
		public static final int list_topic_item = R.layout.list_topic_item;
		public static final int list_xuetuan_item = R.layout.list_xuetuan_item;
		public static final int list_xuetuan_notice_item = R.layout.list_xuetuan_notice_item;
		public static final int list_xuetuan_title_item = R.layout.list_xuetuan_title_item;
	}
	/**
	 * String resources; each equals R.string of the same name, and the holder is called StringRes
	 * while the others use the plain resource kind.
	 */
	public static final class StringRes {
		public static final int blank = R.string.blank;
		/**
		 * Same name as Id.comment, but taken from R.string.
		 */
		public static final int comment = R.string.comment;
		public static final int comment_on_end = R.string.comment_on_end;
		public static final int guanguan = R.string.guanguan;
		public static final int kefu_brif = R.string.kefu_brif;
		public static final int popup_add_to_whiteboard = R.string.popup_add_to_whiteboard;
		public static final int popup_collect = R.string.popup_collect;
		public static final int popup_copy_text = R.string.popup_copy_text;
		public static final int popup_forward = R.string.popup_forward;
		public static final int popup_jiejin = R.string.popup_jiejin;
		public static final int popup_jinyan = R.string.popup_jinyan;
		public static final int popup_open = R.string.popup_open;
		public static final int popup_remove = R.string.popup_remove;
		public static final int popup_save_image = R.string.popup_save_image;
		public static final int tab_wenba = R.string.tab_wenba;
		public static final int title_activity_wenba_msg = R.string.title_activity_wenba_msg;
		public static final int toast_center_tip_cang_ok = R.string.toast_center_tip_cang_ok;
		public static final int toast_center_tip_jiejin_fail = R.string.toast_center_tip_jiejin_fail;
		public static final int toast_center_tip_jiejin_ok = R.string.toast_center_tip_jiejin_ok;
		public static final int toast_center_tip_jinyan_fail = R.string.toast_center_tip_jinyan_fail;
		public static final int toast_center_tip_jinyan_ok = R.string.toast_center_tip_jinyan_ok;
		public static final int toast_center_tip_send_fail = R.string.toast_center_tip_send_fail;
		public static final int toast_center_tip_send_ok = R.string.toast_center_tip_send_ok;
		public static final int toast_notify_student_fail = R.string.toast_notify_student_fail;
		public static final int toast_notify_student_ok = R.string.toast_notify_student_ok;
		public static final int toast_send_message_emoji_fail = R.string.toast_send_message_emoji_fail;
		public static final int toast_send_message_image_fail = R.string.toast_send_message_image_fail;
		public static final int toast_send_message_text_fail = R.string.toast_send_message_text_fail;
		public static final int toast_show_get_chatrecord_fail = R.string.toast_show_get_chatrecord_fail;
		public static final int toast_show_nomore_chatrecord = R.string.toast_show_nomore_chatrecord;
		public static final int tuanfu = R.string.tuanfu;
		public static final int tuanzhang = R.string.tuanzhang;
		public static final int xueba = R.string.xueba;
	}
	/**
	 * Drawables from R.drawable, under the plain Drawable holder; DrawableRes below draws from
	 * R.drawable as well.
	 */
	public static final class Drawable {
		public static final int anim_bt_loading = R.drawable.anim_bt_loading;
		public static final int audio_play_me2 = R.drawable.audio_play_me2;
		public static final int audio_play_me3 = R.drawable.audio_play_me3;
		public static final int audio_play_you2 = R.drawable.audio_play_you2;
		public static final int audio_play_you3 = R.drawable.audio_play_you3;
		public static final int chat_back_me = R.drawable.chat_back_me;
		public static final int chat_back_me_tuanzhang = R.drawable.chat_back_me_tuanzhang;
		public static final int chat_back_you = R.drawable.chat_back_you;
		public static final int chat_back_you_tuanzhang = R.drawable.chat_back_you_tuanzhang;
		public static final int ic_chat_tip_jinyan = R.drawable.ic_chat_tip_jinyan;
		public static final int icon_msg_kefu_photo = R.drawable.icon_msg_kefu_photo;
		public static final int icon_msg_xitong_photo = R.drawable.icon_msg_xitong_photo;
		public static final int icon_review_hongbao = R.drawable.icon_review_hongbao;
		public static final int icon_review_issue = R.drawable.icon_review_issue;
		public static final int icon_review_offline = R.drawable.icon_review_offline;
		public static final int icon_review_online = R.drawable.icon_review_online;
		public static final int lesson_end = R.drawable.lesson_end;
		public static final int lesson_start = R.drawable.lesson_start;
		public static final int local_status_loadfail = R.drawable.local_status_loadfail;
		public static final int share_name_card_nan = R.drawable.share_name_card_nan;
		public static final int share_name_card_nv = R.drawable.share_name_card_nv;
		public static final int xuetuan_icon_female = R.drawable.xuetuan_icon_female;
		public static final int xuetuan_icon_man = R.drawable.xuetuan_icon_man;
	}
	/**
	 * A second holder of R.drawable values, apart from Drawable above; a name belongs in only the
	 * holder the library reads it from.
	 */
	public static final class DrawableRes {
		public static final int home_indicator_line = R.drawable.home_indicator_line;
		public static final int wenba_msg_has = R.drawable.wenba_msg_has;
		public static final int wenba_msg_no = R.drawable.wenba_msg_no;
	}
	/**
	 * Holds one R.color value; ColorRes below also holds R.color values, so both holders draw on
	 * the same resource kind.
	 */
	public static final class Color {
		public static final int text_blue = R.color.text_blue;
	}
	/**
	 * Further R.color values, kept apart from Color above, in the holder the library reads these
	 * names from.
	 */
	public static final class ColorRes {
		public static final int home_tab_text_select = R.color.home_tab_text_select;
		public static final int text_dark_gray = R.color.text_dark_gray;
	}
	/**
	 * Dimensions from R.dimen; both name the bounds of an audio message's length.
	 */
	public static final class Dimen {
		public static final int msg_audio_length_max = R.dimen.msg_audio_length_max;
		public static final int msg_audio_length_min = R.dimen.msg_audio_length_min;
	}
}
