/*
 * Decrypts a server response with the KEY value from the application's manifest meta-data, passing
 * an empty key when there is no meta-data bundle.
 */
package com.nordalix.buscode.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.util.DesCbcUtil;

public class ResponseResultHelper {

    /**
     * 解密服务器返回值
     */
    public static String decryptResponseResult(String responseResult){
        // Stays null when the package lookup fails, so the caller then gets null instead of text.
        String decrypt=null;
        try {
            ApplicationInfo applicationInfo = BusCodeSdk.mContext.getPackageManager()
                    .getApplicationInfo(BusCodeSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
            decrypt = DesCbcUtil.decryptDES(responseResult, applicationInfo.metaData!=null?applicationInfo.metaData.getString("KEY"):"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return decrypt;
    }
}
