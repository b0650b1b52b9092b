/*
 * A whiteboard picture that adds a name, a creation time and a course id to BoardItem.
 */
package com.ixraren.microclass.bean;

import com.ixraren.jixue.bean.BoardConfig;

/**
 * 白板图片，继承BoardItem
 *
 */
public class MCWhiteBoard extends BoardConfig.BoardItem {

	private static final long serialVersionUID = 7278951757704583541L;
	
	public String img_name;
	public long created_at;
	public String courseid;

	/**
	 * Matches the url against the inherited bg_img. A null url never matches.
	 */
	public boolean isWhiteBoard(String url) {
		if (url == null) return false;
		return url.equals(bg_img);
	}
}
