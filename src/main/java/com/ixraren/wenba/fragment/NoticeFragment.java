package com.ixraren.wenba.fragment;

/**
 * The tab of the user's notices.
 */
public class NoticeFragment extends WenbaMsgFragment {

	public static NoticeFragment newInstance(int type) {
		// type indexes WenbaMsgFragment's actions, from 0 to 3.
		return withType(new NoticeFragment(), type);
	}
}
