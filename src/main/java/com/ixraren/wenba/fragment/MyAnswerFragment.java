package com.ixraren.wenba.fragment;

/**
 * The tab of the user's answers.
 */
public class MyAnswerFragment extends WenbaMsgFragment {

	public static MyAnswerFragment newInstance(int type) {
		// type indexes WenbaMsgFragment's actions, from 0 to 3.
		return withType(new MyAnswerFragment(), type);
	}
}
