/*
 * Shows a list of comments, each row with the author's photo, name, time and text from an
 * ApiModels.CommentItem. Each inflated row builds one holder that finds its four views once and is
 * kept in the view's tag. Recycled rows rebind all four fields.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.parser.ApiModels;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private ArrayList<ApiModels.CommentItem> items;
    
    /**
     * The context parameter is not kept; inflation uses the application context. The list is held
     * by reference, so later changes to it show once the adapter is notified.
     */
    public CommentAdapter(Context context, ArrayList<ApiModels.CommentItem> items) {
        this.items = items;
    }
    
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
        View view = null;
        CommentHolder holder = null;

        ApiModels.CommentItem item = items.get(position);

        if (convertView == null) {
            view = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_comment_item, null);
            holder = new CommentHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentHolder) view.getTag();
        }

        // All four views are set on every bind, so a recycled row keeps nothing from the comment
        // it showed before.
        ImageLoader.getInstance().displayImage(item.photo, holder.photoView);
        holder.nameView.setText(item.name);
        holder.timeView.setText(item.datetime);
        holder.contentView.setText(item.text);
        
        return view;
    }

    public class CommentHolder {
        public ImageView photoView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

        /**
         * Views are found eagerly once per inflated row; an id missing from the layout would leave
         * that field null.
         */
        public CommentHolder(View view) {
            this.photoView = (ImageView) view.findViewById(AppResources.Id.tutor_photo);
            this.nameView = (TextView) view.findViewById(AppResources.Id.tutor_name);
            this.timeView = (TextView) view.findViewById(AppResources.Id.comment_time);
            this.contentView = (TextView) view.findViewById(AppResources.Id.comment);
        }

    }

}
