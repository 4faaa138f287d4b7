/*
 * Holds the endpoint addresses of the Taizhou card payment service. Host and port come from the
 * system property tzecard.server, falling back to a built-in default. Every endpoint is the shared
 * PAY prefix plus a name ending in .pay.
 */
package com.nordalix.mybus.taizhouecard;

public class CommomFunctionsForTZECard {

	//服务器地址
	public static String tz_ecard_server = System.getProperty("tzecard.server", "ecard-tz.example:8081");

	/**
	 * Static fields initialise in text order, so PAY must stay below tz_ecard_server. PAY is built
	 * once at class load, so changing tz_ecard_server afterwards leaves every endpoint unchanged.
	 */
	private static String PAY = "http://" + tz_ecard_server + "/MyBusPayTz/PayContorller/";

	//下充值订单（支付宝或微信）
	public static String ALIPAYADDRESS = PAY + "OrderNewReq.pay";

	//取读卡指令
	public static String GETCARDCMD = PAY + "GetCardCmd.pay";

	//上送读卡结果，取卡片信息
	public static String GETCARDINFO = PAY + "GetCardInfo.pay";

	//查询该卡待写卡的订单
	public static String QUERYORDER = PAY + "QueryOrder.pay";

	//取圈存初始化指令
	public static String GETCHARGECMD = PAY + "GetChargeCmd.pay";

	//上送圈存初始化结果，取写卡指令
	public static String GETMACV2 = PAY + "GetMacV2.pay";

	//上送写卡结果
	public static String SENDRESULTV2 = PAY + "SendResultV2.pay";

	//卡交易记录
	public static String GETCARDREC = PAY + "GetCardRec.pay";

	//用户的充值订单
	public static String QUERYORDER4 = PAY + "QueryOrder4.pay";

	//申请退款
	public static String UPDATEORDER = PAY + "UpdateOrder.pay";

	//查询订单的写卡状态
	public static String CARDORDERQUERY = PAY + "CardOrderQuery.pay";

	//订单确认：取卡片指令
	public static String CARDMANAGER = PAY + "CardManager.pay";

	//订单确认：上送卡片应答
	public static String CARDMANAGER2 = PAY + "CardManager2.pay";
}
