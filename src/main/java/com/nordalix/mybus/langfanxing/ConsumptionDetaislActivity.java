/*
 * Shows one transaction, received as the serializable extra "order_details", with its name, order
 * number, account number, time and a signed amount. The sign comes from the "trd_tp_ecd" extra.
 * The amount falls back to a second field when the first is empty. On resume the screen closes
 * unless the user is logged in.
 */
package com.nordalix.mybus.langfanxing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

/**
 * 消费详情
 */
public class ConsumptionDetaislActivity extends LangFangBaseActivity implements View.OnClickListener{

    private ImageView code_back;
    private TextView tv_order_no;//订单号
    private TextView tv_consumption_time;//消费时间
    private TextView tv_pay_money;//付款金额
    private TextView tv_card_num;//付款卡号
    private TextView tv_card_no;//卡号
    private TextView tv_order_name;
    private SJSW05Response.SJSW05_Detail_Grp item;

    /**
     * Only the value "01" is treated as a credit and gets a plus sign.
     */
    private String trd_tp_ecd = "";//01-充值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_details);
        initView();
        initData();
        addEvent();
    }

    private void initView(){
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(ConsumptionDetaislActivity.this, getResources().getColor(R.color.white));
        code_back = (ImageView) findViewById(R.id.code_back);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_consumption_time = (TextView) findViewById(R.id.tv_consumption_time);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
    }

    private void initData(){
        // When the extra is absent, item is null and every text view keeps its layout text.
        item = (SJSW05Response.SJSW05_Detail_Grp) getIntent().getSerializableExtra("order_details");
        trd_tp_ecd = getIntent().getStringExtra("trd_tp_ecd");
        if (item != null){
            tv_order_name.setText(item.ASS_ACCT_NAME);
            tv_order_no.setText(item.OnLn_Py_Txn_Ordr_ID);
            tv_card_num.setText(item.ACCT_NO);
            // The date and time strings are joined first, so getDateStr receives both in one
            // string.
            tv_consumption_time.setText(DateTimeUtil.getDateStr(item.Txn_Dt+item.Txn_Tm));
            // Any value other than "01" gets a minus sign. ConsumptionListActivity opens this
            // screen without putting a trd_tp_ecd extra.
            if (!StringUtils.isEmpty(trd_tp_ecd) && trd_tp_ecd.equals("01")){
                // TxnAmt is preferred and Ahn_TxnAmt is used only when TxnAmt is empty. For
                // example, TxnAmt "3.50" with code "01" shows "+ 3.50元".
                if (StringUtils.isNotEmpty(item.TxnAmt)){
                    tv_pay_money.setText("+ "+item.TxnAmt+"元");
                }else {
                    tv_pay_money.setText("+ "+item.Ahn_TxnAmt+"元");
                }
            }else {
                if (StringUtils.isNotEmpty(item.TxnAmt)){
                    tv_pay_money.setText("- "+item.TxnAmt+"元");
                }else {
                    tv_pay_money.setText("- "+item.Ahn_TxnAmt+"元");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    private void addEvent(){
        code_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_back:
                finish();
                break;
            default:break;
        }
    }
}
