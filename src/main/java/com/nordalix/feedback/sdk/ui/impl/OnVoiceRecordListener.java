/*
 * Single callback giving onResult a String named bytes and an int time.
 */
package com.nordalix.feedback.sdk.ui.impl;

/**
 * 语音录制返回结果监听
 */
public interface OnVoiceRecordListener {
    void onResult(String bytes, int time);
}
