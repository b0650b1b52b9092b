/*
 * Keeps contacts both in an SQLite table and in an in-memory map keyed by contact id. Each
 * getInstance call runs reload, which executes the contact table statement and rereads all rows
 * into the map. syncContacts compares a supplied map against that cache and writes deletions,
 * updates and inserts to both. getContact and the list loaders query the table directly.
 */
package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class ContactDao {

	private static volatile ContactDao instance = null;

	private ContactDbHelper helper = null;

	private SQLiteDatabase database;

	private AtomicInteger openCounter = new AtomicInteger();

	private ContactDao() {
		helper = new ContactDbHelper(TupoApp.appContext);
	}

	/**
	 * Unlike ChatRecordDao, reload runs on every call, not only the first, so each access reruns
	 * the table statement and rereads all contacts.
	 */
	public static ContactDao getInstance() {
		if (instance == null) {
			synchronized (ContactDao.class) {
				if (instance == null) {
					instance = new ContactDao();
				}
			}
		}
		instance.reload();
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (openCounter.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (openCounter.decrementAndGet() == 0) {
			database.close();
		}
	}

	/**
	 * Shares the instance lock with syncContacts and clearCache, so reloading, syncing and cache
	 * clearing take turns.
	 */
	public synchronized void reload() {
		clearTable();
		contactMap = loadAllContacts();
	}

	/**
	 * After this, getContactMap hands out a fresh empty map and syncContacts returns 2 until
	 * reload runs.
	 */
	public synchronized void clearCache() {
		contactMap.clear();
		contactMap = null;
	}

	private HashMap<String, Contact> contactMap;

	/**
	 * The empty map returned when the cache is null is not stored, so writes to it are lost.
	 */
	public HashMap<String, Contact> getContactMap() {
		return contactMap == null ? new HashMap<String, Contact>() : contactMap;
	}

	public synchronized int syncContacts(HashMap<String, Contact> newInfoMap,
			boolean isGroup) {
		// 0 新加成员 1 成员更新 2没变化
		int ret = 2;

		// With no cache loaded, nothing is compared or written and 2 is reported.
		if (contactMap == null) {
			return ret;
		}

		// 找到已经删除的成员 从全部关系中删掉
		if (!isGroup) {
			// Keys are collected first and deleted afterwards because deleteContact removes
			// entries from contactMap, which would break iteration over its entrySet.
			ArrayList<String> deleteKeyList = new ArrayList<String>();
			for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
				String key = entry.getKey();
				if (!newInfoMap.containsKey(key)) {
					deleteKeyList.add(key);
				}
			}
			if (deleteKeyList.size() > 0) {
				ret = 1;
			}
			for (int i = 0; i < deleteKeyList.size(); i++) {
				deleteContact(deleteKeyList.get(i));
			}
		}

		// 找到成员需要更新的
		for (Map.Entry<String, Contact> entry : newInfoMap.entrySet()) {
			String key = entry.getKey();
			Contact newc = newInfoMap.get(key);
			Contact oldc = contactMap.get(key);
			// Changes are detected with Contact.equals, and a changed contact replaces the cached
			// one under newc.cid, so map keys are expected to equal cid. Example: cache {A, B},
			// new map {B changed, C}, not a group: deleting A gives 1, updating B keeps 1,
			// inserting C gives 0, and 0 is returned.
			if (oldc != null) {
				if (!newc.equals(oldc)) {
					contactMap.put(newc.cid, newc);
					updateContact(newc);
					// An addition seen earlier keeps 0.
					if (ret != 0) {
						ret = 1;
					}
				}
			} else {
				contactMap.put(newc.cid, newc);
				if (ret != 0) {
					ret = 0;
				}
				insertContact(newc);
			}
		}

		return ret;
	}

	/**
	 * Removes the contact from the cache and the table; false only when there is no contact table
	 * name, by which point the cache entry is already gone.
	 */
	public boolean deleteContact(String cid) {
		contactMap.remove(cid);
		String tableName = SqlStatements.contactTableName();
		if (tableName == null) {
			return false;
		}

		contactMap.remove(cid);

		SQLiteDatabase db = openDatabase();
		String whereClause = "cid=?";
		String[] whereArgs = { cid };
		db.delete(tableName, whereClause, whereArgs);
		closeDatabase();
		return true;
	}

	/**
	 * Writes every column except cid, which identifies the row.
	 */
	private void updateContact(Contact contact) {
		String tableName = SqlStatements.contactTableName();
		if (tableName == null) {
			return;
		}
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("name", contact.name);
		values.put("pid", contact.pid);
		values.put("photo", contact.photo);
		values.put("sortname", contact.sortName);
		values.put("chat_type", contact.chatType);
		values.put("user_type", contact.userType);
		values.put("channel_type", contact.channel_type);
		values.put("extra_info", contact.extra_info);

		String whereClause = "cid=?";
		String[] whereArgs = { contact.cid };
		db.update(tableName, values, whereClause, whereArgs);
		closeDatabase();
	}

	/**
	 * A null contact or a missing table name makes this a no-op.
	 */
	private void insertContact(Contact contact) {
		String tableName = SqlStatements.contactTableName();
		if (tableName == null || contact == null) {
			return;
		}
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("name", contact.name);
		values.put("cid", contact.cid);
		values.put("pid", contact.pid);
		values.put("photo", contact.photo);
		values.put("sortname", contact.sortName);
		values.put("chat_type", contact.chatType);
		values.put("user_type", contact.userType);
		values.put("channel_type", contact.channel_type);
		values.put("extra_info", contact.extra_info);
		db.insert(tableName, null, values);
		closeDatabase();
	}

	/**
	 * Rows are keyed by cid, so a later row with the same cid replaces an earlier one; an
	 * exception on any row ends the loop, leaving only the rows read before it.
	 */
	public synchronized HashMap<String, Contact> loadAllContacts() {
		HashMap<String, Contact> ret = new HashMap<String, Contact>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(SqlStatements.contactTableName(), null, null, null, null,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				Contact c = readContact(cursor);
				ret.put(c.cid, c);
			}
		} catch (Exception e) {
			if (TupoApp.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return ret;
	}

	/**
	 * Queries the table rather than the cache, so it works after clearCache; returns null for no
	 * match, an empty table name or an error.
	 */
	public synchronized Contact getContact(String cid) {
		String tableName = SqlStatements.contactTableName();
		if (TextUtils.isEmpty(tableName)) {
			return null;
		}
		SQLiteDatabase db = openDatabase();

		String selection = "cid=?";
		String[] selectionArgs = new String[] { cid };
		Cursor c = null;
		try {
			c = db.query(tableName, null, selection, selectionArgs, null, null, null);
			if (c.moveToNext()) {
				return readContact(c);
			}
		} catch (Exception e) {
			if (TupoApp.debug) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase();
		}
		return null;
	}

	/**
	 * Reads columns by position 0 to 8, so the table's column order must match; extra_object is
	 * derived from chatType and extra_info and may throw JSONException.
	 */
	private Contact readContact(Cursor c) throws JSONException {
		Contact contact = new Contact(c.getString(0), c.getString(1), c.getInt(2));
		contact.photo = c.getString(3);
		contact.sortName = c.getString(4);
		contact.chatType = c.getInt(5);
		contact.userType = c.getInt(6);
		contact.channel_type = c.getInt(7);
		contact.extra_info = c.getString(8);

		contact.extra_object = Contact.getExtraObject(contact.chatType,
				contact.extra_info);
		
		return contact;
	}

	/**
	 * Executes SqlStatements.contactTableSql() on the shared handle when a contact table name
	 * exists; returns false when it does not.
	 */
	private boolean clearTable() {
		SQLiteDatabase db = openDatabase();
		String tableName = SqlStatements.contactTableName();
		if (tableName == null) {
			return false;
		}
		String sql = SqlStatements.contactTableSql();
		db.execSQL(sql);
		closeDatabase();
		return true;
	}

	/**
	 * Same read as loadAllContacts, but ordered by sortname into a list that keeps rows with
	 * duplicate cids.
	 */
	public synchronized ArrayList<Contact> getContactList() {
		ArrayList<Contact> ret = new ArrayList<Contact>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query(SqlStatements.contactTableName(), null, null, null, null,
				null, "sortname", null);
		try {
			while (cursor.moveToNext()) {
				Contact c = readContact(cursor);
				ret.add(c);
			}
		} catch (Exception e) {
			if (TupoApp.debug) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return ret;
	}
}
