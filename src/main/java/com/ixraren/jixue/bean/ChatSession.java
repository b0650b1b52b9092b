package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable chat session state. The timestamps are longs, and the course table holds Notice
 * objects.
 */
public class ChatSession implements Serializable {
	private static final long serialVersionUID = 1188817296489666668L;

	public int status;
	public ArrayList<ChatRecord> records;
	public ArrayList<Notice> courseTable;
	public ChannelNotice notice;
	public long endTime,startTime;

	public MembershipStatus membership;
	public BoardConfig board;
}
