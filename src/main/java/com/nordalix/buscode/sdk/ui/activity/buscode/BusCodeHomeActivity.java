/*
 * Shows a transit ride QR code and keeps it current, with panels for signing up to password-free
 * payment, for paying an open order, and for screenshot or account warnings. loadData is the
 * single entry point for refreshing: it rate-limits itself, reuses a cached code while it is under
 * two days old and has uses left, asks the presenter for fresh info when an access token is set,
 * and can start a 30-second timer that calls it again. Presenter replies come back through the
 * contract callbacks, chiefly getBusCodeInfo and getQrCodeBitmap, which pick the visible panel
 * through setViewState. The timer and the screenshot watcher run only between onResume and
 * onPause, and the fields loadCode, screenShot and available carry view state between the
 * callbacks and the click handlers.
 */
package com.nordalix.buscode.sdk.ui.activity.buscode;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseMvpActivity;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.bean.buscode.WechatContractBean;
import com.nordalix.buscode.sdk.bean.commom.ScreenshotBean;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.ui.contract.BusCodeHomeContract;
import com.nordalix.buscode.sdk.ui.dialog.PayCheckDialog;
import com.nordalix.buscode.sdk.ui.dialog.WechatBindDialog;
import com.nordalix.buscode.sdk.ui.presenter.BusCodeHomePresenter;
import com.nordalix.buscode.sdk.util.BaseParser;
import com.nordalix.buscode.sdk.util.CQBusManager;
import com.nordalix.buscode.sdk.util.DialogQueueUtils;
import com.nordalix.buscode.sdk.util.StatusBarUtils;
import com.nordalix.buscode.sdk.util.SystemBrightUtil;
import com.nordalix.buscode.sdk.util.screenshot.ShotWatch;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 乘车码首页
 */
public class BusCodeHomeActivity
    extends BaseMvpActivity
    implements BusCodeHomeContract.View {
    /**
     * 是否申请过乘车码
     */
    public static final String APPLY = "apply";
    /**
     * 乘车码功能是否可用
     */
    public static final String AVAILABLE = "available";
    public static final int HOUR = 24;
    /**
     * Action of the local broadcast sent when the user taps the code or the refresh link while no
     * access token is set.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";
    public static final int MILLIS = 1000;
    public static final int MINUTE = 60;
    public static final int SECOND = 60;

    /**
     * 防止两次刷新
     */
    private static final long REQUEST_DELAY_TIME = 1500;
    /**
     * 是否已经申请过乘车码
     */
    private boolean apply;
    /**
     * 二维码缓存
     */
    private BusCodeBean.QrCodeBean qrCodeBeanCache;
    /**
     * The two dialog fields are set only by showWechatBindDialog and showWaitOrderDialog, which
     * hand their dialogs to DialogQueueUtils.
     */
    private WechatBindDialog wechatBindDialog;
    private PayCheckDialog payCheckDialog;
    /**
     * Built in initListeners, registered in onResume and unregistered in onPause, so screenshots
     * are only detected while the page is in front.
     */
    private ShotWatch mShotWatch;
    /** 上次请求数据的时间 */
    private long requestTime = 0L;

    private ConstraintLayout clCode;
    private LinearLayoutCompat llCodeDefault;
    private LinearLayoutCompat llCodeScreenshot;
    private ImageView ivCode;
    private ImageView ivRefresh;
    private TextView tvRefresh;
    /** 乘车记录 */
    private LinearLayoutCompat llRecord;
    /** 使用说明 */
    private LinearLayoutCompat llHelp;
    /** 刷新按钮布局 */
    private View llRefresh;
    /** 刷新后操作结果提示布局 */
    private View llRefreshResult;
    private View viewMask;
    /** 知道了 联系客服 */
    private Button btnConfirm;
    private Button btnRequest;
    /** 签约界面父布局 */
    private ConstraintLayout clWechatMain;
    private ConstraintLayout clCodeMain;
    /** 去签约 */
    private Button btnBind;
    private ConstraintLayout clPayMain;
    private Button btnPay;
    private TextView tvShotTitle;
    private TextView tvShotHint;
    private RotateAnimation anim;
    /** 是否是第一次加载数据 */
    private boolean firstLoad = true;

    /** 乘车码使用说明 地址 */
    public static String USE_DESC_URL = "https://apph5.transit.example/app-h5/ride-code-helper";

    /**
     * initData reads both extras back; if the Intent lacks them, apply defaults to false and
     * available to true.
     */
    public static void start(Context context, boolean apply, boolean available) {
        Intent starter = new Intent(context, BusCodeHomeActivity.class);
        starter.putExtra(APPLY, apply);
        starter.putExtra(AVAILABLE, available);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_buscode_home;
    }

    @Override
    protected IPresenter createPresenter() {
        // The presenter is later cast to both BusCodeHomeContract.Presenter and LifecycleObserver,
        // so whatever newPresenter returns must implement both.
        return newPresenter();
    }

    /**
     * Subclasses can override this to supply a different presenter without touching
     * createPresenter.
     */
    protected BusCodeHomePresenter newPresenter() {
        return new BusCodeHomePresenter();
    }

    @Override
    protected String getTargetClassName() {
        // Uses the runtime class, so a subclass reports its own name rather than this one.
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.buscode_nav_btn_back_white);
        title.setText("乘车码");
        title.setTextColor(getResources().getColor(R.color.cloudpay_white));
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mShotWatch) {
            mShotWatch.register();
        }
        // The first resume is skipped and the initial load is left to initData; each later resume
        // reloads and restarts the timer that onPause cancelled.
        if (!firstLoad) {
            loadData(false, true, true);
        }
        firstLoad = false;
    }

    @Override
    protected void init() {
        super.init();
        clCode = findViewById(R.id.cl_code);
        llCodeDefault = findViewById(R.id.ll_code_default);
        llCodeScreenshot = findViewById(R.id.ll_code_screenshot);
        ivCode = findViewById(R.id.iv_code);
        ivRefresh = findViewById(R.id.iv_refresh);
        tvRefresh = findViewById(R.id.tv_refresh);
        llRecord = findViewById(R.id.ll_record);
        llHelp = findViewById(R.id.ll_help);
        llRefresh = findViewById(R.id.ll_refresh);
        llRefreshResult = findViewById(R.id.ll_refresh_result);
        viewMask = findViewById(R.id.view_mask);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnRequest = findViewById(R.id.btn_request);
        clWechatMain = findViewById(R.id.cl_wechat_main);
        clCodeMain = findViewById(R.id.cl_code_main);
        btnBind = findViewById(R.id.btn_bind);
        clPayMain = findViewById(R.id.cl_pay_main);
        btnPay = findViewById(R.id.btn_pay);
        tvShotTitle = findViewById(R.id.tv_shot_title);
        tvShotHint = findViewById(R.id.tv_shot_hint);

        // A transparent highlight and LinkMovementMethod let clickable spans in the refresh text
        // respond to taps without a coloured flash.
        tvRefresh.setHighlightColor(getResources().getColor(R.color.cloudpay_transparent));
        tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
        initAnim();
        // Screen brightness is raised while the code page is open; onDestroy passes 0 to the same
        // helper.
        SystemBrightUtil.setBrightness(this, 200);
    }

    private void initAnim() {
        // Spins the refresh icon one full turn around its own centre in 1000 ms; refreshCode
        // starts it and getBusCodeInfo and onDestroy cancel it.
        anim = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);    // 一直保持动画结束后的状态
        anim.setRepeatMode(-1);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateInterpolator());    // 加速
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (null != intent) {
            apply = intent.getBooleanExtra(APPLY, false);
            // This default only matters when an Intent exists; with no Intent the field keeps its
            // initializer value of true.
            available = intent.getBooleanExtra(AVAILABLE, true);
        }
        // The initial load shows the loading indicator, always asks the server when a token is
        // present, and starts the periodic refresh.
        loadData(true, true, true);
        ((BusCodeHomeContract.Presenter) presenter).getBusCodeConfig();
        // Registering the presenter as a lifecycle observer lets it follow this activity's
        // lifecycle events from here on.
        getLifecycle().addObserver((LifecycleObserver) presenter);
    }
    /**
     * 加载数据：获取状态和获取二维码
     * @param showLoading 控制显示全局loading
     * @param requestCode 有缓存时是否仍向服务器请求乘车码信息
     * @param waitCode 控制是否开启定时刷新
     */
    private void loadData(boolean showLoading, boolean requestCode, boolean waitCode) {
        // Calls that arrive within 1500 ms of the previous accepted call are dropped whole,
        // including the cache check and the timer start. Example: a manual refresh 1 s after the
        // timer fired does nothing. requestTime starts at 0, so the first call always passes.
        if (System.currentTimeMillis() - requestTime < REQUEST_DELAY_TIME) {
            return;
        }
        // The timestamp is taken before any request goes out, so a failing request still blocks
        // calls for the next 1500 ms.
        requestTime = System.currentTimeMillis();
        // With a cache, a server request is made only when requestCode is true, so the timer and
        // manual refresh (both pass false) just redraw the cached code.
        if (null != qrCodeBeanCache) {
            //如果当前没有AccessToken则不进入此处
            if (requestCode && !StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                ((BusCodeHomeContract.Presenter) presenter).getBusCodeInfo(showLoading);
            }
            // A still-valid cached code is rendered before any server reply, and even with no
            // access token. Only the server request and the timer need the token.
            //更新剩余使用次数
            int refCount = BaseParser.parseInt(qrCodeBeanCache.getRefCount()) - 1;
            //计算创建日期距离现在是几天
            long d = System.currentTimeMillis() - qrCodeBeanCache.getCreatedTime();
            // Integer division truncates, so 47 hours gives day=1 and still passes the check
            // below; from a full 48 hours (day=2) the cache is rejected.
            int day = (int) (d / (24 * 60 * 60 * 1000));
            //创建日期在两天以内 并且 剩余使用次数不少于1次, 则继续使用本地保存的二维码
            if (day < 2 && refCount >= 1) {
                // The QR content combines the cached code with its companion field through
                // CQBusManager; the presenter builds the bitmap and returns it in getQrCodeBitmap.
                String content = CQBusManager.qrCodeData(qrCodeBeanCache.getQrCode(), qrCodeBeanCache.getQrPirCode());
                ((BusCodeHomeContract.Presenter) presenter).getQrCodeBitmap(this, content);
                // Every showing of the cached code uses up one count, written back as text without
                // resetting the creation time. Example: refCount "3" is shown and stored as "2";
                // the next load sees 2-1=1 and still shows it; the one after sees 0 and clears the
                // cache.
                updateQrCodeData(qrCodeBeanCache, false, String.valueOf(refCount));
            } else {
                //可能无法正常使用本地保存的二维码了 因此将二维码数据清空 等待服务器返回正确数据
                updateQrCodeData(null, false, String.valueOf(refCount));
            }
        } else {
            //如果当前没有AccessToken则不进入此处
            if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                ((BusCodeHomeContract.Presenter) presenter).getBusCodeInfo(showLoading);
            }
        }
        //开启定时刷新乘车码
        if (waitCode && !StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
            // The timer starts only when waitCode is true and a token exists; only initData and
            // onResume pass waitCode as true.
            startIntervalRequest();
        }
    }

    /**
     * Asks the host app to log the user in through a local broadcast; this page takes no further
     * action itself.
     */
    private void sendLoginBrodCast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LOGIN_BROADCAST));
    }

    /**
     * Only when the page was opened with apply set does the presenter report the applied state; a
     * failed report ends in setBusCodeState(false), which closes the page.
     */
    private void submitBusCodeState() {
        //如果已申请过乘车码
        if (apply) {
            //调用接口 设置状态为申请成功
            ((BusCodeHomeContract.Presenter) presenter).setBusCodeState(true);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Tapping the code image and tapping the refresh text behave the same: refresh when logged
        // in, otherwise broadcast a login request. Both ignore further taps for 2 s.
        RxView.clicks(ivCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                        refreshCode();
                    } else {
                        sendLoginBrodCast();
                    }
                });
        RxView.clicks(tvRefresh)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                        refreshCode();
                    } else {
                        sendLoginBrodCast();
                    }
                });
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // The button serves two panels: while available it dismisses the screenshot
                    // warning, otherwise it is the contact-support button of the account notice
                    // and opens the dialer.
                    if (available) {
                        screenShot = false;
                        // Clearing screenShot first lets later bitmaps update the view again; the
                        // code is shown if a bitmap was loaded, otherwise the default panel.
                        setViewState(loadCode, !loadCode, false, true);
                    } else {
                        //拨打电话
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-5550100")));
                    }
                });
        RxView.clicks(btnRequest)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Retry shows the loading indicator and asks the server, but does not start
                    // the timer.
                    loadData(true, true, false);
                });
        RxView.clicks(llRecord)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    BusCodeRecordActivity.start(this);
                });
        RxView.clicks(llHelp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    BusCodeSdk.LaunchPageListener listener = BusCodeSdk.getLaunchPageListener();
                    if (null != listener) {
                        // The help page is opened by the host through the SDK's launch listener;
                        // with no listener set, the tap does nothing.
                        listener.onLauchType(BusCodeSdk.USE_DESC, USE_DESC_URL);
                    }
                });
        RxView.clicks(btnBind)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Signing needs the WeChat app; the loading shown next is hidden in
                    // getWechatContractInfo when the presenter replies.
                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                        showMsg("请先安装微信");
                        return;
                    }
                    showLoading();
                    ((BusCodeHomeContract.Presenter) presenter).getWechatContractInfo();
                });
        RxView.clicks(btnPay)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // orderNo and orderId come from the last getBusCodeInfo reply that carried a
                    // waiting order; before that both are null.
                    BusCodeRecordDetailActivity.start(this, orderNo, orderId);
                });
        ShotWatch.Listener mShotListener = (ScreenshotBean bean) -> {
            // A screenshot only triggers the warning while a code bitmap is on screen, and setting
            // screenShot stops getQrCodeBitmap from hiding the warning.
            if (loadCode) {
                screenShot = true;
                setViewState(false, false, true, true);
            }
        };
        mShotWatch = new ShotWatch(this, getContentResolver(), mShotListener);
    }

    /**
     * The icon spin and the fading refresh hint start at once, while the load itself reuses the
     * cache without a server call and may be dropped by the 1500 ms guard.
     */
    private void refreshCode() {
        ivRefresh.startAnimation(anim);
        updateRefreshView(true);
        loadData(false, false, false);

        //如果定时器在运行中 刷新后重新启动定时器
        if (null != subscribe) {
            subscribe.unsubscribe();
            subscribe = null;
            startIntervalRequest();
        }
    }

    /** 乘车码功能是否可用 */
    private boolean available = true;
    /** 是否正在显示截屏提示 */
    private boolean screenShot;


    private Subscription subscribe;
    private String orderNo;
    /** 用户进行中的订单 */
    private String orderId;

    private void startIntervalRequest() {
        // Observable.interval with equal delay and period first fires after 30 s, then every 30 s,
        // and each tick runs loadData on the main thread.
        long period = 30;
        //每30秒执行一次
        subscribe = Observable.interval(period, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Each tick only redraws from the cache and decrements its count, without
                        // asking the server.
                        Log.d("hyd", "onNext: 定时器运行中");
                        //刷新乘车码
                        loadData(false, false, false);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void getBusCodeConfig() {
    }

    @Override
    public void setBusCodeState(boolean success) {
        //状态设置失败则关闭页面
        if (!success) {
            // Closing the page on failure is the only reaction; a successful report changes
            // nothing on screen.
            finish();
        }
    }

    @Override
    public void getBusCodeState(boolean available) {
        // Stored for btnConfirm, which chooses between dismissing the warning and dialling
        // support.
        this.available = available;
    }

    @Override
    public void getBusCodeInfo(int type, boolean success, BusCodeBean bean) {
        // Flags are checked in a fixed order: a waiting order wins over missing signing, which
        // wins over an unavailable code, which wins over showing a new code. Example:
        // waitOrderFlag true and contractFlag false shows only the pay panel. Missing flags
        // default to no signing, no waiting order and available.
        if (success && null != bean) {
            //是否已签约免密支付
            boolean contractFlag = BaseParser.parseBoolean(false, bean.getContractFlag());
            //是否有待支付订单
            boolean waitOrderFlag = BaseParser.parseBoolean(false, bean.getWaitOrderFlag());
            //乘车码是否可用
            available = BaseParser.parseBoolean(true, bean.getAvailable());
            //隐藏蒙层
            viewMask.setVisibility(View.GONE);
            // Both overlay panels and the mask are hidden first, so only the branch chosen below
            // can show them again.
            clWechatMain.setVisibility(View.GONE);
            clPayMain.setVisibility(View.GONE);

            // Order details are kept even when waitOrderFlag is false, so btnPay always opens the
            // latest order the server reported.
            BusCodeBean.WaitOrderBean waitOrder = bean.getWaitOrder();
            if (null != waitOrder) {
                orderNo = waitOrder.getOrderNo();
                orderId = waitOrder.getId();
            }
            if (waitOrderFlag) {
                //有待支付订单, 需先缴费
                //取消定时器
                if (null != subscribe) {
                    // The timer is unsubscribed but the field is not cleared; onPause and
                    // onDestroy clear it later.
                    subscribe.unsubscribe();
                }
                //显示待支付布局和蒙版
                updatePayView();
                viewMask.setVisibility(View.VISIBLE);
                // A fixed string is rendered in place of ride data while the pay panel covers the
                // code area.
                String content = "mybus_cqbuscode_0000_5550100";
                ((BusCodeHomeContract.Presenter) presenter).getQrCodeBitmap(this, content);
                return;
            } else if (!contractFlag) {
                //没有开通免密代扣
                //取消定时器
                if (null != subscribe) {
                    subscribe.unsubscribe();
                }
                //显示签约布局和蒙版
                updateWechatView();
                viewMask.setVisibility(View.VISIBLE);
                // Same fixed content as the pay branch, drawn while the signing panel is showing.
                String content = "mybus_cqbuscode_0000_5550100";
                ((BusCodeHomeContract.Presenter) presenter).getQrCodeBitmap(this, content);
                return;
            } else if (!available) {
                //取消定时器
                if (null != subscribe) {
                    subscribe.unsubscribe();
                }
                //乘车码不可用, 显示账号异常提示
                setViewState(false, false, true, false);
                return;
            } else if (null == qrCodeBeanCache && null != bean.getQrCodeData()
                    && !StringUtils.isEmpty(bean.getQrCodeData().getQrCode())
                    && !StringUtils.isEmpty(bean.getQrCodeData().getQrPirCode())) {
                //无缓存时使用服务器返回的二维码数据
                String content = CQBusManager.qrCodeData(bean.getQrCodeData().getQrCode(), bean.getQrCodeData().getQrPirCode());
                //获取到二维码数据之后生成二维码
                ((BusCodeHomeContract.Presenter) presenter).getQrCodeBitmap(this, content);
                //更新剩余使用次数
                int refCount = BaseParser.parseInt(bean.getQrCodeData().getRefCount()) - 1;
                //更新本地数据
                updateQrCodeData(bean.getQrCodeData(), true, String.valueOf(refCount));
            }
        } else if (null == qrCodeBeanCache) {
            // Only a failed or empty reply with no cache resets the view; with a cache, the code
            // already drawn by loadData stays on screen.
            loadCode = false;
            //未获取到二维码并无缓存乘车码 直接显示初始
            setViewState(false, true, false, true);
        }
        // Every reply ends the refresh spin, including the early returns above, which skip this
        // step.
        if (null != anim) {
            anim.cancel();
        }
    }

    /**
     * With a bean, its count is replaced and the creation time is reset only for fresh server
     * data, so later loads measure the two-day limit from when this device received it; a null
     * bean just clears the cache.
     */
    private void updateQrCodeData(BusCodeBean.QrCodeBean bean, boolean updateTime, String refCount) {
        if (null != bean) {
            if (updateTime) {
                //更新创建时间
                bean.setCreatedTime(System.currentTimeMillis());
            }
            bean.setRefCount(refCount);
            qrCodeBeanCache = bean;
        } else {
            qrCodeBeanCache = null;
        }
    }

    /**
     * 设置状态布局
     * @param code 主二维码布局是否显示
     * @param normalScreen 刷新上方布局是否显示
     * @param screenshot 截屏布局是否显示
     * @param warn 若显示截屏布局是否警告
     */
    private void setViewState(boolean code, boolean normalScreen, boolean screenshot, boolean warn) {
        // The code area uses INVISIBLE rather than GONE so it keeps its space and the other panels
        // do not shift when it is hidden.
        clCode.setVisibility(code ? View.VISIBLE : View.INVISIBLE);
        llCodeDefault.setVisibility(normalScreen ? View.VISIBLE : View.GONE);
        llCodeScreenshot.setVisibility(screenshot ? View.VISIBLE : View.GONE);
        if (screenshot) {
            // The warn flag is read only when the screenshot panel is shown; it switches between
            // the screenshot warning and the account notice.
            if (warn) {
                tvShotTitle.setText("请不要截屏");
                tvShotHint.setText("为防止盗刷，请不要将乘车码截图发给其他人");
                btnConfirm.setText("知道了");
            } else {
                tvShotTitle.setText("账号异常");
                tvShotHint.setText("当前账号存在异常，无法使用乘车码服务\n客服电话：0000-5550100");
                btnConfirm.setText("联系客服");
            }
        }
    }

    private void updateRefreshView(boolean show) {
        if (show) {
            // Timeline from the tap: 0-500 ms the refresh row fades out; at 500 ms it is replaced
            // by the result row, which fades in; at 2000 ms the result fades out; at 2500 ms the
            // refresh row returns. Passing false does nothing.
            llRefresh.animate().alpha(0f).setDuration(500).start();
            llRefresh.postDelayed(() -> {
                llRefresh.animate().cancel();
                llRefresh.setVisibility(View.GONE);
                llRefreshResult.setVisibility(View.VISIBLE);
                llRefreshResult.animate().alpha(1f).setDuration(500).start();
            }, 500);
            tvRefresh.postDelayed(() -> {
                llRefreshResult.animate().alpha(0f).setDuration(500).start();
                llRefreshResult.postDelayed(() -> {
                    llRefreshResult.animate().cancel();
                    llRefreshResult.setVisibility(View.GONE);
                    llRefresh.setVisibility(View.VISIBLE);
                    llRefresh.animate().alpha(1f).setDuration(500).start();
                }, 500);
            }, 2000);
        }
    }

    private boolean loadCode;

    @Override
    public void getQrCodeBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            // loadCode records whether a bitmap is on screen; the screenshot listener and
            // btnConfirm read it.
            loadCode = true;
            //隐藏默认刷新布局, 仅显示二维码
            ivCode.setImageBitmap(bitmap);
            // While the screenshot warning is showing, a new bitmap is stored in the image view
            // but the warning stays until the user confirms.
            if (!screenShot) {
                setViewState(true, false, false, true);
            }
        } else {
            loadCode = false;
            if (!screenShot) {
                //无法判断是否已申请 因此直接设置初始
                setViewState(false, true, false, true);
            }
        }
    }

    @Override
    public void getWechatContractInfo(boolean success, WechatContractBean bean) {
        //手动隐藏Loading
        hideLoading();
        // A failed or empty reply only hides the loading indicator and does not open signing.
        if (success && null != bean) {
            //跳转微信签约免密代扣
            BusCodeHomeActivity.this.requestWechatBind(bean.getPreEntrustwebId());
        }
    }

    private void updateWechatView() {
        // The panel is sized to the code area's measured height so it takes the code's place;
        // before a layout pass that height is 0.
        clWechatMain.setVisibility(View.VISIBLE);
        int height = clCodeMain.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = clWechatMain.getLayoutParams();
        layoutParams.height = height;
        clWechatMain.setLayoutParams(layoutParams);
    }

    private void updatePayView() {
        clPayMain.setVisibility(View.VISIBLE);
        int height = clCodeMain.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = clPayMain.getLayoutParams();
        layoutParams.height = height;
        clPayMain.setLayoutParams(layoutParams);
    }


    private void showWechatBindDialog() {
        // The dialog cannot be cancelled by the user and is queued through DialogQueueUtils; its
        // button runs the same check as btnBind.
        wechatBindDialog = new WechatBindDialog(this);
        wechatBindDialog.setCancelable(false);
        WechatBindDialog.OnWechatBindListener listener = () -> {
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                showMsg("请先安装微信");
                return;
            }
            showLoading();
            ((BusCodeHomeContract.Presenter) presenter).getWechatContractInfo();
        };
        wechatBindDialog.setOnWechatBindListener(listener);
        DialogQueueUtils.getInstance().addDialog(wechatBindDialog);
    }

    private void showWaitOrderDialog(String orderNo, String orderId) {
        payCheckDialog = new PayCheckDialog(this);
        payCheckDialog.setCancelable(false);
        // The listener captures the order values passed in, not the fields, so it opens the order
        // given when the dialog was built.
        PayCheckDialog.OnOrderPayCheckListener listener = () -> {
            //进入订单详情页
            BusCodeRecordDetailActivity.start(this, orderNo, orderId);
        };
        payCheckDialog.setOnOrderPayCheckListener(listener);
        DialogQueueUtils.getInstance().addDialog(payCheckDialog);
    }

    private void requestWechatBind(String preentrustwebId) {
        String appId = Constant.WECHAT_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        // The pre-entrust id from the presenter is sent to the WeChat OpenSDK under the key
        // pre_entrustweb_id; the result is not handled here.
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<>();
        map.put("pre_entrustweb_id", preentrustwebId);
        req.queryInfo = map;
        api.sendReq(req);
    }

    @Override
    protected boolean useLocalReceiver() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mShotWatch) {
            mShotWatch.unregister();
        }
        // Clearing the field here lets onResume start a fresh timer and stops refreshCode from
        // restarting one while the page is hidden.
        if (null != subscribe) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemBrightUtil.setBrightness(this, 0);
        if (null != subscribe) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        if (null != anim) {
            anim.cancel();
            anim = null;
        }
        // Drops any dialogs still waiting in the shared queue so none are shown after this page is
        // gone.
        DialogQueueUtils.getInstance().clearQueue();
    }
}
