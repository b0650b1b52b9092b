package com.ixraren.jixue.activity;

import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull-down posts WHAT_LOAD_OLDER to the front of the work queue so history loads before other
 * queued work; nothing happens without a work handler.
 */
class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ChatBaseActivity activity;

    PullDownRefreshListener(ChatBaseActivity baseActivity) {
        this.activity = baseActivity;
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.workHandler != null) {
            Message msg = activity.workHandler.obtainMessage(ChatBaseActivity.WHAT_LOAD_OLDER);
            activity.workHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

}
