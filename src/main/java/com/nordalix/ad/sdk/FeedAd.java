/*
 * Loads and shows a feed ad. loadAd asks AdPresenter for slot type 2, the presenter's result
 * listener stores the returned AdBean, and showAd builds an AdFeedView from that ad inside a
 * container the caller supplies. showAd needs a successful load first; without a stored ad or a
 * container, it reports Constant.ERROR_CODE instead. getEcpm reads the price of the stored ad.
 */
package com.nordalix.ad.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.bean.ad.AdSlot;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.impl.OnAdResultListener;
import com.nordalix.ad.sdk.view.AdFeedView;

/**
 * Describe:信息流广告
 */
public class FeedAd {
    private final Context mContext;
    private final AdListener mAdListener;
    private final AdPresenter mPresenter;
    private AdSlot mAdSlot;
    private AdBean mAdBean;

    public FeedAd(Context context, AdSlot adSlot, AdListener listener) {
        // A null context or slot only prints a stack trace, and construction continues. With a
        // null slot, loadAd later returns without doing anything.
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
        // Runs before the presenter calls the public listener's onAdLoaded, so showAd can be
        // called from inside that callback.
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
        // Writes the slot's location and ext into static fields of Constant, where the presenter
        // reads them. The last slot loaded by any ad object wins.
        Constant.LAT = mAdSlot.getLat();
        Constant.LNG = mAdSlot.getLng();
        Constant.EXT = mAdSlot.getExt();

        // Sizes that are not positive fall back to 1280 by 720; for example, a slot with width 0
        // and height 300 requests 1280x300.
        mAdWidth = mAdWidth > 0 ? mAdWidth : 1280;
        mAdHeight = mAdHeight > 0 ? mAdHeight : 720;
        mPresenter.getAdData(slotId, 2, mAdWidth, mAdHeight);
    }

    /**
     * 获取广告价格
     */
    public int getEcpm() {
        // Returns 0 until a load has succeeded.
        return mAdBean != null ? mAdBean.getPrice() : 0;
    }

    public void showAd(FrameLayout adContainer) {
        if (adContainer == null) {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
            return;
        }

        if (mAdBean == null) {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
            return;
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // Posted to the container's queue, so the measured width is read later and not during this
        // call. The height is the slot's own height, or 0 when the slot gives none; the 720
        // default is not applied here.
        adContainer.post(() -> {
            int adWidth = adContainer.getMeasuredWidth(); // 获取实际宽度
            int adHeight = 0;
            AdFeedView adFeedView = new AdFeedView(mContext, null);
            if (mAdSlot != null && mAdSlot.getHeight() > 0) {
                adHeight = mAdSlot.getHeight();
            }
            adFeedView.setData(mAdBean, adWidth, adHeight, mAdListener);
            adContainer.addView(adFeedView);
        });

    }
}
