/*
 * Screen that shares the main feedback layout, hides the scan entry and passes taps on the main
 * entry to LoginPresenter.login(). When the presenter calls login(accessToken), the token is sent
 * as a local broadcast with action "rec_access_token" and extra "accessToken", and the screen
 * closes.
 */
package com.nordalix.feedback.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseMvpActivity;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.ui.contract.LoginContract;
import com.nordalix.feedback.sdk.ui.presenter.LoginPresenter;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseMvpActivity implements LoginContract.View {

    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected IPresenter createPresenter() {
        return createLoginPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a context that is not an Activity start this screen, such as the context
        // given to MainActivity's LocalReceiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_main;
    }

    /**
     * Both createPresenter and the cast in initCommon rely on this hook returning a
     * LoginContract.Presenter.
     */
    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        // This is set here, before any tap can lead to login(), which uses it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        findViewById(R.id.tv_scan).setVisibility(View.GONE);
        findViewById(R.id.tv_main).setOnClickListener(view -> ((LoginContract.Presenter) presenter).login());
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
    public void login(String accessToken) {
        Intent intent = new Intent("rec_access_token");
        intent.putExtra("accessToken", accessToken);
        localBroadcastManager.sendBroadcast(intent);
        // The screen closes only after the broadcast has been sent.
        finish();
    }
}
