/*
 * Builds small popup menus in code, with no layout files: white text items on a dark grey
 * background, each wired to its own click listener. The showPopup, showDoublePopup and
 * showSinglePopup overloads all pass their texts and listeners as matching arrays to show, which
 * lays the items in one row and places the popup centred above the anchor. showMorePopup instead
 * builds its own vertical list and drops it below the anchor. Every popup is focusable and
 * outside-touchable with a transparent background, and the popup is returned so the caller can
 * dismiss it.
 */
package com.ixraren.jixue.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup menus: a row of one to three actions above the view they belong to, moved up or
 * down by yOffset (dp) where given, and a group chat's "more" menu.
 */
public class PopupHelper {

	public static PopupWindow showPopup(LayoutInflater inflater, View anchor, int text1, int text2, int text3,
			View.OnClickListener l1, View.OnClickListener l2, View.OnClickListener l3, int width, int height) {
		// No yOffset is given here, so the row sits directly above the anchor; width and height
		// are in dp.
		return show(inflater.getContext(), anchor, new int[] {text1, text2, text3}, new View.OnClickListener[] {l1, l2, l3}, width, height, 0);
	}

	public static PopupWindow showPopup(LayoutInflater inflater, View anchor, int text1, int text2,
			View.OnClickListener l1, View.OnClickListener l2, int width, int height) {
		return show(inflater.getContext(), anchor, new int[] {text1, text2}, new View.OnClickListener[] {l1, l2}, width, height, 0);
	}

	public static PopupWindow showPopup(Context context, View anchor, int text, View.OnClickListener listener, int width, int height) {
		return show(context, anchor, new int[] {text}, new View.OnClickListener[] {listener}, width, height, 0);
	}

	/**
	 * A group chat's "more" menu under anchor: notices, members, sign-up (if showSignup), quit
	 * (not for the leader), then share, invite and settings; an item without a listener is left
	 * out.
	 */
	public static PopupWindow showMorePopup(Context context, View anchor, View.OnClickListener notice, View.OnClickListener member,
			View.OnClickListener signup, View.OnClickListener quit, View.OnClickListener share, View.OnClickListener invite,
			View.OnClickListener setting, Object channelInfo, boolean showSignup, boolean isLeader, int role, int currentUserRole, int channelMode) {
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.DKGRAY);
		// The titles and listeners arrays line up index by index, so a listener made null here
		// drops its title with it: signup is kept only when showSignup is true, and quit is
		// dropped for the leader.
		String[] titles = {"学团公告", "学团成员", "报名", "退出学团", "分享", "邀请", "设置"};
		View.OnClickListener[] listeners = {notice, member, showSignup ? signup : null, isLeader ? null : quit, share, invite, setting};
		for (int i = 0; i < titles.length; i++) {
			// An item shows only when it has a listener, so passing null for any action hides its
			// row.
			if (listeners[i] != null) {
				TextView item = new TextView(context);
				item.setText(titles[i]);
				item.setTextColor(Color.WHITE);
				item.setPadding(30, 20, 30, 20);
				item.setOnClickListener(listeners[i]);
				menu.addView(item);
			}
		}
		// Unlike show, this list is sized to its content and has no fixed width or height.
		PopupWindow popup = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
		return popup;
	}

	/**
	 * @param width  in dp
	 * @param height in dp
	 * @param yOffset in dp, from just above the anchor
	 */
	static PopupWindow show(Context context, View anchor, int[] texts, View.OnClickListener[] listeners, int width, int height, int yOffset) {
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.DKGRAY);
		// texts and listeners must be the same length, since listeners is read at each index of
		// texts.
		for (int i = 0; i < texts.length; i++) {
			TextView item = new TextView(context);
			item.setText(texts[i]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setOnClickListener(listeners[i]);
			// A zero width with weight 1 gives every item an equal share of the row: with a width
			// of 240 dp, two items get 120 dp each and three get 80 dp each.
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// The dp sizes are converted to pixels here; popup.getWidth() and popup.getHeight() then
		// return those pixel values for the offset below.
		PopupWindow popup = new PopupWindow(row, DensityUtil.dp2px(width), DensityUtil.dp2px(height), true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		// For example, with a 200x60 px anchor, a 300x100 px popup and a yOffset of 0, x = (200 -
		// 300) / 2 = -50 and y = -60 - 100 = -160. This puts the popup's bottom edge on the
		// anchor's top edge, centred on it; a positive yOffset moves the popup down.
		popup.showAsDropDown(anchor, (anchor.getWidth() - popup.getWidth()) / 2, -anchor.getHeight() - popup.getHeight() + DensityUtil.dp2px(yOffset));
		return popup;
	}

	public static PopupWindow showDoublePopup(LayoutInflater inflater, View anchor, int text1, int text2,
			View.OnClickListener l1, View.OnClickListener l2, int width, int height, int yOffset) {
		return show(inflater.getContext(), anchor, new int[] {text1, text2}, new View.OnClickListener[] {l1, l2}, width, height, yOffset);
	}

	public static PopupWindow showSinglePopup(Context context, View anchor, int text, View.OnClickListener listener, int width, int height, int yOffset) {
		return show(context, anchor, new int[] {text}, new View.OnClickListener[] {listener}, width, height, yOffset);
	}
}
