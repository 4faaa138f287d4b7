/*
 * Turns the SDK's string result code into an int for subclasses that handle clean-card results.
 */
package com.brabetix.baseview.galnelin;

import android.app.Activity;

/**
 * 清卡结果：结果码转为整数交给 onBackHCETerminalHandler
 */
public abstract class GalnelinHceCleanListener extends GalnelinHceCallBack {

	public GalnelinHceCleanListener(Activity activity) {
		super(activity);
	}

	@Override
	public void onCode(String code, String msg) {
		onBackHCETerminalHandler(toInt(code), msg);
	}

	public abstract void onBackHCETerminalHandler(int code, String msg);

	/**
	 * A non-numeric or null code becomes -1: "0" gives 0 and "ok" gives -1. The update-data
	 * listener reuses this.
	 */
	static int toInt(String code) {
		try {
			return Integer.parseInt(code);
		} catch (Exception e) {
			return -1;
		}
	}
}
