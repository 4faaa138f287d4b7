/*
 * Static settings and helpers for card binding: operation codes, the service address, platform and
 * channel values, current-date strings, city and phone lookups that delegate to other classes, a
 * recharge-availability flag and a request signature. checkCanRecharge sets rechargeFlag and ni,
 * and showRechargeDialog reads ni, so the check must run first for the dialog to show anything.
 */
package com.nordalix.mybus.ecard;

import android.app.Activity;

import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.alipay.Rsa;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class CommomFunctionsForECard {
	public static String BINDCARD = "2";
	public static String DELBINDCARD = "3";
	public static String FINDBINDCARD = "5";
	public static String GETBINDCARD = "1";
	public static String UPDATEBINDCARD = "4";
	public static boolean rechargeFlag = false;
	public static NewsItem ni = null;
	/**
	 * 服务地址
	 */
	public static String SERVICE_ADDRESS = "http://bind.example:8099/bind/bindCardServlet";

	/**
	 * 设备类型
	 */
	public static String platform = "android";
	/**
	 * 渠道
	 */
	public static String channel = "zsgj";

	/**
	 * 当前时间yyyy-MM
	 */
	public static String getNowDate() {

		// The formatter is created on each call, with the default locale and time zone, and yields
		// a seven-character year-month string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		return formatter.format(curDate);
	}

	/**
	 * 当前时间yyyy-MM-dd
	 */
	public static String getNowDate1() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		return formatter.format(curDate);
	}


	/**
	 * 获取城市代码
	 * @return
	 */
	public static String getCityCode() {

		return CommonFunctions.CityCode;
	}


	/**
	 * 获取城市名称
	 * @return
	 */
	public static String getCityName() {

		return CommonFunctions.CityName;

	}


	/**
	 * 获取手机号
	 * @return
	 */
	public static String getPhone() {

		return HttpProcessor.getUserPhone();
	}

	/**
	 * 查找"洪城一卡通故障"类型的消息，有则标记充值不可用
	 */
	@SuppressWarnings("unchecked")
	public static void checkCanRecharge() {
		NewsItem newsItem = null;

		// The scan stops at the first item of that type and sets ni and rechargeFlag; with an
		// empty vector the loop body never runs, so both keep their earlier values.
		for (int i = 0; i < NewsTitleService.newsItemVector.size(); ++i) {

			newsItem = (NewsItem) NewsTitleService.newsItemVector.elementAt(i);
			rechargeFlag = false;
			ni = null;
			if (newsItem.getType().equals("洪城一卡通故障")) {

				ni = newsItem;

				rechargeFlag = true;

				break;
			}
		}
	}


	/**
	 * 打开充值不可用的消息
	 */
	public static void showRechargeDialog(Activity activity) {

		// The local copy shadows the static field; a null item does nothing, and exceptions from
		// the click handler are ignored.
		NewsItem ni = CommomFunctionsForECard.ni;
		if (ni != null) {

			try {
				NotifyHandler.handleNewsItemClick(activity, ni, false, false);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * TreeMap order means values join in ascending key order; blank or null values are dropped,
	 * keys are not included, and the parts are joined with "=;" before MD5. For example {a:"1",
	 * b:" ", c:"3"} gives "1=;3". A null or empty map hashes an empty string.
	 */
	public static String sign(TreeMap<String, String> reqData) {
		StringBuffer str = new StringBuffer();
		if (reqData != null && !reqData.isEmpty()) {
			for (String key : reqData.keySet()) {
				String value = reqData.get(key);
				if (value != null && !value.trim().isEmpty()) {
					if (!str.toString().isEmpty()) {
						str.append("=;");
					}
					str.append(value);
				}
			}
		}
		return Rsa.getMD5(str.toString());
	}
}
