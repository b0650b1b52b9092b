package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * Serializable notice of a channel that comes with its chats: who sent it, its index, text and
 * kind, and when.
 */
public class ChannelNotice implements Serializable {
    /**
     * Changing this id makes notices stored earlier unreadable.
     */
    private static final long serialVersionUID = -465060241865045859L;
    public int notifyType;
    public String text;
    public String channelId;
    public int fromId;
    public long timestamp;
    public int noticeIndex;
}
