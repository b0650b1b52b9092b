/*
 * Opens the detail screen of one channel when its view is clicked, passing the channel's id under
 * channel_id; the adapter supplies the context used both to build and to start the intent.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChannelDetailActivity;
import com.ixraren.jixue.bean.Channel;

class ChannelOpenListener implements View.OnClickListener {

    private final Channel info;

    final TieziAdapter adapter;


    ChannelOpenListener(TieziAdapter adapter, Channel info) {
        this.adapter = adapter;
        this.info = info;
    }

    // 进入小组
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", this.info.channelId);
        this.adapter.context.startActivity(intent);
    }
}
