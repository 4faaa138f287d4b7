/*
 * Failures carry only cmdType, so that is the key for matching a failure to its request.
 */
package com.nordalix.mybus.defines;

/**
 * HttpProcessor 请求结束后的回调：成功时交回指令号、收到的数据和附带对象，失败时只交回指令号
 */
public interface IDispatcher {
	public void dispatch(int cmdType, byte[] paramArray, Object returnObj);

	public void exception(int cmdType);
}
