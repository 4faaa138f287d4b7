/*
 * Wraps one splash ad slot from request to display. The constructor builds an AdPresenter whose
 * result listener stores the loaded AdBean. loadAd asks the presenter for an ad sized from the
 * slot, and showAd puts an AdSplashView into the caller's FrameLayout. Call loadAd before showAd:
 * showAd with no stored ad reports onAdFailedToLoad with Constant.ERROR_CODE. loadAd also writes
 * the slot's lat, lng and ext into static Constant fields, which every instance shares.
 */
package com.nordalix.ad.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.bean.ad.AdSlot;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.impl.OnAdResultListener;
import com.nordalix.ad.sdk.view.AdSplashView;

/**
 * 开屏广告的对外提供接口
 * 展示的时候由外部传入父布局，内部先移除其子View，再添加广告View
 * 1、初始化 需要：广告位ID、图片显示的宽高
 * 2、加载广告，请求网络
 * 3、展示广告
 */
public class SplashAd {
  private final Context mContext;
  private final AdListener mAdListener;

  private final AdPresenter mPresenter;
  private AdSlot mAdSlot;
  private AdBean mAdBean;

  /**
   * @param context 上下文
   * @param adSlot 设置广告位
   * @param adListener 内部返回的接口
   */
  public SplashAd(Context context, AdSlot adSlot, AdListener adListener) {
    try {
      if (context == null) {
        throw new IllegalAccessException("context参数不能为null");
      }
      if (adSlot == null) {
        throw new IllegalAccessException("adSlot参数不能为null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    mContext = context;
    mAdListener = adListener;
    mAdSlot = adSlot;

    // Only a successful load changes mAdBean; a failed load leaves it as it was, so getEcpm and
    // showAd keep using the last ad that loaded.
    OnAdResultListener resultListener = new OnAdResultListener() {
      @Override
      public void onAdLoaded(AdBean adBean) {
        mAdBean = adBean;
      }

      @Override
      public void onAdLoadFailed() {

      }
    };
    mPresenter = new AdPresenter(mContext, mAdListener, resultListener);
  }

  /**
   * 1、加载接口：
   * 请求网络，返回的广告数据保存在内部
   */
  public void loadAd() {
    if (mAdSlot != null) {
      String slotId = mAdSlot.getSlotId();
      int imgWidth = mAdSlot.getWidth();
      int imgHeight = mAdSlot.getHeight();
      // These are static fields, so the most recent loadAd call from any SplashAd sets the values.
      Constant.LAT = mAdSlot.getLat();
      Constant.LNG = mAdSlot.getLng();
      Constant.EXT = mAdSlot.getExt();

      // Example on a 2400 px tall screen, where 2/3 is 1600 by integer division: height 0 becomes
      // 1920 and passes the floor, while height 1000 is raised to 1600.
      if (imgHeight <= 0) {
        imgHeight = 1920;
      }
      if (imgHeight < ScreenUtils.getScreenHeight() * 2 / 3) {
        imgHeight = ScreenUtils.getScreenHeight() * 2 / 3;
      }
      if (imgWidth <= 0) {
        imgWidth = 1080;
      }
      mPresenter.getAdData(slotId, 1, imgWidth, imgHeight);
    }
  }

  /**
   * 获取已加载广告的价格
   * @return 广告价格，未加载时为0
   */
  public int getEcpm() {
    // Returns 0 until the presenter has delivered an ad.
    return mAdBean != null ? mAdBean.getPrice() : 0;
  }

  /**
   * 将实际View和父布局分开，由内部添加广告View
   */
  public void showAd(FrameLayout parent) {
    // A null parent is reported through the same failure callback and error code as a missing ad.
    if (parent == null) {
      if (mAdListener != null) {
        mAdListener.onAdFailedToLoad(Constant.ERROR_CODE);
      }
      return;
    }
    if (mAdBean != null) {
      // Existing children are cleared so the ad view is the parent's only child.
      if (parent.getChildCount() > 0) {
        parent.removeAllViews();
      }
      AdSplashView adSplashView = new AdSplashView(mContext, null);

      // Uses the same two-thirds floor as loadAd, but an unset slot height falls back to the full
      // screen height here instead of 1920.
      int height = ScreenUtils.getScreenHeight();
      if (mAdSlot != null && mAdSlot.getHeight() > 0) {
        height = mAdSlot.getHeight();
      }
      if (height < ScreenUtils.getScreenHeight() * 2 / 3) {
        height = ScreenUtils.getScreenHeight() * 2 / 3;
      }
      adSplashView.setData(mAdBean, height, mAdListener);
      parent.addView(adSplashView);
    } else {
      if (mAdListener != null) {
        mAdListener.onAdFailedToLoad(Constant.ERROR_CODE);
      }
    }
  }
}
