/*
 * Login screen that asks the home presenter to log in and, once the view's login(String) callback
 * receives a token, sends it on the local broadcast bus and closes. It reuses the main layout with
 * the scan entry hidden, so the login entry is the only action left. The other view callbacks are
 * empty here. MainActivity's receiver opens this screen when a 'req_vip_login' broadcast arrives.
 */
package com.nordalix.adclean.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.activity.BaseMvpActivity;
import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.ui.presenter.ADCleanerHomePresenter;
import com.nordalix.adclean.sdk.util.StatusBarUtils;

import java.util.List;

public class LoginActivity extends BaseMvpActivity implements ADCleanerHomeContract.View {
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected IPresenter createPresenter() {
        return createHomePresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // MainActivity's receiver starts this from the application context, which needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudpay_activity_main;
    }

    /**
     * A subclass can override this to supply a different presenter.
     */
    protected ADCleanerHomePresenter createHomePresenter() {
        return new ADCleanerHomePresenter();
    }


    @Override
    protected void initComponents() {
        super.initComponents();


        // Obtained here so that login(String) can send the token; the field stays null until
        // initComponents has run.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The shared layout's scan entry is hidden, leaving tv_main, which starts the presenter's
        // login, as the only action.
        findViewById(R.id.tv_scan).setVisibility(View.GONE);
        findViewById(R.id.tv_main).setOnClickListener(v -> {
            ((ADCleanerHomeContract.Presenter) presenter).login();
        });

    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void login(String accessToken) {
        // The action 'rec_access_token' and the extra key 'accessToken' must match the receiver
        // that waits for the token, and only receivers registered with this LocalBroadcastManager
        // in the same process get it.
        Intent intent = new Intent("rec_access_token");
        intent.putExtra("accessToken", accessToken);
        localBroadcastManager.sendBroadcast(intent);
        // Closes this screen as soon as the token has been broadcast.
        finish();
    }

    @Override
    public void getPriceList(boolean success, List<VipPackageBean> data) {

    }

    @Override
    public void getUserInfo(boolean success, UserInfoBean data) {

    }

    @Override
    public void orderPay(boolean success, String payType, String orderId, WechatPayBean wechatPayBean) {

    }

}
