/*
 * Shows the signed-in user's account details from a UserInfoEntity.DataBean passed as the
 * "userInfo" Intent extra: a masked phone number and the date part of the registration time. The
 * other-settings row opens AccountDeleteActivity, and the left title icon closes the screen.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtils;

/**
 * 账号信息
 **/
public class AccountDetailsActivity extends BaseActivity {

    private LinearLayout ll_other_setting;
    private TextView tv_title, tv_mobile,tv_register_time;
    private ImageView iv_title_left;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        setTopBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);
        initView();
        initData();
        addEvent();
    }

    private UserInfoEntity.DataBean userInfo;
    private void initView() {
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_register_time = (TextView) findViewById(R.id.tv_register_time);
        ll_other_setting = (LinearLayout) findViewById(R.id.ll_other_setting);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
    }

    private void initData() {
        tv_title.setText("账号详情");
        userInfo = (UserInfoEntity.DataBean) getIntent().getSerializableExtra("userInfo");
        // Without the extra, both the phone and registration fields keep their layout text.
        if(userInfo !=null){
        //设置用户手机号码
        if (StringUtils.isNotEmpty(userInfo.getMobile())) {
            // Keeps the first three characters and everything from the eighth on, so 12345678901
            // shows as 123****8901; the number needs at least seven characters or substring
            // throws.
            tv_mobile.setText(userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7, userInfo.getMobile().length()));
        } else {
            // When the entity has no mobile, the phone number from HttpProcessor.getUserPhone is
            // masked the same way.
            tv_mobile.setText(HttpProcessor.getUserPhone().substring(0, 3) + "****" + HttpProcessor.getUserPhone().substring(7, HttpProcessor.getUserPhone().length()));
        }
            //设置用户注册日期
            String str=userInfo.getRegTime();
            // Keeps the text before the first space, so a value shaped like yyyy-MM-dd HH:mm:ss
            // shows only yyyy-MM-dd; a value with no space is shown whole.
            String time = str.split(" ")[0];
            tv_register_time.setText(time);
        }
    }

    private void addEvent() {
        ll_other_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountDetailsActivity.this, AccountDeleteActivity.class));
            }
        });

        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDetailsActivity.this.finish();
            }
        });
    }
}
