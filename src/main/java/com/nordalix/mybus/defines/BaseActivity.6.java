package com.nordalix.mybus.defines;
import android.util.Log;
import android.view.View;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.beizi.fusion.InterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.huawei.hms.ads.AdParam;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.gromore.adapter.CustomerInterstitialAdapter;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that fetches interstitial ads from several networks. Each network has its own
 * queue of entries. An entry is settled once its read status leaves 0, and the winner is shown
 * only when every entry is settled.
 */
public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack, IDispatcher, IHistoryItemHandler, IListPopupDispatcher {

    public View  basead_partent;
    private String chaPingCityCode = "";
    private int popNewsItemId = -1;
    /**
     * Each list is consumed from its head by the matching execute...SerialBidding method.
     */
    private List<DialogAdEntity> chaPingCsjNewAdList = new ArrayList<>();//穿山甲新接口插屏列表
    private List<DialogAdEntity> chaPingTencentAdList = new ArrayList<>();//腾讯插屏列表
    private List<DialogAdEntity> chaPingTencentcpAdList = new ArrayList<>();//腾讯cp插屏列表
    private List<DialogAdEntity> chaPingBaiduAdList = new ArrayList<>();//百度插屏列表
    private List<DialogAdEntity> chaPingBaiducpAdList = new ArrayList<>();//百度cp插屏列表

    private List<DialogAdEntity> chaPingHuaweiAdList = new ArrayList<>();//华为插屏列表

    private List<DialogAdEntity> chaPingAdscopeAdList = new ArrayList<>();//Adscope插屏列表

    private List<DialogAdEntity> chaPingMygoAdList = new ArrayList<>();//Mygo插屏列表
    private List<DialogAdEntity> chaPingZhangYuAdList = new ArrayList<>();//章鱼插屏列表

    private List<DialogAdEntity> chaPingKsAdList = new ArrayList<>();//快手插屏列表
    private List<DialogAdEntity> chaPingPddAdList = new ArrayList<>();//拼多多插屏列表
    /**
     * Raised when an interstitial reports it is shown, lowered when it closes.
     */
    public boolean bChaPingAdDisplaying = false;

    public CustomerInterstitialAdapter customerInterstitialAdapter = null;

    final MyBaiduInterAdDownloadWindowListener myBaiduInterAdDownloadWindowListener = new MyBaiduInterAdDownloadWindowListener(this);
    private final BaseHandler baseHandler = new BaseHandler(this);

    /**
     * Takes the head of the list and starts a request for it on a new thread, but only if its read
     * status is still 0. The head is removed either way, so each call advances this network's
     * chain by exactly one entry. An empty list does nothing, which ends the chain.
     */
    public void executeCsjNewSerialBidding() {
        if (chaPingCsjNewAdList.size() > 0) {
            DialogAdEntity entity = chaPingCsjNewAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            // Removal sits outside the status check, so an entry that is already settled is
            // dropped without a request and cannot block the next call.
            chaPingCsjNewAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance as executeCsjNewSerialBidding, over chaPingKsAdList.
     */
    public void executeKsSerialBidding() {
        if (chaPingKsAdList.size() > 0) {
            DialogAdEntity entity = chaPingKsAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingKsAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingPddAdList.
     */
    public void executePddSerialBidding() {
        if (chaPingPddAdList.size() > 0) {
            DialogAdEntity entity = chaPingPddAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingPddAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingTencentAdList.
     */
    public void executeTencentSerialBidding() {
        if (chaPingTencentAdList.size() > 0) {
            DialogAdEntity entity = chaPingTencentAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingTencentAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingTencentcpAdList.
     */
    public void executeTencentcpSerialBidding() {
        if (chaPingTencentcpAdList.size() > 0) {
            DialogAdEntity entity = chaPingTencentcpAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingTencentcpAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingBaiduAdList.
     */
    public void executeBaiduSerialBidding() {
        if (chaPingBaiduAdList.size() > 0) {
            DialogAdEntity entity = chaPingBaiduAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingBaiduAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingBaiducpAdList.
     */
    public void executeBaiducpSerialBidding() {
        if (chaPingBaiducpAdList.size() > 0) {
            DialogAdEntity entity = chaPingBaiducpAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingBaiducpAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingHuaweiAdList.
     */
    public void executeHuaweiSerialBidding() {
        if (chaPingHuaweiAdList.size() > 0) {
            DialogAdEntity entity = chaPingHuaweiAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingHuaweiAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingAdscopeAdList.
     */
    public void executeAdscopeSerialBidding() {
        if (chaPingAdscopeAdList.size() > 0) {
            DialogAdEntity entity = chaPingAdscopeAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingAdscopeAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingZhangYuAdList.
     */
    public void executeZhangYuSerialBidding() {
        if (chaPingZhangYuAdList.size() > 0) {
            DialogAdEntity entity = chaPingZhangYuAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingZhangYuAdList.remove(entity);
        }
    }

    /**
     * Same one-step advance, over chaPingMygoAdList.
     */
    public void executeMygoSerialBidding() {
        if (chaPingMygoAdList.size() > 0) {
            DialogAdEntity entity = chaPingMygoAdList.get(0);
            if (null != entity && entity.getReadAdStatus() == 0) {
                GetChaPingAdJuHeThread thread = new GetChaPingAdJuHeThread(BaseActivity.this, entity);
                new Thread(thread).start();
            }
            chaPingMygoAdList.remove(entity);
        }
    }

    /**
     * The code id starts at the default and is swapped for another when checkApp() returns 3. A
     * non-empty third id on the entry always wins over both.
     */
    public void getNewCsjChaPingAdJuHe(DialogAdEntity adEntity) {
        String codeid = "946218805";
        switch (JRTTAsyncUstil.checkApp()) {
            case 3:
                codeid = "947250923";
                break;
            default:
                codeid = "946218805";
        }
        if (null != adEntity && null != adEntity.getThirdId() && !"".equals(adEntity.getThirdId())) {
            codeid = adEntity.getThirdId();
        }
        TTAdSdk.getAdManager().createAdNative(MyApplication.getInstance()).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(codeid)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setOrientation(1)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Callbacks can arrive after the activity is finishing or destroyed. Returning
                // here leaves the entry at status 0 and neither advances the chain nor shows
                // anything.
                if (null == BaseActivity.this || BaseActivity.this.isDestroyed() || BaseActivity.this.isFinishing()) {
                    return;
                }

                // Only the first outcome for an entry counts: 0 is unsettled, -1 failed, 1 filled.
                // A late or repeated callback is ignored so an entry is never settled twice.
                if (adEntity.getReadAdStatus() != 0) {
                    return;
                }
                adEntity.setReadAdStatus(-1);

                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);

                // If every entry is settled, display starts. Otherwise an entry with a fixed ECPM
                // of 0 or more hands over to the next entry in this network's list. An entry with
                // a negative ECPM does not advance the chain.
                if (checkAllAdIsReaded(adEntity)) {
                    beginDisplayChaPingJuheAd();
                } else if (null != adEntity && adEntity.getEcpm() >= 0) {
                    executeCsjNewSerialBidding();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                //视频素材加载完成
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, adEntity);
                        // The adapter is notified only if one has been set.
                        bChaPingAdDisplaying = true;
                        if (null != customerInterstitialAdapter) {
                            customerInterstitialAdapter.callInterstitialShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, adEntity);
                        MyApplication.DisplaySplashTime = 180;
                        Log.d("InitAd", "穿山甲插屏点击");
                    }

                    @Override
                    public void onAdClose() {
                        bChaPingAdDisplaying = false;
                        // The close is recorded with chaPingCityCode and popNewsItemId before the
                        // adapter hears of it.
                        PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
                        if (null != customerInterstitialAdapter) {
                            customerInterstitialAdapter.callInterstitialClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            //视频缓存完毕
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Readiness is marked here, after the video is cached, not in
                // onFullScreenVideoAdLoad, so an entry counts as filled only once its material is
                // cached.
                if (null == BaseActivity.this || BaseActivity.this.isDestroyed() || BaseActivity.this.isFinishing()) {
                    return;
                }

                if (adEntity.getReadAdStatus() != 0) {
                    return;
                }
                adEntity.setAdObject(ad);
                adEntity.setReadAdStatus(1);
                // A negative configured ECPM means the price is read from the ad. For example,
                // ecpm -1 stores getTTChaPingVideoAdECPM(ad), while ecpm 300 stores 300.
                if (adEntity.getEcpm() < 0) {
                    adEntity.setReadedECPM(getTTChaPingVideoAdECPM(ad));
                } else {
                    adEntity.setReadedECPM(adEntity.getEcpm());
                }
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
                // A fill never advances the chain; it only checks whether all entries are settled.
                if (checkAllAdIsReaded(adEntity)) {
                    BaseActivity.this.beginDisplayChaPingJuheAd();
                }
            }
        });
    }

    /**
     * The default ad id is used unless the entry has a non-empty third id. The entry is
     * dereferenced below, so it must not be null.
     */
    public void getGDTChaPingAdJuHe(DialogAdEntity dialogAdEntity) {
        String adId = "5071819614635637";

        if (dialogAdEntity != null && dialogAdEntity.getThirdId() != null && !"".equals(dialogAdEntity.getThirdId())) {
            adId = dialogAdEntity.getThirdId();
        }

        MyTencentUnifiedInterstitialADJuHeListener adListener = new MyTencentUnifiedInterstitialADJuHeListener(this, dialogAdEntity);
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(this, adId, adListener);
        // The ad object is stored before loadAD(), so the entry already holds it whatever the
        // listener later reports.
        dialogAdEntity.setAdObject(iad);
        //插屏广告的视频配置
        com.qq.e.ads.cfg.VideoOption technologyDataVO = new com.qq.e.ads.cfg.VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();

        // Autoplay starts muted.
        iad.setVideoOption(technologyDataVO);
        //加载广告
        iad.loadAD();
    }

    /**
     * Like getGDTChaPingAdJuHe, but the default id depends on checkApp(): 2 and 3 pick their own
     * ids, any other value uses the fallback.
     */
    public void getNewGDTChaPingAdJuHe(DialogAdEntity dialogAdEntity) {
        String adId = "8002266900541422";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                adId = "1072863940041623";
                break;
            case 3:
                adId = "2012961940145686";
                break;
            default:
                adId = "8002266900541422";
        }

        if (dialogAdEntity != null && dialogAdEntity.getThirdId() != null && !"".equals(dialogAdEntity.getThirdId())) {
            adId = dialogAdEntity.getThirdId();
        }


        MyTencentUnifiedInterstitialADJuHeListener adListener = new MyTencentUnifiedInterstitialADJuHeListener(this, dialogAdEntity);
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(this, adId, adListener);
        dialogAdEntity.setAdObject(iad);
        //插屏广告的视频配置
        com.qq.e.ads.cfg.VideoOption technologyDataVO = new com.qq.e.ads.cfg.VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();

        iad.setVideoOption(technologyDataVO);
        //加载广告
        iad.loadAD();
    }

    public void getBaiDuChaPingAdJuHe(DialogAdEntity adEntity) {
        String codeId = "6101855";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "6324463";
                break;
            case 3:
                codeId = "5992629";
                break;
            default:
                codeId = "6101855";
        }
        if (null != adEntity && null != adEntity.getThirdId() && !"".equals(adEntity.getThirdId())) {
            codeId = adEntity.getThirdId();
        }

        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(MyApplication.getInstance(), codeId);
        baiduNativeManager.loadFeedAd(LoginActivity.getBaiDuRequestParameters(false), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (null == BaseActivity.this || BaseActivity.this.isDestroyed() || BaseActivity.this.isFinishing()) {
                    return;
                }

                if (adEntity.getReadAdStatus() != 0) {
                    return;
                }

                // An empty list counts as no fill: status -1 and the unfilled statistic.
                if (list.size() > 0) {

                    // Status and ad object are set before the try, so an entry stays filled even
                    // if reading its ECPM throws. In that case only the price and the filled
                    // statistic are skipped.
                    adEntity.setAdObject(list.get(0));
                    adEntity.setReadAdStatus(1);
                    try {
                        // Worked values for the level: "120" stores 120, "-5" stores 0, and a null
                        // or blank level stores 0.
                        if (adEntity.getEcpm() < 0) {
                            String level = list.get(0).getECPMLevel();
                            int ecpmLev = 0;
                            if (level != null && !level.trim().equals(""))
                                ecpmLev = Integer.parseInt(level);
                            if (ecpmLev < 0) {
                                ecpmLev = 0;
                            }
                            adEntity.setReadedECPM(ecpmLev);
                            // A missing level is still priced at 0 but is also tagged with loss
                            // reason 201.
                            if (level == null || level.trim().equals("")) {
                                adEntity.setBiddingLossReason(201);
                            }
                        } else {
                            adEntity.setReadedECPM(adEntity.getEcpm());
                        }
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
                    adEntity.setReadAdStatus(-1);
                }
                // As with the other networks, a fill only checks for completion and never advances
                // the chain.
                if (checkAllAdIsReaded(adEntity)) {
                    BaseActivity.this.beginDisplayChaPingJuheAd();
                }
            }

            @Override
            public void onNativeFail(int code, String message, NativeResponse nativeResponse) {
                if (null == BaseActivity.this || BaseActivity.this.isDestroyed() || BaseActivity.this.isFinishing()) {
                    return;
                }
                // The unfilled statistic is sent before the status check, so it is reported even
                // for an entry that is already settled.
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
                if (adEntity.getReadAdStatus() != 0) {
                    return;
                }
                adEntity.setReadAdStatus(-1);
                if (checkAllAdIsReaded(adEntity)) {
                    beginDisplayChaPingJuheAd();
                } else if (null != adEntity && adEntity.getEcpm() >= 0) {
                    executeBaiduSerialBidding();
                }
                // The container is hidden after the chain step, on every failure that gets past
                // the status check.
                basead_partent.setVisibility(View.GONE);
            }

            @Override
            public void onNoAd(int code, String message, NativeResponse nativeResponse) {
                if (null == BaseActivity.this || BaseActivity.this.isDestroyed() || BaseActivity.this.isFinishing()) {
                    return;
                }
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
                if (adEntity.getReadAdStatus() != 0) {
                    return;
                }
                adEntity.setReadAdStatus(-1);
                if (checkAllAdIsReaded(adEntity)) {
                    beginDisplayChaPingJuheAd();
                } else if (null != adEntity && adEntity.getEcpm() >= 0) {
                    executeBaiduSerialBidding();
                }
                basead_partent.setVisibility(View.GONE);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page clears the flag and records the close, the same way
                // onAdClose does for the other network.
                bChaPingAdDisplaying = false;
                PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
            }
        });
    }

    /**
     * The default id is picked by checkApp() and overridden by a non-empty third id. The ad object
     * is stored on the entry before load() is called.
     */
    public void getNewBaiDuChaPingAdJuHe(DialogAdEntity dialogAdEntity) {
        String adId = "7653379";

        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                adId = "7811121";
                break;
            case 3:
                adId = "7811122";
                break;
            default:
                adId = "7653379";
        }

        if (dialogAdEntity != null && dialogAdEntity.getThirdId() != null && !"".equals(dialogAdEntity.getThirdId())) {
            adId = dialogAdEntity.getThirdId();
        }

        //1.创建listener
        MyBaiduExpressInterstitialJuHeListener adListener = new MyBaiduExpressInterstitialJuHeListener(this, dialogAdEntity);

        //2.创建ad
        ExpressInterstitialAd interAd = new ExpressInterstitialAd(MyApplication.getInstance(), adId);

        //3.设置listener
        interAd.setLoadListener(adListener);

        //4.设置下载监听
        interAd.setDownloadListener(myBaiduInterAdDownloadWindowListener);

        //5.设置下载弹窗
        interAd.setDialogFrame(true);

        dialogAdEntity.setAdObject(interAd);

        //6.调用load后开始请求广告
        interAd.load();
    }

    /**
     * There is no default id here. An entry without a third id fails at once, with no request, and
     * the chain moves on exactly as after a network failure.
     */
    public void getHuaweicpAdJuHe(DialogAdEntity dialogAdEntity) {
        String adId = "";

        if (dialogAdEntity != null && dialogAdEntity.getThirdId() != null && !"".equals(dialogAdEntity.getThirdId())) {
            adId = dialogAdEntity.getThirdId();
        }

        // The entry is dereferenced on this path, so it must not be null.
        if (adId.equals("")) {
            dialogAdEntity.setReadAdStatus(-1);

            if (checkAllAdIsReaded(dialogAdEntity)) {
                beginDisplayChaPingJuheAd();
            } else if (null != dialogAdEntity && dialogAdEntity.getEcpm() >= 0) {
                executeHuaweiSerialBidding();
            }
            return;
        }
        //1.创建listener
        MyHuaweiInterstitialJuHeListener adListener = new MyHuaweiInterstitialJuHeListener(this, dialogAdEntity);


        //2.创建ad
        com.huawei.hms.ads.InterstitialAd interAd = new com.huawei.hms.ads.InterstitialAd(this);
        interAd.setAdListener(adListener);
        interAd.setAdId(adId);

        // The ad object is stored before loadAd(), as with the other networks.
        dialogAdEntity.setAdObject(interAd);


        interAd.loadAd(new AdParam.Builder().build());
    }

    public void getZhangYucpAdJuHe(DialogAdEntity dialogAdEntity) {
        // The third id is used as is, with no default and no empty check.
        String adId = dialogAdEntity.getThirdId();

        MyZhangYuInterstitialJuHeListener adListener = new MyZhangYuInterstitialJuHeListener(this, dialogAdEntity);
        //1.创建ad
        com.octopus.ad.InterstitialAd interAd = new com.octopus.ad.InterstitialAd(this, adId, adListener);
        interAd.openAdInNativeBrowser(true);
        dialogAdEntity.setAdObject(interAd);
        //2.调用load后开始请求广告
        interAd.loadAd();
    }

    public void getAdscopecpAdJuHe(final DialogAdEntity adEntity) {
        // The whole request runs inside a Runnable posted to baseHandler. The ad is therefore
        // created on that handler's thread, after this method has returned.
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                String adId = "";

                if (null != adEntity && null != adEntity.getThirdId() && !"".equals(adEntity.getThirdId())) {
                    adId = adEntity.getThirdId();
                }
                // Same rule as getHuaweicpAdJuHe: without a third id the entry fails immediately
                // and the chain advances without a request.
                if (adId.equals("")) {
                    adEntity.setReadAdStatus(-1);

                    if (checkAllAdIsReaded(adEntity)) {
                        beginDisplayChaPingJuheAd();
                    } else if (null != adEntity && adEntity.getEcpm() >= 0) {
                        executeAdscopeSerialBidding();
                    }
                    return;
                }

                MyAdscopeInterstitialJuHeListener adListener = new MyAdscopeInterstitialJuHeListener(BaseActivity.this, adEntity);

                //创建ad
                InterstitialAd interAd = new InterstitialAd(BaseActivity.this, adId, adListener, 5000, 0);
                adEntity.setAdObject(interAd);
                //调用load后开始请求广告
                interAd.loadAd();
            }
        });
    }
}
