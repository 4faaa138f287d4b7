/*
 * Shows a wallet screen whose balance and account fields arrive as intent extras. It has a tab
 * strip and a pager of three ConsumptionFragment pages titled consumption, recharge and
 * withdrawal. onCreate runs initView, initData and addEvent in that order, because the listeners
 * need the views and adapter the first two steps create. The tab strip and pager keep each other's
 * selection in step: a tab tap moves the pager, and a swipe marks the tab. The recharge and
 * withdrawal buttons open other screens under request code 10008, and their results replace the
 * stored balances, update the shown amount and post an EventBus refresh message.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.MyViewPager;
import com.nordalix.mybus.newhomepage.TabAdapter;
import com.nordalix.mybus.utils.LazyViewPager;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusWalletActivity extends MyFragmentActivity implements View.OnClickListener {

    /**
     * Tab titles in display order. Their count sets both the tab count and the page count.
     * getFragment matches on these exact strings, so editing a title here needs the same edit
     * there.
     */
    private String[] titles = {"消费", "充值", "提现"};
    private TabAdapter mTabAdapter;
    private RecyclerView recycler_tab;
    private MyViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ImageView code_back;
    private TextView btn_recharge,btn_cash_withdrawal;
    private TextView tv_wall_money;
    private String svc_ID;
    private String cptl_AccNo;
    private String book_Bal;
    private String avl_Bal;
    private CharSequence cardNo;
    private String cst_AccNo_ShrtNm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited bNormalOpen flag is false, no layout is set and no views or listeners
        // exist, so nothing else here may touch the view fields.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.activity_bus_wall);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        code_back = (ImageView)findViewById(R.id.code_back);
        btn_recharge = (TextView)findViewById(R.id.btn_recharge);
        btn_cash_withdrawal = (TextView)findViewById(R.id.btn_cash_withdrawal);
        tv_wall_money = (TextView)findViewById(R.id.tv_wall_money);
        //获取钱包信息
        svc_ID = getIntent().getStringExtra("svc_ID");
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        book_Bal = getIntent().getStringExtra("book_Bal");
        avl_Bal = getIntent().getStringExtra("avl_Bal");
        cardNo = getIntent().getStringExtra("cardNo");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");
        // The balance is shown only when non-empty; otherwise the layout's own text stays.
        if (StringUtils.isNotEmpty(book_Bal))
            tv_wall_money.setText(""+book_Bal);
        recycler_tab = (RecyclerView)findViewById(R.id.recycler_tab);
        viewPager = (MyViewPager)findViewById(R.id.viewpager);
    }

    private void initData() {
        recycler_tab.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mTabAdapter = new TabAdapter(this,R.layout.item_tab_route);
        recycler_tab.setAdapter(mTabAdapter);
        List<TabAdapter.TabData> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TabAdapter.TabData tabData = new TabAdapter.TabData(titles[i]);
            // Only the first tab starts selected, matching the pager's initial page 0.
            tabData.setSelected(i == 0);
            list.add(tabData);
        }
        mTabAdapter.setNewData(list);
        initPageAdapter();
    }

    private void addEvent() {
        code_back.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_cash_withdrawal.setOnClickListener(this);
        mTabAdapter.setItemOnClickListener(new TabAdapter.ItemOnClickListener() {
            @Override
            public void itemClick(int position) {
                // Moves the pager and marks the tab, so both show the same position after a tap.
                viewPager.setCurrentItem(position);
                mTabAdapter.setSelected(position);
            }
        });
    }

    /**
     * Builds one page per title, and getItem asks getFragment for a new fragment each time.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * The empty body skips the base class's removal of a page's fragment, so pages leaving the
         * pager's range are not torn down by this adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Maps a page to a ConsumptionFragment for svc_ID with a type code. Page 0 "消费" gives "04",
     * page 1 "充值" gives "01", and page 2 "提现" gives "02". The null branch is reached only by a
     * title outside these three.
     */
    private Fragment getFragment(int position){
        String title = titles[position];
        if (title.equals("消费")){
            return ConsumptionFragment.newInstance(svc_ID,"04");
        } else if (title.equals("充值")){
            return ConsumptionFragment.newInstance(svc_ID,"01");
        } else if (title.equals("提现")){
            return ConsumptionFragment.newInstance(svc_ID,"02");
        } else {
            return null;
        }
    }

    private void initPageAdapter() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Swipes update the tab highlight; without this, a swipe would leave the old tab marked.
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(final View view) {
        // The tapped view is disabled for 1000 ms, so a quick double tap cannot start two screens.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        },1000);
        switch (view.getId()){
            case R.id.code_back:
                finish();
                break;
            case R.id.btn_recharge:
                // Both buttons use request code 10008, which onActivityResult checks before it
                // reads returned balances.
                Intent intent = new Intent(BusWalletActivity.this, RechargetActivity.class);
                intent.putExtra("svc_ID", svc_ID);
                intent.putExtra("cptl_AccNo", cptl_AccNo);
                intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
                intent.putExtra("avl_Bal", avl_Bal);
                intent.putExtra("book_Bal", book_Bal);
                startActivityForResult(intent,10008);
                break;
            case R.id.btn_cash_withdrawal:
                // Reuses the intent variable from the recharge case. The withdrawal screen also
                // gets cardNo.
                intent = new Intent(BusWalletActivity.this,CashWithdrawalActivity.class);
                intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
                intent.putExtra("svc_ID", svc_ID);
                intent.putExtra("cptl_AccNo", cptl_AccNo);
                intent.putExtra("cardNo", cardNo);
                intent.putExtra("book_Bal", book_Bal);
                intent.putExtra("avl_Bal", avl_Bal);
                startActivityForResult(intent,10008);
                break;
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs on both paths. The early path skips the login check.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            super.onResume();
            return;
        }
        super.onResume();
        // Login is rechecked on every resume. When it passes, authToken is called; otherwise the
        // screen closes.
        if(HttpProcessor.checkUserLogin()){
            UniversalHttpUtil.authToken(BusWalletActivity.this,true);
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10006 or 10005 with request 10008 is handled. Each reads new book_Bal
        // and avl_Bal from data, shows book_Bal and posts a refresh message. The message ends in
        // "_01" for 10006 and "_02" for 10005, matching the type codes getFragment gives the
        // recharge and withdrawal pages. Any other result leaves the balances as they were.
        if (resultCode == 10006) {
            if (requestCode == 10008) {
                book_Bal = data.getStringExtra("book_Bal");
                avl_Bal = data.getStringExtra("avl_Bal");
                tv_wall_money.setText(""+book_Bal);
                EventBus.getDefault().post(new MessageEvent("ConsumptionFragment_Refresh_01"));
            }
        }else if (resultCode == 10005){
            if (requestCode == 10008) {
                book_Bal = data.getStringExtra("book_Bal");
                avl_Bal = data.getStringExtra("avl_Bal");
                tv_wall_money.setText(""+book_Bal);
                EventBus.getDefault().post(new MessageEvent("ConsumptionFragment_Refresh_02"));
            }
        }
    }
}
