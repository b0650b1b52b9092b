package com.ixraren.wenba.fragment;

/**
 * The tab of the user's questions.
 */
public class MyQuestionFragment extends WenbaMsgFragment {

	public static MyQuestionFragment newInstance(int type) {
		// type indexes WenbaMsgFragment's actions, from 0 to 3.
		return withType(new MyQuestionFragment(), type);
	}
}
