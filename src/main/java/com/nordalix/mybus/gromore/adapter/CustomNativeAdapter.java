/*
 * Supplies GroMore with locally built native ads for a custom network. load reads a maximum price
 * from the slot's params and fails the load when that price is 0. Otherwise it returns as many
 * bare ads as the slot asks for, each tagged with an adn extra and given a bid price. A static
 * counter records each successful load.
 */
package com.nordalix.mybus.gromore.adapter;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomNativeAdapter extends GMCustomNativeAdapter {
    private static final String TAG = "GROMORE" + CustomNativeAdapter.class.getSimpleName();

    /**
     * Incremented once per successful load batch, not once per ad, and shared across all adapter
     * instances because it is static.
     */
    public static int count = 0;

    /**
     * 自渲染广告的加载入口
     */
    @Override
    public void load(final Context context, GMAdSlotNative adSlotNative, GMCustomServiceConfig serviceConfig) {
        Log.d(TAG, "开始加载自定义信息流广告");

        try {
            List<GMCustomNativeAd> ads = new ArrayList<>();
            // Throws if "maxPrice" is absent or its text is not an integer; the catch below turns
            // either case into a load failure. Example: "100" gives each ad a bid of 120.0.
            int maxECPM = Integer.parseInt(adSlotNative.getParams().get("maxPrice").toString());

            // 最高价为 0 时视为无填充，否则按请求数量构造广告并以 1.2 倍价格参与竞价
            if(maxECPM == 0){
                callLoadFail(new GMCustomAdError(1,"自建聚合无填充"));
            }else{
                // With an ad count of 0 the list stays empty, yet callLoadSuccess is still called
                // and count still increases.
                for (int i = 0; i < adSlotNative.getAdCount(); i++) {
                    CustomNativeAd unifiedNativeAd = new CustomNativeAd();
                    Map<String, Object> mediaExtraInfo = new HashMap<>();
                    mediaExtraInfo.put("adn","zsgj");
                    unifiedNativeAd.setMediaExtraInfo(mediaExtraInfo);
                    unifiedNativeAd.setBiddingPrice(maxECPM * 1.2);

                    ads.add(unifiedNativeAd);
                }
                count++;
                callLoadSuccess(ads);
            }



        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, parsing included, is reported with the same error code 1.
            callLoadFail(new GMCustomAdError(1, "自建聚合价格出错"));
        }
    }
}
