/*
 * Sends the mute request once a duration is picked from the list dialog.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.params.ApiUrls;

class MuteOptionClickListener implements AdapterView.OnItemClickListener {
    final XuetuanMemberListActivity activity;

    MuteOptionClickListener(XuetuanMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.confirmDialog != null) activity.confirmDialog.dismiss();
        // Each item is a MuteOption. The target uid comes from the static selectedUid, which
        // showMuteDurationPicker sets, so the picker must be opened through that method. Picking
        // the third option sends howlong 300.
        XuetuanMemberListActivity.MuteOption selected = (XuetuanMemberListActivity.MuteOption) parent.getAdapter().getItem(position);
        new ApiRequest(XuetuanMemberListActivity.TASK_MUTE, ApiUrls.MUTE_MEMBER, 2, activity)
                .send("action", "muteuser", "channel_id", activity.channelId,
                        "uid", String.valueOf(XuetuanMemberListActivity.MuteOption.selectedUid),
                        "howlong", String.valueOf(selected.minutes));
    }
}
