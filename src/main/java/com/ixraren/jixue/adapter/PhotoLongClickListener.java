package com.ixraren.jixue.adapter;

import android.view.View;

/**
 * A long press on a sender's photo, bound to the sender's name and user id at creation; a recycled
 * row needs a new instance.
 */
class PhotoLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter callback;
    private final String name;
    private final int userId;

    PhotoLongClickListener(ChatMessageAdapter holder, String name, int userId) {
        callback = holder;
        this.name = name;
        this.userId = userId;
    }

    /**
     * Consuming the press means a click listener on the same view does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        // The listener is read when the press happens, so one set after the row is bound still
        // receives it.
        if (callback.listener != null) {
            callback.listener.onAvatarLongClick(name, userId);
        }
        // Always consumes the long press, even with no listener set.
        return true;
    }

}
