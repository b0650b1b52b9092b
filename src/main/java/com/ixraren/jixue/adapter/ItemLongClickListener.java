package com.ixraren.jixue.adapter;

import android.view.View;

/**
 * Long-click listener bound to one row's text and position at creation; a recycled row needs a new
 * instance.
 */
class ItemLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter callback;
    private final String text;
    private final int position;

    ItemLongClickListener(ChatMessageAdapter holder, String text, int position) {
        callback = holder;
        this.text = text;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (callback.listener != null) {
            callback.listener.onAvatarLongClick(text, position);
        }
        // Always consumes the long press, even with no listener set.
        return true;
    }

}
