/*
 * Shows an electronic card's balance and number from Intent extras and links to top-up, ride
 * history and recharge history. The newCard flag picks between two layouts sharing the screen: the
 * new-card block with its own background image, or the old balance and card-number views. Card
 * number, balance and newCard are passed on to every screen it opens, plus status to top-up; the
 * fetch hook is empty, so all data comes from the launching Intent.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class CardBalanceActivity extends BaseElectronicCardActivity {

    private TextView tv_card_balance, tv_card_no, tv_top_up,
            tv_recharge_list, tv_ride_list, tvNewBalance, tvNewCardNo;
    private String cardNo = "";
    private double balance;
    /**
     * Defaults to 1; it is only read from the Intent and forwarded to the top-up screen.
     */
    private int status = 1;
    private boolean newCard;
    private LinearLayout ll_card_balance, llNewBalance;
    private ImageView ivNewBalance, ivCardNo;
    /**
     * Always two decimals: 12.5 formats as 12.50 and 3 as 3.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public int getContentView() {
        return R.layout.activity_card_balance_tz;
    }

    @Override
    public void getHttpData() {
    }

    @Override
    public void initView() {
        setTitle("卡片余额");
        showOnlyExit();
        ll_card_balance = (LinearLayout) findViewById(R.id.ll_card_balance);
        tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_top_up = (TextView) findViewById(R.id.tv_top_up);
        tv_recharge_list = (TextView) findViewById(R.id.tv_recharge_list);
        tv_ride_list= (TextView) findViewById(R.id.tv_ride_list);
        llNewBalance = (LinearLayout) findViewById(R.id.ll_new_balance);
        tvNewCardNo = (TextView) findViewById(R.id.tv_new_card_no);
        tvNewBalance = (TextView) findViewById(R.id.tv_new_balance);
        ivNewBalance = (ImageView) findViewById(R.id.iv_new_balance);
        ivCardNo = (ImageView) findViewById(R.id.iv_cardno);
        }

    @Override
    public void initData() {
        balance = getIntent().getDoubleExtra("balance",0.0);
        status = getIntent().getIntExtra("status", 1);
        cardNo = getIntent().getStringExtra("cardNo");
        newCard = getIntent().getBooleanExtra("newCard", false);
        ivCardNo.setImageDrawable(ContextCompat.getDrawable(this, newCard ? R.drawable.all_img_content : R.drawable.img_ecard_bg));
        // Exactly one of the two balance blocks is visible, and the old card-number line is hidden
        // for new cards since tvNewCardNo shows the number there instead.
        llNewBalance.setVisibility(newCard ? View.VISIBLE : View.GONE);
        ll_card_balance.setVisibility(newCard ? View.GONE : View.VISIBLE);
        tv_card_no.setVisibility(newCard ? View.GONE : View.VISIBLE);

        if(newCard){
            tvNewCardNo.setText("NO." + cardNo);
            // A new card with a positive balance shows the amount text; a zero or negative balance
            // swaps in the image instead.
            if(balance > 0){
                tvNewBalance.setVisibility(View.VISIBLE);
                ivNewBalance.setVisibility(View.GONE);
                try {
                    // The new-card balance is formatted as received, so 12.5 shows as 余额：12.50元.
                    tvNewBalance.setText(String.format("余额：%s元", decimalFormat.format(balance)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tvNewBalance.setVisibility(View.GONE);
                ivNewBalance.setVisibility(View.VISIBLE);
            }
        }else{
            // The old-card balance is divided by 100 before formatting, so 1250 shows as 12.50元.
            try {
                //余额
                tv_card_balance.setText(String.format("%s元",decimalFormat.format(balance / 100.0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_card_no.setText("卡号 " + cardNo);
        }
    }

    @Override
    public void addEvent() {
        RxView.clicks(tv_top_up)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    // Top-up also receives the status, and this screen finishes, so going back
                    // from top-up does not return here.
                    Intent intent = new Intent(this, CardTopUpActivity.class);
                    intent.putExtra("cardNo", cardNo);
                    intent.putExtra("balance", balance);
                    intent.putExtra("status", status);
                    intent.putExtra("newCard", newCard);
                    startActivity(intent);
                    finish();
                });
        RxView.clicks(tv_ride_list)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    // Ride and recharge history open the same activity, told apart by the type
                    // extra; this screen stays open beneath them.
                    Intent intent = new Intent(this, TopUpAndRideListActivity.class);
                    intent.putExtra("type", "travel");
                    intent.putExtra("balance", balance);
                    intent.putExtra("cardNo", cardNo);
                    intent.putExtra("newCard", newCard);
                    startActivity(intent);
                });
        RxView.clicks(tv_recharge_list)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    Intent intent = new Intent(this, TopUpAndRideListActivity.class);
                    intent.putExtra("type", "recharge");
                    intent.putExtra("balance", balance);
                    intent.putExtra("cardNo", cardNo);
                    intent.putExtra("newCard", newCard);
                    startActivity(intent);
                });
    }

    @Override
    public void click(View v) {
    }

}
