/*
 * Result codes the bridge returns to pages, and the WeChat app id used for page payments.
 */
package com.brabetix.baseview.galnelin;

/**
 * 页面交互的常量
 */
public class Constant {
	/** 回给页面的结果码 */
	public static final String RESPONE_SUCCESS = "0000";
	public static final String RESPONE_ERROR = "0001";
	/** 云卡页面微信支付所用的应用号，由商户在微信开放平台申请；未配置时微信不会发起支付 */
	public static String appid = "";
}
