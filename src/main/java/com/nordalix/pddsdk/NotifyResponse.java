package com.nordalix.pddsdk;

/**
 * Description: 竞胜、曝光、点击通知的应答，只用于日志
 */
public class NotifyResponse {
}
