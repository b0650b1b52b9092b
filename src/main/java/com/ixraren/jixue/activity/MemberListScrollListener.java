/*
 * Keeps the list's pinned section header in step with scrolling: it names the section of the top
 * row and slides up as the next section's first row arrives. Sections are the char codes that the
 * activity's getSectionForPosition returns. lastFirstVisible is stored in the activity and tracks
 * the top row from one call to the next.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

class MemberListScrollListener implements AbsListView.OnScrollListener {
    final XuetuanMemberListActivity activity;
    MemberListScrollListener(XuetuanMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0 || totalItemCount == 0) return;

        int sectionForItem = activity.getSectionForPosition(firstVisibleItem);
        int sectionForNext = activity.getSectionForPosition(firstVisibleItem + 1);
        int nextPosition = activity.getPositionForSection(sectionForNext);

        // This runs only when the top row changes: it resets the slide offset and shows the
        // section name of the first member in the top row's section.
        if (firstVisibleItem != activity.lastFirstVisible) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.titleLayout.getLayoutParams();
            params.topMargin = 0;
            activity.titleLayout.setLayoutParams(params);
            activity.titleCatalog.setText(activity.members.get(activity.getPositionForSection(sectionForItem)).getSectionName());
        }

        // The next row starts a new section, so the header must give way to it.
        if (nextPosition == firstVisibleItem + 1) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                int titleHeight = activity.titleLayout.getHeight();
                int bottom = firstChild.getBottom();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.titleLayout.getLayoutParams();
                if (bottom < titleHeight) {
                    // The header moves up by the overlap: a header 40 px tall with the first row's
                    // bottom at 25 px gives a topMargin of -15.
                    params.topMargin = bottom - titleHeight;
                    activity.titleLayout.setLayoutParams(params);
                } else if (params.topMargin != 0) {
                    params.topMargin = 0;
                    activity.titleLayout.setLayoutParams(params);
                }
            }
        }
        activity.lastFirstVisible = firstVisibleItem;
    }
}
