/*
 * decryptJSON ignores its data and key and returns an empty string.
 */
package com.nordalix.mybus.utils;

/**
 * 加密的配置文件（升级说明、内置配置）的解密入口。
 * 这类文件的加密方式与密钥都不在工程里，这里不解密：返回空串，调用方按“没有配置”处理
 */
public class EncryptMain {

    public static String decryptJSON(byte[] data, String key) {
        return "";
    }
}
