package com.pelriro.sjwht.http;

/**
 * Request lifecycle callbacks, with each outcome matched to a request by reqID.
 */
public interface TLSReqListener {

	/**
	 * 请求开始
	 */
	void onReqStart();

	/**
	 * 请求成功
	 * 
	 * @param response
	 */
	void onReqSucceeded(String reqID, String response);

	/**
	 * 请求错误
	 * 
	 * @param error
	 *            错误信息
	 */
	void onReqError(String reqID, String error);

	/**
	 * 请求进度
	 * 
	 * @param progress
	 *            进度
	 */
	void onReqProcessing(int progress, String reqID);

	/**
	 * 请求取消
	 */
	void onReqCanceled(String reqID);

}
