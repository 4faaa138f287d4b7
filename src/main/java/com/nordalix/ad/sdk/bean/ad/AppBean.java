/*
 * Application part of an ad request. Setters fill the private fields, and Gson writes them out
 * under the field names.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 请求中的应用信息（由 Gson 按字段名序列化）
 */
public class AppBean {
    private String appId; // 应用ID
    private String bundle; // 包名
    private String version; // 版本号
    private String name; // 应用名
    private String ext; // 扩展字段

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
