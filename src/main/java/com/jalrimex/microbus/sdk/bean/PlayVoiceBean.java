package com.jalrimex.microbus.sdk.bean;

/**
 * fileName：PlayVoiceBean <br/>
 * describe: 待播放语音<br/>
 */
public class PlayVoiceBean {
    // 1：新订单 0：取消订单，url 为空时按类型播放本地提示音
    private int type;
    // 语音地址
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
