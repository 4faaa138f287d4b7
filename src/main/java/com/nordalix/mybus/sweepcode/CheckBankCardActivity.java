/*
 * Static bank-card information screen. Its only actions are opening the supported-bank list and
 * closing the screen.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;

/**
 * 查看银行卡界面
 */

public class CheckBankCardActivity extends BaseActivity {
    private TextView tv_support_card;
    private ImageView code_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivity_check_bank);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        tv_support_card = (TextView) findViewById(R.id.tv_support_card);
        code_back = (ImageView) findViewById(R.id.code_back);
    }

    private void initData() {

    }

    private void addEvent() {
        // Opens the supported-bank list on top of this screen, so pressing back returns here.
        tv_support_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckBankCardActivity.this, SupportBankListActivity.class));
            }
        });
        code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
