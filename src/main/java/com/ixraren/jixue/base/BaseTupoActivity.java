package com.ixraren.jixue.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.parser.RequestListener;
import com.ixraren.microclass.R;

/**
 * The base of the app's screens: its requests report here, it shows an error view whose retry
 * comes back through onClick, and it knows its content view and whether it is destroyed.
 */
public abstract class BaseTupoActivity extends FragmentActivity implements View.OnClickListener, RequestListener {

	/**
	 * The user's role in what the screen shows
	 */
	protected int userRole;

	/**
	 * The dialog the screen shows now, for its listeners to close
	 */
	public Dialog confirmDialog;

	/**
	 * The screen's layout, as setContentLayout put it in
	 */
	public View rootView;

	/**
	 * It is volatile so a check from another thread sees the flag as soon as onDestroy sets it.
	 */
	public volatile boolean destroyed;

	/**
	 * Whether the screen got its data once
	 */
	protected boolean dataLoaded;

	private View errorView;

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Every screen closes on the broadcast "close.all.activity"
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy. A subclass must call
		// super in both so the pair stays matched.
		TupoApp.broadcastManager.registerReceiver(closeReceiver, new IntentFilter("close.all.activity"));
	}

	protected void setContentLayout(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
		// The first child of the content frame is the inflated layout. Views added later, such as
		// the error view, come after it.
		rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Covers the screen with the error view; its retry button (R.id.retry) comes to onClick.
	 */
	public void showErrorView() {
		// The error view is inflated and added on the first call only. Later calls just show it
		// again.
		if (errorView == null) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			// Passing content as the parent without attaching gives the view its layout params.
			// addView then puts it above the layout in the content frame.
			errorView = getLayoutInflater().inflate(R.layout.layout_error, content, false);
			errorView.findViewById(R.id.retry).setOnClickListener(this);
			content.addView(errorView);
		}
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// A subclass that overrides onClick must call super, or the retry button stops working.
		if (view.getId() == R.id.retry) {
			errorView.setVisibility(View.GONE);
			onRefresh();
		}
	}

	/**
	 * The error view's retry
	 */
	public void onRefresh() {
	}

	/**
	 * A request of the screen started (true) or ended (false)
	 */
	public void onLoadingStateChanged(boolean loading) {
	}

	public void goBack() {
		close();
	}

	protected void close() {
		finish();
	}

	/**
	 * Leaves the screen for good
	 */
	protected void exit() {
		close();
	}

	/**
	 * Runs the screen again from its start intent; the chat screens do
	 */
	public void restart() {
	}

	@Override
	public void onStart(int requestId) {
		// A cancel reports nothing, so a screen that shows loading on start must clear it itself
		// on cancel.
		onLoadingStateChanged(true);
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public Object parseResponse(NetworkEvent event) {
		return null;
	}

	@Override
	public void onCacheLoaded(NetworkEvent event) {
	}

	@Override
	public void onCancel(NetworkEvent event) {
	}

	@Override
	public void onSuccess(NetworkEvent event) {
		onLoadingStateChanged(false);
		// Only a success hides the error view. A failure leaves it as it was.
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
		onLoadingStateChanged(false);
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy, so anything that checks it during teardown
		// already sees true.
		destroyed = true;
		TupoApp.broadcastManager.unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
