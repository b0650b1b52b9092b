/*
 * Opens the gallery screen when a whiteboard page is clicked, starting at that page and passing
 * the adapter's whole url list.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.microclass.activity.MCGalleryActivity;

class GalleryOpenListener implements View.OnClickListener {

    private final int position;

    final WhiteboardPagerAdapter adapter;


    GalleryOpenListener(WhiteboardPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, MCGalleryActivity.class);
        intent.putExtra("screen_orientation", 0);
        // The index lines up with the url list because buildImageUrls adds one url per slide in
        // page order.
        intent.putExtra("cur_Index", this.position);
        intent.putStringArrayListExtra("image_url", this.adapter.imageUrls);
        this.adapter.context.startActivity(intent);
    }
}
