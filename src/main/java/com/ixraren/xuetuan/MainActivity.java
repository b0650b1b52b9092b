package com.ixraren.xuetuan;

import com.ixraren.jixue.activity.IntentInfoActivity;

/**
 * The main screen of the group (学团) app.
 */
public class MainActivity extends IntentInfoActivity {
}
