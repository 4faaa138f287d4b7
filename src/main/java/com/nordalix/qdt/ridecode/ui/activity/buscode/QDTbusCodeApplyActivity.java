/*
 * Screen for applying for a riding code, where the user must first tick the agreement box. After
 * that, the apply button opens the riding code mini program in WeChat with the encrypted mobile
 * number. Without a usable number, it sends a local login request broadcast instead. When the
 * screen is resumed or reloaded, the application state is queried again: through the presenter
 * when an access token exists, or through QDTbusCodeSdk by mobile otherwise. Depending on the
 * answer, the screen opens the home page, closes, or launches the mini program again.
 */
package com.nordalix.qdt.ridecode.ui.activity.buscode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseMvpActivity;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeApplyContract;
import com.nordalix.qdt.ridecode.ui.presenter.BusCodeApplyPresenter;
import com.nordalix.qdt.ridecode.util.SignUtils;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;
import com.nordalix.qdt.ridecode.util.WeakHandler;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description: 乘车码申请页面
 */
public class QDTbusCodeApplyActivity extends BaseMvpActivity implements BusCodeApplyContract.View {

    /**
     * Agreement state, flipped only by setIvCheck; until it is true, the apply button only ticks
     * the box.
     */
    private boolean check;

    private ImageView ivCheck;
    private TextView tvProtocol;
    private TextView tvContent;

    private View viewHint;

    private TextView tvApply;
    private LinearLayout llApply;

    /**
     * Assigned in initListener and handed to QDTbusCodeSdk.getBusCodeState from reloadData.
     */
    private QDTbusCodeSdk.OnRequestListener onRequestListener;

    /**
     * 是否可以申请
     */
    private boolean allowNew = true;

    /**
     * URL handed to the launch page listener when the usage agreement title is tapped.
     */
    public static String AGREEMENT_USE_URL = "https://h5.example/app-h5/user-protocol";

    /**
     * The same action that MainActivity registers its LoginReceiver for.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";
    /**
     * Stays true until the first delayed onResume callback runs. Until then, neither reloadData nor
     * onResume asks for the code state.
     */
    private boolean firstLoad = true;

    /**
     * Runs the delayed state check in onResume and the delayed mini program launch in
     * onRequestListener.
     */
    private final WeakHandler weakHandler = new WeakHandler();

    @Override
    protected IPresenter createPresenter() {

        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QDTbusCodeApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_buscode_apply;
    }

    protected BusCodeApplyPresenter newPresenter() {
        return new BusCodeApplyPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.qdt_nav_btn_back_white);
        tvTitle.setText("乘车码");
        tvTitle.setTextColor(getResources().getColor(R.color.cloudpay_white));
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initCommon() {
        super.initCommon();

        ivCheck = findViewById(R.id.iv_check);

        tvProtocol = findViewById(R.id.tv_protocol);
        tvContent = findViewById(R.id.tv_content);
        viewHint = findViewById(R.id.view_hint);

        llApply = findViewById(R.id.ll_apply);
        tvApply = findViewById(R.id.tv_apply);

        // Without LinkMovementMethod the click spans below would not receive taps; the transparent
        // color removes the tap highlight on the linked text.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(getResources().getColor(R.color.cloudpay_transparent));


        // Tapping the leading words toggles the agreement, as the icon does. The two titles ask
        // the SDK's launch page listener to open an agreement page: with an empty URL for the
        // service agreement and AGREEMENT_USE_URL for the usage one. Nothing happens when no
        // listener is set.
        tvProtocol.setText(new SpanUtils().append("阅读并同意")
                .setClickSpan(getResources().getColor(R.color.cloudpay_a8a8a8), false, v -> setIvCheck())
                .append("《掌上公交用户服务协议》\n")
                .setClickSpan(getResources().getColor(R.color.cloudpay_ff682c), false, v -> {
                    QDTbusCodeSdk.LaunchPageListener launchPageListener = QDTbusCodeSdk.getLaunchPageListener();
                    if (launchPageListener != null) {
                        launchPageListener.onLauchType(QDTbusCodeSdk.AGREEMENT_SERVER, "");
                    }
                })
                .append("和").setForegroundColor(getResources().getColor(R.color.cloudpay_a8a8a8))
                .append("《乘车码使用协议》")
                .setClickSpan(getResources().getColor(R.color.cloudpay_ff682c), false, v -> {
                    QDTbusCodeSdk.LaunchPageListener launchPageListener = QDTbusCodeSdk.getLaunchPageListener();
                    if (launchPageListener != null) {
                        launchPageListener.onLauchType(QDTbusCodeSdk.AGREEMENT_USE, AGREEMENT_USE_URL);
                    }
                })
                .create());

    }

    @Override
    protected boolean usesReceiver() {
        return true;
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        //获取乘车码申请状态
        if (!firstLoad && StringUtils.isEmpty(Constant.ACCESS_TOKEN) && !StringUtils.isEmpty(Constant.MOBILE) && !"00000000000".equals(Constant.MOBILE)) {
            showLoading();
            QDTbusCodeSdk.getBusCodeState(this, Constant.MOBILE, onRequestListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 500 ms delay runs after every resume. On the first run it only clears firstLoad, so
        // opening the screen sends no request. On later resumes, such as coming back from the mini
        // program, a present access token triggers the presenter's query, whose answer arrives in
        // getRidingCodeState.
        weakHandler.postDelayed(() -> {
            if (!firstLoad && !StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                //获取乘车码申请状态
                showLoading();
                ((BusCodeApplyContract.Presenter) presenter).getRidingCodeState();
            }
            firstLoad = false;
        }, 500);
    }

    @Override
    protected void initListener() {
        super.initListener();

        ivCheck.setOnClickListener(v -> setIvCheck());

        // throttleFirst keeps only the first tap in each 500 ms window, so quick double taps
        // cannot launch twice. A tap without agreement just ticks the box. With agreement, it
        // launches the mini program when a usable mobile number is set and otherwise asks for a
        // login.
        RxView.clicks(llApply).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!check) {
                        setIvCheck();
                    } else {
                        if (!StringUtils.isEmpty(Constant.MOBILE) && !"00000000000".equals(Constant.MOBILE)) {
                            showLoading();
                            startMiniProgram();
                        } else {
                            sendLoginBrodCast();
                        }
                    }
                });

        // SUCCESS closes the screen, and NOT_APPLY relaunches the mini program after 300 ms.
        // hideLoading runs at once for every code, so in the NOT_APPLY case the loading view is
        // shown again when the delayed task starts.
        onRequestListener = code -> {
            if (code == Constant.SUCCESS) {
                finish();
            } else if (code == Constant.NOT_APPLY) {
                weakHandler.postDelayed(() -> {
                    showLoading();
                    startMiniProgram();
                }, 300);
            }
            hideLoading();
        };

    }

    private void sendLoginBrodCast() {
        // Records this screen in the base class's topActivity before the login request goes out.
        topActivity = QDTbusCodeApplyActivity.this;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(LOGIN_BROADCAST);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void startMiniProgram() {
        // Stops with a message when the WeChat package is not installed, since the request below
        // needs that app.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            hideLoading();
            showMsg("请先安装微信客户端");
            return;
        }
        String mobile = SignUtils.encryptRSA(Constant.MOBILE);
        IWXAPI api = WXAPIFactory.createWXAPI(QDTbusCodeApplyActivity.this, Constant.WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
        req.path = "pages/index/index?phoneNo=" + mobile + "&iccid=ZSGJ";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版

        // Loading is hidden straight after sending; the result of the launch is not awaited here.
        api.sendReq(req);
        hideLoading();
    }

    /**
     * 乘车码协议选择
     */
    private void setIvCheck() {
        // The icon is chosen from the value before the flip: when check was false, qdt_ic_choose
        // is set and check becomes true.
        ivCheck.setImageDrawable(getResources().getDrawable(check ? R.drawable.qdt_ic_choose_default : R.drawable.qdt_ic_choose));
        check = !check;
        // Once agreed, both the content text and the hint view turn invisible; unticking shows
        // them again.
        tvContent.setVisibility(check ? View.INVISIBLE : View.VISIBLE);
        viewHint.setVisibility(!check ? View.VISIBLE : View.INVISIBLE);

        // When allowNew is false, the apply button keeps its current background.
        if (!allowNew) {
            return;
        }
        llApply.setBackground(getResources().getDrawable(check ? R.drawable.qdt_bg_25_ff682c : R.drawable.qdt_bg_r25_80ff682c));
    }

    @Override
    public void getRidingCodeState(boolean allow) {
        hideLoading();
        if (allow) {
            QDTbusCodeHomeActivity.start(this);
            finish();
        }
    }
}
