/*
 * Shows the card application page, where the user must tick the agreement image before the submit
 * area opens CardReceiveActivity for a new card. onClick on iv_check toggles the check flag, and
 * the submit handler reads it. The instructions link opens a web view on the protocol URL from the
 * new-card config, or on a fixed address when none is loaded. The page closes itself when a
 * CardCodeApplyEvent is delivered.
 */
package com.nordalix.mybus.taizhouyunka;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.taizhouyunka.event.CardCodeApplyEvent;
import com.nordalix.mybus.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 卡片申领页面
 */
public class NewCardApplicationActivity extends BaseElectronicCardActivity implements View.OnClickListener {

    private ImageView ivCheck;
    private TextView tvTicketingInstructions;
    private RelativeLayout view_submit;
    /**
     * Starts false and is flipped in step with ivCheck's selected state, so the image always shows
     * whether submitting is allowed.
     */
    private boolean check;

    @Override
    public void initView() {
        showOnlyExit();
        setTitle("卡片申领");
        ivCheck = findViewById(R.id.iv_check);
        ImageView ivCardNo = findViewById(R.id.iv_cardno);
        tvTicketingInstructions = findViewById(R.id.tv_ticketing_instructions);
        view_submit = findViewById(R.id.view_submit);
        ivCardNo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.all_img_content));
    }

    @Override
    public void initData() {

    }

    @Override
    public void getHttpData() {
    	
    }
    
    @Override
    public void addEvent() {
        NewCardApplicationActivity activity = this;
        RxView.clicks(tvTicketingInstructions)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            String protocolUrl;
            // Uses the configured protocol only when the new-card config is loaded and its URL is
            // non-empty.
            if (CardStaticData.tzNewConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzNewConfigEntity.getProtocol_url())) {
                protocolUrl = CardStaticData.tzNewConfigEntity.getProtocol_url();
            } else {
                protocolUrl = "https://wx.bus-service.example/fzwj/taizhouProtocols";
            }
            Intent intent = new Intent();
            intent.putExtra("HomeUrl", protocolUrl);
            intent.setClass(activity, WebViewActivity_X5.class);
            activity.startActivity(intent);
        });
        // throttleFirst keeps a double tap from opening the next page twice.
        RxView.clicks(view_submit)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    if (activity.check) {
                        // newCard=true tells CardReceiveActivity to follow the new-card flow.
                        activity.startActivity(new Intent(activity, CardReceiveActivity.class).putExtra("newCard", true));
                    } else {
                        activity.showToast("请先阅读和勾选");
                    }
        });
        ivCheck.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.layout_new_electroniccard_mainactivity;
    }

    @Override
    public void onClick(View view) {
        @SuppressLint("NonConstantResourceId")
        int vid = view.getId();
        if (vid == R.id.iv_check) {
            // The selected state is set from the negated flag before the flag itself flips, so
            // both end up with the same value.
            ivCheck.setSelected(!this.check);
            this.check = !this.check;
        }
    }

    @Override
    public void click(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardCodeApplyEvent event) {
        if(null!=event){
            this.finish();
        }
    }
}
