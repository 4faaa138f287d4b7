/*
 * Stand-in for com.qq.e.ads.nativ.NativeExpressADView (Tencent GDT ad SDK, not served): the view of a loaded
 * express ad. No ad loads here, so none is made.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    /** What the ad shows */
    public interface AdData {
        String getTitle();

        String getDesc();
    }

    private final AdData boundData;

    NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
    }
}
