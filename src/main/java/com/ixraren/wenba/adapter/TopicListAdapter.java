/*
 * Shows a list of posts kept in its own list. setDetail replaces the posts with those of a
 * TopicDetail page, and appendDetail adds a page's posts after the ones already there; both
 * refresh the list. getView reuses rows and binds each row's click. The click builds a
 * WenbaTopicActivity intent with the post's id and title and passes it to starter.start.
 */
package com.ixraren.wenba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.callback.ActivityStarter;
import com.ixraren.wenba.activity.WenbaTopicActivity;
import com.ixraren.wenba.bean.TopicDetail;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's posts, a row each with title and text; a tap opens the post (extra "topic_id")
 * through the starter.
 */
public class TopicListAdapter extends BaseAdapter {

	private final Context context;
	private final ActivityStarter starter;
	/**
	 * The adapter keeps its own list: addAll copies the posts out of each page, so later changes
	 * to a page's list do not reach the adapter.
	 */
	private final List<TopicDetail.Topic> topics = new ArrayList<TopicDetail.Topic>();

	public TopicListAdapter(Context context, ActivityStarter starter) {
		this.context = context;
		this.starter = starter;
	}

	public void setDetail(TopicDetail detail) {
		// Clearing and then appending means the list is refreshed once, by appendDetail.
		topics.clear();
		appendDetail(detail);
	}

	public void appendDetail(TopicDetail detail) {
		// detail.topics must not be null; TopicDetail.parse always fills it when parsing succeeds.
		topics.addAll(detail.topics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across setDetail or appendDetail.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so both texts and the click listener are set again below
		// on every bind; otherwise the row would keep showing and opening the post it held before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.Layout.list_topic_item, parent, false);
		}
		final TopicDetail.Topic topic = topics.get(position);
		((TextView) convertView.findViewById(AppResources.Id.title)).setText(topic.title);
		((TextView) convertView.findViewById(AppResources.Id.content)).setText(topic.content);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries the title as well as topic_id.
				starter.start(new Intent(context, WenbaTopicActivity.class).putExtra("topic_id", topic.id).putExtra("title", topic.title));
			}
		});
		return convertView;
	}
}
