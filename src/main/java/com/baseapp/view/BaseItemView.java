/*
 * Wraps one inflated list row together with its position and item type. Child views are cached in
 * a SparseArray by id, so findViewById runs for an id only until it is found. Each setter looks
 * its child up that way and forwards a single call to it.
 */
package com.baseapp.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row and the item type it was inflated for; child views are looked up by id
 * once and kept.
 */
public class BaseItemView {

	public final View convertView;
	public final int position;
	public final int itemType;

	/**
	 * Keyed by view id; every entry belongs to this row's convertView.
	 */
	private final SparseArray<View> views = new SparseArray<View>();

	public BaseItemView(View convertView, int position, int itemType) {
		this.convertView = convertView;
		this.position = position;
		this.itemType = itemType;
	}

	public View findView(int id) {
		View view = views.get(id);
		// An id that is not in the row is stored as null. It is therefore searched again on every
		// call, and the setters given that id get null.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	/**
	 * Casts without a check, so the id must name an ImageView or a subclass of it.
	 */
	public ImageView findImageView(int id) {
		return (ImageView) findView(id);
	}

	public TextView findTextView(int id) {
		return (TextView) findView(id);
	}

	public void setText(int id, CharSequence text) {
		findTextView(id).setText(text);
	}

	public void setTextResource(int id, int resId) {
		findTextView(id).setText(resId);
	}

	public void setImageResource(int id, int resId) {
		findImageView(id).setImageResource(resId);
	}

	public void setBackgroundResource(int id, int resId) {
		findView(id).setBackgroundResource(resId);
	}

	public void setVisibility(int id, int visibility) {
		findView(id).setVisibility(visibility);
	}

	public void setTag(int id, Object tag) {
		findView(id).setTag(tag);
	}

	public void setOnClickListener(int id, View.OnClickListener listener) {
		findView(id).setOnClickListener(listener);
	}

	public void setOnLongClickListener(int id, View.OnLongClickListener listener) {
		findView(id).setOnLongClickListener(listener);
	}
}
