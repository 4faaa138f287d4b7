/*
 * Sets up the app once per main process. It prepares WebView storage, preferences and the remind
 * SDK, then, only on the main looper, registers a foreground observer. The observer's activity
 * start and stop callbacks debounce through one shared Handler to detect background and foreground
 * transitions; on each transition they notify the valet SDK, post EventBus events, reopen the
 * splash ad after a long enough absence and recheck location. Full initialisation, and the QbSdk
 * sensitive APIs, depend on the consent flag together with a matching lawVersion. It also routes
 * getSystemService through SafeToastService, picks per-package law and privacy pages, and can swap
 * the process Instrumentation for a proxy that drops hap and hwfastapp scheme launches.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.ForegroundEvent;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.RemindCheckEvent;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.ClipboardUtil;
import com.nordalix.mybus.utils.ForegroundObserver;
import com.nordalix.mybus.utils.SafeToastService;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.utils.WebViewUtil;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {


    public static boolean bIsInDebug = false;
    public boolean bHasInitApplication = false;

    /**
     * Set in onCreate only in the main process, so getInstance returns null in other processes and
     * before onCreate.
     */
    public static MyApplication instance;
    public Intent mForegroundService;
    /**
     * Shared by both observer callbacks, so each start or stop cancels the other's pending check
     * and only the latest one runs.
     */
    public Handler handler;

    /**
     * 闪屏广告显示时间间隔
     */
    public static int DisplaySplashTime = 30;
    /**
     * 闪屏广告显示时间间隔（长时间）
     */
    public static final int LongDisplaySplashInterval = 180;
    /**
     * Compared with HttpProcessor.lawVersion: consent in CommonFunctions.bLawDegreed only counts
     * when the two match, so changing this value makes earlier consent insufficient.
     */
    public static String lawVersion = "4";

    @Override
    public void onCreate(){
        super.onCreate();
        // Secondary processes return here, before instance is set or any SDK is initialised.
        if(!ApplicationInitUtil.isAppMainProcess(this.getApplicationContext())){
            return;
        }
        instance = this;

        Log.d("KaiPing","MyApplication onCreate");
        WebViewUtil.handleWebViewDir(this.getApplicationContext());

        PreParam.Init(this.getApplicationContext());

        Map<String, String> map = new HashMap<>();
        map.put("restartClass", LoginActivity.class.getName());
        // The remind SDK gets LoginActivity's class name under restartClass; this runs even when
        // the main-looper check below fails.
        RemindSdk.init(MyApplication.getInstance(), map);

        // The observer needs a Handler bound to a looper, so it and the consent-gated init are
        // skipped off the main looper.
        if (!Utils_2.isMainLoop()) {
            return;
        }

        //监听应用在前台还是后台
        try {
            handler = new Handler();
            ForegroundObserver.init(this);
            ForegroundObserver.addObserver(new ForegroundObserver.Observer() {

                @Override
                public void onForeground(Activity activity) {


                }

                @Override
                public void onBackground(Activity activity) {


                }

                @Override
                public void onActivityStarted(Activity activity) {

                    // Activity starts are ignored until LoginActivity reports a normal open.
                    if(!LoginActivity.bNormalOpen)
                        return;

                    Log.d("KaiPing","当前顶部窗口是:"+activity.getLocalClassName());

                    // Drops any pending start or stop check, so rapid activity switches settle
                    // into one check 50 ms after the last start.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        if(CommonFunctions.bLawDegreed && lawVersion.equals(HttpProcessor.lawVersion)){
                            boolean appOnForeground = CommonFunctions.isAppOnForeground(MyApplication.getInstance ());
                            // Only the background-to-foreground edge runs this block; the stop
                            // check sets bAppPreIsBackground and this block clears it, so it fires
                            // once per return.
                            if(ApplicationInitUtil.bAppPreIsBackground && appOnForeground){
                                //后台转前台
                                ValetDrivingSdk.setIsAppBackground(false);
                                ApplicationInitUtil.bAppPreIsBackground = false;
                                ApplicationInitUtil.cancelSystemOnRemind(activity);
                                //发送前台事件
                                EventBus.getDefault().post(new ForegroundEvent());
                                if(activity != null && (activity instanceof NewHomePageActivity || activity instanceof RTimeActivity)){
                                    EventBus.getDefault().postSticky(new RemindCheckEvent().setActivity(activity).setAppStateListener(true));
                                }

                                // Seconds spent in the background. For example, leaving at
                                // 10:00:00 and returning at 10:00:45 gives 45, which is at least
                                // the default DisplaySplashTime of 30.
                                Long l = (System.currentTimeMillis() - CommonFunctions.backgroundTime)/1000;
                                boolean bPaste = false;
                                try {
                                    if (ApplicationInitUtil.checkCanOpenSplashActivity(activity)) {
                                        // A clipboard paste result suppresses the splash for this
                                        // return.
                                        bPaste = new ClipboardUtil(activity).getPasteStr();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if(l>=DisplaySplashTime && !bPaste){
                                    // Resets the background timestamp so the same absence cannot
                                    // trigger a second splash.
                                    CommonFunctions.backgroundTime = System.currentTimeMillis();

                                    // Skipped while an ad is showing or has just been clicked.
                                    if(!CommonFunctions.bHasClickedAd && !CommonFunctions.bIsDisplayingAd) {
                                        new Handler().postDelayed(new Runnable(){
                                            @Override
                                            public void run() {
                                                if (ApplicationInitUtil.checkCanOpenSplashActivity(activity)) {
                                                    // The splash is requested through
                                                    // MaintTabUtil.openSplash 80 ms after the
                                                    // openSplashActivityDeltaTime delay has passed.
                                                    MaintTabUtil.openSplash.sendEmptyMessageDelayed(1, 80);
                                                }
                                            }

                                        }, ApplicationInitUtil.openSplashActivityDeltaTime);
                                    }
                                }
                            }

                            // These resets run on every consented start check, transition or not,
                            // so the ad flags and the splash delay only affect the next return.
                            DisplaySplashTime = SoftwareVersionControl.splash_ad_interval;

                            ApplicationInitUtil.openSplashActivityDeltaTime = 100;
                            CommonFunctions.bHasClickedAd = false;
                            CommonFunctions.bIsDisplayingAd = false;

                            ApplicationInitUtil.checkLocation(getInstance(),appOnForeground);
                        }
                    }, 50);
                }

                @Override
                public void onActivityStoped(Activity activity) {

                    // Hides the remind UI at once on every stop, before the delayed check.
                    EventBus.getDefault().postSticky(new RemindCheckEvent().setActivity(activity).setHideRemind(true));

                    handler.removeCallbacksAndMessages(null);
                    // The one-second delay lets the next in-app activity start first; that start
                    // cancels this check, so only a real exit marks the app as background.
                    handler.postDelayed(() -> {
                        if(CommonFunctions.bLawDegreed && lawVersion.equals(HttpProcessor.lawVersion)) {
                            boolean appOnForeground = CommonFunctions.isAppOnForeground(MyApplication.getInstance());
                            if (!appOnForeground && !ApplicationInitUtil.bAppPreIsBackground) {
                                ValetDrivingSdk.setIsAppBackground(true);
                                ApplicationInitUtil.bAppPreIsBackground = true;
                                CommonFunctions.backgroundTime = System.currentTimeMillis();
                                // The background event is posted only when RTimeActivity is in the
                                // activity stack.
                                if(ActivityUtils.isActivityExistsInStack(RTimeActivity.class)){
                                    //发送后台事件
                                    EventBus.getDefault().post(new RemindCheckEvent().setActivity(activity).setAppStateListener(true).setBackGround(true));
                                }
                            }
                            ApplicationInitUtil.checkLocation(getInstance(), appOnForeground);
                        }
                    }, 1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two conditions are exact complements: without current consent the QbSdk sensitive
        // APIs are disabled, and with it initApplication runs instead.
        if(!CommonFunctions.bLawDegreed || !lawVersion.equals(HttpProcessor.lawVersion)){
            QbSdk.disableSensitiveApi();
        }

        if (CommonFunctions.bLawDegreed && lawVersion.equals(HttpProcessor.lawVersion)) {
            ApplicationInitUtil.initApplication(instance);
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Every system service lookup passes through SafeToastService, which receives the name and
        // the platform's own result.
        return SafeToastService.getSystemService(name, super.getSystemService(name));
    }


    /**
     * Three package names map to their own law page in the assets; any other package gets
     * law.html.
     */
    public static String getLawHtmlAddress(Context context){
        String strAddr;
        if("com.nordalix.mybuslf".equals(context.getPackageName())){
            strAddr = "file:///android_asset/law_lf.html";
        }
        else if("com.nordalix.mybustz".equals(context.getPackageName())){
            strAddr = "file:///android_asset/law_tz.html";
        }
        else if("com.nordalix.mybussy".equals(context.getPackageName())){
            strAddr = "file:///android_asset/law_sy.html";
        }
        else{
            strAddr = "file:///android_asset/law.html";
        }

        return strAddr;
    }

    /**
     * Uses the same package mapping as getLawHtmlAddress, for the privacy pages.
     */
    public static String getPrivacyHtmlAddress(Context context){
        String strAddr;
        if("com.nordalix.mybuslf".equals(context.getPackageName())){
            strAddr = "file:///android_asset/privacy_lf.html";
        }
        else if("com.nordalix.mybustz".equals(context.getPackageName())){
            strAddr = "file:///android_asset/privacy_tz.html";
        }
        else if("com.nordalix.mybussy".equals(context.getPackageName())){
            strAddr = "file:///android_asset/privacy_sy.html";
        }
        else{
            strAddr = "file:///android_asset/privacy.html";
        }

        return strAddr;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installed in attachBaseContext so secondary dex files can be loaded before onCreate;
            // failures are only logged.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads the ActivityThread singleton and its mInstrumentation by reflection and replaces that
     * field with a proxy wrapping the old value. Any reflection failure leaves the original in
     * place and is only logged.
     */
    public static void hookStartActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(null);
            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            // 原始的Instrumentation
            Instrumentation mOriginInstrumentation = (Instrumentation) instrumentationField.get(activityThread);
            // 定制一个ActivityThread中的mInstrumentation 以便于过滤华为闪聘(hapjs)平台与外部的startActivity
            InstrumentationProxy mInstrumentationProxy = new InstrumentationProxy(mOriginInstrumentation);
            instrumentationField.set(activityThread, mInstrumentationProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the original Instrumentation and intercepts only execStartActivity; every other
     * Instrumentation call is handled by this object itself, not the wrapped one.
     */
    public static class InstrumentationProxy extends Instrumentation {
        private static final String TAG = "InstrumentationProxy";
        private Instrumentation mInstrumentation;

        public InstrumentationProxy(Instrumentation instrumentation) {
            this.mInstrumentation = instrumentation;
        }

        public ActivityResult execStartActivity(
                Context who, IBinder contextThread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            try {
                ComponentName componentName = intent.getComponent();
                if (componentName != null) {
                    Log.i(TAG, "execStartActivity() >>> componentName:" + componentName.getClassName() + " packageName:" + componentName.getPackageName());
                }
                Log.i(TAG, "execStartActivity() >>> who:" + who+" scheme:"+intent.getScheme());
                // A launch whose intent scheme starts with hap or hwfastapp returns null, so
                // nothing is started.
                String scheme = intent.getScheme();
                //过滤华为的闪聘跳转
                if(!TextUtils.isEmpty(scheme) && (scheme.startsWith("hap") || scheme.startsWith("hwfastapp"))){
                    return null;
                }
                // execStartActivity is looked up by reflection on every call, using its
                // seven-parameter signature, and is invoked on the wrapped Instrumentation.
                Method execStartActivity = Instrumentation.class.getDeclaredMethod("execStartActivity", Context.class, IBinder.class, IBinder.class,
                        Activity.class, Intent.class, int.class, Bundle.class);
                return (ActivityResult) execStartActivity.invoke(mInstrumentation, who, contextThread, token, target, intent, requestCode, options);
            } catch (Exception e) {
               // On any failure, including a null intent, the launch is dropped and null is
               // returned after logging.
               Log.e(TAG, "execStartActivity() failed", e);
            }
            return null;
        }
    }
}
