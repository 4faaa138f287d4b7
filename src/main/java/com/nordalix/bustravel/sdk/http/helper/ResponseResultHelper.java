/*
 * Decrypts a response string with DesCbcUtil.decryptDES, using the KEY entry from the app's
 * manifest meta-data.
 */
package com.nordalix.bustravel.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.util.DesCbcUtil;

public class ResponseResultHelper {
    public static String
    decryptResponseResult(String encryptResult) {
        ApplicationInfo appInfo = null;
        try {
            String $result = null;
            appInfo = BusTravelSdk.mContext.getPackageManager()
                    .getApplicationInfo(BusTravelSdk.mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String key = "";
            // When the manifest has no meta-data, key is not read and keeps its initial value.
            if (appInfo.metaData != null) {
                key = appInfo.metaData.getString("KEY");
            }
            $result = DesCbcUtil.decryptDES(encryptResult, key);
            return $result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails; exceptions thrown by decryption are not
        // caught here and pass to the caller.
        return null;
    }

}
