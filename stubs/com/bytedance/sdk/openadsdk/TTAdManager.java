/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdManager (Pangle, ByteDance's ad SDK, vendor-hosted, not
 * served): makes the ad loader. Every load finds no ad and calls the listener's onError on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands out a loader whose each load ignores the slot and timeout and posts one failure to the
 * main thread, where Pangle's loader fetches ads.
 */
public class TTAdManager {

    /** The stand-in's one error: no ad to give */
    static final int NO_AD = 1;

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /**
     * Fixed text, not the SDK version Pangle reports.
     */
    public String getSDKVersion() {
        return "stand-in";
    }

    private static class NoAdNative implements TTAdNative {

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad"));
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadNativeAd(AdSlot adSlot, final NativeAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }
    }
}
