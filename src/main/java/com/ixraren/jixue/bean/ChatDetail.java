/*
 * Builds a chat detail from a JSON response whose fields sit under a "detail" object, through the
 * static parse. Messages go into a LinkedHashMap keyed by uuid, so insertion order gives display
 * order: a synthetic course-start record first, then each non-emoji message, then a synthetic
 * course-stop record stamped with the last kept message's timestamp. Board backgrounds, share data
 * and recommend groups are read after the messages; the nested RecommendGroup and RecommendUser
 * parse their own objects. Most fields are read with opt getters, so absent keys leave defaults
 * instead of throwing.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetail implements Serializable {
    private static final long serialVersionUID = -8806395054420077989L;

    public boolean isLive;

    public boolean canFavorite; // 能否添加收藏
    public boolean canShare; // 是否能分享

    public int favoriteId; // 如果能收藏，这是收藏ID

    public boolean reviewed; // 是否已经评价过

    /**
     * Keyed by message uuid with insertion order kept. Messages sharing a uuid, including several
     * with an empty one, collapse into one entry: the later record replaces the value but keeps
     * the first entry's position.
     */
    public LinkedHashMap<String, ChatRecord> chatRecords;

    public String channelId;
    public String metaName; // 群名称
    public String timeStr;

    /**
     * One entry per element of "boards", in array order; created empty by parse even when the key
     * is absent.
     */
    public ArrayList<BoardConfig.BoardItem> boards;

    public String wapUrl;
    public String sharePhoto;

    public ArrayList<RecommendGroup> recommends;

    /**
     * Throws JSONException if input is not a JSON object or has no "detail" object, or if a
     * recommends element is not an object.
     */
    public static ChatDetail parse(String input) throws JSONException {
        ChatDetail chatDetail = new ChatDetail();
        JSONObject jo = new JSONObject(input);
        // Every later read uses the nested "detail" object; the outer object is not read again.
        jo = jo.getJSONObject("detail");

        chatDetail.isLive = jo.optBoolean("is_live");
        chatDetail.canFavorite = jo.optBoolean("can_shoucang");
        chatDetail.canShare = jo.optBoolean("can_share");

        chatDetail.favoriteId = jo.optInt("shoucang_id");

        chatDetail.reviewed = jo.optBoolean("reviewd", false);
        JSONObject meta = jo.optJSONObject("meta_data");
        if (meta != null) {
            chatDetail.channelId = meta.optString("channel_id");
            chatDetail.metaName = meta.optString("name");
        }

        // May be null; the start and stop records are still added, so the map then holds exactly
        // those two.
        JSONArray jaAllMessages = jo.optJSONArray("all_messages");

        chatDetail.boards = new ArrayList<>();

        chatDetail.chatRecords = new LinkedHashMap<String, ChatRecord>();
        // The start record gets a random uuid, so it is a separate entry ahead of all server
        // messages.
        ChatRecord startRecord = new ChatRecord();
        startRecord.msg_type = ChatRecord.MSG_TYPE_COURSE_START;
        startRecord.from = ChatRecord.FROM_SYSTEM;
        startRecord.item_type = ChatRecord.getItemType(startRecord.msg_type, startRecord.from);
        startRecord.uuid = UUID.randomUUID().toString();
        chatDetail.chatRecords.put(startRecord.uuid, startRecord);

        // Stays 0 when no message is kept, so the stop record then carries timestamp 0.
        long lastTime = 0;
        if (jaAllMessages != null) {
            int count = jaAllMessages.length();
            for (int i = 0; i < count; i++) {
                ChatRecord chatRecord = new ChatRecord();
                JSONObject item = jaAllMessages.optJSONObject(i);

                // The type defaults to 1 when the key is absent.
                chatRecord.msg_type = item.optInt("type", 1);
                // Emoji messages are dropped before any other field is read, so they get no map
                // entry and do not move lastTime.
                if (chatRecord.msg_type == ChatRecord.MSG_TYPE_EMOJI) {
                    continue;
                }

                chatRecord.text = item.optString("text", "");
                chatRecord.blob_id = item.optString("blob_id", "");
                chatRecord.blob_url = item.optString("blob_url", "");
                chatRecord.blob_size = item.optInt("blob_size", 0);
                // The thumbnail falls back to the blob URL read just above, so an item with only
                // "blob_url" uses it for both.
                chatRecord.blob_thumbnail_url = item.optString("blob_thumbnail_url", chatRecord.blob_url);
                chatRecord.blob_name = item.optString("blob_name", "");
                chatRecord.audio_length = item.optInt("audio_length", 0);
                // This value is the map key; an absent uuid becomes an empty string, so all such
                // messages share one entry.
                chatRecord.uuid = item.optString("uuid", "");

                chatRecord.from = item.optString("from", ChatRecord.FROM_OTHERS);
                chatRecord.sender_user_type = item.optInt("sender_user_type", 2);

                chatRecord.channel_role = item.optInt("channel_role", 4);

                // Derived only after msg_type and from are set, because the item type depends on
                // both.
                chatRecord.item_type = ChatRecord.getItemType(chatRecord.msg_type, chatRecord.from);

                chatRecord.send_id = item.optInt("sender_id");
                chatRecord.sender_name = item.optString("sender_name");
                chatRecord.photo = item.optString("sender_photo");

                chatRecord.timestamp = item.optLong("timestamp");

                // Every server message starts as unread audio and as a remote, already-sent record
                // with local_timestamp -1.
                chatRecord.audio_stutas = ChatRecord.AUDIO_UNREAD;

                chatRecord.source = ChatRecord.SOURCE_REMOTE;
                chatRecord.local_timestamp = -1;
                chatRecord.local_status = ChatRecord.LOCAL_STATUS_SENDOK;
                chatRecord.not_show_timestamp = item.optInt("not_show_timestamp", 0);
                chatRecord.extra_info = item.optString("extra_info", "");

                chatDetail.chatRecords.put(chatRecord.uuid, chatRecord);
                // lastTime comes from the last message kept, so a skipped type 6 at the end does
                // not leave it 0.
                lastTime = chatRecord.timestamp;
            }
        }

        // The stop record goes in last, so it always follows every message in iteration order.
        ChatRecord endRecord = new ChatRecord();
        endRecord.msg_type = ChatRecord.MSG_TYPE_COURSE_STOP;
        endRecord.from = ChatRecord.FROM_SYSTEM;
        endRecord.item_type = ChatRecord.getItemType(endRecord.msg_type, endRecord.from);
        endRecord.timestamp = lastTime;
        endRecord.uuid = UUID.randomUUID().toString();
        chatDetail.chatRecords.put(endRecord.uuid, endRecord);

        // 课程的卡片背景
        JSONArray boardArray = jo.optJSONArray("boards");
        if (boardArray != null) {
            for (int i = 0; i < boardArray.length(); i++) {
                JSONObject boardItem = boardArray.optJSONObject(i);
                BoardConfig.BoardItem bgItem = new BoardConfig.BoardItem();
                bgItem.bg_img = boardItem.optString("bg_img");
                // Both index fields take the array position, e.g. the third board gets 2 for
                // board_index and seq_num.
                bgItem.board_index = i;
                bgItem.seq_num = bgItem.board_index;
                chatDetail.boards.add(bgItem);
            }
        }

        // 课程分享带的URL
        JSONObject share = jo.optJSONObject("share_data");
        // Without "share_data", wapUrl, sharePhoto and timeStr stay null.
        if (share != null) {
            chatDetail.wapUrl = share.optString("wap_url");
            chatDetail.sharePhoto = share.optString("photo");
            chatDetail.timeStr = share.optString("time_str");
        }

        // Always a list, empty when "recommends" is absent; an element that is not an object makes
        // getJSONObject throw and aborts the whole parse.
        chatDetail.recommends = new ArrayList<RecommendGroup>();
        JSONArray ja = jo.optJSONArray("recommends");
        int i = 0;
        while (ja != null && i < ja.length()) {
            chatDetail.recommends.add(RecommendGroup.fromJson(ja.getJSONObject(i)));
            i++;
        }

        return chatDetail;
    }

    public static class RecommendGroup implements Serializable {
        private static final long serialVersionUID = -7168291996860331928L;
        public String name;
        public ArrayList<RecommendUser> users;

        /**
         * Reads the group name and each element of "data" as a RecommendUser; a missing "data"
         * gives an empty user list.
         */
        public static RecommendGroup fromJson(JSONObject jo) throws JSONException {
            RecommendGroup group = new RecommendGroup();
            group.name = jo.optString("name");

            group.users = new ArrayList<RecommendUser>();
            JSONArray ja = jo.optJSONArray("data");
            int i = 0;
            while (ja != null && i < ja.length()) {
                group.users.add(RecommendUser.fromJson(ja.getJSONObject(i)));
                i++;
            }

            return group;
        }
    }

    public static class RecommendUser implements Serializable {
        private static final long serialVersionUID = -2045178942928460078L;
        public String photo;
        public String name;
        public String id;
        public String color;

        /**
         * Copies four string fields; optString gives an empty string for any absent key.
         */
        public static RecommendUser fromJson(JSONObject jo) throws JSONException {
            RecommendUser user = new RecommendUser();
            user.photo = jo.optString("photo");
            user.name = jo.optString("name");
            user.id = jo.optString("id");
            user.color = jo.optString("color");
            return user;
        }
    }
}
