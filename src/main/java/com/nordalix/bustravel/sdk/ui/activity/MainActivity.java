/*
 * Entry screen with two buttons: one opens the bus travel home for a fixed city, and the other
 * opens LoginActivity. It also registers a local receiver for "req_vip_login" broadcasts, which
 * opens the login screen from anywhere in the process. The receiver is registered in
 * initComponents and unregistered in onDestroy.
 */
package com.nordalix.bustravel.sdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.activity.BaseActivity;
import com.nordalix.bustravel.sdk.ui.activity.bustravel.BusTravelHomeActivity;
import com.nordalix.bustravel.sdk.util.StatusBarUtils;

/**
 * @description 主页
 */
public class MainActivity extends BaseActivity {

    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LoginReceiver loginReceiver;

    public static void start(Context context){
        context.startActivity(new Intent(context,MainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustravel_activity_main;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initReceiver();
        // The city is passed as the fixed code "039101" and its display name.
        findViewById(R.id.tv_scan).setOnClickListener((v)-> BusTravelHomeActivity.start(this,"039101","济源市"));
        findViewById(R.id.tv_login).setOnClickListener((v)-> LoginActivity.start(this));
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("req_vip_login");
        loginReceiver = new LoginReceiver();
        // A receiver registered here must be unregistered in onDestroy, or the manager keeps a
        // reference to it.
        localBroadcastManager.registerReceiver(loginReceiver,intentFilter);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        Log.d("hyd", "initData: MainActivity");

    }

    @Override
    protected String getTopActivityName() {
        return getClass().getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check handles an activity destroyed before initComponents ran and registered
        // the receiver.
        if(loginReceiver!=null && localBroadcastManager!=null){
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Being a static nested class, it holds no reference to the enclosing MainActivity. It starts
     * LoginActivity using whatever context it receives.
     */
    static class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.start(context);
        }
    }
}
