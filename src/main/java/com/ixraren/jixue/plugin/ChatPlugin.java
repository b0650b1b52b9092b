package com.ixraren.jixue.plugin;

/**
 * A part of a chat screen that follows the course's state.
 */
public interface ChatPlugin {

	/**
	 * @param inClass   whether a course runs (pictures may go to its whiteboard)
	 * @param playState the course's or the voice player's state
	 */
	void onStateChanged(boolean inClass, int playState);
}
