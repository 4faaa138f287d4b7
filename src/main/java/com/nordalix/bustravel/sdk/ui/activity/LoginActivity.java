/*
 * Login screen that reuses the main layout with the scan entry hidden, and lets its presenter
 * carry out the login. When the presenter calls back with an access token, the token is sent on a
 * process-local broadcast and the screen closes.
 */
package com.nordalix.bustravel.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.activity.BaseMvpActivity;
import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.ui.contract.LoginContract;
import com.nordalix.bustravel.sdk.ui.presenter.LoginPresenter;
import com.nordalix.bustravel.sdk.util.StatusBarUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseMvpActivity implements LoginContract.View {


    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected IPresenter createPresenter() {
        return createLoginPresenter();
    }

    public static void start(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustravel_activity_main;
    }

    /**
     * Kept separate from createPresenter so a subclass can swap in its own LoginPresenter.
     */
    protected LoginPresenter createLoginPresenter(){
        return new LoginPresenter();
    }

    @Override
    protected String getTopActivityName() {
        return getClass().getName();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The shared layout also contains the scan button, which does not apply here.
        findViewById(R.id.tv_scan).setVisibility(View.GONE);
        // The presenter field is typed as IPresenter, so it is cast to the contract type. This
        // assumes createPresenter returned a LoginContract.Presenter.
        findViewById(R.id.tv_login).setOnClickListener((v)->((LoginContract.Presenter) presenter).login());
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void loadData() {
        super.loadData();

    }

    @Override
    public void login(String accessToken) {
        // Receivers must register for action "rec_access_token" and read the "accessToken" extra.
        // LocalBroadcastManager delivers it only inside this app's process.
        Intent intent = new Intent("rec_access_token");
        intent.putExtra("accessToken",accessToken);
        localBroadcastManager.sendBroadcast(intent);
       // The screen closes right after sending, so the token is not delivered to this activity
       // itself.
       finish();
    }
}
