/*
 * Records a read notice for one company, with its expiry as a millisecond long that can be
 * compared to the current time.
 */
package com.nordalix.valetdriving.sdk.bean.message;

/**
 * fileName：AdvertiseMsgCacheBean <br/>
 * describe: 已读公告缓存<br/>
 */
public class AdvertiseMsgCacheBean {
    // 公告id
    private String id;
    // 公司id
    private String compayId;
    // 过期时间(毫秒)
    private long expirationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompayId() {
        return compayId;
    }

    public void setCompayId(String compayId) {
        this.compayId = compayId;
    }

    /**
     * Reads 0 until set.
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
