/*
 * Shows at most the first five photos of a list as grid cells, loading each picture from its url
 * through the shared image loader; cells are reused through a holder that finds the image view
 * once per cell.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class ThumbnailGridAdapter extends BaseAdapter {

    // 最多只显示5张缩略图
    private static final int MAX_COUNT = 5;

    private ArrayList<ThumbnailItem> photos;

    public ThumbnailGridAdapter(ArrayList<ThumbnailItem> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // Caps the count: 3 photos give 3 cells and 8 photos give 5, so items past the fifth are
        // never bound.
        return photos.size() <= MAX_COUNT ? photos.size() : MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent, so layout params from the
            // parent are not applied; the cell's picture keeps the size its layout gives it.
            convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.grid_tuanyuan_item, null);
            holder = new ThumbnailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }

        // Only each item's url is used here; caption, width and height are not read by this
        // adapter.
        ImageLoader.getInstance().displayImage(photos.get(position).url, holder.getPhoto());
        return convertView;
    }

    // 简要描述缩略图数据
    public static class ThumbnailItem {
        public String url;
        public String caption;
        public int width, height;
    }

    private class ThumbnailHolder {

        private View itemView;
        private ImageView photo;

        public ThumbnailHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Looks the image view up on the first call and caches it for later binds of the same
         * cell.
         */
        private ImageView getPhoto() {
            if (photo == null) {
                photo = (ImageView) itemView.findViewById(AppResources.Id.photo);
            }
            return photo;
        }
    }
}
