package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.bean.ChatRecord;

/**
 * A tap on a record's send-status icon resends the record; it only acts when the record's source is 2.
 */
class ResendClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;
    private final ChatRecord record;

    /**
     * The record is fixed when the listener is built, so a recycled row needs a new listener.
     */
    ResendClickListener(ChatMessageAdapter holder, ChatRecord record) {
        callback = holder;
        this.record = record;
    }

    /**
     * For records of any other source the tap does nothing, and the context is never cast.
     */
    @Override
    public void onClick(View v) {
        // The adapter's context must be a ChatBaseActivity here, or the cast throws.
        if (record.source == ChatRecord.SOURCE_LOCAL) {
            ((ChatBaseActivity) callback.context).resendRecord(record);
        }
    }

}
