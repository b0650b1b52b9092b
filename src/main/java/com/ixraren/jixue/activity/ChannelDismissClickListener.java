/*
 * Click handler that sends a dismiss-channel request for the activity's channelId through
 * ApiRequest, passing the activity along, then closes confirmDialog if one is shown.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;

class ChannelDismissClickListener implements View.OnClickListener{
	final ChatActivity activity;
	ChannelDismissClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		ApiRequest request = new ApiRequest(8, ApiUrls.DISMISS_CHANNEL, 2, activity);
		request.send("channel_id", activity.channelId);
		if (activity.confirmDialog != null) activity.confirmDialog.dismiss();
	}
}
