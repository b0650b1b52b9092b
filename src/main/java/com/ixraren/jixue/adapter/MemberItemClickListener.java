/*
 * Reports a member row click to the adapter's action listener, looking the member up by stored
 * position in the adapter's current list when the click happens.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class MemberItemClickListener implements View.OnClickListener {

    private final int position;

    final MemberListAdapter adapter;


    MemberItemClickListener(MemberListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        // 点击事件
        this.adapter.listener.onMemberClick(this.adapter.items.get(this.position));
    }
}
