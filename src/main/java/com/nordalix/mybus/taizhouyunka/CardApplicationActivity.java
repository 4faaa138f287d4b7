/*
 * Shows the card application screen: a link to the agreement, a consent checkbox and a submit
 * button. Both are wired in addEvent through RxBinding click streams rather than the activity's
 * OnClickListener, whose onClick is overridden here with an empty body. Submitting moves on to
 * CardReceiveActivity only when the checkbox is ticked.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class CardApplicationActivity extends BaseElectronicCardActivity implements View.OnClickListener{

    private View view_xieyi;
    private RelativeLayout view_submit;
    private TextView tv_ticketing_instructions;
    private CheckBox cb_ticket_price;
    @Override
    public int getContentView() {
        return R.layout.layout_electroniccard_mainactivity;
    }

    @Override
    public void getHttpData() {

    }

    @Override
    public void initView() {
        showOnlyExit();
        setTitle("卡片申领");
        tv_ticketing_instructions = (TextView) findViewById(R.id.tv_ticketing_instructions);
        view_xieyi = findViewById(R.id.view_xieyi);
        cb_ticket_price = (CheckBox) findViewById(R.id.cb_ticket_price);
        view_submit = (RelativeLayout) findViewById(R.id.view_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addEvent() {
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap opens a single page.
        RxView.clicks(tv_ticketing_instructions)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    String mUrl = "";
                    // The agreement address comes from the shared config in CardStaticData when it
                    // is loaded and its protocol URL is non-empty; otherwise a fixed fallback
                    // address is used.
                    if(CardStaticData.tzConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getProtocol_url())){
                        mUrl = CardStaticData.tzConfigEntity.getProtocol_url();
                    }else{
                        mUrl = "https://wx.busapp.example/fzwj/" + "taizhouProtocols";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("HomeUrl", mUrl);
                    intent.setClass(CardApplicationActivity.this, WebViewActivity_X5.class);
                    startActivity(intent);
                });
        RxView.clicks(view_submit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    if(cb_ticket_price.isChecked()){
                        Intent intent = new Intent(CardApplicationActivity.this, CardReceiveActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from the receive screen does
                        // not return to the application page.
                        finish();
                    } else {
                        showToast("请先阅读和勾选");
                    }
                });
    }

    @Override
    public void click(View v) {

    }

    @Override
    public void onClick(View v) {

    }
}
