package com.ixraren.jixue.adapter;

import android.view.View;

/**
 * A tap on a sender's photo opens the sender's page (user type 1 a student, 2 a teacher).
 */
class PhotoClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;
    private final int userType;
    private final int userId;
    private final String name;

    PhotoClickListener(ChatMessageAdapter holder, int userType, int userId, String name) {
        callback = holder;
        this.userType = userType;
        this.userId = userId;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // Unlike the long press, this does not check callback.listener, so it must be set before a
        // photo is tapped.
        callback.listener.onAvatarClick(userType, userId, name);
    }
}
