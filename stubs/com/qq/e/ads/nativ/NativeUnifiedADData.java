/*
 * Stand-in for com.qq.e.ads.nativ.NativeUnifiedADData (Tencent GDT ad SDK, not served): one loaded native ad.
 * No ad loads here, so nothing implements it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    String getDesc();

    int getECPM();

    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}
