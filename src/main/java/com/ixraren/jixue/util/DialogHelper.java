package com.ixraren.jixue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.bean.Course;
import com.ixraren.microclass.R;

import java.util.ArrayList;

/**
 * The app's dialogs: confirm, pick from a list, type a text, pick where to share, and a dialog of
 * a given layout.
 */
public class DialogHelper {

	/**
	 * Holds no state, so this one instance serves every caller.
	 */
	private static final DialogHelper INSTANCE = new DialogHelper();

	/**
	 * Gets the text typed into showDialog's dialog.
	 */
	public interface TextCallback {
		void onText(String text);
	}

	/**
	 * Gets where showShareDialog's user chose to share: an index into SHARE_TARGETS.
	 */
	public interface ShareListener {
		void onShareTarget(int target);
	}

	/**
	 * showShareDialog lists these in this order and reports the index, so reordering them changes
	 * what each index means to listeners.
	 */
	public static final String[] SHARE_TARGETS = {"微信好友", "微信朋友圈", "QQ好友", "复制链接"};

	public static DialogHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Two buttons, "确定" and "取消" unless given; a button without a listener only closes the
	 * dialog.
	 */
	public Dialog showConfirmDialog(Context context, String title, String message, String leftText, String rightText,
			final View.OnClickListener left, final View.OnClickListener right) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
		// leftText and left go on the positive button; rightText and right go on the negative one.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, leftText == null ? "确定" : leftText, relay(left));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, rightText == null ? "取消" : rightText, relay(right));
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					// The clicked button is handed over as the View, so a View.OnClickListener can
					// serve here. AlertDialog closes itself after the click either way.
					listener.onClick(((AlertDialog) d).getButton(which));
				}
			}
		};
	}

	/**
	 * The courses' titles; a tap goes to listener with the course's position.
	 */
	public Dialog showCourseListDialog(Context context, View root, ArrayList<Course> courses, AdapterView.OnItemClickListener listener) {
		// Each row shows the course's toString(), and the position indexes courses.
		return showListDialog(context, courses.toArray(), listener);
	}

	public Dialog showListDialog(Context context, Object[] items, AdapterView.OnItemClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items), null).create();
		// This replaces the list's own item handling, so a tap does not close the dialog; listener
		// has to dismiss it. create() has already built the list view.
		dialog.getListView().setOnItemClickListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * A text box; what is typed goes to callback when it is confirmed.
	 */
	public Dialog showDialog(Context context, int viewMode, final TextCallback callback) {
		final EditText edit = new EditText(context);
		return new AlertDialog.Builder(context).setView(edit).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Called on every confirm, so callback must not be null. The text may be
						// empty.
						callback.onText(edit.getText().toString());
					}
				}).show();
	}

	public Dialog showShareDialog(Activity activity, final ShareListener listener, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setItems(SHARE_TARGETS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// which is the index into SHARE_TARGETS.
				listener.onShareTarget(which);
			}
		}).create();
		// cancelable only governs a touch outside. The back key still cancels, and then listener
		// is not called.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * A dialog of the given layout with message (R.id.dialog_message) and two buttons
	 * (dialog_positive, dialog_negative).
	 */
	public static Dialog createDialog(Context context, String message, View.OnClickListener positive, View.OnClickListener negative, int layoutRes) {
		Dialog dialog = new Dialog(context);
		// The title must be turned off before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		dialog.findViewById(R.id.dialog_positive).setOnClickListener(positive);
		dialog.findViewById(R.id.dialog_negative).setOnClickListener(negative);
		dialog.show();
		return dialog;
	}
}
