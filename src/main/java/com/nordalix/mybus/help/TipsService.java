/*
 * Reads and writes rows of the tips table through the SQLiteDBConn helper, which also creates and
 * fills the table on first open. Each method opens the database, runs one statement and closes it,
 * so no connection is held between calls. The readers map columns by position 0 to 3 in the order
 * the table was created: tipid, tipcontent, tipImage, isread.
 */
package com.nordalix.mybus.help;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/***
 * 功能：客户端帮助引导的 SQLite 数据库操作
 *
 */
public class TipsService {
	private SQLiteDBConn sqLiteDBConn;
	
	public TipsService(Context context){
		this.sqLiteDBConn = new SQLiteDBConn(context);
	}
	
	/**插入数据*/
	public void save(Tip tip){
		// Unlike SQLiteDBConn.insert, there is no isExist check here, so the same image can be
		// stored twice.
		SQLiteDatabase db = sqLiteDBConn.getWritableDatabase();
		String sql = "insert into tips(tipcontent,tipImage,isread) values(?,?,?)";
		db.execSQL(sql , new Object[]{tip.getContent(), tip.getBitmapId() , 0});
		if(db.isOpen()){
			db.close();
		}
	}
	
	/**修改为已读*/
	public void modifyRead(int id){
		SQLiteDatabase db = sqLiteDBConn.getWritableDatabase();
		// Only sets isread to 1; nothing in this class sets a tip back to unread.
		String sql = "update tips set isread=? where tipid=?";
		db.execSQL(sql , new Object[]{1, id});
		if(db.isOpen()){
			db.close();
		}
	}
	
	/**删除数据*/
	public void delById(int id){
		SQLiteDatabase db = sqLiteDBConn.getWritableDatabase();
		String sql = "delete from tips where tipid=?";
		db.execSQL(sql , new Object[]{id});
		if(db.isOpen()){
			db.close();
		}
	}
	/**查找数据*/
	public Tip queryById(Integer id){
		// Stays null when no row has that id.
		Tip tip = null;
		SQLiteDatabase db = sqLiteDBConn.getReadableDatabase();
		String sql = "select * from tips where tipid=?";
		Cursor cursor = db.rawQuery(sql , new String[]{id.toString()});
		if(cursor.moveToFirst()){
			tip = new Tip();
			tip.setId(cursor.getInt(0));
			tip.setContent(cursor.getString(1));
			tip.setBitmapId(cursor.getInt(2));
			tip.setIsRead(cursor.getInt(3));
		}
		
		if(!cursor.isClosed()){
			cursor.close();
			db.close();
		}
		
		return tip;
		
	}
	/**查找数据集合*/
	public List<Tip> query(){
		List<Tip> list = new ArrayList<Tip>();
		SQLiteDatabase db = sqLiteDBConn.getReadableDatabase();
		String sql = "select * from tips ";
		Cursor cursor = db.rawQuery(sql , null);
		// A new cursor starts before the first row, so moveToNext visits every row; an empty table
		// gives an empty list.
		while (cursor.moveToNext()) {
			Tip tip = new Tip();
			tip.setId(cursor.getInt(0));
			tip.setContent(cursor.getString(1));
			tip.setBitmapId(cursor.getInt(2));
			tip.setIsRead(cursor.getInt(3));
			list.add(tip);
		}
		
		if(! cursor.isClosed()){
			cursor.close();
			db.close();
		}	
		
		return list;
		
	}
	/**获取数据条数*/
	public int getCount() {
		int result = 0;
		SQLiteDatabase db = sqLiteDBConn.getReadableDatabase();
		String sql = "select count(*) from tips ";
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) returns one row even for an empty table, so result is 0 exactly when the table
		// has no tips.
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
			db.close();
		}
		return result;

	}

}
