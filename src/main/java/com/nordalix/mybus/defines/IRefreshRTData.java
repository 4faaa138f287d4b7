/*
 * The five methods cover sending, cancelling, redrawing, a refresh check and row removal.
 */
package com.nordalix.mybus.defines;

/**
 * 实时数据列表的所有者：发送实时数据请求、撤下还没发出的请求、刷新列表、是否需要刷新，删除一条
 */
public interface IRefreshRTData {
	/** 发送实时数据请求；bDelay 时延后发送 */
	public void sendRTHttpCmd(boolean bDelay);

	/** 撤下还没发出的实时数据请求 */
	public void removeAllNotSendHttp();

	/** 按现有数据刷新列表，返回列表的行数 */
	public int refreshRoutesList();

	/** 当前是否需要刷新实时数据(如页面在前台) */
	public boolean isNeedRefreshRTData();

	/**
	 * Removes the row at position after a SlideCutListView swipe in the given direction.
	 */
	public void removeItem(SlideCutListView.RemoveDirection direction, int position);
}
