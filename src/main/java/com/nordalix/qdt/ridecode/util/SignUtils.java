/*
 * Encrypts a short string with the configured RSA public key and returns text that is safe to
 * place in a URL.
 */
package com.nordalix.qdt.ridecode.util;

import android.util.Base64;

import com.nordalix.qdt.ridecode.constant.Constant;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密工具
 */
public class SignUtils {

    /**
     * 用 Constant.PUBLIC_KEK（Base64 的 X.509 公钥）做 RSA 加密，结果 Base64 后 URL 编码，可直接放进页面参数；
     * 没有公钥或加密失败时返回 ""
     */
    public static String encryptRSA(String content) {
        try {
            // The key is decoded and parsed again on every call.
            byte[] keyBytes = Base64.decode(Constant.PUBLIC_KEK, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding limits input by key size, e.g. 117 bytes for a 1024-bit key; longer
            // content throws, and "" is returned.
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, then URL encoding escapes +, / and =.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
