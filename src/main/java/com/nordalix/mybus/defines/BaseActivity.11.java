package com.nordalix.mybus.defines;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.huawei.hms.ads.BiddingInfo;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.gromore.adapter.CustomerInterstitialAdapter;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.tencent.smtt.sdk.DownloadListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends MyFragmentActivity implements
        IDialogActivityCallBack, IDispatcher, IHistoryItemHandler, IListPopupDispatcher {

    public int cmdType;
    public byte[] paramArray;
    public HttpProcessor baseHp = null;

    private CustomDialog.Builder alertDialog = null;

    public boolean bHasPaused = false;

    public boolean bAutoTipNearestStationRoutes = false;

    public Vector<BusLineVer2> nearest_routes;
    public boolean bGetNearest_Station = false;
    public String nearest_station = "";

    public static interface IOutLogin {
        public void finishActivity();
    }

    /**
     * 广播接收器
     */

    public class BroadcastReceiverHelper extends BroadcastReceiver {

        Context context = null;

        public BroadcastReceiverHelper(Context con) {
            context = con;

        }

        /**
         * Each call registers this receiver with the stored context for one more action. A
         * registration failure is only printed, so the receiver may silently not be listening.
         */
        public void registerAction(String action) {
            try {
                IntentFilter myFilter = new IntentFilter();
                myFilter.addAction(action);
                context.registerReceiver(this, myFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String package_ = intent.getPackage();
            // Intents that carry this app's own package are dropped (see the comment below).
            // Intents with no package set are still processed.
            if (package_ != null && package_.equals(BaseActivity.this.getPackageName())) {
                return; // 丢弃自己或自己所属的App发出的广播消息
            }
            try {
                String action = intent.getAction();
                // A null action throws here, and the catch below swallows the exception, so such
                // an intent is ignored.
                if (action.equals(CommonFunctions.ScreenOn_Broadcast)) {
                    ScreenOn_CallBack();
                } else if (action.equals(CommonFunctions.ScreenOff_Broadcast)) {
                    ScreenOff_CallBack();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public boolean bNeedRefreshRTimeData = false;
    private boolean bFirstRequireRTimeData = true;
    class displayReadingDataDialogThread implements Runnable {
        private int index = 0;

        public displayReadingDataDialogThread(int index) {
            this.index = index;
        }

        public void run() {
            // Only the runnable whose index still equals dialogIndex shows the dialog, so a
            // delayed post from an earlier request does nothing. It also skips a finishing or
            // destroyed activity, where showing a dialog would fail.
            if (alertDialog != null && index == dialogIndex && !isFinishing() && !isDestroyed()) {
                try {
                    alertDialog.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * This class is static and holds the activity weakly, so a pending SDK callback does not keep
     * a closed activity alive. Every callback returns early once the activity is gone, finishing
     * or destroyed.
     */
    private static class MyHuaweiInterstitialJuHeListener extends com.huawei.hms.ads.AdListener {

        DialogAdEntity adEntity;
        WeakReference<BaseActivity> activityRef;
        public MyHuaweiInterstitialJuHeListener(BaseActivity activity, DialogAdEntity adEntity) {
            activityRef = new WeakReference<BaseActivity>(activity);
            this.adEntity = adEntity;
        }

        @Override
        public void onAdLoaded() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdLoaded:" + adEntity.getThirdId());

            if(adEntity == null || adEntity.getAdObject() == null) return;
            if(!(adEntity.getAdObject() instanceof com.huawei.hms.ads.InterstitialAd)) return;
            // ReadAdStatus 0 means the entity has not been resolved yet; loading sets it to 1 and
            // failure to -1. The guard lets each entity resolve only once, so a repeated load
            // callback neither reports a second fill nor starts the display again.
            if(adEntity.getReadAdStatus() != 0) return;
            adEntity.setReadAdStatus(1);
            // A negative ecpm means the price must be read from the loaded ad itself. Otherwise
            // the configured ecpm is recorded unchanged as the read price.
            if(adEntity.getEcpm() < 0) {
                int price = 0;
                try {
                    com.huawei.hms.ads.InterstitialAd huaweiAd = (com.huawei.hms.ads.InterstitialAd)adEntity.getAdObject();
                    if(huaweiAd.isLoaded()){
                        BiddingInfo bidInfo = huaweiAd.getBiddingInfo();
                        if(bidInfo != null) {
                            // The bid price is scaled by 100 and then truncated by the int cast. A
                            // price of 12.345 becomes 1234, and 0.009 becomes 0. The price stays 0
                            // when the ad is not loaded, has no bidding info, or throws.
                            price = (int)(bidInfo.getPrice() * 100);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                adEntity.setReadedECPM(price);
            }else{
                adEntity.setReadedECPM(adEntity.getEcpm());
            }
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);


            // Display starts only once checkAllAdIsReaded reports that every entity has resolved,
            // so whichever entity resolves last triggers it.
            if (activity.checkAllAdIsReaded(adEntity)) {
                activity.beginDisplayChaPingJuheAd();
            }
        }

        @Override
        public void onAdFailed(int i) {
            BaseActivity activity = activityRef.get();
            if(adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdFailed:" + adEntity.getThirdId());
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
            // The unfilled statistic above is sent before this status check, so it is sent on
            // every failure callback. The status change and the bidding step happen only on the
            // first one.
            if(adEntity.getReadAdStatus() != 0) return;
            adEntity.setReadAdStatus(-1);
            // When other entities are still pending, the serial bidding chain only moves on if
            // this entity had a fixed ecpm (>= 0). A failed entity with a negative ecpm does not
            // advance it.
            if (activity.checkAllAdIsReaded(adEntity)) {
                activity.beginDisplayChaPingJuheAd();
            }else if(adEntity != null && adEntity.getEcpm() >= 0){
                activity.executeHuaweiSerialBidding();
            }
        }

        @Override
        public void onAdOpened() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdOpened");
            // bChaPingAdDisplaying is set true when the ad opens or makes an impression, and
            // cleared on click, leave or close.
            activity.bChaPingAdDisplaying = true;
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialAdClick();
            }
        }

        @Override
        public void onAdClicked() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdClicked");
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, adEntity);
            activity.bChaPingAdDisplaying = false;
            PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);

            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialAdClick();
            }
            MyApplication.DisplaySplashTime = 180;
        }

        @Override
        public void onAdLeave() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdLeave");
            activity.bChaPingAdDisplaying = false;
            PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialClosed();
            }
        }

        @Override
        public void onAdClosed() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdClosed");
            CommonFunctions.backgroundTime = System.currentTimeMillis();
            activity.bChaPingAdDisplaying = false;
            PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialClosed();
            }
        }

        @Override
        public void onAdImpression() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("HuaWeiAd", "huawei插屏onAdImpression");
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, adEntity);

            activity.bChaPingAdDisplaying = true;
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialAdClick();
            }
        }

    }

    private static class MyZhangYuInterstitialJuHeListener implements com.octopus.ad.InterstitialAdListener {

        DialogAdEntity adEntity;
        WeakReference<BaseActivity> activityRef;
        public MyZhangYuInterstitialJuHeListener(BaseActivity activity, DialogAdEntity adEntity) {
            activityRef = new WeakReference<BaseActivity>(activity);
            this.adEntity = adEntity;
        }

        @Override
        public void onAdLoaded() {
            Log.d("InitAd", "章鱼插屏onAdLoaded");
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            if(adEntity == null || adEntity.getAdObject() == null) return;
            if(!(adEntity.getAdObject() instanceof com.octopus.ad.InterstitialAd)) return;
            if(adEntity.getReadAdStatus() != 0) return;
            adEntity.setReadAdStatus(1);
            if(adEntity.getEcpm() < 0) {
                int price = 0;
                com.octopus.ad.InterstitialAd ad = (com.octopus.ad.InterstitialAd)adEntity.getAdObject();
                // The SDK price is stored as is. This path has no ×100 scaling, unlike the HMS
                // listener.
                price = ad.getPrice();
                adEntity.setReadedECPM(price);
            }else{
                adEntity.setReadedECPM(adEntity.getEcpm());
            }

            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);


            if (activity.checkAllAdIsReaded(adEntity)) {
                activity.beginDisplayChaPingJuheAd();
            }
        }

        @Override
        public void onAdCacheLoaded(boolean b) {
            // A cache-load result is only logged and does not change the entity's read status.
            Log.d("InitAd", "章鱼插屏onAdCacheLoaded，广告ID:" + adEntity.getThirdId() + "，结果：" + (b ? "成功" : "不成功"));

        }

        @Override
        public void onAdShown() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("InitAd", "章鱼插屏onAdShown");
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, adEntity);
            activity.bChaPingAdDisplaying = true;
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialAdClick();
            }
        }

        @Override
        public void onAdFailedToLoad(int errCode) {
            BaseActivity activity = activityRef.get();
            if(adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("InitAd", "章鱼插屏onAdFailedToLoad:" + adEntity.getThirdId() + " 原因:" + errCode);
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
            if(adEntity.getReadAdStatus() != 0) return;
            adEntity.setReadAdStatus(-1);
            // This follows the same rule as the HMS failure path: display once everything has
            // resolved, otherwise continue serial bidding only for a fixed-ecpm entity.
            if (activity.checkAllAdIsReaded(adEntity)) {
                activity.beginDisplayChaPingJuheAd();
            } else if (adEntity != null && adEntity.getEcpm() >= 0) {
                activity.executeZhangYuSerialBidding();
            }
        }

        @Override
        public void onAdClosed() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("InitAd", "章鱼插屏onAdClosed");
            activity.bChaPingAdDisplaying = false;
            PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialClosed();
            }
        }

        @Override
        public void onAdClicked() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            Log.d("InitAd", "章鱼插屏onAdClicked");
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, adEntity);
            activity.bChaPingAdDisplaying = false;
            PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
            if(activity.customerInterstitialAdapter != null){
                activity.customerInterstitialAdapter.callInterstitialAdClick();
            }
            MyApplication.DisplaySplashTime = 180;
        }
    }

    /**
     * The bidding result is accepted and ignored.
     */
    public static class MyBiddingListener implements BiddingListener {
        @Override
        public void onBiddingResult(boolean isWinners, final String msg, final HashMap<String, Object> extras) {
        }
    }


    /**
     * Each entity is requested through the activity, which is held weakly, so a delayed post for a
     * closed activity requests nothing.
     */
    public static class GetChaPingAdJuHeThread implements Runnable {

        DialogAdEntity adEntity;
        WeakReference<BaseActivity> activityRef;
        public GetChaPingAdJuHeThread(BaseActivity activity, DialogAdEntity adEntity) {
            activityRef = new WeakReference<BaseActivity>(activity);
            this.adEntity = adEntity;
        }

        public void run() {
            BaseActivity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            // Dispatch is by exact thirdName. An unrecognised name requests nothing, and thirdName
            // must not be null because nothing here catches the exception.
            if (adEntity.getThirdName().equals("myadcp")) {
                activity.getMygocpAdJuHe(adEntity);
            }else if(adEntity.getThirdName().equals("chuanshanjiacp")){
                activity.getNewCsjChaPingAdJuHe(adEntity);
            }else if(adEntity.getThirdName().equals("tencent")) {
                activity.getGDTChaPingAdJuHe(adEntity);
            }else if(adEntity.getThirdName().equals("tencentcp")) {
                activity.getNewGDTChaPingAdJuHe(adEntity);
            }else if(adEntity.getThirdName().equals("baidusdk")){
                activity.getBaiDuChaPingAdJuHe(adEntity);
            }else if(adEntity.getThirdName().equals("baidusdkcp")){
                activity.getNewBaiDuChaPingAdJuHe(adEntity);
            }else if (adEntity.getThirdName().equals("kuaishoucp")) {
                activity.getKsChaPingAdJuHe(adEntity);
            } else if (adEntity.getThirdName().equals("huaweicp")) {
                activity.getHuaweicpAdJuHe(adEntity);
            }else if (adEntity.getThirdName().equals("adscopecp")) {
                activity.getAdscopecpAdJuHe(adEntity);
            }else if (adEntity.getThirdName().equals("zhangyucp")) {
                activity.getZhangYucpAdJuHe(adEntity);
            }else if (adEntity.getThirdName().equals("pddcp")) {
                activity.getPddChaPingAdJuHe(adEntity);
            }
        }
    }

    private String chaPingCityCode = "";
    private int popNewsItemId  = -1;

    public CustomerInterstitialAdapter customerInterstitialAdapter = null;

    private int dialogIndex = 0;


    private static class MyBaseHandler extends Handler {

        private final WeakReference<BaseActivity> mBaseActivity;

        private MyBaseHandler(BaseActivity activity) {
            mBaseActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mBaseActivity.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                return;
            }
            int type = msg.what;
        }
    }

    public boolean bChaPingAdDisplaying = false;

    /**
     * One task instance is created per activity. An AsyncTask can be executed only once, so
     * ReadHistoryItemRun must run at most once for each activity.
     */
    public ReadHistoryItemAsyncTask readHistoryItemAsyncTask = new ReadHistoryItemAsyncTask(this);
    public static class RefreshHistoryItemRun implements Runnable {
        WeakReference<BaseActivity> activityRef;
        RefreshHistoryItemRun(BaseActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Any failure while refreshing history is swallowed, so the posting code never sees
            // it.
            try{
                activity.refreshHistoryItem(activity);
            }catch(Exception ex){}
        }
    }

    public static class ReadAndRefreshHistoryItemRun implements Runnable {
        WeakReference<BaseActivity> activityRef;
        ReadAndRefreshHistoryItemRun(BaseActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try{
                activity.readAndRefreshHistoryItem(activity);
            }catch(Exception ex){}
        }
    }

    public static class ReadHistoryItemRun implements Runnable {
        WeakReference<BaseActivity> activityRef;
        ReadHistoryItemRun(BaseActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // This runs the history read off the main thread. The doInBackground code repeats the
            // liveness check because the activity may finish before the task starts.
            activity.readHistoryItemAsyncTask.execute();
        }
    }


    public static class ReadHistoryItemAsyncTask extends AsyncTask {
        WeakReference<BaseActivity> activityRef;
        ReadHistoryItemAsyncTask(BaseActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        protected Object doInBackground(Object... params) {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            try{
                activity.readHistoryItem(activity);
            }catch(Exception ex){}

            return null;
        }
    }

    public static class BaseUpdateUI implements Runnable {
        WeakReference<BaseActivity> activityRef;
        BaseUpdateUI(BaseActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                // The waiting dialog is closed before parsing, so it is closed even when
                // deserialising fails and the exception is swallowed below.
                activity.closeWaitingDialog();

                // cmdType 204 carries the nearest-station list. Type 30 is the route query that
                // this same runnable issues below for that station.
                if (activity.cmdType == 204) {
                    if (activity.paramArray != null && activity.paramArray.length != 0) {
                        GeneralParamVector nearest_stalist = GeneralParamVector.deserialize(activity.paramArray);

                        if (nearest_stalist.getGPVector().size() > 0) {
                            // With bGetNearest_Station false, the loop walks every station, so
                            // nearest_station ends as the last one. If auto-tip is on, a route
                            // query is sent for each station, and each one replaces baseHp. With
                            // it true, only the first station is used.
                            for (int i = 0; i < nearest_stalist.getGPVector().size(); i++) {
                                activity.nearest_station = ((GeneralParam) nearest_stalist.getGPVector().elementAt(i)).getStr1();
                                // 拿到最近站点后，如果 bAutoTipNearestStationRoutes 为真， 自动查询该站点靠近的路线
                                if (activity.bAutoTipNearestStationRoutes) {

                                    BusLineQueryParam info = new BusLineQueryParam();
                                    info.setStationName(activity.nearest_station);
                                    info.setRouteNumber("");
                                    activity.baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 30, info, activity);
                                    activity.sendCmd();

                                }
                                if (activity.bGetNearest_Station) {
                                    break;
                                }

                            }
                        }

                    }
                    // This is reached even for an empty or null payload, in which case it reports
                    // the previous nearest_station, initially "".
                    activity.getNearestStation_CallBack(activity.nearest_station);
                } else if(activity.cmdType == 30 && activity.paramArray != null && activity.paramArray.length != 0) {
                    BusLineQueryResultVer2 busLineResult = BusLineQueryResultVer2.deserialize(activity.paramArray);
                    Vector<BusLineVer2> vec = busLineResult.getLines();
                    activity.nearest_routes = vec;
                    activity.getNearestStationRoutes_CallBack(activity.nearest_station, activity.nearest_routes);
                }

            }catch(Exception ex){}
        }
    }


    //------------------------解决Webview下载问题------------------------
    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            NotifyHandler.enterUrlOutside(BaseActivity.this, url);
        }

    }
    public static class SendRTimeBroadcastRunnable implements Runnable {
        WeakReference<BaseActivity> activityRef;

        SendRTimeBroadcastRunnable(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The broadcast is posted only while the activity is not paused and a refresh is
            // wanted. The first post carries true and every later one carries false.
            if(!activity.bHasPaused && activity.bNeedRefreshRTimeData){
                MessageEvent event = new MessageEvent(CommonFunctions.RequireRTimeData_Broadcast);
                event.setbVal(activity.bFirstRequireRTimeData);
                EventBus.getDefault().post(event);
                activity.bFirstRequireRTimeData = false;
                activity.callRequireRTimeDataHandler();
            }
        }
    }

    private class back_ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onClickTopBackBtn();

        }
    }

    private class home_ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            baseGotoHomePage();

        }
    }


    private class menu_ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            menuClickHandle();
        }
    }


    public static class RequestRunnable implements Runnable {
        WeakReference<BaseActivity> activityRef;

        RequestRunnable(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // baseHp must be assigned before this runs. Each run starts a new thread, so running
            // twice sends the request twice.
            new Thread(activity.baseHp).start();
        }
    }

}
