/*
 * Shows saved items of five kinds (text, image, voice, tribe post and course), chosen by the
 * item's itemType of 0 to 4. That value is both the ListView view type and the layout selector, so
 * a recycled row always has the layout of the item being bound. getView inflates a row only when
 * none is recycled. bindView then fills the shared sender header (name, photo, time) and hands the
 * rest to one per-kind binder.
 */
package com.ixraren.jixue.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.CollectionItem;
import com.ixraren.jixue.bean.CollectionViewHolder;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
	
	private ArrayList<CollectionItem> items;

	public CollectionAdapter(ArrayList<CollectionItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
	    // ListView requires view types in the range 0 to getViewTypeCount() - 1, so itemType must
	    // be 0 to 4.
	    return items.get(position).itemType;
	}
	
	@Override
	public int getViewTypeCount() {
	    // Must match the number of layouts handled in getView and bindView.
	    return 5;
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
	    CollectionItem item = items.get(position);
		View view = null;
		CollectionViewHolder holder = null;
		if (convertView == null) {
			// Only itemType 0 to 4 picks a layout; any other value leaves layout at 0, which names
			// no layout resource.
			int layout = 0;
			switch (item.itemType) {
			case 0:
			    layout = AppResources.Layout.list_collection_text;
			    break;
			case 1:
			    layout = AppResources.Layout.list_collection_image;
			    break;
			case 2:
			    layout = AppResources.Layout.list_collection_voice;
			    break;
			case 3:
			    layout = AppResources.Layout.list_collection_tribe_post;
			    break;
			case 4:
			    layout = AppResources.Layout.list_collection_course;
			    break;
			}
			view = LayoutInflater.from(TupoApp.appContext).inflate(layout, null);
			holder = new CollectionViewHolder(view);
			holder.setPosition(item.itemType);
			view.setTag(holder);
		} else {
			view = convertView;
			// Because view type equals itemType, a recycled row's holder was built for the same
			// layout this item needs.
			holder = (CollectionViewHolder) view.getTag();
		}
		
		bindView(holder, item);
		
		return view;
	}
	
	private void bindView(CollectionViewHolder holder, CollectionItem item) {
	    holder.getName().setText(item.senderName);
		// ImageLoader loads the sender photo into the recycled ImageView on every bind, replacing
		// whatever the row showed before.
		ImageLoader.getInstance().displayImage(item.senderPhoto, holder.getPhoto());
		holder.getTime().setText(item.createdAtStr);
		
		switch (item.itemType) {
		case 0:
		    bindText(holder, item);
		    break;
		case 1:
		    bindImage(holder, item);
		    break;
		case 2:
		    bindVoice(holder, item);
		    break;
		case 3:
		    bindTribePost(holder, item);
		    break;
		case 4:
		    bindCourse(holder, item);
		    break;
		}
	}
	
	private void bindText(CollectionViewHolder holder, CollectionItem item) {
	    holder.getText().setText(item.text);
	}
	
	private void bindImage(CollectionViewHolder holder, CollectionItem item) {
	    ImageLoader.getInstance().displayImage(item.url, holder.getImage());
	}
	
	private void bindVoice(CollectionViewHolder holder, CollectionItem item) {
	    // For example, audioLength 12 shows as 12 followed by a space and a double quote.
	    holder.getVoiceLength().setText(String.valueOf(item.audioLength) + " \"");
	}
	
	private void bindTribePost(CollectionViewHolder holder, CollectionItem item) {
	    // Deleted posts show only the tips view; live ones hide it again on a recycled row.
	    if (item.deleted) {
            holder.getTips().setVisibility(View.VISIBLE);
        } else {
            holder.getTips().setVisibility(View.GONE);
            // A null or empty images array hides the picture block. Otherwise the first image is
            // the cover, and the count label shows the array length, e.g. 3 images give "3图".
            if (item.images == null || item.images.length == 0) {
                holder.getImageLayout().setVisibility(View.GONE);
            } else {
                holder.getImageLayout().setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.images[0], holder.getTribePostCover());
                holder.getPictureCount().setText(String.valueOf(item.images.length) + "图");
            }
            holder.getTribePostTitle().setText(item.tribeTitle);
            holder.getTribeName().setText(item.tribeName);
        }
	}
	
	private void bindCourse(CollectionViewHolder holder, CollectionItem item) {
	    if (item.deleted) {
            holder.getTips().setVisibility(View.VISIBLE);
        } else {
            holder.getTips().setVisibility(View.GONE);
            // With no imageUrls the cover view itself is hidden; otherwise the first URL is loaded
            // into it.
            if (item.imageUrls == null || item.imageUrls.length == 0) {
                holder.getCourseCover().setVisibility(View.GONE);
            } else {
                holder.getCourseCover().setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.imageUrls[0], holder.getCourseCover());
            }
            holder.getCourseTitle().setText("【团课】" + item.courseTitle);
            // TextUtils.isEmpty treats null and "" alike. Either way the line falls back to the
            // leader's name and school, e.g. "团长：" + name + " | " + school.
            if (TextUtils.isEmpty(item.channelName)) {
                holder.getXuetuanName().setText("团长：" + item.leaderName + " | " + item.leaderSchool);
            } else {
                holder.getXuetuanName().setText(item.channelName);
            }
        }
	}

}
