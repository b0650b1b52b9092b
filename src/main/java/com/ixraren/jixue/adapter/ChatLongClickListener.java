/*
 * Long-press counterpart of the tap dispatch: it reads the ChatRecord from the pressed view's tag
 * and calls the adapter's listener by message type, mostly passing the view along with the
 * record's fields. Like the tap path, a local-source record first triggers onRecordResend and then
 * still reaches the type switch. The return value follows Android's OnLongClickListener rule.
 * False, given when there is no record or no listener, leaves the event unhandled. True, given
 * after any dispatch, marks it consumed even for types that call nothing.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

class ChatLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter callback;

    ChatLongClickListener(ChatMessageAdapter holder) {
        callback = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        // Returning false here lets the press fall through to default handling instead of
        // swallowing it.
        if (obj == null || !(obj instanceof ChatRecord) || callback.listener == null) {
            return false;
        }
        ChatRecord record = (ChatRecord) obj;
        
        // As with taps, this fires before and in addition to the type callback below.
        if (record.source == ChatRecord.SOURCE_LOCAL) {
            callback.listener.onRecordResend(record);
        }
        
        // dispatch by message type
        switch (record.msg_type) {
            case ChatRecord.MSG_TYPE_TEXT:
                // The text, image and voice callbacks receive the pressed view and the sender id
                // along with the content. Image passes getBlobUrl() while voice passes the raw
                // blob_url field.
                callback.listener.onTextLongClick(v, record.text, record.send_id);
                break;
            case ChatRecord.MSG_TYPE_IMAGE:
                callback.listener.onImageLongClick(v, record.send_id, record.getBlobUrl(), record.blob_name);
                break;
            case ChatRecord.MSG_TYPE_AUDIO:
                callback.listener.onVoiceLongClick(v, record.send_id, record.blob_url, record.audio_length);
                break;
            case ChatRecord.MSG_TYPE_BIN:
                // File and emoji long presses carry no record data at all.
                callback.listener.onFileLongClick();
                break;
            case ChatRecord.MSG_TYPE_EMOJI:
                callback.listener.onEmojiLongClick();
                break;
            case ChatRecord.MSG_TYPE_SHARE_NAME_CARD:
                ChatRecord.NameCardExtra namecardExtra = (ChatRecord.NameCardExtra) record.getExtraObject(callback.chatType);
                if (namecardExtra != null) {
                    callback.listener.onNameCardLongClick(v, namecardExtra);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_XUETUAN:
                ChatRecord.ShareXuetuanExtra shareXuetuanExtra = (ChatRecord.ShareXuetuanExtra) record.getExtraObject(callback.chatType);
                if (shareXuetuanExtra != null) {
                    callback.listener.onShareXuetuanLongClick(v, shareXuetuanExtra);
                }
                break;
            // Unlike the tap path, shared pictures are split from plain images here. Their URL
            // comes from the SharePicExtra resolved with chatType, and nothing is called when that
            // extra is null.
            case ChatRecord.MSG_TYPE_SHARE_PIC:
                ChatRecord.SharePicExtra sharePicExtra = (ChatRecord.SharePicExtra) record.getExtraObject(callback.chatType);
                if (sharePicExtra != null) {
                	callback.listener.onSharePicLongClick(v, record.send_id, sharePicExtra.pictureUrl);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_COURSE:
                ChatRecord.ShareCourseExtra shareCourseExtra = (ChatRecord.ShareCourseExtra) record.getExtraObject(callback.chatType);
                if (shareCourseExtra != null) {
                    callback.listener.onShareCourseLongClick(v, shareCourseExtra);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_TRIBE_TIEZI:
                ChatRecord.ShareTribeExtra shareTribeExtra = (ChatRecord.ShareTribeExtra) record.getExtraObject(callback.chatType);
                if (shareTribeExtra != null) {
                    callback.listener.onShareTribeLongClick(v, shareTribeExtra);
                }
                break;
            default:
                break;
        }
        // Reached for every record that passed the guard, including default types. Returning true
        // marks the long press consumed.
        return true;
    }

}
