/*
 * Forwards any tap on a whiteboard page to the adapter's context, which must be a
 * BaseBoardActivity, by calling onBoardClicked.
 */
package com.ixraren.microclass.adapter;

import android.view.View;

class WhiteboardActivityListener implements View.OnClickListener {
	
	final WhiteboardAdapter adapter;
	
	WhiteboardActivityListener(WhiteboardAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		((com.ixraren.xuetuan.BaseBoardActivity) adapter.context).onBoardClicked();
	}
	
}
