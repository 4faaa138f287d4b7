/*
 * Stand-in for com.qq.e.ads.hybrid.HybridADListener (Tencent GDT ad SDK, not served): the events of the SDK's
 * ad page. Here only onError comes.
 */
package com.qq.e.ads.hybrid;

import com.qq.e.comm.util.AdError;

public interface HybridADListener {

    void onError(AdError error);

    void onPageShow();

    void onLoadFinished();

    void onClose();
}
