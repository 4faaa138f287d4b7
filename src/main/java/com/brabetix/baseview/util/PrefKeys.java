/*
 * Keys for SPrefUtil storage. Renaming one loses any value already saved under the old key.
 */
package com.brabetix.baseview.util;

/**
 * 本地存储（SPrefUtil）的键名
 */
public class PrefKeys {
	public static final String OPENID = "openid";
	public static final String MOBILE = "mobile";
	public static final String INSTID_ACCOUNT = "instid_account";
	public static final String MCHNTID_ACCOUNT = "mchntid_account";
	public static final String LOCATION_CITYCODE = "location_citycode";
	/** 发起支付的一方，微信支付回来时据此把结果交给页面 */
	public static final String PAY_BACK_FLAG = "pay_back_flag";
	/**
	 * WebJsBridge.requestPayBack stores this under PAY_BACK_FLAG, and clears it to empty if the
	 * WeChat request could not be sent.
	 */
	public static final String WECHAT_PAY_INITIATED = "wechat_pay_initiated";
}
