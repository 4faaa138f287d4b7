/*
 * Reports card-issuing results as int codes, parsed through GalnelinHceCleanListener.toInt, so a
 * non-numeric code reaches onHCETerminalHandler as -1.
 */
package com.brabetix.baseview.galnelin;

import android.app.Activity;

/**
 * 发卡结果：结果码转为整数交给 onHCETerminalHandler（200 为成功）
 */
public abstract class GalnelinHceUpdateDataListener extends GalnelinHceCallBack {

	public GalnelinHceUpdateDataListener(Activity activity) {
		super(activity);
	}

	@Override
	public void onCode(String code, String msg) {
		onHCETerminalHandler(GalnelinHceCleanListener.toInt(code), msg);
	}

	public abstract void onHCETerminalHandler(int code, String msg);
}
