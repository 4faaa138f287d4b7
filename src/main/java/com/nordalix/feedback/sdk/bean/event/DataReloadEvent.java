package com.nordalix.feedback.sdk.bean.event;

/***
 * 重新加载数据的事件
 */
public class DataReloadEvent {
}
