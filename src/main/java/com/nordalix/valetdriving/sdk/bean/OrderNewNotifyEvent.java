package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：OrderNewNotifyEvent <br/>
 * describe: 新订单提醒eventBus<br/>
 */
public class OrderNewNotifyEvent {
}
