package com.ixraren.jixue.activity;

/**
 * The groups screen.
 */
public class XuetuanActivity extends IntentInfoActivity {
}
