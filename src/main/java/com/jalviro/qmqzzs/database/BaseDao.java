/*
 * Base for the DAOs: the constructor opens cmge_forum.db (schema version 1) through ForumDbHelper
 * and exposes the writable handle to subclasses. If opening fails, the exception is only printed
 * and database stays null.
 */
package com.jalviro.qmqzzs.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;

class BaseDao {

	protected ForumDbHelper dbHelper;

	protected SQLiteDatabase database;
	protected boolean closed;
	protected Context context;
	protected SimpleDateFormat dateFormat;

	public BaseDao(Context context) {
		this.context = context;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.dbHelper = new ForumDbHelper(context, "cmge_forum.db", null, 1);
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// Passes straight through to SQLiteDatabase.query; the caller owns the returned Cursor and
		// must close it.
		return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * closed is set only after both closes succeed, so repeated calls are no-ops once one has
	 * finished.
	 */
	public void close() {
		if (!closed) {
			try {
				if (this.dbHelper != null)
					this.dbHelper.close();
				if (this.database != null)
					this.database.close();
				this.closed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
