package com.ixraren.jixue.activity;

/**
 * An emoji shown large (extras blob_id, blob_url).
 */
public class ChatShowBigEmojiActivity extends IntentInfoActivity {
}
