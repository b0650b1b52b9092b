/*
 * Reloads the input view's emotion panel when an intent with the action "emotion.add" arrives;
 * other actions are ignored.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmotionAddReceiver extends BroadcastReceiver{
    final ChatBaseActivity activity;
    
    EmotionAddReceiver(ChatBaseActivity chatter){
        activity = chatter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("emotion.add")) {
            activity.inputView.refreshEmotions();
        }
    }   
}
