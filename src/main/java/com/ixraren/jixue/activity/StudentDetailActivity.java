package com.ixraren.jixue.activity;

/**
 * A student's page (extras user_id, nick_name).
 */
public class StudentDetailActivity extends IntentInfoActivity {
}
