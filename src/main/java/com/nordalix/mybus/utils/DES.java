/*
 * The key lives in a static field, so constructing any DES instance changes the key used by every
 * later encrypt and decrypt call in the process; the instance itself holds nothing. Both methods
 * build a new Cipher on each call with the fixed 8-byte IV.
 */
package com.nordalix.mybus.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数的 DES 加解密(DES/CBC/PKCS5Padding，IV 01..08，Base64 文本)：与 custombus.CustombusDES 同一算法。
 * new DES(key) 设置密钥后用静态的 encrypt / decrypt；decrypt 的结果按 UTF-8 还原，编码不可用时抛出
 * UnsupportedEncodingException，密文不对时返回 "出错"
 */
public class DES {
    private static final byte[] iv = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
    private static String key = "";

    public DES(String desKey) {
        key = desKey == null ? "" : desKey;
    }

    public static String encrypt(String encryptString) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The key bytes use the platform default charset, while the text is encoded as UTF-8.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"), new IvParameterSpec(iv));
            return CustombusBase64.encode(cipher.doFinal(encryptString.getBytes("utf-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String decryptString) throws UnsupportedEncodingException {
        byte[] decryptedData;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"), new IvParameterSpec(iv));
            decryptedData = cipher.doFinal(CustombusBase64.decode(decryptString));
        } catch (Exception e) {
            e.printStackTrace();
            // This text comes back in place of plaintext, so callers must compare against it to
            // detect a failed decryption.
            return "出错";
        }
        return new String(decryptedData, "utf-8");
    }
}
