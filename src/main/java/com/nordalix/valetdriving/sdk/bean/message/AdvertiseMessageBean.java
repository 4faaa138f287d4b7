/*
 * Carries one platform notice as plain fields: title, subtitle, HTML body, link and validity
 * window.
 */
package com.nordalix.valetdriving.sdk.bean.message;

/**
 * fileName：AdvertiseMessageBean <br/>
 * describe: 平台公告消息<br/>
 */
public class AdvertiseMessageBean {
    private String id;
    private String title;
    private String subTitle;
    // 公告内容(html)
    private String content;
    // 公告链接
    private String messageUrl;
    // 生效时间
    private String effectiveTime;
    // 过期时间
    private String expirationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the raw HTML, so a text view must render it as HTML rather than show it as is.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    /**
     * Times are unparsed strings. AdvertiseMsgCacheBean keeps the expiry as a millisecond long
     * instead, so moving between them needs a conversion.
     */
    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
}
