/*
 * Decrypts server payloads with AES/CBC: the key is the UTF-8 bytes of key, and the IV comes from
 * the MD5Util.md5 text of signature.
 */
package com.nordalix.mybus.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器加密返回内容的解密：AES/CBC/PKCS5Padding，密钥为 32 位的 key 串，
 * 向量取签名的 MD5 的前 16 位
 */
public class AesEncryptionUtil {

    public static byte[] decrypt(byte[] content, String key, String signature) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        // Taking 16 characters gives the 16-byte IV that AES/CBC requires.
        IvParameterSpec iv = new IvParameterSpec(MD5Util.md5(signature).substring(0, 16).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        return cipher.doFinal(content);
    }
}
