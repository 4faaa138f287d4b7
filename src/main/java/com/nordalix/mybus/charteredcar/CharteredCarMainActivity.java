/*
 * Hosts CharteredCarMainFragment in the fl_home FrameLayout and builds the title bar around it,
 * with an order-list button and a resized back button. onCreate sets the layout, then adds the
 * fragment before the views are set up. Activity results and key presses go to the fragment first,
 * and the fragment can consume a key. An EventBus "CharteredTitle" message changes the title at
 * runtime, and the base class sees every message first.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CharteredCarMainActivity extends BaseActivityForCharteredCar implements View.OnClickListener {
    private boolean hasTitle;
    private ImageView img_order;
    private CharteredCarMainFragment homeFragment;
    private FrameLayout fl_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window to keep the focused input visible when the keyboard opens,
        // instead of resizing the fragment's layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_framelayout);
        setTitle("");
        initFragment();
        initView();
    }

    private void initFragment() {
        fl_home = (FrameLayout) findViewById(R.id.fl_home);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment must be set here, before any result or key event arrives, because
        // onActivityResult uses homeFragment without a null check.
        homeFragment = (CharteredCarMainFragment) getSupportFragmentManager().findFragmentById(R.id.fl_home);
        // After recreation the fragment manager already holds the restored fragment, so a new
        // instance is added only on a fresh start. This keeps two copies from stacking in fl_home.
        if (homeFragment == null) {
            homeFragment = CharteredCarMainFragment.newInstance(true);
            ft.add(R.id.fl_home, homeFragment).commit();
        }
    }

    private void initView() {
        // hasTitle defaults to true. When false, the title stays "" from onCreate and the base
        // class hides its bottom bar and top line.
        hasTitle = getIntent().getBooleanExtra("hasTitle", true);
        if (hasTitle) {
            // The title falls back to the shared default when the city config is not loaded yet or
            // has an empty name.
            if (CommonfunForCharteresCar.config == null || StringUtils.isEmpty(CommonfunForCharteresCar.config.getCharteredName()))
                setTitle(CommomFunctionsForCustombus.charteredCarTitle);
            else setTitle(CommonfunForCharteresCar.config.getCharteredName());
        } else {
            setBottomBarVisible(View.GONE);
            setView_toplineVisible(View.GONE);
        }

        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

        img_order = (ImageView) findViewById(R.id.menu);
        // The icon goes in as the background, which stretches to the view's bounds, so it fills
        // the 30 dp square set below.
        img_order.setImageResource(R.drawable.touming);
        img_order.setBackgroundResource(R.drawable.icon_bclist);
        img_order.setOnClickListener(this);
        // The casts depend on the parent layouts in the XML (a LinearLayout for the menu button, a
        // RelativeLayout for back). Changing either parent makes these casts throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_order.getLayoutParams();
        layoutParams.width = CommonFunctions.DpiToPx(this, 30);
        layoutParams.height = CommonFunctions.DpiToPx(this, 30);
        layoutParams.setMargins(0, 0, CommonFunctions.DpiToPx(this, 10), 0);
        img_order.setLayoutParams(layoutParams);

        ImageView img_back = (ImageView) findViewById(R.id.back);
        img_back.setImageResource(R.drawable.touming);
        img_back.setBackgroundResource(R.drawable.nav_btn_back);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) img_back.getLayoutParams();
        relativeParams.width = CommonFunctions.DpiToPx(this, 30);
        relativeParams.height = CommonFunctions.DpiToPx(this, 30);
        relativeParams.setMargins(CommonFunctions.DpiToPx(this, 10), 0, 0, 0);
        img_back.setLayoutParams(relativeParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base class does. homeFragment is never null here
        // because initFragment runs in onCreate.
        homeFragment.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the fragment consumed the key, for example to handle back itself.
        // Otherwise the default key handling runs.
        if (homeFragment != null && homeFragment.onKeyDownChild(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // The order list opens only for a logged-in user. Anyone else gets the
                // register/login prompt.
                if (HttpProcessor.checkUserLogin()) {
                    Intent intent = new Intent(this, CharteredCarOrderListActivity.class);
                    startActivity(intent);
                } else {
                    CommonFunctions.dispalyRegisterAndLogin(this);
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        super.onMessageEvent(messageEvent);

        // An empty str1 falls back to the default chartered-car title instead of clearing it.
        if ("CharteredTitle".equals(messageEvent.getMessage())) {
            setTitle(StringUtils.
                    isEmpty(messageEvent.getStr1()) ? CommomFunctionsForCustombus.charteredCarTitle : messageEvent.getStr1());
        }
    }

}
