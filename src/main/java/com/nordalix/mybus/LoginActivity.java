/*
 * Runs the launch flow: it checks the signing certificate, then either shows a consent page or
 * goes straight to a splash screen, and finally opens NewHomePageActivity. While the splash shows,
 * background threads start push, login, city lookup and ad data. Splash ads are requested from
 * several ad SDKs, each tracked by a NewsItem whose read status is 0 while loading, 1 once loaded
 * and -1 on failure. Every SDK listener settles its own item. checkAllAdIsReaded then decides when
 * to hand over to the inherited beginDisplayAdJuhe, and a failed fixed-price item moves on to that
 * provider's serial-bidding step. Delayed handler runnables limit how long the splash can stay,
 * and much of the state is static and shared with other screens, which is why two reset methods
 * exist.
 */
package com.nordalix.mybus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.google.common.collect.Lists;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;
import com.igexin.sdk.PushManager;
import com.jd.ad.sdk.bl.initsdk.JADInitCallback;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.MySplashFragmentActivity;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.SimpleWebViewFragment;
import com.nordalix.mybus.gromore.adapter.CustomerSplashAdapter;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.NearByListActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.MyViewPager;
import com.nordalix.mybus.newhomepage.StationInfoFragmentNew;
import com.nordalix.mybus.newhomepage.TabAdapter;
import com.nordalix.mybus.utils.AdInfoAsyncUtil;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.DownloadConfirmHelper;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.LazyViewPager;
import com.nordalix.mybus.utils.MD5Util;
import com.nordalix.mybus.utils.NewsTitleUtil;
import com.nordalix.mybus.utils.ScreenUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.Bid;
import com.nordalix.pddsdk.BidResponse;
import com.nordalix.pddsdk.PddSdk;
import com.nordalix.pddsdk.PddSdkCallback;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.octopus.ad.Octopus;
import com.octopus.ad.OctopusAdSdkController;
import com.octopus.ad.SplashAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import doublejump.top.AdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash and consent screen. Ad bookkeeping fields such as loadingNewsItems, hasAdTimeOut, handler
 * and customerSplashAdapter are inherited from MySplashFragmentActivity, and the static helpers
 * take that base type so other splash screens can reuse them.
 */
public class LoginActivity extends MySplashFragmentActivity {
    /**
     * Request code that onRequestPermissionsResult matches for the push-init branch. It is static,
     * and resetStaticVariablesOnDestroy sets it back to 0.
     */
    private static int REQUEST_PERMISSION = 0;
    /**
     * Set to true on the first pass through enterMainTabHostActivity. After that the timers, back
     * key, deep links and ad callbacks can no longer start a second home screen from this
     * instance.
     */
    private boolean bHasEnterMain = false;

    /**
     * Three "1"/"0" flags: index 0 is in-app location, 1 is storage, 2 is phone state. Readers act
     * on them only when the list has exactly three entries. On paths that never call firstInstall
     * the list stays empty, so those checks are skipped.
     */
    public List<String> UserPermissions = new ArrayList<>();
    private RecyclerView recycler_tab;
    private MyViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TabAdapter mTabAdapter;
    /**
     * Tab titles in page order. The tab strip and the pager both read this list, so index i of one
     * matches index i of the other. initLawAndPrivacyView appends to it each time it runs.
     */
    private List<String> listTitle = new ArrayList<>();
    private String PrivacyTab = "隐私政策";
    private String LawTab = "用户协议";
    /**
     * Distribution channels where the permission flags start as "0". firstInstall compares the
     * UMENG_CHANNEL meta-data value with these entries by exact string match.
     */
    public static List<String> permissionModeChannelList = Lists.newArrayList("sougu", "huawei", "honor", "samsung", "oppo", "xiaomi", "vivo");
    /**
     * Set back to true by both resetStaticVariablesOnCreate and resetStaticVariablesOnDestroy.
     */
    public static boolean bNormalOpen = true;
    public static boolean bHasTryReadRemoteJSON = false;
    /**
     * Becomes true when push content is forwarded to NewHomePageActivity. It is cleared at the
     * start of onCreate and onNewIntent, so it only describes the current launch.
     */
    public static boolean bHasPushContent = false;
    public int adType;
    /**
     * Posted by init after the minimum splash time. It is one fixed instance, so the
     * handler.removeCallbacksAndMessages(null) in onDestroy cancels it.
     */
    final EnterHomePageThread enterHomePageThread = new EnterHomePageThread(this);

    /**
     * Remote configuration lists read by checkKaiPingDianJiTip and checkKaiPingDownLoadTip. While
     * a list is null those checks answer false, and resetStaticVariablesOnDestroy sets both back
     * to null.
     */
    public static JRTTAsyncUstil.KaiPingDianJiEntityList kaiPingDianJiEntityList;
    public static JRTTAsyncUstil.KaiPingDownLoadTipEntityList kaiPingDownLoadTipEntityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Covers a launcher start (MAIN action with LAUNCHER category) when this activity is
            // not the task root, meaning the app's task already has other activities. The instance
            // finishes at once and skips all setup, so the running task is not sent through a
            // second splash.
            if(!isTaskRoot()){
                if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    String action = getIntent().getAction();
                    if(Intent.ACTION_MAIN.equals(action)) {
                        this.finish();
                        return;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Hashes the first signing certificate with getSignValidString and compares it,
            // ignoring case, to JRTTAsyncUstil.checkAppSign. On a mismatch it shows a
            // non-cancellable dialog whose only button finishes every activity with this affinity,
            // and it returns before any other startup step. If the package lookup or hashing
            // throws, the error is only printed and startup continues.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_SIGNATURES);
            if (!getSignValidString(packageInfo.signatures[0].toByteArray()).toLowerCase()
                    .equals(JRTTAsyncUstil.checkAppSign(this).toLowerCase())
                    ) {
                new CustomDialog.Builder(this)
                        .setMessage("此安装包已被非法篡改，请卸载并从正规市场渠道下载")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.finishAffinity(LoginActivity.this);
                            }
                        }).setCancelable(false).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("KaiPing", "LoginActivity onCreate");

        // Cleared before init and checkPushContent fill these from the current intent, so values
        // from an earlier launch are not carried into this one.
        deepLink = "";
        pushContent = "";
        bHasPushContent = false;

        try {
            // EventBus throws if the same subscriber registers twice, so registration is guarded.
            // Registration is needed before the news and version-json broadcasts arrive at
            // onMessageEvent.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reads the first-install flag with a default of true, then writes false straight
            // away. So bFirstOpen is true only on the first launch after install or after the
            // app's data is cleared; every later launch reads false.
            CommonFunctions.bFirstOpen = MyApplication.getInstance().getApplicationContext().getSharedPreferences(CommonFunctions.general_database, MODE_PRIVATE).getBoolean(CommonFunctions.general_field_firstinstall, true);
            MyApplication.getInstance().getApplicationContext().getSharedPreferences(CommonFunctions.general_database, MODE_PRIVATE).edit().putBoolean(CommonFunctions.general_field_firstinstall, false).apply();
            PreferencesUtils.putBooleanPreferences(this, CommonFunctions.START_LAUNCH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both lookups go through get, which returns the null default when the property is
            // missing or reflection fails. If either property has a value, HttpProcessor.isMiui is
            // set to 1.
            String miui_version_name = get("ro.miui.ui.version.name", null);
            String miui_version_code = get("ro.miui.ui.version.code", null);
            if (miui_version_name != null || miui_version_code != null) {
                HttpProcessor.isMiui = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Loads the city parameter list before the consent branch, so it is ready on every path,
        // including while the consent page is showing.
        SoftwareVersionControl.initCityParamListByLocalOrAsset(MyApplication.getInstance().getApplicationContext());
        Log.d("KaiPing", "LoginActivity initCityParamListByLocalOrAsset调用");
        // Three cases. If consent was given and the stored law version equals the app's current
        // one, startup goes to init. If consent was never given, the full first-install page
        // appears. If consent was given for a different version, only the updated agreement page
        // appears, and its agree button later calls init.
        if(CommonFunctions.bLawDegreed && MyApplication.lawVersion.equals(HttpProcessor.lawVersion)) {
            init();
        } else if (!CommonFunctions.bLawDegreed) {
            firstInstall();
        } else {
            displayNewLawAndPrivacy();
        }

        // The city-centre lookup runs on its own thread on every path, including while the consent
        // page waits. The runnable holds the activity weakly.
        InitGetCityCenterRunnable initGetCityCenterRunnable = new InitGetCityCenterRunnable(this);
        Thread thread = new Thread(initGetCityCenterRunnable);
        thread.start();
    }

    public void firstInstall() {
        //安装后第一次运行
        UserPermissions = new ArrayList<>();
        // All three flags start as "1" (on); the channel check below may turn them all off.
        UserPermissions.add("1");// 使用 APP 期间在线定位
        UserPermissions.add("1");// 读写存储空间
        UserPermissions.add("1");// 读取手机状态

        setContentView(R.layout.permission_introduce);

        TextView tv_user_agreement = findViewById(R.id.tv_user_agreement); //用户协议
        tv_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        TextView tv_privacy_agreement = findViewById(R.id.tv_privacy_agreement); //隐私政策
        tv_privacy_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        final TextView tv_agree = findViewById(R.id.tv_agree); //同意并开始
        final TextView tv_not_agree = findViewById(R.id.tv_not_agree); //不同意
        final TextView tv_tips = findViewById(R.id.tv_tips); //头部提示
        final ImageView iv_location = findViewById(R.id.iv_location); //使用过程中在线定位
        final ImageView iv_storage = findViewById(R.id.iv_storage); //读写存储空间
        final ImageView iv_phone_state = findViewById(R.id.iv_phone_state); //读取手机状态

        // The toggle icons and the close-permission tip start as GONE. The click handlers below
        // therefore only take effect if those icons are made visible.
        iv_location.setVisibility(View.GONE);
        iv_storage.setVisibility(View.GONE);
        iv_phone_state.setVisibility(View.GONE);
        final View ll_close_permission_tips = findViewById(R.id.ll_close_permission_tips);
        ll_close_permission_tips.setVisibility(View.GONE);

        // The channel name is stored in CommonFunctions.channelName, which is shared. If it is
        // null, the flags keep their "1" defaults.
        CommonFunctions.channelName = CommonFunctions.getAppMetaData(MyApplication.getInstance(), "UMENG_CHANNEL");
        if (CommonFunctions.channelName != null && permissionModeChannelList.contains(CommonFunctions.channelName)) {
            UserPermissions.set(0, "0");
            UserPermissions.set(1, "0");
            UserPermissions.set(2, "0");
        }

        // Each toggle flips its own flag between "1" and "0" and swaps the icon to match. A tap
        // that Utils_2.doubleClick(300) reports as a repeat is ignored, so a fast double tap does
        // not flip the flag back.
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils_2.doubleClick(300)) {
                    return;
                }
                if (UserPermissions.get(0).equals("1")) {
                    UserPermissions.set(0, "0");
                    iv_location.setImageResource(R.drawable.btn_remove_pressed);
                } else {
                    UserPermissions.set(0, "1");
                    iv_location.setImageResource(R.drawable.btn_add_pressed);
                }
            }
        });
        iv_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils_2.doubleClick(300)) {
                    return;
                }
                if (UserPermissions.get(1).equals("1")) {
                    UserPermissions.set(1, "0");
                    iv_storage.setImageResource(R.drawable.btn_remove_pressed);
                } else {
                    UserPermissions.set(1, "1");
                    iv_storage.setImageResource(R.drawable.btn_add_pressed);
                }
            }
        });
        iv_phone_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils_2.doubleClick(300)) {
                    return;
                }
                if (UserPermissions.get(2).equals("1")) {
                    UserPermissions.set(2, "0");
                    iv_phone_state.setImageResource(R.drawable.btn_remove_pressed);
                } else {
                    UserPermissions.set(2, "1");
                    iv_phone_state.setImageResource(R.drawable.btn_add_pressed);
                }
            }
        });

        // The header text includes the app name from resources, so each packaged variant shows its
        // own name.
        tv_tips.setText("请在使用" + getResources().getString(R.string.app_name) + "前查看并同意");
        tv_user_agreement.setText("用户协议");
        // Both agreement links return early on a repeated tap, then open the agreement through
        // RegisterActivity's static helpers.
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils_2.doubleClick()) {
                    return;
                }
                RegisterActivity.openLawAgreement(LoginActivity.this);
            }
        });
        tv_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils_2.doubleClick()) {
                    return;
                }
                RegisterActivity.openPrivacyAgreement(LoginActivity.this);
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils_2.doubleClick()) {
                    return;
                }
                // Once consent is recorded, further taps return here, so the setup below runs only
                // once per screen.
                if (CommonFunctions.bLawDegreed) {
                    return;
                }
                // Consent setup. It marks a first open, records the install time in whole seconds
                // (milliseconds divided by 1000, truncated), copies the current law version, and
                // initialises the application, whose setup starts only after consent.
                CommonFunctions.bFirstOpen = true;
                //安装时间约束
                CommonFunctions.firstInstallTime = System.currentTimeMillis() / 1000;
                HttpProcessor.lawVersion = MyApplication.lawVersion;
                //初始化Application
                ApplicationInitUtil.initApplication(MyApplication.getInstance());

                // The storage and phone-state flags become NewHomePageActivity's "already asked"
                // markers. A "0" flag counts as already asked, so the home screen will not ask for
                // that permission. The location flag has no marker of its own;
                // enterMainTabHostActivity passes it on as an intent extra instead.
                CommonFunctions.bLawDegreed = true;
                if (UserPermissions != null) {
                    if (UserPermissions.size() == 3) {
                        if (UserPermissions.get(0).equals("1")) {
                        }
                        if (UserPermissions.get(1).equals("1")) {
                            NewHomePageActivity.bStoragePermissionHasAsked = false;
                        } else {
                            NewHomePageActivity.bStoragePermissionHasAsked = true;
                        }
                        if (UserPermissions.get(2).equals("1")) {
                            NewHomePageActivity.bPhoneStatePermissionHasAsked = false;
                        } else {
                            NewHomePageActivity.bPhoneStatePermissionHasAsked = true;
                        }
                    }
                }
                // Saves only after bLawDegreed, lawVersion and the install time have been set,
                // then replaces the consent layout with the splash by calling init.
                PreParam.Save(LoginActivity.this);
                LoginActivity.this.init();
            }
        });
        tv_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining exits through the inherited exitApp; nothing is saved.
                LoginActivity.this.exitApp();
            }
        });
    }

    public void displayNewLawAndPrivacy() {
        //更新后第一次运行
        setContentView(R.layout.permission_introduce);

        // Reuses the consent layout for an updated agreement. It hides the login/permission
        // section and the short tips and shows the tabbed privacy/law pages. UserPermissions keeps
        // its empty initial list on this path, so enterMainTabHostActivity adds no permission
        // extras.
        TextView tv_agree = findViewById(R.id.tv_agree); //同意并开始
        TextView tv_not_agree = findViewById(R.id.tv_not_agree); //不同意
        View ll_login = findViewById(R.id.ll_login);
        ll_login.setVisibility(View.GONE);

        TextView tv_tips = findViewById(R.id.tv_tips); //头部提示
        View ll_law_privacy_tips = findViewById(R.id.ll_law_privacy_tips);
        ll_law_privacy_tips.setVisibility(View.GONE);
        View ll_law_privacy = findViewById(R.id.ll_law_privacy);
        ll_law_privacy.setVisibility(View.VISIBLE);

        tv_tips.setText("请在使用" + getResources().getString(R.string.app_name) + "前\n查看并同意上述隐私政策及用户协议");

        initLawAndPrivacyView();
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils_2.doubleClick()) {
                    return;
                }

                // The first accepted tap sets HttpProcessor.lawVersion to the current version, so
                // this check turns any later tap into a no-op and init runs once.
                if (MyApplication.lawVersion.equals(HttpProcessor.lawVersion)) {
                    return;
                }
                // Same consent steps as in firstInstall, except bLawDegreed is already true and
                // the install time is left unchanged.
                CommonFunctions.bFirstOpen = true;
                HttpProcessor.lawVersion = MyApplication.lawVersion;
                //初始化Application
                ApplicationInitUtil.initApplication(MyApplication.getInstance());
                PreParam.Save(LoginActivity.this);
                LoginActivity.this.init();
            }
        });
        tv_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.exitApp();
            }
        });
    }

    private void initLawAndPrivacyView() {
        recycler_tab = findViewById(R.id.recycler_tab);
        viewPager = findViewById(R.id.viewpager);

        // Privacy comes first, so page 0 is the privacy policy, and tab 0 is the one marked
        // selected below.
        listTitle.add(PrivacyTab);
        listTitle.add(LawTab);

        recycler_tab.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mTabAdapter = new TabAdapter(this, R.layout.item_tab_route);
        recycler_tab.setAdapter(mTabAdapter);

        List<TabAdapter.TabData> tabDataList = new ArrayList<>();
        for (int i = 0; i < listTitle.size(); i++) {
            TabAdapter.TabData tabData = new TabAdapter.TabData(listTitle.get(i));
            tabData.setSelected(i == 0);
            tabDataList.add(tabData);
        }
        mTabAdapter.setNewData(tabDataList);
        // A tab click moves the pager, and a page swipe updates the tab strip; both go through
        // setSelected so the highlighted tab always matches the visible page.
        mTabAdapter.setItemOnClickListener(new TabAdapter.ItemOnClickListener() {
            @Override
            public void itemClick(int position) {
                viewPager.setCurrentItem(position);
                mTabAdapter.setSelected(position);
            }
        });

        // Uses the support FragmentManager, because the pages are support-library fragments built
        // by getFragment.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                mTabAdapter.setSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
    }

    /**
     * Maps a tab title to a web fragment loading the privacy or law page address from
     * MyApplication. Any other title gives null.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        String title = listTitle.get(position);
        if (title.equals(PrivacyTab)) { //隐私政策
            fragment = SimpleWebViewFragment.newInstance(MyApplication.getPrivacyHtmlAddress(this));
        } else if (title.equals(LawTab)) { //用户协议
            fragment = SimpleWebViewFragment.newInstance(MyApplication.getLawHtmlAddress(this));
        }
        return fragment;
    }

    /**
     * Inner, not static, because each call reads the activity's listTitle and getFragment. The
     * page count follows listTitle.size().
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return LoginActivity.this.getFragment(position);
        }

        @Override
        public int getCount() {
            return listTitle.size();
        }

        /**
         * Overridden with an empty body and no super call, so fragments are not removed when their
         * page leaves the pager. With two pages, both stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTitle.get(position);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change and recomputes shared screen sizes. Displays under 2000 px
        // tall set StationInfoFragmentNew.firstStationDisplayRouteCount to 2. Width and height are
        // stored after conversion by CommonFunctions.PxToDpi, and the ad slot builders below read
        // them.
        super.onWindowFocusChanged(hasFocus);
        try {
            DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
            if (dm.heightPixels < 2000) {
                StationInfoFragmentNew.firstStationDisplayRouteCount = 2;
            }
            NewHomePageActivity.screenWidth = CommonFunctions.PxToDpi(this, dm.widthPixels);
            NewHomePageActivity.screenHeight = CommonFunctions.PxToDpi(this, dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //个推通知点击回执
    private void geTuiClick() {
        // Sends a push click receipt. The message id is the MD5 of taskId concatenated with the
        // client id; a null taskId becomes the text "null" in that concatenation. Feedback is sent
        // only when "gtaction" is present, and a non-numeric value throws inside the try and is
        // dropped.
        try {
            String taskId = getIntent().getStringExtra("gttask");
            String gtAction = getIntent().getStringExtra("gtaction");
            String clientId = PushManager.getInstance().getClientid(this);
            String messageId = MD5Util.md5(taskId + clientId);
            Log.v("taskid:" + taskId + "   gtaction:" + gtAction, "clientid:" + clientId + "    messageid:" + messageId);
            if (gtAction != null) {
                int actionId = Integer.parseInt(gtAction);
                PushManager.getInstance().sendFeedbackMessage(this, taskId, messageId, actionId);
            }
        } catch (Exception e) {
        }
    }

    public void init() {
        // A true result means the push content was already forwarded to a running home screen and
        // this activity finished, so the splash is not built.
        if (checkPushContent()) {
            Log.d("KaiPing", "LoginActivity在checkPushContent后终止执行init()了");
            return;
        }

        /////////////启动App后重置LoginActivity中的部分静态变量//////////////////////////
        resetStaticVariablesOnCreate();
        // Resets shared search state, creates the version controller with the updateUI runnable,
        // then swaps in the splash layout. Every findViewById below depends on that layout.
        svc = new SoftwareVersionControl(this, updateUI, false, true, false);
        setContentView(R.layout.loading_main);
        final ImageView bottom_logo = findViewById(R.id.bottom_loading_logo);
        final ImageView img_sologan = findViewById(R.id.img_sologan);
        view_splashtip = findViewById(R.id.view_splashtip);
        // Two package variants get their own logo images; other packages keep the layout defaults.
        if (getApplication().getPackageName().equals("com.nordalix.mybuslf")) {
            bottom_logo.setImageResource(R.drawable.slp_logo);
            img_sologan.setImageResource(R.drawable.solgan_logo);
        } else if (getApplication().getPackageName().equals("com.nordalix.mybustz") || getApplication().getPackageName().equals("com.nordalix.mybussy")) {
            bottom_logo.setImageResource(R.drawable.loading_words);
        }

        CommonFunctions.android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // bFirstNetType is only ever set to true here, never cleared, so a launch without a
        // network leaves its previous value.
        if (CommonFunctions.isNetworkConnected(this)) {
            CommonFunctions.bFirstNetType = true;
        }

        // Push receipt and push setup run off the main thread; the runnable holds the activity
        // weakly and skips the work once it is finishing.
        InitGeTuiRunnable initGeTuiRunnable = new InitGeTuiRunnable(this);
        Thread thread0 = new Thread(initGeTuiRunnable);
        thread0.start(); //初始化个推

        final DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
        final int phoneHeight = dm.heightPixels;
        view_bottonlogo = findViewById(R.id.view_bottonlogo);
        RelativeLayout.LayoutParams bs_lp = (RelativeLayout.LayoutParams) view_bottonlogo.getLayoutParams();
        // The bottom logo strip takes 19 percent of the screen height minus the navigation bar,
        // using integer arithmetic. Example: 2340 px tall with a 130 px bar gives (2210 * 19) /
        // 100 = 419 px.
        bs_lp.height = (phoneHeight - getNavigationBarHeight(this)) * 19 / 100;
        view_bottonlogo.setLayoutParams(bs_lp);

        RelativeLayout.LayoutParams slp_lp = (RelativeLayout.LayoutParams) img_sologan.getLayoutParams();
        // The slogan is half the screen width and sits 20 percent of the height from the top.
        // Example: 1080 x 2340 px gives 540 px wide and a 468 px top margin.
        slp_lp.width = dm.widthPixels / 2;
        slp_lp.setMargins(0, (dm.heightPixels * 20) / 100, 0, 0);
        img_sologan.setLayoutParams(slp_lp);

        Log.d("KaiPing", "在LoginActivity onCreate时，调用PreParam.Init初始化全部存储参数");
        // Loads stored parameters before the timers and threads below read them.
        PreParam.Init(LoginActivity.this);//初始化部分的存储参数

        // Minimum splash time: 1000 ms on the first open, 5000 ms otherwise. When it expires,
        // EnterHomePageThread leaves the splash only if no ad has loaded and the aggregated ad
        // mode has not started.
        long splashMinTime = 1000;// 最小闪屏时间
        if (!CommonFunctions.bFirstOpen) {
            splashMinTime = 5000;
        }

        handler.postDelayed(enterHomePageThread, splashMinTime);
        HttpProcessor.conManager = (ConnectivityManager) MyApplication.getInstance().
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        view_close = findViewById(R.id.view_close);
        // For the first 10 s the back key is swallowed without leaving; after that, onKeyDown lets
        // one press go to the home screen.
        SetPressBackKeyCanFinishRunnable setPressBackKeyCanFinishRunnable = new SetPressBackKeyCanFinishRunnable(this);
        handler.postDelayed(setPressBackKeyCanFinishRunnable, 10000);
        // After 15 s, a winning ad that was never clicked forces the move to the home screen. Both
        // runnables are removed in onDestroy.
        EnterMainTabHostActivityRunnable enterMainTabHostActivityRunnable = new EnterMainTabHostActivityRunnable(this);
        handler.postDelayed(enterMainTabHostActivityRunnable, 15000);

        // The close button clears topCloseClickFlag and sets updateUICmdType to 0, one of the two
        // values enterMainTabHostActivity accepts, then posts updateUI on the handler.
        view_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topCloseClickFlag = false;
                SoftwareVersionControl.updateUICmdType = 0;
                handler.post(updateUI);
            }
        });

        final TextView tv_closetime = findViewById(R.id.tv_closetime);
        loading_big_image = findViewById(R.id.loading_big_image);
        // Tapping the large image opens the home screen with mygoLoadingNi, unless
        // checkKaiPingDianJiTip enables the click tip for "mygosdk", in which case nothing happens
        // here.
        loading_big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkKaiPingDianJiTip("mygosdk")) {
                    enterMainTabHostActivity(mygoLoadingNi);
                }
            }
        });

        // A splash-tip tap navigates only while the current splash source is "mygo"; taps over
        // other ads are ignored here.
        view_splashtip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击开屏
                if (currentSplashName.equals("mygo")) {
                    enterMainTabHostActivity(mygoLoadingNi);
                }
            }
        });

        // Ad configuration and news data are fetched on a separate thread. The NewsReaded and
        // VerJson broadcasts that onMessageEvent handles drive the rest of the splash.
        InitNewsTitleUtilRunnable initNewsTitleUtilRunnable = new InitNewsTitleUtilRunnable(this);
        Thread thread1 = new Thread(initNewsTitleUtilRunnable);
        thread1.start(); //拉取资讯及广告数据

        // Empty listeners make the bottom bar and logo clickable, so taps there are consumed and
        // do not reach views behind them.
        findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        bottom_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        //已有token时校验token
        if(StringUtils.isNotEmpty(HttpProcessor.userToken)) {
            // An existing token is checked with the server; an empty token skips this step.
            UniversalHttpUtil.authToken(this, false);
        }

        //校验当前的userLogin是否合法
        try {
            // If the stored login is not valid, every user field is reset to its logged-out
            // default (placeholder phone, empty token and id, sex "1", checked 0) and saved. Later
            // screens therefore see a consistent signed-out user.
            if(!HttpProcessor.checkUserLogin()) {
                HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
                HttpProcessor.userToken = "";
                HttpProcessor.userId = "";
                HttpProcessor.birthday = "";
                HttpProcessor.userName = "";
                HttpProcessor.userHeader = "";
                HttpProcessor.sex = "1";
                HttpProcessor.checked = 0;
                HttpProcessor.password = "";
                PreParam.Save(LoginActivity.this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        //初始化GYManager及用户登录
        InitGYAndUserLoginRunnable initGYAndUserLoginRunnable = new InitGYAndUserLoginRunnable(this);
        // GY setup and the login attempt run on their own thread; the login call is made only when
        // the login check still fails there.
        Thread thread2 = new Thread(initGYAndUserLoginRunnable);
        thread2.start();

        //获取DeepLink信息
        try {
            // Deep links arrive as VIEW intents. If the URI text contains "taohuitao", the whole
            // URI is kept. Otherwise only the "ac" query parameter is kept, passed once more
            // through Uri.decode. An empty or missing result leaves deepLink empty, and
            // enterMainTabHostActivity then adds no deep-link extra.
            String action = getIntent().getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String decodeValue = "";
                    if(uri.toString().contains("taohuitao")) {
                        decodeValue = uri.toString();
                    }else {
                        decodeValue = Uri.decode(uri.getQueryParameter("ac"));
                    }
                    if (decodeValue != null && !decodeValue.equals("")) {
                        deepLink = decodeValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a text asset line by line and rebuilds it with '\n' after every line, so the result
     * always ends in a newline when non-empty. An IOException while opening or reading returns "".
     * Try-with-resources closes the reader and the stream.
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder sb = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Returns true only when the intent has PushContent and a home screen already exists
     * (MaintTabUtil.activity is set). In that case it forwards the content to NewHomePageActivity,
     * sets openSplashActivityDeltaTime to 1500 and finishes. If no home screen exists, the content
     * is kept in pushContent and false is returned, so the splash runs and
     * enterMainTabHostActivity passes it on later.
     */
    private boolean checkPushContent(){
        String str = getIntent().getStringExtra("PushContent");
        boolean bPushContentHandled = false;
        if (StringUtils.isNotEmpty(str)) {
            bPushContentHandled = true;
            if(MaintTabUtil.activity != null) {
                Log.d("KaiPing", "在checkPushContent中直接跳到NewHomePageActivity页面");
                ApplicationInitUtil.openSplashActivityDeltaTime = 1500;
                bHasPushContent = true;
                Intent intent = new Intent(LoginActivity.this, NewHomePageActivity.class);
                intent.putExtra("PushContent", str);
                startActivity(intent);
                finish();
            }else {
                Log.d("KaiPing", "在checkPushContent外的init()执行后跳到NewHomePageActivity页面");
                pushContent = str;
                bPushContentHandled = false;
            }
        }
        return bPushContentHandled;
    }

    /**
     * Starts the push SDK with the application context so it does not hold this activity.
     */
    private void geTuiInit(){
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the push request code, push is initialised whether or not both permissions were
        // granted; the two branches do the same thing.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults != null && grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext());
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext());
            }
        } else if(requestCode == 1) {
            Log.d("KaiPing", "4");
            enterMainTabHostActivity(null);
        } else if(requestCode == 101) {//存储及手机状态权限
            init();
        } else if(requestCode == 102) {//使用 APP 期间在线定位
            init();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 此方法用于接收事件
     * threadMode 指定在哪个线程执行
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN. A news-read broadcast starts
        // the splash ad flow, and a version-json broadcast starts the ad SDKs, whose NeedInit
        // flags come from that json.
        if(event.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            NewsReaded_CallBack();
        }else if(event.getMessage().equals(CommonFunctions.VerJson_Readed_Broadcast)) {
            Log.d("KaiPing", "LoginActivity准备调用initAllAdSDK");
            LoginActivity.initAllAdSDK();
        }
    }

    public void NewsReaded_CallBack() {
        // Builds a fresh list of the type "9" items on each call, so a repeated broadcast does not
        // keep items from the earlier one.
        loadingNewsItems = new ArrayList<>();
        Utils_2.getAdTypeList(loadingNewsItems, "9");
        // With no type "9" items there is nothing to show: the default bottom logo is restored and
        // the home screen opens at once.
        if (loadingNewsItems.size() == 0) {
            final ImageView iv_botlogo = findViewById(R.id.bottom_loading_logo);
            if (getApplication().getPackageName().equals("com.nordalix.mybuslf")) {
                iv_botlogo.setImageResource(R.drawable.slp_logo);
            } else {
                iv_botlogo.setImageResource(R.drawable.loading_bottom);
            }
            enterMainTabHostActivity(null);
        } else if (!isDestroyed() && !isFinishing() && loadingNewsItems.size() > 0 && CommonFunctions.showTanpao != 0) {
            adReadTime = System.currentTimeMillis();
            boolean bBrandChanged = false;
            try {
                // Takes the brand image from the item at adIndex and reloads the bottom logo only
                // when that URL differs from the current brandImg. Any exception here, such as an
                // adIndex past the end of the list, is caught: the bottom bar becomes transparent
                // and the ad requests still start below.
                final NewsItem ni = loadingNewsItems.get(adIndex);
                if (ni.getBrandImage() != null && !brandImg.equals(ni.getBrandImage())) {
                    brandImg = ni.getBrandImage();
                    bBrandChanged = true;
                }
                if (brandImg != null && !"".equals(brandImg)) {
                    findViewById(R.id.ll_bottom).setBackgroundColor(getResources().getColor(R.color.white));

                    final ImageView iv_botlogo = findViewById(R.id.bottom_loading_logo);
                    if (!getApplication().getPackageName().equals("com.nordalix.mybuslf")) {
                        if (bBrandChanged) {
                            iv_botlogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Initialises ImageLoader with the default configuration before use. A
                            // missing or failed image falls back to the loading_bottom drawable,
                            // and a transparent stub shows while it downloads.
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showStubImage(R.drawable.touming)          // 设置图片下载期间显示的图片
                                    .showImageForEmptyUri(R.drawable.loading_bottom)  // 设置图片Uri为空或是错误的时候显示的图片
                                    .showImageOnFail(R.drawable.loading_bottom)       // 设置图片加载或解码过程中发生错误显示的图片
                                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                                    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                                    .build();                                   // 创建配置过得DisplayImageOption对象
                            imageLoader.displayImage(brandImg, iv_botlogo, options);

                        }

                    } else {
                        iv_botlogo.setScaleType(ImageView.ScaleType.CENTER);
                        iv_botlogo.setImageResource(R.drawable.slp_logo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                findViewById(R.id.ll_bottom).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            // Entering aggregated mode first means the pending EnterHomePageThread will no longer
            // end the splash on its own; from here, ad callbacks and the 15 s runnable decide when
            // to leave.
            bJuHeAdMode = true;
            getSplashAdJuHe(handler);
        } else {
            // With ads turned off by showTanpao, only the close button is wired again; leaving the
            // splash is left to the timers and the close button.
            view_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    topCloseClickFlag = false;
                    SoftwareVersionControl.updateUICmdType = 0;
                    handler.post(updateUI);
                }
            });
        }
    }

    /**
     * 当前是最新版本时的Toast
     */
    private void CurrentIsMostNewVer_Toast() {
        // Shows the local version name in a toast.
        String verName = SoftwareVersionControl.getLocalVerName();
        StringBuffer sb = new StringBuffer();
        sb.append("当前是最新版本:").append(verName);
        ToastUtil.show(sb.toString());
    }

    /**
     * 当前是最新版本时的Dialog
     */
    private void CurrentIsMostNewVer_Dialog() {
        // The dialog shows the local version name and code. OK resets updateUICmdType to 0 and
        // posts updateUI, and the dialog is shown only while the activity is alive.
        int currentVerCode = SoftwareVersionControl.getLocalVerCode();
        String currentVerName = SoftwareVersionControl.getLocalVerName();
        String message = "当前版本:" + currentVerName + " Code:" + currentVerCode + ",\n已是最新版,无需更新！";
        Dialog alertDialog = new CustomDialog.Builder(this).setTitle("软件更新")
                .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        SoftwareVersionControl.updateUICmdType = 0;
                        handler.post(updateUI);
                    }
                }).setCancelable(false).create();
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * 返回键监听 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. After a finished or stopped download it opens the home
        // screen, but only once the 10 s flag is set, and the flag is cleared so a second press
        // does nothing. During a download it asks whether to stop and exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SoftwareVersionControl.bDownLoadStoped) {
                if (bPressBackKeyCanFinish) {
                    bPressBackKeyCanFinish = false;
                    enterMainTabHostActivity(null);
                }
            } else {// 提示 是否停止下载并进行退出程序
                String title = "是否停止下载并退出程序？";
                displayExitDialog(title);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 程序退出提示窗
     *
     * @param title 提示语
     */
    private void displayExitDialog(String title) {
        // "Yes" exits through exitApp; "No" only closes the dialog. The dialog is skipped if the
        // activity is already finishing.
        Dialog alertDialog = new CustomDialog.Builder(this).setMessage(title)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        exitApp();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                    }
                }).create();
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * 进入主页面
     */
    @Override
    public void enterMainTabHostActivity(NewsItem ni) {
        // Runs once per instance, and only while updateUICmdType is 0 or 4; other values leave the
        // user on the splash.
        if (!bHasEnterMain && (SoftwareVersionControl.updateUICmdType == 0
                || SoftwareVersionControl.updateUICmdType == 4)) {
            bHasEnterMain = true;
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, NewHomePageActivity.class);

            // Forwards push content kept by checkPushContent and marks it as handled.
            if (pushContent != null && !"".equals(pushContent)) {
                bHasPushContent = true;
                intent.putExtra("PushContent", pushContent);
                Log.d("KaiPing", "enterMainTabHostActivity中传递了pushContent");
            }

            // Converts the three permission flags into intent extras and sets
            // NewHomePageActivity's "asked" markers: a "1" adds the extra and clears the marker, a
            // "0" sets the marker.
            if (UserPermissions != null) {
                if (UserPermissions.size() == 3) {
                    if (UserPermissions.get(0).equals("1")) {
                        intent.putExtra("LocationPermission", true);
                    }
                    if (UserPermissions.get(1).equals("1")) {
                        intent.putExtra("StoragePermission", true);
                        NewHomePageActivity.bStoragePermissionHasAsked = false;
                    } else {
                        NewHomePageActivity.bStoragePermissionHasAsked = true;
                    }
                    if (UserPermissions.get(2).equals("1")) {
                        intent.putExtra("PhoneStatePermission", true);
                        NewHomePageActivity.bPhoneStatePermissionHasAsked = false;
                    } else {
                        NewHomePageActivity.bPhoneStatePermissionHasAsked = true;
                    }
                }
            }
            try {
                Intent mintent = getIntent();
                // User details passed in the intent are accepted only as a set: a non-empty phone
                // of 11 to 15 characters, a non-empty nickname under 30 characters, and sex "1" or
                // "2". For example an 11-character phone, name "A" and sex "2" are copied with an
                // empty password; a 10-character phone rejects the whole set.
                String UserPhone = mintent.getStringExtra("UserPhone");//用户手机号
                String UserName = mintent.getStringExtra("UserName");//用户昵称
                String sex = mintent.getStringExtra("Sex");//sex = "1"或"2"
                if (UserPhone != null && !UserPhone.equals("") && UserName != null && !UserName.equals("")
                        && sex != null && (sex.equals("2") || sex.equals("1")) &&
                        UserPhone.length() < 16 && UserPhone.length() > 10 && UserName.length() < 30) {
                    HttpProcessor.userPhone = UserPhone;//用户手机号
                    HttpProcessor.userName = UserName;//用户昵称
                    HttpProcessor.sex = sex;//性别
                    HttpProcessor.password = "";//密码为空
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saves before starting the next screen. A clicked ad item travels as its serialized
            // form, and the deep link only when non-empty.
            PreParam.Save(this);
            if (ni != null) {
                intent.putExtra("ClickNewsItem", ni.serialize());
            }

            try {
                if (deepLink != null && !"".equals(deepLink)) {
                    intent.putExtra("deeplink", deepLink);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            startActivity(intent);
            finish();
        }
    }


    /**
     * With download tips allowed, sets a 3900 timeout, asks for download info and, if the remote
     * config enables it for "baidusdk", uses the dialog frame. The confirm policy and the "sex"
     * extra are added in every case.
     */
    public static RequestParameters getBaiDuRequestParameters(boolean bCanShowDownLoadTip) {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (bCanShowDownLoadTip) {
            builder.addExtra("timeout", "3900");
            builder.addExtra("displayDownloadInfo", "true");
            if (checkKaiPingDownLoadTip("baidusdk")) {
                builder.addExtra("use_dialog_frame", "true");
            }
        }
        builder.downloadAppConfirmPolicy(3);
        builder.addExtra("sex", "0");
        return builder.build();
    }

    /**
     * Picks the default placement for the current app variant from JRTTAsyncUstil.checkApp; any
     * result other than 2 or 3 keeps the first value.
     */
    public static String getBaiDuSplashCodeId() {
        String codeId = "5570661";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "5992624";
                break;
            case 3:
                codeId = "5992633";
                break;
            default:
                break;
        }
        return codeId;
    }

    /**
     * Maps a third-party name to a numeric flag by prefix, checked in order. For example
     * "tencent_splash" gives 2 and "pddsdk" gives 7; null or an unmatched name such as "gromore"
     * gives 10.
     */
    public static int getThirdPartyFlag(String thirdpartname) {
        if (thirdpartname != null) {
            if (thirdpartname.startsWith("chuanshanjia")) {
                return 1;
            }
            if (thirdpartname.startsWith("tencent")) {
                return 2;
            }
            if (thirdpartname.startsWith("kuaishou")) {
                return 3;
            }
            if (thirdpartname.startsWith("pdd")) {
                return 7;
            }
            if (thirdpartname.startsWith("baidu")) {
                return 9;
            }
        }
        return 10;
    }

    /**
     * 拉取百度开屏广告，参与各家ECPM对比
     *
     * @param ni
     */
    public static void getBaiDuAdJuHe(final MySplashFragmentActivity activity, NewsItem ni) {
        // A non-empty click URL on the item overrides the default placement. Otherwise the default
        // is written back into the item, so later reads of getClickurl see the id actually used.
        String codeId = getBaiDuSplashCodeId();
        if (!"".equals(ni.getClickurl())) {
            codeId = ni.getClickurl();
        } else {
            ni.setClickurl(codeId);
        }
        // An empty placement fails at once, the same way every provider handles failure. The item
        // is marked -1; if that settles every item the display starts, otherwise a fixed-price
        // item (ecpm >= 0) moves on to the next serial-bidding step for this provider.
        if (codeId.equals("")) { //直接结束返回
            ni.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                    activity.beginDisplayAdJuhe();
                } else if (ni != null && ni.getEcpm() >= 0) {
                    activity.executeBaiduSerialBidding();
                }
            }
            return;
        }

        // The listener gets the item only after the SplashAd exists and is stored on it, because
        // the callbacks read ni.getAdObject() to get the price. setNi also sets the default loss
        // reason to 900.
        RequestParameters requestParameters = getBaiDuRequestParameters(true);
        SplashInteractionListener splashInteractionListener = new MyBaidu_JuHeSplashInteractionListener(activity);
        SplashAd splashAd = new SplashAd(MyApplication.getInstance(), codeId, requestParameters, splashInteractionListener);
        ni.setAdObject(splashAd);
        ((MyBaidu_JuHeSplashInteractionListener) splashInteractionListener).setNi(ni);
        splashAd.load();
    }

    /**
     * Same variant lookup as the other code-id helpers, with an extra case for checkApp result 4.
     */
    public static String getGdtSplashCodeId() {
        String codeId = "4030831443838634";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "8020144772330476";
                break;
            case 3:
                codeId = "7070047713336820";
                break;
            case 4:
                codeId = "1020764025880280";
                break;
            default:
                break;
        }
        return codeId;
    }

    /**
     * If any non-gromore item is still loading and the calling item has loaded (or is null), items
     * that cannot win are closed early. Example: A loaded with read ECPM 500, B loading with fixed
     * ECPM 300, C loading with ecpm -1, D a loading gromore item. maxEcpm becomes 500 and only B
     * is marked -1; C (bidding price still unknown) keeps loading, so the result is false until C
     * settles. gromore items are never closed here.
     */
    public static boolean checkAllAdIsReaded(List<NewsItem> loadingNewsItems, NewsItem ni) {
        boolean bAllAdReaded = onlyCheckAllAdIsReaded(loadingNewsItems);

        if (!bAllAdReaded && (ni == null || ni.getReadAdStatus() == 1)) {
            //若已有广告返回了ECPM，则把仍在加载且出价不高于最高ECPM的广告标记为失败
            int maxEcpm = 0;
            for (int i = 0; loadingNewsItems != null && i < loadingNewsItems.size(); i++) {
                NewsItem item = loadingNewsItems.get(i);
                if (item.getReadedECPM() > maxEcpm) {
                    maxEcpm = item.getReadedECPM();
                }
            }
            if (maxEcpm > 0) {
                for (int i = 0; loadingNewsItems != null && i < loadingNewsItems.size(); i++) {
                    NewsItem item = loadingNewsItems.get(i);
                    if (item.getReadAdStatus() == 0 && item.getEcpm() != -1 && item.getEcpm() <= maxEcpm
                            && !item.getThirdPartName().equals("gromore")) {
                        item.setReadAdStatus(-1);
                    }
                }
            }
            bAllAdReaded = onlyCheckAllAdIsReaded(loadingNewsItems);
        }
        return bAllAdReaded;
    }

    /**
     * True when no non-gromore item still has status 0. A null list, an empty list or null entries
     * count as finished, so an empty list lets the display start at once.
     */
    public static boolean onlyCheckAllAdIsReaded(List<NewsItem> loadingNewsItems) {
        boolean bAllAdReaded = true;
        //检测除gromore外是否还有正在加载的广告
        for (int i = 0; loadingNewsItems != null && i < loadingNewsItems.size(); i++) {
            NewsItem item = loadingNewsItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.getReadAdStatus() == 0 && !item.getThirdPartName().equals("gromore")) {
                bAllAdReaded = false;
                break;
            }
        }
        return bAllAdReaded;
    }

    public static void getGDTAdJuHe(final MySplashFragmentActivity activity, NewsItem ni) {
        //获取闪屏页ID
        String splashPosID = getGdtSplashCodeId();
        // Placement and failure handling follow the same pattern as getBaiDuAdJuHe.
        if (!"".equals(ni.getClickurl())) {
            splashPosID = ni.getClickurl();
        } else {
            ni.setClickurl(splashPosID);
        }
        if (splashPosID.equals("")) { //直接结束返回
            ni.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                    activity.beginDisplayAdJuhe();
                } else if (ni != null && ni.getEcpm() >= 0) {
                    activity.executeGdtSerialBidding();
                }
            }
            return;
        }
        //初始化SplashAD
        SplashADListener splashADListener = new MyGDT_JuHeSplashADListener(activity);
        // fetchAdOnly loads the ad without showing it, so it can be compared with the others
        // before the inherited display step picks one. The download-confirm listener is attached
        // only when the remote config enables it for "tencent".
        SplashAD splashAD = new SplashAD(activity, splashPosID, splashADListener, 0);
        ni.setAdObject(splashAD);
        ((MyGDT_JuHeSplashADListener) splashADListener).setNi(ni);

        if(checkKaiPingDownLoadTip("tencent")) {
            splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }
        splashAD.fetchAdOnly();
    }

    public static String getCsjSplashCodeId() {
        String codeId = "801138230";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "813138198";
                break;
            case 3:
                codeId = "813162415";
                break;
            default:
                break;
        }
        return codeId;
    }

    /**
     * If the ad manager cannot be created, the item fails through the usual path. The same steps
     * are repeated in the inner catch in case the first failure handling throws.
     */
    public static void getCsjAdJuHe(final MySplashFragmentActivity activity, NewsItem ni) {
        TTAdNative ttan;
        try {
            ttan = TTAdSdk.getAdManager().createAdNative(MyApplication.getInstance());
        } catch (Exception e) {
            try {
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeCsjSerialBidding();
                    }
                }
            } catch (Exception e1) {
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeCsjSerialBidding();
                    }
                }
                e1.printStackTrace();
            }
            return;
        }

        try{
            String csjSplashCodeId = getCsjSplashCodeId();
            if (!"".equals(ni.getClickurl())) {
                csjSplashCodeId = ni.getClickurl();
            } else {
                ni.setClickurl(csjSplashCodeId);
            }
            if (csjSplashCodeId.equals("")) { //直接结束返回
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeCsjSerialBidding();
                    }
                }
                return;
            }
            // Express size uses the shared dp screen size with 100 dp taken off the height; image
            // size is the same in px via DpiToPx. Example: 360 x 780 dp gives an express size of
            // 360 x 680 dp. The load timeout is 3900 and the adNative is stored on the item after
            // the request starts.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(csjSplashCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(NewHomePageActivity.screenWidth, NewHomePageActivity.screenHeight - 100)
                    .setImageAcceptedSize(CommonFunctions.DpiToPx(activity, NewHomePageActivity.screenWidth), CommonFunctions.DpiToPx(activity, NewHomePageActivity.screenHeight - 100))
                    .build();
            adSlot.setAdLoadType(TTAdLoadType.LOAD);
            MyTT_JuHeAdNativeSplashAdListener myTT_JuHeAdNativeSplashAdListener = new MyTT_JuHeAdNativeSplashAdListener(activity);
            myTT_JuHeAdNativeSplashAdListener.setNi(ni);
            ttan.loadSplashAd(adSlot, myTT_JuHeAdNativeSplashAdListener, 3900);
            ni.setManagerObject(ttan);//设置拉取广告的adNative对象

        }catch (Exception e2){
            ni.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                    activity.beginDisplayAdJuhe();
                } else if (ni != null && ni.getEcpm() >= 0) {
                    activity.executeCsjSerialBidding();
                }
            }
            e2.printStackTrace();
        }
    }

    /**
     * Returns the system navigation_bar_height dimension in px, or 0 when hasNavBar says there is
     * no bar or the resource does not exist.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        // Starts from the framework's config_showNavigationBar. The qemu.hw.mainkeys property
        // overrides it: "1" means no bar, "0" means a bar. Devices without the resource are judged
        // by whether they lack a permanent menu key.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    //读取系统属性qemu.hw.mainkeys
    private static String getNavBarOverride() {
        // Reads qemu.hw.mainkeys by reflection on API 19 and above; older releases and any
        // reflection error give null, which leaves hasNavBar's answer unchanged.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * On API 23+ with three flags, asks only for the permissions whose flag is "1" (storage adds
     * both write and read, phone state adds one). If everything is already granted, or nothing was
     * asked for, init runs directly. Otherwise the request with code 101 returns to
     * onRequestPermissionsResult, which calls init.
     */
    private void init_storage_state_permission() {
        if (check_SDK_INT_AboveSix() && UserPermissions.size() == 3) {
            if (UserPermissions.get(1).equals("1") || UserPermissions.get(2).equals("1")) {
                List<String> permissionList = new ArrayList<>();
                if (UserPermissions.get(1).equals("1")) {
                    permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
                }
                if (UserPermissions.get(2).equals("1")) {
                    permissionList.add("android.permission.READ_PHONE_STATE");
                }
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                List<String> deniedList = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[i]);
                    }
                }
                if (deniedList.isEmpty()) {
                    init();
                    return;
                }
                boolean showWriteRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                boolean showReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.READ_EXTERNAL_STORAGE");
                boolean showPhoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.READ_PHONE_STATE");
                // The login view is hidden while the system dialog shows on a first open or when
                // any rationale applies.
                if (CommonFunctions.bFirstOpen || showWriteRationale || showReadRationale || showPhoneStateRationale) {
                    findViewById(R.id.view_login).setVisibility(View.GONE);
                }
                ActivityCompat.requestPermissions(this, deniedList.toArray(new String[deniedList.size()]), 101);
                return;
            }
        }
        init();
    }

    /**
     * Requests fine location with code 102 on API 23+ only when bRequest is true and it is not yet
     * granted. It returns false in every case; the result arrives later in
     * onRequestPermissionsResult.
     */
    public static boolean init_location_permission(Activity activity, boolean bRequest) {
        if (check_SDK_INT_AboveSix() && bRequest) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.ACCESS_FINE_LOCATION");
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (!deniedList.isEmpty()) {
                ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), 102);
            }
        }
        return false;
    }

    /**
     * Runtime permissions exist from API 23 (M); below that, install-time grants apply and no
     * request is made.
     */
    public static boolean check_SDK_INT_AboveSix() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clears the previous launch's deep link and push state, then parses the new intent with
        // the same rules as init. Only a VIEW intent with data tries to open the home screen, and
        // bHasEnterMain still blocks it if that already happened.
        super.onNewIntent(intent);
        deepLink = "";
        pushContent = "";
        bHasPushContent = false;
        //获取DeepLink信息
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String decodeValue = "";
                    if(uri.toString().contains("taohuitao")) {
                        decodeValue = uri.toString();
                    }else {
                        decodeValue = Uri.decode(uri.getQueryParameter("ac"));
                    }
                    if (decodeValue != null && !decodeValue.equals("")) {
                        deepLink = decodeValue;
                    }
                    enterMainTabHostActivity(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //计算签名的MD5
    private String getSignValidString(byte[] signature) throws NoSuchAlgorithmException {
        // MD5 of the certificate bytes, returned as 32 lowercase hex characters by toHexString.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(signature);
        return toHexString(messageDigest.digest());
    }

    /**
     * Two hex digits per byte, with a leading zero added to one-digit values; masking with 0xff
     * makes negative bytes positive. Example: bytes {10, -1} become "0aff". A null array returns
     * null.
     */
    public String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toString(bytes[i] & 0xff, 16);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The helper runnables below hold the activity through a WeakReference, so a running thread
     * does not keep a finished activity in memory. Each one checks that the activity is still
     * alive before acting.
     */
    public static class InitGeTuiRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        InitGeTuiRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                // The click receipt is sent in every package; push setup is skipped for the
                // com.nordalix.mybuslf package.
                loginActivity.geTuiClick();
                if (!MyApplication.getInstance().getPackageName().equals("com.nordalix.mybuslf")) {
                    loginActivity.geTuiInit();
                }
            }
        }
    }

    public static class InitNewsTitleUtilRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        InitNewsTitleUtilRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                // The ad config json is fetched on every launch. The news fetch is skipped on the
                // first open, which leaves the loading flow to the config request alone.
                try {
                    AdInfoAsyncUtil adInfoAsyncUtil = new AdInfoAsyncUtil(loginActivity);
                    adInfoAsyncUtil.getJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!CommonFunctions.bFirstOpen) {
                    Log.d("KaiPing", loginActivity.getLocalClassName() + "启动读资讯及广告");
                    new NewsTitleUtil("");
                }
            }
        }
    }

    public static class InitGYAndUserLoginRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        InitGYAndUserLoginRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                // GY setup has empty callbacks, so its result is not used here. The login call
                // runs only when the stored login is still invalid on this thread.
                try {
                    //初始化GYManager
                    GYManager.getInstance().init(MyApplication.getInstance().getApplicationContext(), new GyCallBack() {
                        @Override
                        public void onSuccess(GYResponse gyResponse) {

                        }

                        @Override
                        public void onFailed(GYResponse gyResponse) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!HttpProcessor.checkUserLogin()) {
                    try {
                        Utils_2.eLoginMain();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class EnterMainTabHostActivityRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        EnterMainTabHostActivityRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                // Acts only when a winning ad object exists and no ad was clicked. It sets
                // bCanAutoFinishSplash, then, if the app is in front and this activity on top,
                // clears it and opens the home screen. Otherwise the flag stays true.
                if (loginActivity.maxECMPNewsItem != null && loginActivity.maxECMPNewsItem.getAdObject() != null
                        && !CommonFunctions.bHasClickedAd) {
                    loginActivity.bCanAutoFinishSplash = true;
                    if (CommonFunctions.isAppOnForeground(loginActivity)
                            && Utils_2.isActivityOnTop(loginActivity)) {
                        loginActivity.bCanAutoFinishSplash = false;
                        loginActivity.enterMainTabHostActivity(null);
                    }
                    return;
                }
            }
        }
    }

    public static class SetPressBackKeyCanFinishRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        SetPressBackKeyCanFinishRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                // Lets onKeyDown handle one back press by opening the home screen.
                loginActivity.bPressBackKeyCanFinish = true;
            }
        }
    }

    /**
     * Each Get*AdJuHeThread wraps one provider's request as a Runnable and runs it only while the
     * splash activity is still alive.
     */
    public static class GetCsjAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetCsjAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getCsjAdJuHe(activity, ni);
            }
        }
    }

    /**
     * For this SDK the item settles when rendering succeeds or fails. A load success alone does
     * nothing, and a load failure marks the item failed.
     */
    public static class MyTT_JuHeAdNativeSplashAdListener implements TTAdNative.CSJSplashAdListener {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyTT_JuHeAdNativeSplashAdListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
        }

        @Override
        public void onSplashLoadSuccess(CSJSplashAd ad) {
        }

        @Override
        public void onSplashLoadFail(CSJAdError error) {
            try{
                MySplashFragmentActivity activity = activityRef.get();
                if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                    // Callbacks after the splash timeout, or after the item has already settled,
                    // are ignored. A late or repeated callback therefore cannot change an item
                    // whose outcome the display step may already have used.
                    if (activity.hasAdTimeOut) {
                        return;
                    }
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    ni.setReadAdStatus(-1);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                            activity.beginDisplayAdJuhe();
                        } else if (ni != null && ni.getEcpm() >= 0) {
                            activity.executeCsjSerialBidding();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd ad) {
            try {
                MySplashFragmentActivity activity = activityRef.get();
                if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (activity.hasAdTimeOut) {
                        return;
                    }
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    // A bidding item (ecpm < 0) takes its price from the ad's "price" extra; a
                    // fixed-price item reports its configured ecpm. The display starts only if
                    // this was the last unsettled item.
                    ni.setAdObject(ad);
                    ni.setReadAdStatus(1);
                    if (ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                        ni.setReadedECPM(getTTSplashAdECPM(ad));
                    } else {
                        ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, ni);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                            activity.beginDisplayAdJuhe();
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            try {
                MySplashFragmentActivity activity = activityRef.get();
                if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                    if (activity.hasAdTimeOut) {
                        return;
                    }
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    ni.setReadAdStatus(-1);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                            activity.beginDisplayAdJuhe();
                        } else if (ni != null && ni.getEcpm() >= 0) {
                            activity.executeCsjSerialBidding();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static class GetKsAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetKsAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getKsAdJuHe(activity, ni);
            }
        }
    }

    public static class GetHuaWeiAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetHuaWeiAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getHuaWeiAdJuHe(activity, ni);
            }

        }
    }

    public static class GetMygoAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetMygoAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getMygoAdJuHe(activity, ni);
            }
        }
    }

    public static class GetJdAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetJdAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getJdAdJuHe(activity, ni);
            }
        }
    }

    public static class GetAdscopeAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetAdscopeAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getAdscopeAdJuHe(activity, ni);
            }
        }
    }

    public static class GetZhangYuAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetZhangYuAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getZhangYuAdJuHe(activity, ni);
            }
        }
    }

    public static class GetPddAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetPddAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getPddAdJuHe(activity, ni);
            }
        }
    }

    public static class InitPddSDKRunnable implements Runnable {
        InitPddSDKRunnable() {
        }

        /**
         * Starts the PDD SDK with the app name, package name, local version name, OAID and user
         * agent taken from shared state.
         */
        @Override
        public void run() {
            /**
             * 拼多多SDK初始化
             */
            PddSdk.init("YOUR_PDD_MEDIA_ID", "YOUR_PDD_MEDIA_ID", "YOUR_PDD_APP_SECRET",
                    MyApplication.getInstance().getResources().getString(R.string.app_name),
                    MyApplication.getInstance().getPackageName(), SoftwareVersionControl.getLocalVerName(),
                    CommonFunctions.oaid, CommonFunctions.userAgent);
        }
    }

    public static class InitGromoreSDKRunnable implements Runnable {
        InitGromoreSDKRunnable() {
        }

        @Override
        public void run() {
            /**
             * 穿山甲Gromore初始化
             */
            try {
                // Both flags are set only if setup returns normally; after an exception neither is
                // set, so the "ended" flag stays false.
                ApplicationInitUtil.initTTGroMoreSdk(MyApplication.getInstance().getApplicationContext());
                ApplicationInitUtil.bInitTTGroMoreSDKSuccessed = true;
                ApplicationInitUtil.bInitTTGroMoreSDKEnded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class InitBaiduSDKRunnable implements Runnable {
        InitBaiduSDKRunnable() {
        }

        @Override
        public void run() {
            /**
             * 百度sdk初始化
             */
            try {
                // "Ended" is set whether or not setup threw, but "succeeded" only after the config
                // and all four permission switches are applied.
                BDAdConfig baiduBDAdConfig = new BDAdConfig.Builder()
                        .setAppName(HttpProcessor.AppName)
                        .setDebug(false)
                        .setAppsid(JRTTAsyncUstil.getBaiDuAppsId())
                        .setWXAppid("YOUR_WX_APP_ID")
                        .build(MyApplication.getInstance().getApplicationContext());
                baiduBDAdConfig.init();

                MobadsPermissionSettings.setPermissionReadDeviceID(true);//如果要允许SDK读取设备ID，则传入 true
                MobadsPermissionSettings.setPermissionLocation(true); //如果要允许SDK读取设备位置，则传入true
                MobadsPermissionSettings.setPermissionStorage(true);//如果要允许SDK读取设备的存储权限，则传入 true
                MobadsPermissionSettings.setPermissionAppList(true);//列表权限

                ApplicationInitUtil.bInitBaiDuSDKSuccessed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApplicationInitUtil.bInitBaiDuSDKEnded = true;
        }
    }

    public static class InitKsSDKRunnable implements Runnable {
        InitKsSDKRunnable() {
        }

        @Override
        public void run() {
            /**
             * 快手sdk初始化
             */
            try {
                ApplicationInitUtil.initKSSDK(MyApplication.getInstance().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class InitGDTSDKRunnable implements Runnable {
        InitGDTSDKRunnable() {
        }

        @Override
        public void run() {
            /**
             * 腾讯广点通Sdk初始化
             */
            try {
                // Privacy consent is declared before setup. Both flags are set only in the start
                // callback; if an exception is thrown before start, neither is set.
                GlobalSetting.setAgreePrivacyStrategy(true);
                GDTAdSdk.initWithoutStart(MyApplication.getInstance().getApplicationContext(), JRTTAsyncUstil.getGdtAppId(MyApplication.getInstance().getApplicationContext()));
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        ApplicationInitUtil.bInitTencentSDKSuccessed = true;
                        ApplicationInitUtil.bInitTencentSDKEnded = true;
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        ApplicationInitUtil.bInitTencentSDKSuccessed = false;
                        ApplicationInitUtil.bInitTencentSDKEnded = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getPddAdJuHe(final MySplashFragmentActivity splashActivity, final NewsItem newsItem) {
        // Placement and empty-id handling match the other providers.
        String pddSplashCodeId = getPddSplashCodeId();
        if (!"".equals(newsItem.getClickurl())) {
            pddSplashCodeId = newsItem.getClickurl();
        } else {
            newsItem.setClickurl(pddSplashCodeId);
        }
        if (pddSplashCodeId.equals("")) { //直接结束返回
            newsItem.setReadAdStatus(-1);
            if (splashActivity != null && !splashActivity.isDestroyed() && !splashActivity.isFinishing()) {
                if (checkAllAdIsReaded(splashActivity.loadingNewsItems, newsItem)) {
                    splashActivity.beginDisplayAdJuhe();
                } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                    splashActivity.executePddSerialBidding();
                }
            }
            return;
        }

        //加载拼多多闪屏广告，第一个为主广告位，其余为附加广告位
        List<String> placementIDs = new ArrayList<>();
        // The click URL may hold several comma-separated placements: the first is the main one and
        // the rest are extras. For example "p1,p2,p3" requests p1 with extras [p2, p3]. The list
        // is read back from the item after the default was written into it.
        placementIDs.addAll(Arrays.asList(newsItem.getClickurl().split(",")));
        String placementID = "" + placementIDs.get(0);
        placementIDs.remove(0);
        PddSdk.requestPddAd(placementID, placementIDs, new PddSdkCallback() {
            @Override
            public void loadSuccess(BidResponse bidResponse) {
                try {
                    if (newsItem != null && splashActivity != null && !splashActivity.isDestroyed() && !splashActivity.isFinishing()) {
                        if (splashActivity.hasAdTimeOut) {
                            return;
                        }
                        if (newsItem.getReadAdStatus() != 0) {
                            return;
                        }

                        // Uses the first bid of the first seat. A bidding item takes its price
                        // from that bid; if the response has no seat or bid, the resulting
                        // exception marks the item failed.
                        Bid ad = bidResponse.getSeatbid().get(0).getBid().get(0);
                        ad.setAdType(0);
                        newsItem.setAdObject(ad);
                        newsItem.setReadAdStatus(1);
                        //设置ECPM值,以服务端下发的为准
                        if (newsItem.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                            newsItem.setReadedECPM(ad.getPrice());
                        } else {
                            newsItem.setReadedECPM(newsItem.getEcpm());
                        }
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, newsItem);
                        if (splashActivity != null && !splashActivity.isDestroyed() && !splashActivity.isFinishing()) {
                            if (checkAllAdIsReaded(splashActivity.loadingNewsItems, newsItem)) { //检测是否所有的广告都加载完毕了
                                splashActivity.beginDisplayAdJuhe();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    newsItem.setReadAdStatus(-1);
                    if (splashActivity != null && !splashActivity.isDestroyed() && !splashActivity.isFinishing()) {
                        if (checkAllAdIsReaded(splashActivity.loadingNewsItems, newsItem)) {
                            splashActivity.beginDisplayAdJuhe();
                        } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                            splashActivity.executePddSerialBidding();
                        }
                    }
                }
            }

            @Override
            public void loadFail(Throwable throwable) {
                // A transport failure is passed on as noAd(null), which reports REQUEST_ERROR
                // instead of REQUEST_UNFILLED; after that both cases fail the item the same way.
                noAd(null);
            }

            @Override
            public void noAd(BidResponse bidResponse) {
                if (bidResponse == null) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, newsItem);
                } else {
                    //拼多多无广告上报
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, newsItem);
                }
                newsItem.setReadAdStatus(-1);
                if (splashActivity != null && !splashActivity.isDestroyed() && !splashActivity.isFinishing()) {
                    if (checkAllAdIsReaded(splashActivity.loadingNewsItems, newsItem)) {
                        splashActivity.beginDisplayAdJuhe();
                    } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                        splashActivity.executePddSerialBidding();
                    }
                }
            }
        });
    }

    /**
     * Only the default variant has a placement; for checkApp results 2 and 3 the id is empty,
     * which makes getPddAdJuHe fail the item at once unless the item brings its own id.
     */
    public static String getPddSplashCodeId() {
        String codeId = "7485000001";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "";
                break;
            case 3:
                codeId = "";
                break;
            default:
                break;
        }
        return codeId;
    }

    /**
     * Same variant rule as getPddSplashCodeId: only the default variant has an id.
     */
    public static String getKsSplashCodeId() {
        String codeId = "7485000001";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                codeId = "";
                break;
            case 3:
                codeId = "";
                break;
            default:
                break;
        }
        return codeId;
    }

    public static void getKsAdJuHe(final MySplashFragmentActivity activity, final NewsItem newsItem) {
        //获取闪屏页ID
        String ksSplashPosID = getKsSplashCodeId();
        // The placement must parse as a long. A non-numeric id throws NumberFormatException inside
        // the try below and the item fails through the usual path.
        if (!"".equals(newsItem.getClickurl())) {
            ksSplashPosID = newsItem.getClickurl();
        } else {
            newsItem.setClickurl(ksSplashPosID);
        }
        if (ksSplashPosID.equals("")) { //直接结束返回
            newsItem.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, newsItem)) {
                    activity.beginDisplayAdJuhe();
                } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                    activity.executeKsSerialBidding();
                }
            }
            return;
        }

        try {
            KsScene ksScene = new KsScene.Builder(Long.parseLong(ksSplashPosID)).build();
            MyKS_JuHeAdSplashScreenAdListener splashScreenAdListener = new MyKS_JuHeAdSplashScreenAdListener(activity);
            splashScreenAdListener.setNi(newsItem);
            KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, splashScreenAdListener);
        } catch (Exception e) {
            e.printStackTrace();
            newsItem.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, newsItem)) {
                    activity.beginDisplayAdJuhe();
                } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                    activity.executeKsSerialBidding();
                }
            }
        }
    }

    /**
     * Starts each ad SDK whose NeedInit flag is "1" and that has not yet succeeded. Called from
     * the version-json broadcast, it runs on the main thread, so the two direct setups and the
     * ZhangYu setup run there while the others get their own thread. PDD setup is started on every
     * call.
     */
    public static void initAllAdSDK() {
        Log.d("KaiPing", "调用initAllAdSDK初始化全部SDK");

        if (SoftwareVersionControl.mygoSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitMyGoSDKSuccessed) {
            try {
                ApplicationInitUtil.initNordaLixAdSdk(MyApplication.getInstance().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (SoftwareVersionControl.csjSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed) {
            try {
                ApplicationInitUtil.initTTAdSdk(MyApplication.getInstance().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SoftwareVersionControl.gdtSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitTencentSDKSuccessed) {
            InitGDTSDKRunnable initGDTSDKRunnable = new InitGDTSDKRunnable();
            Thread thread = new Thread(initGDTSDKRunnable);
            thread.start();
        }
        if (SoftwareVersionControl.baiduSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitBaiDuSDKSuccessed) {
            InitBaiduSDKRunnable initBaiduSDKRunnable = new InitBaiduSDKRunnable();
            Thread thread = new Thread(initBaiduSDKRunnable);
            thread.start();
        }
        if (SoftwareVersionControl.ksSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitKuaiShouSDKSuccessed) {
            InitKsSDKRunnable initKsSDKRunnable = new InitKsSDKRunnable();
            Thread thread = new Thread(initKsSDKRunnable);
            thread.start();
        }
        if (SoftwareVersionControl.gromoreSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitTTGroMoreSDKSuccessed) {
            InitGromoreSDKRunnable initGromoreSDKRunnable = new InitGromoreSDKRunnable();
            Thread thread = new Thread(initGromoreSDKRunnable);
            thread.start();
        }
        InitPddSDKRunnable initPddSDKRunnable = new InitPddSDKRunnable();
        Thread thread = new Thread(initPddSDKRunnable);
        thread.start();

        if (SoftwareVersionControl.adscopeSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitAdscopeSDKSuccessed) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApplicationInitUtil.initAdscopeSDK(MyApplication.getInstance().getApplicationContext());
                        Log.d("KaiPing", "Adscope初始化成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The HMS ad SDK is started only on devices whose manufacturer is "huawei" or "honor"
        // (case ignored); a null manufacturer counts as neither.
        boolean bIsHuaWeiOrHonorMobile = android.os.Build.MANUFACTURER != null;
        if (bIsHuaWeiOrHonorMobile) {
            bIsHuaWeiOrHonorMobile = android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei") || android.os.Build.MANUFACTURER.equalsIgnoreCase("honor");
        }
        if (bIsHuaWeiOrHonorMobile
                && SoftwareVersionControl.huaweiSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitHuaWeiSDKSuccessed) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HwAds.init(MyApplication.getInstance().getApplicationContext());
                        ApplicationInitUtil.bInitHuaWeiSDKSuccessed = true;
                        Log.d("KaiPing", "华为SDK初始化成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("KaiPing", "华为SDK初始化失败");
                    }
                    ApplicationInitUtil.bInitHuaWeiSDKEnded = true;
                }
            }).start();
        }

        if (SoftwareVersionControl.baiheSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitBaiHeSDKSuccessed) {
            new Thread(() -> {
                try {
                    AdSdk.getInstance().setBaseHttp("http://ad.baihemob.com");
                    AdSdk.getInstance().setOAID(CommonFunctions.oaid);
                    AdSdk.getInstance().setWxAppId("YOUR_WX_APP_ID");
                    AdSdk.getInstance().setDebug(false);
                    // The success flag is whatever the SDK's init callback reports.
                    AdSdk.getInstance().init(MyApplication.getInstance().getApplicationContext(), "YOUR_BAIHE_APP_ID", onInitSuccess -> ApplicationInitUtil.bInitBaiHeSDKSuccessed = onInitSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }

        if (SoftwareVersionControl.jdSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitJdSDKSuccessed) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JADYunSdkConfig config = new JADYunSdkConfig.Builder()
                                .setAppId("YOUR_JD_APP_ID")
                                .setEnableLog(false)
                                .setPrivateController(createPrivateController())
                                .setSupportMultiProcess(true)
                                .build();
                        // Setup is asynchronous: the callback sets success or failure and marks it
                        // ended. A synchronous exception records a failure in the same way.
                        JADYunSdk.asyncInit(MyApplication.getInstance().getApplicationContext(), config, new JADInitCallback() {
                            @Override
                            public void onInitSuccess() {
                                Log.d("KaiPing", "初始化京东SDK成功");
                                ApplicationInitUtil.bInitJdSDKSuccessed = true;
                                ApplicationInitUtil.bInitJdSDKEnded = true;
                            }

                            @Override
                            public void onInitFailure(int i, String s) {
                                Log.d("KaiPing", "初始化京东SDK失败,code=" + i + " ,msg=" + s);
                                ApplicationInitUtil.bInitJdSDKSuccessed = false;
                                ApplicationInitUtil.bInitJdSDKEnded = true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApplicationInitUtil.bInitJdSDKSuccessed = false;
                        ApplicationInitUtil.bInitJdSDKEnded = true;
                    }
                }
            }).start();
        }

        if (SoftwareVersionControl.zhangyuSDKNeedInit.equals("1") && !ApplicationInitUtil.bInitZhangYuSDKSuccessed) {
            // Supplies the shared OAID and keeps the SDK's defaults for phone state and IMEI. The
            // success and ended flags are set right after the call, without waiting on any
            // callback.
            Octopus.init(MyApplication.getInstance().getApplicationContext(), "YOUR_OCTOPUS_APP_ID", new OctopusAdSdkController() {
                @Override
                public boolean isCanUsePhoneState() {
                    return super.isCanUsePhoneState();
                }

                @Override
                public String getImei() {
                    return super.getImei();
                }

                @Override
                public String getOaid() {
                    return CommonFunctions.oaid;
                }
            });
            Octopus.setTimeout(1000);
            ApplicationInitUtil.bInitZhangYuSDKSuccessed = true;
            ApplicationInitUtil.bInitZhangYuSDKEnded = true;
            Log.d("KaiPing", "章鱼SDK初始化成功");
        }

        // bProhibitKuaiYingYong decides whether MyApplication.hookStartActivity is installed.
        if (SoftwareVersionControl.bProhibitKuaiYingYong) {
            Log.d("kuaiyingyong", "禁止了快应用");
            MyApplication.hookStartActivity();
        } else {
            Log.d("kuaiyingyong", "没有禁止快应用");
        }
    }

    /**
     * Returns fixed answers to the JD SDK: phone state, location and IP use are allowed, location
     * is an empty JADLocation, IMEI and IP are empty strings, and OAID comes from CommonFunctions.
     */
    public static JADPrivateController createPrivateController() {
        return new JADPrivateController() {
            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public JADLocation getLocation() {
                return new JADLocation();
            }

            @Override
            public String getImei() {
                return "";
            }

            @Override
            public String getOaid() {
                return CommonFunctions.oaid;
            }

            @Override
            public String getIP() {
                return "";
            }

            @Override
            public boolean isCanUseIP() {
                return true;
            }
        };
    }

    /**
     * Locks the screen orientation before reading it, so the orientation passed to setAdParam
     * matches the screen the ad will show on. The placement comes from the item's click URL, and
     * the load limit is 3900. The splash listener gets the item directly through its ni field.
     */
    public static void getHuaWeiAdJuHe(final MySplashFragmentActivity activity, final NewsItem newsItem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MyHuaWei_JuHeAdListener splashLoadListener = new MyHuaWei_JuHeAdListener(activity);
        String codeId = newsItem.getClickurl();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        int screenDirection = Utils_2.getScreenOrientation(MyApplication.getInstance().getApplicationContext());
        splashLoadListener.setNi(newsItem);
        com.huawei.hms.ads.splash.SplashAd splashAd = new com.huawei.hms.ads.splash.SplashAd(activity);
        splashAd.setAudioFocusType(1);
        MySplashFragmentActivity.MyHuaWeiSplashListener myHuaWeiSplashListener = new MySplashFragmentActivity.MyHuaWeiSplashListener(activity);
        splashAd.setSplashListener(myHuaWeiSplashListener);
        myHuaWeiSplashListener.ni = newsItem;
        newsItem.setAdObject(splashAd);
        AdParam.Builder builder = new AdParam.Builder();
        builder.setTMax(3900);
        splashAd.setAdParam(codeId, screenDirection, builder.build());
        splashAd.loadAd(splashLoadListener);
    }

    /**
     * The SplashAd is built and loaded inside a task posted to the activity's handler, not on the
     * calling thread. Width and height come from the shared dp sizes, with 100 taken off the
     * height.
     */
    public static void getAdscopeAdJuHe(final MySplashFragmentActivity splashActivity, final NewsItem newsItem) {
        if (splashActivity == null || splashActivity.isFinishing()) {
            return;
        }
        splashActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                MyAdscope_JuHeAdListener splashAdListener = new MyAdscope_JuHeAdListener(splashActivity);
                com.beizi.fusion.SplashAd splashAd = new com.beizi.fusion.SplashAd(splashActivity, null, newsItem.getClickurl(), splashAdListener, 3900);
                newsItem.setAdObject(splashAd);
                splashAdListener.setNi(newsItem);
                // 传入广告model宽度和高度信息，调用loadAd方法发起广告请求
                splashAd.loadAd(NewHomePageActivity.screenWidth, NewHomePageActivity.screenHeight - 100);
            }
        });
    }

    /**
     * Builds the ad from the item's click URL, sets landing pages to open in the device's browser,
     * and stores the object on the item; results arrive through MyZhangYuSplashAdListener.
     */
    public static void getZhangYuAdJuHe(final MySplashFragmentActivity activity, final NewsItem newsItem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MyZhangYuSplashAdListener splashAdListener = new MyZhangYuSplashAdListener(activity);
        splashAdListener.setNi(newsItem);
        String zhangyu_codeId = newsItem.getClickurl();
        com.octopus.ad.SplashAd splashAd = new com.octopus.ad.SplashAd(activity, zhangyu_codeId, splashAdListener);
        splashAd.openAdInNativeBrowser(true);
        newsItem.setAdObject(splashAd);
    }

    public static void getJdAdJuHe(final MySplashFragmentActivity activity, final NewsItem newsItem) {
        // Uses only the item's click URL; an empty one fails the item at once. The slot is sized
        // in dp with 115 taken off the height, with a 3900 tolerate time, a 5 skip time and a
        // visible skip button.
        String codeId = newsItem.getClickurl();
        if (codeId.equals("")) { //直接结束返回
            newsItem.setReadAdStatus(-1);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (checkAllAdIsReaded(activity.loadingNewsItems, newsItem)) {
                    activity.beginDisplayAdJuhe();
                } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                    activity.executeJdSerialBidding();
                }
            }
            return;
        }
        int width = ScreenUtils.getScreenWidthDip(activity);
        int height = ScreenUtils.getScreenHeightDip(activity) - 115;
        JADSlot slot = new JADSlot.Builder()
                .setSlotID(codeId)
                .setSize(width, height)
                .setTolerateTime(3900)
                .setSkipTime(5)
                .setSkipButtonHidden(false).build();
        JADSplash jadSplash = new JADSplash(activity, slot);
        JADSplashListener jadSplashListener = new MyJd_JuHeSplashADListener(activity);
        newsItem.setAdObject(jadSplash);
        ((MyJd_JuHeSplashADListener) jadSplashListener).setNi(newsItem);
        jadSplash.loadAd(jadSplashListener);
    }

    public static void getMygoAdJuHe(final MySplashFragmentActivity splashActivity, final NewsItem newsItem) {
        // Built on the handler's thread. The ext json sends the city code with all underscores
        // removed, so "a_b" becomes "ab". A JSONException is only printed, which leaves the item
        // loading.
        splashActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (splashActivity == null || splashActivity.isFinishing()) {
                    return;
                }
                MyGo_JuHeSplashADListener sAdListener = new MyGo_JuHeSplashADListener(splashActivity);
                try {
                    JSONObject ext = new JSONObject();
                    ext.put("cityCode", CommonFunctions.CityCode.replace("_", ""));
                    com.nordalix.ad.sdk.bean.ad.AdSlot splashAdSlot = new com.nordalix.ad.sdk.bean.ad.AdSlot.Builder()
                            .setSlotId(newsItem.getClickurl())
                            .setExt(ext.toString())
                            .setWidth(ScreenUtils.getScreenWidth(splashActivity))
                            .setHeight(ScreenUtils.getScreenHeight(splashActivity) - 100)
                            .build();
                    sAdListener.setNi(newsItem);
                    com.nordalix.ad.sdk.SplashAd splashAd = new com.nordalix.ad.sdk.SplashAd(splashActivity, splashAdSlot, sAdListener);
                    newsItem.setAdObject(splashAd);
                    splashAd.loadAd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the splash display time to 30, stamps the background time and clears all shared POI
     * and route-search state, so a new launch does not show results from the previous session.
     */
    public static void resetStaticVariablesOnCreate() {
        Log.d("KaiPing", "resetStaticVariablesOnCreate 复位了全部Poi搜索相关等静态变量");
        LoginActivity.bNormalOpen = true;
        MyApplication.DisplaySplashTime = 30;
        CommonFunctions.backgroundTime = System.currentTimeMillis();
        ApplicationInitUtil.bIsChaPingDisplaying = false;

        NearByListActivity.clearPrePoisResult();
        Common.detailPoiList = null;
        Common.allResultPoiDataList = new ArrayList<>();
        Common.Searched_StartPointName = "";
        Common.Searched_StartPointLat = "";
        Common.Searched_StartPointLng = "";
        Common.Searched_EndPointName = "";
        Common.Searched_EndPointLat = "";
        Common.Searched_EndPointLng = "";
        Common.Detail_StartPointName = "";
        Common.Detail_StartPointLat = "";
        Common.Detail_StartPointLng = "";
        Common.Detail_EndPointName = "";
        Common.Detail_EndPointLat = "";
        Common.Detail_EndPointLng = "";
        Common.startOrEndFlag = -1;
        Common.searchedListControl = 0;
        Common.poi_nearby_path = null;
        Common.poi_address_name = "";
        Common.query_lat = "";
        Common.query_lng = "";
        Common.query_keyword = "";
        Common.query_searchtype = "";
        Common.query_searchtypename = "";
        Common.pre_query_searchtype = "";

        Common.simple_poi_lat = null;
        Common.simple_poi_lng = null;
        Common.simple_poi_name = null;
        Common.simple_poi_address = null;
        Common.simple_poi_merchant = null;
    }

    /**
     * Restores the shared config to its defaults. Splash bidding modes go to "0", interstitial and
     * feed modes to "1", and every NeedInit flag to "0". All SDK success and ended flags are
     * cleared, so initAllAdSDK starts nothing until a version json sets the flags again.
     */
    public static void resetStaticVariablesOnDestroy() {
        Log.d("KaiPing", "resetStaticVariablesOnDestroy 复位全部静态变量");
        bNormalOpen = true;
        bHasTryReadRemoteJSON = false;
        REQUEST_PERMISSION = 0;
        kaiPingDianJiEntityList = null;
        kaiPingDownLoadTipEntityList = null;
        ApplicationInitUtil.bIsChaPingDisplaying = false;
        ApplicationInitUtil.crashExternalString = "";

        ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed = false;
        ApplicationInitUtil.bInitTencentSDKSuccessed = false;
        ApplicationInitUtil.bInitBaiDuSDKSuccessed = false;
        ApplicationInitUtil.bInitKuaiShouSDKSuccessed = false;
        ApplicationInitUtil.bInitTTGroMoreSDKSuccessed = false;
        ApplicationInitUtil.bInitAdscopeSDKSuccessed = false;
        ApplicationInitUtil.bInitHuaWeiSDKSuccessed = false;
        ApplicationInitUtil.bInitJdSDKSuccessed = false;
        ApplicationInitUtil.bInitBaiHeSDKSuccessed = false;
        ApplicationInitUtil.bInitZhangYuSDKSuccessed = false;

        ApplicationInitUtil.bInitChuanShanJiaSDKEnded = false;
        ApplicationInitUtil.bInitKuaiShouSDKEnded = false;
        ApplicationInitUtil.bInitAdscopeSDKEnded = false;
        ApplicationInitUtil.bInitJdSDKEnded = false;
        ApplicationInitUtil.bInitTTGroMoreSDKEnded = false;
        ApplicationInitUtil.bInitBaiDuSDKEnded = false;
        ApplicationInitUtil.bInitTencentSDKEnded = false;
        ApplicationInitUtil.bInitHuaWeiSDKEnded = false;
        ApplicationInitUtil.bInitZhangYuSDKEnded = false;
        ApplicationInitUtil.bHasInitCCBSDK = false;

        SoftwareVersionControl.vip_agreement = "";
        SoftwareVersionControl.shikebiao_fenxi = "";
        SoftwareVersionControl.zhanpai_fenxi = "";
        SoftwareVersionControl.buttons_buwei = "";
        SoftwareVersionControl.main_find_config = "";
        SoftwareVersionControl.zhanpai_find_config = "";
        SoftwareVersionControl.juhe_dache = "";
        SoftwareVersionControl.gulijin = "";
        SoftwareVersionControl.elogin = "";
        SoftwareVersionControl.zhanpai_bottom = "";
        SoftwareVersionControl.lock_info_show = "";
        SoftwareVersionControl.lockad = "";
        SoftwareVersionControl.mine = "";
        SoftwareVersionControl.mine2 = "";
        SoftwareVersionControl.deny_can_use = "0";
        SoftwareVersionControl.v_zhanpai_textad = "1";
        SoftwareVersionControl.rightupbutton = "";
        SoftwareVersionControl.zixun_type = "";
        SoftwareVersionControl.zixunad = "";
        SoftwareVersionControl.infos = null;
        SoftwareVersionControl.tabbar = "";
        SoftwareVersionControl.clipboards = "";
        SoftwareVersionControl.zidingyi_buttons = "";
        SoftwareVersionControl.zixun_undisplaycitys_array = null;
        SoftwareVersionControl.xiaoshuoArray = null;
        SoftwareVersionControl.routeinfo_licheng = "";
        SoftwareVersionControl.contentJson = "";
        SoftwareVersionControl.thtkf = "";
        SoftwareVersionControl.saomakf = "";

        SoftwareVersionControl.notopencardcitys = new String[]{""};
        SoftwareVersionControl.max_tip_update_interval = 0;
        SoftwareVersionControl.newVerCode = -1;
        SoftwareVersionControl.newVerName = "";
        SoftwareVersionControl.mustUpdate = 0;
        SoftwareVersionControl.minVerCode = -1;
        SoftwareVersionControl.latest_verCode = 0;
        SoftwareVersionControl.latest_verName = "";
        SoftwareVersionControl.newVerSize = -1;
        SoftwareVersionControl.newVerTips = "";
        SoftwareVersionControl.updateUICmdType = 0;
        SoftwareVersionControl.updateProgressUICmdType = 0;
        SoftwareVersionControl.bDownLoadStoped = true;
        SoftwareVersionControl.zssh_undisplaycitys = null;
        SoftwareVersionControl.time_undisplay_citys = null;
        SoftwareVersionControl.wenzhou_newmainpage = null;
        SoftwareVersionControl.yongche_citys = null;
        SoftwareVersionControl.custombus_citys = null;
        SoftwareVersionControl.h5_eleticket_citys = null;
        SoftwareVersionControl.tequanundisplay_citys = null;
        SoftwareVersionControl.shikebiaoundisplay_citys = null;
        SoftwareVersionControl.metro_citys = null;
        SoftwareVersionControl.shiwuzhaoling_citys = null;
        SoftwareVersionControl.shiwuzhaolingurl = null;
        SoftwareVersionControl.mytoutiao_name = "头条";
        SoftwareVersionControl.dongfangfeed = 0;
        SoftwareVersionControl.dongfangzhanpai = 0;

        SoftwareVersionControl.dongfang_restrict = "";
        SoftwareVersionControl.kaijia_restrict = "";

        SoftwareVersionControl.mytoutiaoshouye_undisplay_citys = null;
        SoftwareVersionControl.mytoutiaotopurl = null;
        SoftwareVersionControl.xmetk = "0";
        SoftwareVersionControl.myfeedflag = "0";
        SoftwareVersionControl.toutiaotype = "0";
        SoftwareVersionControl.myfeedad = "";
        SoftwareVersionControl.langfangadvicetiaozhuan = null;
        SoftwareVersionControl.bOnlineVerJsonReaded = true;

        //以下9个为闪屏广告各家竞价模式
        SoftwareVersionControl.csjSplashAdSerialMode = "0";
        SoftwareVersionControl.ksSplashAdSerialMode = "0";
        SoftwareVersionControl.gdtSplashAdSerialMode = "0";
        SoftwareVersionControl.baiduSplashAdSerialMode = "0";
        SoftwareVersionControl.adscopeSplashAdSerialMode = "0";
        SoftwareVersionControl.pddSplashAdSerialMode = "0";
        SoftwareVersionControl.huaweiSplashAdSerialMode = "0";
        SoftwareVersionControl.jdSplashAdSerialMode = "0";
        SoftwareVersionControl.zhangyuSplashAdSerialMode = "0";

        //以下8个为插屏广告各家竞价模式
        SoftwareVersionControl.csjChaPingAdSerialMode = "1";
        SoftwareVersionControl.ksChaPingAdSerialMode = "1";
        SoftwareVersionControl.gdtChaPingAdSerialMode = "1";
        SoftwareVersionControl.baiduChaPingAdSerialMode = "1";
        SoftwareVersionControl.pddChaPingAdSerialMode = "1";
        SoftwareVersionControl.huaweiChaPingAdSerialMode = "1";
        SoftwareVersionControl.adscopeChaPingAdSerialMode = "1";
        SoftwareVersionControl.zhangyuChaPingAdSerialMode = "1";

        //以下8个为信息流广告各家竞价模式
        SoftwareVersionControl.csjXxlAdSerialMode = "1";
        SoftwareVersionControl.ksXxlAdSerialMode = "1";
        SoftwareVersionControl.gdtXxlAdSerialMode = "1";
        SoftwareVersionControl.baiduXxlAdSerialMode = "1";
        SoftwareVersionControl.huaweiXxlAdSerialMode = "1";
        SoftwareVersionControl.jdXxlAdSerialMode = "1";
        SoftwareVersionControl.adscopeXxlAdSerialMode = "1";
        SoftwareVersionControl.zhangyuXxlAdSerialMode = "1";

        SoftwareVersionControl.verCode = 0;
        SoftwareVersionControl.verName = "";
        SoftwareVersionControl.updatemode_new = "0";
        SoftwareVersionControl.updateurl_new = "";
        SoftwareVersionControl.bProhibitKuaiYingYong = true;

        //各家SDK是否需要初始化
        SoftwareVersionControl.csjSDKNeedInit = "0";
        SoftwareVersionControl.gdtSDKNeedInit = "0";
        SoftwareVersionControl.baiduSDKNeedInit = "0";
        SoftwareVersionControl.ksSDKNeedInit = "0";
        SoftwareVersionControl.huaweiSDKNeedInit = "0";
        SoftwareVersionControl.baiheSDKNeedInit = "0";
        SoftwareVersionControl.jdSDKNeedInit = "0";
        SoftwareVersionControl.gromoreSDKNeedInit = "0";
        SoftwareVersionControl.adscopeSDKNeedInit = "0";
        SoftwareVersionControl.mygoSDKNeedInit = "0";
        SoftwareVersionControl.zhangyuSDKNeedInit = "0";

        SoftwareVersionControl.splash_min_ecpm = 0;
        SoftwareVersionControl.feed_min_ecpm = 0;
        SoftwareVersionControl.chaping_min_ecpm = 0;
        SoftwareVersionControl.splash_ad_interval = 30;
        SoftwareVersionControl.feed_ad_interval = 30;
        SoftwareVersionControl.show_vip_shadow = "0";
        SoftwareVersionControl.home_chaping_delay = 8;
        SoftwareVersionControl.stopstationtime = (float) 0.2;
        SoftwareVersionControl.blind_remind = "";
        NewHomePageActivity.screenWidth = 0;
        NewHomePageActivity.screenWidthPx = 0;
        NewHomePageActivity.screenHeight = 0;
        NewHomePageActivity.screenHeightPx = 0;
        NewHomePageActivity.bJustSelCity = false;
        NewsTitleUtil.bHasWaitAdSDK = false;
    }


    @Override
    public void onDestroy() {
        // Removes every pending handler task, including the minimum-time, 10 s and 15 s runnables,
        // so none of them runs after the activity is gone.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Turns a bidding-failure code into display text. The codes handled are 100, 201, 202, 203,
     * 301, 302, 303 and 900; 900 and any unlisted code get the default text.
     */
    public static String getBaiDuBiddingFailReason(int reason) {
        String biddingFailReason = "其它原因";
        if (reason == 100) {
            biddingFailReason = "返回超时";
        } else if (reason == 201) {
            biddingFailReason = "缺少竞价价格";
        } else if (reason == 202) {
            biddingFailReason = "出价低于底价";
        } else if (reason == 203) {
            biddingFailReason = "竞价失败";
        } else if (reason == 301) {
            biddingFailReason = "媒体屏蔽-频控";
        } else if (reason == 302) {
            biddingFailReason = "媒体屏蔽-物料体验相关";
        } else if (reason == 303) {
            biddingFailReason = "媒体屏蔽-竞品相关";
        } else if (reason == 900) {
            biddingFailReason = "其它原因";
        }
        return biddingFailReason;
    }

    public static class GetBaiDuAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetBaiDuAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getBaiDuAdJuHe(activity, ni);
            }
        }
    }

    public static class GetGDTAdJuHeThread implements Runnable {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public GetGDTAdJuHeThread(MySplashFragmentActivity activity, NewsItem ni) {
            activityRef = new WeakReference<>(activity);
            this.ni = ni;
        }

        @Override
        public void run() {
            MySplashFragmentActivity activity = activityRef.get();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                getGDTAdJuHe(activity, ni);
            }
        }
    }

    private static class EnterHomePageThread implements Runnable {
        WeakReference<LoginActivity> activityRef;

        EnterHomePageThread(LoginActivity loginActivity) {
            activityRef = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isDestroyed() && !loginActivity.isFinishing()) {
                // Leaves only when no ad has loaded and aggregated mode never started. It sets
                // hasAdTimeOut first, so ad callbacks arriving later are ignored.
                if(!loginActivity.adHasLoaded && !loginActivity.bJuHeAdMode) {
                    loginActivity.hasAdTimeOut = true;
                    loginActivity.enterMainTabHostActivity(null);
                }
            }
        }
    }

    //百度开屏聚合广告回调
    public static class MyBaidu_JuHeSplashInteractionListener implements SplashInteractionListener {
        /**
         * Splash listener for the Baidu SplashAd. The item becomes ready on a cache success or
         * failure, not on onADLoaded.
         */
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyBaidu_JuHeSplashInteractionListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
            // Every new item starts with loss reason 900, which the callbacks below replace.
            this.ni.setBiddingLossReason(900);
        }

        @Override
        public void onAdDismissed() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity instanceof LoginActivity) {
                    CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                    if (customerSplashAdapter != null) {
                        customerSplashAdapter.callSplashAdDismiss();
                    }
                }
                activity.jumpWhenCanClick();
            }
        }

        @Override
        public void onAdPresent() {
            MySplashFragmentActivity activity = activityRef.get();
            if (this.ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
            }
            if (activity instanceof LoginActivity) {
                CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                if (customerSplashAdapter != null) {
                    customerSplashAdapter.callSplashAdShow();
                }
            }
        }

        @Override
        public void onAdExposed() {
            if (this.ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
            }
        }

        @Override
        public void onADLoaded() {
        }

        @Override
        public void onAdCacheSuccess() {
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    // A bidding item parses the SDK's ECPM level string; a null or blank level
                    // counts as 0 and sets reason 201. A non-numeric level throws inside the try.
                    // Status 1 and reason 203 are set after the try either way, so the item counts
                    // as loaded even when reading the price fails.
                    if (this.ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告
                        SplashAd splashAd = (SplashAd) this.ni.getAdObject();
                        String ecpm = splashAd.getECPMLevel();
                        int splashAdEcpm = 0;
                        if (ecpm != null && !ecpm.trim().equals("")) {
                            splashAdEcpm = Integer.parseInt(ecpm);
                        }
                        this.ni.setReadedECPM(splashAdEcpm);
                        if (ecpm == null || ecpm.trim().equals("")) {
                            ni.setBiddingLossReason(201);
                        }
                    } else {
                        this.ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onAdCacheFailed() {
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                // A cache failure is reported as SHOW_FAIL, a timeout records reason 100, and
                // otherwise reason 203 is recorded and the item fails through the usual path.
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeBaiduSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onAdFailed(String reason) {
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeBaiduSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onAdClick() {
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, ni);
            }
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.delaySetIfClickSplashAd();
                if (activity instanceof LoginActivity) {
                    CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                    if (customerSplashAdapter != null) {
                        customerSplashAdapter.callSplashAdShow();
                    }
                }
            }
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void onLpClosed() {

        }
    }

    //快手开屏聚合广告回调
    public static class MyKS_JuHeAdSplashScreenAdListener implements KsLoadManager.SplashScreenAdListener {
        /**
         * Splash listener for the Kuaishou SDK. Each handler repeats the failure steps in its
         * catch block, so an exception still settles the item.
         */
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyKS_JuHeAdSplashScreenAdListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
        }

        @Override
        public void onError(int code, String msg) {
            MySplashFragmentActivity activity = activityRef.get();
            try {
                if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, ni);
                    if (activity.hasAdTimeOut) {
                        return;
                    }
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    ni.setReadAdStatus(-1);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                            activity.beginDisplayAdJuhe();
                        } else if (ni != null && ni.getEcpm() >= 0) {
                            activity.executeKsSerialBidding();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeKsSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
            MySplashFragmentActivity activity = activityRef.get();
            try {
                if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (activity.hasAdTimeOut) {
                        return;
                    }
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    ni.setAdObject(ksSplashScreenAd);
                    ni.setReadAdStatus(1);
                    //设置ECPM值,以服务端下发的为准
                    if (ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                        // A bidding item takes the price from KsSplashScreenAd.getECPM.
                        ni.setReadedECPM(ksSplashScreenAd.getECPM());
                    } else {
                        ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, ni);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                            activity.beginDisplayAdJuhe();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeKsSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
            // A result of zero ads counts as unfilled and fails the item; any other count waits
            // for onSplashScreenAdLoad.
            if (adNumber == 0) {
                MySplashFragmentActivity activity = activityRef.get();
                try {
                    if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                        if (activity.hasAdTimeOut) {
                            return;
                        }
                        if (ni.getReadAdStatus() != 0) {
                            return;
                        }
                        ni.setReadAdStatus(-1);
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                                activity.beginDisplayAdJuhe();
                            } else if (ni != null && ni.getEcpm() >= 0) {
                                activity.executeKsSerialBidding();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ni.setReadAdStatus(-1);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                            activity.beginDisplayAdJuhe();
                        } else if (ni != null && ni.getEcpm() >= 0) {
                            activity.executeKsSerialBidding();
                        }
                    }
                }
            }
        }
    }

    public static class MyGDT_JuHeSplashADListener implements SplashADListener {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyGDT_JuHeSplashADListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
            // New items start with loss reason 10001; a load sets 1 and a no-fill sets 2.
            this.ni.setBiddingLossReason(10001);
        }

        @Override
        public void onADDismissed() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity instanceof LoginActivity) {
                    CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                    if (customerSplashAdapter != null) {
                        customerSplashAdapter.callSplashAdDismiss();
                    }
                }
                activity.jumpWhenCanClick();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(2);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setReadAdStatus(-1);
                ni.setBiddingLossReason(2);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeGdtSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onADLoaded(long l) {
            MySplashFragmentActivity activity = activityRef.get();
            if (this.ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    this.ni.setBiddingLossReason(10001);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    //在此处设置当前SDK真正获取的广告ECPM,以服务端下发的为准
                    if (ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                        SplashAD splashAD = (SplashAD) ni.getAdObject();
                        // A bidding item reads the price from the stored SplashAD.
                        // checkAllAdIsReaded runs after the try even if this throws, but the item
                        // then stays at status 0.
                        this.ni.setReadedECPM(splashAD.getECPM());
                    } else {
                        this.ni.setReadedECPM(this.ni.getEcpm());
                    }
                    this.ni.setBiddingLossReason(1);
                    this.ni.setReadAdStatus(1);
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onADPresent() {
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, ni);
            }
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity instanceof LoginActivity) {
                    CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                    if (customerSplashAdapter != null) {
                        customerSplashAdapter.callSplashAdShow();
                    }
                }
            }
        }

        @Override
        public void onADClicked() {
            // Notifies the inherited click handling and the custom adapter, then reports the CLICK
            // statistic.
            MySplashFragmentActivity activity = activityRef.get();
            activity.delaySetIfClickSplashAd();
            if (activity instanceof LoginActivity) {
                CustomerSplashAdapter customerSplashAdapter = ((LoginActivity) activity).customerSplashAdapter;
                if (customerSplashAdapter != null) {
                    customerSplashAdapter.callSplashAdClicked();
                }
            }
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, ni);
            }
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {

        }
    }

    public static class InitGetCityCenterRunnable implements Runnable {
        WeakReference<LoginActivity> activityRef;

        InitGetCityCenterRunnable(LoginActivity loginActivity) {
            activityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void run() {
            LoginActivity loginActivity = activityRef.get();
            if(loginActivity != null && !loginActivity.isFinishing()) {
                loginActivity.getCityCenter();
            }
        }
    }

    /**
     * Looks up the city centre only when a city name is set and no centre latitude is stored yet.
     * cityLocCenter, when non-empty, replaces the city name as the keyword. The asynchronous
     * result stores the first district's centre as strings.
     */
    public void getCityCenter() {
        try {
            if (CommonFunctions.CityName == null || CommonFunctions.CityName.equals("")) {
                return;
            }
            DistrictSearch search = new DistrictSearch(this);
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords(CommonFunctions.CityName);
            String lInfo = CommonFunctions.cityLocCenter;
            if (!"".equals(lInfo)) {
                query.setKeywords(lInfo);
            }
            query.setShowBoundary(false);
            search.setQuery(query);
            search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {

                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    if (districtResult.getDistrict().size() > 0) {
                        CommonFunctions.cityCenterLat = districtResult.getDistrict().get(0).getCenter().getLatitude() + "";
                        CommonFunctions.cityCenterLng = districtResult.getDistrict().get(0).getCenter().getLongitude() + "";
                    }
                }
            });
            if (CommonFunctions.cityCenterLat == null || CommonFunctions.cityCenterLat.equals("")) {
                search.searchDistrictAsyn();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection; any failure returns
     * defaultValue.
     */
    public static String get(String key, String defaultValue) {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemProperties.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Only the first entry whose name matches decides. If the local version code lies in its
     * inclusive [min, max] range, the city display rules give the answer; outside the range the
     * answer is false. Example: code 120 with min "100" and max "130" goes to the city check,
     * while code 131 gives false. A non-numeric bound also gives false.
     */
    public static boolean checkKaiPingDianJiTip(String thirdpartname) {
        if (kaiPingDianJiEntityList == null) {
            return false;
        }
        if (kaiPingDianJiEntityList.getKaipingdianji().size() == 0) {
            return false;
        }

        try {
            int currentVerCode = SoftwareVersionControl.getLocalVerCode();
            for (int i = 0; i < kaiPingDianJiEntityList.getKaipingdianji().size(); i++) {
                JRTTAsyncUstil.KaiPingDianJiEntity kaiPingDianJiEntity = kaiPingDianJiEntityList.getKaipingdianji().get(i);
                if (kaiPingDianJiEntity.getThirdpartname().equals(thirdpartname)) {
                    int minVerCode = Integer.parseInt(kaiPingDianJiEntity.getMinCode());
                    int maxVerCode = Integer.parseInt(kaiPingDianJiEntity.getMaxCode());
                    if (currentVerCode >= minVerCode && currentVerCode <= maxVerCode) {
                        return Utils_2.checkCurrentCityDisplayOrUndisplay(kaiPingDianJiEntity.getDisplaycitys(), kaiPingDianJiEntity.getUndisplaycitys());
                    } else {
                        return false;
                    }
                } else {
                    continue;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same rules as checkKaiPingDianJiTip, applied to the download-tip list.
     */
    public static boolean checkKaiPingDownLoadTip(String thirdpartname) {
        if (kaiPingDownLoadTipEntityList == null) {
            return false;
        }
        if (kaiPingDownLoadTipEntityList.getKaipingdownloadtip().size() == 0) {
            return false;
        }

        try {
            int currentVerCode = SoftwareVersionControl.getLocalVerCode();
            for (int i = 0; i < kaiPingDownLoadTipEntityList.getKaipingdownloadtip().size(); i++) {
                JRTTAsyncUstil.KaiPingDownLoadTipEntity kaiPingDownLoadTipEntity = kaiPingDownLoadTipEntityList.getKaipingdownloadtip().get(i);
                if (kaiPingDownLoadTipEntity.getThirdpartname().equals(thirdpartname)) {
                    int minVerCode = Integer.parseInt(kaiPingDownLoadTipEntity.getMinCode());
                    int maxVerCode = Integer.parseInt(kaiPingDownLoadTipEntity.getMaxCode());
                    if (currentVerCode >= minVerCode && currentVerCode <= maxVerCode) {
                        return Utils_2.checkCurrentCityDisplayOrUndisplay(kaiPingDownLoadTipEntity.getDisplaycitys(), kaiPingDownLoadTipEntity.getUndisplaycitys());
                    } else {
                        return false;
                    }
                } else {
                    continue;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Parses the "price" media extra as an int. Example: "1500" gives 1500, while a missing key or
     * "15.5" throws and gives 0.
     */
    public static int getTTSplashAdECPM(CSJSplashAd csjSplashAd) {
        int price = 0;
        try {
            price = Integer.parseInt(csjSplashAd.getMediaExtraInfo().get("price").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Shared failure handling for the Huawei listeners. It does nothing for a null item, a closed
     * activity or an item that has already settled. A timeout records reason 100; otherwise reason
     * 203 is recorded and the item fails through the usual path.
     */
    public static void huaWeiErrorHandle(MySplashFragmentActivity activity, NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (activity.hasAdTimeOut) {
            newsItem.setBiddingLossReason(100);
            return;
        }
        if (newsItem.getReadAdStatus() != 0) {
            return;
        }
        newsItem.setBiddingLossReason(203);
        newsItem.setReadAdStatus(-1);
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (checkAllAdIsReaded(activity.loadingNewsItems, newsItem)) { //检测是否所有的广告都加载完毕了
                activity.beginDisplayAdJuhe();
            } else if (newsItem != null && newsItem.getEcpm() >= 0) {
                activity.executeHuaWeiSerialBidding();
            }
        }
    }

    public static class MyHuaWei_JuHeAdListener implements SplashLoadListener {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyHuaWei_JuHeAdListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
        }

        @Override
        public void onAdLoaded() {
            Log.d("HuaWeiSplash", "HuaWei onAdLoaded");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    //在此处设置当前SDK真正获取的广告ECPM,以服务端下发的为准
                    if (ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                        com.huawei.hms.ads.splash.SplashAd splashAd = (com.huawei.hms.ads.splash.SplashAd) ni.getAdObject();
                        // The bidding price is scaled by 100 and truncated to an int. Example:
                        // 12.5 gives 1250, and 0.015 gives 1.5, truncated to 1.
                        int huawei_ecpm = (int) ((splashAd.getBiddingInfo().getPrice()) * 100.0F);
                        ni.setReadedECPM(huawei_ecpm);
                    } else {
                        ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.d("HuaWeiSplash", "HuaWei onAdFailed: " + errorCode);
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
            }
            huaWeiErrorHandle(activityRef.get(), ni);
        }
    }

    //Adscope开屏聚合广告回调
    public static class MyAdscope_JuHeAdListener implements com.beizi.fusion.AdListener {
        /**
         * Splash listener for the Beizi fusion SplashAd. A bidding item reads its price from
         * SplashAd.getECPM; status 1 and reason 203 are set after the try.
         */
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyAdscope_JuHeAdListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
        }

        @Override
        public void onAdLoaded() {
            Log.d("InitAd", "Adscope onAdLoaded");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    if (this.ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告
                        com.beizi.fusion.SplashAd splashAd = (com.beizi.fusion.SplashAd) this.ni.getAdObject();
                        int splashAdEcpm = splashAd.getECPM();
                        this.ni.setReadedECPM(splashAdEcpm);
                    } else {
                        this.ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onAdShown() {
            if (this.ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
            }
        }

        @Override
        public void onAdTick(long l) {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d("InitAd", "Adscope开屏onAdFailedToLoad = " + errorCode);
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeAdscopeSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onAdClosed() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.jumpWhenCanClick();
            }
        }

        @Override
        public void onAdClicked() {
            Log.d("InitAd", "Adscope onAdClicked");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, ni);
            }
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.delaySetIfClickSplashAd();
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdClicked();
                }
            }
        }
    }

    //京东开屏聚合广告回调
    public static class MyJd_JuHeSplashADListener implements JADSplashListener {
        /**
         * Splash listener for the JD SDK. As with the CSJ listener, the item settles on render
         * success or failure, so onLoadSuccess is empty.
         */
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyJd_JuHeSplashADListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
            this.ni.setBiddingLossReason(10001);
        }

        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadFailure(int errCode, String msg) {
            Log.d("InitAd", "京东开屏加载失败:" + msg);
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                if (activity.hasAdTimeOut) {
                    this.ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeJdSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onRenderSuccess(View view) {
            Log.d("InitAd", "京东开屏渲染成功");
            MySplashFragmentActivity activity = activityRef.get();
            if (this.ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    this.ni.setBiddingLossReason(100);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    //在此处设置当前SDK真正获取的广告ECPM,以服务端下发的为准
                    if (this.ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告或者有上报其ecpm
                        JADSplash jadSplash = (JADSplash) ni.getAdObject();
                        // A bidding item takes the price from the JD extra info. The rendered view
                        // is stored on the item along with status 1, ready for display.
                        int jd_splash_ecpm = jadSplash.getJADExtra().getPrice();
                        this.ni.setReadedECPM(jd_splash_ecpm);
                    } else {
                        ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(1);
                ni.view = view;
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onRenderFailure(int errCode, String msg) {
            Log.d("InitAd", "京东开屏渲染失败");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeJdSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onExposure() {
            Log.d("InitAd", "京东开屏曝光成功");
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (this.ni != null) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
                }
            }
        }

        @Override
        public void onClick() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (this.ni != null) {
                    // The click is reported only while the activity is alive and the item is set.
                    activity.delaySetIfClickSplashAd();
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, this.ni);
                }
            }
        }

        @Override
        public void onClose() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.jumpWhenCanClick();
            }
        }
    }

    /**
     * Splash listener for the Octopus SplashAd. A bidding item takes its price from getPrice; a
     * cache load is only logged.
     */
    public static class MyZhangYuSplashAdListener implements SplashAdListener {
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyZhangYuSplashAdListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
        }

        @Override
        public void onAdLoaded() {
            Log.d("InitAd", "章鱼开屏onAdLoaded");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    if (this.ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告
                        com.octopus.ad.SplashAd splashAd = (com.octopus.ad.SplashAd) this.ni.getAdObject();
                        int splashAdEcpm = splashAd.getPrice();
                        this.ni.setReadedECPM(splashAdEcpm);
                    } else {
                        this.ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) {
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onAdTick(long l) {

        }

        @Override
        public void onAdCacheLoaded(boolean b) {
            Log.d("InitAd", "章鱼开屏onAdCacheLoaded");
        }

        @Override
        public void onAdShown() {
            if (this.ni != null) {
                Log.d("InitAd", "章鱼开屏onAdShown");
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d("InitAd", "章鱼开屏onAdFailedToLoad = " + errorCode);
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                if (activity.hasAdTimeOut) {
                    ni.setBiddingLossReason(100);
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setBiddingLossReason(203);
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeZhangYuSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onAdClosed() {
            Log.d("InitAd", "章鱼开屏onAdClosed");
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.jumpWhenCanClick();
            }
        }

        @Override
        public void onAdClicked() {
            Log.d("InitAd", "章鱼开屏onAdClicked");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, ni);
            }
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.delaySetIfClickSplashAd();
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdClicked();
                }
            }
        }
    }

    //自有开屏聚合广告回调
    public static class MyGo_JuHeSplashADListener implements AdListener {
        /**
         * Splash listener for the app's own ad SDK. Unlike the other listeners it sets no loss
         * reason on timeout or on loading, keeping the 10001 from setNi.
         */
        WeakReference<MySplashFragmentActivity> activityRef;
        NewsItem ni;

        public MyGo_JuHeSplashADListener(MySplashFragmentActivity activity) {
            activityRef = new WeakReference<MySplashFragmentActivity>(activity);
        }

        public NewsItem getNi() {
            return ni;
        }

        public void setNi(NewsItem ni) {
            this.ni = ni;
            this.ni.setBiddingLossReason(10001);
        }

        @Override
        public void onAdLoaded() {
            Log.d("InitAd", "搜谷开屏 onAdLoaded");
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (activity.hasAdTimeOut) {
                    return;
                }
                try {
                    if (ni.getReadAdStatus() != 0) {
                        return;
                    }
                    //在此处设置当前SDK真正获取的广告ECPM,以服务端下发的为准
                    if (this.ni.getEcpm() < 0) { //此时需要显示的广告为竞价广告
                        com.nordalix.ad.sdk.SplashAd splashAd = (com.nordalix.ad.sdk.SplashAd) this.ni.getAdObject();
                        int splashAdEcpm = splashAd.getEcpm();
                        this.ni.setReadedECPM(splashAdEcpm);
                    } else {
                        this.ni.setReadedECPM(ni.getEcpm());
                    }
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, this.ni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The item is marked loaded after the price step even if that step threw, and the
                // display starts if it was the last unsettled item.
                ni.setReadAdStatus(1);

                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                        activity.beginDisplayAdJuhe();
                    }
                }
            }
        }

        @Override
        public void onAdTick(long l) {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d("InitAd", "搜谷开屏 onAdFailedToLoad = " + errorCode);
            MySplashFragmentActivity activity = activityRef.get();
            if (ni != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, ni);
                if (activity.hasAdTimeOut) {
                    return;
                }
                if (ni.getReadAdStatus() != 0) {
                    return;
                }
                ni.setReadAdStatus(-1);
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (checkAllAdIsReaded(activity.loadingNewsItems, ni)) { //检测是否所有的广告都加载完毕了
                        activity.beginDisplayAdJuhe();
                    } else if (ni != null && ni.getEcpm() >= 0) {
                        activity.executeMygoSerialBidding();
                    }
                }
            }
        }

        @Override
        public void onAdShown() {
            if (this.ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.SHOW, this.ni);
            }
        }

        @Override
        public void onAdClosed() {
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.jumpWhenCanClick();
            }
        }

        @Override
        public void onAdClicked() {
            Log.d("InitAd", "搜谷开屏 onAdClicked");
            if (this.ni != null) {
                Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.SPLASH, ADStatistic.STATISTIC_TYPE.CLICK, this.ni);
            }
            MySplashFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.delaySetIfClickSplashAd();
                if (activity.customerSplashAdapter != null) {
                    activity.customerSplashAdapter.callSplashAdClicked();
                }
            }
        }
    }
}
