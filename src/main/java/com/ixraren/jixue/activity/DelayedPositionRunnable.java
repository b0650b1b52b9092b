/*
 * Runnable that scrolls the activity's list to the position captured at construction; the position
 * cannot change afterwards.
 */
package com.ixraren.jixue.activity;

class DelayedPositionRunnable implements Runnable {
	final ChatActivity activity;
	private final int position;
	DelayedPositionRunnable(ChatActivity activity, int position) {
		this.activity = activity;
    	this.position = position;
    }
    @Override
    public void run() {
		activity.scrollToPosition(position);
    }
}
