/*
 * Exposes three getters and no setters, so it is filled by parsing the ext JSON string.
 */
package com.nordalix.pddsdk;

/**
 * Description: Bid 的附加字段（JSON 字符串）中的应用信息
 */
public class Ext {
    private String app_version;  //应用版本
    private String developer;  //开发者
    private String privacy_policy_link;  //隐私协议地址

    public String getApp_version() {
        return app_version;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacy_policy_link() {
        return privacy_policy_link;
    }
}
