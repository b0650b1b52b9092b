package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.xuetuan.BaseBoardActivity;

/**
 * Passes a tap on a whiteboard page to the screen that shows it.
 */
class BoardClickListener implements View.OnClickListener {

    final WhiteboardPagerAdapter adapter;

    BoardClickListener(WhiteboardPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter's context must be a BaseBoardActivity, or the cast throws a ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((BaseBoardActivity) adapter.context).onBoardClicked();
    }
}
