package com.ixraren.jixue.activity;

/**
 * A group's page (extra channel_id).
 */
public class XuetuanDetailNewActivity extends IntentInfoActivity {
}
