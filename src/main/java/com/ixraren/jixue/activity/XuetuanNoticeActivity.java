package com.ixraren.jixue.activity;

/**
 * A group's notices (extras channel_id, channel_name, current_user_role).
 */
public class XuetuanNoticeActivity extends IntentInfoActivity {
}
