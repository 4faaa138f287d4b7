package com.garvenia.ccbsharedpursesdk.message;

/**
 * 支付结果：银行应答或本地错误的JSON串（SUCCESS、ERRCODE、ERRMSG）
 */
public interface CcbPayResultListener {

	void sendMessage(String msg);
}
