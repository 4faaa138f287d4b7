/*
 * Callbacks for one ad's lifecycle: loaded, failed with an int code, shown, clicked, closed, and
 * countdown ticks carrying a long.
 */
package com.nordalix.ad.sdk.impl;

public interface AdListener {
    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告展示
     */
    void onAdShown();

    /**
     * 点击广告
     */
    void onAdClicked();

    /**
     * 当广告加载成功时调用。
     */
    void onAdLoaded();

    /**
     * 当广告加载失败时调用。
     */
    void onAdFailedToLoad(int i);

    /**
     * 广告倒计时回调。
     */
    void onAdTick(long i);
}
