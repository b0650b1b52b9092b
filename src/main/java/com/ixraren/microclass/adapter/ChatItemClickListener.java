/*
 * Routes a tap on a chat row to the adapter's ChatListener, chosen by the message type of the
 * ChatRecord stored in the view's tag. Text, image, audio, file and emoji taps pass record fields
 * straight through. The share types first read a typed extra for the adapter's chat type and are
 * dropped when it is null. Types without a case are ignored.
 */
package com.ixraren.microclass.adapter;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

class ChatItemClickListener implements View.OnClickListener {

    final ChatRecordAdapter adapter;

    ChatItemClickListener(ChatRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without a ChatRecord tag, and taps made while the adapter has no listener, do
        // nothing.
        if (tag == null || !(tag instanceof ChatRecord) || adapter.listener == null)
            return;

        ChatRecord record = (ChatRecord) tag;
        switch (record.msg_type) {
        case ChatRecord.MSG_TYPE_TEXT:
            adapter.listener.onTextClick(record.text);
            break;
        case ChatRecord.MSG_TYPE_IMAGE:
        case ChatRecord.MSG_TYPE_SHARE_PIC:
            // ChatRecordAdapter set arraylistPosition as this record's index in imageUrls, so both
            // image kinds open the shared list at the right entry.
            adapter.listener.onImagesSelected(record.arraylistPosition, adapter.imageUrls);
            break;
        case ChatRecord.MSG_TYPE_AUDIO:
            adapter.listener.onVoiceClick(record);
            break;
        case ChatRecord.MSG_TYPE_BIN:
            adapter.listener.onFileClick(record.blob_name, record.blob_url);
            break;
        case ChatRecord.MSG_TYPE_EMOJI:
            adapter.listener.onEmojiClick(record.blob_id, record.getBlobUrl());
            break;
        case ChatRecord.MSG_TYPE_SHARE_NAME_CARD:
            // The cast assumes getExtraObject returns the extra class that matches this message
            // type.
            ChatRecord.NameCardExtra notice = (ChatRecord.NameCardExtra) record.getExtraObject(adapter.chatType);
            if (notice != null) {
                adapter.listener.onNameCardClick(notice);
            }
            break;
        case ChatRecord.MSG_TYPE_SHARE_XUETUAN:
            ChatRecord.ShareXuetuanExtra extra = (ChatRecord.ShareXuetuanExtra) record.getExtraObject(adapter.chatType);
            if (extra != null)
                adapter.listener.onShareXuetuanClick(extra.channelId);
            break;
        case ChatRecord.MSG_TYPE_SHARE_COURSE:
            ChatRecord.ShareCourseExtra extra2 = (ChatRecord.ShareCourseExtra) record.getExtraObject(adapter.chatType);
            if (extra2 != null)
                adapter.listener.onShareCourseClick(extra2.courseId);
            break;
        case ChatRecord.MSG_TYPE_SHARE_TRIBE_TIEZI:
            ChatRecord.ShareTribeExtra extra3 = (ChatRecord.ShareTribeExtra) record.getExtraObject(adapter.chatType);
            if (extra3 != null) {
                adapter.listener.onShareTribeClick(extra3.postId);
            }
            break;
        }
    }

}
