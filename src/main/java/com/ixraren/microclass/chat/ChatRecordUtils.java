/*
 * Builds outgoing chat records for the current user and turns chat records and whiteboard items
 * into JSON strings with fastjson. buildChatRecord fills every field of a new record and takes the
 * sender identity from TupoApp.userType and TupoApp.account. createChatRecord makes the same call
 * with an empty blob id and url. The summary and whiteboard serializers return an empty string for
 * a null or empty input, and UploadClassService replaces that with "[]".
 */
package com.ixraren.microclass.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.BoardConfig;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.bean.MCWhiteBoard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatRecordUtils {
    /**
     * Used for records whose blob has no id or url yet, so both are set to empty strings.
     */
    public static ChatRecord createChatRecord(int msgType, int itemType, String text, String blobName, int audioLength, long localTimestamp, String localInfo, int channelRole) {
        return buildChatRecord(msgType, itemType, text, blobName, audioLength, localTimestamp, localInfo, channelRole, "", "");
    }

    public static ChatRecord buildChatRecord(int msgType, int itemType, String text, String blobName, int audioLength, long localTimestamp, String localInfo, int channelRole, String blobId, String blobUrl) {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.text = text;
        chatRecord.msg_type = msgType;
        chatRecord.item_type = itemType;
        chatRecord.blob_name = blobName;
        chatRecord.audio_length = audioLength;
        chatRecord.local_timestamp = localTimestamp;
        // The uuid and the display timestamp both come from the local timestamp, so two records
        // created with the same millisecond value share a uuid; for 1500000000000 the uuid is
        // "1500000000000".
        chatRecord.uuid = String.valueOf(localTimestamp);
        chatRecord.timestamp = localTimestamp;
        chatRecord.not_show_timestamp = 1;
        chatRecord.local_info = localInfo;
        chatRecord.channel_role = channelRole;
        chatRecord.blob_id = blobId;
        chatRecord.blob_url = blobUrl;
        chatRecord.blob_size = 0;
        chatRecord.blob_thumbnail_url = "";
        chatRecord.from = ChatRecord.FROM_ME;
        // The sender details come from the profile that matches the current user type
        if (TupoApp.userType == 1) {
            chatRecord.uid = TupoApp.account.studentInfo.userId;
            chatRecord.photo = TupoApp.account.studentInfo.photo;
            chatRecord.sender_name = TupoApp.account.studentInfo.name;
        } else if (TupoApp.userType == 2) {
            chatRecord.uid = TupoApp.account.tutorInfo.id;
            chatRecord.photo = TupoApp.account.tutorInfo.photo;
            chatRecord.sender_name = TupoApp.account.tutorInfo.name;
        }
        chatRecord.audio_stutas = ChatRecord.AUDIO_READED;
        chatRecord.source = ChatRecord.SOURCE_LOCAL;
        chatRecord.local_status = ChatRecord.LOCAL_STATUS_SENDING;
        chatRecord.sender_user_type = TupoApp.userType;
        chatRecord.extra_info = "";
        // send_id copies uid after the user-type branch, so when userType is neither 1 nor 2 it is
        // left, like uid, photo and sender_name, at whatever the ChatRecord constructor set.
        chatRecord.send_id = chatRecord.uid;
        return chatRecord;
    }

    public static String chatRecordsToJson(Collection<ChatRecord> collection) {
        // Copies the collection into a list so that fastjson writes every field of each record,
        // unlike the summary form below.
        return new JSONArray(new ArrayList(collection)).toJSONString();
    }

    /**
     * Writes only local_time, type and the fields that matter for the message type, so a type not
     * listed in the switch gives an object with just those two keys. For example, a 12-second
     * audio record becomes {local_time, type, audio_length:12, blob_url}.
     */
    public static String chatRecordsToSummaryJson(Collection<ChatRecord> collection) {
        if (collection == null || collection.size() == 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (ChatRecord chatRecord : collection) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("local_time", Long.valueOf(chatRecord.local_timestamp));
            jsonObject.put("type", Integer.valueOf(chatRecord.msg_type));
            switch (chatRecord.msg_type) {
                case ChatRecord.MSG_TYPE_TEXT:
                    jsonObject.put("text", chatRecord.text);
                    break;
                case ChatRecord.MSG_TYPE_AUDIO:
                    jsonObject.put("audio_length", Integer.valueOf(chatRecord.audio_length));
                    // audio messages also carry the blob url
                case ChatRecord.MSG_TYPE_IMAGE:
                    jsonObject.put("blob_url", chatRecord.blob_url);
                    break;
                case ChatRecord.MSG_TYPE_EMOJI:
                    jsonObject.put("text", chatRecord.text);
                    jsonObject.put("blob_id", chatRecord.blob_id);
                    break;
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray.toJSONString();
    }

    public static String listToJson(List list) {
        return new JSONArray(list).toJSONString();
    }

    /**
     * Each item becomes {img, created_at}. The cast requires every item in the list to be an
     * MCWhiteBoard; any other BoardItem throws ClassCastException.
     */
    public static String whiteBoardsToJson(List<BoardConfig.BoardItem> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            BoardConfig.BoardItem boardItem = list.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("img", boardItem.bg_img);
            jsonObject.put("created_at", Long.valueOf(((MCWhiteBoard) boardItem).created_at));
            jsonArray.add(jsonObject);
        }
        return jsonArray.toJSONString();
    }
}
