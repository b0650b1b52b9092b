/*
 * Opens MainActivity from a XuetuanActivity screen and finishes that screen, so Back does not
 * return to it.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.xuetuan.MainActivity;

class OpenMainClickListener implements View.OnClickListener {
    final XuetuanActivity activity;

    OpenMainClickListener(XuetuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
