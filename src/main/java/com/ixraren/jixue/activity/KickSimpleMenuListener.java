package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChannelMember;

/**
 * Kick entry in the full menu for an unmuted member: closes the popup, then asks for confirmation.
 */
class KickSimpleMenuListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final ChannelMember member;
    KickSimpleMenuListener(XuetuanMemberListActivity activity, ChannelMember member) {
        this.activity = activity; this.member = member;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.confirmKick(member.userId, member.nickName);
    }
}
