package com.nordalix.feedback.sdk.bean.event;

/**
 * 语音播放事件
 */
public class VoicePlayEvent {
}
