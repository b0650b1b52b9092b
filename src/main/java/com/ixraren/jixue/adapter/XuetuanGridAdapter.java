/*
 * Grid adapter over a list of recommended users: one cell per entry, each showing that entry's
 * photo through the shared ImageLoader.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.bean.ChatDetail.RecommendUser;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

/**
 * The photos of recommended groups or courses, in a grid.
 */
public class XuetuanGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept as the caller's list, not a copy; getCount and getView read it on every call, so the
     * caller's changes show once the adapter is notified.
     */
    private final ArrayList<RecommendUser> users;

    public XuetuanGridAdapter(Context context, ArrayList<RecommendUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when no recycled view is given; either way its photo is set
        // again for this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.grid_tuanyuan_item, parent, false);
        }
        ImageLoader.getInstance().displayImage(users.get(position).photo, (ImageView) convertView.findViewById(AppResources.Id.photo));
        return convertView;
    }
}
