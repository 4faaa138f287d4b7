/*
 * Adds to HceSdkCallback a context, set once in the constructor, for the listener subclasses to
 * use.
 */
package com.brabetix.baseview.galnelin;

import android.content.Context;

import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

/**
 * 云卡操作的回调；结果码和完成数据按需覆写 onCode、onComplete
 */
public class GalnelinHceCallBack extends HceSdkCallback {

	protected Context context;

	public GalnelinHceCallBack(Context context) {
		this.context = context;
	}
}
