/*
 * Shows one course list, chosen by type: locally recorded courses come from CourseDataHandler,
 * server courses come from a paged API request. Both paths fill the shared items list and end in
 * refreshView, which keeps one adapter over that list. Refresh gestures, item clicks and long
 * presses are handled by separate listener classes that reach back into this fragment's fields.
 * Deleting is offered only for recorded courses.
 */
package com.ixraren.microclass.courselist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.parser.RequestListener;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.DrawableUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;
import com.ixraren.microclass.bean.CourseItem;
import com.ixraren.microclass.chat.CourseDataHandler;
import com.ixraren.microclass.chat.CourseJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个课程列表的Fragment，功能一致，只是打开时需要加载的资源不同
 */
public class CourseListFragment extends Fragment implements RequestListener {
    /** 查看本地录制的课程*/
    public static final int TYPE_RECORDED = 1;
    /** 查看服务器添加的课程*/
    public static final int TYPE_COURSE = 2;
    /**
     * Page length sent as the limit of each server request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * TYPE_RECORDED or TYPE_COURSE. It decides the data source, the refresh modes, the empty text
     * and what a click or long press does.
     */
    int type;
    Context context;
    /**
     * Set by CourseLongClickListener when it shows the delete popup, and read by
     * DeleteClickListener to close it.
     */
    PopupWindow popupWindow;
    /**
     * Read directly by the adapter, so any change shows up only after refreshView.
     */
    List<CourseItem> items = new ArrayList<CourseItem>();
    PullToRefreshListView listView;
    private CourseAdapter adapter;
    private CourseDataHandler dataLoader;

    /**
     * Receives the local course list and replaces items with it.
     */
    private CourseDataHandler.Callback loadCallback = new CourseLoadCallback(this);

    /**
     * The type goes both into the arguments and into the field, so onCreate can rebuild the type
     * and loader if the system recreates the fragment.
     */
    public static CourseListFragment newInstance(int type) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.setType(type);
        fragment.dataLoader = new CourseDataHandler();
        fragment.dataLoader.setCallback(fragment.loadCallback);
        return fragment;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the activity as the context for the delete popup.
     */
    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates has only its arguments: type and loader come from them.
        if (dataLoader == null) {
            setType(getArguments().getInt("type"));
            dataLoader = new CourseDataHandler();
            dataLoader.setCallback(loadCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.course_list);
        TextView emptyView = (TextView) DensityUtil.getInflater().inflate(R.layout.course_list_empty, listView, false);
        // Recorded lists read "未" and server lists read "已" in the empty message.
        emptyView.setText("您没有" + (this.type == TYPE_RECORDED ? "未" : "已") + "上传的课程!");
        listView.setEmptyView(emptyView);
        this.setupRefresh();
        this.refreshView();
        return view;
    }

    /**
     * Recorded lists only refresh by pulling from the top; server lists can also pull from the
     * bottom to load the next page.
     */
    private void setupRefresh() {
        if (this.type == TYPE_RECORDED) {
            this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (this.type == TYPE_COURSE) {
            this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        this.listView.setOnRefreshListener(new CourseRefreshListener(this));
    }

    /**
     * Recorded courses reload every time; server courses reload only when nothing is loaded yet.
     */
    public void reloadIfNeeded() {
        if ((this.items == null || this.items.size() == 0) || this.type == TYPE_RECORDED) {
            this.loadData();
        }
    }

    /**
     * Clears the list on screen first, then loads again only if a user is logged in.
     */
    public void reload() {
        if (this.items != null) this.items.clear();
        this.refreshView();
        if (TupoApp.account.isLoggedIn()) {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    final void loadData() {
        // A recorded list asks the local handler, whose answer comes back through
        // CourseLoadCallback.
        if (this.type == TYPE_RECORDED) {
            dataLoader.loadCourseList();
        } else if (this.type == TYPE_COURSE) {
            // The offset is the number of courses already shown. With 40 loaded, the request asks
            // for offset 40 and limit 20, and onSuccess appends the result.
            int size = this.items == null ? 0 : this.items.size();
            ApiRequest r = new ApiRequest(0, AppConstants.ApiUrls.RECORDS_URL, 1, this, true);
            r.send("offset", (Object) size, "limit", (Object) PAGE_SIZE);
        }
    }

    /**
     * 刷新视图，展示数据
     */
    final void refreshView() {
        // Does nothing before onCreateView has created the list view.
        if (this.listView == null || items == null) return;
        updateAdapter();
    }

    /**
     * The adapter is created and attached once; later calls only notify it.
     */
    private void updateAdapter() {
        if (this.adapter == null) {
            this.adapter = new CourseAdapter();
            this.listView.setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void bindLongClick(View view, CourseItem item) {
        view.setOnLongClickListener(new CourseLongClickListener(this, item));
    }

    private void bindClick(View view, CourseItem item) {
        view.setOnClickListener(new CourseClickListener(this, item));
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onCacheLoaded(NetworkEvent evt) {
    }

    /**
     * Turns the response body into the course list that onSuccess later reads as result.
     */
    @Override
    public Object parseResponse(NetworkEvent evt) {
        return CourseJsonParser.parseCourses(evt.response.body);
    }

    @Override
    public void onCancel(NetworkEvent evt) {

    }

    /**
     * Stops the refresh indicator, then appends the page. A pull-down clears items first, so the
     * first page replaces the old list.
     */
    @Override
    public void onSuccess(NetworkEvent evt) {
        if (this.listView != null) this.listView.onRefreshComplete();
        if (this.items == null) {
            this.items = (List<CourseItem>) evt.response.result;
        } else {
            this.items.addAll((List<CourseItem>) evt.response.result);
        }
        this.refreshView();
    }

    /**
     * Ends the refresh indicator so the list can be pulled again, and keeps the loaded items.
     */
    @Override
    public void onFailure(int statusCode, int errorCode, String errorMsg, NetworkEvent evt) {
        if (this.listView != null) this.listView.onRefreshComplete();
        ToastUtil.show(R.string.toast_network_error);
    }

    /**
     * Looks up each child view once per row and caches it.
     */
    private class ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView descView;
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(R.id.name);
            }
            return nameView;
        }

        public TextView getTimeView() {
            if (timeView == null) {
                timeView = (TextView) itemView.findViewById(R.id.time);
            }
            return timeView;
        }

        public TextView getDescView() {
            if (descView == null) {
                descView = (TextView) itemView.findViewById(R.id.description);
            }
            return descView;
        }
    }

    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = DensityUtil.getInflater().inflate(R.layout.list_item_class, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // The selector gives a white background with a selected colour and no rounded
                // corners, and is set only when the row is inflated.
                convertView.setBackgroundDrawable(DrawableUtil.createSelector(
                        R.color.white,
                        R.color.list_item_back_select_solid,
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }
                ));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CourseItem item = items.get(position);
            holder.getNameView().setText(item.courseName);
            // A course without a time shows none.
            if (item.createdAt > 0 || !TextUtils.isEmpty(item.timeLabel)) {
                holder.getTimeView().setText(item.getDisplayTime());
            } else {
                holder.getTimeView().setText("");
            }
            if (!TextUtils.isEmpty(item.description)) {
                holder.getDescView().setText(item.description);
                holder.getDescView().setVisibility(View.VISIBLE);
            } else {
                holder.getDescView().setVisibility(View.GONE);
            }
            // Listeners are re-bound on every call, so a recycled row acts on its current course.
            bindClick(convertView, item);
            bindLongClick(convertView, item);

            return convertView;
        }

    }
}
