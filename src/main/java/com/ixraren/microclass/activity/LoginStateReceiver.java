/*
 * Broadcast receiver held by the course list activity. On the "login.state.changed" action it asks
 * every fragment in that activity's fragments collection to reload, and it ignores any other
 * action.
 */
package com.ixraren.microclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.microclass.courselist.CourseListFragment;

class LoginStateReceiver extends BroadcastReceiver {
    final CourseListActivity activity;

    LoginStateReceiver(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every tab is reloaded, so none keeps the previous account's courses.
        if ("login.state.changed".equals(intent.getAction()))
            for (CourseListFragment fragment : activity.fragments) fragment.reload();
    }
}
