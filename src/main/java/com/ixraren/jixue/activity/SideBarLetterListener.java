/*
 * Jumps the member list to the first row under the letter touched on the side bar.
 */
package com.ixraren.jixue.activity;

import com.baseapp.ui.view.sortlistview.SideBar;

class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {
    final XuetuanMemberListActivity activity;
    SideBarLetterListener(XuetuanMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = activity.adapter.getPositionForSection(s.charAt(0));
        // A position of -1 means no member is under that letter, so the list stays where it is.
        if (position != -1) activity.listView.setSelection(position);
    }
}
