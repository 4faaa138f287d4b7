/*
 * Static helpers that return the screen width or height in pixels, read from
 * CommonFunctions.getDisplayMetrics. If the given context is null, each helper falls back to
 * NewHomePageActivity.activity, and if that is null too, to MyApplication.getInstance().
 * getWindowWidthPixels and getWindowWidth give the same result, as do getWindowHeightPixels and
 * getWindowHeight.
 */
package com.nordalix.mybus.scroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.defines.CommonFunctions;

public class BaseTools {
	/**
	 * 获取手机窗口的像素宽度
	 *
	 * @param context
	 * 上下文对象
	 */
	public static int getWindowWidthPixels(Context context) {
		if (null == context)
		{
			// This fallback order lets callers pass null, and the application instance is the last
			// resort when no activity is set.
			context = NewHomePageActivity.activity;
		}
		if (null == context)
		{
			context = MyApplication.getInstance();
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm= CommonFunctions.getDisplayMetrics(context);
		// widthPixels is the display width in the current orientation, so the value swaps with
		// height on rotation.
		return dm.widthPixels;
	}
	public static int getWindowHeightPixels(Context context) {
		if (null == context) {
            context = NewHomePageActivity.activity;
        }
		if (null == context)
		{
			context = MyApplication.getInstance();
		}
		DisplayMetrics  dm=CommonFunctions.getDisplayMetrics(context);
		// heightPixels is the display height in the current orientation, read from the same
		// metrics as the width helpers.
		return dm.heightPixels;
	}
	/**
	 * 获取手机窗口的像素宽度
	 *
	 * @param context
	 * 上下文对象
	 */
	public static int getWindowWidth(Context context) {
		if (null == context) {
            context = NewHomePageActivity.activity;
        }
		if (null == context)
		{
			context = MyApplication.getInstance();
		}
		DisplayMetrics  dm=CommonFunctions.getDisplayMetrics(context);
		return dm.widthPixels;
	}
	public static int getWindowHeight(Context context) {
		if (null == context) {
            context = NewHomePageActivity.activity;
        }
		if (null == context)
		{
			context = MyApplication.getInstance();
		}
		DisplayMetrics dm=CommonFunctions.getDisplayMetrics(context);
		return dm.heightPixels;
	}
}
