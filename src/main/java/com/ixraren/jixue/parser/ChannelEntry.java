package com.ixraren.jixue.parser;

/**
 * What the chat screens keep of a channel they opened (ChatBaseActivity.CHANNEL_CACHE).
 */
public class ChannelEntry {
}
