/*
 * Takes pkgName from the Context at construction; accessToken and data are set afterwards, and the
 * plain Gson request converter leaves out whichever is still null.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;

/**
 * 收货地址服务的请求体（JSON）：data 为 DES 加密后的业务 JSON；pkgName 为客户端包名
 */
public class MyRequsetBodyEntityNew {

    private String pkgName;
    private String accessToken;
    private String data;

    public MyRequsetBodyEntityNew(Context context) {
        pkgName = context.getPackageName();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setData(String data) {
        this.data = data;
    }
}
