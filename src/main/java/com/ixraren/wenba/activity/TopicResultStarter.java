/*
 * Starts activities for result on behalf of a WenbaTopicActivity, always with request code 25, so
 * the outcome returns to that activity's onActivityResult.
 */
package com.ixraren.wenba.activity;

import android.content.Intent;

import com.ixraren.jixue.callback.ActivityStarter;

class TopicResultStarter implements ActivityStarter {
    final WenbaTopicActivity activity;

    TopicResultStarter(WenbaTopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void start(Intent intent) {
        this.activity.startActivityForResult(intent, 25);
    }
}
