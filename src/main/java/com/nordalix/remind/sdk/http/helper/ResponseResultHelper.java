/*
 * Decrypts a response string with DesCbcUtil, using the same manifest KEY meta-data that requests
 * are encrypted with.
 */
package com.nordalix.remind.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.DesCbcUtil;

public class ResponseResultHelper {

    public static String decryptResponseResult(String encode) {
        String decryptDES = null;
        try {
            ApplicationInfo info = RemindSdk.mContext.getPackageManager().getApplicationInfo(RemindSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
            String key = "";
            if (null != info.metaData) {
                key = info.metaData.getString("KEY");
            }
            decryptDES = DesCbcUtil.decryptDES(encode, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return decryptDES;
    }

}
