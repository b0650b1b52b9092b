package com.ixraren.jixue.callback;

import android.content.Intent;

/**
 * Starts a screen for whoever holds the result: an activity, or a list on its behalf.
 */
public interface ActivityStarter {
	void start(Intent intent);
}
