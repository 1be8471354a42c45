/*
 * Keeps saved user names in the user_data table, each with a Base64-encoded reserved string and a
 * save timestamp. saveUser upserts by username, checking hasUser first and then updating or
 * inserting. removeUser2 deletes by name, and getAllUsers returns every entry as an AccountItem,
 * most recently saved first. Database errors are logged and turned into false or a partial list
 * rather than thrown.
 */
package com.jalviro.qmqzzs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.jalviro.qmqzzs.model.AccountItem;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.Base64Utils;

import java.util.ArrayList;

public class UserDataDao extends BaseDao {
	public UserDataDao(Context context) {
		super(context);
	}

	private boolean hasUser(String username) {
		boolean has = false;
		Cursor cursor = null;
		try {
			// Only the row count is needed; any failure is logged and reported as no user.
			cursor = query("user_data", null, "username=?", new String[] { username }, null, null, null);
			int count = cursor.getCount();
			if (count > 0) {
				has = true;
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"UserDataSqLiteHelper hasData(...) err|" + e.toString(), e);
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return has;
	}

	public boolean removeUser2(String username) {
		boolean state = true;
		// Blank or whitespace-only names are rejected before touching the database.
		if ((username == null) || (username.trim().length() == 0))
			return false;
		long result = -1;
		try {
			String[] params = { username };
			result = database.delete("user_data", "username=?", params);
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"UserDataSqLiteHelper removeUser(...) err|" + e.toString(), e);
		}
		// The result is false when nothing matched or the delete threw.
		state = result > 0;
		return state;
	}

	public boolean saveUser(String username, String reserved) {
		boolean state = false;
		long result = -1;
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("reserved", Base64Utils.encodeToString(reserved.getBytes(), Base64.DEFAULT));
		// t_data holds epoch milliseconds as a number, which getAllUsers sorts on.
		values.put("t_data", Long.valueOf(System.currentTimeMillis()));
		try {
			if (hasUser(username)) {
				String queryString = "username=?";
				result = database.update("user_data", values, queryString, new String[] { username });
			} else {
				result = database.insert("user_data", null, values);
			}
			// update returns the number of rows changed, and insert returns the new row id or -1,
			// so > 0 means success for both.
			if (result > 0) {
				state = true;
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"UserDataSqLiteHelper putData(...) err|" + e.toString(), e);
		}
		return state;
	}

	public ArrayList getAllUsers() {
		ArrayList userList = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = query("user_data", null, null, null, null, null, "t_data desc");
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				// Decoded bytes are read as UTF-8; if a row fails, the entries already read are
				// still returned.
				String reserved = new String(Base64Utils.decode(cursor.getString(cursor.getColumnIndex("reserved")),
						Base64.DEFAULT), "UTF-8");
				userList.add(new AccountItem(username, reserved));
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"UserDataSqLiteHelper putData(...) err|" + e.toString(), e);
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return userList;
	}
}
