package com.nordalix.mybus.defines;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.beizi.fusion.InterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.DialogAdListEntity;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.Bid;
import com.nordalix.pddsdk.PddInterstitialView;
import com.nordalix.pddsdk.PddSdk;
import com.nordalix.pddsdk.PddSdkViewCallback;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack, IDispatcher,
        IHistoryItemHandler, IListPopupDispatcher {

    private final static String TAG = "GROMORE" + BaseActivity.class.getSimpleName();
    /**
     * This is the city the current interstitial round belongs to. Results are discarded when
     * CommonFunctions.CityCode no longer equals it.
     */
    private String chaPingCityCode = "";
    private int popNewsItemId = -1;
    private List<DialogAdEntity> chaPingAdList;

    /**
     * True while an interstitial round is in progress. bChaPingAdDisplaying is set on exposure or
     * show and cleared on click or close.
     */
    public boolean bIsGettingChaPingAdJuHe = false;
    public boolean bChaPingAdDisplaying = false;
    private ImageView img_bdimg, img_adclose;
    private View view_adclose;
    private RelativeLayout basead_adsrl;
    public View basead_partent;

    /**
     * Receives Baidu bidding results and ignores them; it exists only to satisfy the
     * biddingSuccess and biddingFail calls.
     */
    public static class MyBiddingListener implements BiddingListener {

        @Override
        public void onBiddingResult(boolean isSuccess, String code, HashMap<String, Object> exData) {
        }
    }

    /**
     * Sends loss notices to every loaded interstitial candidate except the winner. Only entries
     * with a negative ecpm (bidding entries) get a notice; tiered entries with a fixed ecpm >= 0
     * are skipped.
     */
    public void sendBiddingResult() {

        boolean bActivityOnTop = Utils_2.isActivityOnTop(this);
        boolean bAppOnForeground = CommonFunctions.isAppOnForeground(this);
        boolean bSameCity = CommonFunctions.CityCode.equals(chaPingCityCode);

        // The round is dropped if the page is no longer on top, the app is in the background, or
        // the city changed since the request. The in-progress flag is cleared so a later round can
        // start.
        if (!bActivityOnTop || !bAppOnForeground || !bSameCity) {

            bIsGettingChaPingAdJuHe = false;
            return;
        }

        int maxECMPChaPingAdECPM = 0;
        // The winner's price is used only when it is positive; otherwise 0 is reported.
        if (null != maxECMPChaPingAd && maxECMPChaPingAd.getReadedECPM() > 0) {
            maxECMPChaPingAdECPM = maxECMPChaPingAd.getReadedECPM();
        }

        for (int i = 0; i < chaPingAdList.size(); i++) {

            DialogAdEntity entity = chaPingAdList.get(i);

            if (null == entity) continue;
            // The winner never gets a loss notice. With no winner at all, no entry is notified.
            if (entity == maxECMPChaPingAd || null == maxECMPChaPingAd)
                continue;
            if (null == entity.getAdObject())
                continue;
            if (entity.getEcpm() >= 0)
                continue;

            if (entity.getThirdName().equals("tencent") ||
                    entity.getThirdName().equals("tencentcp")) {

                UnifiedInterstitialAD ad = (UnifiedInterstitialAD)entity.getAdObject();

                String winAdn = "";

                if (null != maxECMPChaPingAd) {

                    int biddingPrice = maxECMPChaPingAdECPM;
                    ad.sendLossNotification(biddingPrice, entity.getBiddingLossReason(), winAdn);
                }
                else {

                    ad.sendLossNotification(maxECMPChaPingAdECPM, entity.getBiddingLossReason(), winAdn);
                }
            }
            else if (entity.getThirdName().equals("chuanshanjiacp")) {

                TTFullScreenVideoAd ad = (TTFullScreenVideoAd)entity.getAdObject();
                // The loss is reported with no price, reason or winner.
                ad.loss(null, null, null);
                Log.d("InitAd", "上报了穿山甲新插屏竞价失败: " + entity.getThirdId());
            }
            else if (entity.getThirdName().equals("baidusdk")) {

                if (null != maxECMPChaPingAd) {
                    try {
                        NativeResponse resp = (NativeResponse) entity.getAdObject();
                        LinkedHashMap<String, Object> localLinkedHashMap = new LinkedHashMap<>();
                        int tAdn = LoginActivity.getThirdPartyFlag(maxECMPChaPingAd.getThirdName());

                        localLinkedHashMap.put("adn", tAdn);
                        int tEcpm = maxECMPChaPingAd.getReadedECPM();
                        // Report the winning price raised by 30% unless the winner's flag is 9
                        if (tAdn != 9) {
                            tEcpm = (int)(tEcpm + tEcpm * 0.3);
                        }
                        localLinkedHashMap.put("ecpm", tEcpm);
                        localLinkedHashMap.put("ad_time", System.currentTimeMillis() / 1000);
                        localLinkedHashMap.put("reason", LoginActivity.getBaiDuBiddingFailReason(entity.getBiddingLossReason()));
                        resp.biddingFail(localLinkedHashMap, new MyBiddingListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (entity.getThirdName().equals("baidusdkcp")) {

                if (null != maxECMPChaPingAd) {
                    try {
                        ExpressInterstitialAd resp = (ExpressInterstitialAd) entity.getAdObject();
                        LinkedHashMap<String, Object> localLinkedHashMap = new LinkedHashMap<>();
                        int tAdn = LoginActivity.getThirdPartyFlag(maxECMPChaPingAd.getThirdName());

                        localLinkedHashMap.put("adn", tAdn);
                        int tEcpm = maxECMPChaPingAd.getReadedECPM();
                        // Report the winning price raised by 30% unless the winner's flag is 9
                        if (tAdn != 9) {
                            tEcpm = (int)(tEcpm + tEcpm * 0.3);
                        }
                        localLinkedHashMap.put("ecpm", tEcpm);
                        localLinkedHashMap.put("ad_time", System.currentTimeMillis() / 1000);
                        localLinkedHashMap.put("reason", LoginActivity.getBaiDuBiddingFailReason(entity.getBiddingLossReason()));
                        resp.biddingFail(localLinkedHashMap, new MyBiddingListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (entity.getThirdName().equals("kuaishoucp")) {

                if (null == maxECMPChaPingAd)
                    continue;

                KsInterstitialAd interstitialAd = (KsInterstitialAd) entity.getAdObject();
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = maxECMPChaPingAd.getReadedECPM();

                // The exposure-failed code 2 and the winner's ecpm are passed as given.
                interstitialAd.reportAdExposureFailed(2, reason);
            }
            else if (entity.getThirdName().equals("zhangyucp")) {

                if (null == maxECMPChaPingAd)
                    continue;

                com.octopus.ad.InterstitialAd interstitialAd = (com.octopus.ad.InterstitialAd) entity.getAdObject();

                int emcp = maxECMPChaPingAd.getReadedECPM();
                // Example: 1000 becomes 1300 unless the winner's third name itself starts with
                // "zhangyu", in which case 1000 is sent unchanged.
                if (!maxECMPChaPingAd.getThirdName().startsWith("zhangyu"))
                    emcp = (int) (emcp + emcp * 0.3);

                interstitialAd.sendLossNotice(emcp, "1002", "OTHER");
            }
        }
    }

    /**
     * Runs on the main thread through EventBus. Only the message "interstitialBiddingAndShow",
     * matched ignoring case, triggers a show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void biddingEven(MessageEvent messageEven) {

        String message = messageEven.getMessage();
        if ("interstitialBiddingAndShow".equalsIgnoreCase(message)) {

            showInterstitialAd();
        }
    }

    /**
     * Shows the winning interstitial and sends its win notice. Every exit path clears
     * bIsGettingChaPingAdJuHe, either at once or after a delay.
     */
    public void showInterstitialAd() {

        if(isDestroyed() ||
                !Utils_2.isActivityOnTop(this) ||
                !CommonFunctions.isAppOnForeground(this) ||
                !CommonFunctions.CityCode.equals(chaPingCityCode)) {

            bIsGettingChaPingAdJuHe = false;
            return;
        }

        if (null != maxECMPChaPingAd &&
                null != maxECMPChaPingAd.getAdObject()) {

            String winText = "竞价";
            // A non-negative ecpm marks a tiered ("分层") win and a negative one a bidding ("竞价")
            // win. Only the log text depends on this here.
            if (maxECMPChaPingAd.getEcpm() >= 0) {
                winText = "分层";
            }
            Log.d("InitAd", "最高" + winText + "成功: " + maxECMPChaPingAd.getThirdName() + " ID: " + maxECMPChaPingAd.getThirdId() + winText + "价格:" + maxECMPChaPingAd.getReadedECPM());
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_WIN, maxECMPChaPingAd);
            // The pop news id is saved as soon as a winner exists, before any network-specific
            // show. It stays saved even if the show below fails or throws.
            PopDialogHandler.savePopNewsId(this,chaPingCityCode, popNewsItemId, 0);

            if (maxECMPChaPingAd.getThirdName().equals("tencent") ||
                    maxECMPChaPingAd.getThirdName().equals("tencentcp")) {
                try {

                    UnifiedInterstitialAD iad = (UnifiedInterstitialAD)maxECMPChaPingAd.getAdObject();
                    // The ad is shown and notified only while the SDK still reports it as valid.
                    if (null != iad && iad.isValid()) {

                        iad.sendWinNotification(maxECMPChaPingAd.getReadedECPM());
                        iad.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (maxECMPChaPingAd.getThirdName().equals("chuanshanjiacp")) {

                try {
                    TTFullScreenVideoAd ad = (TTFullScreenVideoAd)maxECMPChaPingAd.getAdObject();
                    if (null != ad){

                        // The integer price is turned into the double the SDK's win call takes,
                        // e.g. 850 becomes 850.0.
                        ad.win(Double.parseDouble("" + maxECMPChaPingAd.getReadedECPM()));
                        ad.showFullScreenVideoAd(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (maxECMPChaPingAd.getThirdName().equals("baidusdk")) {

                try {
                    // The overlay appears at once with a transparent close image. The real close
                    // image, the dim background and the ad container appear only after the image
                    // has loaded.
                    view_adclose.setVisibility(View.VISIBLE);
                    img_adclose.setImageResource(R.drawable.touming);
                    basead_partent.setVisibility(View.VISIBLE);
                    final NativeResponse o = (NativeResponse) maxECMPChaPingAd.getAdObject();

                    RequestOptions mRequestoption = new RequestOptions().override(1200, 800).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(this).load(o.getImageUrl()).apply(mRequestoption).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            basead_adsrl.setVisibility(View.VISIBLE);
                            basead_partent.setBackgroundColor(getResources().getColor(R.color.dialogbg));
                            img_adclose.setImageResource(R.drawable.pop_close);

                            // The impression is recorded and clicks are registered only once the
                            // image is ready, so nothing is counted for an image that never loads.
                            o.recordImpression(img_bdimg);

                            List<View> clickViews = new ArrayList<>();
                            List<View> creativeViews = new ArrayList<>();
                            clickViews.add(img_bdimg);
                            o.registerViewForInteraction(img_bdimg, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onAdClick() {

                                    bChaPingAdDisplaying = false;
                                    basead_partent.setVisibility(View.GONE);

                                    try{

                                        // The class is matched by its full name string, so only
                                        // that class restores NewHomePageActivity's bottom view.
                                        if (BaseActivity.this.getClass().getName().equals("com.nordalix.mybus.HomePageActivity")) {

                                            View new_homepage_view_bottom = NewHomePageActivity.activity.findViewById(R.id.new_homepage_view_bottom);
                                            new_homepage_view_bottom.setVisibility(View.VISIBLE);
                                        }
                                    }catch(Exception e) {

                                        e.printStackTrace();
                                    }
                                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, maxECMPChaPingAd);
                                    MyApplication.DisplaySplashTime = 180;
                                    Log.d("InitAd", "百度插屏点击");
                                }

                                @Override
                                public void onADExposed() {

                                    bChaPingAdDisplaying = true;
                                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, maxECMPChaPingAd);
                                }

                                @Override
                                public void onADStatusChanged() {

                                }

                                @Override
                                public void onAdUnionClick() {

                                }

                                @Override
                                public void onADExposureFailed(int reason) {

                                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, maxECMPChaPingAd);
                                }
                            });
                            // Returning false lets Glide still place the drawable into img_bdimg.
                            return false;
                        }
                    }).into(img_bdimg);


                    // Example: the win is reported at 95% of the read price, so 2000 is sent as
                    // 1900. The int cast truncates.
                    int ecpm = (int)(maxECMPChaPingAd.getReadedECPM() * 0.95);
                    LinkedHashMap<String, Object> localLinkedHashMap = new LinkedHashMap<>();
                    localLinkedHashMap.put("ecpm", ecpm);
                    localLinkedHashMap.put("ad_time",System.currentTimeMillis()/1000);
                    localLinkedHashMap.put("adn", LoginActivity.getThirdPartyFlag(maxECMPChaPingAd.getThirdName()));
                    o.biddingSuccess(localLinkedHashMap, new MyBiddingListener());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (maxECMPChaPingAd.getThirdName().equals("baidusdkcp")) {

                try {
                    final ExpressInterstitialAd o = (ExpressInterstitialAd) maxECMPChaPingAd.getAdObject();

                    int ecpm = (int)(maxECMPChaPingAd.getReadedECPM() * 0.95);
                    LinkedHashMap<String, Object> localLinkedHashMap = new LinkedHashMap<>();
                    localLinkedHashMap.put("ecpm", ecpm);
                    localLinkedHashMap.put("ad_time",System.currentTimeMillis()/1000);
                    localLinkedHashMap.put("adn", LoginActivity.getThirdPartyFlag(maxECMPChaPingAd.getThirdName()));
                    o.biddingSuccess(localLinkedHashMap, new MyBiddingListener());

                    o.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (maxECMPChaPingAd.getThirdName().equals("kuaishoucp")) {

                KsInterstitialAd interstitialAd = (KsInterstitialAd) maxECMPChaPingAd.getAdObject();
                // Only bidding entries (negative ecpm) get a bid price. Example: read 1000 gives
                // setBidEcpm(1000, 950).
                if (maxECMPChaPingAd.getEcpm() < 0) {

                    long maxECMPChaPingAdECPM = (long)(maxECMPChaPingAd.getReadedECPM() * 0.95);
                    interstitialAd.setBidEcpm(maxECMPChaPingAd.getReadedECPM(), maxECMPChaPingAdECPM);
                }
                // Sound is off, and landscape is used only when this activity requested landscape
                // orientation.
                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(false).showLandscape(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).build();
                showKsInterstitialAd(config, interstitialAd, maxECMPChaPingAd);
            }
            else if (maxECMPChaPingAd.getThirdName().equals("huaweicp")) {

                com.huawei.hms.ads.InterstitialAd interstitialAd = (com.huawei.hms.ads.InterstitialAd)maxECMPChaPingAd.getAdObject();
                interstitialAd.show(this);
            }
            else if (maxECMPChaPingAd.getThirdName().equals("adscopecp")) {

                InterstitialAd interstitialAd = (InterstitialAd)maxECMPChaPingAd.getAdObject();
                interstitialAd.showAd(this);
            }
            else if (maxECMPChaPingAd.getThirdName().equals("zhangyucp")) {

                com.octopus.ad.InterstitialAd interstitialAd = (com.octopus.ad.InterstitialAd)maxECMPChaPingAd.getAdObject();

                int emcp = 0;

                // The second list entry supplies the comparison price when the list has more than
                // one entry.
                if (chaPingAdList.size() > 1) {
                    emcp = chaPingAdList.get(1).getReadedECPM();
                }

                // Example: winner 1000 and second entry 900 give 950 > 900, so 950 is sent; a
                // second entry of 980 sends 980. No win notice is sent when the comparison price
                // is not positive.
                if (emcp > 0) {

                    double newEcpmNum = maxECMPChaPingAd.getReadedECPM() * 0.95;
                    if (newEcpmNum > emcp) {

                        interstitialAd.sendWinNotice((int)(maxECMPChaPingAd.getReadedECPM() * 0.95));
                    } else {

                        interstitialAd.sendWinNotice(emcp);
                    }
                }

                interstitialAd.show(this);
            }
            else if (maxECMPChaPingAd.getThirdName().equals("myadcp")) {

                com.nordalix.ad.sdk.InterstitialAd interstitialAd = (com.nordalix.ad.sdk.InterstitialAd)maxECMPChaPingAd.getAdObject();
                interstitialAd.showAd();
            }
            else if (maxECMPChaPingAd.getThirdName().equals("pddcp")) {

                Bid bid = (Bid)maxECMPChaPingAd.getAdObject();
                // notifyWin is sent only for bidding entries; tiered pdd entries are shown without
                // it.
                if (maxECMPChaPingAd.getEcpm() < 0) {

                    int maxECMPChaPingAdECPM = maxECMPChaPingAd.getReadedECPM();
                    double randomDouble2 = ThreadLocalRandom.current().nextDouble(0.8, 0.96);

                    bid.notifyWin(this);
                }

                // The callbacks capture this entity, so their statistics refer to this ad even if
                // maxECMPChaPingAd is reassigned later.
                final DialogAdEntity pddAdEntity = maxECMPChaPingAd;
                PddInterstitialView.show(this, bid, new PddSdkViewCallback() {
                    @Override
                    public void onAdShow() {
                        Log.d(PddSdk.TAG, "拼多多插屏显示了");
                        bChaPingAdDisplaying = true;
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, pddAdEntity);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(PddSdk.TAG, "拼多多插屏关闭了");
                        bChaPingAdDisplaying = false;
                        // The pop news id is saved again when the pdd ad closes, on top of the
                        // save made before showing.
                        PopDialogHandler.savePopNewsId(BaseActivity.this,chaPingCityCode, popNewsItemId, 0);
                    }

                    @Override
                    public void onAdError(Exception e) {
                        Log.d(PddSdk.TAG, "拼多多插屏发生错误了", e);

                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, maxECMPChaPingAd);
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(PddSdk.TAG, "拼多多插屏点击了");
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, pddAdEntity);
                        MyApplication.DisplaySplashTime = 180;
                        Log.d("InitAd", "拼多多插屏点击");
                    }
                });
            }
        }

        if (null != maxECMPChaPingAd &&
                null != maxECMPChaPingAd.getAdObject()) {

            // After a show attempt, bIsGettingChaPingAdJuHe stays true for 2000 ms before it is
            // cleared.
            myBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    bIsGettingChaPingAdJuHe = false;
                }
            }, 2000);
        }
        else {

            bIsGettingChaPingAdJuHe = false;
        }
    }

    /**
     * Does nothing when the entity or its ad list is null or empty. Any exception from starting
     * the round is logged and swallowed.
     */
    public void getBaseAd(String chaPingCityCode, int popNewsItemId, DialogAdListEntity entity)
    {

        try {

            if (null != entity && null != entity.getAn_ads() && entity.getAn_ads().size() > 0) {

                getChaPingAdJuHe(chaPingCityCode, popNewsItemId, entity.getAn_ads());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private final MyBaseHandler myBaseHandler = new MyBaseHandler(this);

    public DialogAdEntity maxECMPChaPingAd = null;

    private SendRTimeBroadcastRunnable sendRTimeBroadcastRun = new SendRTimeBroadcastRunnable(this);

    public RequireRTimeDataHandler requireRTimeDataHandler = new RequireRTimeDataHandler(this);
    private void callRequireRTimeDataHandler()
    {
        // Removing before posting keeps at most one pending run, so each call restarts the
        // RefreshRTInterval delay.
        requireRTimeDataHandler.removeCallbacks(sendRTimeBroadcastRun);
        requireRTimeDataHandler.postDelayed(sendRTimeBroadcastRun, CommonFunctions.RefreshRTInterval);

        Log.d("InitAd", "调用了callRequireRTimeDataHandler");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The location source is deactivated and then activated again after any permission result.
        // A failure here is logged and does not stop the result from being forwarded.
        if (null != CommonFunctions.myLocationGaoDe){

            try{

                CommonFunctions.myLocationGaoDe.deactivate();
                CommonFunctions.myLocationGaoDe.activate(null);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Request code 1001 is not passed on to Utils_2's handler; all other codes are.
        if (requestCode != 1001) {

            Utils_2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

}
