package com.ixraren.jixue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * contact.db; its tables are created by ContactDao, one per user.
 */
public class ContactDbHelper extends SQLiteOpenHelper {

	public ContactDbHelper(Context context) {
		super(context, "contact.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
