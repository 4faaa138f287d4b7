/*
 * Receives the HistoryItem the user picked.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.history.HistoryItem;

/**
 * 点击历史条目后的处理
 */
public interface IHistoryItemHandler {
	public void historyItemHandle(HistoryItem item);
}
