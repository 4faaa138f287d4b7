/*
 * Builds two SQLite tables with the same layout, a version string and one serialized blob, and
 * seeds each with a single row. The station table holds a serialized station vector and the route
 * table holds a serialized line list. onCreate builds both when the database is first created. The
 * reset methods drop and rebuild one table each. Every SQL step sits inside an empty catch, so a
 * failed drop, create or insert is silent and leaves the table missing or without its seed row.
 */
package com.nordalix.mybus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.OnlineStationVector;

import java.util.Vector;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, CommonFunctions.SouguDatabase, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the stations table is built before
		// the routes table.
		makeStationsTableAndInsertData(db);
		makeRoutesTableAndInsertData(db);

	}

	public void resetStationsTable(SQLiteDatabase db) {
		try {
			// If the drop fails, for instance because the table does not exist, the exception is
			// discarded so the table is still rebuilt below.
			db.execSQL("drop table " + CommonFunctions.getStationsTableName());
		} catch (Exception e) {
		}
		makeStationsTableAndInsertData(db);
	}

	private void makeStationsTableAndInsertData(SQLiteDatabase db) {
		ContentValues v = null;
		try {
			// create table throws if the table already exists, and the catch then skips the seed
			// insert, so calling this without dropping first adds no row.
			db.execSQL("create table " + CommonFunctions.getStationsTableName() + "(version varchar(20), bytearray BLOB)");
			OnlineStationVector osv = new OnlineStationVector();
			Vector<Object> s = new Vector<Object>();
			s.addElement("中山路站");
			s.addElement("市政府站");
			s.addElement("莲花路口站");
			osv.setStations(s);
			// The whole station vector is stored as one serialized blob, not as one row per
			// station.
			byte[] b = osv.serialize();
			v = new ContentValues();
			v.put("version", CommonFunctions.init_station_route_version);
			v.put("bytearray", b);
			db.insert(CommonFunctions.getStationsTableName(), null, v);
		} catch (Exception e) {
		}

	}

	public void resetRoutesTable(SQLiteDatabase db) {
		try {
			db.execSQL("drop table " + CommonFunctions.getRoutesTableName());
		} catch (Exception e) {
		}
		makeRoutesTableAndInsertData(db);
	}

	private void makeRoutesTableAndInsertData(SQLiteDatabase db) {
		ContentValues v = null;
		try {
			db.execSQL("create table " + CommonFunctions.getRoutesTableName() + "(version varchar(20), bytearray BLOB)");
			BusLineQueryResultVer2 bl = new BusLineQueryResultVer2();
			Vector<BusLineVer2> bv = new Vector<BusLineVer2>();
			BusLineVer2 b = new BusLineVer2();
			b.setBusName("1路");
			b.setUpperOrDown("1");
			b.setTo("火车站");
			bv.addElement(b);
			bl.setLines(bv);
			byte[] by = bl.serialize();
			v = new ContentValues();
			// The route row is tagged "0.0", while the station row takes its version from
			// CommonFunctions.
			v.put("version", "0.0");
			v.put("bytearray", by);
			db.insert(CommonFunctions.getRoutesTableName(), null, v);
		} catch (Exception e) {
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

	}

}
