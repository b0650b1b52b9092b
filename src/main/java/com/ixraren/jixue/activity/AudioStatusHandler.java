/*
 * Relays audio player status to the chat screen: a message with what 0 carries "index" and
 * "status" in its Bundle for onAudioStatusChanged, and any other what is ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AudioStatusHandler extends Handler {
    final AbstractChatActivity activity;
    
    AudioStatusHandler(AbstractChatActivity abstractChatActivity) {
        activity = abstractChatActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
        case 0:
            // A missing key reads as -1, which onAudioStatusChanged rejects.
            int idx = bundle.getInt("index", -1);
            int status = bundle.getInt("status", -1);
            activity.onAudioStatusChanged(idx, status);
            break;
        default:
            break;
        }
    }
}
