/*
 * Shows a topic page as a pull-to-refresh list. The first page loads with the index action for the
 * topic id from the intent, and later pages load with the more_topic action from the stored
 * offset. Both requests come back through parseResponse, which turns the body's detail object into
 * a TopicDetail, and then through onSuccess, which replaces the page or appends to it. While alive
 * it also keeps the message icon in the title bar, listens for wenba broadcasts, and reloads the
 * first page when an activity it opened returns result code 10.
 */
package com.ixraren.wenba.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baseapp.core.prefs.PreferenceStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.callback.ActivityStarter;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.wenba.adapter.TopicListAdapter;
import com.ixraren.wenba.bean.TopicDetail;
import com.ixraren.xuetuan.AppResources;
import com.ixraren.xuetuan.analytics.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WenbaMainActivity extends BaseTupoActivity {
    /**
     * Request ids: indexMode is the first page and moreMode the next page; onSuccess also uses
     * them to decide whether to append.
     */
    final int indexMode = 0;
    boolean hasNewMessage;
    ImageView msgIcon;
    final int moreMode = 1;
    private PullToRefreshListView listView;
    private TopicListAdapter adapter;
    private TopicDetail topicDetail;
    private TextView titleView;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new WenbaMainRefreshListener(this);
    private BroadcastReceiver msgReceiver = new WenbaMainMsgReceiver(this);
    private ActivityStarter resultStarter = new WenbaMainResultStarter(this);
    String topicId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(this, AppResources.Layout.activity_wenba_main);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(AppResources.Id.home).setOnClickListener(this);
        this.titleView = (TextView) findViewById(AppResources.Id.home_left);
        this.titleView.setText("");
        this.msgIcon = (ImageView) findViewById(AppResources.Id.bt_right);
        this.listView = (PullToRefreshListView) findViewById(AppResources.Id.list);
    }

    private void initData() {
        // The icon follows the stored wenba_msg flag, which WenbaMsgActivity clears when it opens.
        this.msgIcon.setImageResource(PreferenceStore.getInstance().getBoolean("wenba_msg", false) ? AppResources.DrawableRes.wenba_msg_has : AppResources.DrawableRes.wenba_msg_no);
        this.msgIcon.setOnClickListener(this);
        this.msgIcon.setVisibility(View.VISIBLE);
        this.adapter = new TopicListAdapter(this, this.resultStarter);
        this.listView.setAdapter(this.adapter);
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView) this.listView.getRefreshableView()).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        this.listView.setOnRefreshListener(this.refreshListener);
        this.topicId = getIntent().getStringExtra("id");
        // The receiver is registered before the first load and removed in onDestroy.
        registerMsgReceiver();
        loadTopicPage(2, indexMode, false);
    }

    /**
     * A requestId other than indexMode or moreMode sends nothing.
     */
    void loadTopicPage(int loadType, int requestId, boolean refresh) {
        switch (requestId) {
            case indexMode:
                new ApiRequest(requestId, ApiUrls.WENBA_TOPIC, 1, this, loadType, true).setRefresh(refresh).send("action", "index", "id", this.topicId);
                return;
            case moreMode:
                // Before any page has loaded the offset is 0, so a more request at that point asks
                // from the start.
                new ApiRequest(requestId, ApiUrls.WENBA_TOPIC, 1, this, loadType).send("action", "more_topic", "id", this.topicId, "offset", Long.valueOf(this.topicDetail != null ? this.topicDetail.offset : 0));
                return;
            default:
                return;
        }
    }

    @Override
    public Object parseResponse(NetworkEvent networkEvent) {
        super.parseResponse(networkEvent);
        switch (networkEvent.requestId) {
            case indexMode:
            case moreMode:
                try {
                    // dataLoaded is set before parsing, so a body that fails to parse still counts
                    // as loaded and a later index failure will not show the error view.
                    this.dataLoaded = true;
                    return TopicDetail.parse(new JSONObject(networkEvent.response.body).getJSONObject("detail"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onCacheLoaded(NetworkEvent networkEvent) {
        super.onCacheLoaded(networkEvent);
        // Cached responses take the same path as live ones, so a cached first page is shown
        // through the same replace logic.
        onSuccess(networkEvent);
    }

    @Override
    public void onSuccess(NetworkEvent networkEvent) {
        // The refresh spinner stops on every response, whatever its code.
        finishRefresh();
        super.onSuccess(networkEvent);
        if (networkEvent.response.code == 0) {
            applyTopicResult(networkEvent.response.result, networkEvent.requestId == moreMode);
        }
    }

    @Override
    public void onFailure(int requestId, int errorCode, String message, NetworkEvent networkEvent) {
        super.onFailure(requestId, errorCode, message, networkEvent);
        finishRefresh();
        switch (requestId) {
            case indexMode:
                // The error view appears only when an index load fails before any page has loaded;
                // a failed more load only stops the refresh.
                if (!this.dataLoaded) {
                    showErrorView();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void finishRefresh() {
        if (this.listView != null) {
            this.listView.onRefreshComplete();
        }
    }

    private void applyTopicResult(Object obj, boolean append) {
        if (obj instanceof TopicDetail) {
            TopicDetail detail = (TopicDetail) obj;
            if (append) {
                // Appending needs an existing page, so a more response that arrives before the
                // first page is dropped. The offset moves forward so the next more request
                // continues after these topics.
                if (this.topicDetail != null && detail != null && detail.topics != null) {
                    this.topicDetail.offset = detail.offset;
                    this.topicDetail.topics.addAll(detail.topics);
                    this.adapter.appendDetail(detail);
                }
            } else if (detail != null) {
                // A result that is not an append replaces the whole page and the adapter's data;
                // the title changes only if a header came back.
                this.topicDetail = detail;
                this.adapter.setDetail(this.topicDetail);
                if (this.topicDetail.header != null) {
                    this.titleView.setText(this.topicDetail.header.title);
                }
            }
        }
    }

    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("android.intent.category.DEFAULT");
        intentFilter.addAction("topic.publish");
        intentFilter.addAction("wenba.msg.new");
        intentFilter.addAction("wenba.msg.none");
        TupoApp.broadcastManager.registerReceiver(this.msgReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == AppResources.Id.home) {
            goBack();
        } else if (id == AppResources.Id.bt_right) {
            // Logged-in users open the message screen with hasNewMessage passed along; everyone
            // else goes to login.
            if (TupoApp.account.isLoggedIn()) {
                Map<String, String> params = new HashMap<>();
                params.put("from", "模块详情页(问吧主页)");
                Logger.logEvent(this, "dian_wenba_main_msg_version42", params);
                startActivity(IntentUtil.createMessageIntent(this, this.hasNewMessage));
            } else {
                startActivity(IntentUtil.getLoginIntent(this, true, "问吧主页"));
            }
        } else if (id == AppResources.Id.retry) {
            // The retry button reloads the first page with refresh set.
            loadTopicPage(1, indexMode, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TupoApp.broadcastManager.unregisterReceiver(this.msgReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 10 causes a reload, and only for request code 24, the code
        // WenbaMainResultStarter uses for activities the list adapter opens.
        if (resultCode != 10) {
            return;
        }
        switch (requestCode) {
            case 24:
                loadTopicPage(1, indexMode, true);
                return;
            default:
                return;
        }
    }
}
