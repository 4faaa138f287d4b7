/*
 * Creates the tips SQLite database and keeps three fixed help tips in it. The helper opens
 * "tips.db" at schema version 10. Android calls onCreate once for a new file and onUpgrade when
 * the stored version is lower, and both run dataMaintenance. Rows are keyed by tipImage: insert,
 * delete and update each call isExist on that drawable id first, so running maintenance again adds
 * only the tips whose image is not stored yet.
 */
package com.nordalix.mybus.help;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordalix.mybus.R;

/**
 * 功能：提示用的 SQLite 数据库操作
 * */
public class SQLiteDBConn extends SQLiteOpenHelper {

	public SQLiteDBConn(Context context) {
		super(context, "tips.db", null, 10);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order tipid, tipcontent, tipImage, isread is the order TipsService reads by
		// index 0 to 3.
		String sql = "create table tips (tipid integer primary key autoincrement,tipcontent varchar(200) ,tipImage integer,isread integer)";

		db.execSQL(sql);
		
		
		dataMaintenance(db); 

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// The table is not dropped, so existing rows and their isread flags survive; only missing
		// tips are added.
		dataMaintenance(db); // 数据维护 提示内容重新检查比较
		
	}
	/** 判断数据是否存在 */
	public boolean isExist(SQLiteDatabase db, Tip tip) {
		String sql = "select * from tips where tipImage=?";
		Cursor cursor = db
				.rawQuery(sql, new String[] { String.valueOf(tip.getBitmapId()) });
		try {
			// True when at least one row has this image id.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	/** 插入数据 */
	public void insert(SQLiteDatabase db, Tip tip) {
		if (!isExist(db, tip)) {
			String sql = "insert into tips(tipcontent,tipImage,isread) values(?,?,?)";
			// New tips start unread, with isread 0.
			db.execSQL(sql, new Object[] { tip.getContent(),tip.getBitmapId() , 0 });
		}
	}
	/** 删除数据 */
	public void delete(SQLiteDatabase db, Tip tip) {
		if (isExist(db, tip)) {
			String sql = "delete from tips where tipImage=?";
			db.execSQL(sql, new Object[] { tip.getBitmapId() });
		}
	}
	/** 更新数据 */
	public void update(SQLiteDatabase db, Tip oldTip, Tip newTip) {
		if (isExist(db, oldTip)) {
			String sql = "update tips set tipImage=?,tipcontent=? where tipImage=?";
			db.execSQL(sql, new Object[] { newTip.getBitmapId(),newTip.getContent(),oldTip.getBitmapId() });
		}
	}
	/** 数据维护 */ // 采用硬编码 新添加功能点需要在这里改
	public void dataMaintenance(SQLiteDatabase db) {
		// One Tip object is reused for all three tips; each insert binds the current values before
		// the next setter calls change them.
		Tip tip = new Tip();
		tip.setContent("在电子站牌界面中，点击该按钮可将等车站置于屏幕最右边，方便您查看车辆哦");
		tip.setBitmapId((R.drawable.btn_refresh));
		insert(db, tip);
		tip.setContent("在首页中点击该图标可以进入您的关注界面，管理公交关注及地图关注");
		tip.setBitmapId(R.drawable.btn_collection);

		insert(db, tip);
		tip.setContent("在首页中点击该图标可以进入预约推送管理界面，设置公交到站定期自动预约信息提示");
		tip.setBitmapId(R.drawable.btn_appointment_normal);

		insert(db, tip);
	}
}
