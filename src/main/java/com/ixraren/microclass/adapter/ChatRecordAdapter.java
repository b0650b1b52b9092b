/*
 * Fills a chat list for one course and numbers its records for the gallery and the audio player.
 * updateRecords rebuilds displayItems, imageUrls and voiceRecords from scratch, while
 * appendRecords and addRecord extend them and continue the numbering. All three then hand
 * voiceRecords to the listener and refresh the view. Course images resolve to paths under
 * CourseStorage, and row images request the local file and then the thumbnail unless the record is
 * remote.
 */
package com.ixraren.microclass.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ItemView;
import com.ixraren.jixue.chat.ChatListener;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.microclass.R;
import com.ixraren.microclass.chat.CourseStorage;

import java.util.Collection;
import java.util.Map;

public class ChatRecordAdapter extends ChatMessageAdapter {
    /**
     * Only the course-id constructor sets this; with the other two it stays null, and getLocalPath
     * passes null to CourseStorage.
     */
    private String courseId;

    public ChatRecordAdapter(Context context, int viewMode, int chatType, ChatListener listener) {
        super(context, viewMode, chatType, listener);
    }

    public ChatRecordAdapter(Context context, int chatType, ChatListener listener) {
        super(context, chatType, listener);
    }

    public ChatRecordAdapter(Context context, String courseId, int chatType, ChatListener listener) {
        super(context, chatType, listener);
        this.courseId = courseId;
    }

    @Override
    public void updateRecords(Map<String, ChatRecord> records, int position) {
        // A null map returns before any clearing, so the rows already shown stay.
        if (records == null)
            return;

        displayItems.clear();
        imageUrls.clear();
        voiceRecords.clear();

        // Holding the map's lock keeps other code that synchronizes on the same map from changing
        // it during the loop.
        synchronized (records) {
            // Starts at -1 because it is incremented before use, which makes the first row 0.
            // Example: text, image, audio, image give rows 0 to 3, image indexes 0 and 1, and
            // audio index 0.
            int listviewIndex = -1;
            int imageUrlIndex = 0;
            int voiceRecordIndex = 0;

            // For a record, listviewPosition is its row in displayItems, and arraylistPosition is
            // its index in imageUrls (images) or voiceRecords.
            for (ChatRecord val : records.values()) {
                listviewIndex++;
                displayItems.add(val);
                val.listviewPosition = listviewIndex;

                switch (val.msg_type) {
                // 图片
                case ChatRecord.MSG_TYPE_IMAGE:
                    // Own images use the local file path and shared pictures use the remote
                    // pictureUrl, yet both go into one imageUrls list with one numbering.
                    imageUrls.add(getLocalPath(val));
                    val.arraylistPosition = imageUrlIndex;
                    imageUrlIndex++;
                    break;
                // 语音
                case ChatRecord.MSG_TYPE_AUDIO:
                    voiceRecords.add(val);
                    val.arraylistPosition = voiceRecordIndex;
                    voiceRecordIndex++;
                    break;
                // 分享的图像内容
                case ChatRecord.MSG_TYPE_SHARE_PIC:
                    ChatRecord.SharePicExtra extra = (ChatRecord.SharePicExtra) val.getExtraObject(chatType);
                    imageUrls.add(extra.pictureUrl);
                    val.arraylistPosition = imageUrlIndex;
                    imageUrlIndex++;
                    break;
                }
            }
        }

        if (listener != null) {
            // The listener receives the adapter's own voiceRecords list, not a copy, so later
            // clears and additions show through it.
            listener.onRecordsReady(voiceRecords, position);
        }

        super.notifyDataSetChanged();
    }

    /**
     * 按最后一条聊天记录的索引追加数据
     * 
     * @param records
     * @param position
     */
    public void appendRecords(final Collection<ChatRecord> records, final int position) {
        if (records == null)
            return;

        // Numbering continues from the current list sizes. Example: with 3 rows, 1 image and 2
        // voice records, an appended image becomes row 3 with image index 1.
        int imageUrlIndex = imageUrls.size();
        int voiceRecordIndex = voiceRecords.size();

        int listviewIndex = displayItems.size() - 1;

        // Locks the incoming collection, not the adapter's own lists.
        synchronized (records) {
            for (ChatRecord val : records) {
                listviewIndex++;
                displayItems.add(val);
                val.listviewPosition = listviewIndex;

                switch (val.msg_type) {
                // 图片
                case ChatRecord.MSG_TYPE_IMAGE:
                    imageUrls.add(getLocalPath(val));
                    val.arraylistPosition = imageUrlIndex;
                    imageUrlIndex++;
                    break;
                // 语音
                case ChatRecord.MSG_TYPE_AUDIO:
                    voiceRecords.add(val);
                    val.arraylistPosition = voiceRecordIndex;
                    voiceRecordIndex++;
                    break;
                // 分享的图像内容
                case ChatRecord.MSG_TYPE_SHARE_PIC:
                    ChatRecord.SharePicExtra extra = (ChatRecord.SharePicExtra) val.getExtraObject(chatType);
                    imageUrls.add(extra.pictureUrl);
                    val.arraylistPosition = imageUrlIndex;
                    imageUrlIndex++;
                    break;
                }
            }
        }

        if (listener != null) {
            listener.onRecordsReady(voiceRecords, position);
        }

        super.notifyDataSetChanged();
    }

    public void addRecord(ChatRecord record, int position) {
        if (record == null)
            return;

        int imageUrlIndex = imageUrls.size();
        int voiceRecordIndex = voiceRecords.size();

        // Same numbering as appendRecords for one record; the postfix increments below store the
        // old count as the index.
        int listviewIndex = displayItems.size() - 1;

        listviewIndex++;
        displayItems.add(record);
        record.listviewPosition = listviewIndex;

        switch (record.msg_type) {
        // 图片
        case ChatRecord.MSG_TYPE_IMAGE:
            imageUrls.add(getLocalPath(record));
            record.arraylistPosition = imageUrlIndex++;
            break;
        // 语音
        case ChatRecord.MSG_TYPE_AUDIO:
            voiceRecords.add(record);
            record.arraylistPosition = voiceRecordIndex++;
            break;
        // 分享的图像内容
        case ChatRecord.MSG_TYPE_SHARE_PIC:
            ChatRecord.SharePicExtra extra = (ChatRecord.SharePicExtra) record.getExtraObject(chatType);
            imageUrls.add(extra.pictureUrl);
            record.arraylistPosition = imageUrlIndex++;
            break;
        }

        if (listener != null) {
            listener.onRecordsReady(voiceRecords, position);
        }

        super.notifyDataSetChanged();
    }

    /**
     * 本课程内文件的本地存储位置
     */
    private String getLocalPath(ChatRecord record) {
        return CourseStorage.getCourseFilePath(courseId, record.getBlobUrl(), record.blob_name);
    }

    @Override
    protected void bindLocalStatus(ItemView view, ChatRecord record) {
        // Always hidden, and INVISIBLE rather than GONE, so the row keeps its layout space.
        view.setVisibility(R.id.local_status, View.INVISIBLE);
    }

    @Override
    protected void bindImage(ItemView item, ChatRecord record) {
        ImageRequest[] requests;
        // Records not marked remote get two requests, the course's local file first and the
        // thumbnail second; remote records get only the thumbnail.
        if (record.source != ChatRecord.SOURCE_REMOTE) {
            String baseUrl = record.blob_url;
            requests = new ImageRequest[2];
            // 如果图片文件存在，加载图片文件
            ImageRequest request = ImageRequest.fromUri(Uri.parse(
                    "file://" + CourseStorage.getCourseFilePath(courseId, baseUrl, record.blob_name)));
            requests[0] = request;
            // 否则先显示缩略图
            request = ImageRequest.fromUri(Uri.parse(record.blob_thumbnail_url)); // 缩略图
            requests[1] = request;
        } else {
            requests = new ImageRequest[1];
            ImageRequest request = ImageRequest.fromUri(Uri.parse(record.blob_thumbnail_url)); // 缩略图
            requests[0] = request;
        }
        ImageLoader.getInstance().displayImage((SimpleDraweeView) item.findView(R.id.image), 1,
                requests);
        // ChatItemClickListener reads this tag back to find the record and its image index.
        item.setTag(R.id.image, record);
        item.setOnClickListener(R.id.image, clickListener);
        item.setOnLongClickListener(R.id.image, itemLongClickListener);
    }

    /**
     * One listener instance serves every row, because each click reads its record from the view
     * tag.
     */
    protected android.view.View.OnClickListener clickListener = new ChatItemClickListener(this);
}
