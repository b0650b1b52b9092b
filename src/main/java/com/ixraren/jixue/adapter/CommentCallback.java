package com.ixraren.jixue.adapter;

import android.widget.TextView;

import com.ixraren.jixue.util.DialogHelper;

/**
 * Shows the comment typed into the comment dialog in place of the comment prompt.
 */
class CommentCallback implements DialogHelper.TextCallback {

    final CommentClickListener parent;
    private final TextView textView;

    CommentCallback(CommentClickListener parent, TextView textView) {
        this.parent = parent;
        this.textView = textView;
    }

    @Override
    public void onText(String text) {
        textView.setText(text);
        // Once the click listener is cleared, tapping the shown comment no longer opens anything.
        textView.setOnClickListener(null);
    }
}
