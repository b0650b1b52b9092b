package com.ixraren.jixue.bean;

import android.view.View;

import com.baseapp.view.BaseItemView;

/**
 * Thin subclass that passes the view, position and item type to BaseItemView unchanged.
 */
public class ItemView extends BaseItemView {

	public ItemView(View convertView, int position, int itemType) {
		super(convertView, position, itemType);
	}

}
