/*
 * Persists two one-time "first time" flags through the application singleton's context, each in
 * its own private preferences file ("firstPraise" and "firstMy") under the same key "isFirst". A
 * getter reports true until its matching setter has stored false, and nothing here sets a flag
 * back to true.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nordalix.mybus.MyApplication;

public class SharedPreferencesHelp {

	public static void setNoFirstPraise() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("firstPraise", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isFirst", false);
		// commit() writes synchronously, so a getter called right after this already reads false.
		editor.commit();
	}

	public static boolean getIsFirstPraise() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("firstPraise", Context.MODE_PRIVATE);
		boolean isFirstPraise = sp.getBoolean("isFirst", true);// 是否第一次点赞
		return isFirstPraise;
	}

	public static void setNoFirstMy() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("firstMy", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}

	public static boolean getIsFirstMy() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("firstMy", Context.MODE_PRIVATE);
		return sp.getBoolean("isFirst", true);
	}

}
