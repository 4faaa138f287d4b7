package com.nordalix.mybus.defines;

/**
 * 换乘方案中点击线路
 */
public interface IHcRouteClickCallBack {
	public void startRouteClicked(String selecRoutename);
}
