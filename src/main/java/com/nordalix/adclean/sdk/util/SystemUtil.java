/*
 * Static helpers that query the Android system: the ANDROID_ID setting, whether a package is
 * installed by package name, and whether some activity can open the alipays URI.
 */
package com.nordalix.adclean.sdk.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Android 系统工具
 */
public class SystemUtil {

	public static final String PACKAGE_WECHAT = "com.tencent.mm";

	/**
	 * 获取设备唯一标志 (ANDROID_ID）
	 */
	@SuppressLint("HardwareIds")
	public static String getIMEIDeviceId(Context context){
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean isAppInstallen(Context context,String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		boolean installed;
		try {
			// Only whether the lookup succeeds matters; the returned info is discarded, and
			// NameNotFoundException means not installed.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
		}
		return installed;
	}
	/**
	 * 判断是否安装了支付宝客户端
	 * @param context 上下文
	 * @return 是否安装
	 */
	public static boolean installAlipay(Context context) {
		// 通过URI判断是否有支付宝
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// resolveActivity returns null when no installed activity handles the view intent, so the
		// check needs no package name.
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

}
