/*
 * Stand-in for com.qq.e.ads.nativ.NativeADUnifiedListener (Tencent GDT ad SDK, not served): the answer of a
 * native ad load. Here only onNoAD comes.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
