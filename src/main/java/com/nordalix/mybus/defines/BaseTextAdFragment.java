/*
 * Loads native text-link ads from several ad SDK sources at once, picks the highest-priced result
 * and rotates its ads inside this fragment's layout. getAdJuHe starts one GetTextAdJuHeThread per
 * source returned by Utils_2.getAdTypeCloneList(prefixType). Each source's listener records a
 * status, a price and the ad list on its NewsItem. When every source has answered
 * (LoginActivity.checkAllAdIsReaded), or the 4 s monitor fires, beginDisplayAdJuhe chooses the
 * winner and showNativeAd hands its list to AdHandler. AdHandler starts a Rush thread that posts
 * one ad every 8 s and then asks for a reload, so getAdJuHe, the listeners, the Rush threads and
 * AdHandler all share the flags adHasLoaded, hasAdTimeOut, bAdAlive and
 * bNeedInvokeBiddingOnResume.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Instances are meant to come from newInstance, which adds the fragment to the container and
 * stores it on the activity; the public fields are read and written by the static nested runnables
 * and listeners through weak references.
 */
public class BaseTextAdFragment extends Fragment {

    /**
     * Assigned in both onAttach and onCreate and cast to BaseActivity, so the host must be a
     * BaseActivity; its bCanShowTextAd flag and findViewById are used for every visibility
     * decision.
     */
    public BaseActivity mBaseActivity;
    /**
     * Id of the activity's FrameLayout that holds this fragment; showTextAd and hideTextAd toggle
     * that whole container, not just the fragment's own view.
     */
    public int containerFrameLayoutId ;
    public TTAdNative mTTAdNative;
    /**
     * Winner of the current round, chosen by beginDisplayAdJuhe; null means no source produced a
     * usable priced result, and showNativeAd then only schedules the next round.
     */
    public NewsItem maxECMPNewsItem = null;
    /**
     * Created once and reused: every getAdJuHe call reposts this same runnable, after clearing
     * monitorHandler, as the 4 s timeout for that round.
     */
    public MonitorJuHeAdThread monitorJuHeAdThread = new MonitorJuHeAdThread(this);
    public MonitorHandler monitorHandler;
    /**
     * Holds the fragment weakly so a pending timeout does not keep a destroyed fragment alive; it
     * serves only as the queue for monitorJuHeAdThread.
     */
    public static class MonitorHandler extends Handler {

        private WeakReference<BaseTextAdFragment> mBaseTextAdFragment;

        public MonitorHandler(BaseTextAdFragment baseTextAdFragment)
        {
            mBaseTextAdFragment = new WeakReference<BaseTextAdFragment>(baseTextAdFragment);
        }

        /**
         * Runnables posted with postDelayed run from dispatchMessage and never reach this method;
         * plain messages arrive here and are dropped after the liveness checks.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseTextAdFragment baseTextAdFragment = mBaseTextAdFragment.get();
            if (baseTextAdFragment == null) {
                return;
            }
            if (!baseTextAdFragment.isAdded()) {
                return;
            }


        }
    }
    /**
     * Plain Handler created in onCreate; it only carries the 8 s task that ends the bFirstEnter
     * grace period, and onDestroy clears it.
     */
    public Handler handler;
    public ViewGroup layoutFragment;
    public String prefixType;

    /**
     * Counts getAdJuHe calls since the last setRushAd(true); off Wi-Fi, loading stops once this
     * exceeds 10, e.g. the 11th round on mobile data is deferred instead of requested.
     */
    public int refreshAdCount = 0;
    /**
     * Set whenever a round is skipped because rotation is not allowed or the refresh limit is hit;
     * setRushAd(true) consumes it and restarts loading.
     */
    public boolean bNeedInvokeBiddingOnResume = false;
    public String currentAdCodeId = "";
    public String currentAdThirdPartName = "";
    /**
     * Guards beginDisplayAdJuhe so only one display happens per round, whether it is triggered by
     * the last listener or by the timeout; getAdJuHe resets it to false.
     */
    public boolean adHasLoaded = false;
    /**
     * Once the 4 s monitor fires this turns true and every listener ignores its callback, so late
     * results cannot change the round that was already displayed.
     */
    public boolean hasAdTimeOut = false;

    /**
     * True for the first 8 s after init; during that window checkCanLunBo only requires the app to
     * be in the foreground.
     */
    public boolean bFirstEnter = true;
    private boolean bAdVisible = true;//广告是否可见

    /**
     * Cleared by the close button and by onDestroy; getAdJuHe, setRushAd and the Rush threads stop
     * when it is false.
     */
    public boolean bAdAlive = true;
    /**
     * Set only by the close button; it keeps the ad hidden, since init, showTextAd and
     * checkCanLunBo all test it.
     */
    public boolean bHasCloseTextAd = false;

    /**
     * A field-initialized Handler binds to the Looper of the thread that constructs the fragment;
     * every display and reload step goes through it, so views are only touched on that thread.
     */
    public AdHandler adHandler = new AdHandler(this);
    /**
     * Tracks the Rush threads so onDestroy can interrupt them while they sleep; AdHandler prunes
     * threads that are no longer alive after each add.
     */
    public List<Thread> allThreads = new ArrayList<>();


    /**
     * Only prefixType travels in the arguments Bundle; containerFrameLayoutId is a plain field set
     * here before the transaction. Any exception is printed and null is returned.
     */
    public static  BaseTextAdFragment newInstance(BaseActivity baseActivity,  int containerFrameLayoutId ,String prefixType) {
        try {
            BaseTextAdFragment f = new BaseTextAdFragment();
            f.containerFrameLayoutId = containerFrameLayoutId;

            Bundle args = new Bundle();
            args.putString("prefixType", prefixType);
            f.setArguments(args);

            FragmentManager fm = baseActivity.getSupportFragmentManager();

            FragmentTransaction trx = fm.beginTransaction();
            trx.add(containerFrameLayoutId, f);
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, at the cost that such a commit can be lost on restore.
            trx.commitAllowingStateLoss();
            // The activity keeps this reference so it can call showTextAd, hideTextAd or setRushAd
            // on the fragment later.
            baseActivity.baseTextAdFragment = f;
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads prefixType again, registers for MessageEvent on EventBus only if not already
     * registered, and creates the two Handlers; these must exist before onCreateView, because init
     * uses handler and getAdJuHe uses monitorHandler.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            prefixType = args.getString("prefixType","");
            // A missing or empty prefixType falls back to "5", the key passed to
            // Utils_2.getAdTypeCloneList.
            if (prefixType.equals(""))
                prefixType = "5";
        }
        mBaseActivity = (BaseActivity) getActivity();

        try {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler();
        

        monitorHandler = new MonitorHandler(this);
    }

    /**
     * Repeats the prefixType defaulting so the value is set from the earliest callback; the
     * context is cast, so attaching to any other activity type throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            prefixType = args.getString("prefixType","");
            if (prefixType.equals(""))
                prefixType = "5";
        }
        mBaseActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(inflater, container);
        return layoutFragment;
    }

    /**
     * Inflates layout_textad_base, starts the first load round, arms the 8 s grace-period end and
     * wires the close button and the two divider lines.
     */
    public void init(LayoutInflater inflater, ViewGroup container) {
        layoutFragment = (ViewGroup) inflater.inflate(R.layout.layout_textad_base, container, false);
        {
            // When the activity forbids text ads or the user already closed one, the container is
            // hidden but loading still starts; checkCanLunBo later decides whether results may
            // rotate.
            if (!mBaseActivity.bCanShowTextAd || bHasCloseTextAd)
            {
                hideTextAd();
            }
            getAdJuHe();
            if (handler!= null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bFirstEnter = false;
                }
            },8000);
        }

        // The close area gets the shared textAdCloseListener, which holds the fragment only
        // weakly.
        layoutFragment.findViewById(R.id.ll_textad_close).setOnClickListener(textAdCloseListener);
        View tvTopLine = layoutFragment.findViewById(R.id.tv_textad_top_h_line);
        if (bIsTopLineVisible)
            tvTopLine.setVisibility(View.VISIBLE);
        else
            tvTopLine.setVisibility(View.GONE);

        View tvButtomLine = layoutFragment.findViewById(R.id.tv_textad_buttom_h_line);
        if (bIsButtomLineVisible)
            tvButtomLine.setVisibility(View.VISIBLE);
        else
            tvButtomLine.setVisibility(View.GONE);
    }

    /**
     * Read only in init, so the setters below take effect only when called before onCreateView;
     * later calls do not change the already inflated lines.
     */
    public boolean bIsTopLineVisible = true;
    public boolean bIsButtomLineVisible = false;

    public boolean isbIsTopLineVisible() {
        return bIsTopLineVisible;
    }

    public void setbIsTopLineVisible(boolean bIsTopLineVisible) {
        this.bIsTopLineVisible = bIsTopLineVisible;
    }

    public boolean isbIsButtomLineVisible() {
        return bIsButtomLineVisible;
    }

    public void setbIsButtomLineVisible(boolean bIsButtomLineVisible) {
        this.bIsButtomLineVisible = bIsButtomLineVisible;
    }

    /**
     * Timeout task posted 4000 ms after each getAdJuHe; it marks the round as timed out and, if no
     * listener has displayed yet, shows whatever results are ready.
     */
    public static class MonitorJuHeAdThread implements Runnable {
        WeakReference<BaseTextAdFragment> fragmentRef;
        public MonitorJuHeAdThread(BaseTextAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void run() {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            // Set before the adHasLoaded check so that listeners stop writing to the NewsItems
            // even when the round was already displayed.
            fragment.hasAdTimeOut = true;
            if (!fragment.adHasLoaded) {
                Log.d("TextAd", "文字链超时进入beginDisplayAdJuhe");
                fragment.beginDisplayAdJuhe();
            }
        }
    }
    /**
     * Background task that sends a single source's request; the matching load method is chosen by
     * the NewsItem's third-party name.
     */
    public static class GetTextAdJuHeThread implements Runnable {
        WeakReference<BaseTextAdFragment> fragmentRef;

        public GetTextAdJuHeThread(BaseTextAdFragment fragment, NewsItem newsItem) {
            fragmentRef = new WeakReference<>(fragment);
            this.newsItem = newsItem;
        }

        NewsItem newsItem;

        @Override
        public void run() {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            // Names other than the three listed are ignored, so such a source never reports back
            // and its round can only end through the 4 s timeout.
            if (newsItem.getThirdPartName().equals("tencenttext")) {
                fragment.getTextGDTAd(newsItem);
            } else if (newsItem.getThirdPartName().equals("chuanshanjiatext")) {
                fragment.getTextCsjAd(newsItem);
            } else if (newsItem.getThirdPartName().equals("baidusdk")) {
                fragment.getTextBaiduAd(newsItem);
            }
        }
    }

    /**
     * Rotates the winning NativeUnifiedADData list: each ad is posted to AdHandler as message 3,
     * one every 8 s, and after the last one a reload (message 1) is scheduled.
     */
    private static class RushTextGDTAdThread implements Runnable {
        WeakReference<BaseTextAdFragment> fragmentRef;
        List<NativeUnifiedADData> dataList;

        RushTextGDTAdThread(BaseTextAdFragment fragment, List<NativeUnifiedADData> dataList) {
            fragmentRef = new WeakReference<>(fragment);
            this.dataList = dataList;
        }

        @Override
        public void run() {
            BaseTextAdFragment fragment = fragmentRef.get();
            long sleepSeconds = 0;
            for (int i = 0; i < dataList.size(); i++) {
                // A missing or detached fragment skips the index without sleeping, so the loop
                // just runs to its end and schedules nothing.
                if (fragment == null || fragment.isDetached())
                    continue;
                // When rotation is not allowed, i is decremented so the same ad is retried after
                // the next 8 s sleep; the loop waits here until checkCanLunBo turns true or
                // bAdAlive turns false.
                if (fragment.checkCanLunBo()) {
                    NativeUnifiedADData data = dataList.get(i);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = data;
                    fragment.adHandler.sendMessage(msg);
                } else {
                    i--;
                }
                // An interrupt from onDestroy cuts the sleep short and skips adding to
                // sleepSeconds, and the bAdAlive check right after ends the thread.
                long realSleepSeconds = 8000L;
                try {
                    Thread.sleep(realSleepSeconds);
                    sleepSeconds += realSleepSeconds;
                } catch (InterruptedException e) {

                }
                if (!fragment.bAdAlive)
                    return;
                // The reload waits for whatever is left of 30 s: with 3 ads and no retries
                // sleepSeconds is 24000, so message 1 is sent after 6000 ms; with 4 ads it is
                // 32000, clamped to 0. Retries add sleep time and shorten the delay.
                if (i == dataList.size() - 1) {
                    long lastSleepsSeconds = (30000 - sleepSeconds) < 0 ? 0 : (30000 - sleepSeconds);
                    Message msg = new Message();
                    msg.what = 1;
                    fragment.adHandler.sendMessageDelayed(msg, lastSleepsSeconds);
                }
            }
        }
    }
    
    /**
     * Same rotation loop as RushTextGDTAdThread, posting each TTNativeAd as message 5 and
     * reloading through message 1 after the 30 s budget.
     */
    private static class RushTextCsjAdThread implements Runnable {
        WeakReference<BaseTextAdFragment> fragmentRef;
        List<TTNativeAd> ads;
        
        RushTextCsjAdThread(BaseTextAdFragment fragment, List<TTNativeAd> ads) {
            fragmentRef = new WeakReference<>(fragment);
            this.ads = ads;
        }

        @Override
        public void run() {
            BaseTextAdFragment fragment = fragmentRef.get();
            long sleepSeconds = 0;
            for (int i = 0; i < ads.size(); i++) {
                if (fragment == null || fragment.isDetached())
                    continue;
                if (fragment.checkCanLunBo()) {
                    TTNativeAd data = ads.get(i);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = data;
                    fragment.adHandler.sendMessage(msg);
                } else {
                    i--;
                }
                long realSleepSeconds = 8000L;
                try {
                    Thread.sleep(realSleepSeconds);
                    sleepSeconds += realSleepSeconds;
                } catch (InterruptedException e) {

                }
                if (!fragment.bAdAlive)
                    return;
                if (i == ads.size() - 1) {
                    long lastSleepsSeconds = (30000 - sleepSeconds) < 0 ? 0 : (30000 - sleepSeconds);
                    Message msg = new Message();
                    msg.what = 1;
                    fragment.adHandler.sendMessageDelayed(msg, lastSleepsSeconds);
                }
            }
        }
    }
    /**
     * Same rotation loop as RushTextGDTAdThread, posting each NativeResponse as message 7 and
     * reloading through message 1 after the 30 s budget.
     */
    private static class RushTextBaiduAdThread implements Runnable {
        WeakReference<BaseTextAdFragment> fragmentRef;
        List<NativeResponse> responses;
        
        RushTextBaiduAdThread(BaseTextAdFragment fragment, List<NativeResponse> responses) {
            fragmentRef = new WeakReference<>(fragment);
            this.responses = responses;
        }

        @Override
        public void run() {
            BaseTextAdFragment fragment = fragmentRef.get();
            long sleepSeconds = 0;
            for (int i = 0; i < responses.size(); i++) {
                if (fragment == null || fragment.isDetached())
                    continue;
                if (fragment.checkCanLunBo()) {
                    NativeResponse data = responses.get(i);
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = data;
                    fragment.adHandler.sendMessage(msg);
                } else {
                    i--;
                }
                long realSleepSeconds = 8000L;
                try {
                    Thread.sleep(realSleepSeconds);
                    sleepSeconds += realSleepSeconds;
                } catch (InterruptedException e) {

                }
                if (!fragment.bAdAlive)
                    return;
                if (i == responses.size() - 1) {
                    long lastSleepsSeconds = (30000 - sleepSeconds) < 0 ? 0 : (30000 - sleepSeconds);
                    Message msg = new Message();
                    msg.what = 1;
                    fragment.adHandler.sendMessageDelayed(msg, lastSleepsSeconds);
                }
            }
        }
    }
    /**
     * Close button handler; the effect lasts for this fragment instance, because no code path here
     * sets bAdAlive or bHasCloseTextAd back.
     */
    public static class TextAdCloseListener implements View.OnClickListener {
        WeakReference<BaseTextAdFragment> fragmentRef;
        
        public TextAdCloseListener(BaseTextAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            // bAdAlive false makes the sleeping Rush threads exit at their next check and makes
            // getAdJuHe and setRushAd stop; bHasCloseTextAd keeps showTextAd from reopening the
            // container.
            fragment.bAdAlive = false;
            fragment.bHasCloseTextAd = true;
            fragment.hideTextAd();
        }
    }
    public TextAdCloseListener textAdCloseListener = new TextAdCloseListener(this);
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // The ad source list is read again here. With no sources left the container is hidden;
        // otherwise it is shown again, which also triggers a deferred load.
        if (messageEvent.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            List<NewsItem> sourceList = Utils_2.getAdTypeCloneList(prefixType);
            if (sourceList.size() == 0) {
                hideTextAd();
            } else {
                showTextAd();
            }
        }
    }

    /**
     * Starts one bidding round. It returns at once if the activity is gone, the fragment is not
     * added or bAdAlive is false; otherwise it arms the timeout and, if allowed, fires one request
     * thread per configured source.
     */
    public void getAdJuHe() {
        Log.d("TextAd", "文字链广告getAdJuHe");
        if (mBaseActivity == null || mBaseActivity.isDestroyed() || mBaseActivity.isFinishing() || !isAdded() || !bAdAlive)
            return;

        // Clearing all callbacks first drops the previous round's pending timeout, so at most one
        // 4 s monitor is queued at any time.
        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
            monitorHandler.postDelayed(monitorJuHeAdThread, 4000);
        }

        // Incremented before the rotation check, so deferred rounds also count toward the limit of
        // 10 for non-Wi-Fi loading.
        refreshAdCount++;
        if (!checkCanLunBo()) {
            bNeedInvokeBiddingOnResume = true;
            return;
        }

        boolean bIsWifi = NetworkUtils.isWiFiConnected();
        // On Wi-Fi there is no limit; otherwise, for example, calls 1 to 10 load and call 11
        // defers until setRushAd(true) resets the count.
        if (bIsWifi || refreshAdCount <= 10) {
            // The list is replaced before the threads start; the listeners and beginDisplayAdJuhe
            // read fragment.adNewsItemList, so they see this round's items.
            adNewsItemList = Utils_2.getAdTypeCloneList(prefixType);
            hasAdTimeOut = false;
            adHasLoaded = false;
            for (int i = 0; i < adNewsItemList.size(); i++) {
                NewsItem newsItem = adNewsItemList.get(i);
                if (newsItem == null)
                    continue;
                // Each request gets its own raw Thread that is not added to allThreads; the result
                // comes back through the SDK listener, not the thread.
                GetTextAdJuHeThread getAdThread = new GetTextAdJuHeThread(this, newsItem);
                Thread t = new Thread(getAdThread);
                t.start();
            }
        } else {
            bNeedInvokeBiddingOnResume = true;
        }
    }

    /**
     * Passing true resets refreshAdCount and, if a round was deferred and the ad was not closed or
     * destroyed, clears the flag and starts that round now.
     */
    public void setRushAd(boolean bRushAd) {
        if (bRushAd)
            refreshAdCount = 0;
        if (bRushAd && bNeedInvokeBiddingOnResume && bAdAlive) {
            bNeedInvokeBiddingOnResume = false;
            getAdJuHe();
        }
    }

    /**
     * Decides whether a new round may load or the next ad may rotate in. During the first 8 s only
     * the foreground test counts; after that the activity must be on top, allow text ads, not be
     * closed by the user and keep the container visible.
     */
    public boolean checkCanLunBo() {
        boolean bIsInApp = CommonFunctions.isAppOnForeground(mBaseActivity);
        return ( bFirstEnter && bIsInApp) ||  (bIsInApp && Utils_2.isActivityOnTop(mBaseActivity) && (mBaseActivity.bCanShowTextAd) && !bHasCloseTextAd && bAdVisible);
    }

    /**
     * Does nothing once the user closed the ad or the activity disallows text ads; otherwise it
     * makes the container visible and calls setRushAd(true) so a deferred round runs.
     */
    public void showTextAd() {
        Log.d("TextAd", "showTextAd");
        if (mBaseActivity != null && !mBaseActivity.isFinishing() && !bHasCloseTextAd && mBaseActivity.bCanShowTextAd) {
            bAdVisible = true;
            FrameLayout fl_ad_container = (FrameLayout) mBaseActivity.findViewById(containerFrameLayoutId);
            fl_ad_container.setVisibility(View.VISIBLE);

            // This also resets refreshAdCount, so showing the ad again allows 10 more non-Wi-Fi
            // rounds.
            setRushAd(true);
        }
    }

    /**
     * bAdVisible false makes checkCanLunBo fail after the grace period, so Rush threads keep
     * retrying their current ad and new rounds are deferred until showTextAd is called.
     */
    public void hideTextAd() {
        Log.d("TextAd", "hideTextAd");
        if (mBaseActivity != null && !mBaseActivity.isFinishing()) {
            bAdVisible = false;
            FrameLayout fl_ad_container = (FrameLayout) mBaseActivity.findViewById(containerFrameLayoutId);
            fl_ad_container.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down in an order that stops every source of further work: event delivery, queued
     * tasks, the alive flag, then the sleeping threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering stops NewsReaded_Broadcast events from calling showTextAd or
            // hideTextAd on a destroyed fragment; failures are swallowed.
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }
        // Disables the foreground-only branch of checkCanLunBo, in case the 8 s task had not yet
        // run before the handlers are cleared.
        bFirstEnter = false;
        // Clearing the three handlers drops the grace-period task, the 4 s timeout and any queued
        // reload, list or display messages.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
        }

        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }

        bAdAlive = false;
        // Rotation threads may be sleeping. Interrupting them wakes them so they reach the
        // bAdAlive check set just above.
        try {
            for (Thread thread : allThreads) {
                if (thread == null)
                    continue;
                if (thread.isAlive())
                    thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mTTAdNative is only cleared here; the CSJ requests create their own TTAdNative in
        // getTextCsjAd.
        mTTAdNative = null;
    }

    /**
     * Current round's sources; each item also carries that source's status (0 pending, 1 usable,
     * -1 failed or excluded), its price and the loaded ad list.
     */
    public List<NewsItem> adNewsItemList = new ArrayList<NewsItem>();
    
    /**
     * Ends the round once: it picks the NewsItem with readAdStatus 1 and the highest positive
     * readedECPM, then hands it to showNativeAd.
     */
    public void beginDisplayAdJuhe() {
        if (adHasLoaded)
            return;
        currentAdThirdPartName = "";
        // Set before the scan, so a second trigger (timeout versus last listener) returns at the
        // guard above.
        adHasLoaded = true;
        bNeedInvokeBiddingOnResume = false;
        maxECMPNewsItem = null;

        for (int i = 0; i < adNewsItemList.size(); i++) {
            NewsItem newsItem = adNewsItemList.get(i);
            if (newsItem != null && newsItem.getReadAdStatus() == 1) {
                // Skips items with no positive price while nothing is chosen, and later skips
                // items that are not strictly higher. Example: prices 0, 120, 150, 150 skip the 0,
                // pick 120, switch to the first 150 and keep it over the tie.
                if ((maxECMPNewsItem != null || newsItem.getReadedECPM() <= 0) && (maxECMPNewsItem == null || maxECMPNewsItem.getReadedECPM() >= newsItem.getReadedECPM()))
                    continue;
                maxECMPNewsItem = newsItem;
            }
        }

        // Runs even when nothing qualified; showNativeAd then schedules the next round instead of
        // displaying.
        showNativeAd();
    }

    /**
     * Posts the winner's ad list to AdHandler with a code for its SDK (2, 4 or 6) and returns.
     * With no winner, no ad list, an unmatched name or an exception, it either schedules a reload
     * in 30 s or marks the round deferred.
     */
    public void showNativeAd() {
        if (maxECMPNewsItem != null && maxECMPNewsItem.getAdObject() != null) {
            Log.d("TextAd", "文字链找到: " + maxECMPNewsItem.getThirdPartName() + " ID：" + maxECMPNewsItem.getClickurl() + " 最大价格:" + maxECMPNewsItem.getReadedECPM());
            if (maxECMPNewsItem.getThirdPartName().equals("tencenttext")) {
                try {
                    // getAdObject holds whatever the matching listener stored, so the element type
                    // follows from the third-party name.
                    List<NativeUnifiedADData> data = (List<NativeUnifiedADData>) maxECMPNewsItem.getAdObject();
                    currentAdThirdPartName = "tencenttext";

                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = data;
                    adHandler.sendMessage(msg);

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (maxECMPNewsItem.getThirdPartName().equals("chuanshanjiatext")) {
                try {
                    List<TTNativeAd> data = (List<TTNativeAd>) maxECMPNewsItem.getAdObject();
                    currentAdThirdPartName = "chuanshanjiatext";
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = data;
                    adHandler.sendMessage(msg);

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (maxECMPNewsItem.getThirdPartName().equals("baidusdk")) {
                try {
                    List<NativeResponse> data = (List<NativeResponse>) maxECMPNewsItem.getAdObject();
                    currentAdThirdPartName = "baidusdk";
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = data;
                    adHandler.sendMessage(msg);

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when nothing was posted above; a later round is tried in 30000 ms while
        // rotation is allowed, otherwise it waits for setRushAd(true).
        if (checkCanLunBo()) {
            Message msg = Message.obtain();
            msg.what = 1;
            adHandler.sendMessageDelayed(msg, 30000);
        }else {
            bNeedInvokeBiddingOnResume = true;
        }
    }

    /**
     * Runs on a GetTextAdJuHeThread. NewsItem.getClickurl is used as the placement id, and the
     * listener is tied to this item so the result lands on it.
     */
    public void getTextGDTAd(NewsItem newsItem) {

        String myGDTAppId = newsItem.getClickurl();

        MyNativeADUnifiedListener listener = new MyNativeADUnifiedListener(this);
        listener.setNi(newsItem);
        NativeUnifiedAD adManager = new NativeUnifiedAD(mBaseActivity, myGDTAppId, listener);
        // Asks for 3 ads; MyNativeADUnifiedListener receives the list or the no-ad error.
        adManager.loadData(3);
    }
    /**
     * Records one NativeUnifiedAD request's outcome on its NewsItem and, when this was the last
     * pending source, triggers beginDisplayAdJuhe.
     */
    private static class MyNativeADUnifiedListener implements NativeADUnifiedListener {
        WeakReference<BaseTextAdFragment> fragmentRef;
        
        public MyNativeADUnifiedListener(BaseTextAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public NewsItem getNi() {
            return newsItem;
        }

        public void setNi(NewsItem newsItem) {
            this.newsItem = newsItem;
        }

        NewsItem newsItem;

        @Override
        public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            // Results arriving after the 4 s timeout are dropped entirely, leaving the item's
            // status as it was.
            if (fragment.hasAdTimeOut)
                return;
            // An empty fill marks the source failed (-1), so beginDisplayAdJuhe never picks it.
            if (nativeUnifiedADData == null || nativeUnifiedADData.size() == 0) {
                newsItem.setReadAdStatus(-1);
            } else {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED,newsItem);
                // Any status other than 0 means this item was already settled, so a repeat
                // callback neither changes it nor re-checks completion.
                if (newsItem.getReadAdStatus() != 0)
                    return;
                // A negative configured ecpm means the price comes from the SDK: the highest
                // getECPM is used and that ad is moved to the front. Example: [50, 80, 70] gives
                // index 1, list [80, 50, 70] and readedECPM 80; ties keep the earlier ad.
                if (newsItem.getEcpm() < 0) {
                    int maxECMP = nativeUnifiedADData.get(0).getECPM();

                    int index = 0;
                    for (int i = 0; i < nativeUnifiedADData.size(); i++) {
                        if (i == 0)
                            continue;
                        NativeUnifiedADData ad = nativeUnifiedADData.get(i);
                        if (ad.getECPM() > maxECMP) {
                            maxECMP = ad.getECPM();
                            index = i;
                        }
                    }
                    if (index > 0) {
                        nativeUnifiedADData.add(0, nativeUnifiedADData.remove(index));
                    }
                    newsItem.setReadedECPM(maxECMP);

                } else {
                    newsItem.setReadedECPM(newsItem.getEcpm());
                }
                // The source is accepted and its list stored, but if any ad in it is an app ad the
                // status drops back to -1 and the whole source is excluded.
                newsItem.setReadAdStatus(1);

                newsItem.setAdObject(nativeUnifiedADData);

                for (int i = 0; i < nativeUnifiedADData.size(); i++) {
                    NativeUnifiedADData ad = nativeUnifiedADData.get(i);
                    if (ad.isAppAd()) {
                        newsItem.setReadAdStatus(-1);
                        break;
                    }
                }
            }

            // Only when every item in the round has been read does this start the display;
            // otherwise the remaining sources or the 4 s timeout finish the round.
            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList, newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            if (fragment.hasAdTimeOut)
                return;
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED,newsItem);
            newsItem.setReadAdStatus(-1);
            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList, newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }

    }
    
    /**
     * Renders one NativeUnifiedADData into parentView: shows the native_ad_container1 variant,
     * hides the rl_textad variant and binds the SDK's click and exposure handling.
     */
    public static void displayGDTTextAd(BaseActivity baseActivity, NativeUnifiedADData nativeUnifiedADData, View parentView) {
        try {
            BaseActivity activity = baseActivity;
            if (activity == null || activity.isFinishing())
                return;
            NativeAdContainer mContainer = parentView.findViewById(R.id.native_ad_container1);
            NativeUnifiedADData adData = nativeUnifiedADData;
            View llTextAdView = parentView.findViewById(R.id.rl_textad);
            // The layout holds two text-ad variants; this source uses the NativeAdContainer one,
            // while the other sources do the opposite.
            llTextAdView.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.textad_view).setVisibility(View.VISIBLE);
            TextView tvAdTitle = parentView.findViewById(R.id.tv_title_unfiedgdt);
            tvAdTitle.setText(adData.getDesc());

            List<View> clickableViews = new ArrayList<>();
            View tvTitle =  parentView.findViewById(R.id.rl_title_unfiedgdt);
            View tvAdStop = parentView.findViewById(R.id.tv_ad_chakan_gdt);


            View clickableView;
            // Any value of textad_wholecanclick other than "0" makes the whole title row
            // clickable; "0" limits clicks to the tv_ad_chakan_gdt view.
            if (!SoftwareVersionControl.textad_wholecanclick.equals("0")) {
                clickableView = tvTitle;
                clickableViews.add(clickableView);
            } else {
                clickableView = tvAdStop;
                clickableViews.add(clickableView);
            }

            // The 1x1 layout params are passed as the SDK's ad-logo parameters, and only
            // clickableViews react to taps.
            adData.bindAdToView(activity, mContainer, new FrameLayout.LayoutParams(1, 1), clickableViews);
            adData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.d("TextAd", "广点通文字链onADExposed");
                }

                @Override
                public void onADClicked() {
                    // Any click on a displayed text ad, whatever the source, sets
                    // MyApplication.DisplaySplashTime to 180.
                    MyApplication.DisplaySplashTime = 180;
                    Log.d("TextAd", "广点通文字链onADClicked");
                }

                @Override
                public void onADError(AdError adError) {
                    Log.d("TextAd", "广点通文字链onADError");
                }

                @Override
                public void onADStatusChanged() {
                    Log.d("TextAd", "广点通文字链onADStatusChanged");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  
    

    

    /**
     * TTAdNative counterpart of MyNativeADUnifiedListener: it records the fill, price, list and
     * status on its NewsItem and triggers beginDisplayAdJuhe when every source has answered.
     */
    private static class MyTTAdNativeNativeAdListener implements  TTAdNative.NativeAdListener {
        WeakReference<BaseTextAdFragment> fragmentRef;
        
        public MyTTAdNativeNativeAdListener(BaseTextAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public NewsItem getNi() {
            return newsItem;
        }

        public void setNi(NewsItem newsItem) {
            this.newsItem = newsItem;
        }

        NewsItem newsItem;

        @Override
        public void onError(int i, String s) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            if (fragment.hasAdTimeOut)
                return;
            // The error code and message are not used; any error is treated as no fill.
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED,newsItem);
            newsItem.setReadAdStatus(-1);
            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList,newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            if (fragment.hasAdTimeOut)
                return;
            if (list == null || list.size() == 0) {
                newsItem.setReadAdStatus(-1);
            } else {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED,newsItem);
                // Unlike the NativeUnifiedAD listener, this one has no check that the item is
                // still pending, so a repeated callback overwrites the earlier result.
                int maxECPM = 0;
                if (newsItem.getEcpm() < 0) {
                    TTNativeAd nad = list.get(0);
                    try {
                        // The price comes from the "price" entry of getMediaExtraInfo; a missing
                        // or non-numeric entry leaves 0. The rest of the scan moves the strictly
                        // highest price to the front, as in the NativeUnifiedAD listener.
                        maxECPM = Integer.parseInt(nad.getMediaExtraInfo().get("price").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0)
                            continue;
                        TTNativeAd ad = list.get(i);
                        int nEcpm = 0;
                        try {
                            nEcpm = Integer.parseInt(ad.getMediaExtraInfo().get("price").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nEcpm > maxECPM) {
                            maxECPM = nEcpm;
                            index = i;
                        }
                    }
                    if (index > 0) {
                        list.add(0, list.remove(index));
                    }
                    newsItem.setReadedECPM(maxECPM);
                } else {
                    newsItem.setReadedECPM(newsItem.getEcpm());
                }
                newsItem.setReadAdStatus(1);
                newsItem.setAdObject(list);

                for (int i = 0; i < list.size(); i++) {
                    TTNativeAd ad = list.get(i);

                    // An ad with a positive getAppSize marks the whole source excluded (-1) even
                    // though its list stays stored.
                    if (ad.getAppSize() > 0) {
                        newsItem.setReadAdStatus(-1);
                        break;
                    }
                }
            }

            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList, newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }
    }
    /**
     * Renders one TTNativeAd into the rl_textad variant with the logo shown and registers the
     * clickable views with the SDK.
     */
    public static void displayCsjTextAd(BaseActivity baseActivity, TTNativeAd ad, View parentView) {
        try {
            View llTextAdView = parentView.findViewById(R.id.rl_textad);
            NativeAdContainer mContainer = parentView.findViewById(R.id.native_ad_container1);
            mContainer.setVisibility(View.GONE);
            llTextAdView.setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.textad_view).setVisibility(View.VISIBLE);
            ImageView imgAdLogo = parentView.findViewById(R.id.img_adlogo);


            imgAdLogo.setVisibility(View.VISIBLE);
            TextView tvAdTitle = parentView.findViewById(R.id.tv_title_textad);
            tvAdTitle.setText(ad.getDescription());
            List<View> clickableViews = new ArrayList<>();
            View tvAdStop = parentView.findViewById(R.id.tv_ad_chakan);

            View clickableView;
            if (!SoftwareVersionControl.textad_wholecanclick.equals("0")) {
                clickableView = llTextAdView;
                clickableViews.add(clickableView);
            } else {
                clickableView = tvAdStop;
                clickableViews.add(clickableView);
            }

            try {
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    TTImage image = ad.getImageList().get(0);
                    image.getImageUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // rl_textad is the container the SDK tracks; the two nulls are the creative-view list
            // and the dislike view, and the listener only logs, except for the click hook.
            ad.registerViewForInteraction((ViewGroup) llTextAdView, clickableViews, null, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    MyApplication.DisplaySplashTime = 180;
                    Log.d("TextAd", "穿山甲文字链onAdClicked");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Log.d("TextAd", "穿山甲文字链onAdCreativeClick");
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Log.d("TextAd", "穿山甲文字链曝光");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests 3 native ads for the placement in getClickurl, with image size 600x257; results go
     * to MyTTAdNativeNativeAdListener bound to this NewsItem.
     */
    public void getTextCsjAd(NewsItem newsItem) {
        String myCsjAdId = newsItem.getClickurl();

        AdSlot.Builder builder = new AdSlot.Builder();
        AdSlot adSlot = builder
                .setCodeId(myCsjAdId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setAdCount(3)
                .build();
        adSlot.setAdLoadType(TTAdLoadType.LOAD);
        TTAdNative.NativeAdListener nativeAdListener = new MyTTAdNativeNativeAdListener(this);
        ((MyTTAdNativeNativeAdListener) nativeAdListener).setNi(newsItem);
        // A new TTAdNative is created per request from the application instance rather than the
        // activity.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(MyApplication.getInstance());
        ttAdNative.loadNativeAd(adSlot, nativeAdListener);
    }

    /**
     * Single queue for all display work. Codes 2, 4 and 6 start a rotation thread for a whole
     * list; 3, 5 and 7 render one ad; 1 starts a new round.
     */
    private static class AdHandler extends Handler {

        private final WeakReference<BaseTextAdFragment> mBaseTextAdFragment;

        public AdHandler(BaseTextAdFragment baseTextAdFragment)
        {
            mBaseTextAdFragment = new WeakReference<BaseTextAdFragment>(baseTextAdFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseTextAdFragment baseTextAdFragment = mBaseTextAdFragment.get();
            // A detached or collected fragment drops the message, which also ends the reload
            // chain, since no further message 1 is posted.
            if (baseTextAdFragment == null || baseTextAdFragment.isDetached()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by a Rush thread after its last ad, or 30 s after a round with no winner.
                case 1:
                    baseTextAdFragment.getAdJuHe();
                    break;
                // The Rush thread is started before it is added to allThreads;
                // removeNotAliveThread is then given the list so finished threads do not pile up
                // over many rounds.
                case 2: {
                    List<NativeUnifiedADData> data = (List<NativeUnifiedADData>) msg.obj;

                    RushTextGDTAdThread rushAdThread = new RushTextGDTAdThread(baseTextAdFragment, data);
                    Thread t = new Thread(rushAdThread);
                    t.start();

                    baseTextAdFragment.allThreads.add(t);
                    BaseAdFragment.removeNotAliveThread(baseTextAdFragment.allThreads);
                }
                break;
                // Renders one ad on the handler's thread; layoutFragment is the view inflated in
                // init.
                case 3: {
                    NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) msg.obj;
                    displayGDTTextAd(baseTextAdFragment.mBaseActivity, nativeUnifiedADData, baseTextAdFragment.layoutFragment);
                }
                break;

                case 4: {
                    List<TTNativeAd> data = (List<TTNativeAd>) msg.obj;

                    RushTextCsjAdThread rushAdThread = new RushTextCsjAdThread(baseTextAdFragment, data);
                    Thread t = new Thread(rushAdThread);
                    t.start();

                    baseTextAdFragment.allThreads.add(t);
                    BaseAdFragment.removeNotAliveThread(baseTextAdFragment.allThreads);
                }
                break;
                case 5: {
                    TTNativeAd data = (TTNativeAd) msg.obj;
                    displayCsjTextAd(baseTextAdFragment.mBaseActivity, data, baseTextAdFragment.layoutFragment);
                }
                break;
                
                case 6: {
                    List<NativeResponse> data = (List<NativeResponse>) msg.obj;

                    RushTextBaiduAdThread rushAdThread = new RushTextBaiduAdThread(baseTextAdFragment, data);
                    Thread t = new Thread(rushAdThread);
                    t.start();

                    baseTextAdFragment.allThreads.add(t);
                    BaseAdFragment.removeNotAliveThread(baseTextAdFragment.allThreads);
                }
                break;

                case 7: {
                    NativeResponse data = (NativeResponse) msg.obj;
                    displayBaiduTextAd(baseTextAdFragment.mBaseActivity, data, baseTextAdFragment.layoutFragment);
                }
                break;

            }
        }
    }

    /**
     * BaiduNativeManager counterpart of the other listeners; only onNativeLoad and onNoAd settle
     * the item, and the other callbacks do nothing.
     */
    private static class MyBaiduNativeManagerFeedAdListener implements
            BaiduNativeManager.FeedAdListener {
        WeakReference<BaseTextAdFragment> fragmentRef;
        
        public MyBaiduNativeManagerFeedAdListener(BaseTextAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public NewsItem getNi() {
            return newsItem;
        }

        public void setNi(NewsItem newsItem) {
            this.newsItem = newsItem;
        }

        NewsItem newsItem;

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            if (fragment.hasAdTimeOut)
                return;
            if (list == null || list.size() == 0) {
                newsItem.setReadAdStatus(- 1);
            } else {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED,newsItem);

                int maxECPM = 0;
                if (newsItem.getEcpm() < 0) {
                    NativeResponse nad = list.get(0);
                    try {
                        // Prices come from getECPMLevel parsed as an int; a parse failure leaves
                        // 0, and the strictly highest one is moved to the front.
                        maxECPM = Integer.parseInt(nad.getECPMLevel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0)
                            continue;
                        NativeResponse ad = list.get(i);
                        int nEcpm = 0;
                        try {
                            nEcpm = Integer.parseInt(ad.getECPMLevel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nEcpm > maxECPM) {
                            maxECPM = nEcpm;
                            index = i;
                        }
                    }
                    if (index > 0) {
                        list.add(0, list.remove(index));
                    }
                    newsItem.setReadedECPM(maxECPM);
                } else {
                    newsItem.setReadedECPM(newsItem.getEcpm());
                }
                newsItem.setReadAdStatus(1);
                newsItem.setAdObject(list);

                for (int i = 0; i < list.size(); i++) {
                    NativeResponse ad = list.get(i);
                    // A response with a non-empty app package excludes the whole source, as app
                    // ads do for the other two SDKs.
                    if (ad.getAppPackage() != null && !ad.getAppPackage().equals("")) {
                        newsItem.setReadAdStatus(-1);
                        break;
                    }
                }
            }
            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList, newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }

        @Override
        public void onNativeFail(int code, String vString, NativeResponse response) {

        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        /**
         * Settles the item as unfilled and may end the round, exactly like the other sources'
         * no-ad callbacks.
         */
        @Override
        public void onNoAd(int i, String s, NativeResponse nativeResponse) {
            BaseTextAdFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached())
                return;
            if (fragment.hasAdTimeOut)
                return;
            Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED,newsItem);
            newsItem.setReadAdStatus(- 1);
            if (LoginActivity.checkAllAdIsReaded(fragment.adNewsItemList, newsItem)) {
                fragment.beginDisplayAdJuhe();
            }
        }
    }

    /**
     * Loads a feed ad for the placement in getClickurl through BaiduNativeManager with
     * LoginActivity.getBaiDuRequestParameters(false); the result goes to the listener bound to
     * this NewsItem.
     */
    public void getTextBaiduAd(NewsItem newsItem) {
        String myBaiduAdId = newsItem.getClickurl();

        AdSlot.Builder builder = new AdSlot.Builder();
        AdSlot adSlot = builder
                .setCodeId(myBaiduAdId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(3)
                .build();

        BaiduNativeManager.FeedAdListener nativeAdListener = new MyBaiduNativeManagerFeedAdListener(this);
        ((MyBaiduNativeManagerFeedAdListener) nativeAdListener).setNi(newsItem);

        BaiduNativeManager adManager = new BaiduNativeManager(MyApplication.getInstance(), myBaiduAdId);
        adManager.loadFeedAd(LoginActivity.getBaiDuRequestParameters(false), (MyBaiduNativeManagerFeedAdListener) nativeAdListener);
    }

    /**
     * Renders one NativeResponse into the rl_textad variant with the logo hidden, records the
     * impression and registers the click target.
     */
    public static void displayBaiduTextAd(BaseActivity baseActivity, NativeResponse nativeResponse, View parentView) {
        try {
            View textad = parentView.findViewById(R.id.textad_view);
            View llTextAdView = parentView.findViewById(R.id.rl_textad);

            TextView tvAdTitle = parentView.findViewById(R.id.tv_title_textad);
            tvAdTitle.setText(nativeResponse.getTitle());

            textad.setVisibility(View.VISIBLE);
            llTextAdView.setVisibility(View.VISIBLE);
            ImageView imgAdLogo = parentView.findViewById(R.id.img_adlogo);
            imgAdLogo.setVisibility(View.GONE);
            NativeAdContainer mContainer = parentView.findViewById(R.id.native_ad_container1);
            mContainer.setVisibility(View.GONE);
            // The impression is recorded on textad_view right after it is made visible, before the
            // click registration.
            nativeResponse.recordImpression(textad);
            List<View> clickableViews = new ArrayList<>();
            ArrayList<View> creativeViews = new ArrayList<>();
            View tvAdStop = parentView.findViewById(R.id.tv_ad_chakan);

            View clickableView;
            if (!SoftwareVersionControl.textad_wholecanclick.equals("0")) {
                clickableView = llTextAdView;
                clickableViews.add(clickableView);
            } else {
                clickableView = tvAdStop;
                clickableViews.add(clickableView);
            }
            nativeResponse.registerViewForInteraction(llTextAdView, clickableViews, creativeViews, new NativeResponse.AdInteractionListener() {
                @Override
                public void onAdClick() {
                    MyApplication.DisplaySplashTime = 180;
                    Log.d("TextAd", "百度文字链onAdClick");
                }

                @Override
                public void onADExposed() {
                    Log.d("TextAd", "百度文字链onADExposed");
                }

                @Override
                public void onADExposureFailed(int i) {
                    Log.d("TextAd", "百度文字链onADExposureFailed");
                }

                @Override
                public void onADStatusChanged() {
                    Log.d("TextAd", "百度文字链onADStatusChanged");
                }

                @Override
                public void onAdUnionClick() {
                    Log.d("TextAd", "百度文字链onAdUnionClick");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the rl_textad variant of RTimeActivity's own views with the title of a plain NewsItem;
     * no SDK is involved and the tap is handled by the app itself.
     */
    public static void displayNordaLixNewsItem(RTimeActivity activity, NewsItem newsItem) {
        View llTextAdView = activity.findViewById(R.id.rl_textad);
        TextView tvAdTitle = activity.findViewById(R.id.tv_title_textad);
        tvAdTitle.setText(newsItem.getTitle());
        activity.findViewById(R.id.textad_view).setVisibility(View.VISIBLE);

        llTextAdView.setVisibility(View.VISIBLE);

        ImageView imgAdLogo = activity.findViewById(R.id.img_adlogo);
        imgAdLogo.setVisibility(View.GONE);
        NativeAdContainer mContainer = activity.findViewById(R.id.native_ad_container1);
        mContainer.setVisibility(View.GONE);

        llTextAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole rl_textad row is the click target, replacing any listener set on it
                // before.
                NotifyHandler.handleNewsItemClick(activity,newsItem,false,false);
            }
        });
    }
}
