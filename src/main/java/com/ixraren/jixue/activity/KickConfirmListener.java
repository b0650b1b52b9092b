/*
 * Handles the confirm button of the kick dialog for one member, whose numeric id is fixed at
 * construction.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class KickConfirmListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final int userId;
    KickConfirmListener(XuetuanMemberListActivity activity, int userId) {
        this.activity = activity; this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The request is sent before the dialog closes, and the id is turned into a string because
        // kickMember takes one.
        activity.kickMember(String.valueOf(userId));
        if (activity.confirmDialog != null) activity.confirmDialog.dismiss();
    }
}
