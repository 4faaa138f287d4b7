/*
 * Decrypts an encrypted reply with the same secret used for requests.
 */
package com.nordalix.qdt.ridecode.http.helper;

import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.util.DesCbcUtil;

/**
 * 返回结果辅助类：用 APP_SECRET 解密返回的 data
 */
public class ResponseResultHelper {

    public static String decryptResponseResult(String encryptResult) {
        // decryptDES takes the text first and the key second, the reverse of encode's order.
        return DesCbcUtil.decryptDES(encryptResult, Constant.APP_SECRET);
    }
}
