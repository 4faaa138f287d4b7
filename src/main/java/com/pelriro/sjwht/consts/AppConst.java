package com.pelriro.sjwht.consts;

/**
 * 全局常量与运行时共享的值
 */
public class AppConst {

	/** 手机钱包服务地址（HttpsAsyncTask 把请求报文POST到这里） */
	public static String SERVER_URL = System.getProperty("sjwht.server", "https://sjwht.example/wht/service");

	/** 当前用户（手机号），充值各请求的 phonenum */
	public static String userName = "";

	/** 本地生成的支付订单号：时间戳加随机数 */
	public static String PAY_ORDER_TEST = "";

	/** 物理卡号，getSeId 读卡后写入 */
	public static String PHYSICALS_CARD_NUM = "";
}
