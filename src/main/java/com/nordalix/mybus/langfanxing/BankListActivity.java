/*
 * Displays two fixed grids of banks, one for savings cards and one for credit cards, as swipeable
 * tabs. onCreate builds the two BankEntity lists in code and wraps each in a BankListFragment. It
 * then hands the fragments to a FragmentPagerAdapter whose page titles come from titles, and the
 * TabLayout mirrors the pager. The lists, fragments and titles are shared fields that must stay
 * index-aligned: position 0 is savings and position 1 is credit.
 */
package com.nordalix.mybus.langfanxing;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.entity.BankEntity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends MyFragmentActivity implements View.OnClickListener{

    private TabLayout tab_bank;
    private ViewPager vp_bank;
    private ImageView code_back;
    /**
     * Tab labels by pager position. This array must have the same length and order as
     * fragmentList, because getPageTitle indexes it directly.
     */
    private String[] titles = {"储蓄卡","信用卡"};
    private List<Fragment> fragmentList=new ArrayList<>();
    /**
     * Filled only by initSavingsBank, with 16 banks, and passed to the first fragment.
     */
    private ArrayList<BankEntity> savingsCard=new ArrayList<>();
    /**
     * Filled only by initcreditCard, with 13 banks, and passed to the second fragment.
     */
    private ArrayList<BankEntity> creditCard=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // bNormalOpen comes from MyFragmentActivity. When it is false the method returns early,
        // leaving no layout, views, adapter or listeners set up.
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.actiivity_bank_list);
        initView();
        initData();
        addEvent();
    }
    private void initView(){
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.white));
        tab_bank=findViewById(R.id.tab_bank);
        vp_bank=findViewById(R.id.vp_bank);
        code_back=findViewById(R.id.code_back);
    }

    /**
     * Order matters here. Both lists are filled before initFragment packs them into fragment
     * arguments, and the fragments exist before initAdapter serves them to the pager.
     */
    private void initData(){
        initSavingsBank();
        initcreditCard();
        initFragment();
        initAdapter();
    }
    private void addEvent(){
        code_back.setOnClickListener(this);
    }

    /**
     * Each entry pairs a drawable resource with a display name. The list order is the order the
     * grid shows, so 建设银行 comes first.
     */
    private void initSavingsBank(){
        BankEntity js_bank=new BankEntity();
        js_bank.setBankLogo(R.drawable.js_bank);
        js_bank.setBankName("建设银行");
        savingsCard.add(js_bank);
        BankEntity gs_bank=new BankEntity();
        gs_bank.setBankLogo(R.drawable.gs_bank);
        gs_bank.setBankName("工商银行");
        savingsCard.add(gs_bank);
        BankEntity ny_bank=new BankEntity();
        ny_bank.setBankLogo(R.drawable.ny_bank);
        ny_bank.setBankName("农业银行");
        savingsCard.add(ny_bank);
        BankEntity zg_bank=new BankEntity();
        zg_bank.setBankLogo(R.drawable.zg_bank);
        zg_bank.setBankName("中国银行");
        savingsCard.add(zg_bank);
        BankEntity pf_bank=new BankEntity();
        pf_bank.setBankLogo(R.drawable.pf_bank);
        pf_bank.setBankName("浦发银行");
        savingsCard.add(pf_bank);
        BankEntity xy_bank=new BankEntity();
        xy_bank.setBankLogo(R.drawable.xy_bank);
        xy_bank.setBankName("兴业银行");
        savingsCard.add(xy_bank);
        BankEntity ms_bank=new BankEntity();
        ms_bank.setBankLogo(R.drawable.ms_bank);
        ms_bank.setBankName("民生银行");
        savingsCard.add(ms_bank);
        BankEntity pa_bank=new BankEntity();
        pa_bank.setBankLogo(R.drawable.pa_bank);
        pa_bank.setBankName("平安银行");
        savingsCard.add(pa_bank);
        BankEntity gf_bank=new BankEntity();
        gf_bank.setBankLogo(R.drawable.gf_bank);
        gf_bank.setBankName("广发银行");
        savingsCard.add(gf_bank);
        BankEntity yz_bank=new BankEntity();
        yz_bank.setBankLogo(R.drawable.yz_bank);
        yz_bank.setBankName("邮政银行");
        savingsCard.add(yz_bank);
        BankEntity sh_bank=new BankEntity();
        sh_bank.setBankLogo(R.drawable.sh_bank);
        sh_bank.setBankName("上海银行");
        savingsCard.add(sh_bank);
        BankEntity hb_bank=new BankEntity();
        hb_bank.setBankLogo(R.drawable.hb_bank);
        hb_bank.setBankName("河北银行");
        savingsCard.add(hb_bank);
        BankEntity ts_bank=new BankEntity();
        ts_bank.setBankLogo(R.drawable.ts_bank);
        ts_bank.setBankName("唐山银行");
        savingsCard.add(ts_bank);
        BankEntity hd_bank=new BankEntity();
        hd_bank.setBankLogo(R.drawable.hd_bank);
        hd_bank.setBankName("邯郸银行");
        savingsCard.add(hd_bank);
        BankEntity cz_bank=new BankEntity();
        cz_bank.setBankLogo(R.drawable.cz_bank);
        cz_bank.setBankName("沧州银行");
        savingsCard.add(cz_bank);
        BankEntity bh_bank=new BankEntity();
        bh_bank.setBankLogo(R.drawable.bh_bank);
        bh_bank.setBankName("渤海银行");
        savingsCard.add(bh_bank);
    }
    /**
     * This list differs from the savings list: it adds banks such as 交通银行 and 宁波银行 and leaves out
     * others such as 农业银行. The two tabs therefore show different sets.
     */
    private void initcreditCard(){
        BankEntity js_bank=new BankEntity();
        js_bank.setBankLogo(R.drawable.js_bank);
        js_bank.setBankName("建设银行");
        creditCard.add(js_bank);
        BankEntity gs_bank=new BankEntity();
        gs_bank.setBankLogo(R.drawable.gs_bank);
        gs_bank.setBankName("工商银行");
        creditCard.add(gs_bank);
        BankEntity zg_bank=new BankEntity();
        zg_bank.setBankLogo(R.drawable.zg_bank);
        zg_bank.setBankName("中国银行");
        creditCard.add(zg_bank);
        BankEntity jt_bank=new BankEntity();
        jt_bank.setBankLogo(R.drawable.jt_bank);
        jt_bank.setBankName("交通银行");
        creditCard.add(jt_bank);
        BankEntity xy_bank=new BankEntity();
        xy_bank.setBankLogo(R.drawable.xy_bank);
        xy_bank.setBankName("兴业银行");
        creditCard.add(xy_bank);
        BankEntity ms_bank=new BankEntity();
        ms_bank.setBankLogo(R.drawable.ms_bank);
        ms_bank.setBankName("民生银行");
        creditCard.add(ms_bank);
        BankEntity gf_bank=new BankEntity();
        gf_bank.setBankLogo(R.drawable.gf_bank);
        gf_bank.setBankName("广发银行");
        creditCard.add(gf_bank);
        BankEntity yz_bank=new BankEntity();
        yz_bank.setBankLogo(R.drawable.yz_bank);
        yz_bank.setBankName("邮政银行");
        creditCard.add(yz_bank);
        BankEntity sh_bank=new BankEntity();
        sh_bank.setBankLogo(R.drawable.sh_bank);
        sh_bank.setBankName("上海银行");
        creditCard.add(sh_bank);
        BankEntity shns=new BankEntity();
        shns.setBankLogo(R.drawable.shns);
        shns.setBankName("上海农商行");
        creditCard.add(shns);
        BankEntity jss_bank=new BankEntity();
        jss_bank.setBankLogo(R.drawable.jss_bank);
        jss_bank.setBankName("江苏银行");
        creditCard.add(jss_bank);
        BankEntity dl_bank=new BankEntity();
        dl_bank.setBankLogo(R.drawable.dl_bank);
        dl_bank.setBankName("大连银行");
        creditCard.add(dl_bank);
        BankEntity nb_bank=new BankEntity();
        nb_bank.setBankLogo(R.drawable.nb_bank);
        nb_bank.setBankName("宁波银行");
        creditCard.add(nb_bank);
    }
    /**
     * The order of the add calls sets the pager positions, matching titles: savings at 0, credit
     * at 1.
     */
    private void initFragment(){
        BankListFragment fra_chu= BankListFragment.newInstance(savingsCard);
        BankListFragment fra_xin= BankListFragment.newInstance(creditCard);
        fragmentList.add(fra_chu);
        fragmentList.add(fra_xin);
    }

    private void initAdapter(){
        // The adapter only hands out the fragments built in initFragment and never creates new
        // ones. The support fragment manager then hosts them as pages.
        vp_bank.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // For example, position 1 gives 信用卡. Any position from getCount must exist in
                // titles, which is why both must have two entries.
                return titles[position];
            }
        });
        // Runs after setAdapter so the TabLayout can build one tab per page, labelled by
        // getPageTitle.
        tab_bank.setupWithViewPager(vp_bank);
    }

    @Override
    public void onClick(View v) {
        // Only code_back is given this listener, so it is the only id handled.
        switch (v.getId()){
            case R.id.code_back:
                BankListActivity.this.finish();
                break;
        }
    }
}
