package com.ixraren.jixue.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.util.DialogHelper;

/**
 * Opens the comment dialog for the comment prompt through the shared DialogHelper, using the
 * adapter's context and view mode.
 */
class CommentClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;
    private final TextView textView;

    CommentClickListener(ChatMessageAdapter holder, TextView textView) {
        callback = holder;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Each tap gets a new callback tied to this row's text view, so the typed comment lands in
        // the row that was tapped.
        DialogHelper.getInstance().showDialog(callback.context, callback.viewMode, new CommentCallback(this, textView));
    }

}
