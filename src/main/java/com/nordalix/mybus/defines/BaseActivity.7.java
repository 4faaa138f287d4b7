package com.nordalix.mybus.defines;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.nordalix.mybus.R;
import com.nordalix.mybus.gromore.TTNumberUtil;
import com.nordalix.mybus.gromore.adapter.CustomerInterstitialAdapter;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.Bid;
import com.nordalix.pddsdk.BidResponse;
import com.nordalix.pddsdk.PddSdk;
import com.nordalix.pddsdk.PddSdkCallback;
import com.nordalix.pddsdk.Seatbid;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack,
        IDispatcher, IHistoryItemHandler, IListPopupDispatcher {

    /**
     * The "GROMORE" prefix groups these log lines with the other gromore logs.
     */
    private static final String TAG = "GROMORE" + BaseActivity.class.getSimpleName();

    public View basead_partent;
    private RelativeLayout basead_adsrl;
    private ImageView img_bdimg;

    // 插屏广告列表
    private List<DialogAdEntity> chaPingAdList;

    // 插屏
    public boolean bChaPingAdDisplaying = false;
    // 要获取插屏的城市代码
    private String chaPingCityCode = "";
    private int popNewsItemId = -1;

    private final BaseHandler baseHandler = new BaseHandler(this);

    /**
     * 请求自有聚合插屏广告
     */
    public void getMygocpAdJuHe(DialogAdEntity adEntity) {
        // Posted to baseHandler, so the request is built and loaded on that handler's thread
        // rather than the caller's.
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    // Underscores are removed from the city code before it is sent, so "a_b"
                    // becomes "ab".
                    object.put("cityCode", CommonFunctions.CityCode.replace("_", ""));
                    com.nordalix.ad.sdk.bean.ad.AdSlot adSlot = new com.nordalix.ad.sdk.bean.ad.AdSlot.Builder()
                            .setSlotId(adEntity.getThirdId())
                            .setExt(object.toString())
                            .build();
                    com.nordalix.ad.sdk.InterstitialAd interstitialAd = new com.nordalix.ad.sdk.InterstitialAd(BaseActivity.this,
                            adSlot, new MygoInterstitialJuHeListener(BaseActivity.this, adEntity));
                    adEntity.setAdObject(interstitialAd);
                    interstitialAd.loadAd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拼多多插屏请求
     */
    public void getPddChaPingAdJuHe(final DialogAdEntity adEntity) {
        if (adEntity == null || adEntity.getThirdId() == null || "".equals(adEntity.getThirdId())) {
            if (adEntity == null) {
                return;
            } else {
                adEntity.setThirdId("7485000002");
            }
        }
        try {
            List<String> splitList = new ArrayList<>();
            // Copied into an ArrayList because the list from Arrays.asList cannot shrink, and
            // remove would throw. For "A,B,C", the app id is A and the slot ids are [B, C]; with
            // one value the slot list is empty.
            splitList.addAll(Arrays.asList(adEntity.getThirdId().split(",")));
            String appId = splitList.get(0);
            splitList.remove(0);
            PddSdk.requestPddAd(appId, splitList, new PddSdkCallback() {
                @Override
                public void loadFail(Throwable throwable) {
                    // Routed through noAd with no response, so a failed request is recorded as
                    // REQUEST_ERROR rather than REQUEST_UNFILLED.
                    noAd(null);
                }

                @Override
                public void noAd(@Nullable BidResponse bidResponse) {
                    // A status other than pending means the entry was already settled, possibly
                    // skipped by checkAllAdIsReaded. Late or repeated callbacks are ignored so
                    // they cannot count twice or trigger display again.
                    if (adEntity.getReadAdStatus() != 0) {
                        return;
                    }
                    adEntity.setReadAdStatus(-1);
                    if (bidResponse == null) {
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
                                ADStatistic.STATISTIC_TYPE.REQUEST_ERROR,
                                adEntity);
                    } else {
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
                                ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED,
                                adEntity);
                    }

                    // 检查是否都已经读取完
                    if (checkAllAdIsReaded(adEntity)) {
                        beginDisplayChaPingJuheAd();
                    } else if (adEntity != null && adEntity.getEcpm() >= 0) {
                        executePddSerialBidding();
                    }
                }

                @Override
                public void loadSuccess(BidResponse bidResponse) {
                    Bid bid = bidResponse.getSeatbid().get(0).getBid().get(0);
                    bid.setAdType(1);
                    if (adEntity.getReadAdStatus() != 0) {
                        return;
                    }
                    adEntity.setReadAdStatus(1);
                    // A negative configured eCPM means the bid price is used. Otherwise the
                    // configured value stands and the bid price is ignored.
                    if (adEntity.getEcpm() < 0) {
                        adEntity.setReadedECPM(bid.getPrice());
                    } else {
                        adEntity.setReadedECPM(adEntity.getEcpm());
                    }

                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
                            ADStatistic.STATISTIC_TYPE.REQUEST_FILLED,
                            adEntity);
                    adEntity.setAdObject(bid);

                    // 检查是否都已经读取完
                    if (checkAllAdIsReaded(adEntity)) {
                        beginDisplayChaPingJuheAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // An exception while requesting counts as a failed entry, and the round continues just
            // as for a no-fill.
            adEntity.setReadAdStatus(-1);
            // 检查是否都已经读取完
            if (checkAllAdIsReaded(adEntity)) {
                beginDisplayChaPingJuheAd();
            } else if (adEntity != null && adEntity.getEcpm() >= 0) {
                executePddSerialBidding();
            }
        }
    }

    /**
     * 快手插屏请求
     */
    public void getKsChaPingAdJuHe(final DialogAdEntity adEntity) {
        String thirdId = "7485000002";
        if (adEntity == null || adEntity.getThirdId() == null || "".equals(adEntity.getThirdId())) {
            if (adEntity == null) {
                return;
            } else {
                adEntity.setThirdId(thirdId);
            }
        } else {
            thirdId = adEntity.getThirdId();
        }
        try {
            // A thirdId that is not a number throws NumberFormatException, which the catch below
            // treats as a failed load.
            KsScene scene = new KsScene.Builder(Long.parseLong(thirdId)).build();
            KsLoadManager manager = KsAdSDK.getLoadManager();
            if (manager != null) {
                manager.loadInterstitialAd(scene, new KsInterstitialAdListener(this, adEntity));
            } else {
                Log.d("KuaiShou", "快手插屏ksLoadManager为null");
                adEntity.setReadAdStatus(-1);
                if (checkAllAdIsReaded(adEntity)) {
                    beginDisplayChaPingJuheAd();
                } else if (adEntity != null && adEntity.getEcpm() >= 0) {
                    executeKsSerialBidding();
                }
            }
        } catch (Exception e) {
            Log.d("KuaiShou", "快手插屏异常");
            e.printStackTrace();
            adEntity.setReadAdStatus(-1);
            if (checkAllAdIsReaded(adEntity)) {
                beginDisplayChaPingJuheAd();
            } else if (adEntity != null && adEntity.getEcpm() >= 0) {
                executeKsSerialBidding();
            }
        }
    }

    /**
     * 展示快手插屏
     */
    private void showKsInterstitialAd(final KsVideoPlayConfig config, final KsInterstitialAd ad, final DialogAdEntity adEntity) {
        if (isFinishing() || isDestroyed() || ad == null) {
            return;
        }
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (customerInterstitialAdapter != null) {
                    customerInterstitialAdapter.callInterstitialAdClick();
                }
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, adEntity);
                // The click flag is set 500 ms after the click rather than at once.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonFunctions.bHasClickedAd = true;
                    }
                }, 500);
                Log.d("KuaiShou", "快手插屏点击");
            }

            @Override
            public void onAdShow() {
                Log.d("KuaiShou", "快手插屏onAdShow");
                if (customerInterstitialAdapter != null) {
                    customerInterstitialAdapter.callInterstitialShow();
                }
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, adEntity);
            }

            @Override
            public void onAdClosed() {
                if (customerInterstitialAdapter != null) {
                    customerInterstitialAdapter.callInterstitialClosed();
                }
                bChaPingAdDisplaying = false;
            }

            @Override
            public void onPageDismiss() {
                if (customerInterstitialAdapter != null) {
                    customerInterstitialAdapter.callInterstitialAdClick();
                }
                bChaPingAdDisplaying = false;
            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onSkippedAd() {

            }
        });

        ad.showInterstitialAd(BaseActivity.this, config);
        // Set after the show call and cleared again when the ad closes or the page is dismissed.
        bChaPingAdDisplaying = true;
    }

    // 是否正在获取聚合插屏
    public boolean bIsGettingChaPingAdJuHe = false;
    public boolean bTryingDisplayChaPingJuhe = false;

    /**
     * Settles the round early: once this entry has loaded, or no entry is given, any still-pending
     * entry with a fixed eCPM (not -1) at or below the best loaded eCPM is marked -1, since it
     * cannot win. For example, with a best loaded eCPM of 50 and pending entries fixed at 30, 60
     * and -1, only the 30 entry is skipped and the round is still not complete. Gromore entries
     * are never skipped here.
     */
    public boolean checkAllAdIsReaded(DialogAdEntity adEntity) {
        boolean isAllAdDataReaded = onlyCheckAllAdIsReaded();
        if(!isAllAdDataReaded && (adEntity == null || adEntity.getReadAdStatus() == 1)) {
            int maxEcpm = 0;
            for (int i = 0; chaPingAdList != null && i < chaPingAdList.size(); i++) {
                DialogAdEntity adEntityTemp = chaPingAdList.get(i);
                if(adEntityTemp.getReadedECPM() > maxEcpm) {
                    maxEcpm = adEntityTemp.getReadedECPM();
                }
            }

            if(maxEcpm > 0) {
                for (int i = 0; chaPingAdList != null && i < chaPingAdList.size(); i++) {
                    DialogAdEntity adEntityTemp = chaPingAdList.get(i);
                    if ((adEntityTemp.getReadAdStatus() == 0) && adEntityTemp.getEcpm() != -1 &&
                            adEntityTemp.getEcpm() <= maxEcpm && !adEntityTemp.getThirdName().equals("gromore")) {
                        adEntityTemp.setReadAdStatus(-1);
                    }
                }
            }
            isAllAdDataReaded = onlyCheckAllAdIsReaded();
        }
        return isAllAdDataReaded;
    }


    /**
     * Read status 0 means pending, 1 loaded and -1 failed or skipped. Gromore entries never hold
     * the round open, and a null or empty list counts as complete.
     */
    public boolean onlyCheckAllAdIsReaded() {
        for (int i = 0; chaPingAdList != null && i < chaPingAdList.size(); i++) {
            DialogAdEntity adEntity = chaPingAdList.get(i);
            if (adEntity != null && (adEntity.getReadAdStatus() == 0) && !adEntity.getThirdName().equals("gromore")) {
                return false;
            }
        }
        return true;
    }

    public DialogAdEntity maxECMPChaPingAd = null;
    DialogAdEntity GMChaPingAd = null;
    public CustomerInterstitialAdapter customerInterstitialAdapter = null;

    /**
     * GMChaPingAd must be set before this is called. beginDisplayChaPingJuheAd sets it right
     * before the call.
     */
    public void requestGMInterstitialAd() {
        final GMInterstitialFullAd gmAd = new GMInterstitialFullAd(BaseActivity.this,
                GMChaPingAd.getThirdId());
        gmAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                Log.d(TAG, "插屏展示了");
                // 保存弹屏新闻
                if (!"zsgj".equalsIgnoreCase(gmAd.getShowEcpm().getAdnName())) {
                    PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
                    // 统计
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, maxECMPChaPingAd);
                }
            }

            @Override
            public void onInterstitialFullShowFail(@NonNull AdError adError) {
                Log.d(TAG, "插屏展示失败了");
                // 保存弹屏新闻
                if (!"zsgj".equalsIgnoreCase(gmAd.getShowEcpm().getAdnName())) {
                    PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
                    // 统计
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, maxECMPChaPingAd);
                }
            }

            @Override
            public void onInterstitialFullClick() {
                Log.d(TAG, "插屏点击了");
                if (!"zsgj".equalsIgnoreCase(gmAd.getShowEcpm().getAdnName())) {
                    // 统计
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, maxECMPChaPingAd);
                }
            }

            @Override
            public void onInterstitialFullClosed() {
                // 保存弹屏新闻
                if (!"zsgj".equalsIgnoreCase(gmAd.getShowEcpm().getAdnName())) {
                    PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
                }
                Log.d(TAG, "插屏关闭了");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "插屏视屏播放玩了");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "插屏视屏失败了");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "插屏跳过了");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "插屏浮层打开了");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "插屏离开应用了");
            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                Log.d(TAG, "插屏激励回调了");
            }
        });
        // The ad is muted (volume 0), with orientation 1 and a 600 by 600 image size.
        gmAd.loadAd(new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0)
                .setOrientation(1)
                .setBidNotify(true)
                .build(), new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                Log.d(TAG, "插屏加载失败了" + adError.code + " " + adError.message +
                        " " + adError.thirdSdkErrorCode + "  "
                        + adError.thirdSdkErrorMessage);
                if (!"zsgj".equalsIgnoreCase(gmAd.getShowEcpm().getAdnName())) {
                    // 统计
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, maxECMPChaPingAd);
                }
                // A gromore load failure falls back to the ordinary winner and still reports the
                // bidding result.
                showInterstitialAd();
                sendBiddingResult();
            }

            @Override
            public void onInterstitialFullAdLoad() {

            }

            @Override
            public void onInterstitialFullCached() {
                Log.d(TAG, "插屏缓存成功了");
                // Shown only while this activity is on top, the app is in the foreground and the
                // city has not changed since the request. Otherwise the loaded ad is dropped and
                // the getting flag is cleared.
                if (gmAd != null && gmAd.isReady()) {
                    if (!Utils_2.isActivityOnTop(BaseActivity.this) ||
                            !CommonFunctions.isAppOnForeground(BaseActivity.this) ||
                            !CommonFunctions.CityCode.equals(chaPingCityCode)) {
                        bIsGettingChaPingAdJuHe = false;
                        return;
                    }
                    gmAd.showAd(BaseActivity.this);
                    GMAdEcpmInfo showEcpm = gmAd.getShowEcpm();
                    if (showEcpm != null) {
                        String log = "展示的广告价格：" + showEcpm.getAdNetworkRitId()
                                + "  " + showEcpm.getAdnName() + "  " + showEcpm.getPreEcpm();
                        // 统计
                        if (!"zsgj".equalsIgnoreCase(showEcpm.getAdnName())) {
                            // The gromore entry becomes the winner, with its read eCPM taken from
                            // the price the ad reports.
                            maxECMPChaPingAd = GMChaPingAd;
                            maxECMPChaPingAd.setReadedECPM((int) TTNumberUtil.getValue(showEcpm.getPreEcpm()));
                            bIsGettingChaPingAdJuHe = false;
                            // 统计
                            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, maxECMPChaPingAd);
                        }
                        sendBiddingResult();
                        Logger.e(TAG, log);
                    }
                }
            }
        });
    }

    /**
     * Runs at most once per round. The flag is cleared here only when nothing wins, so a winner
     * keeps later callbacks from starting a second display.
     */
    public void beginDisplayChaPingJuheAd() {
        if (bTryingDisplayChaPingJuhe) {
            return;
        }
        if (isDestroyed() || CommonFunctions.CityCode == null) {
            return;
        }

        bTryingDisplayChaPingJuhe = true;
        basead_partent.setBackgroundColor(BaseActivity.this.getResources()
                .getColor(R.color.transparent));
        img_bdimg.setImageResource(R.drawable.touming);
        basead_adsrl.setVisibility(View.GONE);

        // Cleared first so a winner or adapter from an earlier round cannot be shown again.
        maxECMPChaPingAd = null;
        GMChaPingAd = null;
        customerInterstitialAdapter = null;
        // 找出单价最高的
        for (int i = 0; i < chaPingAdList.size(); i++) {
            DialogAdEntity adEntity = chaPingAdList.get(i);
            if (adEntity != null && (adEntity.getReadAdStatus() == 1)) {
                // 第一个高于最低价的先选中
                if (maxECMPChaPingAd == null
                        && adEntity.getReadedECPM() > SoftwareVersionControl.chaping_min_ecpm) {
                    maxECMPChaPingAd = adEntity;
                } else if (maxECMPChaPingAd != null && maxECMPChaPingAd.getReadedECPM() < adEntity.getReadedECPM()) {
                    maxECMPChaPingAd = adEntity;
                }
            }

            // 优先显示gromore插屏
            if (GMChaPingAd == null && "gromore".equalsIgnoreCase(adEntity.getThirdName())) {
                GMChaPingAd = adEntity;
            }
        }
        // 如果存在gromore的，优先展示gromore，不管其它的，没有gromore的，再展示其它
        if (GMChaPingAd != null) {
            requestGMInterstitialAd();
            return;
        }
        if (maxECMPChaPingAd == null) {
            bTryingDisplayChaPingJuhe = false;
        }

        //先排序chaPingAdList
        if (chaPingAdList.size() > 1) {
            paiXuECPM(chaPingAdList);
        }

        showInterstitialAd();
        sendBiddingResult();
    }

    /**
     * Sorts in place by read eCPM, highest first, so [10, 30, 20] becomes [30, 20, 10].
     * Collections.sort is stable, so ties keep their order.
     */
    public static void paiXuECPM(List<DialogAdEntity> chaPingAdList) {
        Collections.sort(chaPingAdList,
                (o1, o2) -> {
                    // 按ECPM从高到低排序
                    if (o1.getReadedECPM() < o2.getReadedECPM()) {
                        return 1;
                    } else if (o1.getReadedECPM() == o2.getReadedECPM()) {
                        return 0;
                    }
                    return -1;
                });
    }
}
