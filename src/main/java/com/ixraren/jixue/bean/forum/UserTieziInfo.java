package com.ixraren.jixue.bean.forum;

import java.io.Serializable;

/**
 * A post (帖子) in a tribe's list and the user who wrote it.
 */
public class UserTieziInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tieziId, userId, nickName;
	/**
	 * 1 a student, 2 a teacher, 0 unknown
	 */
	public int userType;
}
