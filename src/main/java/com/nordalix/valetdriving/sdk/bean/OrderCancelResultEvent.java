package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：OrderCancelResultEvent <br/>
 * describe: 乘客取消订单  c端不发推送,b端接收到订单取消,结束整个行程后,发送该bus通知页面更改状态<br/>
 */
public class OrderCancelResultEvent {
}
