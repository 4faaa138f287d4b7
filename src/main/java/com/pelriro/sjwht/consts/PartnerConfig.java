package com.pelriro.sjwht.consts;

/**
 * 钱包支付的商户配置。商户号和签名密钥由钱包方发放，不在代码中：为空时订单签名无效，支付不会成功。
 */
public class PartnerConfig {

	/** 商户号 */
	public static final String PARTNER_ID = "";

	/** MD5签名密钥 */
	public static final String MD5_PRIVATE = "";
}
