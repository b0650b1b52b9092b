package com.ixraren.jixue.activity;

/**
 * A post's page (extras tiezi_id, is_comment).
 */
public class TieziDetailActivity extends IntentInfoActivity {
}
