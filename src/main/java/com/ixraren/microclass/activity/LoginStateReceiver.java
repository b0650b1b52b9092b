package com.ixraren.microclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
    final CourseListActivity activity;

    LoginStateReceiver(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the fragment on the current page is refreshed; the others keep their old data.
        if ("login.state.changed".equals(intent.getAction()))
            activity.fragments[activity.pager.getCurrentItem()].reload();
    }
}
