package com.ixraren.jixue.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class DbColumnUtils {

	/**
	 * @return for each of cols, whether table has a column of that name
	 */
	public static boolean[] columnsExist(SQLiteDatabase db, String table, String[] cols) {
		boolean[] exist = new boolean[cols.length];
		List<String> names = Arrays.asList(cols);
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				// indexOf gives the first match, so a name listed twice in cols marks only its
				// first slot; the other stays false.
				int i = names.indexOf(c.getString(nameIndex));
				if (i >= 0) {
					exist[i] = true;
				}
			}
		} finally {
			c.close();
		}
		return exist;
	}
}
