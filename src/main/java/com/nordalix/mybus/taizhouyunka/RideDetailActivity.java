/*
 * Shows the details of one ride record, which arrives as a serializable intent extra together with
 * the card number. When the record is missing, only the card number is filled in. The amount is
 * divided by 100 and shown as a negative charge: an amount of 250 gives 2.5 and is displayed as
 * "-2.5元". Because this uses plain double-to-string concatenation, the trailing zero is not
 * padded. A status of 1 is shown as paid; any other status is shown as pending.
 */
package com.nordalix.mybus.taizhouyunka;

import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.taizhouyunka.entity.RechargeRideEntity;

public class RideDetailActivity extends BaseElectronicCardActivity{

    private TextView tv_ride_no,tv_ride_money,tv_ride_status;
    private TextView tv_ride_card_no,tv_ride_time,tv_ride_num,tv_ride_cation;
    private RechargeRideEntity.RecordBean rechargeRecord;
    private String cardNo;
    private boolean newCard;


    @Override
    public int getContentView() {
        return R.layout.activity_ride_detail_tz;
    }

    @Override
    public void initView() {
        setTitle("乘车详情");
        showOnlyExit();
        tv_ride_no = findViewById(R.id.tv_ride_no);
        tv_ride_money = findViewById(R.id.tv_ride_money);
        tv_ride_status = findViewById(R.id.tv_ride_status);
        tv_ride_card_no = findViewById(R.id.tv_ride_card_no);
        tv_ride_time = findViewById(R.id.tv_ride_time);
        tv_ride_num = findViewById(R.id.tv_ride_num);
        tv_ride_cation = findViewById(R.id.tv_ride_cation);
    }

    @Override
    public void click(View v) {

    }

    @Override
    public void addEvent() {

    }

    @Override
    public void initData() {
        rechargeRecord = (RechargeRideEntity.RecordBean) getIntent().getSerializableExtra("rechargeRecord");
        cardNo = getIntent().getStringExtra("cardNo");
        newCard = getIntent().getBooleanExtra("newCard",false);
        // The card number is set before the null check, so it is displayed even when no record was
        // passed.
        tv_ride_card_no.setText(cardNo);
        if (rechargeRecord!=null){
            tv_ride_no.setText(rechargeRecord.getSerial_no());
            tv_ride_money.setText("-"+ Double.valueOf(rechargeRecord.getAmount())/100.00+"元");
            tv_ride_time.setText(rechargeRecord.getRide_time());
            tv_ride_num.setText(rechargeRecord.getLine_name());
            tv_ride_cation.setText(rechargeRecord.getStation_name());
            if (rechargeRecord.getStatus()==1){
                tv_ride_status.setText("已支付");
            }else {
                tv_ride_status.setText("待支付");
            }
        }

    }

    @Override
    public void getHttpData() {

    }

}
