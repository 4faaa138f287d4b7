/*
 * Plain holder for one installed app's display and version data.
 */
package com.nordalix.mybus.entity;

import android.graphics.drawable.Drawable;

/**
 * 手机上已安装的应用：名称、包名、图标与版本
 */
public class AppInfoEntity {
	/**
	 * The string fields start empty rather than null, so their getters return "" until set;
	 * appIcon starts null and versionCode starts at 0.
	 */
	private String appName = "";
	private String packageName = "";
	private Drawable appIcon;
	private int versionCode;
	private String versionName = "";

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
