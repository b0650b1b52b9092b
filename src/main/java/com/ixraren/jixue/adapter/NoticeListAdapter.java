/*
 * Shows channel notices as rows of two text views, reusing each row through a holder stored in its
 * tag; the holder finds both views once, when the row is first inflated.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.ExtraItem;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

/**
 * 学团通告列表适配器
 *
 */
public class NoticeListAdapter extends BaseAdapter {

    private ArrayList<ExtraItem> notices;

    public NoticeListAdapter(ArrayList<ExtraItem> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so after changing it the caller must call
        // notifyDataSetChanged for rows to update.
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent view.
            convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_xuetuan_notice_item, null);
            holder = new NoticeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        // The title view shows the item's content field, and the content view shows its icon
        // field.
        holder.titleView.setText(notices.get(position).content);
        holder.contentView.setText(notices.get(position).icon);
        return convertView;
    }

    public class NoticeHolder {

        public TextView titleView;
        public TextView contentView;

        public NoticeHolder(View itemView) {
            this.titleView = (TextView) itemView.findViewById(AppResources.Id.title);
            this.contentView = (TextView) itemView.findViewById(AppResources.Id.content);
        }
    }
}
