package com.ixraren.jixue.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixraren.jixue.adapter.ContactAdapter;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.db.ContactDao;

/**
 * Picks the chat a message is forwarded to, among the chats the phone knows. The forward ("type"
 * and "args" of IntentUtil.getForwardIntent) is sent there by ForwardResultActivity, and its
 * result comes back: 200 sent, 201 not.
 */
public class ForwardPickerActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactAdapter adapter = new ContactAdapter(this, ContactDao.getInstance().getContactMap(), true);
		adapter.refresh(false);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Contact contact = ((ContactAdapter.ContactRow) getListAdapter().getItem(position)).contact;
		// a section title has no chat
		if (contact != null) {
			// Copying this screen's own intent carries the forward's type and args on to
			// ForwardResultActivity, with the chosen chat added.
			Intent intent = new Intent(getIntent()).setClass(this, ForwardResultActivity.class);
			intent.putExtra("channel_id", contact.cid);
			intent.putExtra("channel_type", contact.channel_type);
			// Request code 51 is not checked on return, so any result ends the picker.
			startActivityForResult(intent, 51);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything but 200, including a cancel, is reported as 201. The caller only ever sees
		// these two codes.
		setResult(resultCode == 200 ? 200 : 201);
		finish();
	}
}
