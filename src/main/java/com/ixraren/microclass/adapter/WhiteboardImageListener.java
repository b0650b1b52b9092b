/*
 * Opens MCGalleryActivity at the tapped whiteboard page. It passes the adapter's imageUrls list,
 * whose order matches the pages, so the position picks the same board image, and adds a
 * screen_orientation extra of 0.
 */
package com.ixraren.microclass.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.microclass.activity.MCGalleryActivity;

class WhiteboardImageListener implements View.OnClickListener {
	
	final WhiteboardAdapter adapter;
	
	private final int position;
	
	WhiteboardImageListener(WhiteboardAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, MCGalleryActivity.class);
        intent.putExtra("screen_orientation", 0);
        intent.putExtra("cur_Index", position);
        intent.putStringArrayListExtra("image_url", adapter.imageUrls);
        adapter.context.startActivity(intent);
	}
	
}
