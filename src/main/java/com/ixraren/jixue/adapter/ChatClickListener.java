/*
 * Turns a tap on a chat message row into one call on the adapter's listener, chosen by the message
 * type of the record stored in the tapped view's tag. The listener and chatType are read from the
 * adapter passed to the constructor at the moment of each tap, so a listener set or cleared later
 * is picked up. A tap does nothing when no listener is set. A record with local source first gets
 * a resend call and then still goes through the type dispatch. Share types resolve their extra
 * object with the adapter's chatType before calling.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

class ChatClickListener implements View.OnClickListener {

    final ChatMessageAdapter callback;

    ChatClickListener(ChatMessageAdapter holder) {
        callback = holder;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // The instanceof test also rejects null, so any tag that is not a ChatRecord, or a missing
        // listener, ends the tap with no callback.
        if (obj == null || !(obj instanceof ChatRecord) || callback.listener == null) {
            return;
        }
        ChatRecord record = (ChatRecord) obj;
        
        // This call is made in addition to the type-specific callback below, not instead of it, so
        // one tap on a local record can fire two listener methods.
        if (record.source == ChatRecord.SOURCE_LOCAL) {
            callback.listener.onRecordResend(record);
        }

        // dispatch by message type
        switch (record.msg_type) {
            case ChatRecord.MSG_TYPE_TEXT:
                callback.listener.onTextClick(record.text);
                break;
            case ChatRecord.MSG_TYPE_IMAGE:
            case ChatRecord.MSG_TYPE_SHARE_PIC:
                // Plain and shared pictures both pass the record's arraylistPosition together with
                // the adapter's whole imageUrls list, rather than a single URL.
                callback.listener.onImagesSelected(record.arraylistPosition, callback.imageUrls);
                break;
            case ChatRecord.MSG_TYPE_AUDIO:
                callback.listener.onVoiceClick(record);
                break;
            case ChatRecord.MSG_TYPE_BIN:
                callback.listener.onFileClick(record.blob_name, record.blob_url);
                break;
            case ChatRecord.MSG_TYPE_EMOJI:
                callback.listener.onEmojiClick(record.blob_id, record.getBlobUrl());
                break;
            case ChatRecord.MSG_TYPE_SHARE_NAME_CARD:
                // The extra is looked up with the adapter's chatType and cast to the class this
                // case expects. A null result means no callback fires for the tap, though any
                // resend call above has already run.
                ChatRecord.NameCardExtra namecardExtra = (ChatRecord.NameCardExtra) record.getExtraObject(callback.chatType);
                if (namecardExtra != null) {
                    callback.listener.onNameCardClick(namecardExtra);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_XUETUAN:
                ChatRecord.ShareXuetuanExtra shareXuetuanExtra = (ChatRecord.ShareXuetuanExtra) record.getExtraObject(callback.chatType);
                if (shareXuetuanExtra != null) {
                    callback.listener.onShareXuetuanClick(shareXuetuanExtra.channelId);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_COURSE:
                ChatRecord.ShareCourseExtra shareCourseExtra = (ChatRecord.ShareCourseExtra) record.getExtraObject(callback.chatType);
                if (shareCourseExtra != null) {
                    callback.listener.onShareCourseClick(shareCourseExtra.courseId);
                }
                break;
            case ChatRecord.MSG_TYPE_SHARE_TRIBE_TIEZI:
                ChatRecord.ShareTribeExtra shareTribeExtra = (ChatRecord.ShareTribeExtra) record.getExtraObject(callback.chatType);
                if (shareTribeExtra != null) {
                    callback.listener.onShareTribeClick(shareTribeExtra.postId);
                }
                break;
            // Types not listed here get no type callback, only the resend call when the source is
            // local.
            default:
                break;
        }
    }

}
