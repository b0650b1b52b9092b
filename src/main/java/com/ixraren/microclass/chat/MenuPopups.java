/*
 * Builds and shows anchored drop-down menus for the recording screen and the course list, plus a
 * progress dialog for uploads. Both menus inflate a layout, take a fixed width from resources and
 * wire the given click listeners to their items. They are returned already shown so the caller can
 * dismiss them.
 */
package com.ixraren.microclass.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.microclass.R;
import com.ixraren.microclass.upload.UploadProgressDialog;

public class MenuPopups {
	
	public static PopupWindow showTitleRecordMenu(Context context, View anchor,
										View.OnClickListener uploadClickListener, View.OnClickListener previewClickListener, 
										View.OnClickListener saveClickListener, View.OnClickListener deleteClickListener) {
		final View menuview = LayoutInflater.from(context).inflate(R.layout.menu_title_to_record, null);

		int width = DensityUtil.getDimensionPixelSize(R.dimen.record_menu_item_width);

		final PopupWindow menu = new PopupWindow(menuview, width,
		LayoutParams.WRAP_CONTENT, true);
		// Setting a background is what lets the popup close on an outside touch on older platform
		// versions.
		menu.setBackgroundDrawable(new BitmapDrawable());
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);

		menu.update();

		View upload = menuview.findViewById(R.id.menu_upload);
		upload.setOnClickListener(uploadClickListener);

		View preview = menuview.findViewById(R.id.menu_preview);
		preview.setOnClickListener(previewClickListener);

		View save = menuview.findViewById(R.id.menu_save);
		save.setOnClickListener(saveClickListener);

		// The delete listener is bound to the item whose id is menu_share.
		View share = menuview.findViewById(R.id.menu_share);
		share.setOnClickListener(deleteClickListener);

		// Places the menu's right edge 12dp left of the anchor's right edge. With a 300px menu,
		// 36px for 12dp and a 100px anchor, xOffset is -236, so the right edge lands at anchor
		// left + 64, which is 36px short of the anchor's right edge at 100.
		int xOffset = -(menu.getWidth() + DensityUtil.dp2px(12) - anchor.getWidth());
		// Leaves a small gap below the anchor.
		int yOffset = DensityUtil.dp2px(3);

		menu.showAsDropDown(anchor, xOffset, yOffset);
		
		return menu;
	}
	
	public static PopupWindow showCourseListMenu(Context context, View anchor, View.OnClickListener logoutListener) {
		final View menuview = LayoutInflater.from(context).inflate(R.layout.menu_title_to_courselist, null);

		int width = DensityUtil.getDimensionPixelSize(R.dimen.record_menu_item_width);

		final PopupWindow menu = new PopupWindow(menuview, width,
				LayoutParams.WRAP_CONTENT, true);
		menu.setBackgroundDrawable(new BitmapDrawable());
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);

		menu.update();

		View logout = menuview.findViewById(R.id.menu_logout);
		logout.setOnClickListener(logoutListener);

		// Same right-edge alignment as the record menu.
		int xOffset = -(menu.getWidth() + DensityUtil.dp2px(12) - anchor.getWidth());
		int yOffset = DensityUtil.dp2px(3);

		menu.showAsDropDown(anchor, xOffset, yOffset);

		return menu;
	}
	
	public static UploadProgressDialog showProgressDialog(Context context, int maxValue) {
		UploadProgressDialog progress = new UploadProgressDialog(context);
		// The dialog is shown before the maximum is set. Callers then update progress on the
		// returned dialog.
		progress.show();
		progress.setMax(maxValue);
		
		return progress;
	}
	
}
