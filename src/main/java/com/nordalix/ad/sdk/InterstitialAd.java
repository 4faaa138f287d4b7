/*
 * Follows the same load path as the feed ad, but with slot type 4 and a default size of 1080 by
 * 1920. Showing hands the stored AdBean and the slot height to AdInterstitialActivity instead of
 * building a view. The ad listener is posted as a sticky EventBus event, so a subscriber that
 * registers after the activity starts still receives it.
 */
package com.nordalix.ad.sdk;

import android.content.Context;

import com.nordalix.ad.sdk.bean.AdListenerEvent;
import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.bean.ad.AdSlot;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.impl.OnAdResultListener;
import com.nordalix.ad.sdk.view.AdInterstitialActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:插屏广告
 */
public class InterstitialAd {
    private final Context mContext;
    private final AdListener mAdListener;
    private final AdPresenter mPresenter;
    private AdSlot mAdSlot;
    private AdBean mAdBean;

    public InterstitialAd(Context context, AdSlot adSlot, AdListener listener) {
        // A null context or slot only prints a stack trace, and construction continues. With a
        // null slot, loadAd returns early and showAd passes a height of 0.
        if (context == null) {
            try {
                throw new IllegalAccessException("context参数不能为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (adSlot == null) {
            try {
                throw new IllegalAccessException("adSlot参数不能为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.mContext = context;
        this.mAdListener = listener;
        this.mAdSlot = adSlot;
        // Stores the ad before the presenter calls the public listener's onAdLoaded, so showAd can
        // be called from that callback.
        OnAdResultListener resultListener = new OnAdResultListener() {
            @Override
            public void onAdLoaded(AdBean adBean) {
                mAdBean = adBean;
            }

            @Override
            public void onAdLoadFailed() {

            }
        };
        mPresenter = new AdPresenter(context, listener, resultListener);
    }

    public void loadAd() {
        if (mAdSlot == null) {
            return;
        }
        String slotId = mAdSlot.getSlotId();
        int mAdWidth = mAdSlot.getWidth();
        int mAdHeight = mAdSlot.getHeight();
        // These shared static fields are read by the presenter while it builds the request.
        Constant.LAT = mAdSlot.getLat();
        Constant.LNG = mAdSlot.getLng();
        Constant.EXT = mAdSlot.getExt();

        // For example, a slot with width 0 and height 0 requests 1080x1920.
        mAdWidth = mAdWidth > 0 ? mAdWidth : 1080;
        mAdHeight = mAdHeight > 0 ? mAdHeight : 1920;
        mPresenter.getAdData(slotId, 4, mAdWidth, mAdHeight);
    }

    /**
     * 获取广告价格
     */
    public int getEcpm() {
        return mAdBean != null ? mAdBean.getPrice() : 0;
    }

    public void showAd() {
        if (mAdBean == null) {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
            return;
        }

        // Passes the slot's raw height and not the requested default, so an unset height reaches
        // the activity as 0.
        int mAdHeight = 0;
        if (mAdSlot != null) {
            mAdHeight = mAdSlot.getHeight();
        }
        // Posted just before the activity starts, so the event is already waiting when the
        // activity subscribes.
        EventBus.getDefault().postSticky(new AdListenerEvent()
                .setAdListener(mAdListener));
        AdInterstitialActivity.start(mContext, mAdBean, mAdHeight);
    }
}
