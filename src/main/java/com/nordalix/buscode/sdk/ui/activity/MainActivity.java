/*
 * Demo entry screen that shares its layout with LoginActivity but hides the credential fields. The
 * scan button opens the bus code home screen with the current Constant.ACCESS_TOKEN. The login
 * button opens LoginActivity. It also registers a local receiver for "req_vip_login", the action
 * BusCodeApplyActivity sends when it has no token, and that receiver opens LoginActivity too. The
 * receiver stays registered from init until onDestroy.
 */
package com.nordalix.buscode.sdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseActivity;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.util.StatusBarUtils;

public class MainActivity extends BaseActivity {

    /**
     * These three fields are created together in initReceiver and kept so that onDestroy can
     * unregister the same receiver from the same manager.
     */
    private IntentFilter intentFilter;
    private LoginReceiver loginReceiver;
    private LocalBroadcastManager localBroadcastManager;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_main;
    }

    @Override
    protected void init() {
        super.init();
        initReceiver();

        findViewById(R.id.tv_scan).setOnClickListener(v -> {
            // The token is read on each click, so a token set after init is still used.
            BusCodeSdk.startBusCodeHomeActivity(MainActivity.this, Constant.ACCESS_TOKEN);
        });

        findViewById(R.id.et_user).setVisibility(View.GONE);
        findViewById(R.id.et_password).setVisibility(View.GONE);

        findViewById(R.id.tv_login).setOnClickListener(v -> LoginActivity.start(MainActivity.this));
    }

    private void initReceiver() {

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        // The action matches BusCodeApplyActivity.LOGIN_BROADCAST.
        intentFilter.addAction("req_vip_login");
        loginReceiver = new LoginReceiver();
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initData() {
        super.initData();
        Log.d("hyd", "initData: MainActivity");
    }

    @Override
    protected String getTargetClassName() {
        return getClass().getName();
    }

    /**
     * The class is static, so the receiver holds no reference to MainActivity.
     */
    static class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The wrapper catches the startActivity call made inside LoginActivity.start and adds
            // FLAG_ACTIVITY_NEW_TASK. Android needs that flag when the context is not an Activity,
            // and the receiver's context may not be one.
            LoginActivity.start(new ContextWrapper(context) {
                @Override
                public void startActivity(Intent starter) {
                    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(starter);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before init ran.
        if(loginReceiver!=null && localBroadcastManager!=null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
    }
}
