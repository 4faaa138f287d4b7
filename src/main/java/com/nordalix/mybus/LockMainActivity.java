/*
 * Runs a lock-screen page that shows a live bus arrival card, a clock and a web or fragment info
 * panel above the keyguard. Real-time data arrives as a sticky EventBus event and is drawn by the
 * static receiveRTimeDataBroadcastHandle, which uses busFirstInfo and busNextInfo to fill the
 * first-bus and next-bus rows; those static methods take any root view holding the same ids. While
 * the page is resumed, a self-rescheduling runnable posts a data request on the bus every 10
 * seconds, and a separate 2-second loop refreshes the clock and the offline banner. Links tapped
 * in the info web view open in a second web view that covers the card until it is closed or backed
 * out of.
 */
package com.nordalix.mybus;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyActivity;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.LockInfoShowEntity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.BaiDuRSA;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MD5Util;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.Utils_2;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is both the listener for its clickable views and an EventBus subscriber; it
 * registers in onCreate and unregisters in onDestroy, and both steps are skipped when the
 * inherited bNormalOpen flag is false.
 */
public class LockMainActivity extends MyActivity implements View.OnClickListener {

    private ImageView iv_lock_close;
    public static Boolean bMyLockScreenEnable = true;
    private LinearLayout ll_lock;
    private RelativeLayout rl_lock_all;
    private LinearLayout ll_net;
    private View view_base;
    private View view_close;
    private TextView lock_time;
    private TextView lock_date;
    private TextView tv_close_lock;
    /**
     * Holds the result of the last card update, and starts true before any data arrives;
     * getNetConnect reads it to decide whether the divider may come back once the network returns.
     */
    private Boolean bHasBus = true;
    /**
     * Font sizes passed as the min and max arguments of receiveRTimeDataBroadcastHandle: the
     * smaller one is used for status text, the larger one for a plain stop count.
     */
    public static int MinFontSize = 18;
    public static int MaxFontSize = 23;
    private ImageView img_xinhao_first;
    private ImageView img_xinhao_next;
    /**
     * Static and read by loadLockInfo during onCreate with no null check, so it has to be set
     * before this activity opens; checkCityLockScreenEnabled reads it too.
     */
    public static LockInfoShowEntity lockInfoShowEntity;
    private TextView title;
    private ImageView back;
    private ImageView menu;
    private WebView webView;
    private WebView luodi_webview;
    private ImageView web_close;
    /**
     * Set when a link from the info page opens in the landing web view, and cleared in that view's
     * onPageFinished after it wipes the history, so back from the first landing page closes it.
     */
    private boolean needClearHistory = false;
    private View view_top;//整个顶部栏
    /**
     * Gates SendRTimeBroadcastRun: while true the runnable neither posts nor reschedules itself,
     * which ends the 10-second request chain until onResume clears the flag and starts it again.
     */
    public boolean bHasPaused = false;
    /**
     * True only for the first request sent after creation; it travels as the event's boolean value
     * and is set to false once that first request has been posted.
     */
    private boolean bFirstRequireRTimeData = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bNormalOpen is inherited; when it is false, onCreate stops here with no layout set and
        // no EventBus registration, and onResume, onPause and onDestroy return early on the same
        // flag.
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        // These window flags let the page show over the keyguard, wake the screen and keep it on
        // while the page is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_lock_main);

        // Registration comes after setContentView because a sticky RouteRTimeInfoStickyObject
        // already posted is delivered to onDataEvent during register, and that handler looks up
        // views in the layout.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Order matters: initView creates and configures the web views, listeners are then
        // attached to the found views, and initData loads the info panel into the configured
        // webView.
        initView();
        addEvent();
        initData();
        initXinhao();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running page reloads the info panel, re-running the api-or-url
        // choice against the current static entity.
        loadLockInfo();
    }

    // 加载锁屏广告
    protected void loadLockInfo() {
        // The fragment container and the web view are both hidden first, so only the branch chosen
        // below becomes visible; the web view comes back in its onPageFinished after a 200 ms
        // delay.
        FrameLayout f = findViewById(R.id.frameLayout_info);
        f.setVisibility(View.GONE);

        webView.setVisibility(View.GONE);
        // The type is compared by calling equals on it, so a null info type throws here; types
        // other than "api" and "url" leave both panels hidden.
        if (lockInfoShowEntity.getInfo_type().equals("api")) {
            addFragment();
        } else if (lockInfoShowEntity.getInfo_type().equals("url")) {
            // A null or empty address falls back to a fixed page whose path includes the id from
            // JRTTAsyncUstil.getBaiDuAppsId.
            if (lockInfoShowEntity.getUrl_address() == null || lockInfoShowEntity.getUrl_address().isEmpty()) {
                webView.loadUrl("https://cpu.baidu.com/1022/" + JRTTAsyncUstil.getBaiDuAppsId() + "?scid=YOUR_SCID");
            } else {
                String im = HttpProcessor.userIMEI;
                String imei = HttpProcessor.userIMEI;

                // With no device id the configured address is loaded bare; with one, the query
                // carries two encrypted values.
                if (im == null || "".equals(im)) {
                    webView.loadUrl(lockInfoShowEntity.getUrl_address());
                } else {
                    // The id is encrypted first, the MD5 is taken of that encrypted text, and that
                    // digest is encrypted again; any exception in these steps drops back to
                    // loading the bare address.
                    try {
                        im = BaiDuRSA.encrypt(im, this);
                        String imMd5 = MD5Util.md5(im);
                        imMd5 = BaiDuRSA.encrypt(imMd5, this);
                        webView.loadUrl(lockInfoShowEntity.getUrl_address() + "?im=" + im + "&imMd5=" + imMd5 + "&aid=");
                    } catch (Exception e) {
                        webView.loadUrl(lockInfoShowEntity.getUrl_address());
                    }
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed here. For back, the landing web view steps back through its history
        // when it can; otherwise it is hidden. Every key code, back included, returns true, so
        // back never reaches the default handling that would close the page.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 按下home键时的处理事件
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!luodi_webview.canGoBack()) {
                goneLuoDiWeb();
                return true;
            }
            luodi_webview.goBack();
        }
        return true;
    }

    private void initView() {

        view_base = findViewById(R.id.view_base);
        view_top = findViewById(R.id.view_top);
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        menu = (ImageView) findViewById(R.id.menu);
        menu.setVisibility(View.INVISIBLE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        iv_lock_close = (ImageView) findViewById(R.id.iv_lock_close);
        view_close = findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
        lock_date = (TextView) findViewById(R.id.lock_date);
        ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
        ll_net = (LinearLayout) findViewById(R.id.ll_net);
        rl_lock_all = (RelativeLayout) findViewById(R.id.rl_lock_all);
        lock_time = (TextView) findViewById(R.id.lock_time);
        tv_close_lock = (TextView) findViewById(R.id.tv_close_lock);
        webView = (WebView) findViewById(R.id.webview);
        luodi_webview = (WebView) findViewById(R.id.luodi_webview);
        web_close = findViewById(R.id.web_close);
        web_close.setOnClickListener(this);
        // The web views are configured here, before initData loads the first page into webView.
        InitWebView();
    }

    private void addEvent() {
        iv_lock_close.setOnClickListener(this);
        ll_lock.setOnClickListener(this);
        ll_net.setOnClickListener(this);
        tv_close_lock.setOnClickListener(this);
    }

    private void initData() {
        // The clock text is set once at once, then upDataTimer keeps it current every 2 seconds.
        loadLockInfo();

        lock_date.setText(timelongTOdate(System.currentTimeMillis(), "MM月dd日EE"));
        lock_time.setText(timelongTOdate(System.currentTimeMillis(), "HH:mm"));
        upDataTimer();

    }

    private void initXinhao(){
        img_xinhao_first = (ImageView) findViewById(R.id.img_xinhao_first);
        img_xinhao_next = (ImageView) findViewById(R.id.img_xinhao_next);

        // The two image backgrounds have to be AnimationDrawable or the casts throw; start is
        // deferred with post so each animation begins after its view is attached and laid out.
        final AnimationDrawable animationDrawable = (AnimationDrawable) img_xinhao_first.getBackground();
        img_xinhao_first.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        final AnimationDrawable animationDrawable2 = (AnimationDrawable) img_xinhao_next.getBackground();
        img_xinhao_next.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable2.start();
            }
        });
    }

    private void  upDataTimer(){

        // Re-posts itself after each run, so the clock, date and offline banner are refreshed
        // every 2000 ms for as long as the view's message queue runs, for example showing 14:07 in
        // the HH:mm format.
        lock_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                lock_time.setText(timelongTOdate(System.currentTimeMillis(), "HH:mm"));
                lock_date.setText(timelongTOdate(System.currentTimeMillis(), "MM月dd日EE"));
                getNetConnect();
                upDataTimer();
            }
        }, 2000);
    }

    /**
     * The divider shows only when online, the last card update found running buses (bHasBus) and
     * the next-bus row is shown. Offline, it is always hidden.
     */
    private void getNetConnect() {
        ImageView view_line = findViewById(R.id.view_line);
        if (NetworkUtils.isWebConnect(this)) {//有网
            ll_net.setVisibility(View.GONE);
            // The divider is only switched on here, never off, while online; the ll_next check
            // keeps it hidden when the card chose to hide the next-bus row.
            if (bHasBus && findViewById(R.id.ll_next).getVisibility() == View.VISIBLE) {
                view_line.setVisibility(View.VISIBLE);
            }
        } else {//无网
            ll_net.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.GONE);
        }
    }

    private void goRtimeActivity() {
        // Tapping the card only closes the lock page.
        finish();
    }

    /**
     * Opens the settings screen, then closes the lock page so it does not stay beneath it.
     */
    private void goSettingActivity() {
        startActivity(new Intent(LockMainActivity.this, SettingActivity.class));
        finish();
    }


    private void addFragment() {
        FrameLayout f = findViewById(R.id.frameLayout_info);
        f.setVisibility(View.VISIBLE);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each call builds a new fragment and replace swaps out any earlier one in the container,
        // so repeated loads do not stack fragments.
        lockPageFragment = LockPageFragment.newInstance("1022", true);
        transaction.replace(R.id.frameLayout_info, lockPageFragment);

        // commitAllowingStateLoss does not throw when the state was already saved, which can
        // happen when loadLockInfo runs from onNewIntent.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds a new SimpleDateFormat with the default locale on every call; the long is boxed and
     * formatted as epoch milliseconds, so "HH:mm" on a time of 14:07 yields "14:07".
     */
    public String timelongTOdate(Long timelong, String strFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat, Locale.getDefault());
        return simpleDateFormat.format(timelong);
    }

    private LockPageFragment lockPageFragment;

    /**
     * Fills the bus card under viewLock from one real-time snapshot and returns false only when
     * both the first and next rows show one of the four no-service strings. It also returns true
     * when the route has no real-time data, because the flag starts true and that branch only
     * hides the card. type 2 hides the station and route lines and sets the card margins.
     */
    public static boolean receiveRTimeDataBroadcastHandle(Context context, View viewLock, RouteRTimeInfo info,
                                                             String busNumber, BusLineQueryParam blqp,
                                                             Vector<BusLineStationVer2> blsv2Vec, Vector<PointDouble> niHePoints,
                                                             int minFontSize,int maxFontSize,int type) {


        LinearLayout ll_bus_info = viewLock.findViewById(R.id.ll_bus_info);
        LinearLayout ll_next = viewLock.findViewById(R.id.ll_next);
        ImageView view_line = viewLock.findViewById(R.id.view_line);
        View viewStatusFirst = viewLock.findViewById(R.id.ll_bus_status1);
        ImageView ivStatusFirst = viewLock.findViewById(R.id.iv_bus_status1);
        TextView tvStatusFirst = viewLock.findViewById(R.id.tv_bus_raoxing1);
        // Both status rows are reset to GONE on every call, so a delay or detour tip from an
        // earlier update does not linger when the new data has none.
        viewStatusFirst.setVisibility(View.GONE);
        ivStatusFirst.setVisibility(View.GONE);
        tvStatusFirst.setVisibility(View.GONE);

        View viewStatusNext = viewLock.findViewById(R.id.ll_bus_status2);
        ImageView ivStatusNext = viewLock.findViewById(R.id.iv_bus_status2);
        TextView tvStatusNext = viewLock.findViewById(R.id.tv_bus_raoxing2);
        viewStatusNext.setVisibility(View.GONE);
        ivStatusNext.setVisibility(View.GONE);
        tvStatusNext.setVisibility(View.GONE);

        String stationNo;
        String firstBusNumber;
        String nextBusNumber;
        RTimeBus firstBus;
        RTimeBus nextBus;
        boolean bHaveRealRTimeData = true;

        // Only a route whose hasReal value is exactly "1" gets the card; any other value, null
        // included, takes the else branch and hides ll_bus_info.
        if ("1".equals(info.getRouteBean().getHasReal())) {

            String[] firstAndNextBusRTTips = CommonFunctions.getFirstAndNextBusRTTips(
                    context, info, busNumber, blqp, blsv2Vec, niHePoints);

            String routeName = info.getRouteName();

            String upOrDown = info.getUpperOrDown();

            // The station index is zero-based and the shown stop number is one more, so an index
            // of "4" gives "5"; a non-numeric index makes parseInt throw.
            stationNo = (Integer.parseInt(info.getStationIndex()) + 1) + "";
            firstBusNumber = firstAndNextBusRTTips[4];
            nextBusNumber = firstAndNextBusRTTips[5];

            firstBus = null;
            // Elements 4 and 5 of the tips array hold the first and next bus numbers, and an empty
            // string means there is no such bus, so no status is looked up.
            if (!firstBusNumber.equals("")) {
                firstBus = CommonFunctions.getRTimeBusByBusNumber(info, firstBusNumber);

                if (firstBus != null) {
                    String dsgjTips = CommonFunctions.getBusDelayTimeTips(firstBus.get_recTime(), info.getServerTime());
                    // The detour tip wins over the delay tip and is the only case that also shows
                    // the icon; the delay tip shows as text alone, and the row stays hidden when
                    // both are empty.
                    if (!dsgjTips.equals("") || !firstBus.getBusRaoXingTips().equals("")) {
                        if (!firstBus.getBusRaoXingTips().equals("")) {
                            ivStatusFirst.setVisibility(View.VISIBLE);
                            tvStatusFirst.setText(firstBus.getBusRaoXingTips());
                        } else {
                            tvStatusFirst.setText(dsgjTips);
                        }
                        tvStatusFirst.setVisibility(View.VISIBLE);
                        viewStatusFirst.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Same rules as the first bus: detour tip with icon first, then delay tip as text, and
            // nothing when both are empty.
            nextBus = null;
            if (!nextBusNumber.equals("")) {
                nextBus = CommonFunctions.getRTimeBusByBusNumber(info, nextBusNumber);

                if (nextBus != null) {

                String dsgjTips = CommonFunctions.getBusDelayTimeTips(nextBus.get_recTime(), info.getServerTime());
                if (!dsgjTips.equals("") || !nextBus.getBusRaoXingTips().equals("")) {
                    if (!nextBus.getBusRaoXingTips().equals("") ) {

                        ivStatusNext.setVisibility(View.VISIBLE);
                        tvStatusNext.setText(nextBus.getBusRaoXingTips());
                    } else {
                        tvStatusNext.setText(dsgjTips);
                    }
                    tvStatusNext.setVisibility(View.VISIBLE);
                    viewStatusNext.setVisibility(View.VISIBLE);
                }
                }
            }

            // The last piece of the dash-separated station list names the direction, so "A-B-C"
            // shows the route name followed by a direction of C.
            String[] station_Strs = info.getAllStations().split("-");

            String[] fnb = RTimeActivity.getFirstAndNextBusInfo(firstAndNextBusRTTips, firstBus, nextBus, info);

            TextView lock_station = (TextView) viewLock.findViewById(R.id.lock_station);
            TextView lock_busNum = (TextView) viewLock.findViewById(R.id.lock_busNum);

            TextView tv_distance_lock = viewLock.findViewById(R.id.tv_distance_lock);
            // Layout margins are changed in place on the existing params object, with no
            // requestLayout call, and the bottom margin set to 0 dp.
            if(type==2){
                lock_station.setVisibility(View.GONE);
                lock_busNum.setVisibility(View.GONE);
                LinearLayout ll_lock =  viewLock.findViewById(R.id.ll_lock);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_lock.getLayoutParams();
                params.setMargins(CommonFunctions.DpiToPx(context, 12), CommonFunctions.DpiToPx(context, 12), CommonFunctions.DpiToPx(context, 12), CommonFunctions.DpiToPx(context, 0));
            }
            // split never returns null, and it returns at least one piece even for an empty
            // string, so the else branch is not reached for a non-null station list.
            if (station_Strs != null && station_Strs.length > 0) {
                lock_busNum.setText(info.getRouteName() + "   方向：" + station_Strs[station_Strs.length - 1]);
            } else {
                lock_busNum.setText(info.getRouteName());
            }
            lock_station.setText(info.getStationName());
            String fbInfo = busFirstInfo(context, viewLock, info, station_Strs, fnb,minFontSize,maxFontSize);
            String nbInfo = busNextInfo(context, viewLock, info, station_Strs, fnb,minFontSize,maxFontSize);
            // The next row and divider show only when the next label is none of the waiting,
            // estimate-prefixed or past-last-departure strings.
            if (!nbInfo.equals(context.getResources().getString(R.string.dengdaifache)) &&
                    !nbInfo.startsWith(context.getResources().getString(R.string.yuji)) &&
                    !nbInfo.equals(context.getResources().getString(R.string.yiguomoban_facheshijian))) {
                ll_next.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                ll_next.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
            // When both labels are among the four no-service strings, the next row, divider and
            // distance are hidden and the method reports no real data; one service label on either
            // row is enough to keep the return value true.
            if (nbInfo.equals(context.getResources().getString(R.string.feiyunyingshijian)) ||
                    nbInfo.equals(context.getResources().getString(R.string.yiguomoban_facheshijian)) ||
                    nbInfo.equals(context.getResources().getString(R.string.today_notrun)) ||
                    nbInfo.equals(context.getResources().getString(R.string.yitingyun))) {
                if (fbInfo.equals(context.getResources().getString(R.string.feiyunyingshijian)) ||
                        fbInfo.equals(context.getResources().getString(R.string.yiguomoban_facheshijian)) ||
                        fbInfo.equals(context.getResources().getString(R.string.today_notrun)) ||
                        fbInfo.equals(context.getResources().getString(R.string.yitingyun))) {
                    ll_next.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    tv_distance_lock.setVisibility(View.GONE);
                    bHaveRealRTimeData = false;
                }
            }

            // The card is made visible only after all of its rows have been filled.
            ll_bus_info.setVisibility(View.VISIBLE);
        } else {
            ll_bus_info.setVisibility(View.GONE);
        }

        // onDataEvent stores this in bHasBus, which getNetConnect reads.
        return bHaveRealRTimeData;
    }

    /**
     * Fills the first-bus row from elements 0 (stop count) and 2 (distance) of firstAndNextBusInfo
     * and returns the label chosen, before any stop-character stripping; station_Strs is not read.
     */
    public static String busFirstInfo(Context context, View viewLock, RouteRTimeInfo info, String[] station_Strs,
                                         String[] firstAndNextBusInfo, int minFontSize,int maxFontSize) {
        LinearLayout ll_firstBus_station = (LinearLayout) viewLock.findViewById(R.id.tv_station_txt);
        TextView tv_firstBusZhanshu = (TextView) viewLock.findViewById(R.id.tv_zhanshu_lock);
        TextView lock_station_distance = (TextView) viewLock.findViewById(R.id.tv_distance_lock);

        // Stays as two empty strings unless the stop count is empty, so a count supplied by the
        // caller always takes the empty-element-1 path below.
        String[] strsDengDaiFaCheTips = new String[]{"", ""};
        String firstBusZhanshu = firstAndNextBusInfo[0];
        String firstBusDistance = firstAndNextBusInfo[2];
        // With no stop count the label comes from the waiting tips; if that is the waiting string,
        // an estimated arrival time replaces it whenever one is available.
        if (firstBusZhanshu.equals("")) {
            strsDengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(context, info);
            firstBusZhanshu = strsDengDaiFaCheTips[0];

            if (firstBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache))) {
                String yjdzsj = CommonFunctions.getYuJiDaoZhanTime(context, info);
                if (!yjdzsj.equals(""))
                    firstBusZhanshu = yjdzsj;
            }
        }
        // Any status-like label gets the small font and hides the station line; only a plain count
        // reaches the else branch and gets the large font.
        if (firstBusZhanshu.equals(context.getResources().getString(R.string.yijinzhan)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.jijiangjinzhan)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.feiyunyingshijian)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.today_notrun)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.yiguomoban_facheshijian)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.yitingyun)) ||
                firstBusZhanshu.startsWith(context.getResources().getString(R.string.yuji))) {
            tv_firstBusZhanshu.setTextSize(minFontSize);

            // For the waiting or estimate-prefixed labels, a second tip replaces the label when
            // present; otherwise the distance line shows the planned departure time, or is hidden
            // when there is none.
            if (firstBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache)) || firstBusZhanshu.startsWith(context.getResources().getString(R.string.yuji))) {
                if (strsDengDaiFaCheTips[1].equals("")) {
                    tv_firstBusZhanshu.setText(firstBusZhanshu);
                    lock_station_distance.setVisibility(View.VISIBLE);
                    if (!info.getPlanTime().equals("")) {
                        lock_station_distance.setText("预计" + info.getPlanTime() + "发车");
                    } else {
                        lock_station_distance.setVisibility(View.GONE);
                    }
                    ll_firstBus_station.setVisibility(View.GONE);
                } else {
                    tv_firstBusZhanshu.setText(strsDengDaiFaCheTips[1]);
                    lock_station_distance.setVisibility(View.GONE);
                    ll_firstBus_station.setVisibility(View.GONE);
                }

            } else {

                tv_firstBusZhanshu.setText(firstBusZhanshu);
                lock_station_distance.setVisibility(View.GONE);
                ll_firstBus_station.setVisibility(View.GONE);
            }


        } else {
            // A plain count such as "3站" has the stop character removed and shows as "3" beside
            // the station line and distance.
            tv_firstBusZhanshu.setText(firstBusZhanshu.replace("站", ""));
            lock_station_distance.setVisibility(View.VISIBLE);
            ll_firstBus_station.setVisibility(View.VISIBLE);
            tv_firstBusZhanshu.setTextSize(maxFontSize);
        }

        // A non-empty distance overwrites whatever text the distance line got above, including the
        // planned-time text, but does not change its visibility.
        if (!firstBusDistance.equals("")) {
            lock_station_distance.setText(firstBusDistance);
        }
        // For the arrived and start-station labels the distance and station lines are hidden
        // whatever was set above.
        if (firstBusZhanshu.equals(context.getResources().getString(R.string.yijinzhan)) ||
                firstBusZhanshu.equals(context.getResources().getString(R.string.zhuchangqidianzhan))) {
            lock_station_distance.setVisibility(View.GONE);
            ll_firstBus_station.setVisibility(View.GONE);
        }

        // Returned unstripped, so the caller can compare it against the status strings.
        return firstBusZhanshu;
    }

    /**
     * Mirrors busFirstInfo for the next-bus row, with the same label rules and fonts but reading
     * elements 3 and 5 of firstAndNextBusInfo.
     */
    public static String busNextInfo(Context context, View viewLock, RouteRTimeInfo info, String[] station_Strs,
                                     String[] firstAndNextBusInfo, int minFontSize,int maxFontSize) {

        TextView tv_NextBusZhanshu = (TextView) viewLock.findViewById(R.id.tv_zhanshu_next);
        LinearLayout ll_nextBus_station = (LinearLayout) viewLock.findViewById(R.id.tv_station_next);
        TextView lock_next_station_distance = (TextView) viewLock.findViewById(R.id.tv_distance_next);
        String[] strsDengDaiFaCheTips = new String[]{"", ""};

        // Element 3 is the next bus stop count and element 5 its distance, where busFirstInfo
        // reads elements 0 and 2.
        String nextBusZhanshu = firstAndNextBusInfo[3];

        String nextBusDistance = firstAndNextBusInfo[5];


        // An empty count falls back to the waiting tips and then to an estimated arrival time, as
        // for the first bus.
        if (nextBusZhanshu.equals("")) {

            strsDengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(context, info);

            nextBusZhanshu = strsDengDaiFaCheTips[0];
            if (nextBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache))) {

                String yjdzsj = CommonFunctions.getYuJiDaoZhanTime(context, info);

                if (!yjdzsj.equals(""))
                    nextBusZhanshu = yjdzsj;
            }
        }

        // Status-like labels get the small font and hide the station line; a plain count uses the
        // large font.
        if (nextBusZhanshu.equals(context.getResources().getString(R.string.yijinzhan)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.jijiangjinzhan)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.feiyunyingshijian)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.today_notrun)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.yiguomoban_facheshijian)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.yitingyun)) ||
                nextBusZhanshu.startsWith(context.getResources().getString(R.string.yuji))) {
            tv_NextBusZhanshu.setTextSize(minFontSize);

            if (nextBusZhanshu.equals(context.getResources().getString(R.string.dengdaifache)) || nextBusZhanshu.startsWith(context.getResources().getString(R.string.yuji))) {
                if (strsDengDaiFaCheTips[1].equals("")) {
                    tv_NextBusZhanshu.setText(nextBusZhanshu);
                    lock_next_station_distance.setVisibility(View.VISIBLE);

                    if (!info.getPlanTime().equals("")) {
                        lock_next_station_distance.setText("预计" + info.getPlanTime() + "发车");
                    } else {
                        lock_next_station_distance.setVisibility(View.GONE);
                    }

                    ll_nextBus_station.setVisibility(View.GONE);
                } else {
                    tv_NextBusZhanshu.setText(strsDengDaiFaCheTips[1]);
                    lock_next_station_distance.setVisibility(View.GONE);
                    ll_nextBus_station.setVisibility(View.GONE);
                }

            } else {
                tv_NextBusZhanshu.setText(nextBusZhanshu);
                lock_next_station_distance.setVisibility(View.GONE);
                ll_nextBus_station.setVisibility(View.GONE);
            }


        } else {
            // A plain count has the stop character stripped for display, so "2站" shows as "2".
            tv_NextBusZhanshu.setText(nextBusZhanshu.replace("站", ""));
            ll_nextBus_station.setVisibility(View.VISIBLE);
            lock_next_station_distance.setVisibility(View.VISIBLE);
            tv_NextBusZhanshu.setTextSize(maxFontSize);
        }


        // A non-empty distance replaces the text set above without touching visibility.
        if (!nextBusDistance.equals("")) {
            lock_next_station_distance.setText(nextBusDistance);
        }

        if (nextBusZhanshu.equals(context.getResources().getString(R.string.yijinzhan)) ||
                nextBusZhanshu.equals(context.getResources().getString(R.string.zhuchangqidianzhan))) {
            lock_next_station_distance.setVisibility(View.GONE);
            ll_nextBus_station.setVisibility(View.GONE);
        }

        // The caller decides from this raw label whether the next row and divider are shown.
        return nextBusZhanshu;
    }


    @Override
    protected void onResume() {
        // The flag is checked right after super.onResume, so a page that did not open normally
        // does no further resume work.
        super.onResume();
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        // The page is meant only for the locked screen, so it closes itself as soon as it resumes
        // on an unlocked device.
        if (!Utils_2.isScreenLocked(this)) {
            finish();
            return;
        }
        // Cleared before the runnable is started, because the runnable does nothing while the flag
        // is true.
        bHasPaused = false;
        // The background is left transparent over the card unless the landing web view is still
        // open from before the pause.
        if(luodi_webview.getVisibility()==View.GONE) {
            setBackgroundAlpha(0);
        }else{
            setBackgroundAlpha(255);
        }
        // Starts or restarts the 10-second request chain; runOnUiThread runs it at once here
        // because onResume is already on the main thread.
        runOnUiThread(SendRTimeBroadcastRun);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!bNormalOpen) {
            return;
        }
        // Stops the request chain at its next tick without removing the pending callback.
        bHasPaused = true;
    }

    @Override
    public void onClick(View v) {
        // Close simply finishes; the offline banner triggers an immediate data request; the
        // settings text opens settings and closes this page.
        switch (v.getId()) {
            case R.id.ll_lock:
                goRtimeActivity();
                break;
            case R.id.view_close:
                //锁屏关闭
                finish();
                break;
            // Re-running the request runnable clears any pending one first, so repeated taps do
            // not start parallel request chains.
            case R.id.ll_net://网络未连接
                runOnUiThread(SendRTimeBroadcastRun);
                break;
            case R.id.tv_close_lock:
                goSettingActivity();
                break;
            case R.id.back:
                onClickTopBackBtn();
                break;
            case R.id.web_close:
                goneLuoDiWeb();
                break;
        }
    }

    /**
     * Created on the main thread, so the requests it schedules run there too.
     */
    private Handler requireRTimeDataHandler = new Handler();

    /**
     * Posts a data request event, then reschedules itself 10 seconds later;
     * removeCallbacksAndMessages clears every pending message on the handler first, so at most one
     * future run is ever queued.
     */
    public Runnable SendRTimeBroadcastRun = new Runnable() {
        @Override
        public void run() {
            if (!bHasPaused) {
                MessageEvent messageEvent = new MessageEvent(CommonFunctions.RequireRTimeData_Broadcast);
                // The boolean rides on the event to tell listeners whether this is the first
                // request from this page.
                messageEvent.setbVal(bFirstRequireRTimeData);
                EventBus.getDefault().post(messageEvent);
                bFirstRequireRTimeData = false;

                requireRTimeDataHandler.removeCallbacksAndMessages(null);
                requireRTimeDataHandler.postDelayed(SendRTimeBroadcastRun,
                        10000L);
            }
        }
    };

    /**
     * Sets up two web views: webView shows the info page, and every link tapped in it is sent into
     * luodi_webview, the landing view that covers the card. Both run JavaScript, allow zoom, use
     * DOM storage and bypass the cache.
     */
    public void InitWebView() {


        webView.getSettings().setJavaScriptEnabled(true);
        luodi_webview.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        luodi_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        luodi_webview.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        luodi_webview.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        luodi_webview.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        luodi_webview.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        luodi_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        luodi_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        // The landing view keeps all navigation inside itself and clears its history after the
        // first page opened from the info panel.
        luodi_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // Returning true after loading the link itself keeps navigation in this view instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {//链接跳转都会走这个方法
                luodi_webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // After super runs, cancel refuses the page when its certificate fails, so it is not
            // loaded.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Wipes history only once per link opened from the info panel, so canGoBack becomes
            // false on that page and back hides the view instead of returning to an earlier
            // landing page.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (needClearHistory) {
                    needClearHistory = false;
                    luodi_webview.clearHistory();
                }
            }

        });
        // The info view never navigates itself; every link it produces opens in the landing view.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // Switches the page into landing mode: shows the landing view with its close button
            // and top bar, hides the clock, date, station and route lines, and makes the
            // background opaque.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {//链接跳转都会走这个方法
                // Set before loading, so the landing view's onPageFinished for this link clears
                // history from earlier landing pages.
                needClearHistory = true;
                luodi_webview.loadUrl(url);
                luodi_webview.setVisibility(View.VISIBLE);
                luodi_webview.onResume();
                web_close.setVisibility(View.VISIBLE);
                view_top.setVisibility(View.VISIBLE);
                lock_time.setVisibility(View.GONE);
                lock_date.setVisibility(View.GONE);

                TextView lock_station = (TextView) findViewById(R.id.lock_station);
                TextView lock_busNum = (TextView) findViewById(R.id.lock_busNum);

                lock_station.setVisibility(View.GONE);
                lock_busNum.setVisibility(View.GONE);

                view_base.setBackgroundColor(getResources().getColor(R.color.newpage_grey));
                // 255 makes the grey background fully opaque behind the landing page; goneLuoDiWeb
                // sets it back to 0.
                setBackgroundAlpha(255);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // The info view stays hidden until 200 ms after its page finishes, which it needs
            // because loadLockInfo hides it before each load.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle("");
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Both views load pages with no cache, so each load fetches current content from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        luodi_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        luodi_webview.getSettings().setDomStorageEnabled(true);
    }

    //顶部返回按钮的处理
    public void onClickTopBackBtn() {

        // Back in the top bar steps back through landing history when possible and closes the
        // landing view otherwise, the same rule as the hardware back key.
        if (luodi_webview.canGoBack()) {

            luodi_webview.goBack();

        } else {
            goneLuoDiWeb();

        }

    }

    //关闭网页
    public void goneLuoDiWeb() {
        // Reverses most of landing mode: the view is hidden and paused, the top bar goes away, the
        // background becomes transparent, and the station and route lines return; the clock and
        // date lines are not touched here.
        luodi_webview.setVisibility(View.GONE);
        luodi_webview.onPause();
        view_top.setVisibility(View.GONE);
        // Alpha 0 matches the value onResume uses when the landing view is gone.
        setBackgroundAlpha(0);

        TextView lock_station = (TextView) findViewById(R.id.lock_station);
        TextView lock_busNum = (TextView) findViewById(R.id.lock_busNum);

        lock_station.setVisibility(View.VISIBLE);
        lock_busNum.setVisibility(View.VISIBLE);

        view_base.setBackgroundColor(Color.parseColor("#80111111"));
    }

    /**
     * As a sticky subscriber it also receives the last posted snapshot at registration, and
     * POSTING runs it on the poster's thread, so posts must come from the main thread for the view
     * updates to be valid.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(RouteRTimeInfoStickyObject routeRTimeInfoStickyObject) {
        if (routeRTimeInfoStickyObject != null) {
            RouteRTimeInfo info = routeRTimeInfoStickyObject.getRouteRTimeInfo();
            String busNumber = routeRTimeInfoStickyObject.getBusNumber();
            if (info != null) {
                RelativeLayout viewLock = findViewById(R.id.rl_lock_all);
                // Uses display type 1, so the station and route lines keep their visibility and
                // the margins are not changed.
                bHasBus = receiveRTimeDataBroadcastHandle(this, viewLock, info, busNumber,
                        routeRTimeInfoStickyObject.getBlqp(), routeRTimeInfoStickyObject.getRouteBLSV2StationsVector(),
                        routeRTimeInfoStickyObject.getRouteNiHePoints(), MinFontSize,MaxFontSize, 1);

            }
        }
    }

    /**
     * Delivered on the main thread; any other message, including the request events this page
     * posts, is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals(CommonFunctions.CloseLockActivity_Broadcast)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was registered when the page did not open normally, so there is nothing to undo.
        if (!bNormalOpen) {
            return;
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Alpha runs from 0 (transparent) to 255 (opaque); the root view's background must not be
     * null, and the change is applied to that drawable itself.
     */
    protected void setBackgroundAlpha(int alpha) {
        rl_lock_all.getBackground().setAlpha(alpha);
        rl_lock_all.invalidate();
    }

    /**
     * Returns true only when an info entity is set and the city check on its display and hide
     * lists passes; with no entity the lock screen counts as disabled for the city.
     */
    public static boolean checkCityLockScreenEnabled() {
        if (lockInfoShowEntity != null && !lockInfoShowEntity.equals("")) {
            boolean b = Utils_2.checkCurrentCityDisplayOrUndisplay(lockInfoShowEntity.getDisplaycitys(),
                    lockInfoShowEntity.getUndisplaycitys());
            if (b) return true;
        }
        return false;
    }
}
