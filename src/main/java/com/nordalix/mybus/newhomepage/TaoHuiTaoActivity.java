/*
 * Screen that sets its layout and title and calls BaseActivity's showOnlyExit; it has no other
 * logic.
 */
package com.nordalix.mybus.newhomepage;

import android.os.Bundle;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;

/**
 * 淘会淘商城入口页（自定义按钮 taohuitao 打开）。商城本身是外部服务，这里只有页面框架
 */
public class TaoHuiTaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taohuitao_activity);
        setTitle("淘会淘");
        showOnlyExit();
    }
}
