package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * A member of a group (学团) as the member list shows it. role: 4 leader (团长), 7 deputy (团副),
 * 8 manager (管管), 6 top student (学霸), 5 member; customStatus: 1 paid, 2 on trial, 3 expired.
 */
public class ChannelMember implements Serializable {
	/**
	 * The explicit id keeps stored members readable after compatible field changes. Changing the
	 * id breaks that.
	 */
	private static final long serialVersionUID = 1L;

	public String photoUrl, nickName, signText, description, roleName;
	public int sex, level, grade, role, userType, userId, customStatus;
	public boolean isMuted;
	/**
	 * 1 shows the nickname in pinyin instead of the sign text
	 */
	public int nameMode;
	/**
	 * Both are set from outside to build the list's sections, and both start null.
	 */
	private String sectionName, sortLetter;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
