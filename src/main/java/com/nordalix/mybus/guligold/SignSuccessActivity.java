/*
 * Result screen for sign-in, reward or withdraw. Every value comes from intent extras read once in
 * onCreate, and the close view stays disabled for downTime seconds before it can finish the page.
 */
package com.nordalix.mybus.guligold;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.StringUtils;

/**
 * 签到、领取或提现成功页：显示结果、所得谷粒金（提现时为金额）和额外奖励，downTime 秒后才能关闭
 */
public class SignSuccessActivity extends BaseActivity {

    private TextView tv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_success);
        setTopBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);

        // Without a state extra the page is treated as a sign-in result.
        int state = getIntent().getIntExtra("state", GuLiStaticInterface.SIGN_SUCCESS);
        ((TextView) findViewById(R.id.tv_success_title)).setText(getIntent().getStringExtra("successStr"));
        TextView tvNum = (TextView) findViewById(R.id.tv_success_num);
        if (state == GuLiStaticInterface.WITHDRAW_SUCCESS) {
            // Withdraw shows the moneyNum string plus 元, e.g. 10.00 becomes 10.00元; other states
            // show +prizeNum 谷粒金, using 0 when the extra is missing.
            tvNum.setText(getIntent().getStringExtra("moneyNum") + "元");
        } else {
            tvNum.setText("+" + getIntent().getIntExtra("prizeNum", 0) + "谷粒金");
        }
        TextView tvAdded = (TextView) findViewById(R.id.tv_success_added);
        String addedName = getIntent().getStringExtra("addedName");
        // The bonus line appears only when addedName is non-empty, e.g. X with addedNum 2 reads X
        // +2.
        if (StringUtils.isNotEmpty(addedName)) {
            tvAdded.setText(addedName + " +" + getIntent().getIntExtra("addedNum", 0));
        } else {
            tvAdded.setVisibility(View.GONE);
        }

        tv_close = (TextView) findViewById(R.id.tv_success_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int downTime = getIntent().getIntExtra("downTime", 0);
        if (downTime > 0) {
            tv_close.setEnabled(false);
            // Seconds become milliseconds in long math, e.g. 3 gives 3000. The runnable runs on
            // the UI thread through the view, and a downTime of 0 or less leaves the view enabled
            // at once.
            tv_close.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_close.setEnabled(true);
                }
            }, downTime * 1000L);
        }
    }
}
