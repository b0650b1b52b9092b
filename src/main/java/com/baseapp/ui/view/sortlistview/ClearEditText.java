package com.baseapp.ui.view.sortlistview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text box with a clear mark at its right end while it has text; a tap on the mark empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
		// Shows the mark for text already given in the layout, because setting that text fired no
		// watcher.
		afterTextChanged(getText());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an UP inside the right padding clears, because the mark is drawn there as the right
		// compound drawable.
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		setCompoundDrawablesWithIntrinsicBounds(0, 0, s.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
