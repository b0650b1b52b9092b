package com.ixraren.jixue.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.util.DialogHelper;

/**
 * Opens a dialog for a given text view through the shared DialogHelper, using the adapter's
 * context and view mode.
 */
class TextLoadClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;
    private final TextView textView;

    TextLoadClickListener(ChatMessageAdapter holder, TextView textView) {
        callback = holder;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.getInstance().showDialog(callback.context, callback.viewMode, new TextLoadCallback(this, textView));
    }

}
