/*
 * Holds the Xianning card server host, read from the xnecard.server system property with a
 * fallback, and the four endpoint URLs built from it. getPhone forwards to HttpProcessor.
 */
package com.nordalix.mybus.xianningecard;

import com.nordalix.mybus.httppool.HttpProcessor;

public class CommomFunctionsForXNECard {

	//服务器地址
	public static String xn_ecard_server = System.getProperty("xnecard.server", "ecard-xn.example:8081");

	//下充值订单
	public static String ALIPAYADDRESS = "http://" + xn_ecard_server + "/MyBusPayXn/PayContorller/OrderNewReq.pay";

	//上送圈存初始化结果（8050），取 MAC2
	public static String ADDRESS8002 = "http://" + xn_ecard_server + "/MyBusPayXn/PayContorller/Order8002.pay";

	//查询该卡待写卡的订单
	public static String QUERYORDER = "http://" + xn_ecard_server + "/MyBusPayXn/PayContorller/QueryOrder.pay";

	//上送写卡结果（TAC）
	public static String SEND8090 = "http://" + xn_ecard_server + "/MyBusPayXn/PayContorller/Order8090.pay";

	public static String getPhone() {
		return HttpProcessor.getUserPhone();
	}
}
