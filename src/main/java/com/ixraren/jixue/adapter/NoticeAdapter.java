/*
 * Shows a list of notices held as Category items: the name as title, the description converted by
 * StringUtil.toDisplayText, and the time text. Each inflated row gets one holder, kept in the
 * view's tag, that finds its three text views once. Recycled rows reuse that holder and rebind
 * every field.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.Category;
import com.ixraren.jixue.util.StringUtil;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	
	private ArrayList<Category> items;
	
	public NoticeAdapter(ArrayList<Category> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NoticeHolder holder = null;
		if (convertView == null) {
			// Inflated from the application context with no parent, like the other list adapters
			// here.
			view = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_xuetuan_notice_item, null);
			holder = new NoticeHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NoticeHolder) view.getTag();
		}
		
		// All three fields are set on every bind, so a recycled row keeps no text from the notice
		// it showed before.
		holder.titleView.setText(items.get(position).name);
		holder.contentView.setText(StringUtil.toDisplayText(items.get(position).description));
		holder.timeView.setText(items.get(position).timeText);
		
		return view;
	}
	
	/**
	 * Caches the row's three text views, found once when the row is first inflated.
	 */
	private class NoticeHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;
		
		public NoticeHolder(View view) {
			this.titleView = (TextView) view.findViewById(AppResources.Id.title);
			this.contentView = (TextView) view.findViewById(AppResources.Id.content);
			this.timeView = (TextView) view.findViewById(AppResources.Id.time);
		}
	}

}
