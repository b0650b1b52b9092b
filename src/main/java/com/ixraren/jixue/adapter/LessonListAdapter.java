/*
 * Shows lessons as numbered rows, each with a 1-based index and the lesson's description; row
 * views are reused through a holder kept in the view tag, and the holder finds its text views only
 * on first use.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.Course;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class LessonListAdapter extends BaseAdapter {

    private ArrayList<Course> lessons;

    public LessonListAdapter(ArrayList<Course> lessons) {
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonHolder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent; the holder created here stays
            // in this view's tag for all later reuse.
            convertView = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_lesson_unstart, null);
            holder = new LessonHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LessonHolder) convertView.getTag();
        }
        // Position 0 is shown as "1", position 4 as "5".
        holder.getIndexView().setText(position + 1 + "");
        holder.getDescView().setText(lessons.get(position).desc);
        return convertView;
    }

    private class LessonHolder {

        private View itemView;

        private TextView indexView;
        private TextView descView;

        public LessonHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * findViewById runs at most once per row view; later binds reuse the cached reference.
         */
        public TextView getIndexView() {
            if (indexView == null) {
                indexView = (TextView) itemView.findViewById(AppResources.Id.index);
            }
            return indexView;
        }

        public TextView getDescView() {
            if (descView == null) {
                descView = (TextView) itemView.findViewById(AppResources.Id.desc);
            }
            return descView;
        }
    }
}
