/*
 * Entry screen on the shared main layout, with the login fields hidden. The scan button opens the
 * riding code flow through QDTbusCodeSdk for a fixed mobile number, and the login button opens
 * LoginActivity. The screen also listens for the local "req_vip_login" broadcast, which
 * QDTbusCodeApplyActivity sends when it has no usable mobile number, and answers by opening
 * LoginActivity. The receiver is registered in initCommon and removed in onDestroy.
 */
package com.nordalix.qdt.ridecode.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseActivity;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;

public class MainActivity extends BaseActivity {

    private LocalBroadcastManager localBroadcastManager;
    private LoginReceiver loginReceiver;
    private IntentFilter intentFilter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_main;
    }

    @Override
    protected void initCommon() {
        super.initCommon();

        // Registered during setup so a login request is answered for as long as this activity
        // lives, even while another screen is in front.
        initReceiver();


        findViewById(R.id.tv_scan).setOnClickListener(v -> QDTbusCodeSdk.starRidingCodeActivity(this, "13900000000"));


        findViewById(R.id.et_user).setVisibility(View.GONE);
        findViewById(R.id.et_password).setVisibility(View.GONE);
        findViewById(R.id.tv_login).setOnClickListener(v -> LoginActivity.start(this));
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction("req_vip_login");

        loginReceiver = new LoginReceiver();
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        Log.d("hyd", "initData: MainActivity");
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are null if initCommon never ran, so unregistering is skipped then.
        if (loginReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Static, so the receiver holds no reference to the activity.
     */
    static class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The context given to onReceive need not be an Activity, and starting an activity
            // from such a context needs FLAG_ACTIVITY_NEW_TASK, so the wrapper adds it to the
            // Intent that LoginActivity.start builds.
            LoginActivity.start(new ContextWrapper(context) {
                @Override
                public void startActivity(Intent starter) {
                    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(starter);
                }
            });
        }
    }
}
