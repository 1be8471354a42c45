/*
 * Stores GlobalData records as rows of t_global_data, keyed by their key string. save performs an
 * upsert: it looks up a row id by key, then updates that row or inserts a new one. It carries the
 * found id through the record's time field, which updateData uses as the row id. String values are
 * Base64-encoded on write and decoded in getByKey, and dates go through the shared yyyy-MM-dd
 * HH:mm:ss format.
 */
package com.jalviro.qmqzzs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.jalviro.qmqzzs.enums.DataType;
import com.jalviro.qmqzzs.model.GlobalData;
import com.jalviro.qmqzzs.utils.request.Base64Utils;

import java.text.ParseException;
import java.util.Date;

public class GlobalDataDao extends BaseDao {

	public GlobalDataDao(Context context) {
		super(context);
	}

	/**
	 * Returns the new row id, or -1 when the record lacks a key or data type, or when the insert
	 * fails.
	 */
	private long insertData(GlobalData globalData) {
		long id = -1;
		if ((globalData == null) || TextUtils.isEmpty(globalData.getKey()) || (globalData.getDataType() == null)) {
			return id;
		}
		ContentValues cv = new ContentValues();
		cv.put("key", globalData.getKey());
		// An empty or null value is stored as "", so getByKey returns "" rather than null for it.
		cv.put("m_str",
				TextUtils.isEmpty(globalData.getValue()) ? ""
						: Base64Utils.encodeToString(globalData.getValue().getBytes(), Base64.DEFAULT));
		// The Boolean is stored as integer 1 or 0, which getByKey maps back by comparing with 1.
		cv.put("m_boolean", Boolean.valueOf(globalData.isFlag()));
		cv.put("m_int", Integer.valueOf(globalData.getCount()));
		cv.put("m_long", Long.valueOf(globalData.getNumber()));
		cv.put("m_float", Float.valueOf(globalData.getRatio()));
		cv.put("data_type", Integer.valueOf(globalData.getDataType().getCode()));
		// Formatting drops milliseconds, so a date read back may differ from the one saved by
		// under a second.
		cv.put("m_date", (globalData.getDate() == null) ? null : dateFormat.format(globalData.getDate()));
		try {
			id = this.database.insert("t_global_data", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Requires getTime() to hold the target row id (> 0); returns -1 on rejected input, 0 if the
	 * update throws, and otherwise the number of rows changed.
	 */
	private int updateData(GlobalData globalData) {
		int count = -1;
		if ((globalData == null) || TextUtils.isEmpty(globalData.getKey()) || (globalData.getTime() <= 0L)
				|| (globalData.getDataType() == null)) {
			return count;
		}
		ContentValues cv = new ContentValues();
		cv.put("key", globalData.getKey());
		cv.put("m_str",
				TextUtils.isEmpty(globalData.getValue()) ? ""
						: Base64Utils.encodeToString(globalData.getValue().getBytes(), Base64.DEFAULT));
		cv.put("m_boolean", Boolean.valueOf(globalData.isFlag()));
		cv.put("m_int", Integer.valueOf(globalData.getCount()));
		cv.put("m_long", Long.valueOf(globalData.getNumber()));
		cv.put("m_float", Float.valueOf(globalData.getRatio()));
		cv.put("data_type", Integer.valueOf(globalData.getDataType().getCode()));
		cv.put("m_date", (globalData.getDate() == null) ? null : dateFormat.format(globalData.getDate()));
		try {
			count = this.database.update("t_global_data", cv, "id= ? ",
					new String[] { String.valueOf(globalData.getTime()) });
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	/**
	 * Without ORDER BY, the id comes from whichever matching row SQLite returns first; -1 means no
	 * row, a non-positive id or an error.
	 */
	private long queryIdByKey(GlobalData globalData) {
		long id = -1;
		if ((globalData == null) || TextUtils.isEmpty(globalData.getKey()))
			return id;
		Cursor cursor = null;
		String sql = "select * from t_global_data where key=?";
		try {
			cursor = this.database.rawQuery(sql, new String[] { globalData.getKey() });
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor.getColumnIndex("id"));
				if (id > 0L)
					return id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		}
		return -1L;
	}

	/**
	 * Example: the first save of key "k" finds no row, so insertData returns, say, 7; a later save
	 * finds 7, writes it into the caller's time field and updates row 7, returning 7. If that
	 * update changes no row, -1 is returned and no insert is attempted.
	 */
	public long save(GlobalData globalData) {
		long id = -1;
		if ((globalData == null) || TextUtils.isEmpty(globalData.getKey()) || (globalData.getDataType() == null)) {
			return id;
		}
		id = queryIdByKey(globalData);
		if (id > 0L) {
			globalData.setTime(id);
			int count = updateData(globalData);
			if (count > 0)
				return id;
			id = -1;
		} else {
			id = insertData(globalData);
		}
		return id;
	}

	public boolean removeByKey(String key) {
		long result = -1;
		boolean state = false;
		if (!TextUtils.isEmpty(key)) {
			String[] params = { key };
			try {
				// Deletes every row with this key; the result is true only if at least one row was
				// removed.
				result = this.database.delete("t_global_data", "key = ?", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = result > 0L;
		}
		return state;
	}

	public GlobalData getByKey(String key) {
		GlobalData globalData = null;
		if (!TextUtils.isEmpty(key)) {
			// Descending id order makes the newest row win when a key has duplicates.
			String sql = "select * from t_global_data where key=? order by id desc";
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, new String[] { key });
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(cursor.getColumnIndex("id"));
					String token = cursor.getString(cursor.getColumnIndex("key"));
					String str = cursor.getString(cursor.getColumnIndex("m_str"));
					if (!TextUtils.isEmpty(str)) {
						str = new String(Base64Utils.decode(str.getBytes(), Base64.DEFAULT));
					}
					int boolValue = cursor.getInt(cursor.getColumnIndex("m_boolean"));
					int intValue = cursor.getInt(cursor.getColumnIndex("m_int"));
					String dataStr = cursor.getString(cursor.getColumnIndex("m_date"));
					Date count = null;
					boolean value = boolValue == 1;
					long longValue = cursor.getLong(cursor.getColumnIndex("m_long"));
					float floatValue = cursor.getFloat(cursor.getColumnIndex("m_float"));
					DataType dataType = DataType.fromCode(cursor.getInt(cursor.getColumnIndex("data_type")));
					// An unparseable date leaves the date null instead of discarding the record.
					try {
						if (!TextUtils.isEmpty(dataStr)) {
							count = this.dateFormat.parse(dataStr);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					globalData = new GlobalData();
					// time receives the row id, matching how save and updateData use that field.
					globalData.setTime(id);
					globalData.setKey(token);
					globalData.setValue(str);
					globalData.setFlag(value);
					globalData.setCount(intValue);
					globalData.setDate(count);
					globalData.setNumber(longValue);
					globalData.setRatio(floatValue);
					globalData.setDataType(dataType);
					return globalData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if ((cursor != null) && (!cursor.isClosed()))
					cursor.close();
			}
		}
		return globalData;
	}

}
