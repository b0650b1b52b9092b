/*
 * Reports a long press on a member row, with the row view and its group-start flag, to the
 * adapter's action listener; returning true consumes the press.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class MemberItemLongClickListener implements View.OnLongClickListener {

    private final int position;
    private final boolean isGroupStart;

    final MemberListAdapter adapter;


    MemberItemLongClickListener(MemberListAdapter adapter, int position, boolean isGroupStart) {
        this.adapter = adapter;
        this.position = position;
        this.isGroupStart = isGroupStart;
    }

    public boolean onLongClick(View v) {
        this.adapter.listener.onMemberLongClick(v, this.adapter.items.get(this.position), this.isGroupStart);
        return true;
    }
}
