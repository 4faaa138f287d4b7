/*
 * Stand-in for com.baidu.mobads.sdk.api.NativeResponse (Baidu's ad SDK, vendor-hosted, not served): one loaded
 * native ad. No ad loads here, so nothing implements it.
 */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public interface NativeResponse {

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }

    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getAppPackage();

    String getECPMLevel();

    void recordImpression(View view);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener);
}
