/*
 * Decrypts a response string using the KEY value from the host app's manifest meta-data. Returns
 * null when the package lookup fails.
 */
package com.nordalix.feedback.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.DesCbcUtil;

public class ResponseResultHelper {
    /**
     * 解密 响应用户数据
     *
     * @param responseResult 返回结果
     * @return 解密后的数据，失败时为 null
     */
    public static String decryptResponseResult(String responseResult) {
        String dataResult = null;
        try {
            ApplicationInfo applicationInfo =
                    FeedbackSdk.mContext.getPackageManager().getApplicationInfo(FeedbackSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
            String secretKey = "";
            if (null != applicationInfo.metaData) {
                secretKey = applicationInfo.metaData.getString("KEY");
            }
            // The cipher text comes first and the key second, the reverse of the encode call used
            // for requests.
            dataResult = DesCbcUtil.decryptDES(responseResult, secretKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dataResult;
    }
}
