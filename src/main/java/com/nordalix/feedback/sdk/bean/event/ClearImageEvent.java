package com.nordalix.feedback.sdk.bean.event;

/***
 * 清除图片事件
 */
public class ClearImageEvent {
}
