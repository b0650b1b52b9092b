package com.ixraren.jixue.activity;

/**
 * A teacher's page (extras user_id, source or nick_name).
 */
public class TeacherDetailActivity extends IntentInfoActivity {
}
