/*
 * User part of an ad request. All three values are strings, and any that are left unset are
 * omitted under Gson's default null handling.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 请求中的用户信息（由 Gson 按字段名序列化）
 */
public class UserBean {
    private String gender;
    private String age;
    private String keywords;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
