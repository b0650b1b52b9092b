package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Routes a click on a chat bubble to the adapter's listener, using the ChatRecord stored as the
 * view tag.
 */
class ChatClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;

    ChatClickListener(ChatMessageAdapter holder) {
        callback = holder;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Clicks on views without a ChatRecord tag, or with no listener set, are ignored.
        if (obj == null || !(obj instanceof ChatRecord) || callback.listener == null) {
            return;
        }
        ChatRecord record = (ChatRecord) obj;
        
        // Records with source 2 fire a resend before the type dispatch below, so one click can
        // trigger both callbacks.
        if (record.source == 2) {
            callback.listener.onRecordResend(record);
        }

        // dispatch by message type
        switch (record.msg_type) {
            case 1:
                callback.listener.onTextClick(record.text);
                break;
            // Types 2 and 104 both open the image list, indexed by the record's arraylistPosition
            // into the adapter's imageUrls.
            case 2:
            case 104:
                callback.listener.onImagesSelected(record.arraylistPosition, callback.imageUrls);
                break;
            case 3:
                callback.listener.onVoiceClick(record);
                break;
            case 5:
                callback.listener.onFileClick(record.blob_name, record.blob_url);
                break;
            case 6:
                callback.listener.onEmojiClick(record.blob_id, record.getBlodUrl());
                break;
            case 101:
                // The extra object is parsed per chat type; a null result skips the callback
                // rather than failing.
                ChatRecord.NameCardExtra namecardExtra = (ChatRecord.NameCardExtra) record.getExtraObject(callback.chatType);
                if (namecardExtra != null) {
                    callback.listener.onNameCardClick(namecardExtra);
                }
                break;
            case 103:
                ChatRecord.ShareXuetuanExtra shareXuetuanExtra = (ChatRecord.ShareXuetuanExtra) record.getExtraObject(callback.chatType);
                if (shareXuetuanExtra != null) {
                    callback.listener.onShareXuetuanClick(shareXuetuanExtra.channelId);
                }
                break;
            case 111:
                ChatRecord.ShareCourseExtra shareCourseExtra = (ChatRecord.ShareCourseExtra) record.getExtraObject(callback.chatType);
                if (shareCourseExtra != null) {
                    callback.listener.onShareCourseClick(shareCourseExtra.courseId);
                }
                break;
            case 121:
                ChatRecord.ShareTribeExtra shareTribeExtra = (ChatRecord.ShareTribeExtra) record.getExtraObject(callback.chatType);
                if (shareTribeExtra != null) {
                    callback.listener.onShareTribeClick(shareTribeExtra.postId);
                }
                break;
            // Unknown message types do nothing beyond the resend above.
            default:
                break;
        }
    }

}
