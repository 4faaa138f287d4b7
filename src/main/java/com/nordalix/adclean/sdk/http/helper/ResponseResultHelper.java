/*
 * Decrypts a response string with DesCbcUtil, using the same manifest KEY meta-data that
 * RequestParamGenerate encrypts requests with.
 */
package com.nordalix.adclean.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.util.DesCbcUtil;

/**
 * 返回结果辅助类
 */

public class ResponseResultHelper {

    /**
     * 对返回结果解密
     *
     * @param res 接口结果
     */
    public static String decryptResponseResult(String res) {
        // The result stays null if the package lookup fails, so callers get null; a null mContext
        // throws instead, since only NameNotFoundException is caught.
        String json = null;
        try {
            ApplicationInfo appInfo = ADCleanerSdk.mContext.getPackageManager()
                    .getApplicationInfo(ADCleanerSdk.mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String key = "";
            if (appInfo.metaData != null) {
                key = appInfo.metaData.getString("KEY");
            }
            // decryptDES takes the ciphertext first and the key second, the reverse of encode's
            // argument order.
            json = DesCbcUtil.decryptDES(res, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return json;
    }
}
