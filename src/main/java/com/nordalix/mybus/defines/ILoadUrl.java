/*
 * Lets other code load an address into this page and reach its Activity.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;

/**
 * 能在自身网页里打开地址的页面
 */
public interface ILoadUrl {
	public void loadUrl(String url);

	/** 承载网页的页面 */
	public Activity getActivity();
}
