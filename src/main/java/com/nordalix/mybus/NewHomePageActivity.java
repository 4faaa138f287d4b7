/*
 * Runs the app's main screen: four bottom slots whose pages are either activities embedded in a
 * TabHost through a LocalActivityManager, or fragments shown in a shared frame layout. The two
 * middle slots are configured from a server tab-bar JSON list. That list sets buttontype1 and
 * buttontype2, and switchTab branches on those codes and on pageFlag to pick the icons, the
 * visible container and the fragment. Push payloads, deep links and reminder intents arriving in
 * onCreate and onNewIntent fill the push_* fields, which static runnables read through the static
 * activity field. EventBus string messages drive city changes, relaunches and login broadcasts.
 * init must bind tabHost and the bottom views before any tab switch runs.
 */
package com.nordalix.mybus;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import anet.channel.Config;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.g.gysdk.GYManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nordalix.adclean.sdk.bean.event.NetworkEvent;
import com.nordalix.mybus.custombus.OrderActivityCustomBusNew;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CommonParam;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.guligold.GuLiGoldHomeActivity;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.MyTicketActivity;
import com.nordalix.mybus.internetticket.InternetTicketMainActivity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.myecard.MyCardUserLoginUtil;
import com.nordalix.mybus.myecard.MyEcardMainActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.FindActivity;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.RemindCheckEvent;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.CityInitParam;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.SharedPreferencesHelp;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TTAdRewardUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.DefNotificationUitl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for the bottom slots and the overlay image, and as the interaction
 * listener for PersonalCenterFragment. Many fields are public or static so that the static
 * runnables, handlers and dialogs below can reach this instance's state through the static
 * activity reference.
 */
public class NewHomePageActivity extends AppCompatActivity implements View.OnClickListener, PersonalCenterFragment.OnFragmentInteractionListener {
    /**
     * Holds the city-unavailable dialog while it is showing. onResume only builds a new one when
     * this is null or not showing, so repeated resumes never stack dialogs. The dismiss listener
     * sets it back to null.
     */
    private Dialog checkCityDialog;

    public ImageView tools_new_tip;//我的红点

    public TabHost tabHost;
    private Intent feedIntent = null;
    private Intent homeIntent;
    private Intent collectionIntent;
    private Intent busnumIntent;

    public View new_homepage_activity_layout;

    public ImageView img_home;
    public ImageView img_feed;
    public ImageView img_mine;
    public ImageView img_shop;
    public TextView tv_home;
    public TextView tv_feed;
    public TextView tv_mine;
    public TextView tv_shop;

    public View view_home;
    public View view_feed;
    public View view_mine;
    public View view_shop;
    public View view_content;
    private ImageView new_homepage_tools_tht_tip1;
    private ImageView new_homepage_tools_tht_tip2;

    private ImageView img_tanpao;

    /**
     * lastFlag keeps the slot that was current before each switch. The reward slot uses it to fall
     * back when login is required. For example, going from slot 1 to a login-only reward slot sets
     * pageFlag 2 and lastFlag 1, and the fallback returns to 1. If lastFlag was already 2, the
     * fallback uses 1 instead.
     */
    public int pageFlag = 1;// 1:首页 2:第二个标签 3:我的 4:第四个标签
    public int lastFlag = 1;

    public View frameLayout;

    /**
     * Set by the first back press and cleared 2 s later by exitResetTask, so a second press inside
     * that window calls exitApp. onDestroy also reads it: the process is only killed when the exit
     * came through this back-press path.
     */
    public boolean bIsExit = false;
    public SoftwareVersionControl svc;

    private View view_unpay;
    private TextView tv_gopay;

    /**
     * Filled by addSpec and the onResume runnables from tab-bar entries with position "1", and
     * read by switchTab for slot 2. The second slot uses its own codes: 1 bus number tab, 2
     * taohuitao, 3 plain URL in url2, 4 feed.
     */
    private int buttontype1 = 1;//1收藏 2头条 3静态html 4淘会淘 5积分
    private String buttonImage1 = "", buttonImageSelect1 = "", buttoTitle1 = "", url1 = "";
    private boolean ifHasButtonType1 = false;
    private int buttontype2 = 1;
    private String buttonImage2 = "", buttonImageSelect2 = "", buttoTitle2 = "", url2 = "";
    private boolean ifHasButtonType2 = false;
    /**
     * Set to 2 when the taohuitao entry lands in the first configurable slot, and to 3 when it
     * lands in the second.
     */
    public int taohuitaoIndex = 0;
    /**
     * Both flags are rewritten on every switchTab. ifInFeed is true only while a feed slot is
     * selected, and ifInShop only while a taohuitao slot is selected.
     */
    public boolean ifInFeed = false;
    public boolean ifInShop = false;

    /**
     * Counts taps on the overlay image: tap 1 shows the second picture, tap 2 the third, and tap 3
     * hides the overlay.
     */
    private int tanpaoIndex = 1;

    private RequestOptions options;

    /**
     * Parsed in onResume from the server tab-bar JSON and null before that. The addSpec call made
     * from onCreate therefore only adds the default tabs, and the posted runnables in onResume
     * fill the slots afterwards.
     */
    private JRTTAsyncUstil.TabEntityList tabEntityList;

    /**
     * Becomes true at the end of the first onResume. The version-JSON event handler checks it
     * before calling onResume again, so that call never runs before the first normal resume.
     */
    private boolean bHasCreated = false;
    /**
     * Debounce for onResume. It is set on entry and cleared by a task 1000 ms later, so a second
     * onResume inside that second returns early and does no work.
     */
    private boolean clickFlag = false;

    private boolean initQRcode = false;
    /**
     * Set when the activity was opened by an ACTION_VIEW URI whose ac query parameter equals
     * newhomepagea. When it is set, the back key falls through to the default handling instead of
     * the double-press exit.
     */
    private boolean huaweiQuick = false;

    private boolean changeCity = false;

    /**
     * Static handle to the live instance, assigned in onCreate before EventBus registration. The
     * static push runnables, selectCityOrExit_Dialog and the update dialog all go through it, and
     * each null-checks it first.
     */
    public static NewHomePageActivity activity;
    public FindFragment findFragment = null;
    private PersonalCenterFragment personalCenterFragment;
    /**
     * Created lazily by showPointFragment from the reward utility and then reused.
     * hidePointFragment only hides it.
     */
    private Fragment rewardFragment = null;
    /**
     * Set when this instance hands control back to LoginActivity (on a restored start, or on a new
     * intent with no city). onDestroy then skips killing the process.
     */
    private boolean bCheckEnvData = false;
    public final String signInGuide = "signInGuide";

    /**
     * The static flags below outlive one activity instance. The HasAsked pair makes
     * tipStoragePermission and tipPhoneStatePermission run at most once each, and every change to
     * them is followed by PreParam.Save.
     */
    public static boolean bLocationPermissionRequest = false;//是否位置权限请求了

    public boolean bLocationPermissionNeedAsk = false;
    public static boolean bStoragePermissionNeedAsk = false;
    public static boolean bStoragePermissionHasAsked = false;
    public static boolean bPhoneStatePermissionNeedAsk = false;
    public static boolean bPhoneStatePermissionHasAsked = false;
    public static boolean bHasSetPermissionFlag = false;

    /**
     * Set only by the changefont event. onDestroy then starts LoginActivity and returns, instead
     * of killing the process.
     */
    private boolean reLaunch = false;//是否需要重新启动

    /**
     * Created during field initialisation, so it posts to the thread that built the activity. All
     * delayed UI tasks go through it, and onDestroy removes every pending callback on it.
     */
    private Handler handler = new Handler();
    /**
     * Registered in onCreate on API 21 and above, and unregistered in onDestroy when both it and
     * the connectivity manager are non-null.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Static screen size, kept both in dp and in pixels and recomputed on every window focus
     * change. It stays 0 until the first focus event.
     */
    public static int screenWidth = 0, screenWidthPx = 0;
    public static int screenHeight = 0, screenHeightPx = 0;
    /**
     * Guard for setTabNewTip. A synchronized check-and-set on the activity allows only one worker
     * thread at a time, and volatile makes the final reset visible to later callers.
     */
    private volatile boolean bSetTabNewTipThreadRunning = false;

    /**
     * Raw push JSON from the PushContent extra. It is kept so that a city-switch dialog can
     * forward it to SelectCityActivity and the payload can be handled again after the switch.
     */
    public String pushContent = "";

    public static boolean bJustSelCity = false;

    /**
     * Filled by handlePushNotify before it posts a task, and read by the static runnables through
     * the activity reference. An empty string means the key was absent, and push_id stays -1
     * unless an id is parsed.
     */
    public String push_city = "";
    public String push_route = "";
    public String push_fangxiang = "";
    public String push_station = "";
    public String push_order = "";
    public int push_id = -1;
    public String push_imgtype = "";
    public String push_clickurl = "";

    /**
     * Reset to true each time reminder info is requested. The remind listener clears it once the
     * SDK reports that notifications are allowed.
     */
    private boolean showNotifyDialog;//是否显示通知开启

    /**
     * Separate handler used only for push-driven tasks, so onDestroy can drop them independently
     * of the general handler.
     */
    private Handler hpHandler = new Handler();
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;

    /**
     * Saved state always stores false. When it is false, onPause, onResume and onDestroy return at
     * once, because onCreate stopped before building any UI.
     */
    public boolean bNormalOpen = true;//是否正常流程进入，正常流程是其他地方进入该页面；否则可能是，前面重启时的进入该页面
    public boolean bBeginRequestStoragePermission = false;
    /**
     * Whether the reward slot needs a logged-in user, taken from the entry's needlogin value.
     */
    private boolean rewardLogin;

    /**
     * Creates the screen, unless the activity is being rebuilt from saved state, in which case it
     * hands control back to LoginActivity. Otherwise it binds views and tabs, handles any push
     * payload, starts network watching and registers the local receiver. Most steps sit in their
     * own try blocks so one failure does not stop the rest.
     */
    @Override
    public void onCreate(Bundle bundle) {

        // On API 29 a restored bundle gets the class loader of a class in the networking library
        // before anything is read from it, so values it holds can be unparcelled.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && (bundle != null)) {
            bundle.setClassLoader(Config.class.getClassLoader());
            Log.d("InitAd", getLocalClassName() + " getClassLoader()");
        }

        // Passing null stops the framework from restoring views and fragments from the old state.
        // The original bundle is still read just below, but only for the bNormalOpen flag.
        super.onCreate(null);

        // onSaveInstanceState always writes false, so any restored bundle leads here unless
        // LoginActivity has flagged push content. With bNormalOpen false, the task is finished,
        // LoginActivity is started in a new task, and onCreate returns before setContentView.
        if (null != bundle && !LoginActivity.bHasPushContent) {//如果有存储信息，则是经由前面重启时进入
            bNormalOpen = bundle.getBoolean("bNormalOpen", true);
            LoginActivity.bNormalOpen = bNormalOpen;
            if (!bNormalOpen) {
                bCheckEnvData = true;
                Log.d("KaiPing", "" + getLocalClassName() + "试图要恢复");
                finishAffinity();
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                return;
            }
        }

        // Clears the push flag, so a later restore takes the restart path above.
        LoginActivity.bHasPushContent = false;
        reLaunch = false;

        Utils_2.checkDevelopeMode(this, true);
        setContentView(R.layout.layout_newhomepageactivity);

        // Passing true installs the remind listener. onNewIntent later refreshes the reminders
        // with false, so the listener is only set here.
        getRemindInfo(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Assigned before EventBus registration and before any push task is posted, because those
        // tasks dereference the static field.
        activity = this;
        try {//注册事件接收
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // In this login mode, posting GYPreLogin starts a self-repeating 9-minute check in
            // onMessageEvent. The thread runs the first login attempt now, off the main thread,
            // when no user is logged in.
            if (SoftwareVersionControl.elogin.equals("getui")) {
                EventBus.getDefault().post(new MessageEvent("GYPreLogin"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!HttpProcessor.checkUserLogin())
                            Utils_2.eLoginMain();
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read here but consumed in onResume, which only asks for location when a city restriction
        // is also set.
        bLocationPermissionNeedAsk = getIntent().getBooleanExtra("LocationPermission", false);

        // Runs even when no city is chosen yet, because the early return just below skips
        // everything else.
        MaintTabUtil.init(activity);
        // With no city name, onCreate stops here: no views are bound, no push payload is handled
        // and no local receiver is registered.
        if (CommonFunctions.CityName == null || CommonFunctions.CityName.equals(""))
            return;

        // Marks the QR-code flag once for this city code. MyHandler repeats the same check after a
        // city change.
        if (CommonFunctions.CityCode != null && CommonFunctions.CityCode.equals("0576") && !initQRcode) {
            try {
                initQRcode = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        img_tanpao = (ImageView) findViewById(R.id.img_tanpao);
        img_tanpao.setOnClickListener(this);
        // The overlay is shown only the first time a city is known: showTanpao moves from 0 to 1
        // and is saved, so later launches skip it.
        if (CommonFunctions.showTanpao == 0 && CommonFunctions.CityName != null && !CommonFunctions.CityName.equals("")) {
            CommonFunctions.showTanpao = 1;
            img_tanpao.setVisibility(View.VISIBLE);
            PreParam.Save(this);
        }
        try {
            // init is guarded so that a layout or tab-setup failure is logged and the push and
            // network steps below still run.
            init(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handled after init, because some push types switch tabs and need the bottom views to be
        // bound.
        pushContent = getIntent().getStringExtra("PushContent");
        if (pushContent != null && !"".equals(pushContent)) {
            handlePushNotify(this, pushContent);
        }

        if (HttpProcessor.checkUserLogin() && CommonFunctions.CityCode.equals("023")) {
            MyCardUserLoginUtil.userLogin();
        }

        // The callback posts a network-change message and a NetworkEvent for each network that
        // becomes available, except the first callback after registration, which only clears
        // bFirstNetType. Changes within 3000 ms of the previous one are also dropped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (HttpProcessor.conManager != null) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                        }

                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            if (!CommonFunctions.bFirstNetType && !Utils_2.isNetChangeTooFast(3000)) {
                                EventBus.getDefault().post(new MessageEvent(CommonFunctions.NetChange_Broadcast));
                                EventBus.getDefault().post(new NetworkEvent());
                            }
                            CommonFunctions.bFirstNetType = false;
                        }
                    };
                    // Requests a network with the builder's default capabilities. The callback
                    // stays active until onDestroy unregisters it.
                    HttpProcessor.conManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
                }
            }
        } catch (Exception atE) {
            atE.printStackTrace();
        }

        // Route line width for the map screen, 16 dp converted to pixels for this display.
        MapSearchActivity.TextureRouteLineWidth = CommonFunctions.DpiToPx(this, 16);
        try {//签到引导对话框
            // The sign-in guide is shown only when the local version code is exactly 225 and the
            // stored flag is still true. The 300 ms delay lets the layout settle first.
            // signInGuide clears the flag, so the guide appears once.
            if (SoftwareVersionControl.getLocalVerCode() == 225) {
                if (Boolean.valueOf(SPUtil.getSpBool(signInGuide, true))) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            signInGuide();
                        }
                    }, 300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered last, so no login request broadcast is received before the screen is built.
        initReceiver();
    }

    /**
     * Refreshes all reminder sources from the reminder SDK. Custom reminders are only fetched for
     * a logged-in user, keyed by phone number and city code. The listener reports notification
     * state as 1 only when system notifications are enabled and push is turned on, and 0
     * otherwise.
     */
    private void getRemindInfo(boolean withListener) {
        showNotifyDialog = true;
        if (HttpProcessor.checkUserLogin())
            RemindSdk.getCustomRemindInfo(this, HttpProcessor.userPhone, CommonFunctions.getCityCode());
        RemindSdk.cancelSystemRemind(this);
        RemindSdk.getStationRemindInfo(this);
        RemindSdk.getGuideBlindnessRemindInfo(this);

        if (withListener) {
            RemindSdk.setOnRemindOperationListener(new RemindSdk.OnRemindOperationListener() {
                @Override
                public void checkNotifyState(boolean isAllowed) {
                    // Clears the prompt flag the first time notifications are reported allowed. It
                    // stays true while they are not.
                    if (isAllowed && showNotifyDialog) {
                        showNotifyDialog = false;
                    }
                }

                @Override
                public int getNotifyState() {
                    return Utils_2.isNotificationEnabled(NewHomePageActivity.this, false) && PushManager.getInstance().isPushTurnedOn(NewHomePageActivity.this) ? 1 : 0;
                }

                @Override
                public void checkRemindState() {

                }

                @Override
                public void getOffBusData(String stationZDBM, String vhcId) {

                }
            });
        }
    }

    /**
     * Always stores bNormalOpen=false, so any recreation from this state goes through the restart
     * branch in onCreate rather than rebuilding the screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState)
            outState.putBoolean("bNormalOpen", false);
    }

    /**
     * Restoring is wrapped so a failure while reading the bundle is logged instead of crashing the
     * activity. The class loader is set on the bundle after the framework call.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            savedInstanceState.setClassLoader(getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示签到引导对话框
     */
    private void signInGuide() {
        try {
            DialogUtils.showSignInGuideDialog(this);
            SPUtil.setSpBool(signInGuide, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen size is recomputed on every focus change, so rotation or window changes update the
     * static dp and pixel values. The navigation bar check runs with them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
            screenWidth = CommonFunctions.PxToDpi(this, dm.widthPixels);
            screenWidthPx = dm.widthPixels;
            screenHeight = CommonFunctions.PxToDpi(this, dm.heightPixels);
            screenHeightPx = dm.heightPixels;

            CoreStatusBar.isNavigationBarExist(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the bottom bar and containers, then sets up the TabHost. tabHost.setup must see a
     * LocalActivityManager that has already received dispatchCreate, and initIntent must run
     * before addSpec, because addSpec builds its tabs from those intents.
     */
    public void init(Bundle bundle) {
        new_homepage_activity_layout = findViewById(R.id.new_homepage_activity_layout);
        // Returning true consumes touches that reach the root layout, so they do not pass through
        // to whatever lies beneath it.
        new_homepage_activity_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        new_homepage_tools_tht_tip1 = (ImageView) findViewById(R.id.new_homepage_tools_tht_tip1);
        new_homepage_tools_tht_tip2 = (ImageView) findViewById(R.id.new_homepage_tools_tht_tip2);
        view_unpay = findViewById(R.id.view_unpay);
        view_unpay.setOnClickListener(this);
        tv_gopay = (TextView) findViewById(R.id.tv_gopay);
        tv_gopay.setOnClickListener(this);

        frameLayout = findViewById(R.id.new_homepage_frameLayout);

        tabHost = (TabHost) findViewById(R.id.new_homepage_my_tabhost);

        tools_new_tip = (ImageView) findViewById(R.id.new_homepage_tools_new_tip);

        view_home = findViewById(R.id.new_homepage_view_home);
        img_home = (ImageView) findViewById(R.id.new_homepage_img_home);
        tv_home = (TextView) findViewById(R.id.new_homepage_tv_home);

        view_feed = findViewById(R.id.new_homepage_view_feed);
        img_feed = (ImageView) findViewById(R.id.new_homepage_img_feed);
        tv_feed = (TextView) findViewById(R.id.new_homepage_tv_feed);

        view_mine = findViewById(R.id.new_homepage_view_mine);
        img_mine = (ImageView) findViewById(R.id.new_homepage_img_mine);
        tv_mine = (TextView) findViewById(R.id.new_homepage_tv_mine);

        view_shop = findViewById(R.id.new_homepage_view_shop);
        img_shop = (ImageView) findViewById(R.id.new_homepage_img_shop);
        tv_shop = (TextView) findViewById(R.id.new_homepage_tv_shop);

        view_content = findViewById(R.id.new_home_view_content);

        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Default image options for slots whose icon comes from a plain configured URL (type 3).
        // It has no placeholder, unlike the per-type options built inline.
        options = new RequestOptions().optionalFitCenter().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        view_home.setOnClickListener(this);
        view_feed.setOnClickListener(this);
        view_mine.setOnClickListener(this);
        view_shop.setOnClickListener(this);

        // false lets several embedded activities stay alive at once. The manager receives the
        // saved bundle, although onCreate passed null to the framework.
        LocalActivityManager localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(bundle);
        tabHost.setup(localActivityManager);
        initIntent();
        addSpec();
    }

    /**
     * 根据推送传值中的notifytype来判断并处理
     *
     * @param content
     */
    public void handlePushNotify(Activity activity, String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String notifytype = "";
                // isNull is true for an absent key and for a JSON null, so either case leaves the
                // field at its previous or empty value.
                if (!json.isNull("notifytype")) {
                    notifytype = json.getString("notifytype");
                }
                // Type 1 example:
                // {"notifytype":"1","city":"A","route":"5","fangxiang":"0","station":"B"} fills
                // four fields and openRTimeActivity posts pushRTimeTask. That task then either
                // opens the live bus page or asks to switch city.
                if (notifytype.equals("1")) {//打开公交实时动态页面
                    if (!json.isNull("city")) {
                        push_city = json.getString("city");
                    }
                    if (!json.isNull("route")) {
                        push_route = json.getString("route");
                    }
                    if (!json.isNull("fangxiang")) {
                        push_fangxiang = json.getString("fangxiang");
                    }
                    if (!json.isNull("station")) {
                        push_station = json.getString("station");
                    }
                    if (!json.isNull("order")) {
                        push_order = json.optString("order");
                    }
                    openRTimeActivity();
                } else if (notifytype.equals("2")) {//打开建议回复页面
                    hpHandler.post(pushAdviceTask);
                } else if (notifytype.equals("3")) {//图片消息推送
                    if (!json.isNull("id")) {
                        // The id must be numeric. A value such as "x1" throws
                        // NumberFormatException, the outer catch logs it, and pushImageTask is
                        // never posted.
                        push_id = Integer.parseInt(json.getString("id"));
                    }
                    if (!json.isNull("imgtype")) {
                        push_imgtype = json.getString("imgtype");
                    }
                    if (!json.isNull("clickurl")) {
                        push_clickurl = json.getString("clickurl");
                    }
                    if (!json.isNull("city")) {
                        push_city = json.getString("city");
                    }
                    hpHandler.post(pushImageTask);
                } else if (notifytype.equals("4")) {//分享给好友
                    if (!json.isNull("content")) {
                        String push_content = json.getString("content");

                        if (NewHomePageActivity.activity != null) {
                            final String sContent = push_content;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String title = NewHomePageActivity.activity.getResources().getString(R.string.app_name) + "分享";
                                    CommonFunctions.shareUrl(NewHomePageActivity.activity, title, sContent, CommonFunctions.WXCS, "");
                                }
                            });
                        }
                    }
                } else if (notifytype.equals("5")) {//打开关于页面
                    try {
                        if (activity != null) {
                            // The About page is opened only when VersionCode is present, and the
                            // value is passed through as an extra.
                            if (!json.isNull("VersionCode")) {
                                String versionCode = json.getString("VersionCode");
                                Intent intent = new Intent(activity, AboutUsActivity.class);
                                intent.putExtra("VersionCode", versionCode);
                                activity.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (notifytype.equals("8")) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, OrderActivityCustomBusNew.class);
                        activity.startActivity(intent);
                    }
                } else if (notifytype.equals("10")) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, InternetTicketMainActivity.class);
                        activity.startActivity(intent);
                    }
                } else if (notifytype.equals("11")) {
                    // Type 11 only acts when the url contains "home". After 500 ms it selects the
                    // taohuitao slot: slot 4 when buttontype2 is 2 and the home page exists,
                    // otherwise slot 2 when buttontype1 is 4, otherwise nothing. The delay gives
                    // tabs that are filled in onResume time to appear.
                    if (!json.isNull("url")) {
                        String homeUrl = json.getString("url");
                        if (homeUrl.contains("home")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (buttontype2 == 2 && HomePageActivity.homePageActivity != null) {
                                        HomePageActivity.homePageActivity.pageType = false;
                                        HomePageActivity.homePageActivity.onPause();
                                        lastFlag = pageFlag;
                                        pageFlag = 4;
                                        switchTab(pageFlag);
                                    } else if (buttontype1 == 4) {
                                        lastFlag = pageFlag;
                                        pageFlag = 2;
                                        switchTab(pageFlag);
                                    }
                                }
                            }, 500);
                        }
                    }
                } else if (notifytype.equals("12")) {//打开我的电子卡
                    // Types 12 and 13 open their pages only when checkUserLogin(this) returns
                    // true.
                    if (HttpProcessor.checkUserLogin(this)) {
                        startActivity(new Intent(this, MyEcardMainActivity.class));
                    }
                } else if ( notifytype.equals("13")) {//打开我的车票
                    if (HttpProcessor.checkUserLogin(this))
                        startActivity(new Intent(this, MyTicketActivity.class));
                } else if(notifytype.equals("14")) {  // 股粒金
                    Intent intent = new Intent(this, GuLiGoldHomeActivity.class);
                    startActivity(intent);
                }else if (notifytype.equals("15")) {  // 会员
                    PersonalCenterFragment.openVip();
                }else if ("16".equals(notifytype)) {
                    // getString throws when url is absent. The outer catch then drops the payload,
                    // so no empty page opens.
                    String url = json.getString("url");
                    if (null != activity && !StringUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, WebViewActivity_X5.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("HomeUrl", url);
                        intent.putExtra("DisplayMenuView", false);
                        activity.startActivity(intent);
                    }
                } else if ("17".equals(notifytype)){
                    // All four keys are read with getString, so any missing key abandons the
                    // payload. Nothing happens unless bLawDegreed is set. After 300 ms, a push for
                    // the current city opens valet driving, with an empty order number when status
                    // is 0 and with orderNo otherwise. A push for another city shows the switch
                    // dialog with launchType 1 and the order data as extras.
                    String orderStatus = json.getString("status");
                    final String orderNo = json.getString("orderNo");
                    final String cityCode = json.getString("cityCode");
                    final String cityName = json.getString("cityName");
                    if (!CommonFunctions.bLawDegreed)
                        return;
                    hpHandler.postDelayed(() -> {
                        if (!StringUtils.isEmpty(cityCode)) {
                            if (cityCode.equals(CommonFunctions.CityCode)) {
                                if (!StringUtils.isEmpty(orderStatus) && (Integer.parseInt(orderStatus) == 0))
                                    PersonalCenterFragment.openValetDriving("");
                                else
                                    PersonalCenterFragment.openValetDriving(orderNo);
                            } else {
                                Map<String, String> otherIntentDataMap = new HashMap<>();
                                otherIntentDataMap.put("ValetDrivingOrderNo", orderNo);
                                otherIntentDataMap.put("ValetDrivingStatus", orderStatus);
                                selectCityOrExit_Dialog(cityName, String.format("推送通知的城市与当前城市不同，是否切换到  %s？", cityName), false, 1, otherIntentDataMap);
                            }
                        }
                    }, 300);
                } else if ("18".equals(notifytype)){
                    // Same flow as type 17 for a feedback question, using launchType 2 and the
                    // question id.
                    final String questionId = json.getString("questionId");
                    final String cityCode = json.getString("cityCode");
                    final String cityName = json.getString("cityName");
                    if (!CommonFunctions.bLawDegreed)
                        return;
                    hpHandler.postDelayed(() -> {
                        if (!StringUtils.isEmpty(cityCode)) {
                            // Underscores are stripped from the current city code before
                            // comparing. For example, a current code "ab_c" matches a pushed
                            // "abc".
                            if (cityCode.equals(CommonFunctions.CityCode.replaceAll("_", ""))) {
                                PersonalCenterFragment.openFeedbackDetail(questionId);
                            } else {
                                Map<String, String> otherIntentDataMap = new HashMap<>();
                                otherIntentDataMap.put("FeedbackQuestionId", questionId);
                                selectCityOrExit_Dialog(cityName, String.format("推送通知的城市与当前城市不同，是否切换到  %s？", cityName), false, 2, otherIntentDataMap);
                            }
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开公交实时动态页面
     */
    public void openRTimeActivity() {
        if (!CommonFunctions.bLawDegreed)
            return;

        hpHandler.post(pushRTimeTask);
    }

    /**
     * Needs city, route, direction and station to be non-empty, otherwise it does nothing. The
     * pushed city is compared with MainCityName. On a mismatch, the switch dialog is asked to
     * forward the push JSON, so the payload is handled again after the city change. On a match, it
     * starts the live bus page with a serialized query and plain route, direction and station
     * extras.
     */
    static Runnable pushRTimeTask = new Runnable() {

        @Override
        public void run() {
            if (activity == null) {
                return;
            }

            if (activity.push_city == null || activity.push_city.equals("") || activity.push_route == null || activity.push_route.equals("") || activity.push_fangxiang == null || activity.push_fangxiang.equals("") || activity.push_station == null || activity.push_station.equals("")) {
                return;
            }

            if (!activity.push_city.equals(CommonFunctions.MainCityName)) {
                final String target = activity.push_city;
                String msg = "推送通知的城市与当前城市不同，是否切换到  " + activity.push_city + "？";
                selectCityOrExit_Dialog(target, msg, true, 0,null);
                return;
            }

            Intent rtimeIntent = new Intent();
            final BusLineQueryParam param = new BusLineQueryParam();
            param.setCityName(activity.push_city);
            param.setRouteNumber(activity.push_route);
            param.setUpperOrDown(activity.push_fangxiang);
            param.setStationName(activity.push_station);
            param.setStationOrder(activity.push_order);
            rtimeIntent.putExtra("BusLineQueryParam", param.serialize());
            Bundle extras = new Bundle();
            extras.putString("route", activity.push_route);
            extras.putString("fangxiang", activity.push_fangxiang);
            extras.putString("station", activity.push_station);
            rtimeIntent.putExtras(extras);

            // NEW_TASK together with CLEAR_TOP brings an existing live bus page forward and clears
            // the activities above it, instead of stacking another copy.
            rtimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            rtimeIntent.setClass(activity, RTimeActivity.class);
            activity.startActivity(rtimeIntent);

        }

    };

    /*
     * 运用Handler传递的signal来调用runnable线程,用于异步打开AdviceActivity
   	 */
    static Runnable pushAdviceTask = new Runnable() {

        @Override
        public void run() {
            if (activity == null) {
                return;
            }
            if (!HttpProcessor.checkUserLogin(activity))
                return;

            Intent adviceIntent = new Intent();
            adviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            adviceIntent.setClass(activity, AdviceActivity.class);
            activity.startActivity(adviceIntent);

        }

    };
    /**
     * push_imgtype codes come in families: 1/11/91 show the image only; 2/12/92 open the news
     * detail for push_id; 3/13/93/213 open push_clickurl, or offer a download when it ends in
     * .apk; 4/14/94 dial the number in push_clickurl; 5/15/95 open an activity or outside app. Any
     * other value does nothing.
     */
    static Runnable pushImageTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (activity == null) {
                    return;
                }
                if (activity.push_imgtype.equals("1") || activity.push_imgtype.equals("11") || activity.push_imgtype.equals("91")) {//图片显示，无跳转
                } else if (activity.push_imgtype.equals("2") || activity.push_imgtype.equals("12") || activity.push_imgtype.equals("92")) {//跳转按照模板加载页面
                    CommonParam param = new CommonParam();
                    param.setId(activity.push_id);

                    Intent adIntent = new Intent();
                    adIntent.putExtra("CommonParam", param.serialize());
                    String urlAddr = CommonFunctions.HttpHandler_MyBusServletAddress;
                    adIntent.putExtra("server_address", CommonFunctions.QuanGuo_Server);
                    adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adIntent.setClass(activity, NewsDetailsActivity.class);
                    activity.startActivity(adIntent);
                } else if (activity.push_imgtype.equals("3") || activity.push_imgtype.equals("13") || activity.push_imgtype.equals("93") || activity.push_imgtype.equals("213")) {//URL链接，跳转到相应的页面或者apk
                    if (!activity.push_clickurl.equals("")) {
                        String clickUrl = activity.push_clickurl;
                        if (clickUrl.toLowerCase().endsWith(".apk")) {//后缀名如果为.apk，下载
                            NotifyHandler.displayDownloadConfirm(activity, clickUrl, "准备开始下载应用,请确认...");
                        } else {//点击跳转
                            NotifyHandler.enterUrl(activity, clickUrl, false, false, false, true, "", false, false, false, "");
                        }
                    }
                } else if (activity.push_imgtype.equals("4") || activity.push_imgtype.equals("14") || activity.push_imgtype.equals("94")) {//一键拨号页面
                    if (!activity.push_clickurl.equals("")) {
                        //使用ACTION_DIAL,无需权限
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.push_clickurl));
                        activity.startActivity(dialIntent);
                    }
                } else if (activity.push_imgtype.equals("5") || activity.push_imgtype.equals("15") || activity.push_imgtype.equals("95")) {
                    try {
                        if (!activity.push_clickurl.equals("")) {
                            NotifyHandler.openActivityOrOutsideApp(activity, activity.push_clickurl, "", false);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 快速切换城市
     *
     * @param targetCity
     */
    private static void selectCityOrExit_Dialog(final String targetCity, final String msg, final boolean bPutPushData,
                                                final int launchType, Map<String, String> otherIntentDataMap) {
        if (activity == null)
            return;

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.qiehuan_city_image);

        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("CityName", targetCity);
        obj.put("bPutPushData", bPutPushData);

        CommonFunctions.myDialog(activity, "", msg, imageView, "", "切换", "取消",
                new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean havlid, boolean record, int flag, Object obj) {
                        //切换城市
                        if (flag == 0) {
                            Map<String, Object> dataMap = (Map<String, Object>) (obj);
                            String cityName = dataMap.get("CityName").toString();
                            boolean bPutPushData = (Boolean) (dataMap.get("bPutPushData"));

                            Intent  intent = new Intent();
                            intent.setClass(activity, SelectCityActivity.class);
                            intent.putExtra("DirectChangeCity", true);
                            intent.putExtra("CityName", cityName);
                            intent.putExtra("LaunchValetDriving", launchType == 1);
                            intent.putExtra("LaunchFeedBack", launchType == 2);
                            if (null != otherIntentDataMap) {
                                if (otherIntentDataMap.containsKey("ValetDrivingStatus"))
                                    intent.putExtra("ValetDrivingStatus", otherIntentDataMap.get("ValetDrivingStatus"));
                                if (otherIntentDataMap.containsKey("ValetDrivingOrderNo"))
                                    intent.putExtra("ValetDrivingOrderNo", otherIntentDataMap.get("ValetDrivingOrderNo"));
                                if (otherIntentDataMap.containsKey("FeedbackQuestionId"))
                                    intent.putExtra("FeedbackQuestionId", otherIntentDataMap.get("FeedbackQuestionId"));
                            }
                            // The raw push JSON is forwarded only when the caller asked for it and
                            // it is non-empty, so the payload can be processed again after the
                            // city switch.
                            if (bPutPushData && (activity.pushContent != null) && !activity.pushContent.equals("")) {
                                Bundle extras = new Bundle();
                                extras.putString("PushContent", activity.pushContent);
                                intent.putExtras(extras);
                            }
                            activity.startActivity(intent);
                        } else if (flag == 1) {//扫一扫
                            try {
                                CommonFunctions.bHasTipNFCAndErWeiMa = havlid;
                                PreParam.Save(activity);

                                Intent intent = new Intent(activity, ScannigQRCodeActivity.class);
                                // Request code 3 is routed by onActivityResult to
                                // MaintTabUtil.parseEWCode when the result is RESULT_OK.
                                activity.startActivityForResult(intent, 3);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (flag == 1002) {
                            //去设置
                            final Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            activity.startActivity(intent1);
                        }
                    }

                    @Override
                    public void onClickNegativeButton(boolean havlid, boolean record, int flag, Object obj) {

                    }
                }, true, 0, obj, true);
    }

    /**
     * Rebuilds the home, collection and bus-number intents on every call (after a city change
     * too). The feed intent is created only once and reused afterwards.
     */
    private void initIntent() {
        homeIntent = null;
        collectionIntent = null;
        busnumIntent = null;

        homeIntent = new Intent(this, HomePageActivity.class);

        if (feedIntent == null)
            feedIntent = new Intent(this, FindActivity.class);

        collectionIntent = new Intent(this, CollectionFragmentActivity.class);
        collectionIntent.putExtra("type", "1");

        busnumIntent = new Intent(this, BusNumberActivity.class);
    }

    /**
     * Rebuilds every tab from scratch. For each tab-bar entry at position "1" or "2" that passes
     * the city, version, channel and brand filter, it sets the slot's type, title and icons, and
     * adds the matching tab. A later entry for the same position overrides an earlier one. A slot
     * that no entry fills falls back to collection (slot 1) or bus number (slot 2).
     */
    private void addSpec() {
        tabHost.clearAllTabs();

        //设置底部标签页及对应图标
        tabHost.addTab(buildTagSpec("tab_home", "1", R.drawable.tab_home_up, homeIntent));
        // Together with the home tab above, these four base tabs always come first in this order.
        // Tab index 2 is therefore the collection page, which onResume relies on when it checks
        // getCurrentTab() == 2.
        tabHost.addTab(buildTagSpec("tab_feed", "2", R.drawable.tab_feeds_up, feedIntent));
        tabHost.addTab(buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent));
        tabHost.addTab(buildTagSpec("tab_map", "4", R.drawable.tab_feeds_up, busnumIntent));
        ifHasButtonType1 = false;
        ifHasButtonType2 = false;

        SoftwareVersionControl.getLocalVerCode();
        if (tabEntityList != null && tabEntityList.getTabbar() != null && tabEntityList.getTabbar().size() > 0) {
            for (int i = 0; i < tabEntityList.getTabbar().size(); i++) {
                JRTTAsyncUstil.TabEntity entity = tabEntityList.getTabbar().get(i);
                final String undisplayChannels = entity.getUndisplay_channels();
                // minCode and maxCode are only parsed here, and a parse error is just logged.
                // Filtering by version is left to checkCityVerChannelAndPhonebrand on the entry's
                // JSON.
                try {
                    Integer.parseInt(entity.getMinCode());
                    Integer.parseInt(entity.getMaxCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String content = new Gson().toJson(entity);

                if (entity.getPosition().equals("1")) {
                    if (Utils_2.checkCityVerChannelAndPhonebrand(content, false)) {
                        // When the find page should not be shown, a feed entry is skipped with
                        // continue, and the slot keeps whatever a later entry or the default gives
                        // it.
                        if (entity.getUrl().equals("toutiao")) {//头条需要判断是否显示发现页
                            if (!FindFragment.checkNeedDisplayFindFragment(FindFragment.Main_Find_Type))
                                continue;
                        }
                        ifHasButtonType1 = true;

                        buttoTitle1 = entity.getText();

                        if (entity.getUrl().equals("toutiao")) {
                            final TabHost.TabSpec tab = buildTagSpec("tab_feed", "2", R.drawable.tab_feeds_up, feedIntent);
                            tabHost.addTab(tab);
                            buttontype1 = 2;
                            buttonImage1 = entity.getImages();
                            buttonImageSelect1 = entity.getImages_selected();
                            RequestOptions myOptions = new RequestOptions()
                                    .optionalFitCenter()
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .error(R.drawable.tab_feeds)
                                    .placeholder(R.drawable.tab_feeds)
                                    .fallback(R.drawable.tab_feeds);
                            Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(myOptions).into(img_feed);

                            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_feed.setText(buttoTitle1);
                            // The feed slot's title is stored globally as the feed name.
                            CommonFunctions.feedName = buttoTitle1;
                        } else if (entity.getUrl().equals("taohuitao")) {//淘会淘
                            taohuitaoIndex = 2;
                            buttonImage1 = entity.getImages();
                            buttonImageSelect1 = entity.getImages_selected();
                            buttontype1 = 4;

                            RequestOptions myOptions = new RequestOptions()
                                    .optionalFitCenter()
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .error(R.drawable.tab_tht)
                                    .placeholder(R.drawable.tab_tht)
                                    .fallback(R.drawable.tab_tht);
                            Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(myOptions).into(img_feed);
                            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_feed.setText(buttoTitle1);
                        } else if (entity.getUrl().equals("shoucang")) {//收藏
                            final TabHost.TabSpec tab = buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent);
                            tabHost.addTab(tab);
                            buttontype1 = 1;
                            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_feed.setText("收藏");
                            img_feed.setImageResource(R.drawable.tab_collect);
                        } else if (ApplicationInitUtil.rewardSdkEnable() && SoftwareVersionControl.csjSDKNeedInit.equals("1") && ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed && "jifen".equals(entity.getUrl()) && !Utils_2.checkChannel(CommonFunctions.channelName, undisplayChannels)) {//积分
                            if (!TTAdRewardUtil.init) {
                                TTAdRewardUtil.initRewardSdk(getApplicationContext(), ApplicationInitUtil.mTTAdAppID);
                            }
                            buttonImage1 = entity.getImages();
                            buttonImageSelect1 = entity.getImages_selected();
                            // Empty needlogin counts as "0". For example, "1" gives true, while
                            // "0" or "" gives false.
                            rewardLogin = (Integer.parseInt(StringUtils.isEmpty(entity.getNeedlogin()) ? "0" : entity.getNeedlogin()) == 1);//默认不需要登录
                            buttontype1 = 5;

                            Glide.with(MyApplication.getInstance()).load(buttonImage1).into(img_feed);
                            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_feed.setText(buttoTitle1);
                        } else {
                            final TabHost.TabSpec tab = buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent);
                            tabHost.addTab(tab);
                            buttontype1 = 1;
                            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_feed.setText("收藏");
                            img_feed.setImageResource(R.drawable.tab_collect);
                        }
                    }
                } else if (entity.getPosition().equals("2")) {
                    if (Utils_2.checkCityVerChannelAndPhonebrand(content, false)) {
                        if (entity.getUrl().equals("toutiao")) {
                            if (!FindFragment.checkNeedDisplayFindFragment(FindFragment.Main_Find_Type))
                                continue;
                        }
                        ifHasButtonType2 = true;
                        buttoTitle2 = entity.getText();
                        if (entity.getUrl().equals("toutiao")) {
                            final TabHost.TabSpec tab = buildTagSpec("tab_feed", "2", R.drawable.tab_feeds_up, feedIntent);
                            tabHost.addTab(tab);
                            buttonImage2 = entity.getImages();
                            buttonImageSelect2 = entity.getImages_selected();
                            buttontype2 = 4;

                            RequestOptions myOptions = new RequestOptions()
                                    .optionalFitCenter()
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .error(R.drawable.tab_feeds)
                                    .placeholder(R.drawable.tab_feeds)
                                    .fallback(R.drawable.tab_feeds);
                            Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(myOptions).into(img_shop);

                            tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_shop.setText(buttoTitle2);
                            CommonFunctions.feedName = buttoTitle2;
                        } else if (entity.getUrl().equals("chehao")) {
                            final TabHost.TabSpec tab = buildTagSpec("tab_map", "4", R.drawable.tab_feeds_up, busnumIntent);
                            tabHost.addTab(tab);
                            buttontype2 = 1;
                            tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_shop.setText("车号");
                        } else if (entity.getUrl().equals("taohuitao")) {//淘会淘
                            taohuitaoIndex = 3;
                            buttonImage2 = entity.getImages();
                            buttonImageSelect2 = entity.getImages_selected();
                            buttontype2 = 2;

                            RequestOptions myOptions = new RequestOptions()
                                    .optionalFitCenter()
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .error(R.drawable.tab_tht)
                                    .placeholder(R.drawable.tab_tht)
                                    .fallback(R.drawable.tab_tht);
                            Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(myOptions).into(img_shop);
                            tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_shop.setText(buttoTitle2);
                        } else {
                            url2 = entity.getUrl();
                            buttonImage2 = entity.getImages();
                            buttonImageSelect2 = entity.getImages_selected();
                            buttontype2 = 3;

                            Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options).into(img_shop);
                            tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                            tv_shop.setText(buttoTitle2);
                        }
                    }
                }
            }
        }
        // Defaults are applied only when no entry filled a slot. Slot 1 shows collection and slot
        // 2 the bus-number tab.
        if (!ifHasButtonType1) {
            final TabHost.TabSpec tab = buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent);
            tabHost.addTab(tab);
            buttontype1 = 1;
            tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
            tv_feed.setText("收藏");
            img_feed.setImageResource(R.drawable.tab_collect);
        }
        if (!ifHasButtonType2) {
            final TabHost.TabSpec tab = buildTagSpec("tab_map", "4", R.drawable.tab_feeds_up, busnumIntent);
            tabHost.addTab(tab);
            buttontype2 = 1;
            tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
            tv_shop.setText("车号");
        }
    }

    /**
     * Tears down app-wide state and finishes every activity in the task. The wait-bus notification
     * is cancelled, and location deactivated, only when that notification exists. Image-loader
     * cache entries for every URL in zdySet are dropped from disk and memory. Callers include the
     * double back press, the exitApp event, the font change (with reLaunch set) and request code 0
     * returning result code 0.
     */
    public void exitApp() {
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.AppClose_Broadcast));

        try {
            if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
                MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
                MaintTabUtil.waitBusAlertOnNotifyBar = null;

                if (CommonFunctions.myLocationGaoDe != null && CommonFunctions.myLocationGaoDe.mlocationClient != null) {
                    CommonFunctions.myLocationGaoDe.deactivate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //清除缓存
            for (String sUrl : CommonFunctions.zdySet) {
                DiskCacheUtils.removeFromCache(sUrl, ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(sUrl, ImageLoader.getInstance().getMemoryCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishAffinity();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Restored instances built no UI, so there is nothing to pause.
        if (!bNormalOpen)
            return;

        MaintTabUtil.onPause();

        // The embedded home page does not always get a normal pause. After 200 ms, once the next
        // screen has had time to come to the top, it is paused by hand when it is no longer on top
        // or the app has left the foreground. This is skipped on the home page's first entry.
        if (pageFlag == 1) {
            try {
                if (HomePageActivity.homePageActivity != null && !HomePageActivity.homePageActivity.bFirstEnter) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean bHomePageActivityOnTop = Utils_2.isActivityOnTop(HomePageActivity.homePageActivity) && CommonFunctions.isAppOnForeground(activity);

                            Log.d("InitAd", (bHomePageActivityOnTop ? "NewHomePageActivity onPause时，HomePageActivity在顶部" : "NewHomePageActivity onPause时，HomePageActivity不在顶部"));
                            if (bHomePageActivityOnTop == false) {
                                if (HomePageActivity.homePageActivity != null)
                                    HomePageActivity.homePageActivity.onPause();
                            }
                        }
                    }, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The find fragment is paused directly as well, because it sits in the frame layout rather
        // than in the TabHost.
        if (findFragment != null)
            findFragment.onPause();

        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the current page and refreshes the tab configuration. The sequence is: debounce,
     * note a deep-link launch, notify listeners, refresh the tip dot, resume embedded pages,
     * reparse the tab bar, check city availability, fill empty slots, apply any requested index,
     * then start the permission prompts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!bNormalOpen)
            return;

        // A second call within 1000 ms of the previous one returns here, so back-to-back resumes
        // do the work once.
        if (clickFlag)
            return;

        try {
            Intent checkIntent = getIntent();
            String action = checkIntent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = checkIntent.getData();
                if (uri != null) {
                    String acValue = Uri.decode(uri.getQueryParameter("ac"));
                    if (acValue != null && acValue.equals("newhomepagea")) {
                        huaweiQuick = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        clickFlag = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickFlag = false;
            }
        }, 1000);

        MaintTabUtil.onResume();

        try {
            EventBus.getDefault().post(new MessageEvent("onresume"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setTabNewTip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageFlag == 1) {
            try {
                if (HomePageActivity.homePageActivity != null) {
                    HomePageActivity.homePageActivity.resume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Index 2 is the collection base tab added by addSpec. It is only resumed when slot 1
            // is actually showing collection.
            if (tabHost.getCurrentTab() == 2 && buttontype1 == 1 && CollectionFragmentActivity.collectionFragmentActivity != null)
                CollectionFragmentActivity.collectionFragmentActivity.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (BusNumberActivity.busNumberActivity != null)
                BusNumberActivity.busNumberActivity.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The tab-bar value is a JSON array that gets wrapped into an object before parsing. For
        // example, [{...}] becomes {"tabbar":[{...}]}. If the tab bar is empty but a new-version
        // JSON exists, that JSON is parsed first to fill it. If neither is set, the previous
        // tabEntityList is kept.
        if (SoftwareVersionControl.tabbar != null && !("".equals(SoftwareVersionControl.tabbar))) {
            String tabbarJson = "{\"tabbar\":" + SoftwareVersionControl.tabbar + "}";
            tabEntityList = CommonFunctions.parseJson(tabbarJson, JRTTAsyncUstil.TabEntityList.class);
        } else if (CommonFunctions.newVerJson != null && !("".equals(CommonFunctions.newVerJson))) {
            //解析新版本信息
            SoftwareVersionControl.parseServerVer(this, CommonFunctions.newVerJson);
            Log.d("VerNew", "首页的parseServerVer");
            String tabbarJson = "{\"tabbar\":" + SoftwareVersionControl.tabbar + "}";
            tabEntityList = CommonFunctions.parseJson(tabbarJson, JRTTAsyncUstil.TabEntityList.class);
        }


        try {
            // The city check runs only when no availability dialog is already showing. With
            // OnlyHasCity empty the dialog lets the user pick another city, otherwise it only
            // offers to exit.
            if (checkCityDialog == null || !checkCityDialog.isShowing()) {
                if (!checkCityAvaliable()) {//检查城市是否可用
                    Log.d("VerNew", "城市暂停使用");
                    if (CommonFunctions.OnlyHasCity.equals("")) {
                        checkCityDialog = Utils_2.showCityUnAvaliableDialog(this);
                        checkCityDialog.setOnDismissListener(dialog -> checkCityDialog = null);
                    } else {
                        checkCityDialog = Utils_2.showCityUnAvaliableDialogOnlyExit(this);
                        checkCityDialog.setOnDismissListener(dialog -> checkCityDialog = null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When slot 1 still holds its default, a runnable posted after this resume fills it from
        // the freshly parsed list. Unlike addSpec, it adds tabs without clearing the existing
        // ones. A feed entry whose find page is hidden ends the whole scan here rather than
        // skipping to the next entry.
        if (!ifHasButtonType1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SoftwareVersionControl.getLocalVerCode();
                    if (tabEntityList != null && tabEntityList.getTabbar() != null && tabEntityList.getTabbar().size() > 0) {
                        for (int i = 0; i < tabEntityList.getTabbar().size(); i++) {
                            JRTTAsyncUstil.TabEntity entity = tabEntityList.getTabbar().get(i);
                            final String undisplayChannels = entity.getUndisplay_channels();
                            try {
                                Integer.parseInt(entity.getMinCode());
                                Integer.parseInt(entity.getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String content = new Gson().toJson(entity);

                            if (entity.getPosition().equals("1")) {
                                if (Utils_2.checkCityVerChannelAndPhonebrand(content, false)) {
                                    if (entity.getUrl().equals("toutiao")) {//头条需要判断是否显示发现页
                                        if (!FindFragment.checkNeedDisplayFindFragment(FindFragment.Main_Find_Type))
                                            return;
                                    }
                                    ifHasButtonType1 = true;
                                    buttoTitle1 = entity.getText();
                                    if (entity.getUrl().equals("toutiao")) {
                                        final TabHost.TabSpec tab = buildTagSpec("tab_feed", "2", R.drawable.tab_feeds_up, feedIntent);
                                        tabHost.addTab(tab);
                                        buttontype1 = 2;
                                        buttonImage1 = entity.getImages();
                                        buttonImageSelect1 = entity.getImages_selected();

                                        RequestOptions myOptions = new RequestOptions()
                                                .optionalFitCenter()
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .error(R.drawable.tab_feeds)
                                                .placeholder(R.drawable.tab_feeds)
                                                .fallback(R.drawable.tab_feeds);
                                        Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(myOptions).into(img_feed);

                                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_feed.setText(buttoTitle1);
                                        CommonFunctions.feedName = buttoTitle1;
                                    } else if (entity.getUrl().equals("taohuitao")) {//淘会淘
                                        taohuitaoIndex = 2;
                                        buttonImage1 = entity.getImages();
                                        buttonImageSelect1 = entity.getImages_selected();
                                        buttontype1 = 4;

                                        RequestOptions myOptions = new RequestOptions()
                                                .optionalFitCenter()
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .error(R.drawable.tab_tht)
                                                .placeholder(R.drawable.tab_tht)
                                                .fallback(R.drawable.tab_tht);
                                        Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(myOptions).into(img_feed);
                                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_feed.setText(buttoTitle1);
                                    } else if (entity.getUrl().equals("shoucang")) {//收藏
                                        final TabHost.TabSpec tab = buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent);
                                        tabHost.addTab(tab);
                                        buttontype1 = 1;
                                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_feed.setText("收藏");
                                        img_feed.setImageResource(R.drawable.tab_collect);
                                    } else if (ApplicationInitUtil.rewardSdkEnable() && SoftwareVersionControl.csjSDKNeedInit.equals("1") && ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed && "jifen".equals(entity.getUrl()) && !Utils_2.checkChannel(CommonFunctions.channelName, undisplayChannels)) {//积分
                                        if (!TTAdRewardUtil.init) {
                                            TTAdRewardUtil.initRewardSdk(getApplicationContext(), ApplicationInitUtil.mTTAdAppID);
                                        }
                                        buttonImage1 = entity.getImages();
                                        buttonImageSelect1 = entity.getImages_selected();
                                        rewardLogin = (Integer.parseInt(StringUtils.isEmpty(entity.getNeedlogin()) ? "0" : entity.getNeedlogin()) == 1);//默认不需要登录
                                        buttontype1 = 5;

                                        Glide.with(MyApplication.getInstance()).load(buttonImage1).into(img_feed);
                                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_feed.setText(buttoTitle1);
                                    } else {
                                        final TabHost.TabSpec tab = buildTagSpec("tab_collection", "3", R.drawable.tab_feeds_up, collectionIntent);
                                        tabHost.addTab(tab);
                                        buttontype1 = 1;
                                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_feed.setText("收藏");
                                        img_feed.setImageResource(R.drawable.tab_collect);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // Same late fill for slot 2, looking only at position "2" entries. This scan has no points
        // case, so any other url becomes a link slot.
        if (!ifHasButtonType2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SoftwareVersionControl.getLocalVerCode();
                    if (tabEntityList != null && tabEntityList.getTabbar() != null && tabEntityList.getTabbar().size() > 0) {
                        for (int i = 0; i < tabEntityList.getTabbar().size(); i++) {
                            JRTTAsyncUstil.TabEntity entity = tabEntityList.getTabbar().get(i);

                            try {
                                Integer.parseInt(entity.getMinCode());
                                Integer.parseInt(entity.getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String content = new Gson().toJson(entity);

                            if (entity.getPosition().equals("2")) {
                                if (Utils_2.checkCityVerChannelAndPhonebrand(content, false)) {
                                    if (entity.getUrl().equals("toutiao")) {//头条需要判断是否显示发现页
                                        if (!FindFragment.checkNeedDisplayFindFragment(FindFragment.Main_Find_Type))
                                            return;
                                    }
                                    ifHasButtonType2 = true;
                                    buttoTitle2 = entity.getText();
                                    if (entity.getUrl().equals("toutiao")) {
                                        final TabHost.TabSpec tab = buildTagSpec("tab_feed", "2", R.drawable.tab_feeds_up, feedIntent);
                                        tabHost.addTab(tab);
                                        buttonImage2 = entity.getImages();
                                        buttonImageSelect2 = entity.getImages_selected();
                                        buttontype2 = 4;

                                        RequestOptions options = new RequestOptions()
                                                .optionalFitCenter()
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .error(R.drawable.tab_feeds)
                                                .placeholder(R.drawable.tab_feeds)
                                                .fallback(R.drawable.tab_feeds);
                                        Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options).into(img_shop);

                                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_shop.setText(buttoTitle2);
                                        CommonFunctions.feedName = buttoTitle2;
                                    } else if (entity.getUrl().equals("chehao")) {
                                        final TabHost.TabSpec tab = buildTagSpec("tab_map", "4", R.drawable.tab_feeds_up, busnumIntent);
                                        tabHost.addTab(tab);
                                        buttontype2 = 1;
                                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_shop.setText("车号");
                                    } else if (entity.getUrl().equals("taohuitao")) {//淘会淘
                                        taohuitaoIndex = 3;
                                        buttonImage2 = entity.getImages();
                                        buttonImageSelect2 = entity.getImages_selected();
                                        buttontype2 = 2;

                                        RequestOptions options = new RequestOptions()
                                                .optionalFitCenter()
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .error(R.drawable.tab_tht)
                                                .placeholder(R.drawable.tab_tht)
                                                .fallback(R.drawable.tab_tht);
                                        Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options).into(img_shop);
                                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_shop.setText(buttoTitle2);
                                    } else {
                                        url2 = entity.getUrl();
                                        buttonImage2 = entity.getImages();
                                        buttonImageSelect2 = entity.getImages_selected();
                                        buttontype2 = 3;

                                        Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options).into(img_shop);
                                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                                        tv_shop.setText(buttoTitle2);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        //从其他界面跳转回来的，切换到其他界面
        int index = getIntent().getIntExtra("index", 0);
        // Applies the index extra of the current intent. It stays on the intent, so every later
        // resume selects that slot again until setIntent replaces the intent.
        if (index > 0) {
            lastFlag = pageFlag;
            pageFlag = index;
            switchTab(pageFlag);
        }
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks that a full resume has run, which the version-JSON handler requires before it
        // calls onResume itself.
        bHasCreated = true;

        // Location is requested only when a city restriction is set and the launch asked for it,
        // and the request flag is then cleared so it is asked once per creation. Storage prompts
        // start only when no location request was made and no storage request has begun.
        boolean bPreCondition = CommonFunctions.OnlyHasCity != null && !CommonFunctions.OnlyHasCity.equals("");
        boolean requestLocationPermission = bPreCondition && bLocationPermissionNeedAsk;
        if (requestLocationPermission) {
            LoginActivity.init_location_permission(this, bLocationPermissionNeedAsk);
            bLocationPermissionNeedAsk = false;
        }

        if (!requestLocationPermission && !bBeginRequestStoragePermission) {
            tipStoragePhoneStatePermisstionAndPush();
        }
    }

    /**
     * Treats the city as available when no city is set or the city list is not loaded yet.
     * Otherwise the name must match an entry ignoring case, so "Hangzhou" matches "hangzhou".
     */
    private boolean checkCityAvaliable() {
        Log.d("VerNew", "首页的checkCityAvaliable");
        if (CommonFunctions.CityName == null || CommonFunctions.CityName.trim().equals(""))
            return true;
        if (SelectCityActivity.cityInitParamList == null || CollectionUtils.isEmpty(SelectCityActivity.cityInitParamList.getCityinitparam())) {
            return true;
        }
        for (int i = 0; i < SelectCityActivity.cityInitParamList.getCityinitparam().size(); i++) {
            CityInitParam cityInitParam = SelectCityActivity.cityInitParamList.getCityinitparam().get(i);
            if (cityInitParam.getCityname().equalsIgnoreCase(CommonFunctions.CityName)) {
                return true;
            }
        }
        return false;
    }

    public void tipStoragePhoneStatePermisstionAndPush() {

        // Whole days since the last push check, made positive with abs. For example, a check time
        // 8.5 days ago gives 8, which passes the 7-day gate. A check time 9 days in the future
        // also gives 9.
        long remain7DayCount = Math.abs((System.currentTimeMillis() - CommonFunctions.checkPushTime) / (24 * 60 * 60 * 1000));
        // When the gate passes, the check time is reset to now and saved, so the gate stays closed
        // for the next 7 days. One package name is excluded from this path.
        if (remain7DayCount >= 7 && !getPackageName().equals("com.nordalix.mybuslf")) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!NewHomePageActivity.this.isDestroyed())
                        NewHomePageActivity.this.isFinishing();
                }

            }, 2000);
            CommonFunctions.checkPushTime = System.currentTimeMillis();
            PreParam.Save(this);
        }
    }

    /**
     * Runs at most once, guarded by the static HasAsked flag. On qualifying SDKs the push check
     * time is set to now minus 7 days plus 1 hour. The difference is then 6 days 23 hours, which
     * truncates to 6, so the 7-day gate in tipStoragePhoneStatePermisstionAndPush opens one hour
     * later. 7*24*60*60*1000 is 604,800,000 and fits in an int.
     */
    public void tipStoragePermission() {
        if (bStoragePermissionHasAsked)
            return;

        bStoragePermissionHasAsked = true;
        bHasSetPermissionFlag = true;

        PreParam.Save(this);
        if (LoginActivity.check_SDK_INT_AboveSix()) {
            CommonFunctions.checkPushTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000) + (1 * 60 * 60 * 1000);

            // Channels in the permission-mode list first get an explanatory dialog, but only while
            // storage access is not already granted. Accepting requests after 100 ms, and
            // declining moves on to the phone-state prompt. Every other channel requests after 500
            // ms.
            if (CommonFunctions.channelName != null && LoginActivity.permissionModeChannelList.contains(CommonFunctions.channelName) && !Utils_2.checkStoragePermissionNoTips(this)) {

                permissionDialog = CommonFunctions.myDialog(NewHomePageActivity.this, "权限申请", "\n  " + getResources().getString(R.string.readwrite_permission_tips1) + "，请放心允许\n", null, "", "申请", "取消", new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                        if (!NewHomePageActivity.this.isFinishing())
                            permissionDialog.dismiss();
                        requestStoragePermission(100);

                    }

                    @Override
                    public void onClickNegativeButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                        if (!NewHomePageActivity.this.isFinishing())
                            permissionDialog.dismiss();
                        tipPhoneStatePermission();

                    }

                }, false, 10000, null, true);
            } else
                requestStoragePermission(500);
        }
    }

    /**
     * After the given delay, marks the storage request as begun, so onResume stops starting
     * prompts, and asks for write and read storage with request code 201. Half a second later, a
     * denial shows a banner on the home page, sized to the top view plus the title bar. Its close
     * icon appears after 10 s and the banner hides itself after 30 s. A grant moves straight on to
     * the phone-state prompt.
     */
    public void requestStoragePermission(long delayMillis) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bBeginRequestStoragePermission = true;
                final boolean bGranted = Utils_2.requestPermission(NewHomePageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!bGranted) {
                            if (HomePageActivity.homePageActivity != null) {
                                final View layout = HomePageActivity.homePageActivity.findViewById(R.id.id_layout_storage_permission);
                                layout.setVisibility(View.VISIBLE);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layout.setVisibility(View.GONE);
                                    }
                                });
                                layout.findViewById(R.id.iv_storage).setVisibility(View.INVISIBLE);
                                View view_top = HomePageActivity.homePageActivity.findViewById(R.id.view_top);
                                View view_title = HomePageActivity.homePageActivity.findViewById(R.id.new_view1);
                                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                                layoutParams.height = view_top.getHeight() + view_title.getHeight();
                                layout.setLayoutParams(layoutParams);
                                layout.findViewById(R.id.iv_close_permission).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layout.setVisibility(View.GONE);
                                    }
                                });
                                TextView clickText = (TextView) layout.findViewById(R.id.tv_permission_description);
                                clickText.setText(getResources().getString(R.string.readwrite_permission_tips1) + "，请放心允许");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (HomePageActivity.homePageActivity != null) {
                                            HomePageActivity.homePageActivity.findViewById(R.id.id_layout_storage_permission).findViewById(R.id.iv_close_permission).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 10000);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (HomePageActivity.homePageActivity != null) {
                                            HomePageActivity.homePageActivity.findViewById(R.id.id_layout_storage_permission).setVisibility(View.GONE);
                                        }
                                    }
                                }, 30000);
                            }
                        } else {
                            tipPhoneStatePermission();
                        }
                    }
                }, 500);
            }
        }, delayMillis);
    }

    /**
     * Runs at most once, like the storage prompt, and moves the push check time the same way. In
     * permission-mode channels, the explanatory dialog appears only while phone state is not
     * granted, and declining ends the chain. Other channels request directly.
     */
    public void tipPhoneStatePermission() {
        if (bPhoneStatePermissionHasAsked == true)
            return;

        bPhoneStatePermissionHasAsked = true;
        bHasSetPermissionFlag = true;

        PreParam.Save(this);
        if (LoginActivity.check_SDK_INT_AboveSix()) {
            CommonFunctions.checkPushTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000) + (1 * 60 * 60 * 1000);

            if (CommonFunctions.channelName != null && LoginActivity.permissionModeChannelList.contains(CommonFunctions.channelName)) {
                if (!Utils_2.checkPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)) {

                    permissionDialog = CommonFunctions.myDialog(NewHomePageActivity.this, "权限申请", "\n  " + getResources().getString(R.string.phone_permission_tips1) + "\n", null, "", "申请", "取消", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();
                            requestPhoneStatePermission();
                        }

                        @Override
                        public void onClickNegativeButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();

                        }

                    }, false, 20000, null, true);
                }
            } else
                requestPhoneStatePermission();
        }
    }

    /**
     * After 200 ms, asks for phone state with request code 202. On denial it shows the same kind
     * of home-page banner as the storage request: a close icon after 10 s and auto-hide after 30
     * s.
     */
    public void requestPhoneStatePermission() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                final boolean bGranted = Utils_2.requestPermission(NewHomePageActivity.this, permissions, 202);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!bGranted) {
                            if (HomePageActivity.homePageActivity != null) {
                                final View layout = HomePageActivity.homePageActivity.findViewById(R.id.id_layout_phone_state_permission);
                                layout.setVisibility(View.VISIBLE);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layout.setVisibility(View.GONE);
                                    }
                                });
                                layout.findViewById(R.id.iv_phone_state).setVisibility(View.INVISIBLE);
                                View view_top = HomePageActivity.homePageActivity.findViewById(R.id.view_top);
                                View view_title = HomePageActivity.homePageActivity.findViewById(R.id.new_view1);
                                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                                layoutParams.height = view_top.getHeight() + view_title.getHeight();
                                layout.setLayoutParams(layoutParams);
                                layout.findViewById(R.id.iv_close_permission).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layout.setVisibility(View.GONE);
                                    }
                                });
                                TextView clickText = (TextView) layout.findViewById(R.id.tv_permission_description);
                                clickText.setText(getResources().getString(R.string.phone_permission_tips1) + "，请放心允许");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (HomePageActivity.homePageActivity != null) {
                                            HomePageActivity.homePageActivity.findViewById(R.id.id_layout_phone_state_permission).findViewById(R.id.iv_close_permission).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 10000);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (HomePageActivity.homePageActivity != null) {
                                            HomePageActivity.homePageActivity.findViewById(R.id.id_layout_phone_state_permission).setVisibility(View.GONE);
                                        }
                                    }
                                }, 30000);
                            }
                        }
                    }
                }, 500);
            }
        }, 200);
    }

    /**
     * Any permission result first restarts location and resets its error counter, since a newly
     * granted permission can make location work. Code 201 needs both storage results granted. A
     * denial offers the app settings page, while a grant or cancel continues to the phone-state
     * prompt. An empty or differently sized result array is treated like a grant. Code 202 offers
     * settings on denial, and 1001 is handed to the location helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //重新激活定位
        if (CommonFunctions.myLocationGaoDe != null) {
            try {
                CommonFunctions.myLocationGaoDe.deactivate();
                CommonFunctions.myLocationGaoDe.activate(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CommonFunctions.myLocationGaoDe != null)
            CommonFunctions.myLocationGaoDe.errLocationCount = 0;

        if (requestCode == 201) {
            if (HomePageActivity.homePageActivity != null) {
                bStoragePermissionHasAsked = true;
                HomePageActivity.homePageActivity.findViewById(R.id.id_layout_storage_permission).setVisibility(View.GONE);
                if (grantResults != null && grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    String text2 = getResources().getString(R.string.readwrite_permission_tips1) + "，请在权限设置页面开启该权限";
                    permissionDialog = CommonFunctions.myDialog(NewHomePageActivity.this, "温馨提示", "\n  " + text2 + "\n", null, "", "去开启", "取消", new IDialogActivityCallBack() {

                        @Override
                        public void onClickPositiveButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();
                            // Clearing the flag lets onResume start prompts again after the user
                            // comes back from settings.
                            bBeginRequestStoragePermission = false;
                            Utils_2.goIntentSetting(NewHomePageActivity.this);
                        }

                        @Override
                        public void onClickNegativeButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();
                            tipPhoneStatePermission();
                        }

                    }, false, 10000, null, true);
                } else {
                    tipPhoneStatePermission();
                }
            }
        } else if (requestCode == 202) {
            if (HomePageActivity.homePageActivity != null) {
                bPhoneStatePermissionHasAsked = true;
                HomePageActivity.homePageActivity.findViewById(R.id.id_layout_phone_state_permission).setVisibility(View.GONE);
                if (grantResults != null && grantResults.length == 1 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    String text2 = getResources().getString(R.string.phone_permission_tips1) + "，请在权限设置页面开启该权限";
                    permissionDialog = CommonFunctions.myDialog(NewHomePageActivity.this, "温馨提示", "\n  " + text2 + "\n", null, "", "去开启", "取消", new IDialogActivityCallBack() {

                        @Override
                        public void onClickPositiveButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();
                            Utils_2.goIntentSetting(NewHomePageActivity.this);
                        }

                        @Override
                        public void onClickNegativeButton(boolean isChecked, boolean haveChecked, int requestCode, Object obj) {
                            if (!NewHomePageActivity.this.isFinishing())
                                permissionDialog.dismiss();
                        }

                    }, false, 10000, null, true);
                }
            }
        } else if (requestCode == 1001) {
            Utils_2.onLocationPermissionRequestResult(this, grantResults);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The indicator title is only the slot number. The content intent is launched inside the tab
     * by the LocalActivityManager when that tab is selected.
     */
    private TabHost.TabSpec buildTagSpec(String tagName, String title, int resId, final Intent content) {
        return tabHost.newTabSpec(tagName).setIndicator(title, getResources()
                .getDrawable(resId)).setContent(content);
    }

    /**
     * Any click first closes the home page's web dialog when it is visible. Clicks within 200 ms
     * of the previous one are then ignored. Each slot click records lastFlag before setting
     * pageFlag, so switchTab can fall back. The mine and shop slots also pause the home page and
     * show the pop-up news for their location.
     */
    @Override
    public void onClick(View v) {
        if (HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.dialog_webview != null && HomePageActivity.homePageActivity.dialog_webview.getVisibility() == View.VISIBLE) {
            HomePageActivity.homePageActivity.dialog_webview.setVisibility(View.GONE);
        }
        if (Utils_2.doubleClick(200))
            return;

        switch (v.getId()) {
            case R.id.img_tanpao:
                if (tanpaoIndex == 1) {
                    img_tanpao.setBackgroundResource(R.drawable.tanpao_2);
                    tanpaoIndex++;
                } else if (tanpaoIndex == 2) {
                    img_tanpao.setBackgroundResource(R.drawable.tanpao_3);
                    tanpaoIndex++;
                } else if (tanpaoIndex == 3) {
                    img_tanpao.setVisibility(View.GONE);
                }
                break;
            case R.id.new_homepage_view_home:
                if (HomePageActivity.homePageActivity != null) {
                    HomePageActivity.homePageActivity.pageType = true;
                    HomePageActivity.homePageActivity.resume();
                    HomePageActivity.homePageActivity.refreshStationInfoView();
                    lastFlag = pageFlag;
                    pageFlag = 1;
                    switchTab(pageFlag);
                }
                break;

            case R.id.new_homepage_view_feed:
                lastFlag = pageFlag;
                pageFlag = 2;
                switchTab(pageFlag);
                break;

            case R.id.new_homepage_view_mine:
                if (HomePageActivity.homePageActivity != null) {
                    openGL("my");

                    tabHost.setCurrentTabByTag("tab_mine");
                    HomePageActivity.homePageActivity.pageType = false;
                    HomePageActivity.homePageActivity.onPause();

                    lastFlag = pageFlag;
                    pageFlag = 3;
                    switchTab(pageFlag);

                    SharedPreferencesHelp.setNoFirstMy();

                    setTabNewTip();
                }
                break;

            case R.id.new_homepage_view_shop:
                if (HomePageActivity.homePageActivity != null) {
                    openGL("hot");
                    HomePageActivity.homePageActivity.pageType = false;
                    HomePageActivity.homePageActivity.onPause();
                    lastFlag = pageFlag;
                    pageFlag = 4;
                    switchTab(pageFlag);
                }
                break;
            case R.id.tv_gopay:
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // With the home page's web dialog open on slot 1, back closes that dialog and shows the
        // bottom bar again. Otherwise the first press sets bIsExit and shows a toast, and a second
        // press within 2000 ms calls exitApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (huaweiQuick)
                return super.onKeyDown(keyCode, e);

            try {
                if ((pageFlag == 1) && (HomePageActivity.homePageActivity != null) && (HomePageActivity.homePageActivity.dialog_webview != null) && (HomePageActivity.homePageActivity.dialog_webview.getVisibility() == View.VISIBLE)) {
                    HomePageActivity.homePageActivity.onClickBackBtn();
                    activity.findViewById(R.id.new_homepage_view_bottom).setVisibility(View.VISIBLE);
                    return true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (bIsExit) {
                exitApp();
            } else {
                bIsExit = true;
                ToastUtil.show("再按一次返回键退出");
                //2s秒时间按两下才退出程序
                handler.postDelayed(exitResetTask, 2000);

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, e);
        }
    }

    /**
     * Switches the selected slot. Both configurable slots are first reset to their unselected look
     * according to their type. Next, any click URLs configured for the slot are opened, and then
     * the target page and container are shown. view_content holds the TabHost pages and
     * frameLayout holds the fragments, and each branch shows exactly one of them. At the end, the
     * find and personal fragments are hidden unless the chosen branch showed them.
     */
    public void switchTab(int index) {
        try {
            activity.findViewById(R.id.new_homepage_view_bottom).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean findTabSelected = false;
        boolean personalTabSelected = false;

        switch (buttontype1) {
            case 1:
                img_feed.setImageResource(R.drawable.tab_collect);
                tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_feed.setText("收藏");
                break;
            case 2:
                RequestOptions options = new RequestOptions()
                        .optionalFitCenter()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.drawable.tab_feeds)
                        .placeholder(R.drawable.tab_feeds)
                        .fallback(R.drawable.tab_feeds);
                tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_feed.setText(buttoTitle1);
                Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(options).into(img_feed);
                break;
            case 3:
                tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_feed.setText(buttoTitle1);
                Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(this.options).into(img_feed);
                break;
            case 4:
                RequestOptions option2 = new RequestOptions()
                        .optionalFitCenter()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.drawable.tab_tht)
                        .placeholder(R.drawable.tab_tht)
                        .fallback(R.drawable.tab_tht);
                tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_feed.setText(buttoTitle1);
                Glide.with(MyApplication.getInstance()).load(buttonImage1).apply(option2).into(img_feed);
                break;
            case 5:
                tv_feed.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_feed.setText(buttoTitle1);
                Glide.with(MyApplication.getInstance()).load(buttonImage1).into(img_feed);
                break;

            default:
                break;
        }
        switch (buttontype2) {
            case 1:
                img_shop.setImageResource(R.drawable.tab_chehao);
                tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_shop.setText("车号");
                break;
            case 2:
                RequestOptions options = new RequestOptions()
                        .optionalFitCenter()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.drawable.tab_tht)
                        .placeholder(R.drawable.tab_tht)
                        .fallback(R.drawable.tab_tht);
                tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_shop.setText(buttoTitle2);
                Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options).into(img_shop);
                break;
            case 3:
                tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_shop.setText(buttoTitle2);
                Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(this.options).into(img_shop);
                break;
            case 4:
                RequestOptions options3 = new RequestOptions()
                        .optionalFitCenter()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .error(R.drawable.tab_feeds)
                        .placeholder(R.drawable.tab_feeds)
                        .fallback(R.drawable.tab_feeds);

                tv_shop.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_shop.setText(buttoTitle2);
                Glide.with(MyApplication.getInstance()).load(buttonImage2).apply(options3).into(img_shop);
                break;
            default:
                break;
        }
        //将标签序号转换为配置中的位置
        int fsIndex = index == 1 ? 0 : (index == 2 ? 1 : (index == 3 ? 3 : (index == 4 ? 2 : index)));
        try {
            JRTTAsyncUstil.TabEntity clickJump = getClickTabJumpUrls(fsIndex);
            if (clickJump != null) {
                // Tries clickUrl1 first, then clickUrl2. A URL marked for the inner browser ("1")
                // always opens and ends the loop. Otherwise the loop ends only when
                // openAppOrOutBrowser returns true. For example, if the first URL cannot be opened
                // outside the app, the second one is tried.
                for (int i = 0; i < 2; i++) {
                    String ccUrl = clickJump.getClickUrl1();
                    String useInnerBrowser1 = clickJump.getUseInnerBrowser1();
                    if (i == 1) {
                        ccUrl = clickJump.getClickUrl2();
                        useInnerBrowser1 = clickJump.getUseInnerBrowser2();
                    }
                    if (ccUrl != null && !ccUrl.trim().equals("")) {
                        if (useInnerBrowser1 != null && useInnerBrowser1.equals("1")) {
                            NotifyHandler.enterUrl(this, ccUrl, false, false, false, false, "", false, false, false, "");
                            break;
                        } else {
                            if (Utils_2.openAppOrOutBrowser(this, ccUrl)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reward fragment is hidden on every switch, and only the points branch shows it
        // again.
        hidePointFragment();
        switch (index) {
            case 1:
                //首页
                ifInFeed = false;
                ifInShop = false;

                img_home.setImageResource(R.drawable.tab_home);
                tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                img_mine.setImageResource(R.drawable.tab_my);
                tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                img_home.setImageResource(R.drawable.tab_home_up);
                tv_home.setTextColor(getResources().getColor(R.color.newpage_tabtomato));

                tabHost.setCurrentTabByTag("tab_home");
                view_content.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);

                try {
                    if (CollectionFragmentActivity.collectionFragmentActivity != null) {
                        CollectionFragmentActivity.collectionFragmentActivity.onPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                switch (buttontype1) {
                    case 1:
                        //收藏
                        ifInFeed = false;
                        ifInShop = false;

                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        // Before showing collection, the onresume message is posted and the
                        // collection page resumed, because the embedded page is not resumed by the
                        // tab change alone.
                        EventBus.getDefault().post(new MessageEvent("onresume"));

                        try {
                            if (CollectionFragmentActivity.collectionFragmentActivity != null) {
                                CollectionFragmentActivity.collectionFragmentActivity.onResume();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        img_feed.setImageResource(R.drawable.tab_collect_up);
                        tabHost.setCurrentTabByTag("tab_collection");
                        view_content.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);

                        if (HomePageActivity.homePageActivity != null) {
                            HomePageActivity.homePageActivity.pageType = false;
                            HomePageActivity.homePageActivity.onPause();
                        }
                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                        break;
                    case 2:
                        //头条
                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        try {
                            tabHost.setCurrentTabByTag("tab_feed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (HomePageActivity.homePageActivity != null) {
                            HomePageActivity.homePageActivity.pageType = false;
                            HomePageActivity.homePageActivity.onPause();
                        }
                        RequestOptions option3 = new RequestOptions()
                                .optionalFitCenter()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .error(R.drawable.tab_feeds_up)
                                .placeholder(R.drawable.tab_feeds_up)
                                .fallback(R.drawable.tab_feeds_up);
                        Glide.with(MyApplication.getInstance()).load(buttonImageSelect1).apply(option3).into(img_feed);
                        view_content.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_tabtomato));

                        ifInFeed = true;
                        ifInShop = false;

                        // The find fragment is added or shown 50 ms later by goFindCenter, and
                        // findTabSelected keeps the final step from hiding it.
                        goFindCenter();

                        findTabSelected = true;
                        break;
                    case 3:
                        //静态html
                        ifInFeed = false;
                        ifInShop = false;

                        // A link slot does not change the highlighted slot. It opens url1 as a web
                        // page for http or https, and otherwise as an activity or outside app when
                        // it is non-empty.
                        if (url1.toLowerCase().startsWith("http://") || url1.toLowerCase().startsWith("https://")) {
                            NotifyHandler.enterUrl(this, url1, false, false, false, true, "", false, false, false, "");
                        } else {
                            try {
                                if (!url1.equals(""))
                                    NotifyHandler.openActivityOrOutsideApp(this, url1, "", false);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 4:
                        //淘会淘
                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        RequestOptions options1 = new RequestOptions()
                                .optionalFitCenter()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .error(R.drawable.tab_tht_up)
                                .placeholder(R.drawable.tab_tht_up)
                                .fallback(R.drawable.tab_tht_up);
                        Glide.with(MyApplication.getInstance()).load(buttonImageSelect1).apply(options1).into(img_feed);

                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                        view_content.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);

                        ifInFeed = false;
                        ifInShop = true;
                        break;
                    case 5:
                        //积分
                        if (rewardLogin && !HttpProcessor.checkUserLogin()) {
                            HttpProcessor.checkUserLogin(this);
                            pageFlag = lastFlag == 2 ? 1 : lastFlag;
                            switchTab(pageFlag);
                            return;
                        }

                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        Glide.with(MyApplication.getInstance()).load(buttonImageSelect1).into(img_feed);

                        tv_feed.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                        view_content.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        showPointFragment();
                        break;

                    default:
                        break;
                }
                break;
            case 3:
                //我的
                ifInFeed = false;
                ifInShop = false;

                img_home.setImageResource(R.drawable.tab_home);
                tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                img_mine.setImageResource(R.drawable.tab_my);
                tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                img_mine.setImageResource(R.drawable.tab_my_up);
                tv_mine.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                view_content.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);

                try {
                    if (CollectionFragmentActivity.collectionFragmentActivity != null) {
                        CollectionFragmentActivity.collectionFragmentActivity.onPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The personal center is shown while the find fragment is hidden, and
                // personalTabSelected keeps the final step from hiding it again.
                goPersonalCenter();

                personalTabSelected = true;
                break;
            case 4:
                //第四个标签
                try {
                    if (CollectionFragmentActivity.collectionFragmentActivity != null) {
                        CollectionFragmentActivity.collectionFragmentActivity.onPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Slot 4 follows buttontype2. Type 1 selects the bus-number tab and resumes it for
                // display in the home tab. Type 2 is taohuitao, type 3 opens url2, and type 4
                // shows the feed fragment like slot 2 does.
                switch (buttontype2) {
                    case 1:
                        ifInFeed = false;
                        ifInShop = false;
                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        img_shop.setImageResource(R.drawable.tab_chehao_up);
                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                        tabHost.setCurrentTabByTag("tab_map");
                        try {
                            if (BusNumberActivity.busNumberActivity != null) {
                                BusNumberActivity.busNumberActivity.onResume();
                                BusNumberActivity.busNumberActivity.showInHomeTab();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        view_content.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                        if (HomePageActivity.homePageActivity != null) {
                            HomePageActivity.homePageActivity.pageType = false;
                            HomePageActivity.homePageActivity.onPause();
                        }
                        break;
                    case 2:
                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        RequestOptions options5 = new RequestOptions()
                                .optionalFitCenter()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .error(R.drawable.tab_tht_up)
                                .placeholder(R.drawable.tab_tht_up)
                                .fallback(R.drawable.tab_tht_up);
                        Glide.with(MyApplication.getInstance()).load(buttonImageSelect2).apply(options5).into(img_shop);

                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_tabtomato));
                        view_content.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);

                        ifInFeed = false;
                        ifInShop = true;
                        break;
                    case 3:
                        ifInFeed = false;
                        ifInShop = false;

                        if (url2.toLowerCase().startsWith("http://") || url2.toLowerCase().startsWith("https://")) {
                            NotifyHandler.enterUrl(this, url2, false, false, false, true, "", false, false, false, "");
                        } else {
                            try {
                                if (!url2.equals(""))
                                    NotifyHandler.openActivityOrOutsideApp(this, url2, "", false);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 4:
                        //头条
                        img_home.setImageResource(R.drawable.tab_home);
                        tv_home.setTextColor(getResources().getColor(R.color.newpage_grey));
                        img_mine.setImageResource(R.drawable.tab_my);
                        tv_mine.setTextColor(getResources().getColor(R.color.newpage_grey));

                        try {
                            tabHost.setCurrentTabByTag("tab_feed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (HomePageActivity.homePageActivity != null) {
                            HomePageActivity.homePageActivity.pageType = false;
                            HomePageActivity.homePageActivity.onPause();
                        }
                        RequestOptions option3 = new RequestOptions()
                                .optionalFitCenter()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .error(R.drawable.tab_feeds_up)
                                .placeholder(R.drawable.tab_feeds_up)
                                .fallback(R.drawable.tab_feeds_up);
                        Glide.with(MyApplication.getInstance()).load(buttonImageSelect2).apply(option3).into(img_shop);
                        view_content.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        tv_shop.setTextColor(getResources().getColor(R.color.newpage_tabtomato));

                        ifInFeed = true;
                        ifInShop = false;

                        goFindCenter();

                        findTabSelected = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }


        if (!findTabSelected) {
            hideFindCenter();
        }
        if (!personalTabSelected)
            hidePersonalCenter();
    }

    /**
     * Returns the first entry whose numeric position equals the argument and which passes the
     * city, version, channel and brand filter, or null otherwise. A non-numeric position throws,
     * is caught, and ends the scan with null.
     */
    public JRTTAsyncUstil.TabEntity getClickTabJumpUrls(int position) {
        try {
            for (int i = 0; i < tabEntityList.getTabbar().size(); i++) {
                JRTTAsyncUstil.TabEntity tab = tabEntityList.getTabbar().get(i);
                int location = Integer.parseInt(tab.getPosition());
                if (location == position) {
                    String content = new Gson().toJson(tab);
                    if (Utils_2.checkCityVerChannelAndPhonebrand(content, false))
                        return tab;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重置退出标记
     */
    Runnable exitResetTask = new Runnable() {

        @Override
        public void run() {
            // Runs 2 s after the first back press. Once it clears the flag, the next back press
            // starts the exit countdown again.
            bIsExit = false;
        }
    };

    /**
     * Both handlers are built during field initialisation, so they post to the thread that created
     * the activity. onDestroy removes their pending messages.
     */
    private MyHandler myHandler = new MyHandler(this);
    public UpdateHandler updateHandler = new UpdateHandler(this);

    /**
     * Message 1 comes from the changecity event: it hides the personal center, rebuilds the
     * intents and then all tabs, so the configurable slots follow the new city. Message 0 does
     * nothing. It holds a plain reference to the activity, which stays valid only until onDestroy
     * clears its queue.
     */
    public static class MyHandler extends Handler {
        NewHomePageActivity activity;

        public MyHandler(NewHomePageActivity currActivity) {
            activity = currActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    FragmentManager fragmentManager1 = activity.getSupportFragmentManager();
                    FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                    try {
                        if (activity.personalCenterFragment != null) {
                            transaction1.hide(activity.personalCenterFragment);
                        }
                        // commitAllowingStateLoss lets the hide go through even after state has
                        // been saved, where a plain commit would throw.
                        transaction1.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (CommonFunctions.CityCode != null && CommonFunctions.CityCode.equals("0576") && !activity.initQRcode) {
                            try {
                                activity.initQRcode = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // initIntent runs first, because addSpec builds its tabs from the rebuilt
                        // intents.
                        activity.initIntent();
                        activity.changeCity = true;
                        activity.addSpec();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Message 1 shows the forced-update dialog, and any other message is ignored.
     */
    public static class UpdateHandler extends Handler {
        NewHomePageActivity activity;

        public UpdateHandler(NewHomePageActivity currActivity) {
            activity = currActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                activity.displayUpdate();
            }
        }
    }

    /**
     * Does nothing until the reward SDK is initialised. It pauses the home page and hides the
     * other fragments. On first use it adds the reward fragment to the frame layout, and later
     * calls only show it. If the utility gives no fragment, nothing is added, and the empty
     * transaction is still committed.
     */
    public void showPointFragment() {
        if (!TTAdRewardUtil.init)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            if (HomePageActivity.homePageActivity != null)
                HomePageActivity.homePageActivity.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (personalCenterFragment != null)
            transaction.hide(personalCenterFragment);
        if (findFragment != null)
            transaction.hide(findFragment);
        if (rewardFragment == null) {
            if (TTAdRewardUtil.getRewardFragment() != null) {
                rewardFragment = TTAdRewardUtil.getRewardFragment().getFragment();
                if (rewardFragment != null) {
                    transaction.add(R.id.new_homepage_frameLayout, rewardFragment);
                    transaction.show(rewardFragment);
                }
            }
        } else {
            transaction.show(rewardFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void hidePointFragment() {
        if (rewardFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(rewardFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void hidePersonalCenter() {
        if (personalCenterFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(personalCenterFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hiding does not pause a fragment, so onPause is called directly alongside the hide.
     */
    public void hideFindCenter() {
        if (findFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(findFragment);
            findFragment.onPause();
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the find fragment and shows the personal center, creating and adding it on first use.
     * Visibility is sampled before the show, so onResume is called by hand only when the fragment
     * comes back from hidden, which refreshes its content.
     */
    public void goPersonalCenter() {
        MobclickAgent.onEvent(this, "mine");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (findFragment != null)
            transaction.hide(findFragment);
        if (personalCenterFragment != null) {
            boolean bWasHidden = !personalCenterFragment.isVisible();
            transaction.show(personalCenterFragment);
            if (bWasHidden)
                personalCenterFragment.onResume();
        } else {
            personalCenterFragment = new PersonalCenterFragment();
            if (!personalCenterFragment.isAdded()) {
                transaction.add(R.id.new_homepage_frameLayout, personalCenterFragment);
                transaction.show(personalCenterFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * After a 50 ms delay it hides the personal center and shows the find fragment, creating it on
     * first use. destroyFindFragment nulls the field, so the next call after a city change builds
     * a fresh one.
     */
    public void goFindCenter() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MobclickAgent.onEvent(NewHomePageActivity.this, "find");
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (personalCenterFragment != null)
                        transaction.hide(personalCenterFragment);
                    if (findFragment != null) {
                        transaction.show(findFragment);
                    } else {
                        findFragment = FindFragment.newInstance(FindFragment.Main_Find_Type);
                        if (!findFragment.isAdded()) {
                            transaction.add(R.id.new_homepage_frameLayout, findFragment);
                            transaction.show(findFragment);
                        }
                    }
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Sticky delivery on the main thread means an event posted before registration still arrives.
     * Removing it afterwards keeps the event from being delivered again on a later registration.
     * It either dismisses the notification or refreshes station reminders for the event's
     * activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RemindCheckEvent event) {
        if (event != null && event.getActivity() != null) {
            if (event.isHideRemind()) {
                DefNotificationUitl.getInstance().dismiss();
            } else {
                RemindSdk.getStationRemindInfo(event.getActivity());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Skips all cleanup for restored instances, which built nothing. Otherwise it releases login,
     * EventBus, notification, handler, receiver and network resources, and resets LoginActivity's
     * static state when a city is set. A font relaunch starts LoginActivity and returns. Any other
     * destroy kills background processes, and the process itself is killed only after a back-press
     * exit that did not redirect to LoginActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!bNormalOpen)
            return;

        try {
            GYManager.getInstance().cancelELogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        try {
            if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
                MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
                MaintTabUtil.waitBusAlertOnNotifyBar = null;

                if (CommonFunctions.myLocationGaoDe != null && CommonFunctions.myLocationGaoDe.mlocationClient != null) {
                    CommonFunctions.myLocationGaoDe.deactivate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (localReceiver != null)
            localBroadcastManager.unregisterReceiver(localReceiver);
        if (updateHandler != null)
            updateHandler.removeCallbacksAndMessages(null);
        if (myHandler != null)
            myHandler.removeCallbacksAndMessages(null);
        if (hpHandler != null)
            hpHandler.removeCallbacksAndMessages(null);
        try {
            if (networkCallback != null && HttpProcessor.conManager != null)
                HttpProcessor.conManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("KaiPing", "NewHomePageActivity onDestroy");
        if (CommonFunctions.CityName != null && !CommonFunctions.CityName.equals(""))
            LoginActivity.resetStaticVariablesOnDestroy();

        if (reLaunch) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        try {
            ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(MyApplication.getInstance().getPackageName());
            if (!bCheckEnvData && bIsExit) {
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys and removes the find fragment and nulls the field, so goFindCenter recreates it
     * later.
     */
    public void destroyFindFragment() {
        if (findFragment != null) {
            findFragment.onDestroy();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(findFragment);
            transaction.commitAllowingStateLoss();
            findFragment = null;
        }
    }

    /**
     * Dispatches EventBus string messages on the main thread, and ignores messages that no branch
     * matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // On a city change the tips are hidden and the find fragment dropped. Rebuilding the tabs
        // through myHandler runs after this event finishes.
        if (event.getMessage().equals("changecity")) {
            if (new_homepage_tools_tht_tip1 != null && new_homepage_tools_tht_tip2 != null) {
                new_homepage_tools_tht_tip1.setVisibility(View.GONE);
                new_homepage_tools_tht_tip2.setVisibility(View.GONE);
                destroyFindFragment();
                myHandler.sendEmptyMessage(1);
            }
        } else if (event.getMessage().equals("opentaohuitao")) {
            if (buttontype2 == 2) {
                try {
                    if (HomePageActivity.homePageActivity != null) {
                        HomePageActivity.homePageActivity.pageType = false;
                        HomePageActivity.homePageActivity.onPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastFlag = pageFlag;
                pageFlag = 4;
                switchTab(pageFlag);
            } else if (buttontype1 == 4) {
                lastFlag = pageFlag;
                pageFlag = 2;
                switchTab(pageFlag);
            }
        } else if (event.getMessage().equals("changefont")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reLaunch = true;
                    exitApp();
                }
            }, 100);
        } else if (event.getMessage().equals("refreshpersonalcenter")) {
            if (personalCenterFragment != null && !personalCenterFragment.isHidden()) {
                personalCenterFragment.onResume();
            }
        } else if (event.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
            //定位变化时不做处理
        } else if (event.getMessage().equals(CommonFunctions.VerJson_Readed_Broadcast)) {
            try {
                if (CommonFunctions.CityName == null || CommonFunctions.CityName.equals(""))
                    return;

                Log.d("KaiPing", "NewHomePageActivity准备调用initAllAdSDK");
                LoginActivity.initAllAdSDK();

                Log.d("KaiPing", "在首页重读到JSON后，再发起读资讯");
                SelectCityActivity.reReadAllNews();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bHasCreated && activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            onResume();
                    }
                }, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            setTabNewTip();
            if (handler != null && activity != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils_2.isActivityOnTop(activity)) {
                            if (!CommonFunctions.bLawDegreed)
                                return;

                            if (CommonFunctions.tip_register_count < CommonFunctions.max_tip_register_count && !HttpProcessor.checkUserLogin() && RegisterActivity.isNeedTipLogin())
                                return;
                        }
                    }
                }, 3000);
            }
        } else if (event.getMessage().equals(CommonFunctions.RefreshNewsTip_Broadcast)) {
            setTabNewTip();
        } else if (event.getMessage().equals(CommonFunctions.Alert_Broadcast)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PlayRingAlert pRingAlert = new PlayRingAlert(activity, SettingAlertPopup.alertType);
                    pRingAlert.start();
                }
            }, 100);
        } else if (event.getMessage().equals(CommonFunctions.HasGetUserID_Broadcast)) {
            if (HttpProcessor.userIDIsValid())
                MaintTabUtil.CheckNewAdviceReply();
            else
                EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewTipChecked_Broadcast));

            long delayMR = MapSearchActivity.myLocation != null ? 1000 : 3000;

            if (handler != null && activity != null) {
                handler.postDelayed(() -> MaintTabUtil.regUserVisit(), delayMR);//上传userid
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZhanPaiCollectionActivity.readLocalFavData(activity);//读本地收藏列表
                    }
                }).start();

                String curAlias = Utils_2.getMyBusAlias();
                if (StringUtils.isEmpty(event.getStr1())) {
                    if (!curAlias.equals(""))
                        MaintTabUtil.mDFHandler.sendMessage(MaintTabUtil.mDFHandler.obtainMessage(1001, curAlias));//设置别名
                } else {//解除别名
                    String oldAlias = event.getStr1();
                    PushManager.getInstance().unBindAlias(activity, oldAlias, true, "" + System.currentTimeMillis());
                }
                Set<String> tags = Utils_2.getMyBusTagsList();//设置个性化标签
                if (tags.size() > 0)
                    MaintTabUtil.mDFHandler.sendMessageDelayed(MaintTabUtil.mDFHandler.obtainMessage(1002, tags), 3000);//设置标签
            }
        } else if (event.getMessage().equals("GYPreLogin")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!HttpProcessor.checkUserLogin())
                        Utils_2.eLoginMain();

                    EventBus.getDefault().post(new MessageEvent("GYPreLogin"));
                }
            }, 1000 * 60 * 9);
        } else if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            MaintTabUtil.maintTabUtil.netWorkChangeReadVer();
        } else if ("exitApp".equals(event.getMessage())) {
            exitApp();
        } else if (event.getMessage().equals(CommonFunctions.SetPersnalInfoNull_Broadcast)) {
            Log.d("PingDao", "收到广播SetPersnalInfoNull_Broadcast");
            sendHasGetUserID_BroadcastDelay();

            if (HttpProcessor.userIDIsValid())
                MaintTabUtil.CheckNewAdviceReply();
            else
                EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewTipChecked_Broadcast));
        }
    }


    /**
     * 延时重置回复计数并发送HasGetUserID_Broadcast事件
     */
    public void sendHasGetUserID_BroadcastDelay() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AdviceActivity.New_Reply_Count = 0;
                setTabNewTip();
                MessageEvent msgEvent = new MessageEvent(CommonFunctions.HasGetUserID_Broadcast);
                EventBus.getDefault().post(msgEvent);
            }
        }, 1000);
    }

    /**
     * Calls onDestroy on the fragment directly, removes it, and nulls the field so the personal
     * center can be created again.
     */
    private void removeFragment() {
        if (personalCenterFragment != null) {
            personalCenterFragment.onDestroy();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(personalCenterFragment);
            transaction.commitAllowingStateLoss();
            personalCenterFragment = null;
        }
    }

    /**
     * Recomputes the tip dot on a background thread. The synchronized check-and-set lets only one
     * worker run at a time, and a caller that finds one running returns at once. The news vector
     * is copied before the unread check, so the check works on a snapshot. The view update is
     * posted to the tip view, and the running flag is cleared right after that post.
     */
    public void setTabNewTip() {
        final NewHomePageActivity activity = this;
        new Thread(() -> {
            synchronized (activity) {
                if (activity.bSetTabNewTipThreadRunning)
                    return;
                activity.bSetTabNewTipThreadRunning = true;
            }

            try {
                Vector<IGuangGaoItem> newsItemVectorCopy = new Vector<IGuangGaoItem>();
                newsItemVectorCopy.addAll(NewsTitleService.newsItemVector);
                if (CommonFunctions.checkHasUnreadOrUntipNews(activity, newsItemVectorCopy, CommonFunctions.getQuanGuo_HasReadNewsTableName(), CommonFunctions.getHasReadNewsFieldName())) {
                    CommonFunctions.hasUnreadMsg = true;
                } else {
                    CommonFunctions.hasUnreadMsg = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != activity.tools_new_tip)
                activity.tools_new_tip.post(new Runnable() {

                    @Override
                    public void run() {
                        // The dot shows when any source has something new. For example, with no
                        // unread news, New_Reply_Count 2 and no reply view displayed, adviceCout
                        // is 1 and scoreCout 0, so the text is non-empty and the dot appears.
                        StringBuilder marks = new StringBuilder();
                        if (CommonFunctions.hasUnreadMsg) {
                            marks.append("未读,");
                        }
                        if ((AdviceActivity.New_Reply_Count > 0 && !AdviceActivity.displayViewValue) || ExchangeScore.limitedExchangeGoodsNum == 1 || ExchangeScore.limitedExchangeGoodsNum == 2) {
                            int adviceCout = (AdviceActivity.New_Reply_Count > 0 && !AdviceActivity.displayViewValue) ? 1 : 0;
                            int scoreCout = (ExchangeScore.limitedExchangeGoodsNum == 1 || ExchangeScore.limitedExchangeGoodsNum == 2) ? 1 : 0;
                            marks.append((adviceCout + scoreCout) +"条众惠");
                        }
                        if (!StringUtils.isEmpty(marks.toString())) {
                            activity.tools_new_tip.setVisibility(View.VISIBLE);
                        } else {
                            // With nothing to show, all three counters are reset as well, so stale
                            // values cannot bring the dot back later.
                            activity.tools_new_tip.setVisibility(View.GONE);
                            CommonFunctions.hasUnreadMsg = false;
                            AdviceActivity.New_Reply_Count = 0;
                            ExchangeScore.limitedExchangeGoodsNum = 0;
                        }
                    }
                });

            activity.bSetTabNewTipThreadRunning = false;
        }).start();
    }

    /**
     * Request 0 with result code 0 exits the app. Request 1 with RESULT_OK (-1) starts a version
     * update. Requests 2 and 3 with RESULT_OK pass the scanned data to parseEWCode. Every other
     * combination is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 0:
                        exitApp();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (resultCode) {
                    case -1:
                        checkVersionUpdate();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case -1:
                        MaintTabUtil.parseEWCode(this, data);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (resultCode) {
                    case -1:
                        MaintTabUtil.parseEWCode(this, data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * An intent flagged GoToHomePage is ignored entirely. Without a city it returns to
     * LoginActivity, reordered to the front, and finishes. Otherwise it handles valet or feedback
     * extras set by SelectCityActivity, reminder launches, push JSON and deep links, and can
     * switch back to the home slot. setIntent runs before the push and deep-link handling, so the
     * next onResume reads this intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intentValue) {
        super.onNewIntent(intentValue);

        if (intentValue.getBooleanExtra("GoToHomePage", false)) {
            return;
        }

        if (CommonFunctions.CityName == null) {
            bCheckEnvData = true;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            return;
        }
        boolean launchValetDriving = intentValue.getBooleanExtra("LaunchValetDriving", false);
        String validStr = intentValue.getStringExtra("ValetDrivingStatus");
        final String orderNo = intentValue.getStringExtra("ValetDrivingOrderNo");
        boolean launchFeedback = intentValue.getBooleanExtra("LaunchFeedBack", false);
        final String feedbackId = intentValue.getStringExtra("FeedbackQuestionId");
        if (launchValetDriving) {
            if (!StringUtils.isEmpty(validStr) && (Integer.parseInt(validStr) == 0))
                PersonalCenterFragment.openValetDriving("");
            else
                PersonalCenterFragment.openValetDriving(orderNo);
        }
        if (launchFeedback) {
            PersonalCenterFragment.openFeedbackDetail(feedbackId);
        }
        launchRTimePageFromRemind(intentValue);

        setIntent(intentValue);

        pushContent = intentValue.getStringExtra("PushContent");
        if (pushContent != null && !"".equals(pushContent)) {
            handlePushNotify(this, pushContent);
        }


        try {
            final String deepLink = intentValue.getStringExtra("deeplink");
            // The extra is removed as soon as it is read, so the same deep link is not handled
            // again.
            intentValue.removeExtra("deeplink");

            if ((deepLink != null && !"".equals(deepLink))) {
                if (deepLink.equals("zhanzhanparamactivity")) {
                    Intent intent = new Intent(this, ZhanZhanParamActivity.class);
                    intent.putExtra("CustomBus", true);
                    startActivity(intent);
                } else if (deepLink.contains("taohuitao")) {//打开淘会淘
                    MaintTabUtil.handlerReadNews.postDelayed(MaintTabUtil.newsTitleServiceRunnable, 50);
                    try {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MessageEvent("opentaohuitao"));
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("rtimeactivity")) {//打开车到站
                    // The link must split into exactly three parts. For example,
                    // "rtimeactivity_12_1" gives route "12" and direction "1", while any other
                    // count is ignored.
                    String[] obj = deepLink.split("_");
                    if (obj.length == 3) {
                        final BusLineQueryParam param = new BusLineQueryParam();
                        param.setRouteNumber(obj[1]);
                        param.setUpperOrDown(obj[2]);

                        Intent intent = new Intent();
                        intent.putExtra("BusLineQueryParam", param.serialize());
                        intent.putExtra("deeplink", "openmap");
                        intent.setClass(this, RTimeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        MaintTabUtil.onNewIntent(this, intentValue);
        setIntent(intentValue);
        boolean switchToHomepage = intentValue.getBooleanExtra("NeedSwitchToHomePage", false);
        if (switchToHomepage) {
            lastFlag = pageFlag;
            pageFlag = 1;
            switchTab(pageFlag);
        }
    }

    /**
     * 由提醒信息跳转到RTimeActivity页面
     *
     * @param fieldIntent
     */
    private void launchRTimePageFromRemind(Intent fieldIntent) {
        if (fieldIntent == null)
            return;

        getRemindInfo(false);

        boolean LaunchRTimePage_Flag = fieldIntent.getBooleanExtra("LaunchRTimePage", false);
        String routeNum = fieldIntent.getStringExtra("RouteNum");
        String direct = fieldIntent.getStringExtra("Direction");
        String stationOrder = fieldIntent.getStringExtra("StationOrder");
        if (!LaunchRTimePage_Flag || StringUtils.isEmpty(routeNum) || StringUtils.isEmpty(direct))
            return;

        BusLineQueryParam queryParam = new BusLineQueryParam();
        queryParam.setRouteNumber(routeNum);
        queryParam.setUpperOrDown(direct);
        queryParam.setStationOrder(stationOrder);
        fieldIntent.putExtra("BusLineQueryParam", queryParam.serialize());
        fieldIntent.putExtra("BeginEndTime", "");
        fieldIntent.setClass(this, RTimeActivity.class);

        startActivity(fieldIntent);
    }

    /**
     * Handles the req_vip_login broadcast. A module_type of card or feedback, ignoring case, is
     * passed on as true to the login prompt, and any other or missing value as false.
     */
    static class LocalReceiver extends BroadcastReceiver {
        Activity activity;
        public LocalReceiver(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String moduleType = intent.getStringExtra("module_type");
            boolean bCardOrFeedback = moduleType != null && (moduleType.equalsIgnoreCase("card") || moduleType.equalsIgnoreCase("feedback"));
            CommonFunctions.dispalyRegisterAndLogin(activity, bCardOrFeedback);
        }
    }

    /**
     * Shows pop-up news items for the given location tag, for example "my" for the mine slot and
     * "hot" for the shop slot.
     */
    public void openGL(String str) {
        new PopDialogHandler(this, NewsTitleService.popUpNewsItemVector, str).Pop(false, false);
    }

    /**
     * Overrides the font scale from the app setting before the activity builds its resources. The
     * new scale therefore applies only to activities created after the setting changes.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {//应用字体缩放配置
        super.attachBaseContext(baseContext);
        if (baseContext != null) {
            Configuration config = baseContext.getResources().getConfiguration();
            config.fontScale = CommonFunctions.appFontScale;
            applyOverrideConfiguration(config);
        }
    }

    /**
     * Registers through the local broadcast manager, so only broadcasts sent inside the app reach
     * this receiver. onDestroy unregisters it.
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("req_vip_login");
        localReceiver = new LocalReceiver(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Shared by every permission dialog. Each callback dismisses whichever dialog the field
     * currently holds, and skips the dismiss while the activity is finishing.
     */
    public Dialog permissionDialog;

    /**
     * Builds the dialog on the static activity. Choosing update creates SoftwareVersionControl
     * with updateDownUI as its UI callback, and declining does nothing.
     */
    public void displayUpdate() {
        new CustomDialog.Builder(activity).setMessage("当前版本需更新方可使用，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        svc = new SoftwareVersionControl(activity, updateDownUI, true, false, true);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    public void checkVersionUpdate() {
        svc = new SoftwareVersionControl(activity, updateDownUI, true, false, true);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private UpdateDownUI updateDownUI = new UpdateDownUI(this);

    /**
     * Reacts to the static updateUICmdType after a version check. Codes 3 and 4 show the
     * new-version dialog, and -4 shows a network toast. Codes 0, 5 and -1 do nothing. It calls
     * svc, so displayUpdate or checkVersionUpdate must have created svc before this runs.
     */
    public static class UpdateDownUI implements Runnable {
        NewHomePageActivity activity;

        public UpdateDownUI(NewHomePageActivity currActivity) {
            activity = currActivity;
        }

        @Override
        public void run() {//根据版本检查结果更新界面
            if (SoftwareVersionControl.updateUICmdType == 0) {
            } else if (SoftwareVersionControl.updateUICmdType == 5) {

            } else if (SoftwareVersionControl.updateUICmdType == 3) {//服务端有新版本
                activity.svc.FindNewVer_Dialog();
            } else if (SoftwareVersionControl.updateUICmdType == 4) {//服务端有新版本
                activity.svc.FindNewVer_Dialog();
            } else if (SoftwareVersionControl.updateUICmdType == -1) {

            } else if (SoftwareVersionControl.updateUICmdType == -4) {
                ToastUtil.show(NewHomePageActivity.activity.getResources().getString(R.string.please_check_networks));
            }
        }
    }

}
