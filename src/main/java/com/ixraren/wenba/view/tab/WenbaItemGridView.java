package com.ixraren.wenba.view.tab;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ixraren.jixue.bean.BaseItem;
import com.ixraren.wenba.activity.WenbaMainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of Q&A topics (BaseItem: title, content the topic's id); a tap opens the topic.
 */
public class WenbaItemGridView extends GridView implements AdapterView.OnItemClickListener {

	/**
	 * items and adapter hold the same rows in the same order, so a grid position indexes items
	 * directly.
	 */
	private final List<BaseItem> items = new ArrayList<BaseItem>();
	private final ArrayAdapter<String> adapter;
	private int source;

	public WenbaItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		// Each cell shows only the item's title.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	/**
	 * Where the grid shows: 1 the Q&A list screen
	 */
	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * @param data  a list of BaseItem
	 * @param clear whether to replace (true) or add to what shows
	 */
	@SuppressWarnings("unchecked")
	public void setData(Serializable data, boolean clear) {
		if (clear) {
			items.clear();
			// ArrayAdapter's clear and add refresh the grid themselves.
			adapter.clear();
		}
		// Anything but a List is ignored, though clear still empties the grid. Each element has to
		// be a BaseItem, or the loop throws ClassCastException.
		if (data instanceof List) {
			for (BaseItem item : (List<BaseItem>) data) {
				items.add(item);
				adapter.add(item.title);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// content carries the topic id, sent as extra "id". source goes along as set, 0 if
		// setSource was never called.
		getContext().startActivity(new Intent(getContext(), WenbaMainActivity.class).putExtra("id", items.get(position).content)
				.putExtra("source", source));
	}
}
