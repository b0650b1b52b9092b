package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChannelMember;

/**
 * The member menu's kick: closes the popup and asks for confirmation first.
 */
class KickMenuListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final ChannelMember member;
    KickMenuListener(XuetuanMemberListActivity activity, ChannelMember member) {
        this.activity = activity; this.member = member;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        // The popup closes before the confirmation is asked for. The confirmation gets the
        // member's id and nickname.
        activity.confirmKick(member.userId, member.nickName);
    }
}
