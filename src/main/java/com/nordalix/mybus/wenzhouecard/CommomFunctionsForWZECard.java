/*
 * Gathers the e-card server endpoints, date-string helpers and getters that forward the city and
 * phone values from other classes. The host comes from the wzecard.server system property, with a
 * default, and each endpoint URL is built once when the class initializes, so later changes to
 * wz_ecard_server do not alter them.
 */
package com.nordalix.mybus.wenzhouecard;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommomFunctionsForWZECard {

	//服务器地址
	public static String wz_ecard_server = System.getProperty("wzecard.server", "ecard.example:8081");

	//获得订单
	public static String ALIPAYADDRESS = "http://" + wz_ecard_server + "/MyBusPayWz/PayContorller/OrderNewReq.pay";

	//获得查询订单状态
	public static String QUERYORDER = "http://" + wz_ecard_server + "/MyBusPayWz/PayContorller/QueryOrder.pay";

	//卡在线充值
	public static String ChargeNew = "http://" + wz_ecard_server + "/MyBusPayWz/PayContorller/ChargeNew.pay";

	//卡管理

	public static String CardManage = "http://" + wz_ecard_server + "/MyBusPayWz/PayContorller/CardManage.pay";

	//退款

	public static String REFUNDORDER = "http://" + wz_ecard_server + "/MyBusPayWz/PayContorller/OrderRefundReq.pay";

	/**
	 * 获取当前日期字符串
	 */
	public static String getNowDate() {
		// Year and month only, in the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date();
		return formatter.format(curDate);
	}

	/**
	 * 获取当前日期字符串
	 */
	public static String getNowDate1() {
		// Full year-month-day string, also in the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		return formatter.format(curDate);
	}







	 public static String getCityCode() { return CommonFunctions.CityCode; }

	 public static String getCityName() { return CommonFunctions.CityName; }

	 public static String getPhone() { return HttpProcessor.getUserPhone(); }




}
