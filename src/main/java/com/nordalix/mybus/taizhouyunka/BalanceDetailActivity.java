/*
 * Shows the details of one recharge record passed in the launching Intent: card number, trade and
 * payment numbers, amount, payment time and status. The base class calls initView to bind the text
 * views before initData fills them, so nothing here uses the network and getHttpData stays empty.
 */
package com.nordalix.mybus.taizhouyunka;

import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.taizhouyunka.entity.RechargeRideEntity;

public class BalanceDetailActivity extends BaseElectronicCardActivity {

    private RechargeRideEntity.RecordBean rechargeRecord;
    private boolean newCard;
    private String cardNo;
    private TextView tv_recharge_card_no,tv_recharge_order_no,tv_pay_no,tv_recharge_money,tv_recharge_time,tv_recharge_status;

    @Override
    public int getContentView() {
        return R.layout.activity_balance_detail_tz;
    }

    @Override
    public void getHttpData() {

    }

    @Override
    public void initView() {
        setTitle("充值详情");
        showOnlyExit();
        tv_recharge_card_no = (TextView) findViewById(R.id.tv_recharge_card_no);
        tv_recharge_order_no = (TextView) findViewById(R.id.tv_recharge_order_no);
        tv_pay_no = (TextView) findViewById(R.id.tv_pay_no);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_recharge_time = (TextView) findViewById(R.id.tv_recharge_time);
        tv_recharge_status = (TextView) findViewById(R.id.tv_recharge_status);
    }

    @Override
    public void initData() {
        // The record arrives as a Serializable extra; when it is absent only the card number is
        // filled and the other views are left unset.
        rechargeRecord = (RechargeRideEntity.RecordBean) getIntent().getSerializableExtra("rechargeRecord");
        cardNo = getIntent().getStringExtra("cardNo");
        newCard = getIntent().getBooleanExtra("newCard", false);
        tv_recharge_card_no.setText(cardNo);
        if(rechargeRecord != null){
            tv_recharge_order_no.setText(rechargeRecord.getTrade_no());
            // The amount is divided by 100 as a double, so 1550 displays as +15.5元 and 1500 as
            // +15.0元.
            tv_recharge_money.setText("+"+ Double.valueOf(rechargeRecord.getAmount())/100 + "元");
            tv_recharge_time.setText(rechargeRecord.getPay_time());
            tv_pay_no.setText(rechargeRecord.getOut_trade_no());
            // Only status 1 gets the paid label; every other value shows as awaiting payment.
            if(rechargeRecord.getOrder_status() == 1){
                tv_recharge_status.setText("已付款");
            }  else{
                tv_recharge_status.setText("待支付");
            }

        }

    }

    @Override
    public void addEvent() {

    }

    @Override
    public void click(View v) {

    }
}
