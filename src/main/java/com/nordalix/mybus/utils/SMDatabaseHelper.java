/*
 * Stores sound entries in a local SQLite table, one text column per entity field, through a
 * database opened once in the constructor and kept for the helper's lifetime. add and ifExsit both
 * read every row through search, and they treat an entry as the same when the id matches and the
 * content before the __soundbusts__ marker matches; add deletes that older row before inserting
 * the new one. change only rewrites the address of rows matched by id and coordinates.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SMDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sounddb.db";
	private static final int version = 1; // 数据库版本
	/**
	 * search reuses this list, clearing and refilling it, so every search call returns this same
	 * list object.
	 */
	private List<SoundEntity> soundList = new ArrayList<SoundEntity>();
	private SQLiteDatabase db;

	public SMDatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
		// Opening the database here runs onCreate on the first run, so the other methods can
		// assume the table exists.
		db = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table sounddata(" + "s_id varchar(255) not null,"
				+ "s_type varchar(255) not null , "
				+ "s_content varchar(255) not null," + "s_com varchar(255) not null , "
				+ "s_file varchar(255) not null ,"
				+ "s_tit varchar(255) not null ," + "s_cat varchar(255) not null,"
				+ "s_latlng varchar(255) ,"
				+ "s_time varchar(255)," + "s_address varchar(255),"
				+ "s_rtime varchar(255)"
				+ ");");
	}

	public void add(SoundEntity entity, String currentid) {
		// Only the text before the first marker is compared: "abc__soundbusts__123" and
		// "abc__soundbusts__456" both reduce to "abc".
		String ccontentClear = entity.getContent().split("__soundbusts__")[0];
		// Calling search here clears and refills the list that a caller may still hold from an
		// earlier search.
		List<SoundEntity> sList = search();
		for (int i = 0; i < sList.size(); i++) {
			String[] str = sList.get(i).getContent().split("__soundbusts__");
			if (sList.get(i).getId().equals(currentid) && ccontentClear.equals(str[0])) {
				// A matching id with the same leading content is replaced. Only rows with that id
				// and that stored content are removed.
				db.execSQL("delete from sounddata where s_id=? and s_content=?", new Object[] {
						String.valueOf(currentid), String.valueOf(sList.get(i).getContent()) });
				break;
			}
		}
		// String.valueOf turns a null object from a getter into the text "null", so nullable
		// columns such as s_latlng receive that string, not SQL NULL.
		String sql = "insert into sounddata(s_id,s_type,s_content,s_com,s_file,s_tit,s_cat,s_latlng,s_time" +
				",s_address,s_rtime) values (?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] {
				String.valueOf(currentid),
				String.valueOf(entity.getType()),
				String.valueOf(entity.getContent()),
				String.valueOf(entity.getCom()),
				String.valueOf(entity.getFile()),
				String.valueOf(entity.getTit()),
				String.valueOf(entity.getCat()),
				String.valueOf(entity.getLatlng()),
				String.valueOf(entity.getTime()),
				String.valueOf(entity.getAddress()),
				String.valueOf(entity.getRtime()) });
	}

	public void delete(String sid) {
		String sql = "delete from sounddata where s_id=?";
		// Removes every row with this id, whatever its content.
		db.execSQL(sql, new Object[] { String.valueOf(sid) });
	}

	public List<SoundEntity> search() {
		soundList.clear();
		Cursor cursor = db.query("sounddata", null, null, null, null, null,
				"s_time desc");
		while (cursor.moveToNext()) {
			SoundEntity se = new SoundEntity();
			se.setId(cursor.getString(cursor.getColumnIndex("s_id")));
			se.setType(cursor.getString(cursor.getColumnIndex("s_type")));
			se.setContent(cursor.getString(cursor.getColumnIndex("s_content")));
			se.setCom(cursor.getString(cursor.getColumnIndex("s_com")));
			se.setFile(cursor.getString(cursor.getColumnIndex("s_file")));
			se.setTit(cursor.getString(cursor.getColumnIndex("s_tit")));
			se.setCat(cursor.getString(cursor.getColumnIndex("s_cat")));
			se.setLatlng(cursor.getString(cursor.getColumnIndex("s_latlng")));
			se.setTime(cursor.getString(cursor.getColumnIndex("s_time")));
			se.setAddress(cursor.getString(cursor.getColumnIndex("s_address")));
			se.setRtime(cursor.getString(cursor.getColumnIndex("s_rtime")));
			soundList.add(se);
		}
		cursor.close();
		return soundList;
	}

	public void change(SoundEntity se) {
		try {
			// Rows whose id and s_latlng both match get the new address; if none match, nothing
			// changes, and a failed statement is only printed.
			String sql = "update sounddata set s_address = ? where s_id = ? and s_latlng = ?";
			db.execSQL(sql, new Object[] {
					String.valueOf(se.getAddress()),
					String.valueOf(se.getId()),
					String.valueOf(se.getLatlng()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean ifExsit(SoundEntity entity, String currentid) {
		boolean ifExsit = false;
		String ccontentClear = entity.getContent().split("__soundbusts__")[0];
		List<SoundEntity> sList = search();
		for (int i = 0; i < sList.size(); i++) {
			String[] str = sList.get(i).getContent().split("__soundbusts__");
			if (sList.get(i).getId().equals(currentid) && ccontentClear.equals(str[0])) {
				ifExsit = true;
				break;
			}
		}
		return ifExsit;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
