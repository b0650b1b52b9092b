/*
 * Shows upload progress as a bar, a percentage and a done/total count. show must run first,
 * because it sets the content view and finds the child views. After that, setMax and addProgress
 * update those views.
 */
package com.ixraren.microclass.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraren.microclass.R;

public class UploadProgressDialog extends AlertDialog {

	private ProgressBar progressBar;
	private TextView percentText;
	private TextView countText;
	private int progress;
	private int max;

	public UploadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public UploadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public UploadProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		// The layout is set after super.show, and progress goes back to 0 on each show. max is
		// kept.
		super.show();
		initViews();
		progress = 0;
	}

	private void initViews() {
		getWindow().setContentView(R.layout.dialog_upload_progress);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		percentText = (TextView) findViewById(R.id.progress_percent);
		countText = (TextView) findViewById(R.id.progress_count);
	}
	
	public void setMax(int m) {
		this.max = m;
		progressBar.setMax(max);
	}
	
	/**
	 * Adds to the running total. The percentage uses integer division: 3 of 8 gives 300 / 8 = 37%.
	 */
	public void addProgress(int p) {
		this.progress += p;
		progressBar.setProgress(progress);
		percentText.setText(progress * 100 / max + "%");
		countText.setText(progress + "/" + max);
	}
}
