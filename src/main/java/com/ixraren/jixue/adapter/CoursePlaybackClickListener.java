/*
 * Passes a clicked whiteboard page's index and the adapter's full image url list to the hosting
 * activity, which must be a CoursePlaybackActivity for the cast to succeed.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.CoursePlaybackActivity;

class CoursePlaybackClickListener implements View.OnClickListener {

    private final int position;

    final WhiteboardPagerAdapter adapter;


    CoursePlaybackClickListener(WhiteboardPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        ((CoursePlaybackActivity) this.adapter.context).showImages(this.position, this.adapter.imageUrls);
    }
}
