package com.nordalix.mybus.defines;

/**
 * 能在自身网页里打开地址的页面
 */
public interface ILoadUrl {
	public void loadUrl(String url);
}
