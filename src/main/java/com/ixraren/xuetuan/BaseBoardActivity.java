package com.ixraren.xuetuan;

/**
 * A screen that acts on a tap on its whiteboard (whiteboard type 3).
 */
public interface BaseBoardActivity {

	/**
	 * Called on a tap on a whiteboard page when the board's type is 3.
	 */
	void onBoardClicked();
}
