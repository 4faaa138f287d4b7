/*
 * Stores and reads app settings as key/value pairs in one private SharedPreferences file, typed as
 * String, boolean, int, long, float or string set. Each setter and getter looks the file up again
 * through the application context and keeps the handle in the static pref field, so no setup call
 * is needed before use. Setters write with apply, while remove writes with commit and reports
 * whether an exception occurred.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordalix.mybus.MyApplication;

import java.util.Set;

public class SPUtil {

	/**
	 * Name of the preferences file every method opens; changing it makes values stored under the
	 * old name unreachable.
	 */
	private static String XMLNAME = "data";

	/**
	 * Every call reassigns this before using it, so it only caches the most recently opened
	 * handle.
	 */
	private static SharedPreferences pref;

	//1、String
	public static void setSpStr(String key, String value) {
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// apply updates the in-memory copy at once and writes to disk in the background, so a
		// later read in this process already sees the new value.
		editor.apply();
	}

	//2、Boolean
	public static void setSpBool(String key, Boolean value){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	//3、Integer
	public static void setSpInt(String key ,Integer value){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The boxed value is unboxed here, so a null value throws NullPointerException; setSpBool
		// and setSpLong behave the same way.
		editor.putInt(key, value);
		editor.apply();
	}

	//4、Long
	public static void setSpLong(String key ,Long value){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	//5、Float
	public static void setSpFloat(String key,float value) {
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	//6、StringSet
	public static void setSpSet(String key,Set<String> value) {
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putStringSet(key, value);
		editor.apply();
	}

	//1、String
	public static String getSpStr(String key, String  defValue){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		// Returns defValue when the key is absent; reading a key that was stored under a different
		// type throws ClassCastException.
		return pref.getString(key,defValue);
	}

	//2、Boolean
	public static boolean getSpBool(String key, Boolean defValue){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key,defValue);
	}

	//3、Integer
	public static Integer getSpInt(String key,Integer defValue){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		// The boxed default is unboxed before the lookup, so a null defValue throws
		// NullPointerException.
		return pref.getInt(key,defValue);
	}

	//4、Long
	public static Long getSpLong(String key,Long defValue){
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		return pref.getLong(key,defValue);
	}

	//5、Float
	public static float getSpFloat(String key,float defValue) {
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		return  pref.getFloat(key,defValue);
	}

	//6、StringSet
	public static Set<String> getSpSet(String key, Set<String> defValue) {
		pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		// The returned set comes straight from SharedPreferences, so callers should copy it before
		// changing it.
		return pref.getStringSet(key,defValue);
	}

	/**
	 * 通过Key 删除指定的SharedPreferenc
	 * @param key
	 * @return
	 */
	public static boolean remove(String key){
		try {
			pref = MyApplication.getInstance().getApplicationContext().getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit =  pref.edit();
			edit.remove(key);
			// commit writes synchronously, but its boolean result is not checked, so false is
			// returned only when an exception is caught.
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return  true;
	}
}
