package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.bean.ChannelMember;

/**
 * Full-menu kick for an already muted member: closes the popup and asks for confirmation first.
 */
class KickFullMenuListener implements View.OnClickListener {
    final XuetuanMemberListActivity activity;
    private final ChannelMember member;
    KickFullMenuListener(XuetuanMemberListActivity activity, ChannelMember member) {
        this.activity = activity; this.member = member;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        activity.confirmKick(member.userId, member.nickName);
    }
}
