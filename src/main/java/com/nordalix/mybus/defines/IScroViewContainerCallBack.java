/*
 * Notified as the panel moves and when it settles at bottom or top.
 */
package com.nordalix.mybus.defines;

/**
 * 可拖动面板(ChuangLianScroView)的所有者
 */
public interface IScroViewContainerCallBack {
	public void onMoveScroView();

	public void onSetScroViewToBottom();

	/**
	 * newHeight is the panel height after it reaches the top.
	 */
	public void onSetScroViewToTop(int newHeight);
}
