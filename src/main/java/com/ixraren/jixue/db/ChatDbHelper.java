/*
 * Manages the SQLite file chat.db at schema version 11. Chat history lives in one table per
 * conversation, and every schema step here touches only tables whose names start with P; no tables
 * are created here. An upgrade from below 11, and any downgrade, drops all of those P tables.
 * Other upgrades call methods named reflectUpgradeFromXToY one version step at a time, found by
 * name through reflection.
 */
package com.ixraren.jixue.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.util.DbColumnUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChatDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion;
     * lowering it below the stored version leads to onDowngrade.
     */
    private static final int DB_VERSION = 11;

    public ChatDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Left empty: a new database starts with no chat tables, and ChatRecordDao.createTable makes
     * each one when it is first needed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// With DB_VERSION at 11, any database older than 11 takes this branch, loses every P table
    	// and runs none of the step methods below.
    	if(oldVersion < 11){
    		dropTables(db);
    		return;
    	}
    	
        // Runs each reflectUpgradeFromXToY step between the two versions in turn
        Class<?> clazz = ChatDbHelper.this.getClass();
        while (oldVersion < newVersion) {
            try {
                // The first oldVersion is read before ++ raises it, so from 9 the name is
                // reflectUpgradeFrom9To10 and oldVersion becomes 10; the loop advances even when
                // the lookup throws. getDeclaredMethod searches only the runtime class, not its
                // superclasses.
                Method method = clazz.getDeclaredMethod("reflectUpgradeFrom" + oldVersion + "To" + ++oldVersion, SQLiteDatabase.class);
                method.invoke(this, db);
            } catch (NoSuchMethodException e) {
                if (TupoApp.debug) {
                    e.printStackTrace();
                }
                continue;
            } catch (IllegalAccessException e) {
                if (TupoApp.debug) {
                    e.printStackTrace();
                }
                continue;
            } catch (IllegalArgumentException e) {
                if (TupoApp.debug) {
                    e.printStackTrace();
                }
                continue;
            } catch (InvocationTargetException e) {
                if (TupoApp.debug) {
                    e.printStackTrace();
                }
                continue;
            }
        }
    }


    /**
     * Adds a nullable text column local_info to each P table, but only where columnsExist, read at
     * index 0 for the single name passed, reports it absent.
     */
    public void reflectUpgradeFrom7To8(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                boolean[] existCols = DbColumnUtils.columnsExist(db, table, new String[]{"local_info"});
                if (!existCols[0]) {
                    String sql = "ALTER TABLE " + table + " ADD COLUMN local_info text ";
                    db.execSQL(sql);
                }
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Same check-then-add pattern as the 7-to-8 step, adding sender_user_type with default -1.
     */
    public void reflectUpgradeFrom4To5(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                boolean[] existCols = DbColumnUtils.columnsExist(db, table, new String[]{"sender_user_type"});
                if (!existCols[0]) {
                    String sql = "ALTER TABLE " + table + " ADD COLUMN sender_user_type interger  not null default -1";
                    db.execSQL(sql);
                }
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Drops every P table and resets the long stored in PreferenceStore under that table's name to
     * 0.
     */
    public void reflectUpgradeTo4(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                String sql = "DROP TABLE IF EXISTS " + table;
                db.execSQL(sql);
                PreferenceStore.getInstance().putLong(table, (long) 0);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Adds blob_url to each P table with no check for an existing column.
     */
    public void reflectUpgradeFrom1To2(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                String sql = "ALTER TABLE " + table + " ADD COLUMN blob_url varchar(1024)  not null default ";
                db.execSQL(sql);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Adds four columns to each P table in this order, one ALTER each, with no check for existing
     * columns.
     */
    public void reflectUpgradeFrom2To3(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                String sql = "ALTER TABLE " + table + " ADD COLUMN source interger  not null default 1";
                db.execSQL(sql);

                sql = "ALTER TABLE " + table + " ADD COLUMN local_timestamp long not null  not null default -1";
                db.execSQL(sql);

                sql = "ALTER TABLE " + table + " ADD COLUMN local_status interger  not null default -1";
                db.execSQL(sql);

                sql = "ALTER TABLE " + table + " ADD COLUMN message_uuid varchar(1024)  not null default -1";
                db.execSQL(sql);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * A downgrade discards the P tables rather than migrating them; tables with other names stay.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
    }

    /**
     * Shared by onUpgrade, onDowngrade and ChatRecordDao.clearAll; the prefix test is
     * case-sensitive, as String.startsWith is.
     */
    public void dropTables(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (table.startsWith("P")) {
                String sql = "DROP TABLE IF EXISTS " + table;
                db.execSQL(sql);
            }
        }
        if (c != null) {
            c.close();
        }
    }
}
