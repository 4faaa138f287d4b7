/*
 * Lets the user top up a card by picking or typing an amount and paying through the
 * CcbSharedPursePay SDK. onCreate reads the account details from the launching Intent, sets up the
 * amount grid and the pay-result listener, and sends SYF005. The first detail group of the SYF005
 * reply supplies the preset amounts and the merchant id, merchant name, POS id and request journal
 * number kept in fields. Tapping recharge sends SYF003 with the amount text to get an order id,
 * after which payCode builds a MAC-signed parameter string and starts the SDK payment. The
 * listener parses the SDK's JSON reply; on success it adds the amount to the balance and returns
 * it to the caller.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.entity.BankLogoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.BankStaticData;
import com.nordalix.mybus.utils.MD5Util;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.BankAddList;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.garvenia.ccbsharedpursesdk.pay.CcbSharedPursePay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CardRechargetActivity extends LangFangBaseActivity implements View.OnClickListener{

    private ImageView code_back;
    private TextView tv_recharge,tv_recharget_bank;
    /**
     * Its text is the one source of the amount, read by the preset toggles, SYF003, payCode and
     * the balance update, so it must hold a plain number when payment starts.
     */
    private TextView ev_recharget_money;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * All three come from the launching Intent extras; avl_Bal is later raised after a successful
     * payment.
     */
    private String avl_Bal,cst_AccNo_ShrtNm,Crdt_No;
    private LRecyclerView lrv_list;
    public List<SYF005Response.SYF005_Detail_Grp.SYF005_AMT_PRINCE_INFO> infoEntityList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<SYF005Response.SYF005_Detail_Grp.SYF005_AMT_PRINCE_INFO> commonAdapter;
    private List<BankLogoEntity> bankLogoEntities;
    private SJSW09Response.SJSW09_Bind_Cust_Array bind_Cust_Array;
    private BankAddList popList;
    /**
     * posId and rqs_Jrnl_no stay null until the SYF005 reply fills them.
     */
    private String currentBankName = "", cptl_AccNo,svc_ID,posId, rsrv_TpCd,rqs_Jrnl_no;
    private int mCurrentCounter = 0;
    private CcbPayResultListener listener;
    /**
     * These starting values are used only until the SYF005 reply overwrites them.
     */
    private String mrch_ID = "YOUR_MERCHANT_ID", mrch_Nm="中国建设银行廊坊开发区支行";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharget);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        code_back =  findViewById(R.id.code_back);
        tv_recharge =  findViewById(R.id.tv_recharge);
        tv_recharget_bank =  findViewById(R.id.tv_recharget_bank);
        ev_recharget_money =  findViewById(R.id.ev_recharget_money);
        lrv_list =  findViewById(R.id.lrv_money);

    }

    private void initData() {
        svc_ID = getIntent().getStringExtra("svc_ID");
        cptl_AccNo = getIntent().getStringExtra("cptl_AccNo");
        avl_Bal = getIntent().getStringExtra("balance");
        cst_AccNo_ShrtNm = getIntent().getStringExtra("cst_AccNo_ShrtNm");
        Crdt_No = getIntent().getStringExtra("Crdt_No");
        bankLogoEntities = BankStaticData.getBankData();
        initList();
        initWallPay();
        SYF005Http();
        // The preset grid is a fixed list, so pull-to-refresh and load-more are switched off.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
    }

    private void initList() {
        commonAdapter = new CommonAdapter<SYF005Response.SYF005_Detail_Grp.SYF005_AMT_PRINCE_INFO>(this, R.layout.item_recharget_layout,
                infoEntityList) {
            @Override
            protected void convert(ViewHolder holder, final SYF005Response.SYF005_Detail_Grp.SYF005_AMT_PRINCE_INFO amt_prince_info, int position) {
                final CheckBox cb = (CheckBox) holder.getView(R.id.cb_recharge_num);
                cb.setText("¥" + amt_prince_info.Fndmtl_Val);
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "¥" prefix is stripped before comparing, so tapping the preset that
                        // matches the current amount clears it and any other preset replaces it.
                        // For example, with "50" entered, tapping ¥50 clears the field and tapping
                        // ¥100 sets "100".
                        if (!ev_recharget_money.getText().toString().replace("¥","").equals(amt_prince_info.Fndmtl_Val)){
                            ev_recharget_money.setText(amt_prince_info.Fndmtl_Val);
                        }else {
                            ev_recharget_money.setText("");
                        }
                    }
                });
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        // Three columns; the span lookup lets header and footer rows of the wrapped adapter take a
        // full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_list.getAdapter(), gridLayoutManager.getSpanCount()));
        lrv_list.setLayoutManager(gridLayoutManager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(5));
        lrv_list.setNestedScrollingEnabled(false);
    }

    private void initWallPay() {
        listener = new CcbPayResultListener() {
            @Override
            public void sendMessage(String s) {
                // An empty message from the SDK is ignored, so neither toast is shown.
                if (StringUtils.isNotEmpty(s)) {
                    Gson gson = new Gson();
                    PayReturnEntity resultBean = gson.fromJson(s, PayReturnEntity.class);
                    // SUCCESS is compared as the string "true"; any other value, including null,
                    // counts as failure.
                    if ("true".equals(resultBean.getSUCCESS())) {
                        showToast("充值成功");
                        // 钱包页凭 10006 读回新余额，刷新余额和充值记录
                        avl_Bal = new BigDecimal(StringUtils.isEmpty(avl_Bal) ? "0" : avl_Bal)
                                .add(new BigDecimal(ev_recharget_money.getText().toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        setResult(10006, new Intent().putExtra("balance", avl_Bal));
                    } else {
                        showToast("充值失败" + resultBean.getERRCODE());
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume, including the return from the SDK payment screen, and
        // the activity closes when no user is logged in.
        if (HttpProcessor.checkUserLogin()){
            authToken();
        }else {
            finish();
        }
    }

    private void addEvent() {
        code_back.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tv_recharget_bank.setOnClickListener(this);
     ev_recharget_money.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
             if (StringUtils.isNotEmpty(s.toString())) {
                 // Keeps the cursor at the end of the text after each change, including changes
                 // made by the preset toggles.
                 Selection.setSelection(s, s.length());
                 // The recharge button is enabled only while the amount field has text.
                 tv_recharge.setEnabled(true);
             } else {
                 tv_recharge.setEnabled(false);
             }
         }
     });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
            case R.id.tv_recharge:
                goRecharget();
                break;

        }
    }


    private void SYF005Http() {
        SYF005Request request = new SYF005Request();
        request.Txn_Pltfrm_Nm = "LFGJ";
        request.Mrch_ID = "YOUR_MERCHANT_ID";
        request.MblPh_No = HttpProcessor.userPhone;
        request.BsPD_ECD = "002";
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SYF005Response>() {
            @Override
            public void onExecuted(final SYF005Response result, Exception e) {
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first detail group is used, for both the merchant fields and
                        // the preset amounts.
                        if (result != null && !result.Detail_Grp.isEmpty()){
                            posId=result.Detail_Grp.get(0).Mrch_Pos_Id;
                            rqs_Jrnl_no=result.Detail_Grp.get(0).Rqs_Jrnl_no;
                            mrch_ID=result.Detail_Grp.get(0).Mrch_ID;
                            mrch_Nm=result.Detail_Grp.get(0).Mrch_Nm;
                            mCurrentCounter = result.Detail_Grp.get(0).AMT_PRINCE_INFO.size();
                            infoEntityList.addAll(result.Detail_Grp.get(0).AMT_PRINCE_INFO);
                            lrv_list.refreshComplete(mCurrentCounter);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void goRecharget() {
        // An empty amount sends nothing; the button is normally disabled in that state anyway.
        if (StringUtils.isNotEmpty(ev_recharget_money.getText().toString())) {
            SYF003Http();
        }
    }


    /**
     * Uses the merchant fields and journal number from SYF005, so it relies on that reply having
     * arrived; before then it sends the starting values and a null journal number.
     */
    private void SYF003Http() {
        SYF003Request syf003Request = new SYF003Request();
        syf003Request.Txn_Pltfrm_Nm = "LFGJ";
        syf003Request.MblPh_No = HttpProcessor.userPhone;
        syf003Request.Crdt_TpCd = "1010";
        syf003Request.Crdt_No = Crdt_No;
        syf003Request.Cst_AccNo_ShrtNm = cst_AccNo_ShrtNm;
        syf003Request.Oprt_MtIt_ID = "130629360";
        syf003Request.Mrch_ID = mrch_ID;
        syf003Request.Mrch_Nm = mrch_Nm;
        syf003Request.Sub_Mrch_No = "YOUR_MERCHANT_ID";
        syf003Request.Sub_Mrch_Nm = "中国建设银行廊坊开发区支行";
        syf003Request.Rqs_Jrnl_no = rqs_Jrnl_no;
        syf003Request.ASPD_ECD = "00200004";
        // The order amount and the original detail amount are both the raw field text, with no
        // campaign amount deducted.
        syf003Request.Ordr_Amt = ev_recharget_money.getText().toString();
        syf003Request.Ori_Dtl_TxnAmt = ev_recharget_money.getText().toString();
        syf003Request.CmpnItm_Hpn_Amt = "0";
        syf003Request.BRANCHID = "130000000";
        syf003Request.send(new ResultListener<SYF003Response>() {
            @Override
            public void onExecuted(final SYF003Response result, Exception e) {
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                    return;
                }
                if (result != null){
                    // Only the order id from the reply is used, and it is passed on to start the
                    // payment.
                    payCode(result.Ordr_ID);
                }
            }
        });
    }

    private void payCode(String ordercode){
        // Parsing to Double changes how PAYMENT is written, so "50" goes out as "50.0" and "12.5"
        // stays "12.5".
        Double payMoney=Double.parseDouble(ev_recharget_money.getText().toString());
        String str="MERCHANTID=" + mrch_ID + "&POSID=" + posId + "&BRANCHID=130000000&SVCID="
                + svc_ID + "&APPID=YOUR_APP_ID&ORDERID=" + ordercode + "&PAYMENT=" + payMoney
                + "&CURCODE=01&TXCODE=530551&REMARK1=&REMARK2=&RETURNTYPE=1&TIMEOUT=&PUB=" + "YOUR_MERCHANT_PUB_KEY";
        // The MAC is the MD5 of the field string ending in PUB. The arg string repeats the same
        // fields in the same order, with a version prefix and MAC in place of PUB, so any field
        // change must be made in both strings.
        String MAC= MD5Util.md5(str);
        String arg = "CCB_IBSVersion=V6&MERCHANTID=" + mrch_ID + "&POSID=" + posId + "&BRANCHID=130000000&SVCID="
                + svc_ID + "&APPID=YOUR_APP_ID&ORDERID=" + ordercode + "&PAYMENT=" + payMoney
                + "&CURCODE=01&TXCODE=530551&REMARK1=&REMARK2=&RETURNTYPE=1&TIMEOUT=&MAC=" + MAC;
        CcbSharedPursePay.Builder builder = new CcbSharedPursePay.Builder();
        // The SDK reports its outcome through the listener built in initWallPay, which initData
        // creates before any payment can start.
        builder.setActivity(this).setListener(listener).setParams(arg).build().pay();
    }

}
