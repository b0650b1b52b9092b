package com.ixraren.jixue.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * DialogHelper2's popups moved up or down by yOffset (dp).
 */
public class PopupHelper {

	public static PopupWindow showDoublePopup(LayoutInflater inflater, View anchor, int text1, int text2,
			View.OnClickListener l1, View.OnClickListener l2, int width, int height, int yOffset) {
		return DialogHelper2.show(inflater.getContext(), anchor, new int[] {text1, text2}, new View.OnClickListener[] {l1, l2}, width, height, yOffset);
	}

	public static PopupWindow showSinglePopup(Context context, View anchor, int text, View.OnClickListener listener, int width, int height, int yOffset) {
		return DialogHelper2.show(context, anchor, new int[] {text}, new View.OnClickListener[] {listener}, width, height, yOffset);
	}
}
