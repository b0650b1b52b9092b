package com.ixraren.jixue.activity;

import android.content.Intent;

/**
 * Chat screen that always treats the user as owner, set after the parent has handled the intent.
 */
public class ForwardResultActivity extends ChatCache {

    @Override
    protected void onIntentReceived(boolean isNew, Intent intent) {
        super.onIntentReceived(isNew, intent);
        isOwner = true;
    }

}
