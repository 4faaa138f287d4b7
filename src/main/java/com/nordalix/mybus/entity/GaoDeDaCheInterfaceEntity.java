/*
 * Keeps the hosting Activity, fixed once in the constructor, for the bridge object's lifetime.
 */
package com.nordalix.mybus.entity;

import android.app.Activity;

/**
 * 打车 H5 的 JS 接口对象（sqkbgdjsbridge），持有所在的页面
 */
public class GaoDeDaCheInterfaceEntity {
	private final Activity activity;

	public GaoDeDaCheInterfaceEntity(Activity activity) {
		this.activity = activity;
	}
}
