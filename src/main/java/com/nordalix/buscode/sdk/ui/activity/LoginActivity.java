/*
 * Login screen that reuses the main layout with its two scan buttons hidden and sends the typed
 * user name and password to the presenter when the login button is tapped. When the presenter
 * calls back with a token, it sends a local broadcast with action "rec_access_token" carrying that
 * token and a fixed "mobile" extra, then closes itself.
 */
package com.nordalix.buscode.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseMvpActivity;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.ui.contract.LoginContract;
import com.nordalix.buscode.sdk.ui.presenter.LoginPresenter;
import com.nordalix.buscode.sdk.util.StatusBarUtils;

public class LoginActivity extends BaseMvpActivity implements LoginContract.View {

    /**
     * Set in init and used by login, so a login callback that came before init would hit null.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected IPresenter createPresenter() {
        // The presenter comes from an overridable factory, so a subclass can supply its own
        // LoginPresenter.
        return createLoginPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_main;
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected String getTargetClassName() {
        return getClass().getName();
    }

    @Override
    protected void init() {
        super.init();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The layout is shared with MainActivity, so this screen hides the scan buttons and
        // MainActivity hides the credential fields.
        findViewById(R.id.tv_scan).setVisibility(View.GONE);
        findViewById(R.id.tv_scan2).setVisibility(View.GONE);

        EditText etUser = (EditText) findViewById(R.id.et_user);

        EditText etPassword = (EditText) findViewById(R.id.et_password);

        // The fields are read at click time, not at init. The cast works only while
        // createPresenter returns a LoginContract.Presenter.
        findViewById(R.id.tv_login)
                .setOnClickListener(v -> ((LoginContract.Presenter) presenter).login(etUser.getText().toString(), etPassword.getText().toString()));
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
    public void login(String token) {

        // A LocalBroadcastManager delivers only to receivers registered in this process, so a
        // listener must register for this action on the same manager.
        Intent intent = new Intent("rec_access_token");
        intent.putExtra("accessToken", token);
        intent.putExtra("mobile", "13800000000");
        localBroadcastManager.sendBroadcast(intent);

        finish();
    }
}
