/*
 * Shows a ride QR code screen that polls a presenter every 30 seconds for a fresh code image and
 * the wallet balance, and routes the results into one of three panels: the code, a default
 * placeholder, or a do-not-screenshot warning. Polling runs through a single shared Subscription
 * that loadData, refreshCode, onPause and the failed-code path stop or replace, with a 1.5 s guard
 * against back-to-back restarts. The presenter answers through getRidingCode, getRidingCodeBalance
 * and getQrCodeBitmap, which read the flags loadCode and screenShot so that a shown screenshot
 * warning stays until the user confirms it. A low or insufficient balance covers the code with a
 * recharge overlay whose buttons open a WeChat mini program. Screenshot detection is registered
 * only between onResume and onPause.
 */
package com.nordalix.qdt.ridecode.ui.activity.buscode;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseMvpActivity;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBean;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeHomeContract;
import com.nordalix.qdt.ridecode.ui.presenter.BusCodeHomePresenter;
import com.nordalix.qdt.ridecode.util.BaseParser;
import com.nordalix.qdt.ridecode.util.SignUtils;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;
import com.nordalix.qdt.ridecode.util.SystemBrightUtil;
import com.nordalix.qdt.ridecode.util.screenshot.ShotWatch;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 乘车码首页
 */
public class QDTbusCodeHomeActivity extends BaseMvpActivity implements BusCodeHomeContract.View {
    /**
     * Placeholder payload that reloadData Base64-encodes into defaultCode; it is rendered only
     * when the server reports an insufficient balance, so the code area still shows an image under
     * the recharge overlay.
     */
    public static String CODE_DEFAULT = "mybus_qdtridingcode_0000_0000000";
    public static String USE_DESC_URL = "https://apph5.example/app-h5/qindao-direction";// 使用说明网页url

    /**
     * Minimum gap in milliseconds between two loadData starts while a poll is live: a call 1000 ms
     * after the last start returns early, one at 1600 ms restarts polling.
     */
    private static final long REQUEST_DELAY_TIME = 1500;

    private ConstraintLayout clCode;
    private LinearLayoutCompat llCodeDefault;
    private LinearLayoutCompat llCodeScreenshot;
    private ImageView ivCode;
    private ImageView ivRefresh;
    private TextView tvRefresh;
    private TextView tvBanlance;
    private LinearLayoutCompat llRecord;
    private LinearLayoutCompat llHelp;
    private View llRefresh;
    private View llRefreshResult;
    private View viewMask;
    private Button btnRequest;
    private Button btnBind;
    private Button btnPay;
    private Button btnRecharge;
    private Button btnConfirm;
    private TextView tvShotTitle;
    private TextView tvShotHint;
    private ConstraintLayout clWechatMain;
    private ConstraintLayout clCodeMain;
    private ConstraintLayout clPayMain;

    /**
     * Base64 form of CODE_DEFAULT, built in reloadData and handed to the presenter to draw the
     * placeholder code.
     */
    private String defaultCode;
    private boolean firstLoad = true;
    /**
     * True after the last code request succeeded; decides whether a screenshot triggers the
     * warning and which panel the confirm button returns to.
     */
    private boolean loadCode;
    /**
     * True while the screenshot warning is showing; code callbacks check it so a poll arriving
     * meanwhile updates the image but does not swap the warning away.
     */
    private boolean screenShot;

    private RotateAnimation anim;
    private Subscription subscribe;
    private ShotWatch mShotWatch;

    /**
     * Wall-clock time of the last accepted loadData call, compared against REQUEST_DELAY_TIME.
     */
    private long requestTime = 0;
    /**
     * At least one integer digit and exactly two decimals, so 0.8 prints as 0.80.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    @Override
    protected IPresenter createPresenter() {
        return createBusCodeHomePresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, QDTbusCodeHomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_buscode_home;
    }

    protected BusCodeHomePresenter createBusCodeHomePresenter() {
        return new BusCodeHomePresenter();
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.qdt_nav_btn_back_white);
        toolbarTitle.setText("乘车码");
        toolbarTitle.setTextColor(getResources().getColor(R.color.cloudpay_white));
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mShotWatch != null) {
            mShotWatch.register();
        }
        // reloadData already loaded with a progress dialog, so the first resume is skipped. Later
        // resumes restart polling without a dialog, because onPause stopped it.
        if (!firstLoad) {
            loadData(false);
        }
        firstLoad = false;
    }

    @Override
    protected void initCommon() {
        super.initCommon();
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
        tvBanlance = findViewById(R.id.tv_banlance);
        btnRecharge = findViewById(R.id.btn_recharge);

        // LinkMovementMethod lets clickable spans in the refresh text receive taps, and the
        // transparent highlight hides the press colour they would otherwise show.
        tvRefresh.setHighlightColor(getResources().getColor(R.color.cloudpay_transparent));
        tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
        tvBanlance.setText("余额：**元");
        initAnim();
        //调高亮度，方便扫码
        SystemBrightUtil.setBrightness(QDTbusCodeHomeActivity.this, 200);
    }

    private void initAnim() {
        // Full turn about the icon's centre, one second per turn and repeated without end; it
        // keeps spinning until getRidingCode or onDestroy cancels it.
        anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // NO_WRAP keeps the encoded string on one line with no trailing newline.
        defaultCode = Base64.encodeToString(CODE_DEFAULT.getBytes(), Base64.NO_WRAP);
        loadData(true);
        // The cast requires the presenter to implement LifecycleObserver; registering it lets the
        // presenter follow this activity's lifecycle events.
        getLifecycle().addObserver((LifecycleObserver) presenter);
    }

    private void loadData(boolean isShowProgress) {
        // 判断是否为 频繁刷新
        if (subscribe != null && !subscribe.isUnsubscribed()
                && System.currentTimeMillis() - requestTime < REQUEST_DELAY_TIME) {
            return;
        }
        requestTime = System.currentTimeMillis();
        if (isShowProgress) {
            showLoading();
        }
        startIntervalRequest();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst passes the first tap and drops further taps for two seconds, so repeated
        // taps on the code cannot queue several refreshes.
        RxView.clicks(ivCode).throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    refreshCode();
                });
        RxView.clicks(tvRefresh).throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    refreshCode();
                });
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Closing the warning clears screenShot and returns to the real code if the
                    // last request succeeded, else to the default panel.
                    screenShot = false;
                    if (loadCode) {
                        setViewState(true, false, false);
                    } else {
                        setViewState(false, true, false);
                    }
                });
        RxView.clicks(btnRequest).throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    loadData(true);
                });
        RxView.clicks(btnPay).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Pay and recharge open the same mini program; startMiniProgram hides the
                    // loading dialog again on every path.
                    showLoading();
                    startMiniProgram();
                });
        RxView.clicks(btnRecharge).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    showLoading();
                    startMiniProgram();
                });
        RxView.clicks(llRecord).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    QDTbusCodeRecordActivity.start(this);
                });
        RxView.clicks(llHelp).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Help is delegated to a listener the host registers on QDTbusCodeSdk; with
                    // none registered the tap does nothing.
                    QDTbusCodeSdk.LaunchPageListener listener = QDTbusCodeSdk.getLaunchPageListener();
                    if (listener != null) {
                        listener.onLauchType(QDTbusCodeSdk.USE_DESC, USE_DESC_URL);
                    }
                });
        ShotWatch.Listener listener = bean -> {
            //监测到截屏
            if (loadCode) {
                screenShot = true;
                setViewState(false, false, true);
            }
        };
        // Created here but registered in onResume and unregistered in onPause, so detection runs
        // only while the screen is in the foreground.
        mShotWatch = new ShotWatch(this, getContentResolver(), listener);
    }

    /**
     * 刷新乘车码
     */
    private void refreshCode() {
        // The spin starts before the request and stops when getRidingCode answers.
        ivRefresh.startAnimation(anim);
        updateRefreshView(true);
        // Nulling subscribe before loadData bypasses the delay guard, so a manual refresh restarts
        // the 30 s cycle with an immediate tick; if subscribe is already null, only the animations
        // run and no request is made.
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
            loadData(false);
        }
    }

    /**
     * 每30秒请求一次乘车码和余额
     */
    private void startIntervalRequest() {
        // Cancelling the previous timer first keeps at most one polling loop alive, so each tick
        // issues one code and one balance request.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
        // interval(0, 30) fires at 0 s, 30 s, 60 s and so on, so both requests go out at once on
        // every start; ticks are delivered on the main thread.
        subscribe = Observable.interval(0, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Long aLong) {
                ((BusCodeHomeContract.Presenter) presenter).getRidingCode();
                //查询钱包余额
                ((BusCodeHomeContract.Presenter) presenter).getRidingCodeBalance();
            }
        });
    }

    @Override
    public void getRidingCode(boolean success, int resultCode, RidingCodeBean bean) {
        // Every answer ends any loading dialog started by loadData(true).
        hideLoading();
        if (success && bean != null) {
            loadCode = true;
            viewMask.setVisibility(View.GONE);
            clWechatMain.setVisibility(View.GONE);
            clPayMain.setVisibility(View.GONE);
            // qrCodeMsg carries a Base64-encoded image; if the bytes do not decode to a bitmap the
            // default panel is shown, unless the screenshot warning is up, and an empty message
            // leaves the panels as they were.
            String code = bean.getQrCodeMsg();
            if (!StringUtils.isEmpty(code)) {
                byte[] decode = Base64.decode(code, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                if (bitmap != null) {
                    ivCode.setImageBitmap(bitmap);
                    if (!screenShot) {
                        setViewState(true, false, false);
                    }
                } else {
                    if (!screenShot) {
                        setViewState(false, true, false);
                    }
                }
            }
        } else {
            // On failure polling stops until a retry, resume or refresh; an insufficient-balance
            // result asks the presenter for the placeholder code, answered in getQrCodeBitmap, and
            // adds the recharge overlay.
            loadCode = false;
            if (subscribe != null) {
                subscribe.unsubscribe();
            }
            if (resultCode == Constant.BALANCE_INSUFFICIENT) {
                ((BusCodeHomeContract.Presenter) presenter).getQrCodeBitmap(this, defaultCode);
                updateRechargeView();
            } else {
                setViewState(false, true, false);
            }
        }

        // Runs for success and failure alike so the refresh icon stops spinning.
        if (anim != null) {
            anim.cancel();
        }
    }

    private void startMiniProgram() {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            showMsg("请先安装微信客户端");
            hideLoading();
            return;
        }
        // The phone number is RSA-encrypted before it goes into the mini program page query.
        String mobileEnCode = SignUtils.encryptRSA(Constant.MOBILE);
        // 应用在微信的 appId
        String appID = Constant.WECHAT_APP_ID;
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 微信分配的小程序原始ID : 公众号的原始id
        req.userName = "gh_000000000000";
        // 拉起微信支付页面
        String pagePath = "pages/index/recharge?phoneNo=" + mobileEnCode + "&iccid=ZSGJ";
        req.path = pagePath;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = 0;
        // The dialog is hidden right after the request is handed to WeChat, without waiting for
        // any result.
        mWxApi.sendReq(req);
        hideLoading();
    }

    @Override
    public void getRidingCodeBalance(boolean success, RidingCodeBalanceBean bean) {
        // A failed balance request leaves the previous label untouched.
        if (success && bean != null) {
            //更新余额
            if (!StringUtils.isEmpty(bean.getAccountBal())) {
                // accountBal is divided by 100 for display, so this threshold is 1.00 shown: for
                // "80" the overlay appears and the label reads 0.80, for "2550" it reads 25.50
                // with no overlay.
                if (BaseParser.parseDouble(bean.getAccountBal()) < 100.0) {
                    updateRechargeView();
                }
                try {
                    double banlance = BaseParser.parseDouble(bean.getAccountBal()) / 100;
                    tvBanlance.setText(String.format("余额：%s元", decimalFormat.format(banlance)));
                } catch (Exception e) {
                    // If parsing or formatting throws, a dash replaces the amount.
                    e.printStackTrace();
                    tvBanlance.setText("余额：-元");
                }
            } else {
                tvBanlance.setText("余额：-元");
            }
        }
    }

    @Override
    public void getQrCodeBitmap(Bitmap bitmap) {
        // Answer to the placeholder request from getRidingCode, following the same
        // screenshot-warning rule as a real code.
        if (bitmap != null) {
            ivCode.setImageBitmap(bitmap);
            if (!screenShot) {
                setViewState(true, false, false);
            }
        } else {
            if (!screenShot) {
                setViewState(false, true, false);
            }
        }
    }

    private void setViewState(boolean showCode, boolean showDefault, boolean showScreenshot) {
        // clCode becomes INVISIBLE rather than GONE so the code area keeps its layout space, while
        // the other two panels collapse; every caller passes exactly one true flag.
        clCode.setVisibility(showCode ? View.VISIBLE : View.INVISIBLE);
        llCodeDefault.setVisibility(showDefault ? View.VISIBLE : View.GONE);
        llCodeScreenshot.setVisibility(showScreenshot ? View.VISIBLE : View.GONE);
        if (showScreenshot) {
            tvShotTitle.setText("请不要截屏");
            tvShotHint.setText("为防止盗刷，请不要将乘车码截图发给其他人");
            btnConfirm.setText("知道了");
        }
    }

    private void updateRefreshView(boolean refresh) {
        // With refresh true: over 0–500 ms the prompt fades out, at 500 ms the result row replaces
        // it and fades in, at 2000 ms the result fades, and at 2500 ms the prompt returns; false
        // does nothing.
        if (refresh) {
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

    private void updateRechargeView() {
        clPayMain.setVisibility(View.VISIBLE);
        viewMask.setVisibility(View.VISIBLE);
        // The overlay takes clCodeMain's measured height so it covers the same area as the code
        // panel.
        int height = clCodeMain.getMeasuredHeight();
        ViewGroup.LayoutParams params = clPayMain.getLayoutParams();
        params.height = height;
        clPayMain.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShotWatch != null) {
            mShotWatch.unregister();
        }
        // Pairs with onResume, which restarts polling; nulling subscribe lets that next loadData
        // pass the delay guard.
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes 0 to SystemBrightUtil, undoing the 200 set in initCommon.
        SystemBrightUtil.setBrightness(QDTbusCodeHomeActivity.this, 0);

        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        // Nulling anim makes the null check in getRidingCode skip a late cancel.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
    }

    @Override
    protected boolean usesReceiver() {
        return true;
    }

}
