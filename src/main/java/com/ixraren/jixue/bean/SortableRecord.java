/*
 * Wraps a ChatRecord with a tag, type, position and an integer order, so lists of these sort
 * ascending by order.
 */
package com.ixraren.jixue.bean;

public class SortableRecord implements Comparable {
	public static final int PRIORITY_NORMAL =  0;
	public static final int PRIORITY_TOP    = 10000000;
	
	public String tag;
	public int type;
	public int position;
	public ChatRecord record;
	public int order; 	// 排序依据
	
	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException when compared with anything but a SortableRecord.
		return this.compareOrder((SortableRecord)another);
	}
	
	public SortableRecord(String tag, int record_type, int position, ChatRecord record, int order) {
		this.tag = tag;
		this.type = record_type;
		this.position = position;
		this.record = record;
		this.order = order;
	}
	
	/**
	 * Returns the difference of the orders: order 3 against 10 gives -7, so 3 sorts first.
	 */
	public int compareOrder(SortableRecord another) {
		// 按 order 升序
		return (int)(this.order - another.order);
	}
}
