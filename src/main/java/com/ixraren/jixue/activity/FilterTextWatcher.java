/*
 * Re-filters the member list on every change to the search box text, using the activity's
 * filterMembers.
 */
package com.ixraren.jixue.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FilterTextWatcher implements TextWatcher {
    final XuetuanMemberListActivity activity;
    FilterTextWatcher(XuetuanMemberListActivity activity) {
        this.activity = activity;
    }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The pinned section header is hidden while typing, and filterMembers shows it again only
        // when the text is empty.
        activity.titleLayout.setVisibility(View.GONE);
        activity.filterMembers(s.toString());
    }
    @Override public void afterTextChanged(Editable s) {}
}
