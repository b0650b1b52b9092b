package com.ixraren.jixue.bean;

import android.view.View;

import com.baseapp.view.BaseItemView;

/**
 * Thin subclass that passes the view, view type and id to BaseItemView unchanged.
 */
public class ItemView extends BaseItemView {

	public ItemView(View convertView, int viewType, int id) {
		super(convertView, viewType, id);
	}

}
