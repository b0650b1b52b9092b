package com.ixraren.wenba.fragment;

/**
 * The tab of the user's follows.
 */
public class MyFollowFragment extends WenbaMsgFragment {

	public static MyFollowFragment newInstance(int type) {
		// type indexes WenbaMsgFragment's actions, from 0 to 3.
		return withType(new MyFollowFragment(), type);
	}
}
