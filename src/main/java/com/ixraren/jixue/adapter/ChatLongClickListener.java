package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

/**
 * Long-click counterpart of ChatClickListener, dispatching on the same tag and message types to
 * different listener callbacks.
 */
class ChatLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter callback;

    ChatLongClickListener(ChatMessageAdapter holder) {
        callback = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        // Returning false leaves the long press unconsumed, so normal handling continues when
        // there is no record or listener.
        if (obj == null || !(obj instanceof ChatRecord) || callback.listener == null) {
            return false;
        }
        ChatRecord record = (ChatRecord) obj;
        
        // Resend runs before the type switch, as in the click listener.
        if (record.source == 2) {
            callback.listener.onRecordResend(record);
        }
        
        // dispatch by message type
        switch (record.msg_type) {
            case 1:
                callback.listener.onTextLongClick(v, record.text, record.send_id);
                break;
            case 2:
                callback.listener.onImageLongClick(v, record.send_id, record.getBlodUrl(), record.blob_name);
                break;
            case 3:
                callback.listener.onVoiceLongClick(v, record.send_id, record.blob_url, record.audio_length);
                break;
            case 5:
                callback.listener.onFileLongClick();
                break;
            case 6:
                callback.listener.onEmojiLongClick();
                break;
            case 101:
                ChatRecord.NameCardExtra namecardExtra = (ChatRecord.NameCardExtra) record.getExtraObject(callback.chatType);
                if (namecardExtra != null) {
                    callback.listener.onNameCardLongClick(v, namecardExtra);
                }
                break;
            case 103:
                ChatRecord.ShareXuetuanExtra shareXuetuanExtra = (ChatRecord.ShareXuetuanExtra) record.getExtraObject(callback.chatType);
                if (shareXuetuanExtra != null) {
                    callback.listener.onShareXuetuanLongClick(v, shareXuetuanExtra);
                }
                break;
            // Unlike the click listener, type 104 is handled on its own here, using the picture
            // URL from its extra.
            case 104:
                ChatRecord.SharePicExtra sharePicExtra = (ChatRecord.SharePicExtra) record.getExtraObject(callback.chatType);
                if (sharePicExtra != null) {
                	callback.listener.onSharePicLongClick(v, record.send_id, sharePicExtra.pictureUrl);
                }
                break;
            case 111:
                ChatRecord.ShareCourseExtra shareCourseExtra = (ChatRecord.ShareCourseExtra) record.getExtraObject(callback.chatType);
                if (shareCourseExtra != null) {
                    callback.listener.onShareCourseLongClick(v, shareCourseExtra);
                }
                break;
            case 121:
                ChatRecord.ShareTribeExtra shareTribeExtra = (ChatRecord.ShareTribeExtra) record.getExtraObject(callback.chatType);
                if (shareTribeExtra != null) {
                    callback.listener.onShareTribeLongClick(v, shareTribeExtra);
                }
                break;
            default:
                break;
        }
        // Any tagged record consumes the long press, even for unhandled types.
        return true;
    }

}
