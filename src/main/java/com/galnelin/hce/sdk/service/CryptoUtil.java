package com.galnelin.hce.sdk.service;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上送报文的加密：AES（ECB，PKCS5补位），密钥由设备号导出
 */
final class CryptoUtil {

    /** 设备号 MD5 的前16位十六进制字符作为AES密钥 */
    static String buildKey(String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(deviceId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] encrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
