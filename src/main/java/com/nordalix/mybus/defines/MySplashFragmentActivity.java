/*
 * Runs the splash-screen ad auction across several ad SDK channels, then hands control to a
 * subclass hook once the splash should end. getSplashAdJuHe posts a timeout task and requests some
 * items at once, in parallel; for each channel in serial mode it queues the rest, sorted by ecpm,
 * and requests them one at a time. Items come back with readAdStatus 1, a readed ECPM and an ad
 * object, which beginDisplayAdJuhe reads when the timeout fires. It picks the highest price above
 * the configured floor and sorts the list. It then either loads a GMSplashAd for a "gromore" item,
 * or shows the winner through biddingAndShow and sends loss notices to the other loaded bidders
 * through sendBiddingResult. Ad callbacks, onPause and onResume share canJumpImmediately, so an ad
 * that finishes while the activity is paused defers the exit until onResume.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bumptech.glide.Glide;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.jd.ad.sdk.splash.JADSplash;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.gromore.TTNumberUtil;
import com.nordalix.mybus.gromore.adapter.CustomerSplashAdapter;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.SplashActivity;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.Bid;
import com.nordalix.pddsdk.PddSdkViewCallback;
import com.nordalix.pddsdk.PddSplashView;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.qq.e.ads.splash.SplashAD;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity for splash screens; every exit path in this class ends in
 * enterMainTabHostActivity, which subclasses override. The views looked up here by id
 * (splash_container, adsRl, splash_ad_view, ll_bottom, ll_bottom_city, view_bottonlogo,
 * view_route) must exist in the content view the subclass sets, or the lookups return null.
 */
public class MySplashFragmentActivity extends MyFragmentActivity {
    /**
     * Two-step exit handshake: jumpWhenCanClick leaves only when this is already true and
     * otherwise just sets it. onPause clears it and onResume sets it after its own check.
     */
    public boolean canJumpImmediately = false;// 是否可以立即跳转
    public SoftwareVersionControl svc;
    /**
     * Set by monitorThread when AD_TIME_OUT elapses; once true, every serial runner stops starting
     * new requests, and UpdateUIRunnable uses it to decide whether to enter the main screen at
     * once.
     */
    public boolean hasAdTimeOut = false;// 是否超时
    /**
     * Set on the first entry into beginDisplayAdJuhe, before any ad is actually shown; it blocks a
     * repeat display and stops the serial queues from starting more requests.
     */
    public boolean adHasLoaded = false;// 广告展示了
    /**
     * When non-empty, ll_bottom is made visible after an ad is shown; when empty, a full-screen
     * winner hides view_bottonlogo instead.
     */
    public String brandImg = "";
    public ImageView loading_big_image;
    public NewsItem mygoLoadingNi;
    public SplashAd baiDuSplashAd;
    public RelativeLayout baiDuSplashContainer;
    public ViewGroup gdtSplashContainer;
    public FrameLayout csjSplashContainer;
    public SplashView huaweiSplashContainer;
    public FrameLayout jdSplashContainer;
    public FrameLayout splashContainer;
    public View view_bottonlogo;
    public View view_close;
    public View view_splashtip;
    /**
     * Per-channel serial queues, each filled by getThirdPartAdListAndPaiXu in descending ecpm
     * order and consumed head-first by the matching execute…SerialBidding method.
     */
    public List<NewsItem> mygoLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> csjLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> ksLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> gdtLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> baiduLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> pddLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> adscopeLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> huaweiLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> jdLoadingNewsItems = new ArrayList<>();
    public List<NewsItem> zhangyuLoadingNewsItems = new ArrayList<>();
    /**
     * All candidate splash items for this launch. beginDisplayAdJuhe sorts this list in place by
     * readed ECPM, so afterwards index 0 holds the highest price and biddingAndShow reads index 1
     * as the runner-up.
     */
    public List<NewsItem> loadingNewsItems = new ArrayList<>();
    /**
     * Empty until a channel branch in biddingAndShow or displayMyGoSplash claims the screen;
     * biddingAndShow treats empty as nothing shown and enters the main screen.
     */
    public String currentSplashName = "";
    /**
     * While false, the "chuanshanjia" branch of biddingAndShow may show the click tip view.
     */
    public boolean displayCSJButton = false;
    /**
     * Index into loadingNewsItems used by displayMyGoSplash; it must be within the list bounds.
     */
    public int adIndex = 0;
    public long adReadTime = 0;
    /**
     * In a SplashActivity, UpdateUIRunnable enters the main screen only when this is true,
     * whatever the update command.
     */
    public boolean bTimeComplete = false;
    public boolean topCloseClickFlag = true;
    public List<String> adList = new ArrayList<>();
    public boolean bPressBackKeyCanFinish = false;
    /**
     * When true, onResume enters the main screen regardless of canJumpImmediately.
     */
    public boolean bCanAutoFinishSplash = false;
    public boolean bJuHeAdMode = false;
    /**
     * Filled from the "jumpkey" intent extra in onResume; an empty or missing extra keeps the
     * previous value.
     */
    public String deepLink = "";
    public String pushContent = "";
    /**
     * A Runnable, not a thread: getSplashAdJuHe posts it with an AD_TIME_OUT delay on the handler
     * passed in.
     */
    MonitorJuHeAdThread monitorThread = new MonitorJuHeAdThread(this);
    /**
     * Auction winner chosen by beginDisplayAdJuhe, replaced by GMNewsItem when a mediation load
     * succeeds. While null, sendBiddingResult sends nothing and biddingAndShow shows nothing.
     */
    public NewsItem maxECMPNewsItem = null;
    /**
     * First item whose channel name equals "gromore" ignoring case; when present it takes over the
     * display path through requestGMSplash.
     */
    public NewsItem GMNewsItem = null;

    // 开屏广告加载超时时间
    public static final int AD_TIME_OUT = 3900;
    private static final String TAG = "GROMORE" + MySplashFragmentActivity.class.getSimpleName();

    /**
     * Cleared by beginDisplayAdJuhe; when set, the listener classes below and the PDD view
     * callback forward show, click, skip and dismiss events to it.
     */
    public CustomerSplashAdapter customerSplashAdapter = null;
    /**
     * Holds the activity weakly, so a pending post of this runnable does not keep a finished
     * activity alive.
     */
    public UpdateUIRunnable updateUI = new UpdateUIRunnable(this);
    /**
     * Used here only through postDelayed; onDestroy removes all its callbacks, which cancels
     * pending delayed flag writes and the 4000 ms entry in UpdateUIRunnable.
     */
    public BaseHandler handler = new BaseHandler(this);
    /**
     * Any message it receives shows the own image splash through displayMyGoSplash; onDestroy
     * removes its pending messages.
     */
    public final UpdateUiHandler updateUiHandler = new UpdateUiHandler(this);

    /**
     * Timeout task. It holds the activity weakly and, if the activity is still alive, marks the
     * timeout and starts display unless display already began. beginDisplayAdJuhe sets adHasLoaded
     * itself, so running this twice still displays at most once.
     */
    public static class MonitorJuHeAdThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;

        public MonitorJuHeAdThread(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                // The flag is set before the display check, so the serial runners stop even when
                // display has already started.
                activity.hasAdTimeOut = true;
                if (!activity.adHasLoaded) {
                    Log.d( "InitAd", "开屏超时进入beginDisplayAdJuhe" );
                    activity.beginDisplayAdJuhe( );
                }
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base classes restore no saved
        // instance state when the splash is recreated.
        super.onCreate( null );
    }

    //串行竞价--开始执行自有广告的竞价
    public void executeMygoSerialBidding() {
        // One step of the serial queue. It returns with nothing done when the queue is empty, the
        // timeout has fired or display has begun. Otherwise it takes the head and starts a request
        // on a new Thread, but only if the item is still unrequested (readAdStatus 0). Each call
        // advances exactly one item, so the next item is tried only when this method is called
        // again.
        if (mygoLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = mygoLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetMygoAdJuHeThread getMygoAdJuHeThread = new LoginActivity.GetMygoAdJuHeThread( this, newsItem );
                new Thread( getMygoAdJuHeThread ).start( );
            }
            // remove(Object) drops the first matching element, which is the head just read; a head
            // that was already requested is dropped without a new request.
            mygoLoadingNewsItems.remove( newsItem );
        }

    }

    //串行竞价--开始执行穿山甲的竞价
    public void executeCsjSerialBidding() {
        // Same one-step rule as executeMygoSerialBidding, applied to the "chuanshanjia" queue.
        if (csjLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = csjLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetCsjAdJuHeThread getCsjAdJuHeThread = new LoginActivity.GetCsjAdJuHeThread( this, newsItem );
                new Thread( getCsjAdJuHeThread ).start( );
            }
            csjLoadingNewsItems.remove( newsItem );
        }
    }

    //串行竞价--开始执行快手的竞价
    public void executeKsSerialBidding() {
        // Same one-step rule, applied to the "kuaishou" queue.
        if (ksLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = ksLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetKsAdJuHeThread getKsAdJuHeThread = new LoginActivity.GetKsAdJuHeThread( this, newsItem );
                new Thread( getKsAdJuHeThread ).start( );
            }
            ksLoadingNewsItems.remove( newsItem );
        }
    }

    //串行竞价--开始执行广点通的竞价
    public void executeGdtSerialBidding() {
        if (gdtLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = gdtLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetGDTAdJuHeThread getGDTAdJuHeThread = new LoginActivity.GetGDTAdJuHeThread( this, newsItem );
                new Thread( getGDTAdJuHeThread ).start( );
            }
            gdtLoadingNewsItems.remove( newsItem );
            // The log shows how many items remain after removal, e.g. 2 when the queue held 3
            // before this step.
            Log.d( "SerialBidding", "广点通串行第：" + gdtLoadingNewsItems.size( ) );
        }
    }

    //串行竞价--开始执行百度的竞价
    public void executeBaiduSerialBidding() {
        // Same one-step rule, applied to the "baidusdk" queue.
        if (baiduLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = baiduLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetBaiDuAdJuHeThread getBaiDuAdJuHeThread = new LoginActivity.GetBaiDuAdJuHeThread( this, newsItem );
                new Thread( getBaiDuAdJuHeThread ).start( );
            }
            baiduLoadingNewsItems.remove( newsItem );
            Log.d( "SerialBidding", "百度串行第：" + baiduLoadingNewsItems.size( ) );
        }
    }

    //串行竞价--开始执行adscope的竞价
    public void executeAdscopeSerialBidding() {
        if (adscopeLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = adscopeLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                // Unlike most queues, the request here is a direct call on the current thread
                // rather than a new Thread; the parallel path in getSplashAdJuHe uses a thread
                // runner for this channel.
                LoginActivity.getAdscopeAdJuHe( this, newsItem );
            }
            adscopeLoadingNewsItems.remove( newsItem );
        }
    }

    //串行竞价--开始执行章鱼的竞价
    public void executeZhangYuSerialBidding() {
        if (zhangyuLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = zhangyuLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                // Also a direct call on the current thread, while the parallel path uses
                // GetZhangYuAdJuHeThread.
                LoginActivity.getZhangYuAdJuHe( this, newsItem );
            }
            zhangyuLoadingNewsItems.remove( newsItem );
        }
    }

    //串行竞价--开始执行拼多多的竞价
    public void executePddSerialBidding() {
        if (pddLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = pddLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetPddAdJuHeThread getPddAdJuHeThread = new LoginActivity.GetPddAdJuHeThread( this, newsItem );
                new Thread( getPddAdJuHeThread ).start( );
            }
            pddLoadingNewsItems.remove( newsItem );
            // The remaining count is logged after removal, as in the "tencent" queue.
            Log.d( "SerialBidding", "拼多多串行第：" + pddLoadingNewsItems.size( ) );
        }
    }

    //串行竞价--开始执行华为的竞价
    public void executeHuaWeiSerialBidding() {
        // Same one-step rule, applied to the "huawei" queue.
        if (huaweiLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = huaweiLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetHuaWeiAdJuHeThread getHuaWeiAdJuHeThread = new LoginActivity.GetHuaWeiAdJuHeThread( this, newsItem );
                new Thread( getHuaWeiAdJuHeThread ).start( );
            }
            huaweiLoadingNewsItems.remove( newsItem );
        }
    }

    //串行竞价--开始执行京东的竞价
    public void executeJdSerialBidding() {
        // Same one-step rule, applied to the "jd" queue.
        if (jdLoadingNewsItems.size( ) <= 0) {
            return;
        } else if (hasAdTimeOut) {
            return;
        } else if (adHasLoaded) {
            return;
        } else {
            NewsItem newsItem = jdLoadingNewsItems.get( 0 );
            if (newsItem != null && newsItem.getReadAdStatus( ) == 0) {
                LoginActivity.GetJdAdJuHeThread getJdAdJuHeThread = new LoginActivity.GetJdAdJuHeThread( this, newsItem );
                new Thread( getJdAdJuHeThread ).start( );
            }
            jdLoadingNewsItems.remove( newsItem );
        }
    }

    //按ecpm降序返回同一渠道中ecpm不小于0的广告
    public static List<NewsItem> getThirdPartAdListAndPaiXu(List<NewsItem> allAdList, String thirdPartName) {
        // Selection sort into a fresh list. The channel's items with ecpm >= 0 are kept, then the
        // current maximum is moved to needMoveList again and again; the strict > keeps ties in
        // input order. Example for "tencent" with A=50, B=80, D=-1, E=80: D is dropped and the
        // result is B, E, A. The input list is not modified; every non-null item must have a
        // non-null channel name.
        List<NewsItem> importantAdList = new ArrayList<>( );
        for (int i = 0; i < allAdList.size( ); i++) {
            NewsItem newsItem = allAdList.get( i );
            if (newsItem != null && newsItem.getThirdPartName( ).equals( thirdPartName ) && newsItem.getEcpm( ) >= 0) {
                importantAdList.add( newsItem );
            }
        }
        List<NewsItem> needMoveList = new ArrayList<>( );
        while (importantAdList.size( ) > 0) {
            NewsItem maxNewsItem = importantAdList.get( 0 );
            for (int i = 0; i < importantAdList.size( ); i++) {
                NewsItem newsItem = importantAdList.get( i );
                if (newsItem.getEcpm( ) > maxNewsItem.getEcpm( )) {
                    maxNewsItem = newsItem;
                }
            }
            needMoveList.add( maxNewsItem );
            importantAdList.remove( maxNewsItem );
        }
        // importantAdList is empty at this point, so addAll simply reuses it as the returned list.
        importantAdList.addAll( needMoveList );
        return importantAdList;
    }

    /**
     * Same filter and descending selection sort as getThirdPartAdListAndPaiXu, for DialogAdEntity
     * items matched on getThirdName.
     */
    public static List<DialogAdEntity> getThirdPartAdEntityListAndPaiXu(List<DialogAdEntity> allAdList, String thirdPartName) {
        List<DialogAdEntity> importantAdList = new ArrayList<>( );
        for (int i = 0; i < allAdList.size( ); i++) {
            DialogAdEntity adEntity = allAdList.get( i );
            if (adEntity != null && adEntity.getThirdName( ).equals( thirdPartName ) && adEntity.getEcpm( ) >= 0) {
                importantAdList.add( adEntity );
            }
        }
        List<DialogAdEntity> needMoveList = new ArrayList<>( );
        while (importantAdList.size( ) > 0) {
            DialogAdEntity maxAdEntity = importantAdList.get( 0 );
            for (int i = 0; i < importantAdList.size( ); i++) {
                DialogAdEntity adEntity = importantAdList.get( i );
                if (adEntity.getEcpm( ) > maxAdEntity.getEcpm( )) {
                    maxAdEntity = adEntity;
                }
            }
            needMoveList.add( maxAdEntity );
            importantAdList.remove( maxAdEntity );
        }
        importantAdList.addAll( needMoveList );
        return importantAdList;
    }

    //开屏入口，串行模式关闭或ecpm小于0时并行请求，否则按ecpm降序串行请求
    public void getSplashAdJuHe(Handler splashHandler) {
        // 超时后开始展示已加载的广告
        splashHandler.postDelayed( monitorThread, AD_TIME_OUT );
        // The timeout task is posted before any request, so the AD_TIME_OUT deadline covers both
        // parallel and serial requests. An item is requested at once when its channel's serial
        // mode is "0" or its ecpm is negative. The rest wait for the serial queues built below.
        // Items with unknown channel names are ignored.
        for (int i = 0; i < loadingNewsItems.size( ); i++) {

            // Null entries are skipped, so they start no request and never reach a serial queue.
            NewsItem n = loadingNewsItems.get( i );
            if (n == null) {
                continue;
            }

            // Channel names are compared exactly and case-sensitively, so a "gromore" item starts
            // no request here; only beginDisplayAdJuhe picks it up.
            if (n.getThirdPartName( ).equals( "myad" )) {
                if (SoftwareVersionControl.mygoSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetMygoAdJuHeThread getMygoAdJuHeThread = new LoginActivity.GetMygoAdJuHeThread( this, n );
                    new Thread( getMygoAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "tencent" )) {
                if (SoftwareVersionControl.gdtSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetGDTAdJuHeThread getGDTAdJuHeThread = new LoginActivity.GetGDTAdJuHeThread( this, n );
                    new Thread( getGDTAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "chuanshanjia" )) {
                if (SoftwareVersionControl.csjSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetCsjAdJuHeThread getCsjAdJuHeThread = new LoginActivity.GetCsjAdJuHeThread( this, n );
                    new Thread( getCsjAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "baidusdk" )) {
                if (SoftwareVersionControl.baiduSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetBaiDuAdJuHeThread getBaiDuAdJuHeThread = new LoginActivity.GetBaiDuAdJuHeThread( this, n );
                    new Thread( getBaiDuAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "kuaishou" )) {
                if (SoftwareVersionControl.ksSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetKsAdJuHeThread getKsAdJuHeThread = new LoginActivity.GetKsAdJuHeThread( this, n );
                    new Thread( getKsAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "adscope" )) {
                if (SoftwareVersionControl.adscopeSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetAdscopeAdJuHeThread getAdscopeAdJuHeThread = new LoginActivity.GetAdscopeAdJuHeThread( this, n );
                    new Thread( getAdscopeAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "zhangyu" )) {
                if (SoftwareVersionControl.zhangyuSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetZhangYuAdJuHeThread getZhangYuAdJuHeThread = new LoginActivity.GetZhangYuAdJuHeThread( this, n );
                    new Thread( getZhangYuAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "huawei" )) {
                if (SoftwareVersionControl.huaweiSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetHuaWeiAdJuHeThread getHuaWeiAdJuHeThread = new LoginActivity.GetHuaWeiAdJuHeThread( this, n );
                    new Thread( getHuaWeiAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "pdd" )) {
                if (SoftwareVersionControl.pddSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetPddAdJuHeThread getPddAdJuHeThread = new LoginActivity.GetPddAdJuHeThread( this, n );
                    new Thread( getPddAdJuHeThread ).start( );
                }
            } else if (n.getThirdPartName( ).equals( "jd" )) {
                if (SoftwareVersionControl.jdSplashAdSerialMode.equals( "0" ) || n.getEcpm( ) < 0) {
                    LoginActivity.GetJdAdJuHeThread getJdAdJuHeThread = new LoginActivity.GetJdAdJuHeThread( this, n );
                    new Thread( getJdAdJuHeThread ).start( );
                }
            }
        }

        //开屏串行竞价
        if (!SoftwareVersionControl.mygoSplashAdSerialMode.equals( "0" )) {
            // A serial mode other than "0" builds that channel's queue from the items with ecpm >=
            // 0, in descending order, and requests only the head now. Items with a negative ecpm
            // were already requested above and never enter a queue.
            mygoLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "myad" );
            executeMygoSerialBidding( );
        }
        if (!SoftwareVersionControl.csjSplashAdSerialMode.equals( "0" )) {
            csjLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "chuanshanjia" );
            executeCsjSerialBidding( );
        }
        if (!SoftwareVersionControl.ksSplashAdSerialMode.equals( "0" )) {
            ksLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "kuaishou" );
            executeKsSerialBidding( );
        }
        if (!SoftwareVersionControl.gdtSplashAdSerialMode.equals( "0" )) {
            gdtLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "tencent" );
            executeGdtSerialBidding( );
        }
        if (!SoftwareVersionControl.baiduSplashAdSerialMode.equals( "0" )) {
            baiduLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "baidusdk" );
            executeBaiduSerialBidding( );
        }
        if (!SoftwareVersionControl.pddSplashAdSerialMode.equals( "0" )) {
            pddLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "pdd" );
            executePddSerialBidding( );
        }
        if (!SoftwareVersionControl.adscopeSplashAdSerialMode.equals( "0" )) {
            adscopeLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "adscope" );
            executeAdscopeSerialBidding( );
        }
        if (!SoftwareVersionControl.zhangyuSplashAdSerialMode.equals( "0" )) {
            zhangyuLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "zhangyu" );
            executeZhangYuSerialBidding( );
        }
        if (!SoftwareVersionControl.huaweiSplashAdSerialMode.equals( "0" )) {
            huaweiLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "huawei" );
            executeHuaWeiSerialBidding( );
        }

        if (!SoftwareVersionControl.jdSplashAdSerialMode.equals( "0" )) {
            jdLoadingNewsItems = getThirdPartAdListAndPaiXu( loadingNewsItems, "jd" );
            executeJdSerialBidding( );
        }
    }

    //开始显示
    public void beginDisplayAdJuhe() {
        // 防止重复加载
        if (adHasLoaded) {
            return;
        } else {
            // The flag is set before any work, so a second call, such as a late timeout task,
            // returns at once.
            adHasLoaded = true;
        }

        // Winner, mediation item and adapter are reset, so each run computes them from the current
        // list.
        GMNewsItem = null;
        maxECMPNewsItem = null;
        customerSplashAdapter = null;
        for (int i = 0; i < loadingNewsItems.size( ); i++) {

            NewsItem n = loadingNewsItems.get( i );
            if (n == null) {
                continue;
            }
            // Only loaded items (readAdStatus 1) compete. The first candidate must beat
            // SoftwareVersionControl.splash_min_ecpm strictly; after that, a later item only needs
            // a higher readed ECPM. Example with a floor of 10 and readed ECPMs 5, 20, 15 in list
            // order: 5 is skipped, 20 wins, and 15 does not replace it.
            if (n.getReadAdStatus( ) == 1) {
                if (maxECMPNewsItem == null && n.getReadedECPM( ) > SoftwareVersionControl.splash_min_ecpm) {
                    maxECMPNewsItem = n;
                } else if (maxECMPNewsItem != null && maxECMPNewsItem.getReadedECPM( ) < n.getReadedECPM( )) {
                    maxECMPNewsItem = n;
                }
            }
            if (GMNewsItem == null && "gromore".equalsIgnoreCase( n.getThirdPartName( ) )) {
                GMNewsItem = n;
            }

        }
        // Sorting in place makes index 1 the runner-up that biddingAndShow uses for the "zhangyu"
        // win price; lists of size 0 or 1 are already in order.
        if (loadingNewsItems.size( ) > 1) {
            paiXuECPM( loadingNewsItems );
        }


        // A mediation item takes precedence. Display and loss notices then happen in the
        // GMSplashAd load callbacks, which fall back to the winner chosen above when that load
        // fails or times out.
        if (GMNewsItem != null) {
            Log.d( "InitAd", "M参与自定义ADN竞价" );
            requestGMSplash( this, GMNewsItem );
            return;
        }
        // The winner is shown first, then every other loaded bidder with a negative ecpm gets a
        // loss notice priced from the winner.
        biddingAndShow( );
        sendBiddingResult( );
    }

    /**
     * Sorts in place by readed ECPM, highest first; Collections.sort is stable, so equal values
     * keep their order. Example: 10, 30, 20 becomes 30, 20, 10. Elements must be non-null.
     */
    public static void paiXuECPM(List<NewsItem> loadingaNewsItems) {
        Collections.sort( loadingaNewsItems, (item1, item2) -> {
            if (item1.getReadedECPM( ) < item2.getReadedECPM( )) {
                return 1;
            } else if (item1.getReadedECPM( ) == item2.getReadedECPM( )) {
                return 0;
            } else {
                return -1;
            }
        } );
    }

    /**
     * Loads a GMSplashAd whose unit id is the item's click URL field, with a 1080x1920 image size
     * and a 1000 ms load timeout. On success it shows the ad in splash_container and makes the
     * mediation item the winner at its reported price, unless the shown network name is "zsgj". On
     * failure or timeout it falls back to biddingAndShow with the winner beginDisplayAdJuhe
     * picked. Statistics are skipped whenever the shown network name is "zsgj".
     */
    public void requestGMSplash(final MySplashFragmentActivity splashActivity, final NewsItem gmNewsItem) {
        GMSplashAd gmSplashAd = new GMSplashAd( splashActivity, gmNewsItem.getClickurl( ) ); //此处传入activity
        GMAdSlotSplash adSlotSplash = new GMAdSlotSplash.Builder( )
                .setImageAdSize( 1080, 1920 )
                .setTimeOut( 1000 )
                .setSplashButtonType( 1 )
                .setDownloadType( 1 )
                .setBidNotify( true )
                .setSplashShakeButton( true ).build( );


        gmSplashAd.setAdSplashListener( new GMSplashAdListener( ) {
            @Override
            public void onAdClicked() {
                Log.d( TAG, "广告被点击了" );
                // A click sets the exit handshake, so the next dismissal or the return to the app
                // leaves the splash.
                if (splashActivity != null && !splashActivity.isDestroyed( ) && !splashActivity.isFinishing( )) {
                    splashActivity.delaySetIfClickSplashAd( );
                }
                // getShowEcpm must be non-null here; when the shown network name is "zsgj", no
                // click statistic is sent.
                if ("zsgj".equalsIgnoreCase( gmSplashAd.getShowEcpm( ).getAdnName( ) )) {
                    return;
                }
                Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, maxECMPNewsItem );
            }

            @Override
            public void onAdShow() {
                Log.d( TAG, "广告显示了" );
                if (splashActivity != null && !splashActivity.isDestroyed( ) && !splashActivity.isFinishing( )) {
                    splashActivity.view_close.setVisibility( View.GONE );
                }
                if ("zsgj".equalsIgnoreCase( gmSplashAd.getShowEcpm( ).getAdnName( ) )) {
                    return;
                }
                // The reported price goes through TTNumberUtil.getValue, is truncated to int and
                // stored as the winner's readed ECPM before the SHOW statistic is sent.
                maxECMPNewsItem.setReadedECPM( (int) TTNumberUtil.getValue( gmSplashAd.getShowEcpm( ).getPreEcpm( ) ) );
                Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, maxECMPNewsItem );
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                Log.e( TAG, "广告展示失败了：" + adError.code + " " + adError.message + " " + adError.thirdSdkErrorCode + " " + adError.thirdSdkErrorMessage );
                if (splashActivity != null && !splashActivity.isDestroyed( ) && !splashActivity.isFinishing( )) {
                    // Show failure, skip and dismissal all go through jumpWhenCanClick, so the
                    // exit happens now if the handshake is set, or on the next call otherwise.
                    splashActivity.jumpWhenCanClick( );
                }

            }

            @Override
            public void onAdSkip() {
                Log.d( TAG, "跳过了" );
                if (splashActivity != null && !splashActivity.isDestroyed( ) && !splashActivity.isFinishing( )) {
                    splashActivity.jumpWhenCanClick( );
                }

            }

            @Override
            public void onAdDismiss() {
                Log.d( TAG, "广告消失了" );
                if (splashActivity != null && !splashActivity.isDestroyed( ) && !splashActivity.isFinishing( )) {
                    splashActivity.jumpWhenCanClick( );
                }
            }
        } );
        gmSplashAd.loadAd( adSlotSplash, new GMSplashAdLoadCallback( ) {

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                // Unfilled is reported unless a shown network named "zsgj" is known. The local
                // winner is then displayed and the losers notified, just as beginDisplayAdJuhe
                // does when there is no mediation item.
                if (gmSplashAd.getShowEcpm( ) == null || !"zsgj".equalsIgnoreCase( gmSplashAd.getShowEcpm( ).getAdnName( ) )) {
                    Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, maxECMPNewsItem );
                }
                Log.d( TAG, adError.code + " " + adError.message + " " + adError.thirdSdkErrorCode + "  " + adError.thirdSdkErrorMessage );
                biddingAndShow( );
                sendBiddingResult( );

            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.d( TAG, "M广告加载成功" );
                if (gmSplashAd != null) {
                    ViewGroup container = (ViewGroup) splashActivity.findViewById( R.id.splash_container );
                    // Clearing first leaves only the mediation ad view inside the container.
                    container.removeAllViews( );
                    container.setVisibility( View.VISIBLE );
                    //在获取到广告后展示
                    gmSplashAd.showAd( container );
                    //获取广告效果预览信息
                    GMAdEcpmInfo showEcpm = gmSplashAd.getShowEcpm();
                    if (showEcpm != null) {
                        String info = "展示的广告价格：" + showEcpm.getAdNetworkRitId( ) + "  " + showEcpm.getAdnName( ) + "  " + showEcpm.getPreEcpm( );
                        if (!"zsgj".equalsIgnoreCase( showEcpm.getAdnName( ) )) {
                            // The mediation item replaces the local winner, so the
                            // sendBiddingResult call below prices every loss notice from the
                            // mediation price. For "zsgj", the local winner stays in
                            // maxECMPNewsItem and the notices are priced from it.
                            maxECMPNewsItem = GMNewsItem;
                            maxECMPNewsItem.setReadedECPM( (int) TTNumberUtil.getValue( showEcpm.getPreEcpm( ) ) );
                            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, GMNewsItem );
                        }
                        sendBiddingResult( );
                        Logger.e( TAG, info );
                    }
                    // Same bottom-strip rule as at the end of biddingAndShow, which this success
                    // path does not call.
                    if (MySplashFragmentActivity.this.brandImg != null && !"".equals( MySplashFragmentActivity.this.brandImg )) {
                        MySplashFragmentActivity.this.findViewById( R.id.ll_bottom ).setVisibility( View.VISIBLE );
                    } else {
                        if (splashActivity instanceof SplashActivity) {
                            boolean bHasSetTag = MySplashFragmentActivity.this.findViewById( R.id.view_route ).getVisibility( ) == View.VISIBLE;
                            if (maxECMPNewsItem != null && maxECMPNewsItem.getFullScreen( ) == 1 && !bHasSetTag) {
                                MySplashFragmentActivity.this.findViewById( R.id.view_bottonlogo ).setVisibility( View.GONE );
                            }
                        } else {
                            if (maxECMPNewsItem != null && maxECMPNewsItem.getFullScreen( ) == 1) {
                                MySplashFragmentActivity.this.findViewById( R.id.view_bottonlogo ).setVisibility( View.GONE );
                            }
                        }
                    }
                    if (gmSplashAd != null) {
                        Log.d( TAG, "ad load infos: " + gmSplashAd.getAdLoadInfoList( ) );
                    }
                }
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout takes the same fallback as a load failure, but reports REQUEST_ERROR
                // for the mediation item instead of REQUEST_UNFILLED.
                biddingAndShow( );
                sendBiddingResult( );
                Log.d( TAG, "超时了" );
                Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, GMNewsItem );
            }

        } );
    }


    //向所有非竞胜广告发送竞价失败通知
    public void sendBiddingResult() {

        // Price used in most notices: 0 when there is no winner or its readed ECPM is not
        // positive.
        int winECPM = 0;
        if (maxECMPNewsItem != null && maxECMPNewsItem.getReadedECPM( ) > 0) {
            winECPM = maxECMPNewsItem.getReadedECPM( );
        }

        for (int i = 0; i < loadingNewsItems.size( ); i++) {
            NewsItem n = loadingNewsItems.get( i );
            if (n == null) {
                continue;
            }
            // Only non-winning items that hold a loaded ad object and have a negative configured
            // ecpm are notified; items with ecpm >= 0 get no notice, and with no winner nothing is
            // sent.
            if (n != maxECMPNewsItem && maxECMPNewsItem != null && n.getAdObject( ) != null && n.getEcpm( ) < 0) {
                if (n.getThirdPartName( ).equals( "tencent" )) {
                    SplashAD splashAD = (SplashAD) n.getAdObject( );
                    if (maxECMPNewsItem != null) {
                        // The notice carries the winner's price and the losing item's own loss
                        // reason, with an empty third argument.
                        splashAD.sendLossNotification( winECPM, n.getBiddingLossReason( ), "" );//传送本次竞价的最高价

                    } else {
                        splashAD.sendLossNotification( winECPM, n.getBiddingLossReason( ), "" );//传送本次竞价的最高价
                    }
                } else if (n.getThirdPartName( ).equals( "chuanshanjia" )) {
                    CSJSplashAd csjSplashAd = (CSJSplashAd) n.getAdObject( );
                    // All three arguments are null, so no price is passed for this channel.
                    csjSplashAd.loss( null, null, null );
                    Log.d( "InitAd", "上报了穿山甲开屏竞价失败: " + n.getClickurl( ) );
                } else if (n.getThirdPartName( ).equals( "baidusdk" )) {
                    if (maxECMPNewsItem != null) {
                        try {
                            LinkedHashMap<String, Object> lossMap = new LinkedHashMap<>();
                            // The map names the winning channel by its
                            // LoginActivity.getThirdPartyFlag value. Its price is raised by 30%
                            // and truncated to int unless that flag is 9: 200 becomes 260, while a
                            // flag of 9 keeps 200. The reason comes from the winner's loss reason,
                            // not the losing item's.
                            int adn = LoginActivity.getThirdPartyFlag( maxECMPNewsItem.getThirdPartName( ) );
                            lossMap.put( "adn", adn );
                            int ecpm = maxECMPNewsItem.getReadedECPM( );  // 竞胜ADN的ECPM
                            if (adn != 9) {
                                ecpm = (int) (ecpm + 0.3 * ecpm);
                            }
                            lossMap.put( "ecpm", ecpm );
                            lossMap.put( "reason", LoginActivity.getBaiDuBiddingFailReason( maxECMPNewsItem.getBiddingLossReason( ) ) );
                            BaseActivity.MyBiddingListener listener = new BaseActivity.MyBiddingListener( );
                            SplashAd baidusplashAd = (SplashAd) n.getAdObject( );
                            baidusplashAd.biddingFail( lossMap, listener );
                        } catch (Exception e) {
                            // A failure is printed and affects only this bidder, so the loop goes
                            // on to notify the rest.
                            e.printStackTrace( );
                        }
                    }
                } else if (n.getThirdPartName( ).equals( "kuaishou" )) {
                    KsSplashScreenAd ksSplashScreenAd = (KsSplashScreenAd) n.getAdObject( );
                    if (ksSplashScreenAd != null && maxECMPNewsItem != null) {
                        // The report carries the winner's readed ECPM with no markup, and a fixed
                        // first argument of 2.
                        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                        adExposureFailedReason.winEcpm = maxECMPNewsItem.getReadedECPM( );
                        ksSplashScreenAd.reportAdExposureFailed( 2, adExposureFailedReason );
                    }
                } else if (n.getThirdPartName( ).equals( "adscope" )) {
                    com.beizi.fusion.SplashAd splashAd = (com.beizi.fusion.SplashAd) n.getAdObject( );
                    // No price is passed; the ad is only told that it will not be shown.
                    splashAd.reportNotShow();
                } else if (n.getThirdPartName( ).equals( "zhangyu" )) {
                    if (maxECMPNewsItem != null) {
                        com.octopus.ad.SplashAd splashAd = (com.octopus.ad.SplashAd) n.getAdObject( );

                        // Same 30% markup as the "baidusdk" branch, skipped when the winner's
                        // channel name starts with "zhangyu": 200 becomes 260. The second and
                        // third arguments are fixed values.
                        int myECPM = maxECMPNewsItem.getReadedECPM( );
                        if (!(maxECMPNewsItem.getThirdPartName( ).startsWith( "zhangyu" ))) {
                            myECPM = (int) (myECPM + 0.3 * myECPM);
                        }
                        splashAd.sendLossNotice( myECPM, "1002", "OTHER" );
                    }
                }
            }
        }
    }

    /**
     * EventBus subscriber that runs on the main thread. Only a message equal to
     * "splashBiddingAndShow", ignoring case, triggers display, and this path sends no loss
     * notices. onDestroy unregisters it if it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void biddingEven(MessageEvent event) {
        if ("splashBiddingAndShow".equalsIgnoreCase( event.getMessage( ) )) {
            biddingAndShow( );
        }
    }

    /**
     * Shows the winner in the container its channel uses and reports the win where the SDK takes a
     * price. It then either enters the main screen, when nothing claimed the screen, or adjusts
     * the bottom strip. Each channel branch catches its own exceptions, so a failed show leaves
     * currentSplashName as far as that branch got.
     */
    public void biddingAndShow() {

        // Without a winner or an ad object, no branch runs and currentSplashName stays unchanged;
        // when it is empty, the code below goes straight to enterMainTabHostActivity.
        if (maxECMPNewsItem != null && maxECMPNewsItem.getAdObject( ) != null) {
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_WIN, maxECMPNewsItem );
            // setDisplayingAd marks an ad as displayed before the channel branch has shown
            // anything.
            setDisplayingAd( );
            if (maxECMPNewsItem.getThirdPartName( ).equals( "myad" )) {
                try {
                    // The name is set before showAd, so an exception from the cast or from showAd
                    // still counts as shown and skips the direct exit below.
                    currentSplashName = "myad";
                    com.nordalix.ad.sdk.SplashAd myADSplashAd = (com.nordalix.ad.sdk.SplashAd) maxECMPNewsItem.getAdObject( );
                    splashContainer = (FrameLayout) findViewById( R.id.splash_container );
                    splashContainer.setVisibility( View.VISIBLE );
                    myADSplashAd.showAd( splashContainer );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "tencent" )) {
                try {
                    // Shown only while the app is in the foreground. In the background
                    // currentSplashName stays empty, so the main screen is entered without
                    // showing; the win is reported at the raw readed ECPM.
                    if (CommonFunctions.isAppOnForeground( this )) {
                        SplashAD splashAD = (SplashAD) maxECMPNewsItem.getAdObject( );
                        splashAD.sendWinNotification( maxECMPNewsItem.getReadedECPM( ) ); //上报竞胜信息
                        gdtSplashContainer = (ViewGroup) findViewById( R.id.splash_container );
                        gdtSplashContainer.setVisibility( View.VISIBLE );
                        splashAD.showAd( gdtSplashContainer );
                        currentSplashName = "gdt";
                        if (LoginActivity.checkKaiPingDianJiTip( "tencent" )) {
                            view_splashtip.setVisibility( View.VISIBLE );
                        }
                        view_close.setVisibility( View.GONE );
                    }
                } catch (Exception e) {
                    e.printStackTrace( );
                }

            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "chuanshanjia" )) {
                try {
                    CSJSplashAd csjSplashAd = (CSJSplashAd) maxECMPNewsItem.getAdObject( );
                    // The win price is the readed ECPM turned into a double through its string
                    // form, e.g. 150 becomes 150.0.
                    csjSplashAd.win( Double.parseDouble( "" + maxECMPNewsItem.getReadedECPM( ) ) );
                    csjSplashContainer = (FrameLayout) findViewById( R.id.splash_container );
                    csjSplashContainer.setVisibility( View.VISIBLE );
                    currentSplashName = "csj";
                    if (!displayCSJButton) {
                        if (LoginActivity.checkKaiPingDianJiTip( "chuanshanjia" )) {
                            view_splashtip.setVisibility( View.VISIBLE );
                        }
                    }

                    // The SDK view goes into the cleared container, and the listener gets the
                    // winning item so that show and click statistics count against it.
                    View view = csjSplashAd.getSplashView( );
                    csjSplashContainer.removeAllViews( );
                    csjSplashContainer.setVisibility( View.VISIBLE );
                    csjSplashContainer.addView( view );
                    //设置SplashView的交互监听器
                    MyTTSplashAdAdInteractionListener myTTSplashAdAdInteractionListener = new MyTTSplashAdAdInteractionListener( this );
                    myTTSplashAdAdInteractionListener.newsItem = maxECMPNewsItem;
                    csjSplashAd.setSplashAdListener( myTTSplashAdAdInteractionListener );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "baidusdk" )) {
                try {
                    SplashAd baidusplashAd = (SplashAd) maxECMPNewsItem.getAdObject( );
                    if (CommonFunctions.isAppOnForeground( this ) && baidusplashAd != null && baidusplashAd.isReady( )) {

                        // The reported win price is 95% of the readed ECPM, truncated to int (200
                        // gives 190), and ad_time is in seconds. The ad is shown only in the
                        // foreground and when isReady; otherwise the screen stays unclaimed.
                        int floorECPM = (int) (maxECMPNewsItem.getReadedECPM( ) * 0.95);
                        LinkedHashMap<String, Object> winMap = new LinkedHashMap<>();
                        winMap.put( "ecpm", floorECPM );
                        winMap.put( "ad_time", System.currentTimeMillis( ) / 1000 );
                        winMap.put( "adn", LoginActivity.getThirdPartyFlag( maxECMPNewsItem.getThirdPartName( ) ) );
                        BaseActivity.MyBiddingListener listener = new BaseActivity.MyBiddingListener( );
                        baidusplashAd.biddingSuccess( winMap, listener );
                        baiDuSplashContainer = (RelativeLayout) findViewById( R.id.adsRl );
                        baiDuSplashContainer.setVisibility( View.VISIBLE );
                        currentSplashName = "baidu";
                        baidusplashAd.show( baiDuSplashContainer );
                        // The "baidu" tip key is checked only when the "baidusdk" key fails.
                        if (!LoginActivity.checkKaiPingDianJiTip( "baidusdk" )) {
                            if (LoginActivity.checkKaiPingDianJiTip( "baidu" )) {
                                view_splashtip.setVisibility( View.VISIBLE );
                            }
                        }
                        view_close.setVisibility( View.GONE );
                    }
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "kuaishou" )) {
                try {
                    currentSplashName = "kuaishou";
                    KsSplashScreenAd ksSplashScreenAd = (KsSplashScreenAd) maxECMPNewsItem.getAdObject( );
                    // A price is set only for negative-ecpm items: the bid is the readed ECPM and
                    // the second value is 95% of it, e.g. 200 and 190.
                    if (maxECMPNewsItem.getEcpm( ) < 0) {
                        long realEcpm = (long) (maxECMPNewsItem.getReadedECPM( ) * 0.95);
                        ksSplashScreenAd.setBidEcpm( maxECMPNewsItem.getReadedECPM( ), realEcpm );
                    }
                    displayKsSplashAd( ksSplashScreenAd, maxECMPNewsItem );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "adscope" )) {
                try {
                    currentSplashName = "adscope";
                    com.beizi.fusion.SplashAd adscopeSplashAd = (com.beizi.fusion.SplashAd) maxECMPNewsItem.getAdObject( );

                    splashContainer = (FrameLayout) findViewById( R.id.splash_container );
                    splashContainer.setVisibility( View.VISIBLE );
                    adscopeSplashAd.show( splashContainer );

                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "huawei" )) {
                try {
                    currentSplashName = "huawei";
                    Log.d( "HuaWeiSplash", "竞价获胜，准备显示华为开屏:" + maxECMPNewsItem.getClickurl( ) + " 价格:" + maxECMPNewsItem.getReadedECPM( ) );
                    com.huawei.hms.ads.splash.SplashAd hwSplashAd = (com.huawei.hms.ads.splash.SplashAd) maxECMPNewsItem.getAdObject( );

                    // The SDK's own SplashView is nested full-size inside splash_ad_view, which is
                    // brought to the front. showAd runs only when isLoaded; otherwise the view is
                    // attached but showAd is not called.
                    SplashView tmpSplashContainer = hwSplashAd.getSplashView( );
                    MyHuaWeiSplashAdDisplayListener adDisplayListener = new MyHuaWeiSplashAdDisplayListener( this );
                    tmpSplashContainer.setAdDisplayListener( adDisplayListener );
                    adDisplayListener.newsItem = maxECMPNewsItem;

                    huaweiSplashContainer = (SplashView) findViewById( R.id.splash_ad_view );
                    huaweiSplashContainer.setVisibility( View.VISIBLE );
                    huaweiSplashContainer.removeAllViews( );
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
                    huaweiSplashContainer.addView( tmpSplashContainer, lp );
                    huaweiSplashContainer.bringToFront( );
                    if (hwSplashAd.isLoaded( )) {
                        hwSplashAd.showAd( true );
                    }

                } catch (Exception e) {
                    e.printStackTrace( );
                }

            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "jd" )) {
                try {
                    currentSplashName = "jd";
                    // With a null prepared view nothing is added, but currentSplashName is already
                    // "jd", so the direct exit below is skipped.
                    if (maxECMPNewsItem.view != null) {
                        jdSplashContainer = (FrameLayout) findViewById( R.id.splash_container );
                        jdSplashContainer.setVisibility( View.VISIBLE );
                        jdSplashContainer.addView( maxECMPNewsItem.view );
                    }
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "pdd" )) {
                try {
                    currentSplashName = "pdd";
                    Bid pddBid = (Bid) maxECMPNewsItem.getAdObject( );

                    // notifyWin is sent only for negative-ecpm items; displayPddSplashAd then does
                    // the display.
                    if (maxECMPNewsItem.getEcpm( ) < 0) {
                        int tmpECPM = maxECMPNewsItem.getReadedECPM( );
                        double rate = ThreadLocalRandom.current( ).nextDouble( 0.80D, 0.96D );
                        pddBid.notifyWin( this );
                    }
                    displayPddSplashAd( pddBid, maxECMPNewsItem );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equals( "zhangyu" )) {
                try {
                    currentSplashName = "zhangyu";
                    com.octopus.ad.SplashAd zhangYuSplashAd = (com.octopus.ad.SplashAd) maxECMPNewsItem.getAdObject( );
                    // The win price is 95% of the winner's readed ECPM, but never less than the
                    // runner-up at index 1 of the sorted list. No notice is sent when there is no
                    // runner-up or its readed ECPM is not positive. Example: a winner of 200 with
                    // a runner-up of 180 sends 190; with a runner-up of 195 it sends 195.
                    if (loadingNewsItems.size( ) > 1) {
                        int lowEcpm = loadingNewsItems.get( 1 ).getReadedECPM( );

                        if (lowEcpm > 0) {
                            if (maxECMPNewsItem.getReadedECPM( ) * 0.95D > lowEcpm) {
                                zhangYuSplashAd.sendWinNotice( (int) (maxECMPNewsItem.getReadedECPM( ) * 0.95D) );
                            } else {
                                zhangYuSplashAd.sendWinNotice( lowEcpm );
                            }
                        }
                    }
                    splashContainer = (FrameLayout) findViewById( R.id.splash_container );
                    splashContainer.setVisibility( View.VISIBLE );
                    zhangYuSplashAd.showAd( splashContainer );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            } else if (maxECMPNewsItem.getThirdPartName( ).equalsIgnoreCase( "gromore" )) {
                // Returns before the exit check and the bottom-strip logic, leaving the mediation
                // callbacks in charge of the screen.
                return;
            }
        }

        // Nothing claimed the screen, so the splash ends at once.
        if (currentSplashName == null || currentSplashName.equals( "" )) {
            enterMainTabHostActivity( null );
        } else {
            // With a brand image the bottom strip is shown. Without one, a full-screen winner
            // hides the bottom logo, except in a SplashActivity whose view_route is already
            // visible.
            if (brandImg != null && !"".equals( brandImg )) {
                findViewById( R.id.ll_bottom ).setVisibility( View.VISIBLE );
            } else {
                if (this instanceof SplashActivity) {
                    boolean bHasSetTag = findViewById( R.id.view_route ).getVisibility( ) == View.VISIBLE;
                    if (maxECMPNewsItem != null && maxECMPNewsItem.getFullScreen( ) == 1 && !bHasSetTag) {
                        findViewById( R.id.view_bottonlogo ).setVisibility( View.GONE );
                    }
                } else {
                    if (maxECMPNewsItem != null && maxECMPNewsItem.getFullScreen( ) == 1) {
                        findViewById( R.id.view_bottonlogo ).setVisibility( View.GONE );
                    }
                }
            }
        }
    }

    //显示自有开屏广告
    public void displayMyGoSplash() {
        // Shows the own image splash for the item at adIndex, loaded by Glide into
        // loading_big_image; a null or empty list does nothing.
        if (loadingNewsItems == null || loadingNewsItems.size( ) <= 0) {
            return;
        }
        mygoLoadingNi = loadingNewsItems.get( adIndex );
        // The bottom strips and the logo are hidden for full-screen items, or when the app_name
        // resource equals one fixed name.
        if ((mygoLoadingNi != null && mygoLoadingNi.getFullScreen( ) == 1) || getResources( ).getString( R.string.app_name ).equals( "我看行" )) {
            LinearLayout ll_bottom = findViewById( R.id.ll_bottom );
            View ll_bottom_city = findViewById( R.id.ll_bottom_city );
            ll_bottom.setVisibility( View.GONE );
            ll_bottom_city.setVisibility( View.GONE );
            View view_bottonlogo = findViewById( R.id.view_bottonlogo );
            view_bottonlogo.setVisibility( View.GONE );
        }
        Glide.with( this )
                .load( mygoLoadingNi.getImgurl( ) )
                .into( loading_big_image );
        loading_big_image.setVisibility( View.VISIBLE );
        currentSplashName = "mygo";
        // The click tip appears only for an item with a non-empty click URL, and only when either
        // tip key passes.
        if (mygoLoadingNi != null && !mygoLoadingNi.getClickurl( ).equals( "" )) {
            if (LoginActivity.checkKaiPingDianJiTip( "mygo" ) || LoginActivity.checkKaiPingDianJiTip( "mygosdk" ))
                view_splashtip.setVisibility( View.VISIBLE );
        }
        // A brand image shows ll_bottom again, undoing the hiding above.
        if (brandImg != null && !"".equals( brandImg )) {
            findViewById( R.id.ll_bottom ).setVisibility( View.VISIBLE );
        }
    }

    //进入主界面，默认不做处理
    public void enterMainTabHostActivity(NewsItem newsItem) {
    }

    //退出应用
    public void exitApp() {
        // The static stop flag is set before finishAffinity closes every activity in this task.
        SoftwareVersionControl.bDownLoadStoped = true;
        finishAffinity( );
    }

    /**
     * Shows a dialog that back and outside touches cannot dismiss. Its single button either resets
     * updateUICmdType to 0 and enters the main screen, or closes the task when
     * SoftwareVersionControl.mustUpdate is 1.
     */
    private void displayMsgAndExit(Context ctx, String title, String msg, int alertid) {
        new CustomDialog.Builder( ctx )
                .setTitle( title )
                .setMessage( msg )
                .setPositiveButton( alertid, new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SoftwareVersionControl.mustUpdate != 1) {
                            SoftwareVersionControl.updateUICmdType = 0;//用于启动进入app
                            enterMainTabHostActivity(null);
                        } else {
                            finishAffinity( );
                        }
                    }
                } )
                .setCancelable( false )
                .show( );
    }

    /**
     * Acts on the static SoftwareVersionControl.updateUICmdType. 0 enters, 3 handles the version
     * tip, 4 just resets to 0, 5 enters now or after 4000 ms depending on the timeout, -1 exits,
     * and -4 shows an update-failure dialog; other values do nothing. In a SplashActivity the
     * command is ignored and only bTimeComplete decides.
     */
    public static class UpdateUIRunnable implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;

        UpdateUIRunnable(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isFinishing( )) {
                // 更新界面代码
                if (activity instanceof SplashActivity) {
                    if (activity.bTimeComplete) {
                        activity.enterMainTabHostActivity(null);
                    }
                } else {
                    // When MaintTabUtil already records a main screen activity, no command is
                    // acted on.
                    if (MaintTabUtil.activity != null) //主界面已存在时不再进入
                        return;
                    if (SoftwareVersionControl.updateUICmdType == 0) {
                        activity.enterMainTabHostActivity( null );
                    } else if (SoftwareVersionControl.updateUICmdType == 3) {
                        // activity.svc must be set for command 3. When a tip is due, the dialog is
                        // shown and the tip state reset. Otherwise the command is cleared, the tip
                        // count increased, and the main screen entered only if the ad timeout has
                        // already fired.
                        if (activity.svc.isNeedVersionUpdateTip( )) {
                            activity.svc.FindNewVer_Dialog( );
                            activity.svc.resetVersionUpdateTip( );
                        } else {
                            SoftwareVersionControl.updateUICmdType = 0;
                            activity.svc.addVersionUpdateTipCount( );
                            if (activity.hasAdTimeOut) {
                                activity.enterMainTabHostActivity(null);
                            }
                        }
                    } else if (SoftwareVersionControl.updateUICmdType == 4) {
                        SoftwareVersionControl.updateUICmdType = 0;
                    } else if (SoftwareVersionControl.updateUICmdType == 5) {
                        if (activity.hasAdTimeOut) {
                            SoftwareVersionControl.updateUICmdType = 0;
                            activity.enterMainTabHostActivity(null);
                        } else {
                            // The delayed entry is posted on the activity's handler, so onDestroy
                            // cancels it if the activity goes away within the 4000 ms.
                            activity.handler.postDelayed( new Runnable( ) {
                                @Override
                                public void run() {
                                    SoftwareVersionControl.updateUICmdType = 0;//用于启动进入app
                                    activity.enterMainTabHostActivity(null);
                                }
                            }, 4000 );
                        }
                    } else if (SoftwareVersionControl.updateUICmdType == -1) {
                        activity.exitApp( );
                    } else if (SoftwareVersionControl.updateUICmdType == -4) {
                        activity.displayMsgAndExit( activity, "", activity.getResources( ).getString( R.string.app_name ) + "更新失败", R.string.iknow );
                    }
                }
            }
        }
    }

    /**
     * Load-phase listener for the "huawei" channel. Show start hides the close view and notifies
     * the adapter; an error records SHOW_FAIL for ni; dismissal notifies the adapter and then
     * calls jumpWhenCanClick. ni is the item the statistic counts against, and the constructor
     * does not set it.
     */
    public static class MyHuaWeiSplashListener implements SplashListener {
        public NewsItem ni;
        WeakReference<MySplashFragmentActivity> activityRef;

        public MyHuaWeiSplashListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }


        @Override
        public void onAdShowStart() {
            Log.d( "HuaWeiSplash", "onAdShowStart" );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                activity.view_close.setVisibility( View.GONE );
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdShow( );
                }
            }
        }

        @Override
        public void onAdError(int errorCode) {
            Log.d( "HuaWeiSplash", "onAdError" );
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, ni );
        }

        @Override
        public void onAdDismissed() {
            Log.d( "HuaWeiSplash", "onAdDismissed" );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdDismiss( );
                }
                activity.jumpWhenCanClick( );
            }
        }
    }

    /**
     * Attached in biddingAndShow to the winner's SplashView, with newsItem set to the winner, for
     * show and click statistics; a click also sets the exit handshake.
     */
    public static class MyHuaWeiSplashAdDisplayListener extends SplashAdDisplayListener {
        NewsItem newsItem;
        WeakReference<MySplashFragmentActivity> activityRef;

        public MyHuaWeiSplashAdDisplayListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }

        @Override
        public void onAdShowed() {
            super.onAdShowed( );
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, newsItem );
        }

        @Override
        public void onAdClick() {
            Log.d( "HuaWeiSplash", "onAdClick" );
            super.onAdClick( );
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, newsItem );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                activity.delaySetIfClickSplashAd( );
            }
        }
    }

    /**
     * Interaction listener for the view created in displayKsSplashAd. Statistics use newsItem, and
     * show, click, skip and end are also forwarded to customerSplashAdapter when it is set. Show
     * errors and the download-tip dialog callbacks do nothing.
     */
    private static class MyKsSplashScreenAdInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
        NewsItem newsItem;
        WeakReference<MySplashFragmentActivity> activityRef;

        public MyKsSplashScreenAdInteractionListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }

        @Override
        public void onAdClicked() {
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, newsItem );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                activity.delaySetIfClickSplashAd( );
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdClicked( );
                }
            }
        }

        @Override
        public void onAdShowError(int i, String s) {

        }

        @Override
        public void onAdShowEnd() {
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdDismiss( );
                }
                activity.jumpWhenCanClick( );

            }
        }

        @Override
        public void onAdShowStart() {
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, newsItem );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                activity.view_close.setVisibility( View.GONE );
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdShow( );
                }
            }
        }

        @Override
        public void onSkippedAd() {
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdSkip( );
                }
                activity.jumpWhenCanClick( );
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }

    }

    /**
     * Listener set on the winning CSJSplashAd in biddingAndShow. Every close, whatever its
     * closeType, is reported to the adapter as a skip and then goes through jumpWhenCanClick.
     */
    public static class MyTTSplashAdAdInteractionListener implements CSJSplashAd.SplashAdListener {
        NewsItem newsItem;
        WeakReference<MySplashFragmentActivity> activityRef;

        public MyTTSplashAdAdInteractionListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>( activity );
        }

        @Override
        public void onSplashAdShow(CSJSplashAd splashAd) {
            Log.d( "KaiPing", "穿山甲交互回调onSplashAdShow" );
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, newsItem );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdShow( );
                }
                activity.view_close.setVisibility( View.GONE );
            }
        }

        @Override
        public void onSplashAdClick(CSJSplashAd splashAd) {
            Log.d( "KaiPing", "穿山甲交互回调onSplashAdClick" );
            Utils_2.sendADStatistic( ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, newsItem );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                activity.delaySetIfClickSplashAd( );
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdClicked( );
                }
            }
        }

        @Override
        public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
            Log.d( "KaiPing", "穿山甲交互回调onSplashAdClose" );
            MySplashFragmentActivity activity = activityRef.get( );
            if (activity != null && !activity.isDestroyed( ) && !activity.isFinishing( )) {
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdSkip( );
                }
                activity.jumpWhenCanClick( );
            }
        }
    }

    /**
     * Records a click globally and sets the handshake, so the next jumpWhenCanClick or onResume
     * leaves the splash. Trace: the click sets the flag to true, opening the landing page makes
     * onPause clear it, the ad's dismissal sets it again, and onResume on return enters the main
     * screen.
     */
    public void delaySetIfClickSplashAd() {
        setHasClickedAd( );
        canJumpImmediately = true;
    }

    /**
     * Writes the static flag now and again 500 ms later through handler; onDestroy drops the
     * delayed write if it clears the handler first.
     */
    public void setHasClickedAd() {
        CommonFunctions.bHasClickedAd = true;
        handler.postDelayed( new Runnable( ) {
            @Override
            public void run() {
                CommonFunctions.bHasClickedAd = true;
            }
        }, 500 );
    }

    /**
     * Same immediate-plus-delayed write as setHasClickedAd, for CommonFunctions.bIsDisplayingAd.
     */
    public void setDisplayingAd() {
        CommonFunctions.bIsDisplayingAd = true;
        handler.postDelayed( new Runnable( ) {
            @Override
            public void run() {
                CommonFunctions.bIsDisplayingAd = true;
            }
        }, 500 );
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only a non-empty "jumpkey" extra replaces deepLink.
            String deepLink = getIntent().getStringExtra("jumpkey");
            if (deepLink != null && !"".equals(deepLink))
            {
                this.deepLink = deepLink;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MobclickAgent.onResume(this);

            // A click recorded earlier means the user is coming back from the ad, so leaving is
            // allowed at once.
            if(CommonFunctions.bHasClickedAd)
            {
                //回跳了
                canJumpImmediately = true;
            }
            if (canJumpImmediately || bCanAutoFinishSplash)
            {
                enterMainTabHostActivity(null);
            }
            // Set after the check, so an ad callback that arrives while in the foreground exits at
            // once instead of only setting the flag. Any exception in this block makes onResume
            // return without further action.
            canJumpImmediately = true;

        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try
        {
            MobclickAgent.onPause(this);
            // Clearing the flag while in the background makes the first ad dismissal only set it
            // again, so the exit waits for onResume.
            canJumpImmediately = false;
        }catch (Exception e)
        {
            return;
        }
    }

    /**
     * Called by ad dismissal, skip and close callbacks. If the flag is set it enters the main
     * screen; otherwise it sets the flag so the next call, or the next onResume, does. Example:
     * after onResume the flag is true, so a dismissal in the foreground exits at once.
     */
    public void jumpWhenCanClick() {
        // 这里判断是否能跳转，当需要跳转时立即跳转，否则等待
        if (canJumpImmediately) {
            enterMainTabHostActivity(null);
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The registration check and the try let cleanup go on whatever the EventBus state.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
        // Dropping pending work on both handlers cancels the delayed flag writes,
        // UpdateUIRunnable's delayed entry and any queued displayMyGoSplash message.
        handler.removeCallbacksAndMessages(null);
        updateUiHandler.removeCallbacksAndMessages(null);
        try {
            // Each item goes back to unrequested (readAdStatus 0, loss reason 0, no ad object,
            // readed ECPM 0), and SDK objects whose types offer destroy or cancel are released
            // after a type check. One catch surrounds the whole loop, so after a failure the
            // remaining items are left as they are.
            for (int i = 0; i < loadingNewsItems.size(); i++) {
                NewsItem selectedNewsItem = loadingNewsItems.get(i);
                selectedNewsItem.setReadAdStatus(0);
                selectedNewsItem.setBiddingLossReason(0);
                Object adObjectObject = selectedNewsItem.getAdObject();
                if (adObjectObject != null)
                {
                    if (adObjectObject instanceof SplashAd)
                    {
                        SplashAd baidusplashAd = (SplashAd) adObjectObject;
                        baidusplashAd.destroy();
                    }
                    else if (adObjectObject instanceof com.beizi.fusion.SplashAd)
                    {
                        com.beizi.fusion.SplashAd adscopeSplashAd = (com.beizi.fusion.SplashAd) adObjectObject;
                        adscopeSplashAd.cancel(this);
                    }
                    else if (adObjectObject instanceof com.octopus.ad.SplashAd)
                    {
                        com.octopus.ad.SplashAd zhangYuSplashAd = (com.octopus.ad.SplashAd) adObjectObject;
                        zhangYuSplashAd.destroy();
                    }
                    else if (adObjectObject instanceof JADSplash) {
                        JADSplash jadsplash = (JADSplash) adObjectObject;
                        jadsplash.destroy();
                    }
                    else if (adObjectObject instanceof com.nordalix.ad.sdk.SplashAd) {
                        com.nordalix.ad.sdk.SplashAd splashAd = (com.nordalix.ad.sdk.SplashAd) adObjectObject;
                    }
                }

                try {
                    selectedNewsItem.getManagerObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedNewsItem.setAdObject(null);
                selectedNewsItem.setReadedECPM(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each container is emptied in its own try, so one failure does not stop the rest; the
            // "chuanshanjia" container and the held baiDuSplashAd are also set to null.
            if (gdtSplashContainer != null) {
                gdtSplashContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (csjSplashContainer != null) {
                csjSplashContainer.removeAllViews();
                csjSplashContainer =null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (baiDuSplashAd != null) {
                baiDuSplashAd.destroy();
                baiDuSplashAd =null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (baiDuSplashContainer != null) {
                baiDuSplashContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (huaweiSplashContainer != null) {
                huaweiSplashContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (jdSplashContainer != null) {
                jdSplashContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version-control helper's handler is cleared too, when present, so none of its
        // pending work runs after this.
        if(svc !=null && svc.handler!=null)
        {
            svc.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * handleMessage only checks that the activity is alive and does nothing more. This class uses
     * its handler through postDelayed, whose Runnables run directly without reaching
     * handleMessage.
     */
    public static class BaseHandler extends Handler {

        WeakReference<MySplashFragmentActivity> activityRef;

        public BaseHandler(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
    }

    /**
     * Any message, whatever its what value, shows the own image splash if the activity is still
     * alive.
     */
    public static class UpdateUiHandler extends Handler {

        WeakReference<MySplashFragmentActivity> activityRef;

        public UpdateUiHandler(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.displayMyGoSplash( );
        }
    }

    /**
     * Builds a PddSplashView for the bid and puts it full-size into the cleared splash_container.
     * Its callback records show and click statistics for newsItem and reports an error as
     * REQUEST_UNFILLED. Closing forwards a skip to the adapter and leaves through
     * jumpWhenCanClick.
     */
    private void displayPddSplashAd(Bid pddBid, NewsItem newsItem) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.splash_container);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        PddSplashView pddSplashView = new PddSplashView(this, null);
        pddSplashView.setBid(pddBid, new PddSdkViewCallback() {

            @Override
            public void onAdShow() {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, newsItem);
            }

            @Override
            public void onAdClick() {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, newsItem);
            }

            @Override
            public void onAdClose() {
                MySplashFragmentActivity activity = MySplashFragmentActivity.this;
                // The activity here is this instance, so in practice only the destroyed and
                // finishing checks can stop the close handling.
                if (activity == null || activity.isDestroyed() || activity.isFinishing())
                {
                    return;
                }
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdSkip( );
                }
                activity.jumpWhenCanClick( );
            }

            @Override
            public void onAdError(Exception e) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, newsItem);
            }
        });
        pddSplashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(pddSplashView);
    }

    private void displayKsSplashAd(KsSplashScreenAd ksSplashScreenAd, NewsItem newsItem) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        MyKsSplashScreenAdInteractionListener adInteractionListener = new MyKsSplashScreenAdInteractionListener(this);
        adInteractionListener.newsItem = newsItem;
        // The view is created with the application context from MyApplication rather than the
        // activity, and the listener carries newsItem for the statistics.
        View splashView = ksSplashScreenAd.getView(MyApplication.getInstance(), adInteractionListener);
        ViewGroup container = (ViewGroup) findViewById(R.id.splash_container);
        // Clearing first makes this view replace whatever splash_container held.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(splashView);
    }

}
