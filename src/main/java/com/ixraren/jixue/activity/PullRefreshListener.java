package com.ixraren.jixue.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Loads more records through the input view when the pull list triggers its callback.
 */
class PullRefreshListener implements PullToRefreshListView.c_2 {
    final ChatBaseActivity activity;

    PullRefreshListener(ChatBaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void a() {
        activity.inputView.loadMore();
    }

}
