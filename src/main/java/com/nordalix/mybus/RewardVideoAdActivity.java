/*
 * Loads a rewarded video ad for the code id passed in the intent, shows it once its video is
 * cached, and finishes when loading fails, the video errors or the ad is closed. onCreate gets the
 * ad native object from the SDK manager and calls loadAd once. The load listener stores the ad in
 * mttRewardVideoAd and attaches interaction and download listeners. The cache callback then shows
 * the stored ad and clears the field, so each load shows at most once.
 */
package com.nordalix.mybus;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.httppool.HttpProcessor;

public class RewardVideoAdActivity extends BaseActivity {

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set by the first active-download callback and reset on idle; only the download listener
     * reads it.
     */
    private boolean mHasShowDownloadActive = false;
    private String codeid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardvideoad);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        // The returned version string is discarded.
        TTAdSdk.getAdManager().getSDKVersion();


        codeid = getIntent().getStringExtra ("codeid");
        // A missing extra is turned into an empty id, so loadAd never gets null.
        if (codeid == null || "".equals (codeid)) {
            codeid = "";
        }

        loadAd (codeid,1);
    }

    /**
     * The AdSlot carries the code id, deep-link support, an accepted image size of 1080 by 1920,
     * the user id from HttpProcessor.userPhone and the wanted orientation; onCreate always passes
     * 1.
     */
    private void loadAd(String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(HttpProcessor.userPhone)//用户id
                .setMediaExtra("")
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                // A load error closes the activity and returns control to the caller.
                finish();

            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {

                //在获取到广告后展示
                //该方法直接展示广告
                if (mttRewardVideoAd != null) {
                    // The ad is stored by onRewardVideoAdLoad before caching completes; the null
                    // check covers a cache callback with no stored ad, and clearing the field
                    // after showing stops a second show if the callback fires again.
                    mttRewardVideoAd.showRewardVideoAd(RewardVideoAdActivity.this);
                    mttRewardVideoAd = null;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //保存广告，待缓存完成后展示
                mttRewardVideoAd = ad;
                // Closing the ad and a video error both finish the activity; the other interaction
                // callbacks do nothing.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        finish();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                        finish();
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first active-download callback after an idle state changes the
                        // flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }

            // This overload with the ad parameter does nothing; display depends on the no-argument
            // onRewardVideoCached above.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });

    }



}
