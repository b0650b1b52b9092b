/*
 * Both pull directions call loadTopicPage with page 1. They differ only in the mode field passed
 * (indexMode or moreMode) and in the last flag (true for pull-down, false for pull-up).
 */
package com.ixraren.wenba.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the topic's first page; pull up loads the next page.
 */
class WenbaMainRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final WenbaMainActivity activity;

    WenbaMainRefreshListener(WenbaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadTopicPage(1, activity.indexMode, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page argument is 1 here as well; only moreMode and the false flag set this call
        // apart from pull-down.
        activity.loadTopicPage(1, activity.moreMode, false);
    }
}
