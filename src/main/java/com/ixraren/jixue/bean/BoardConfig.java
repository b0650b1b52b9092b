package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable course settings of a chat (its course id and status) plus a list of board items.
 */
public class BoardConfig implements Serializable {

	private static final long serialVersionUID = -6476924543175199395L;

	public int boardId, courseId, status;
	public boolean enabled;
	
	public ArrayList<BoardItem> items;
	
	/**
	 * Field names mirror the response keys, unlike the camel-case names elsewhere.
	 */
	public static class BoardItem implements Serializable{

		private static final long serialVersionUID = -3931293374092379131L;
		
		public int board_index,seq_num;
		public String bg_img;
	}
}
