package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChannelMember;

/**
 * The member menus' unmute: closes the popup and sends the unmute request at once, with no confirmation.
 */
class UnmuteMenuListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final ChannelMember member;
    UnmuteMenuListener(XuetuanMemberListActivity activity, ChannelMember member) {
        this.activity = activity; this.member = member;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // Mute and kick each take a second step, a picker or a confirmation. Unmute needs only the
        // member's id.
        activity.unmuteMember(member.userId);
    }
}
