/*
 * Demo entry screen. It sets the map SDK privacy flags, and a tap on the main entry opens the
 * feedback home screen with the stored "token" and two sample image URLs, then closes. It also
 * listens for the local "req_vip_login" broadcast and opens LoginActivity in response.
 */
package com.nordalix.feedback.sdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.maps.MapsInitializer;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseActivity;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo主页入口
 */
public class MainActivity extends BaseActivity {

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static so that a later instance can unregister the receiver added by an earlier one.
     */
    private static LocalReceiver registeredReceiver;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_main;
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        //------------高德地图SDK相关配置，和反馈功能无关 Start-------------
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        //------------高德地图SDK相关配置，和反馈功能无关 End-------------
        findViewById(R.id.tv_main).setOnClickListener(view -> startToMainPage());
        initReceiver();
    }

    private void startToMainPage() {
        FeedbackParamsBean paramsBean = new FeedbackParamsBean();
        List<String > urlList = new ArrayList<>();
        urlList.add("http://images.example:8081/imgs/20210823184920_690_144.png");
        urlList.add("http://images.example:8081/imgs/20220607183437_1035_216.png");
        paramsBean.setUrlList(urlList);
        // The token is read from preferences under "token". finish() removes this screen, so going
        // back does not return here.
        FeedbackSdk.startFeedbackHomeActivity(this, PreferencesUtils.getStringValue(FeedbackSdk.mContext, "token"), true, paramsBean);
        finish();
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("req_vip_login");
        localReceiver = new LocalReceiver();
        // Unregistering the earlier receiver keeps at most one registered through this path.
        // Without this, a re-created screen would add a second receiver, and one broadcast would
        // open LoginActivity twice.
        if (registeredReceiver != null) {
            localBroadcastManager.unregisterReceiver(registeredReceiver);
        }
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        registeredReceiver = localReceiver;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    /**
     * Static nested, so it holds no reference to a MainActivity instance.
     */
    static class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.start(context);
        }

    }

}
