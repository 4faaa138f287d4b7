/*
 * Entry screen with two actions: open the ad-cleaner home screen with a fixed access token, or ask
 * the presenter to log in. It also listens on the local broadcast bus for 'req_vip_login' and
 * answers by opening LoginActivity, which later broadcasts the token under 'rec_access_token'. The
 * receiver is registered in initComponents and removed in onDestroy, so it lives only while the
 * activity does. Its own view callbacks are empty, so this screen ignores presenter results.
 */
package com.nordalix.adclean.sdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.activity.BaseMvpActivity;
import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.ui.presenter.ADCleanerHomePresenter;
import com.nordalix.adclean.sdk.util.StatusBarUtils;

import java.util.List;

public class MainActivity extends BaseMvpActivity implements ADCleanerHomeContract.View {
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that was registered.
     */
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    @Override
    protected IPresenter createPresenter() {
        return createHomePresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudpay_activity_main;
    }

    protected ADCleanerHomePresenter createHomePresenter() {
        return new ADCleanerHomePresenter();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initReceiver();
        findViewById(R.id.tv_scan).setOnClickListener(v -> {
            // Passes the fixed Constant.ACCESS_TOKEN, not a token obtained through login.
            ADCleanerHomeActivity.start(this,Constant.ACCESS_TOKEN);
        });
        findViewById(R.id.tv_main).setOnClickListener(v -> {
            ((ADCleanerHomeContract.Presenter) presenter).login();
        });
    }

    /**
     * Registers on the process-local bus, so a 'req_vip_login' broadcast reaches this receiver
     * only if it is sent through LocalBroadcastManager.
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("req_vip_login");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onDestroy that runs before initComponents registered the
        // receiver; unregistering stops delivery to the receiver of a destroyed activity.
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        super.onDestroy();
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
    public void getPriceList(boolean success, List<VipPackageBean> data) {

    }

    @Override
    public void getUserInfo(boolean success, UserInfoBean data) {

    }

    /**
     * Empty here: the token from login reaches listeners through LoginActivity's broadcast, not
     * through this screen.
     */
    @Override
    public void login(String accessToken) {

    }

    @Override
    public void orderPay(boolean success, String payType, String orderId, WechatPayBean wechatPayBean) {

    }


    /**
     * Static, so it holds no reference to the activity; every 'req_vip_login' broadcast opens
     * another LoginActivity, even when one is already showing.
     */
    static class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.start(context);
        }
    }
}
