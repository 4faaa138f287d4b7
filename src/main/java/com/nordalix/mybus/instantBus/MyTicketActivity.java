/*
 * Shows the user's instant-bus tickets in three tabs. Each tab is a MyTicketFragment created with
 * 1, 2 or 3 and titled from titles at the same index. An invoice button appears only when
 * CommomFunctionsForCustombus.invoice is 2 or 3. An incoming classState of 3 opens the screen on
 * the second tab.
 */
package com.nordalix.mybus.instantBus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.InvoiceActivityMainCustombus;
import com.nordalix.mybus.defines.MyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/*-
 * @类描述：即时班车我的车票入口
 */

public class MyTicketActivity extends MyFragmentActivity {

    private TabLayout tab_record;
    private ViewPager vp_record;
    /**
     * Index-aligned with fragmentList: position 0 pairs with newInstance(1), 1 with 2, and 2 with
     * 3.
     */
    private String[] titles = {"未安排","已安排","已完成"};
    private ImageView code_back;
    /**
     * The exact fragment instances the pager adapter returns, so getItem never creates fragments
     * itself.
     */
    private List<MyTicketFragment> fragmentList = new ArrayList<>();
    private TextView tv_invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited bNormalOpen flag is false, onCreate stops after super, so no layout
        // is set and none of the views are bound.
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.activity_my_ticket);
        initView();
        initData();
        addEvent();
    }

    private void addEvent() {
        code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        setTitle("我的车票");
        setTitleState();

        // tv_invoice is looked up only inside this branch, so for other invoice values the field
        // stays null.
        if (CommomFunctionsForCustombus.invoice == 2 || CommomFunctionsForCustombus.invoice == 3) {
            tv_invoice = (TextView) findViewById(R.id.tv_invoice);
            tv_invoice.setVisibility(View.VISIBLE);
            tv_invoice.setText("开票");
            tv_invoice.setTextSize(14);
            tv_invoice.setTextColor(getResources().getColor(R.color.tomato));

            tv_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTicketActivity.this, InvoiceActivityMainCustombus.class);
                    // orderType 2 is sent to the invoice screen for orders opened from here.
                    intent.putExtra("orderType", 2);
                    startActivity(intent);
                }
            });
        }

        code_back = (ImageView) findViewById(R.id.code_back);
        tab_record = (TabLayout) findViewById(R.id.tab_record);
        vp_record = (ViewPager) findViewById(R.id.vp_record);
    }

    private void initData() {
        initFragment();
    }

    private void setTitleState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void initFragment() {

        // The list is emptied before refilling, so repeated calls still leave exactly three
        // fragments.
        if (fragmentList.size() > 0) {
            fragmentList.removeAll(fragmentList);
            fragmentList.clear();
        }

        MyTicketFragment futureFragment = MyTicketFragment.newInstance(1);
        MyTicketFragment nowFragment = MyTicketFragment.newInstance(2);
        MyTicketFragment historyFragment = MyTicketFragment.newInstance(3);
        fragmentList.add(futureFragment);
        fragmentList.add(nowFragment);
        fragmentList.add(historyFragment);

        initAdapter();

        // Runs after initAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter. A classState of 3 selects index 1, the second tab; the default 0 and any other
        // value stay on the first tab.
        int classState = getIntent().getIntExtra("classState", 0);
        if (classState == 3){
            vp_record.setCurrentItem(1);
        }
    }

    private void initAdapter() {
        // The adapter uses the activity's support fragment manager and serves pages straight from
        // fragmentList. setupWithViewPager then mirrors the page titles into the tab strip.
        vp_record.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tab_record.setupWithViewPager(vp_record);
    }
}
