/*
 * Plain data holder with public fields and no behaviour, plus three STATE_* integer constants 1, 2
 * and 3.
 */
package com.ixraren.jixue.bean;

public class ChatBatch {
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PENDING = 2;
	public static final int STATE_DONE = 3;
	
	public int count;
	public long timestamp;
	public int type;
	public String content;
	public int status;
}
