package com.nordalix.mybus.defines;

/**
 * 实时数据列表的所有者：删除一条
 */
public interface IRefreshRTData {
	public void removeItem(SlideCutListView.RemoveDirection direction, int position);
}
