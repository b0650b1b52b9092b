package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChannelMember;

/**
 * The member menus' mute: closes the popup and opens the duration picker for this member.
 */
class MuteMenuListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final ChannelMember member;
    MuteMenuListener(XuetuanMemberListActivity activity, ChannelMember member) {
        this.activity = activity; this.member = member;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // Only the user id goes on from here. The duration is chosen in the picker, not in this
        // listener.
        activity.showMuteDurationPicker(member.userId);
    }
}
