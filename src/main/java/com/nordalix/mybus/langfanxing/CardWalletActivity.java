/*
 * Shows the wallet balance and two tabs of card records, consumption and recharge, each a
 * CardConsumptionFragment built for the same yfk_cptl_AccNo with a different type code. onCreate
 * reads the intent extras, builds the fragments and the pager, then wires the back and recharge
 * buttons. Recharge opens CardRechargetActivity for a result, and a matching result updates the
 * balance text, refreshes the recharge fragment and selects its tab. Both onCreate and onResume
 * stop early when bNormalOpen is false, and onResume closes the screen if the user is not logged
 * in.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡包
 */
public class CardWalletActivity extends MyFragmentActivity implements View.OnClickListener{

    private ImageView code_back;
    private TextView btn_recharge;
    private TextView tv_wall_money;
    private TabLayout tab_record;
    private ViewPager vp_record;
    /**
     * Kept as a field, unlike the consumption fragment, because onActivityResult must refresh it
     * after a recharge.
     */
    private CardConsumptionFragment rechargeFragment;

    /**
     * Tab titles by pager position. Position 0 is the consumption fragment and position 1 the
     * recharge fragment, in the order initFragment adds them.
     */
    private String[] titles = {"消费","充值"};
    private List<Fragment> fragmentList = new ArrayList<>();

    private String mbsh_No;     //用户编号
    private String balance;     //钱包金额
    private String Crdt_No;     // 银行卡号
    private String svc_ID;      //套餐ID
    private String cst_AccNo_ShrtNm;//银行卡开户行网点名称
    private String cptl_AccNo;//资金账号
    private String yfk_cptl_AccNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With bNormalOpen false, no layout is set and no view is looked up, so every view field
        // stays null for this instance.
        if(! bNormalOpen){
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.activity_card_wall);
        // initView must run first, because initData writes into tv_wall_money and attaches the
        // adapter to vp_record.
        initView();
        initData();
        addEvent();
    }

    private void initView(){
        CoreStatusBar.setStatusBarColor(CardWalletActivity.this, getResources().getColor(R.color.white));
        code_back = (ImageView) findViewById(R.id.code_back);
        btn_recharge = (TextView) findViewById(R.id.btn_recharge);
        tv_wall_money = findViewById(R.id.tv_wall_money);
        tab_record = findViewById(R.id.tab_record);
        vp_record = findViewById(R.id.vp_record);
    }

    private void initData(){
        mbsh_No = getIntent().getStringExtra("Mbsh_No");
        balance = getIntent().getStringExtra("balance");
        Crdt_No = getIntent().getStringExtra("Crdt_No");
        svc_ID = getIntent().getStringExtra("svc_ID");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");
        yfk_cptl_AccNo = getIntent().getStringExtra("yfk_cptl_AccNo");
        // An empty balance leaves the layout's own text in place.
        if (StringUtils.isNotEmpty(balance)){
            tv_wall_money.setText(""+balance);
        }
        // The fragments must be in fragmentList before the adapter is attached, because getItem
        // and getCount read the list directly.
        initFragment();
        initAdapter();
    }

    private void addEvent(){
        code_back.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    private void initFragment(){
        // Type code "05" goes with the first tab, titled 消费, and "03" with the second, titled 充值.
        CardConsumptionFragment consumptionFragment = CardConsumptionFragment.newInstance(yfk_cptl_AccNo,"05");
        rechargeFragment = CardConsumptionFragment.newInstance(yfk_cptl_AccNo, "03");
        fragmentList.add(consumptionFragment);
        fragmentList.add(rechargeFragment);
    }

    private void initAdapter(){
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
        // The tabs are built from the adapter and take their labels from getPageTitle.
        tab_record.setupWithViewPager(vp_record);
    }

    @Override
    public void onClick(final View view) {
        // Disabling the tapped view for 1000 ms keeps a quick double tap from finishing twice or
        // opening two recharge screens.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
        switch (view.getId()) {
            case R.id.code_back:
                finish();
                break;
            case R.id.btn_recharge:
                Intent intent = new Intent(CardWalletActivity.this, CardRechargetActivity.class);
                intent.putExtra("cst_AccNo_ShrtNm", cst_AccNo_ShrtNm);
                intent.putExtra("Crdt_No", Crdt_No);
                intent.putExtra("balance", balance);
                intent.putExtra("svc_ID",svc_ID);
                // onActivityResult reacts to request code 10008 only when it comes with result
                // code 10006.
                startActivityForResult(intent, 10008);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        if(! bNormalOpen){
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            // super.onResume is still called on the early path, because Android requires it in
            // every onResume.
            super.onResume();
            return;
        }
        super.onResume();
        if (HttpProcessor.checkUserLogin()) {
            UniversalHttpUtil.authToken(this, true);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10006 && requestCode == 10008) {
            // The returned balance replaces the one from the intent, so a later recharge tap
            // passes the updated value on.
            balance = data.getStringExtra("balance");
            tv_wall_money.setText(""+balance);
            rechargeFragment.listOnRefresh();
            // Selects position 1, the recharge tab, so the refreshed list is in view.
            vp_record.setCurrentItem(1);
        }
    }
}
