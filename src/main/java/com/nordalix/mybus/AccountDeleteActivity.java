/*
 * Shows an account settings screen with its own title bar and hides the base activity's top and
 * bottom bars. Tapping the account-deletion row opens a fixed logout page through
 * NotifyHandler.enterUrl, and the left title icon closes the screen.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.NotifyHandler;

/**
 * 账号（用户）注销、删除
 **/
public class AccountDeleteActivity extends BaseActivity {

    private LinearLayout ll_account_del;
    private ImageView iv_title_left;
    private TextView tv_title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_del);
        setTopBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);
        // Views must be looked up before initData sets the title and addEvent attaches listeners
        // to them.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_account_del = (LinearLayout) findViewById(R.id.ll_account_del);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
    }

    private void initData() {
        tv_title.setText("其它账号设置");
    }

    private void addEvent() {
        ll_account_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same flags and empty strings are passed on each tap, and this screen does
                // nothing after the call returns.
                NotifyHandler.enterUrl(AccountDeleteActivity.this, "http://m.busapp.example/apps/loginout/logout.html", false, true, false, true, "", false, false, false, "", "");
            }
        });

        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDeleteActivity.this.finish();
            }
        });
    }
}
