/*
 * Parses a channel member from a JSON object; every field is read with an opt getter, so absent
 * keys give empty strings or zero and never throw.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Member implements Serializable {
    private static final long serialVersionUID = 3491495148097242429L;

    /**
     * Taken from "num_of_unread_chat", 0 when the key is absent.
     */
    public int unreadChatCount;

    public long createdAt;

    public String channelId;

    public String userId;
    public String nickName;
    public String roleName;
    public int role;
    public String photoUrl;
    /**
     * Kept as the raw string from the JSON, not converted to a time.
     */
    public String lastChatReadTime;

    public static Member parse(JSONObject jo) throws JSONException {
        Member member = new Member();
        member.userId = jo.optString("user_id");
        member.nickName = jo.optString("nick_name");
        member.unreadChatCount = jo.optInt("num_of_unread_chat");
        member.createdAt = jo.optLong("created_at");
        member.channelId = jo.optString("channel_id");

        member.roleName = jo.optString("role_name");
        member.userId = jo.optString("user_id");
        member.role = jo.optInt("role");
        member.photoUrl = jo.optString("photo_url");
        member.lastChatReadTime = jo.optString("last_chat_read_time");
        return member;
    }

}
