package com.nordalix.mybus.alipay;

/**
 * 支付宝支付的商户参数：合作者身份、收款账号和签名用的密钥。
 * 本身不带任何值，由服务器下发后写入（空值时订单无法签名，保持未支付）
 */
public class Keys {
	// 合作者身份ID
	public static String DEFAULT_PARTNER = "";
	// 收款支付宝账号
	public static String DEFAULT_SELLER = "";
	// 商户私钥，pkcs8格式
	public static String PRIVATE = "";
	// 支付宝公钥
	public static String PUBLIC = "";
}
