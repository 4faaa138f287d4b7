/*
 * Holds only a notice id and its expiry time, with the expiry as an unparsed string.
 */
package com.nordalix.valetdriving.sdk.bean.message;

/**
 * fileName：AdvertiseMessageIdBean <br/>
 * describe: 平台公告id<br/>
 */
public class AdvertiseMessageIdBean {
    private String id;
    // 过期时间
    private String expirationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Text, not milliseconds, unlike the cache bean's expiry.
     */
    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
}
