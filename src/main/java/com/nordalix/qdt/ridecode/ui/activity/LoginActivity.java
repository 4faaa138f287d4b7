/*
 * Login screen that reuses the main layout and hides both scan buttons. When the login button is
 * tapped, it passes the typed user name and password to the presenter. When the presenter answers
 * through login with a token, it broadcasts that token in-process and closes itself.
 */
package com.nordalix.qdt.ridecode.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseMvpActivity;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.ui.contract.LoginContract;
import com.nordalix.qdt.ridecode.ui.presenter.LoginPresenter;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseMvpActivity implements LoginContract.View {

    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected IPresenter createPresenter() {

        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_main;
    }

    /**
     * Protected so a subclass can supply another presenter; createPresenter goes through it.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        // Must be set here, before any click can lead to login, which sends through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        findViewById(R.id.tv_scan).setVisibility(View.GONE);
        findViewById(R.id.tv_scan2).setVisibility(View.GONE);

        EditText etUser = findViewById(R.id.et_user);
        EditText etPassword = findViewById(R.id.et_password);

        // The field text is read at tap time, not when the listener is set; the cast only succeeds
        // if createPresenter returned a LoginContract.Presenter.
        findViewById(R.id.tv_login).setOnClickListener(v -> ((LoginContract.Presenter) presenter).login(etUser.getText().toString(), etPassword.getText().toString()));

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
        // The broadcast carries the token and a fixed mobile number, and reaches only receivers
        // registered with LocalBroadcastManager in this process.
        Intent intent = new Intent("rec_access_token");
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("mobile", "13800000000");
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }
}
