/*
 * Supplies whiteboard pages whose images come from each board's file under its course's local
 * storage, loaded through ImageHelper. buildImageUrls and instantiateItem both cast every board
 * item to MCWhiteBoard. The URL list keeps the same order as the items, so a page position indexes
 * its own image.
 */
package com.ixraren.microclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.microclass.R;
import com.ixraren.microclass.bean.MCWhiteBoard;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.microclass.image.ImageHelper;

import java.util.ArrayList;

public class WhiteboardAdapter extends WhiteboardPagerAdapter {
	
	public WhiteboardAdapter(Context context) {
		super(context);
		imageLoader = ImageHelper.getInstance();
	}

	/**
	 * 生成白板图片的路径
	 * @param items
	 */
	@Override
	protected void buildImageUrls(ArrayList<BoardConfig.BoardItem> items) {
		imageUrls = new ArrayList<String>();
		for (int i=0;i<items.size();i++) {
			MCWhiteBoard board = (MCWhiteBoard) items.get(i);
			imageUrls.add(CourseStorage.getCourseFilePath(board.courseid, board.bg_img, board.img_name));
		}
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		// A position equal to pageViews.length is the extra page after the boards, built by
		// createLastPage.
		if (position == pageViews.length) {
			view = createLastPage(container, position);
		} else {
			
			if (pageViews[position] == null) { // 如果ViewGroup还没有创建
				pageViews[position] = LayoutInflater.from(context).inflate(
						R.layout.layout_whiteboard_item, null);
			}

			container.addView(pageViews[position]);
			MCWhiteBoard board = (MCWhiteBoard) slides.get(position);
			
			((ImageHelper) imageLoader).displayImage(board.courseid, board.bg_img, board.img_name, (ImageView) pageViews[position]
					.findViewById(R.id.image));

			// Modes 1 and 2 open the gallery at this page, mode 3 forwards the tap to the hosting
			// activity, and other modes attach no listener; a new listener is set each time the
			// page is instantiated.
			switch (mode) {
			case 1:
			case 2:
				pageViews[position]
						.setOnClickListener(new WhiteboardImageListener(this, position));
				break;
			case 3:
				pageViews[position]
						.setOnClickListener(new WhiteboardActivityListener(this));
				break;
			}

			

			view = pageViews[position];
		}

		return view;
	}

}
