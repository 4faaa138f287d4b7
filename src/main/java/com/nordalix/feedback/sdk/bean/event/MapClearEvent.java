package com.nordalix.feedback.sdk.bean.event;

/**
 * 地图清除事件
 */
public class MapClearEvent {
}
