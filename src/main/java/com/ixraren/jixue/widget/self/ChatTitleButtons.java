/*
 * A title-bar group of three image buttons, which come from R.layout.layout_title_buttons.
 * initButtons must run before the other methods: until it does, the three fields are null and both
 * setters would fail.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.microclass.R;

/**
 * The buttons at the right of a chat's title bar: left, middle and right.
 */
public class ChatTitleButtons extends LinearLayout {

	private ImageView left, middle, right;

	public ChatTitleButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initButtons() {
		// Old children are removed first, so calling initButtons again replaces the buttons
		// instead of adding a second set; the fields then point to the new views.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_title_buttons, this, true);
		left = (ImageView) findViewById(R.id.title_button_left);
		middle = (ImageView) findViewById(R.id.title_button_middle);
		right = (ImageView) findViewById(R.id.title_button_right);
	}

	public void setRightBtnImageResource(int resId) {
		right.setImageResource(resId);
	}

	/**
	 * A button without a listener is hidden.
	 */
	public void setListeners(View.OnClickListener leftListener, View.OnClickListener middleListener, View.OnClickListener rightListener) {
		bind(left, leftListener);
		bind(middle, middleListener);
		bind(right, rightListener);
	}

	private static void bind(View button, View.OnClickListener listener) {
		// GONE rather than INVISIBLE, so a hidden button takes no room and the other buttons close
		// up.
		button.setVisibility(listener == null ? GONE : VISIBLE);
		button.setOnClickListener(listener);
	}
}
