package com.ixraren.jixue.bean.forum;

import java.io.Serializable;

/**
 * A post (帖子) as a channel's list shows it.
 */
public class TieziInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
}
