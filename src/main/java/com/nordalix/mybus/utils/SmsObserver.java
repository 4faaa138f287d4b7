package com.nordalix.mybus.utils;

/**
 * 短信数据库的监听（验证码页声明，验证码由 SMSBroadcastReceiver 取得）
 */
public class SmsObserver {
}
