/*
 * Stand-in for com.huawei.hms.ads.splash.SplashView (Huawei's HMS ads SDK, Huawei repository only, not
 * served): the view a splash ad is shown in; an empty RelativeLayout here.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SplashView extends RelativeLayout {

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is shown in it, so it hears nothing */
    public void setAdDisplayListener(SplashAdDisplayListener listener) {
    }
}
