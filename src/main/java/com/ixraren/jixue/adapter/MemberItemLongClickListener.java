package com.ixraren.jixue.adapter;

import android.view.View;

/**
 * Delivers a long press, with the group-start flag from getView, to the adapter's listener.
 */
class MemberItemLongClickListener implements View.OnLongClickListener {

    private final int position;
    private final boolean isManager;

    final MemberListAdapter adapter;


    MemberItemLongClickListener(MemberListAdapter paramMemberListAdapter, int paramInt, boolean paramBoolean) {
        this.adapter = paramMemberListAdapter;
        this.position = paramInt;
        this.isManager = paramBoolean;
    }

    public boolean onLongClick(View paramView) {
        this.adapter.listener.onMemberLongClick(paramView, this.adapter.items.get(this.position), this.isManager);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
