/*
 * Reads and writes chat records one conversation at a time, each conversation in its own table
 * whose name DensityUtil.getTableName derives from the conversation id. A single shared instance
 * holds a ChatDbHelper and one writable database handle, opened by the first openDatabase call and
 * closed when the matching closeDatabase calls bring the count back to zero, so the data methods
 * bracket their work with one open and one close. Reads map rows to ChatRecord by column position,
 * and updates, lookups and deletes identify a row by its message_uuid column.
 */
package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.util.AppLogger;
import com.ixraren.jixue.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatRecordDao {

    /**
     * Volatile so the double-checked locking in getInstance does not publish the reference before
     * the constructor has finished.
     */
    private static volatile ChatRecordDao instance = null;

    /**
     * Static but assigned in the private constructor, which runs once under the class lock in
     * getInstance.
     */
    private static ChatDbHelper helper = null;

    private SQLiteDatabase database;

    /**
     * Number of open calls not yet matched by a close; database is valid only while this is above
     * zero.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    private ChatRecordDao() {
        helper = new ChatDbHelper(TupoApp.appContext);
    }

    public static ChatRecordDao getInstance() {
        if (instance == null) {
            synchronized (ChatRecordDao.class) {
                if (instance == null) {
                    instance = new ChatRecordDao();
                }
            }
        }
        return instance;
    }

    /**
     * Only the call that raises the count from 0 to 1 fetches the writable database; later callers
     * share that handle. Synchronized together with closeDatabase so a close and a reopen cannot
     * interleave.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes the handle only when the last outstanding open is released; for example, two nested
     * opens need two closes before the database closes.
     */
    public synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Drops every chat table through ChatDbHelper.dropTables and reports false if that throws; the
     * close in finally runs either way.
     */
    public boolean clearAll() {
        SQLiteDatabase db = openDatabase();
        try {
            helper.dropTables(db);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * Builds the table from SqlStatements.createChatTable, then the timestamp and message_uuid
     * indexes used by paging and uuid lookups; any failure returns false, with details logged only
     * in debug builds.
     */
    public boolean createTable(String cid) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        try {
            String sql = SqlStatements.createChatTable(tableName);
            db.execSQL(sql);
            
            db.execSQL("create index if not exists timestampindex on " + tableName + " ( timestamp )");
            db.execSQL("create index if not exists uuidindex on " + tableName + " ( message_uuid )");
        } catch (Exception e) {
            if (TupoApp.debug) {
                e.printStackTrace();
                AppLogger.logException(e);
                AppLogger.writeLog("message:" + e.getMessage() + "  ------------  mOpenCounter: " + openCounter.get() + "\r\n");
            }
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * The sign of t picks the page: t > 0 gives rows newer than t, t < 0 rows older than -t, and 0
     * the latest rows, with count capping the rows read. Example: count 20, t = -5000 reads up to
     * 20 rows with timestamp below 5000, newest first.
     */
    public boolean getChatRecords(String cid, ArrayList<ChatRecord> records, int count, long t) {
        Log.d("123", "getChatRecords cid = " + cid + ", limit = " + count + ", t = " + t);
        
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        String where = null;
        String[] whereArgs = null;
        if (t > 0) {
            where = "timestamp>?";
            whereArgs = new String[]{String.valueOf(t)};
        } else if (t < 0) {
            where = "timestamp<?";
            whereArgs = new String[]{String.valueOf(-t)};
        }
        // DESC with a limit selects the newest matching rows; the reverse after the loop restores
        // ascending order.
        Cursor c = db.query(tableName, null, where, whereArgs, null, null, "timestamp DESC", String.valueOf(count));
        // The caller's list is emptied first, so afterwards it holds only this page.
        records.clear();
        while (c.moveToNext()) {
        	ChatRecord record = readRecord(c);
            records.add(record);
            
            // The gap row itself is added before the loop stops, so after the reverse it becomes
            // the oldest entry of the page.
            if(record.msg_type == ChatRecord.MSG_TYPE_GAP) {
            	Log.d("123", "遇到沟沟 extra_info = " + record.extra_info);
            	
            	//遇到沟沟 截断 只取最近的聊天内容
            	break;
            }
        }
        Collections.reverse(records);
        if (c != null) {
            c.close();
        }
        closeDatabase();
        // True means a full page was read; a gap stop or too few rows gives false, e.g. 5 rows
        // against a count of 20.
        return records.size() >= count;
    }

    /**
     * Reads by column index, so the table's columns must appear in exactly this order, 0 to 24; a
     * query with null columns returns them in table order.
     */
    private ChatRecord readRecord(Cursor c) {
        ChatRecord record = new ChatRecord();
        record.from = c.getString(0);
        record.uid = c.getInt(1);
        record.timestamp = c.getLong(2);
        record.sender_name = c.getString(3);
        record.photo = c.getString(4);
        record.text = c.getString(5);
        record.send_id = c.getInt(6);
        record.blob_id = c.getString(7);
        record.blob_name = c.getString(8);
        record.msg_type = c.getInt(9);
        record.item_type = c.getInt(10);
        record.audio_length = c.getInt(11);
        record.audio_stutas = c.getInt(12);
        record.blob_url = c.getString(13);
        record.source = c.getInt(14);
        record.local_timestamp = c.getLong(15);
        record.local_status = c.getInt(16);
        record.uuid = c.getString(17);
        record.sender_user_type = c.getInt(18);
        record.not_show_timestamp = c.getInt(19);
        record.channel_role = c.getInt(20);
        record.extra_info = c.getString(21);
        record.local_info = c.getString(22);
        record.blob_thumbnail_url = c.getString(23);
        record.blob_size = c.getInt(24);
        return record;
    }

    /**
     * Inserts records from fromIndex to the end in one transaction, reusing one compiled statement
     * and clearing its bindings between rows. A fromIndex at or past the end inserts nothing and
     * commits an empty transaction.
     */
    public void insertRecords(String cid, ArrayList<ChatRecord> records, int fromIndex) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            String sql = SqlStatements.insertChatRecord(tableName);
            SQLiteStatement s = db.compileStatement(sql);
            for (int rIdx = fromIndex; rIdx < records.size(); rIdx++) {
                // SQLiteStatement.bindString rejects null, so a record with any null string field
                // throws and the whole batch rolls back; numeric fields are bound as their decimal
                // text.
                s.bindString(1, records.get(rIdx).from);
                s.bindString(2, String.valueOf(records.get(rIdx).uid));
                s.bindLong(3, records.get(rIdx).timestamp);
                s.bindString(4, records.get(rIdx).sender_name);
                s.bindString(5, records.get(rIdx).photo);
                s.bindString(6, records.get(rIdx).text);
                s.bindString(7, String.valueOf(records.get(rIdx).send_id));
                s.bindString(8, records.get(rIdx).blob_id);
                s.bindString(9, records.get(rIdx).blob_name);
                s.bindString(10, String.valueOf(records.get(rIdx).msg_type));
                s.bindString(11, String.valueOf(records.get(rIdx).item_type));
                s.bindString(12, String.valueOf(records.get(rIdx).audio_length));
                s.bindString(13, String.valueOf(records.get(rIdx).audio_stutas));
                s.bindString(14, records.get(rIdx).blob_url);
                s.bindString(15, String.valueOf(records.get(rIdx).source));
                s.bindString(16, String.valueOf(records.get(rIdx).local_timestamp));
                s.bindString(17, String.valueOf(records.get(rIdx).local_status));
                s.bindString(18, records.get(rIdx).uuid);
                s.bindString(19, String.valueOf(records.get(rIdx).sender_user_type));
                s.bindString(20, String.valueOf(records.get(rIdx).not_show_timestamp));
                s.bindString(21, String.valueOf(records.get(rIdx).channel_role));
                s.bindString(22, records.get(rIdx).extra_info);
                s.bindString(23, records.get(rIdx).local_info);
                s.bindString(24, records.get(rIdx).blob_thumbnail_url);
                s.bindString(25, String.valueOf(records.get(rIdx).blob_size));
                s.execute();
                s.clearBindings();
            }
            s.close();
            // A throw before this line leaves the transaction unmarked, so it is rolled back, and
            // the catch below only prints the error.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (TupoApp.debug) {
                e.printStackTrace();
            }
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    /**
     * Returns 0 when the query fails, for instance when the table was never created, so 0 does not
     * prove the table exists.
     */
    public int getRecordCount(String cid) {
        int count = 0;
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            String sql = "select count(*) from " + tableName;
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            count = c.getInt(0);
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
        return count;
    }

    /**
     * Sets audio_stutas to ChatRecord.AUDIO_READED on every row with that message_uuid; errors are
     * only printed.
     */
    public void markAudioPlayed(String cid, String uuid) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("audio_stutas", ChatRecord.AUDIO_READED);
        try {
            db.update(tableName, cv, "message_uuid=?", new String[]{uuid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * The numeric uuid is matched as its decimal text against message_uuid.
     */
    public void updateLocalStatus(String cid, long uuid, int status) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("local_status", status);
        db.update(tableName, cv, "message_uuid=?", new String[]{String.valueOf(uuid)});
        closeDatabase();
    }

    /**
     * Finds the row by the numeric uuid, then overwrites its message_uuid with msgUniqueID, so
     * after this call the row is found only by msgUniqueID.
     */
    public void updateBlobInfo(String cid, long uuid, int status, String blobId, String blobUrl, String blobName, String msgUniqueID) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("local_status", status);
        cv.put("message_uuid", msgUniqueID);
        cv.put("blob_id", blobId);
        cv.put("blob_url", blobUrl);
        cv.put("blob_name", blobName);
        db.update(tableName, cv, "message_uuid=?", new String[]{String.valueOf(uuid)});
        closeDatabase();
    }

    public void deleteRecord(String cid, String uuid) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        db.delete(tableName, "message_uuid=?", new String[]{uuid});
        closeDatabase();
    }

    /**
     * Returns the first row with that message_uuid, or null when none matches or the query throws;
     * finally closes the cursor and the database even on the early return.
     */
    public ChatRecord getRecordByUuid(String cid, String uuid) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query(tableName, null, "message_uuid=?", new String[]{uuid}, null, null, null);
            if (c.moveToNext()) {
                return readRecord(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDatabase();
        }
        return null;
    }

    /**
     * Rewrites only timestamp and extra_info of the row whose message_uuid equals r.uuid; other
     * fields of r are ignored.
     */
    public void updateRecordExtra(String cid, ChatRecord r) {
        String tableName = DensityUtil.getTableName(cid);
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timestamp", r.timestamp);
        cv.put("extra_info", r.extra_info);
        db.update(tableName, cv, "message_uuid=?", new String[]{String.valueOf(r.uuid)});
        closeDatabase();
    }

}
