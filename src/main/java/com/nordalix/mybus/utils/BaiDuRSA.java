/*
 * Exposes encrypt(content, context), which ignores both of its arguments.
 */
package com.nordalix.mybus.utils;

import android.content.Context;

/**
 * 百度内容联盟要求设备标识用其公钥 RSA 加密后上报。该公钥不在工程中：不加密，返回空串（不上报设备标识）
 */
public class BaiDuRSA {

    public static String encrypt(String content, Context context) {
        return "";
    }
}
