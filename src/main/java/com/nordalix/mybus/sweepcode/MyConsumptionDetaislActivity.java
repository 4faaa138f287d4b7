/*
 * Shows the full record of one transaction sent by the list screen: the Serializable
 * SJSW05_Detail_Grp under "order_details" and the trade code under "trd_tp_ecd". onCreate lays out
 * the screen, fills the fields from the record once and wires the back button. onResume checks the
 * login each time the screen comes back, then either calls authToken or closes. Labels, the masked
 * account and the sign of the amount follow the trade code, as the list rows do.
 */
package com.nordalix.mybus.sweepcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.SJSW05Response;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

/**
 * 我的消费详情
 */
public class MyConsumptionDetaislActivity  extends  SweepCodeBaseActivity implements View.OnClickListener{

    private TextView tv_order_no,tv_consumption_time,tv_pay_money,tv_pay_type,tv_card_no,tv_card_num,tv_order_name,tv_remarks;
    private ImageView code_back;

    /**
     * Record read from the intent; when it is null, no field is filled and the layout defaults
     * stay.
     */
    private SJSW05Response.SJSW05_Detail_Grp item;
    private String trd_tp_ecd="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconsumption_details);  //设置布局

        initView();
        initData();
        addEvent();
    }

    private void initView() {
        this.setBottomBarVisible(View.GONE);
        this.setView_toplineVisible(View.GONE);

        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));

        code_back = findViewById(R.id.code_back);

        tv_order_no = findViewById(R.id.tv_order_no);
        tv_consumption_time = findViewById(R.id.tv_consumption_time);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_card_num = findViewById(R.id.tv_card_num);
        tv_order_name = findViewById(R.id.tv_order_name);
        tv_remarks = findViewById(R.id.tv_remarks);

    }

    /**
     * Order number and time are set for any record; the trade-specific fields are set only when
     * trd_tp_ecd is non-empty.
     */
    private void initData() {
        item = (SJSW05Response.SJSW05_Detail_Grp) getIntent().getSerializableExtra("order_details");
        trd_tp_ecd = getIntent().getStringExtra("trd_tp_ecd");
        if (item!=null){
            tv_order_no.setText(item.OnLn_Py_Txn_Ordr_ID);
            tv_consumption_time.setText(DateTimeUtil.getDateStr(item.Txn_Dt+item.Txn_Tm));

            if (StringUtils.isNotEmpty(trd_tp_ecd)){
                String ASS_ACCT_NO=item.ASS_ACCT_NO;
                // Code "02" masks the account to its first four characters, "***" and its last
                // four, so "1234567890125678" shows "1234***5678". Code "01" shows the account
                // name and "04" a name passed through replaceStr. Other codes fill no label here.
                switch (trd_tp_ecd){
                    case "01":
                        tv_pay_type.setText("付款方式");
                        tv_card_num.setText(item.ASS_ACCT_NAME);
                        tv_order_name.setText("充值");
                        tv_remarks.setText("已存入建行三类账户中，可随时提现，若有疑问请联系建设银行（"+"95533）");
                        break;
                    case "02":
                        tv_pay_type.setText("转入账号");
                        tv_card_num.setText(ASS_ACCT_NO.substring(0 , 4)+ "***"+ASS_ACCT_NO.substring(ASS_ACCT_NO.length()-4 , ASS_ACCT_NO.length()));
                        tv_order_name.setText("提现");
                        tv_remarks.setText("已提现至您的银行卡中，若有疑问请联系建设银行（"+"95533）");
                        break;
                    case "04":
                        tv_order_name.setText(SweepCodeBaseActivity.replaceStr(item.ASS_ACCT_NAME));
                        tv_pay_type.setText("付款方式");
                        tv_card_num.setText("掌上公交钱包");
                        tv_remarks.setText("本次消费通过银联结算，若有疑问请联系建设银行（"+"95533）");
                        break;
                }

                // The same sign rule as the list applies: "+" only for "01", with TxnAmt used
                // before Ahn_TxnAmt.
                if (!trd_tp_ecd.equals("01")){
                    if (StringUtils.isNotEmpty(item.TxnAmt)){
                        tv_pay_money.setText("- "+item.TxnAmt+"元");
                    }else{
                        tv_pay_money.setText("- "+item.Ahn_TxnAmt+"元");
                    }
                }else{
                    if (StringUtils.isNotEmpty(item.TxnAmt)){
                        tv_pay_money.setText("+ "+item.TxnAmt+"元");
                    }else{
                        tv_pay_money.setText("+ "+item.Ahn_TxnAmt+"元");
                    }
                }
            }


        }

    }

    /**
     * Runs on every resume, so when checkUserLogin reports no logged-in user the screen closes
     * instead of showing the record. Otherwise the base class's authToken is called.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(HttpProcessor.checkUserLogin()){
            authToken();
        }else{
            this.finish();
        }
    }
    private void addEvent() {
        code_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
        }

    }
}
