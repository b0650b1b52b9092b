/*
 * After the list draws as usual, finds the section title that owns the first visible row and draws
 * that title's view again at the top edge. Only an adapter that implements PinnedSectionAdapter
 * gets this; with any other adapter, or an empty list, the list draws as a plain ListView.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section title rows stay pinned at its top while their section scrolls under them.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Tells which view types are section titles.
	 */
	public interface PinnedSectionAdapter extends ListAdapter {
		boolean isItemPinned(int viewType);
	}

	private View pinned;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionAdapter) || getChildCount() == 0) {
			return;
		}
		int section = getFirstVisiblePosition();
		// Walks back from the first visible position to the nearest title row. If the first
		// visible row is 7 and titles sit at 0 and 5, section is 5; if no title lies at or before
		// it, section ends at -1 and nothing is pinned.
		while (section >= 0 && !((PinnedSectionAdapter) adapter).isItemPinned(adapter.getItemViewType(section))) {
			section--;
		}
		if (section < 0) {
			return;
		}
		// The last pinned view is passed back as convertView so the adapter can reuse it on each
		// redraw. It is measured to the list's exact width and its own height, then laid out at
		// the top-left.
		pinned = adapter.getView(section, pinned, this);
		pinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinned.layout(0, 0, getWidth(), pinned.getMeasuredHeight());
		pinned.draw(canvas);
	}
}
