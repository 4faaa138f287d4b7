package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：NetChangeEvent <br/>
 * describe: 网络变化,重新请求订单信息 eventBus<br/>
 */
public class NetChangeEvent {
}
