/*
 * A Dialog that shows a column of item buttons with a cancel button below them, in a window pinned
 * to the bottom of the screen at full width. Every button sends its click to onClick. onClick
 * closes the sheet and, for an item, reports the item's index, which is stored in its tag.
 */
package com.ixraren.jixue.widget.self;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixraren.microclass.R;

/**
 * A sheet of actions at the bottom of the screen, with a cancel button under them.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	public interface ItemClickListener {
		void onItemClick(int index);
	}

	private final LinearLayout items;
	private final Button cancel;
	private ItemClickListener listener;

	public ActionSheet(Context context) {
		super(context, R.style.ActionSheetStyleIOS7);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		cancel = new Button(context);
		cancel.setOnClickListener(this);
		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.addView(items);
		sheet.addView(cancel);
		setContentView(sheet);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The window is set to full width and content height so the sheet spans the screen's
		// bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setCancelText(String text) {
		cancel.setText(text);
	}

	public void addItems(String[] titles) {
		for (String title : titles) {
			Button item = new Button(getContext());
			item.setText(title);
			// The tag is the child count before this button is added, so indexes run on across
			// calls: addItems(["A","B"]) tags 0 and 1, and a later addItems(["C"]) tags 2.
			item.setTag(items.getChildCount());
			item.setOnClickListener(this);
			items.addView(item);
		}
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The sheet closes on any click, cancel included; with no listener set, an item click only
		// closes it.
		dismiss();
		if (v != cancel && listener != null) {
			listener.onItemClick((Integer) v.getTag());
		}
	}
}
