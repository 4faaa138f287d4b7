/*
 * Screen that hosts the GuLi gold home content. On creation it hides the base activity's bottom
 * bar and top line and colors the status bar. It then adds a GuLiGoldHomeFragment, created with
 * newInstance(false, true), into the fl_guli_home container. The back image finishes the activity.
 */
package com.nordalix.mybus.guligold;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

/**
 * 集谷粒的主页
 */

public class GuLiGoldHomeActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_guli_home;
    private ImageView code_back;
    private GuLiGoldHomeFragment guLiGoldHomeFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guli_home);
        // initView must run first, because addEvent attaches the listener to code_back, which
        // initView looks up.
        initView();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.guli_task_state_bg));
        code_back = (ImageView) findViewById(R.id.code_back);
        fl_guli_home = (FrameLayout) findViewById(R.id.fl_guli_home);
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        guLiGoldHomeFragment = GuLiGoldHomeFragment.newInstance(false,true);
        // The fragment is added inside a fresh transaction and committed at once, during onCreate.
        ft.add(R.id.fl_guli_home, guLiGoldHomeFragment).commit();


    }

    //初始化数据
    private void initData() {


    }

    private void addEvent() {
        code_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id falls through with no action.
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
        }

    }
}
