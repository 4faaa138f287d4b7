/*
 * Screen for opening the ride code. The user must tick the agreement before the apply button does
 * anything else. A tap on the apply button runs four checks in order: an unticked agreement gets
 * ticked; a missing token sends the login broadcast; a disallowed apply shows a message; otherwise
 * the presenter is asked to enable the code. The presenter reports back through the three view
 * callbacks, and each success opens BusCodeHomeActivity and finishes. The fields check, allowNew
 * and firstLoad are shared between the click handlers, onResume and those callbacks.
 */
package com.nordalix.buscode.sdk.ui.activity.buscode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseMvpActivity;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.ui.contract.BusCodeApplyContract;
import com.nordalix.buscode.sdk.ui.presenter.BusCodeApplyPresenter;
import com.nordalix.buscode.sdk.util.StatusBarUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class BusCodeApplyActivity extends BaseMvpActivity implements BusCodeApplyContract.View {

    /**
     * Passed to the launch page listener when the usage agreement link is tapped.
     */
    public static String AGREEMENT_USE_URL = "https://h5.example/app-h5/ride-code";

    private LinearLayout llApply;
    private ImageView ivCheck;
    private TextView tvContent;
    private View viewHint;
    private TextView tvProtocol;
    private TextView tvApply;

    /**
     * Whether the agreement is ticked; only setIvCheck changes it.
     */
    private boolean check;
    /**
     * Stays true until getBusCodeConfig reports otherwise or setBusCodeState gets error 10004.
     * While false, the apply button keeps the dimmed background.
     */
    private boolean allowNew = true;
    /**
     * Lets onResume tell the first resume from later ones.
     */
    private boolean firstLoad = true;
    /**
     * MainActivity registers for this same action.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";

    @Override
    protected IPresenter createPresenter() {
        return createBusCodeApplyPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, BusCodeApplyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_buscode_apply;
    }

    protected BusCodeApplyPresenter createBusCodeApplyPresenter() {
        return new BusCodeApplyPresenter();
    }

    @Override
    protected String getTargetClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);

        toolbar.setNavigationIcon(R.drawable.buscode_nav_btn_back_white);
        tvTitle.setText("乘车码");
        tvTitle.setTextColor(getResources().getColor(R.color.cloudpay_white));
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected boolean useLocalReceiver() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvContent = (TextView) findViewById(R.id.tv_content);
        viewHint = findViewById(R.id.view_hint);
        llApply = (LinearLayout) findViewById(R.id.ll_apply);
        tvApply = (TextView) findViewById(R.id.tv_apply);

        // The click spans respond to taps only with LinkMovementMethod set, and the transparent
        // highlight keeps a coloured box from showing on tap.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(getResources().getColor(R.color.cloudpay_transparent));
        // The leading grey text is clickable and toggles the tick like the icon does. The two
        // agreement links do nothing unless a launch page listener is set, and the server
        // agreement link passes an empty URL.
        tvProtocol.setText(new SpanUtils()
                .append("阅读并同意")
                .setClickSpan(getResources().getColor(R.color.cloudpay_a8a8a8), false, view -> setIvCheck())
                .append("《掌上公交用户服务协议》\n").setClickSpan(getResources().getColor(R.color.cloudpay_ff682c), false, view -> {
                            BusCodeSdk.LaunchPageListener launchPageListener = BusCodeSdk.getLaunchPageListener();
                            if (launchPageListener != null) {
                                launchPageListener.onLauchType(BusCodeSdk.AGREEMENT_SERVER, "");
                            }
                        }
                )
                .append("和")
                .setForegroundColor(getResources().getColor(R.color.cloudpay_a8a8a8))
                .append("《乘车码使用协议》")
                .setClickSpan(getResources().getColor(R.color.cloudpay_ff682c), false, view -> {
                    BusCodeSdk.LaunchPageListener launchPageListener = BusCodeSdk.getLaunchPageListener();
                    if (launchPageListener != null) {
                        launchPageListener.onLauchType(BusCodeSdk.AGREEMENT_USE, AGREEMENT_USE_URL);
                    }
                }).create());

    }

    @Override
    protected void initData() {
        super.initData();

        // Without a token the config is fetched here, but getBusCodeConfig ignores the result
        // until a token exists. With a token, onResume makes the fetch instead.
        if (StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
            ((BusCodeApplyContract.Presenter) presenter).getBusCodeConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) { //如果已登录就加载对应状态
            if (!firstLoad) {
                showLoading();
                ((BusCodeApplyContract.Presenter) presenter).getBusCodeState();
            } else {
                ((BusCodeApplyContract.Presenter) presenter).getBusCodeConfig();
            }
        }
        // This is cleared on every resume, even without a token. A screen opened logged out that
        // resumes after login therefore checks the state first, not the config.
        firstLoad = false;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        ivCheck.setOnClickListener(v -> setIvCheck());

        // throttleFirst keeps only the first tap in each 500 ms window. The handler runs on the
        // main thread because it changes views.
        RxView.clicks(llApply).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            if (!check) { //如果未同意协议，点击后变同意
                setIvCheck();
                return;
            }
            // MainActivity's receiver answers this broadcast by opening LoginActivity.
            if(StringUtils.isEmpty(Constant.ACCESS_TOKEN)){
                sendLoginBrodCast();
                return;
            }

            if (!allowNew) { //不允许开通，点击后提示
                showMsg("暂时无法开通");
                return;
            }

            // The loading indicator is hidden again in setBusCodeState.
            showLoading();
            ((BusCodeApplyContract.Presenter) presenter).setBusCodeState(true);
        });
    }

    private void sendLoginBrodCast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LOGIN_BROADCAST));
    }

    /**
     * The icon is chosen from check before it flips. An unticked box shows buscode_ic_choose, then
     * check becomes true and both the content and hint views turn invisible. The button background
     * changes only while allowNew is true, so a disabled button stays dimmed.
     */
    private void setIvCheck() {
        ivCheck.setImageDrawable(getResources().getDrawable(check ? R.drawable.buscode_ic_choose_default : R.drawable.buscode_ic_choose));
        check = !check;
        tvContent.setVisibility(check ? View.INVISIBLE : View.VISIBLE);
        viewHint.setVisibility(!check ? View.VISIBLE : View.INVISIBLE);

        if (!allowNew) {
            return;
        }

        llApply.setBackground(getResources().getDrawable(check ? R.drawable.buscode_bg_25_ff682c : R.drawable.buscode_bg_r25_80ff682c));
    }

    @Override
    public void setBusCodeState(int errCode, boolean success, boolean errReturn) {
        hideLoading();

        if (success) {
            BusCodeHomeActivity.start(this, true, errReturn);
            finish();
        } else if (errCode == 10004) {
            allowNew = false;
            llApply.setBackground(getResources().getDrawable(R.drawable.buscode_bg_r25_80ff682c));
            tvApply.setText("暂时无法开通");
        }
    }

    @Override
    public void getBusCodeState(boolean success, boolean errReturn) {
        hideLoading();

        if (success) {
            BusCodeHomeActivity.start(this, false, errReturn);
            finish();
        }else {
            ((BusCodeApplyContract.Presenter) presenter).getBusCodeConfig();
        }
    }

    @Override
    public void getBusCodeConfig(boolean allowNew) {

        // Without a token the result is dropped and allowNew keeps its old value. Only the dimmed
        // background is set here; the enabled one comes from setIvCheck.
        if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) { //如果已登录就加载对应状态
            this.allowNew = allowNew;

            if(!allowNew){
                llApply.setBackground(getResources().getDrawable(R.drawable.buscode_bg_r25_80ff682c));
            }
            tvApply.setText(allowNew ? "去开通乘车码" : "暂时无法开通"); //返回true表示可以正常开通乘车码
        }
    }
}
