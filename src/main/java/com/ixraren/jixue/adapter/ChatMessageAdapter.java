/*
 * Feeds a ListView of chat messages. updateRecords turns an ordered message map into a flat row
 * list, inserting time-divider rows and filtering by sender role, and it also collects image URLs
 * and sent audio records, giving each record its index into those lists. getView picks a row
 * layout from the record's item_type and reuses a recycled row only when its holder's type
 * matches; bindItem then fills the row by msg_type through the bind helpers. Each clickable view
 * is tagged with its record so one shared click listener and one long-click listener can serve all
 * rows. Filter and comment settings apply only at the next updateRecords or bind, and sender
 * photos come from a static per-sender cache on ChatBaseActivity.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.audio.AudioPlayer;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ItemView;
import com.ixraren.jixue.chat.ChatListener;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.MessageUtils;
import com.ixraren.jixue.util.UrlUtils;
import com.ixraren.xuetuan.AppResources.Color;
import com.ixraren.xuetuan.AppResources.Dimen;
import com.ixraren.xuetuan.AppResources.Drawable;
import com.ixraren.xuetuan.AppResources.Id;
import com.ixraren.xuetuan.AppResources.Layout;
import com.ixraren.xuetuan.AppResources.StringRes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class ChatMessageAdapter extends BaseAdapter {
	Context context;
	/**
	 * Rebuilt on every updateRecords. An image or shared-picture record's arraylistPosition is its
	 * index here, so this list and those positions must always be rebuilt together.
	 */
	public ArrayList<String> imageUrls;
	/**
	 * Audio records whose local_status is LOCAL_STATUS_SENDOK, in display order; handed to the
	 * listener after each rebuild.
	 */
	protected  ArrayList<ChatRecord> voiceRecords;
	/**
	 * Flat row list the ListView shows, including TYPE_TIME rows that are created here and are not
	 * in the source map.
	 */
	protected ArrayList<ChatRecord> displayItems; //需要显示的信息
	int viewMode=-1;
	public ChatListener listener;
	public int chatType;
	private boolean canComment=false;
	/**
	 * One instance serves every row; the bind helpers tag each clickable view with its record
	 * before attaching it.
	 */
	protected View.OnClickListener itemClickListener=new ChatClickListener(this);
	protected View.OnLongClickListener itemLongClickListener=new ChatLongClickListener(this);
	/**
	 * 0 keeps only channel_role 4, 1 drops role 5, and any other value keeps everything; ignored
	 * while showAll is true.
	 */
	private int filterMode=0;
	private boolean showAll=true;
	/**
	 * The lists start empty, so getCount is 0 until the first updateRecords.
	 */
	public ChatMessageAdapter(Context context, int viewMode, int chatType, ChatListener listener) {
		this.context=context;
		this.viewMode=viewMode;
		this.chatType=chatType;
		this.listener=listener;
		this.displayItems=new ArrayList<ChatRecord>();
		this.imageUrls=new ArrayList<String>();
		this.voiceRecords=new ArrayList<ChatRecord>();
	}
	
	public ChatMessageAdapter(Context context, int chatType, ChatListener listener){
		this(context, -1, chatType, listener);
	}
	
	/**
	 * Only stores the values; the rows change when updateRecords next runs, because that is where
	 * the filter is applied.
	 */
	public void setFilter(int filterMode, boolean showAll){
		this.filterMode=filterMode;
		this.showAll=showAll;
	}
	
	/**
	 * Read by updateCommentView, so it reaches course-stop rows only when they are next bound.
	 */
	public void setCommentEnabled(boolean canComment){
		this.canComment=canComment;
	}
	
	/**
	 * 由Map重新建立表ArrayList
	 * @param arraylistStart 传给监听器的起始位置
	 */

	public void updateRecords(Map<String,ChatRecord> messages, int arraylistStart){
		// A null map leaves the rows, lists and listener untouched and does not notify the
		// ListView.
		if( messages!=null){
			displayItems.clear();
			imageUrls.clear();
			voiceRecords.clear();
			int index=-1;  //Listview中的index
			int imageUrlIndex=0; //图片列表中的index
			int voiceRecordIndex=0;
			boolean showTime;
			long timestamp=0;
			// Iteration holds the map's own monitor, so code that changes the map under the same
			// monitor cannot interleave with it.
			synchronized(messages){
				Iterator<Entry<String, ChatRecord>> iter=messages.entrySet().iterator();
				while(iter.hasNext()){
					ChatRecord r=iter.next().getValue();
					// Gap records never produce a row, an index or a list entry.
					if(r.msg_type!=ChatRecord.MSG_TYPE_GAP){
						if(!showAll){
							// 按角色过滤
							switch(filterMode){
							case 0:
								if(r.channel_role!=4)
									continue;
								break;
							case 1:
								if(r.channel_role==5)
									continue;
								break;
							}
						}
						// index counts the records shown, so listviewPosition is the record's row.
						index++;
						// A time row appears when this record is more than 300,000,000 timestamp
						// units from the last time row, not from the previous message, in either
						// direction. timestamp starts at 0, so the first shown record normally
						// gets one. E.g. with a time row at t, records at t+100,000,000 and
						// t+250,000,000 share it, and one at t+350,000,000 starts a new one.
						showTime=Math.abs(r.timestamp-timestamp)>5*60*1000000;
						if(showTime){
							timestamp=r.timestamp;
						}
						// The time row is added before the record and index was bumped for it, so
						// the record's listviewPosition still equals its row: the first record
						// gives time row 0 and record row 1.
						if(showTime){
							ChatRecord time_record=new ChatRecord();
							time_record.timestamp=r.timestamp;
							time_record.item_type=ChatRecord.TYPE_TIME;
							index++;
							displayItems.add(time_record);
						}
						displayItems.add(r);
						r.listviewPosition=index; 
						// Types 2 and 104 share imageUrls and one counter, so arraylistPosition
						// indexes that combined list. Type 3 records use a separate counter into
						// voiceRecords, and only when local_status is 3.
						switch(r.msg_type){
						case ChatRecord.MSG_TYPE_IMAGE:
							imageUrls.add(r.getBlobUrl());
							r.arraylistPosition=imageUrlIndex;
							imageUrlIndex++;
							break;
						case ChatRecord.MSG_TYPE_AUDIO:
							if(r.local_status==ChatRecord.LOCAL_STATUS_SENDOK){
								voiceRecords.add(r);
								r.arraylistPosition=voiceRecordIndex;
								voiceRecordIndex++;
							}							
							break;
						// getExtraObject must return a SharePicExtra here. The full picture URL,
						// not the thumbnail, goes into imageUrls.
						case ChatRecord.MSG_TYPE_SHARE_PIC:
							ChatRecord.SharePicExtra share_img=(ChatRecord.SharePicExtra)r.getExtraObject(chatType);
							imageUrls.add(share_img.pictureUrl);
							r.arraylistPosition=imageUrlIndex;
							imageUrlIndex++;
							break;
						}
					}

				}

			}
			// Only voiceRecords goes to the listener, and arraylistStart is passed through
			// unchanged.
			if(listener!=null)
				listener.onRecordsReady(voiceRecords, arraylistStart);
			super.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return displayItems.size();
	}

	@Override
	public Object getItem(int position) { 
		return getRecord(position);
	}
	
	/**
	 * getItemViewType returns item_type directly, and ListView needs every view type to lie from 0
	 * to 28, so any item_type used must stay below 29.
	 */
	@Override
	public int getViewTypeCount() {
		return 29;
	}
	
	@Override
	public int getItemViewType(int position) {
		return displayItems.get(position).item_type;
	}

	/**
	 * Ids are positions, so they shift whenever rows are inserted above and do not stay stable
	 * across updates.
	 */
	@Override
	public long getItemId(int position) { 
		return position;
	}
	
	/**
	 * Returns null instead of throwing for a negative or past-the-end position.
	 */
	public ChatRecord getRecord(int position){
		if(displayItems!=null && position>=0 && displayItems.size()>position){
			return displayItems.get(position);
		}else{
			return null;
		}
	}
	
	/**
	 * Time rows have no sender and are skipped. Only displayItems is scanned, so records hidden by
	 * the role filter are not returned.
	 */
	public ArrayList<ChatRecord> getRecordsBySender(int uid){
		ArrayList<ChatRecord> records=new ArrayList<ChatRecord>();
		for(int i=0;i<displayItems.size();i++){
			ChatRecord r=displayItems.get(i);
			if(r.item_type!=ChatRecord.TYPE_TIME){
				if(uid==r.send_id)
					records.add(r);
			}
		}
		return records;
	}
	
	/**
	 * Same scan as getRecordsBySender, counting instead of collecting.
	 */
	public int countBySender(int uid){//返回某个发言者产生的数据个数
		int i=0;
		for(int n=0;n<displayItems.size();n++){
			ChatRecord r=displayItems.get(n);
			if(r.item_type!=ChatRecord.TYPE_TIME){
				if(uid==r.send_id)
					i++;
			}
		}
		return i;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView holder = null;
		int item_type=displayItems.get(position).item_type;
		// ListView recycles by getItemViewType, so a time row only receives time-row views, and
		// the tag is cast without a type check.
		if(item_type==ChatRecord.TYPE_TIME){
			if (convertView == null) {
				convertView = DensityUtil.getInflater().inflate(Layout.list_chat_time_item, parent, false);
				holder=new ItemView(convertView, position,item_type);
				convertView.setTag(holder);
			} else {
				holder=(ItemView)convertView.getTag();
			}
			holder.setText(Id.chat_time, DensityUtil.formatChatTime(displayItems.get(position).timestamp));
		}else{
			// Guards against a reused row whose holder was built for another item_type; on a
			// mismatch a fresh row is inflated.
			if (convertView == null || ((ItemView)convertView.getTag()).itemType!=item_type) {
				int layoutId=0;
				// Several item types share one layout, e.g. images and shared pictures. Types not
				// listed here leave layoutId at 0.
				switch(item_type){
				case ChatRecord.TYPE_YOU_TEXT:
				case ChatRecord.TYPE_SYSTEM_TEXT:
					layoutId=Layout.list_chat_you_text_item;
					break;
				case ChatRecord.TYPE_YOU_IMAGE:
				case ChatRecord.TYPE_YOU_SHARE_PIC:
					layoutId=Layout.list_chat_you_image_item;
					break;
				case ChatRecord.TYPE_YOU_AUDIO:
					layoutId=Layout.list_chat_you_audio_item;
					break;
				case ChatRecord.TYPE_YOU_MAP:
					layoutId=Layout.list_chat_you_map_item;
					break;
				case ChatRecord.TYPE_ME_TEXT:
					layoutId=Layout.list_chat_me_text_item;
					break;
				case ChatRecord.TYPE_ME_IMAGE:
				case ChatRecord.TYPE_ME_SHARE_PIC:
					layoutId=Layout.list_chat_me_image_item;
					break;
				case ChatRecord.TYPE_ME_AUDIO:
					layoutId=Layout.list_chat_me_audio_item;
					break;
				case ChatRecord.TYPE_ME_MAP:
					layoutId=Layout.list_chat_me_map_item;
					break;
				case ChatRecord.TYPE_ME_HONGBAO:
					layoutId=Layout.list_chat_me_hongbao_item;
					break;
					
				case ChatRecord.TYPE_YOU_HONGBAO:
					layoutId=Layout.list_chat_you_hongbao_item;
					break;
					
				case ChatRecord.TYPE_ME_EMOJI:
					layoutId=Layout.list_chat_me_emoji_item;
					break;
					
				case ChatRecord.TYPE_YOU_EMOJI:
					layoutId=Layout.list_chat_you_emoji_item;
					break;
					
				case ChatRecord.TYPE_ME_SHARE_TRIBE_TIEZI:
					layoutId=Layout.list_chat_me_share_tribe_tiezi_item;
					break;
					
				case ChatRecord.TYPE_YOU_SHARE_TRIBE_TIEZI:
					layoutId=Layout.list_chat_you_share_tribe_tiezi_item;
					break;
					
				
				case ChatRecord.TYPE_COURSE_START:
				case ChatRecord.TYPE_COURSE_STOP:
					layoutId=Layout.list_chat_course_status_item;
					break;
					
				case ChatRecord.TYPE_ME_SHARE_COURSE:
					layoutId=Layout.list_chat_me_share_course_item;
					break;
					
				case ChatRecord.TYPE_YOU_SHARE_COURSE:
					layoutId=Layout.list_chat_you_share_course_item;
					break;
					
				case ChatRecord.TYPE_ME_NAME_CARD:
					layoutId=Layout.list_chat_me_name_card_item;
					break;
					
				case ChatRecord.TYPE_YOU_NAME_CARD:
					layoutId=Layout.list_chat_you_name_card_item;
					break;
					
				case ChatRecord.TYPE_ME_XUETUAN_CARD:
					layoutId=Layout.list_chat_me_xuetuan_card_item;
					break;
					
				case ChatRecord.TYPE_YOU_XUETUAN_CARD:
					layoutId=Layout.list_chat_you_xuetuan_card_item;
					break;
					
				case ChatRecord.TYPE_ME_BIN:
					layoutId=Layout.list_chat_me_bin_item;
					break;
					
				case ChatRecord.TYPE_YOU_BIN:
					layoutId=Layout.list_chat_you_bin_item;
					break;
				case ChatRecord.TYPE_TIP:
					layoutId=Layout.list_chat_tip;
					break;
				}
				convertView = DensityUtil.getInflater().inflate(layoutId, parent, false);
				holder = new ItemView(convertView, position,item_type);
				convertView.setTag(holder);
			} else {
				holder=(ItemView)convertView.getTag();
			}
			// Non-time rows are bound on every getView, new or reused, so each bind helper must
			// reset any view state a previous record could have left.
			bindItem(holder, position);
			

		}
		
		return convertView;
	}
	
	/**
	 * Dispatches on msg_type, whereas getView uses item_type. Course and tip records skip the
	 * status, bubble and photo binding done in the default branch.
	 */
	private void bindItem(ItemView holder, int position){
		final ChatRecord record=displayItems.get(position);
		
		switch(record.msg_type){
		case ChatRecord.MSG_TYPE_COURSE_START:
			holder.setImageResource(Id.lesson_status, Drawable.lesson_start);
			holder.setVisibility(Id.tv_comment, View.GONE);
			break;
		case ChatRecord.MSG_TYPE_COURSE_STOP:
			holder.setImageResource(Id.lesson_status, Drawable.lesson_end);
			//更新评论按钮的显示逻辑
			TextView commentView=(TextView)holder.findView(Id.tv_comment);
			if(commentView!=null){
				commentView.setVisibility(View.GONE);
				updateCommentView(commentView);
			}		
			break;
		case ChatRecord.MSG_TYPE_TIP:
			ChatRecord.TipExtra tip=(ChatRecord.TipExtra)record.getExtraObject(chatType);
			// Only TIP_TYPE_DEFAULT sets the icon and text.
			switch(tip.tipType){
			case ChatRecord.TipExtra.TIP_TYPE_DEFAULT:
				holder.setImageResource(Id.image, Drawable.ic_chat_tip_jinyan);
				holder.setText(Id.message, tip.text);
			}
			
			break;
		default:
			// isManager depends on the record's sender role, not on who is viewing, so the user's
			// own messages can also get the manager bubble.
			final boolean isManager=(record.channel_role==4 
					|| record.channel_role==9);
			bindLocalStatus(holder, record);
			bindBubble(holder, record, isManager);
			switch(record.msg_type){
			case ChatRecord.MSG_TYPE_TEXT:
				bindText(holder, record);
				break;
			case ChatRecord.MSG_TYPE_IMAGE:
				bindImage(holder, record);
				break;
			case ChatRecord.MSG_TYPE_AUDIO:
				bindAudio(holder, record);
				break;
			case ChatRecord.MSG_TYPE_BIN:
				bindFile(holder, record);
				break;
			case ChatRecord.MSG_TYPE_EMOJI:
				bindImageMessage(holder, record);
				break;
			case ChatRecord.MSG_TYPE_SHARE_NAME_CARD:
				bindNameCard(holder, record);
				break;
			case ChatRecord.MSG_TYPE_HONGBAO:
				bindHongbao(holder, record);
				break;
			case ChatRecord.MSG_TYPE_SHARE_XUETUAN:
				bindXuetuanCard(holder, record);
				break;
			case ChatRecord.MSG_TYPE_SHARE_PIC:
				bindImageExtra(holder, record);
				break;
			case ChatRecord.MSG_TYPE_SHARE_COURSE:
				bindCourseShare(holder, record);
				break;
			case ChatRecord.MSG_TYPE_SHARE_TRIBE_TIEZI:
				bindShareCard(holder, record);
				break;
			}
			
			//判断用户头像
			holder.setOnClickListener(Id.photo, new PhotoClickListener(this, record.sender_user_type, record.send_id, record.sender_name));
			holder.setOnLongClickListener(Id.photo, new PhotoLongClickListener(this, record.sender_name, record.send_id));
			boolean isSetPhoto = true;
			// record.from must be non-null here. Sender id 2000 from others, and every system
			// message, get the built-in system photo and bypass the cache.
			if(record.from.equals(ChatRecord.FROM_OTHERS)){
				if (record.send_id == 2000) {
					holder.setImageResource(Id.photo, Drawable.icon_msg_xitong_photo);
					isSetPhoto = false;
				}
			}
			else if(record.from.equals(ChatRecord.FROM_SYSTEM)){
				holder.setImageResource(Id.photo, Drawable.icon_msg_xitong_photo);
				isSetPhoto = false;
			}
			
			if (isSetPhoto){
				// The cache is a static map on ChatBaseActivity, created on first use and shared
				// by all adapters.
				if(ChatBaseActivity.LAST_SENDER_INFO==null){
					ChatBaseActivity.LAST_SENDER_INFO=new LinkedHashMap<Integer,Pair<Long, String>>();
				}
				// Only the first record seen for a sender stores its photo, stamped with the
				// current time. Later records reuse that entry, so a different photo on a newer
				// record is not shown while the entry exists.
				if(ChatBaseActivity.LAST_SENDER_INFO.get(record.send_id)==null){
					//更新Cache
					ChatBaseActivity.LAST_SENDER_INFO.put(record.send_id, new Pair<Long, String>(
							System.currentTimeMillis(), record.photo));
				}			
				ImageLoader.getInstance().displayImage(ChatBaseActivity.LAST_SENDER_INFO.get(record.send_id).second, holder.findImageView(Id.photo));
			}		
			break;
		}
	}
	
	/**
	 * Shown only for a logged-in user with userType 1 after setCommentEnabled(true); in every
	 * other case the view is hidden.
	 */
	private void updateCommentView(TextView tv){
		if(TupoApp.account.isLoggedIn() && TupoApp.userType==1 && canComment){
			tv.setVisibility(View.VISIBLE);
			String text=DensityUtil.getString(StringRes.comment_on_end);
			String str=DensityUtil.getString(StringRes.comment);
			SpannableString sp=new SpannableString(text);
			// Colours the first occurrence of the comment string inside the longer comment_on_end
			// text. The comment string must appear in that text, since indexOf returning -1 would
			// give a negative span start.
			sp.setSpan(new ForegroundColorSpan(DensityUtil.getColor(Color.text_blue)),text.indexOf(str), text.indexOf(str)+str.length(), 0);
			tv.setText(sp);
			tv.setOnClickListener(new CommentClickListener(this,tv));
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	/**
	 * The drawable must be an animation-list because it is cast to AnimationDrawable. Layouts
	 * without a local_status view are left alone.
	 */
	private void showLoading(ItemView holder){
		ImageView localStatus=holder.findImageView(Id.local_status);
		if(localStatus!=null){
			localStatus.setImageResource(Drawable.anim_bt_loading);
			AnimationDrawable ad=(AnimationDrawable) localStatus.getDrawable();
			ad.start();		
		}
	}
	
	
	protected void bindImage(ItemView holder, ChatRecord record){
		ImageRequest[] requests=null;
		// Records not from the remote source try the local file first and then the thumbnail URL;
		// remote ones load only the thumbnail.
		if(record.source!=ChatRecord.SOURCE_REMOTE){
			requests=new ImageRequest[2];
			// After a successful send the file is named from blob_url; before that, from
			// local_timestamp as text.
			String path=FileUtils.getFilePath(record.local_status==ChatRecord.LOCAL_STATUS_SENDOK? 
					record.blob_url:String.valueOf(record.local_timestamp), record.blob_name);
			requests[0] = ImageRequest.fromUri(Uri.parse("file://"+path));
			requests[1] = ImageRequest.fromUri(Uri.parse(record.blob_thumbnail_url));
		}else{
			requests=new ImageRequest[1];
			requests[0] = ImageRequest.fromUri(Uri.parse(record.blob_thumbnail_url));
		}
		ImageLoader.getInstance().displayImage((SimpleDraweeView)holder.findView(Id.image), 1, requests);

		// The tag lets the shared itemClickListener and itemLongClickListener find this record.
		holder.setTag(Id.image, record);
		holder.setOnClickListener(Id.image, itemClickListener);
		holder.setOnLongClickListener(Id.image, itemLongClickListener);
	}
	
	private void bindAudio(ItemView holder, ChatRecord record){
		int minWidth=DensityUtil.getDimensionPixelSize(Dimen.msg_audio_length_min); 
		int maxWidth=DensityUtil.getDimensionPixelSize(Dimen.msg_audio_length_max); 
		
		// Integer maths: the width grows linearly to maxWidth at 60 and is clamped only from
		// below. E.g. with maxWidth 300 and minWidth 80, a length of 20 gives 100, 10 gives 50 and
		// so 80, and 90 gives 450.
		int widthAdded=maxWidth*record.audio_length/60;
		int audio_length_width=widthAdded>=minWidth?widthAdded:minWidth;

		holder.findView(Id.audio_text_layout).getLayoutParams().width=audio_length_width;
		holder.setText(Id.audio_text, record.audio_length+ " ″");
		// Resets the loading and text views first, because a recycled row may still show another
		// record's loading state.
		holder.setVisibility(Id.audio_loading, View.GONE);
		holder.setVisibility(Id.audio_text, View.VISIBLE);
		// Status 0 and 4 show the loading view, and 1 runs the play animation. Status 2 and any
		// other value show a still frame chosen by whether the user sent the message.
		switch(record.audioPlayStatus){
		case 0:
		case 4:
			holder.setVisibility(Id.audio_play, View.INVISIBLE);
			holder.setVisibility(Id.audio_play_null, View.INVISIBLE);
			holder.setVisibility(Id.audio_text, View.INVISIBLE);
			holder.setVisibility(Id.audio_loading, View.VISIBLE);
			break;
		case 1:
			// Hides the unread mark on someone else's message while it plays, but the read-status
			// check below runs afterwards and sets audio_sign again.
			if(TupoApp.account.userId!=record.send_id){
				holder.setVisibility(Id.audio_sign, View.GONE);
			}
			holder.setVisibility(Id.audio_play, View.VISIBLE);
			holder.setVisibility(Id.audio_play_null, View.INVISIBLE);
			// audio_play must hold an AnimationDrawable for this cast to succeed.
			AnimationDrawable ad=(AnimationDrawable)holder.findImageView(Id.audio_play).getDrawable();
			ad.start();
			break;
		case 2:
			holder.setVisibility(Id.audio_play, View.INVISIBLE);
			holder.setVisibility(Id.audio_play_null, View.VISIBLE);
			if(TupoApp.account.userId==record.send_id){
				holder.setImageResource(Id.audio_play_null, Drawable.audio_play_me2);
			}else{
				holder.setImageResource(Id.audio_play_null, Drawable.audio_play_you2);
			}
			break;
		default:
			holder.setVisibility(Id.audio_play, View.INVISIBLE);
			holder.setVisibility(Id.audio_play_null, View.VISIBLE);
			if(TupoApp.account.userId==record.send_id){
				holder.setImageResource(Id.audio_play_null, Drawable.audio_play_me3);
			}else{
				holder.setImageResource(Id.audio_play_null, Drawable.audio_play_you3);
			}
			break;
		}
		if(record.audio_stutas==ChatRecord.AUDIO_READED){
			holder.setVisibility(Id.audio_sign, View.INVISIBLE);
		}else{
			holder.setVisibility(Id.audio_sign, View.VISIBLE);
		}
		// Binding a source-1 (server) audio record fetches its file, unless it is on the phone
		// already.
		if(record.source==ChatRecord.SOURCE_REMOTE){
			AudioPlayer.getInstance().play(record.getBlobUrl(), record.blob_name);
		}
		holder.setTag(Id.audio_layout, record);
		holder.setOnClickListener(Id.audio_layout, itemClickListener);
		holder.setOnLongClickListener(Id.audio_layout, itemLongClickListener);
	}
	
	/**
	 * The record tag and listeners are attached before MessageUtils loads the image from blob_id
	 * and the blob URL.
	 */
	private void bindImageMessage(ItemView holder, ChatRecord record){
		holder.setTag(Id.image, record);
		holder.setOnClickListener(Id.image, itemClickListener);
		holder.setOnLongClickListener(Id.image, itemLongClickListener);		
		MessageUtils.showImage(record.blob_id, record.getBlobUrl(), (SimpleDraweeView)holder.findView(Id.image));
	}
	
	/**
	 * An exception from getExtraObject or the cast is printed and swallowed. A null or failing
	 * extra leaves the title and content views untouched.
	 */
	private void bindHongbao(ItemView holder, ChatRecord record){
		try{
			ChatRecord.ShareHongbaoExtra extra=(ChatRecord.ShareHongbaoExtra)record.getExtraObject(chatType);
			if(extra!=null){
				holder.setText(Id.hongbao_title, extra.message);
				holder.setText(Id.hongbao_content, extra.text);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindText(ItemView holder, ChatRecord record){
		holder.setTag(Id.message, record);
		holder.setOnClickListener(Id.message, itemClickListener);
		
		holder.setOnLongClickListener(Id.message, itemLongClickListener);
		MessageUtils.formatMessage(context, holder.findTextView(Id.message), record.text, chatType == 21 ?1:2);
		// LinkMovementMethod lets clickable spans in the formatted text react to taps; without it
		// they display but do nothing.
		holder.findTextView(Id.message).setMovementMethod(LinkMovementMethod.getInstance()); 
	}
	
	private void bindFile(ItemView holder, ChatRecord record){		
		holder.setText(Id.attach_type, UrlUtils.getExtension(record.blob_name).toUpperCase());
		holder.setText(Id.attach_name, FileUtils.getFileName(record.blob_name));
		// Locale.US keeps '.' as the separator so that Float.valueOf below can parse the string.
		// The '.00' pattern needs no integer digit, so 512 bytes shows as .50KB and 1536 bytes as
		// 1.50KB.
		DecimalFormat df=new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
		String sizeKB = df.format(record.blob_size/(float)1024);
		// A zero size formats as .00, parses to 0 and leaves attach_size unset.
		if (Float.valueOf(sizeKB) > 0)
			holder.setText(Id.attach_size, sizeKB+"KB");
		holder.setTag(Id.message_layout, record);
		holder.setOnClickListener(Id.message_layout, itemClickListener);
		holder.setOnLongClickListener(Id.message_layout, itemLongClickListener);
	}



	protected void bindLocalStatus(ItemView holder, final ChatRecord record){
		// Only source-2 records show the send-status icon: status 1 is a spinner, status 2 is the
		// failure icon, and anything else hides it. Tapping the icon goes to
		// ResendClickListener.
		if(record.source==ChatRecord.SOURCE_LOCAL){
			holder.setVisibility(Id.local_status, View.VISIBLE);
			holder.setOnClickListener(Id.local_status, new ResendClickListener(this, record));
			switch(record.local_status){
			case ChatRecord.LOCAL_STATUS_SENDING:
				showLoading(holder);
				break;
			case ChatRecord.LOCAL_STATUS_SENDFAIL:
				holder.setImageResource(Id.local_status, Drawable.local_status_loadfail);
				break;
			default:
				holder.setVisibility(Id.local_status, View.INVISIBLE);
				break;
			}
		}else{
			// Non-local records sent by the user hide the icon; rows from other senders are not
			// touched here.
			if(ChatRecord.FROM_ME.equals(record.from)){
				holder.setVisibility(Id.local_status, View.INVISIBLE);
			}
		}
	}

	/**
	 * Only chat types 2 and 12 show the sender name, role badge and role-based bubble. Every other
	 * type hides name_layout and keeps the layout's own backgrounds.
	 */
	private void  bindBubble(ItemView holder, ChatRecord record, boolean isManager){
		boolean isMe=ChatRecord.FROM_ME.equals(record.from);
		switch(chatType){
		case 2:
		case 12:{
			if(!isMe){
				holder.setVisibility(Id.name_layout, View.VISIBLE);
				holder.setText(Id.user_name, record.sender_name);
				// A background is set only for text, image, audio and file messages; other message
				// types keep their layout background.
				if(isManager){
					switch(record.msg_type){
					case ChatRecord.MSG_TYPE_TEXT:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_you_tuanzhang);break;
					case ChatRecord.MSG_TYPE_IMAGE:
						holder.setBackgroundResource(Id.image_layout, Drawable.chat_back_you_tuanzhang);break;
					case ChatRecord.MSG_TYPE_AUDIO:
						holder.setBackgroundResource(Id.audio_text_layout, Drawable.chat_back_you_tuanzhang);break;
					case ChatRecord.MSG_TYPE_BIN:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_you_tuanzhang);break;
					}
				}else{
					switch(record.msg_type){
					case ChatRecord.MSG_TYPE_TEXT:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_you); break;
					case ChatRecord.MSG_TYPE_IMAGE:
						holder.setBackgroundResource(Id.image_layout, Drawable.chat_back_you);break;
					case ChatRecord.MSG_TYPE_AUDIO:
						holder.setBackgroundResource(Id.audio_text_layout, Drawable.chat_back_you);break;
					case ChatRecord.MSG_TYPE_BIN:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_you); break;
					}
				}
				// Badge text comes from roles 4, 6, 7 or 8. Role 9 counts as a manager for the
				// bubble but gets no badge.
				switch(record.channel_role){
				case 4:
					holder.setVisibility(Id.user_sign, View.VISIBLE);
					holder.setTextResource(Id.user_sign, StringRes.tuanzhang);
					break;
				case 6:
					holder.setVisibility(Id.user_sign, View.VISIBLE);
					holder.setTextResource(Id.user_sign, StringRes.xueba);
					break;
				case 7:
					holder.setVisibility(Id.user_sign, View.VISIBLE);
					holder.setTextResource(Id.user_sign, StringRes.tuanfu);
					break;
				case 8:
					holder.setVisibility(Id.user_sign, View.VISIBLE);
					holder.setTextResource(Id.user_sign, StringRes.guanguan);
					break;
				default:
					holder.setVisibility(Id.user_sign, View.GONE);
				}
			}else{
				// The user's own messages get no name or badge, only the bubble.
				if(isManager){
					switch(record.msg_type){
					case ChatRecord.MSG_TYPE_TEXT:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_me_tuanzhang);break;
					case ChatRecord.MSG_TYPE_IMAGE:
						holder.setBackgroundResource(Id.image_layout, Drawable.chat_back_me_tuanzhang);break;
					case ChatRecord.MSG_TYPE_AUDIO:
						holder.setBackgroundResource(Id.audio_text_layout, Drawable.chat_back_me_tuanzhang);break;
					case ChatRecord.MSG_TYPE_BIN:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_me_tuanzhang); break;
					}
				}else{
					switch(record.msg_type){
					case ChatRecord.MSG_TYPE_TEXT:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_me); break;
					case ChatRecord.MSG_TYPE_IMAGE:
						holder.setBackgroundResource(Id.image_layout, Drawable.chat_back_me); break;
					case ChatRecord.MSG_TYPE_AUDIO:
						holder.setBackgroundResource(Id.audio_text_layout, Drawable.chat_back_me); break;
					case ChatRecord.MSG_TYPE_BIN:
						holder.setBackgroundResource(Id.message_layout, Drawable.chat_back_me); break;
					}
				}
			}
			break;
		}
		default:{
			holder.setVisibility(Id.name_layout, View.GONE);
			break;
		}}
	}
	
	/**
	 * Like bindImage's local path, the local copy of pictureUrl is tried before the thumbnail.
	 * Here the whole image_layout is the click target.
	 */
	private void bindImageExtra(ItemView holder, ChatRecord record){
		try{
			ChatRecord.SharePicExtra extra=(ChatRecord.SharePicExtra)record.getExtraObject(chatType);
			if(extra!=null){
				ImageRequest[] requests=new ImageRequest[2];
				requests[0] = ImageRequest.fromUri(Uri.parse("file://"+FileUtils.getLocalPath(extra.pictureUrl)));
				requests[1] = ImageRequest.fromUri(Uri.parse(extra.thumbnailUrl));
				ImageLoader.getInstance().displayImage((SimpleDraweeView)holder.findView(Id.image), 1, requests);
				holder.setTag(Id.image_layout, record);
				holder.setOnClickListener(Id.image_layout, itemClickListener);
				holder.setOnLongClickListener(Id.image_layout, itemLongClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindXuetuanCard(ItemView holder, ChatRecord record){
		try{
			ChatRecord.ShareXuetuanExtra extra=(ChatRecord.ShareXuetuanExtra)record.getExtraObject(chatType);
			if(extra!=null){
				holder.setText(Id.card_xuetuan_dsc, extra.description);
				holder.setText(Id.card_xuetuan_leader, "团长:"+extra.leaderName+" | "+extra.leaderSchool);
				holder.setText(Id.card_xuetuan_name, extra.channelName);
				ImageLoader.getInstance().displayImage(extra.leaderPhoto, holder.findImageView(Id.leader_photo));
				holder.setTag(Id.message_layout, record);
				holder.setOnClickListener(Id.message_layout, itemClickListener);
				holder.setOnLongClickListener(Id.message_layout, itemLongClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindNameCard(ItemView holder, ChatRecord record){
		try{
			ChatRecord.NameCardExtra extra=(ChatRecord.NameCardExtra)record.getExtraObject(chatType);
			if(extra!=null){

				// sex 0 selects one card background, and any other value selects the other.
				if(extra.sex==0)
					holder.setBackgroundResource(Id.message_layout, Drawable.share_name_card_nan);
				else
					holder.setBackgroundResource(Id.message_layout, Drawable.share_name_card_nv);
				
				ImageLoader.getInstance().displayImage(extra.photo, holder.findImageView(Id.card_photo));
				holder.setText(Id.card_text_1, extra.name);
				holder.setText(Id.card_text_2, extra.school);
				holder.setText(Id.card_text_3, extra.education);
				holder.setTag(Id.message_layout, record);
				holder.setOnClickListener(Id.message_layout, itemClickListener);
				holder.setOnLongClickListener(Id.message_layout, itemLongClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindShareCard(ItemView holder, ChatRecord record){
		try{
			ChatRecord.ShareTribeExtra extra=(ChatRecord.ShareTribeExtra)record.getExtraObject(chatType);
			if(extra!=null){
				holder.setText(Id.share_title, extra.title);
				holder.setText(Id.share_summary, extra.summary);
				ImageLoader.getInstance().displayImage(extra.tribeIcon, holder.findImageView(Id.share_image));
				holder.setText(Id.tribe_name, extra.tribeName);
				holder.setTag(Id.message_layout, record);
				holder.setOnClickListener(Id.message_layout, itemClickListener);
				holder.setOnLongClickListener(Id.message_layout, itemLongClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindCourseShare(ItemView holder, ChatRecord record){
		try{
			ChatRecord.ShareCourseExtra extra=(ChatRecord.ShareCourseExtra)record.getExtraObject(chatType);
			if(extra!=null){
				holder.setText(Id.share_title, "[团课]-"+extra.timeStr);
				holder.setText(Id.share_summary, "学霸: "+extra.leaderName+" | "+extra.leaderSchool+"; "+extra.desc);
				holder.setTag(Id.message_layout, record);
				holder.setOnClickListener(Id.message_layout, itemClickListener);
				holder.setOnLongClickListener(Id.message_layout, itemLongClickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebinds an existing row view in place through the holder in its tag, so one row can be
	 * refreshed without notifyDataSetChanged. A null view or a view without a holder is ignored.
	 */
	public void bindView(View v, int position) {
		if( v !=null){
			ItemView holder=(ItemView)v.getTag();
			if(holder!=null)
				bindItem(holder, position);
		}
	}

}
