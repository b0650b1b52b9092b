package com.ixraren.jixue.bean;

/**
 * A parent's profile; the login reply fills none of it, so a parent's messages go out unnamed.
 */
public class ParentInfo {
	public int userId;
	public String photo, name;
}
