/*
 * Creates the forum database schema: a typed key-value table, a table of saved user names and a
 * table of user-to-blocked-user pairs. Every statement uses CREATE TABLE IF NOT EXISTS, so running
 * onCreate again is harmless.
 */
package com.jalviro.qmqzzs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalviro.qmqzzs.utils.log.Logger;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class ForumDbHelper extends SQLiteOpenHelper {

	Logger logger = LoggerFactory.getInstance();

	public ForumDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		logger.log("forum_app", "开始创建数据库 -- ");
		String globalDataSQL = "CREATE TABLE IF NOT EXISTS t_global_data(id integer primary key autoincrement,key varchar,m_str varchar,m_boolean integer(1),m_date datetime,m_int integer,m_long int8, m_float float,data_type integer)";
		db.execSQL(globalDataSQL);
		String userDataSql = "CREATE TABLE IF NOT EXISTS user_data(id integer primary key autoincrement,username varchar,reserved varchar,t_data datetime)";
		db.execSQL(userDataSql);
		// This table has no primary key, so duplicate user and block pairs can be inserted.
		String userBlackListDataSql = "CREATE TABLE IF NOT EXISTS user_black_list_data(user_id int8,blackId int8,t_data datetime)";
		db.execSQL(userBlackListDataSql);
		logger.log("forum_app", "创建数据库结束 -- ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only reruns onCreate, so existing tables keep their old columns and data; only
		// missing tables are added.
		onCreate(db);
	}

}
