/*
 * Confirms a finished payment. It shows the amount and an optional operator name passed in the
 * intent, closes when the back text is tapped, and on the first window focus loads an ad into
 * frameLayout_ad.
 */
package com.nordalix.mybus.sweepcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.StringUtils;

/**
 * 支付金额成功界面
 */
public class PaySuccessActivity extends BaseActivity{

    private TextView tv_code_back,tv_pay_money,tv_bus_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivity_pay_sweep);  //设置布局

        setBottomBarVisible(View.GONE);

        initView();
        initData();
        addEvent();
    }

    private void initView() {

        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));

        tv_code_back = findViewById(R.id.tv_code_back);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_bus_company = findViewById(R.id.tv_bus_company);
    }

    private void initData() {

        // The amount string from the intent is shown as given, after the currency sign and two
        // spaces.
        tv_pay_money.setText("¥  "+getIntent().getStringExtra("pay_money"));

        final String bus_company = getIntent().getStringExtra("bus_company");

        // The operator line is hidden completely, not left blank, when no name was passed.
        if (StringUtils.isNotEmpty(bus_company)){
            tv_bus_company.setText(bus_company);
        }else{
            tv_bus_company.setVisibility(View.GONE);
        }
    }

    private void addEvent() {

        tv_code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // bFirstEnter, from BaseActivity, limits ad loading to the first focus gain, so later
        // focus changes, such as after a dialog closes, do not load the ad again.
        if (bFirstEnter) {
            bFirstEnter = false;

            // The large ad is tried first in frameLayout_ad; a null result makes the small ad go
            // into the same frame.
            Object view_ad = initBigAdByTypeLocal("付款码大图", R.id.frameLayout_ad, false, "58");
            //没有大图广告时改为显示小图广告
            if (view_ad == null) {
                initSmallAdByTypeLocal("付款码小图", R.id.frameLayout_ad, false, "59");
            }

        }
    }
}
