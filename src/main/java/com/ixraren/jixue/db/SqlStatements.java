/*
 * Builds the SQL text for a named chat table and for the current user's contact table; table names
 * are joined into the text, not bound as arguments.
 */
package com.ixraren.jixue.db;

import com.ixraren.jixue.activity.TupoApp;

/**
 * The SQL of the chat and contact tables. The chat columns are in the order ChatRecordDao reads
 * and binds them.
 */
public class SqlStatements {

	/**
	 * from is quoted because it is an SQL keyword. The 25 names here, in this order, match the 25
	 * placeholders of insertChatRecord and the order the binding code fills them; a new column
	 * needs a name here, a column in createChatTable and one more placeholder.
	 */
	private static final String CHAT_COLUMNS = "\"from\", uid, timestamp, sender_name, photo, text, send_id, blob_id, blob_name, msg_type, item_type, audio_length, audio_stutas, blob_url, source, local_timestamp, local_status, message_uuid, sender_user_type, not_show_timestamp, channel_role, extra_info, local_info, blob_thumbnail_url, blob_size";

	public static String createChatTable(String table) {
		return "create table if not exists " + table + " (\"from\" text, uid integer, timestamp integer, sender_name text, photo text, text text,"
				+ " send_id integer, blob_id text, blob_name text, msg_type integer, item_type integer, audio_length integer, audio_stutas integer,"
				+ " blob_url text, source integer, local_timestamp integer, local_status integer, message_uuid text, sender_user_type integer,"
				+ " not_show_timestamp integer, channel_role integer, extra_info text, local_info text, blob_thumbnail_url text, blob_size integer)";
	}

	public static String insertChatRecord(String table) {
		return "insert into " + table + " (" + CHAT_COLUMNS + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * Each user keeps their own contacts.
	 */
	public static String contactTableName() {
		// The id is read from TupoApp.account at each call, so the name follows whoever is logged
		// in then, e.g. user 42 gives contact42.
		return "contact" + TupoApp.account.userId;
	}

	public static String contactTableSql() {
		// cid is the primary key, so a plain insert of a second row with the same cid fails.
		return "create table if not exists " + contactTableName()
				+ " (name text, cid text primary key, pid integer, photo text, sortname text, chat_type integer, user_type integer, channel_type integer, extra_info text)";
	}
}
