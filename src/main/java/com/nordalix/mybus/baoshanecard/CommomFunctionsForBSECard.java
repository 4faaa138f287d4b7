/*
 * Static helpers for the card screens: server URLs built from one host setting, current-date
 * strings, and pass-throughs to the city and user-phone values held elsewhere.
 */
package com.nordalix.mybus.baoshanecard;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommomFunctionsForBSECard{
    /**
     * The system property bsecard.server overrides the built-in host:port. The URL fields below
     * are concatenated once at class load, so assigning bs_ecard_server later does not change
     * them.
     */
    public static String bs_ecard_server = System.getProperty("bsecard.server", "192.168.1.218:10007");
    //支付宝接口服务器地址
    public static String ALIPAYADDRESS = "http://"+bs_ecard_server+"/MyBusPayBs/PayContorller/order0010.pay";
    //支付宝充值
    public static String ORDER0010 = "http://"+bs_ecard_server+"/MyBusPayBs/PayContorller/order0010.pay";
    //支付宝充值交易初始化
    public static String ORDER5102 = "http://"+bs_ecard_server+"/MyBusPayBs/PayContorller/order5102.pay";


    /**
     * 获取当前日期
     *
     * @return yyyy-MM
     */
    public static String getNowDate() {
        // A fresh formatter is made on every call, so no SimpleDateFormat instance is shared
        // between threads. The default time zone decides the month, giving a four-digit year, a
        // dash and a two-digit month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }


    /**
     * 获取当前日期
     *
     * @return yyyy-MM-dd
     */
    public static String getNowDate1() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }


    /**
     * 获取城市代码
     */
    public static String getCityCode() {
        return CommonFunctions.CityCode;
    }

    /**
     * 获取城市名字
     */
    public static String getCityName() {
        return CommonFunctions.CityName;
    }

    /**
     * 获取用户号码
     */
    public static String getPhone() {
        return HttpProcessor.getUserPhone();
    }
}
