package com.nordalix.mybus.custombus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机验票的本地记录：tickets 为当天已验的票，tickets_check 为已验、尚未提交服务器的票。
 * 一张票的数据为二维码中的 orderId、classId、startStation、endStation、rideDate、phone、cityCode、startNum
 */
public class DBExecuteTickets extends SQLiteOpenHelper {

	private static final String DB_NAME = "custombus_tickets.db";
	private static final String TABLE = "tickets";
	private static final String TABLE_CHECK = "tickets_check";
	private static final String[] COLUMNS = {"orderId", "classId", "startStation", "endStation", "rideDate", "phone",
			"cityCode", "startNum"};
	private static final String KEY_WHERE = "orderId=? and classId=? and rideDate=? and phone=?";

	public DBExecuteTickets(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[]{TABLE, TABLE_CHECK}) {
			StringBuilder sql = new StringBuilder("create table if not exists " + table + " (id integer primary key autoincrement");
			for (String column : COLUMNS) {
				sql.append(", ").append(column).append(" text");
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues values(String[] results) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length && i < results.length; i++) {
			values.put(COLUMNS[i], results[i]);
		}
		return values;
	}

	/**
	 * 记录已验的票
	 */
	public void addTicket(String[] results) {
		getWritableDatabase().insert(TABLE, null, values(results));
	}

	/**
	 * 记录待提交的票
	 */
	public void addTicketForCheck(String[] results) {
		getWritableDatabase().insert(TABLE_CHECK, null, values(results));
	}

	/**
	 * 按 {orderId, classId, rideDate, phone} 查一张票，没有时为空
	 */
	public Map<String, String> mapTicket(String[] param, boolean forCheck) {
		List<Map<String, String>> list = listTickets(param, forCheck, false);
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	/**
	 * 查票：param 为 {orderId, classId, rideDate, phone}，为 null 时查全部；all 为 false 时只取第一张
	 */
	public List<Map<String, String>> listTickets(String[] param, boolean forCheck, boolean all) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getReadableDatabase().query(forCheck ? TABLE_CHECK : TABLE, COLUMNS,
				param == null ? null : KEY_WHERE, param, null, null, "id", all ? null : "1");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < COLUMNS.length; i++) {
					map.put(COLUMNS[i], cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 某天待提交的票，dateString[0] 为乘车日期
	 */
	public List<ConstantsEntity> getAllTicket(String[] dateString) {
		List<ConstantsEntity> list = new ArrayList<ConstantsEntity>();
		Cursor cursor = getReadableDatabase().query(TABLE_CHECK, new String[]{"orderId", "phone"}, "rideDate=?",
				dateString, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				ConstantsEntity entity = new ConstantsEntity();
				entity.setOrderId(cursor.getString(0));
				entity.setPhone(cursor.getString(1));
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 已提交的票不再待提交，params 为 {orderId, classId, rideDate, phone}
	 */
	public void deleteTicketForCheck(String[] params) {
		getWritableDatabase().delete(TABLE_CHECK, KEY_WHERE, params);
	}

	/**
	 * 换日时清空已验的票
	 */
	public void deleDb(Context context) {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
