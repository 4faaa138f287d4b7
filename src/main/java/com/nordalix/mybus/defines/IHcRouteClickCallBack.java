/*
 * HorizontalRouteListViewAdapter calls startRouteClicked with the tapped item's name after
 * updating the selection.
 */
package com.nordalix.mybus.defines;

/**
 * 换乘方案中点击线路：前一段(起始)或后一段(换乘后)的线路名
 */
public interface IHcRouteClickCallBack {
	public void startRouteClicked(String selecRoutename);

	/** 点击换乘的后一段线路 */
	public void endRouteClicked(String selecRoutename);
}
