/*
 * Serializable chat message whose chat and channel types are fixed at construction, with its other
 * fields public and set by callers. It maps numeric codes to item types, builds a one-line
 * summary, compares messages by uuid and fetches contact extra data through Contact.
 */
package com.ixraren.jixue.bean;

import com.ixraren.jixue.contact.Contact;

import java.io.Serializable;

import org.json.JSONException;

public class ChatMessage implements Serializable {
    private static final long serialVersionUID = 1546049419411601833L;

    public int sendStatus;
    public int status;

    public long time;
    public String sender;
    public String senderName;
    public int count;
    public String text;
    public String extraText;
    public Object extra;
    public String uuid;
    public int msgType;

    public int audioStatus;

    public int source;

    public int chatType;
    public int channelType;

    public ChatMessage(int clsType, int accountType) {
        chatType = clsType;
        channelType = accountType;
    }

    /**
     * Maps the given code, not any field of this message: 1 gives 1, 10 gives 2, 20 gives 3, 3
     * gives 4, and any other value gives -1.
     */
    public int toItemType(int cls) {
        int itemType = -1;
        switch (cls) {
            case 1:
                itemType = 1;
                break;
            case 10:
                itemType = 2;
                break;
            case 20:
                itemType = 3;
                break;
            case 3:
                itemType = 4;
                break;
        }
        return itemType;
    }

    /**
     * Types 2 to 5 give a fixed bracketed label, e.g. msgType 3 gives "[语音]"; every other type
     * returns the text as is.
     */
    public String getSummary() {
        String summary = text;
        switch (msgType) {
            case 2:
                summary = "[图片]";
                break;
            case 3:
                summary = "[语音]";
                break;
            case 4:
                summary = "[地图]";
                break;
            case 5:
                summary = "[文件]";
                break;
        }
        return summary;
    }

    /**
     * Two messages match when their uuids are equal, whatever their other fields hold.
     */
    public boolean isSameMessage(ChatMessage other) {
        return uuid.equals(other.uuid);

    }

    /**
     * Looks up extra contact data by the message's channelType and uuid; a JSONException from
     * Contact passes to the caller.
     */
    public static Object getContactExtra(ChatMessage cm) throws JSONException {
        return Contact.getExtraObject(cm.channelType, cm.uuid);
    }
}
