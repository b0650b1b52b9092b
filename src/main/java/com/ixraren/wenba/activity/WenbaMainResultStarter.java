/*
 * Starts activities for a WenbaMainActivity with request code 24, which that activity's
 * onActivityResult answers with a first-page reload when the result code is 10. WenbaMainActivity
 * hands it to its TopicListAdapter.
 */
package com.ixraren.wenba.activity;

import android.content.Intent;

import com.ixraren.jixue.callback.ActivityStarter;

class WenbaMainResultStarter implements ActivityStarter {
    final WenbaMainActivity mainActivity;

    WenbaMainResultStarter(WenbaMainActivity wenbaMainActivity) {
        this.mainActivity = wenbaMainActivity;
    }

    @Override
    public void start(Intent intent) {
        this.mainActivity.startActivityForResult(intent, 24);
    }
}
