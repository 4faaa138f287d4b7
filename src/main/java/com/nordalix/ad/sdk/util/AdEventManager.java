/*
 * Opens an ad landing page in an outside app by firing a view intent for the URL.
 */
package com.nordalix.ad.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 广告点击后的跳转
 */
public class AdEventManager {

    /**
     * 用外部浏览器打开落地页；没有可用浏览器时忽略
     */
    public static void enterUrlOutside(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context may not be an Activity. Starting an activity from a
            // non-activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
