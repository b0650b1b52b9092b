package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Folds the input view away when the chat list is touched.
 */
class CollapseInputListener implements View.OnTouchListener {
    final ChatBaseActivity activity;

    CollapseInputListener(ChatBaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.inputView.collapse();
        }
        // False, so the list still gets the touch and scrolls as usual.
        return false;
    }

}
