package com.ixraren.jixue.activity;

/**
 * A message's text shown large (extra text).
 */
public class ChatShowBigTextActivity extends IntentInfoActivity {
}
