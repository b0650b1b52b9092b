package com.ixraren.jixue.activity;

/**
 * A channel's page (extra channel_id).
 */
public class ChannelDetailActivity extends IntentInfoActivity {
}
