/*
 * A demo screen with two buttons: one loads a feed ad into the fl_ad container, and the other
 * loads an interstitial ad. Each click builds a fresh listener and AdSlot, replaces the stored ad
 * object, and starts a load. When the load succeeds, the listener's onAdLoaded calls showAd
 * through the activity field and not through a local variable, so it uses whichever object the
 * latest click stored.
 */
package com.nordalix.ad.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.nordalix.ad.sdk.base.BaseActivity;
import com.nordalix.ad.sdk.bean.ad.AdSlot;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.common.sdk.util.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Assigned on each click and read back inside the listener callbacks through the captured
     * activity reference.
     */
    FeedAd feedAd;
    InterstitialAd interstitialAd;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ad_activity_main;
    }

    @Override
    protected String getTargetClassName() {
        return getClass().getName();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Captured so the anonymous listener classes, which have their own this, can reach the
        // activity's fields.
        MainActivity activity = this;
        findViewById(R.id.btn_home).setOnClickListener(view -> {
            FrameLayout adContainer = findViewById(R.id.fl_ad);

            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 广告加载成功，展示广告
                    activity.feedAd.showAd(adContainer);
                }

                @Override
                public void onAdShown() {
                    Log.d("AdDemo", "onAdShown: 广告展示");
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdTick(long millisUntilFinished) {

                }
            };
            try {
                JSONObject jsonObject = new JSONObject();
                // The ext string becomes Constant.EXT during loadAd and is sent in the request's
                // app section.
                jsonObject.put("cityCode", "059200");
                // Slot 30001 is sent with no size set here, so loadAd applies its defaults if the
                // built slot reports width and height as 0.
                AdSlot adSlot = new AdSlot.Builder()
                        .setSlotId("30001")// 广告位ID
                        .setExt(jsonObject.toString())
                        .setLat(0d)// lat
                        .setLng(0d)// lng
                        .build();
                // Replacing the field before loadAd ensures that the listener, once called, refers
                // to this new FeedAd.
                activity.feedAd = new FeedAd(activity, adSlot, listener);
                activity.feedAd.loadAd();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // 插屏广告
        findViewById(R.id.tv_scan).setOnClickListener(view -> {
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 广告加载成功，展示广告
                    activity.interstitialAd.showAd();
                }

                @Override
                public void onAdShown() {
                    Log.d("AdDemo", "onAdShown: 广告展示");
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdTick(long millisUntilFinished) {

                }
            };
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cityCode", "059200");
                // Slot 30002 is used for the interstitial; its ext and location are the same as
                // the feed slot's.
                AdSlot adSlot = new AdSlot.Builder()
                        .setSlotId("30002")// 广告位ID
                        .setExt(jsonObject.toString())
                        .setLat(0d)// lat
                        .setLng(0d)// lng
                        .build();
                // Assigned before loading so that the listener's showAd call reaches this
                // instance.
                activity.interstitialAd = new InterstitialAd(activity, adSlot, listener);
                activity.interstitialAd.loadAd();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    protected void initListeners() {
        // Passes true to StatusBarUtils.setStatusBar for this screen; no other listener setup
        // happens here.
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
