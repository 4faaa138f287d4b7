/*
 * Shows the user's virtual bus card as a scannable payment QR code, with its balance, or shows a
 * top-up prompt or status message instead. getHttpData checks the network and starts two parallel
 * requests: one stores the remote config in CardStaticData, and one fetches the card state. The
 * card-state response decides which of three panels is visible. When the card may pay,
 * updateQrCode fetches the encoded content, renders it and starts a one-second timer that calls
 * getHttpData again. cardNo, balance and status from the last response are passed to the top-up
 * and detail screens, and the timer is cancelled in onStop.
 */
package com.nordalix.mybus.taizhouyunka;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardStateEntity;
import com.nordalix.mybus.taizhouyunka.entity.QRCodeEntity;
import com.nordalix.mybus.taizhouyunka.entity.TzConfigEntity;
import com.nordalix.mybus.utils.Base64;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.glxn.qrgen.android.QRCode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CardCodeActivity extends BaseElectronicCardActivity {
    private TextView tv_refresh,right_title,tv_balance,tv_no_net,tv_go_recharget;
    private ImageView code_back, iv_qrcode;
    private View inc_go_withdraw,inc_no_net,inc_qr_code;
    /**
     * Defaults kept until the first successful card-state response replaces them; click handling
     * treats an empty cardNo as not loaded yet.
     */
    private String cardNo="";
    private double balance=0;
    private int status=1;
    @Override
    public void initView() {
        // The base URL is a static field shared by every request in this class, chosen by the
        // installed package name; a system property with that key overrides the built-in default.
        if(getApplication().getPackageName().equals("com.nordalix.mybustz")){
            UrlAddress.TAIZHOU_BASE_URL = System.getProperty("tzyunka.tzcx", "https://yk-tzcx.bus.example/api");
        }else {
            UrlAddress.TAIZHOU_BASE_URL = System.getProperty("tzyunka.zsgj", "https://yk-zsgj.bus.example/api");
        }
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.tz_blue_main));
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        right_title = (TextView) findViewById(R.id.right_title);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_no_net = (TextView) findViewById(R.id.tv_no_net);
        tv_go_recharget = (TextView) findViewById(R.id.tv_go_recharget);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        code_back = (ImageView) findViewById(R.id.code_back);

        inc_go_withdraw = findViewById(R.id.inc_go_withdraw);
        inc_no_net = findViewById(R.id.inc_no_net);
        inc_qr_code = findViewById(R.id.inc_qr_code);
    }

    @Override
    public void addEvent() {
        iv_qrcode.setOnClickListener(this);
        code_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        final Activity activity = this;
        // throttleFirst drops further taps within one second, so a quick double tap opens only one
        // top-up screen; the extras are whatever the last balance response stored.
        RxView.clicks(tv_go_recharget).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<Void>) aVoid -> {
            Intent intent;
            intent = new Intent(activity, CardTopUpActivity.class);
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("balance", balance);
            intent.putExtra("status", status);
            startActivity(intent);
        });
        // The detail screen receives the card number and balance but not the status.
        RxView.clicks(right_title).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<Void>) aVoid -> {
            Intent intent;
            intent = new Intent(activity, CardDetailActivity.class);
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("balance", balance);
            startActivity(intent);
        });
    }


    @Override
    public void initData() {
        // Html.fromHtml renders the hint text in gray and the final word in the default color.
        tv_refresh.setText(Html.fromHtml("<font color=\"#A8A8A8\">请点击二维码进行</font>刷新"));
    }
    /**
     * Posts an empty parameter map and stores the parsed config in the static
     * CardStaticData.tzConfigEntity only when the response code is "1000"; getBalance reads that
     * value for its minimum-amount rule.
     */
    private void getConfigData(){
        OkHttpUtils util = OkHttpUtils.getInstance();
        Map<String, Object> maps = new HashMap<>();
        HttpProcessor.getUserPhone();
        util.getDataFromePostMapMD5(this, UrlAddress.TAIZHOU_BASE_URL+UrlAddress.TZ_CONFIG, maps, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingTipView();
                        setLodingColor(R.color.orange_text);
                        if (StringUtils.isNotEmpty(result)) {
                            TzConfigEntity entity = new Gson().fromJson(result,TzConfigEntity.class);
                            if ("1000".equals(entity.getCode())){
                                if (entity != null){
                                    CardStaticData.tzConfigEntity = entity;
                                }
                            }

                        }
                    }
                });
            }
            @Override
            public void onFailure(String result) {
                showToast(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingTipView();
                    }
                });
            }
        });
    }
    @Override
    public void getHttpData() {
        // When offline, no request is sent and only the no-network panel is shown.
        if (NetworkUtils.isNetWorkAvailable(this)){
            getConfigData();
            getBalance();
        }else {
            setViewVisiable(inc_no_net);
        }
    }
    /**
     * Shows a blue loading indicator, queries the card by the user's phone number and routes the
     * UI by the card's status and balance.
     */
    private void getBalance(){
        setLodingColor(R.color.tz_blue_main);
        showLoding();
        OkHttpUtils util = OkHttpUtils.getInstance();
        Map<String, Object> maps = new HashMap<>();
        maps.put("mobile", HttpProcessor.getUserPhone());
        util.getDataFromePostMapMD5(this, UrlAddress.TAIZHOU_BASE_URL+UrlAddress.TZ_QUERY_VCARD, maps, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingTipView();
                        setLodingColor(R.color.orange_text);
                        if (StringUtils.isNotEmpty(result)) {
                            CardStateEntity entity = new Gson().fromJson(result,CardStateEntity.class);
                            if ("1000".equals(entity.getCode())){
                                cardNo = entity.getCard_no();
                                balance = entity.getBalance();
                                status = entity.getStatus();
                                // A refunded card has nothing to show here, so the user is sent to
                                // the application screen and this activity closes.
                                if (status != CardStaticData.STATE_CARD_REFUNDED){
                                    // Balance is in the smallest currency unit (it is shown
                                    // divided by 100), so the default minimum of 200 means 2.00
                                    // yuan. For example, a balance of 150 with no config loaded
                                    // yet shows the top-up panel. The config request runs at the
                                    // same time as this one, so the configured leastAmt applies
                                    // only once it has been stored.
                                    int amt = 200;
                                    if (CardStaticData.tzConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getLeastAmt())){
                                        amt = Integer.parseInt(CardStaticData.tzConfigEntity.getLeastAmt());
                                    }
                                    // Only normal and arrears cards can show a code; any other
                                    // non-refunded status shows the message panel.
                                    if (status == CardStaticData.STATE_NORMAL || status == CardStaticData.STATE_ARREARS){
                                        if (balance>=amt){
                                            setViewVisiable(inc_qr_code);
                                            updateQrCode();
                                            tv_refresh.setVisibility(View.VISIBLE);
                                        }else {
                                            setViewVisiable(inc_go_withdraw);
                                        }
                                    }else {
                                        setViewVisiable(inc_no_net);
                                        // The text must be set after setViewVisiable, because that
                                        // method resets it to the generic error message.
                                        tv_no_net.setText("卡片退卡中");
                                    }
                                    // Example: a balance of 1234 displays as 12.34 yuan.
                                    tv_balance.setText(Html.fromHtml("<font color=\"#A8A8A8\">当前余额  </font>"+(balance/100.00)+"元" ));
                                }else {
                                     startActivity(new Intent(CardCodeActivity.this,CardApplicationActivity.class));
                                     finish();
                                }
                            }else {
                                // A card that does not exist is handled like a refunded one; any
                                // other failure shows the server's sub-message.
                                if ("card-not-exists".equals(entity.getSub_code())){
                                    startActivity(new Intent(CardCodeActivity.this,CardApplicationActivity.class));
                                    finish();
                                }else {
                                    showToast(entity.getSub_msg());
                                }
                            }

                        }
                    }
                });
            }
            @Override
            public void onFailure(String result) {
                showToast(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWaitingTipView();
                    }
                });
            }
        });
    }
    /**
     * Keeps exactly one of the three panels visible and restores the default error text, so a
     * message written for an earlier state does not remain.
     */
    private void setViewVisiable(View myview){
        inc_go_withdraw.setVisibility(View.GONE);
        inc_no_net.setVisibility(View.GONE);
        inc_qr_code.setVisibility(View.GONE);
        tv_no_net.setText("网络或系统出现问题，请稍后重试");
        myview.setVisibility(View.VISIBLE);
    }
    /**
     * Runs only after getBalance has set cardNo, which it sends with the phone number to obtain
     * the current code content.
     */
    private void updateQrCode(){

        OkHttpUtils util = OkHttpUtils.getInstance();
        Map<String, Object> maps = new HashMap<>();
        maps.put("mobile", HttpProcessor.getUserPhone());
        maps.put("cardNo", cardNo);
        util.getDataFromePostMapMD5(this, UrlAddress.TAIZHOU_BASE_URL+UrlAddress.TZ_REQUEST_QRCODE, maps, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isNotEmpty(result)) {
                            QRCodeEntity entity = new Gson().fromJson(result,QRCodeEntity.class);
                            if ("1000".equals(entity.getCode())){
                                Bitmap bitmap = null;
                                String qrcodeContent = entity.getQrcode_content();
                                try {
                                    // The content is Base64; decoding it as ISO-8859-1 maps each
                                    // byte to exactly one character, so arbitrary bytes pass
                                    // unchanged into the 350×350 QR bitmap. On IOException the
                                    // bitmap stays null and the previous image remains on screen.
                                    bitmap= QRCode.from(new String(Base64.decode(qrcodeContent), Charset.forName("ISO-8859-1"))).withSize(350,350).bitmap();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null){
                                    iv_qrcode.setImageBitmap(bitmap);
                                }
                                // The countdown starts or resets even when decoding failed, so the
                                // next refresh still happens.
                                startUpdataTime();
                            }else {
                                showToast(entity.getMsg());
                            }

                        }
                    }
                });
            }
            @Override
            public void onFailure(String result) {
                showToast(result);
            }
        });
    }
    /**
     * Each call resets the countdown to 60, but the timer is created only when none exists and the
     * activity is not finishing, so repeated QR refreshes reuse one timer.
     */
    private void startUpdataTime(){
        recLen = 60;
        if (timer == null && !isFinishing()){
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recLen--;
                            // Tracing the values: starting from 60, the countdown reaches 4 after
                            // 56 ticks, which is about 56 seconds, and a refresh runs. The value
                            // is then set to 30, so if that refresh does not reach updateQrCode
                            // (for example when offline), the next attempt comes after 26 more
                            // ticks.
                            if (recLen<5){
                                recLen=30;
                                getHttpData();
                            }
                        }
                    });
                }
            };
            // Delay 0 makes the first tick run immediately, and each tick runs on the UI thread,
            // so recLen is only touched there.
            timer.schedule(task, 0, 1000);
        }

    }
    @Override
    public void click(View v) {
        // Every handled click is ignored until a card number is known, including the back button.
        if (StringUtils.isNotEmpty(cardNo)){
            switch (v.getId()) {
                case R.id.code_back:
                    finish();
                    break;
                case R.id.iv_qrcode:
                // Tapping the code and tapping the hint both reload config, balance and code.
                case R.id.tv_refresh:
                    getHttpData();
                    break;
            }
        }else {
            showToast("未获取到卡号，请稍候再试！");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            closeTime();
        }catch (Exception e){}
    }
    //关闭timer定时器
    private void closeTime(){
        // The null check makes repeated calls harmless; the task is cancelled along with the
        // timer, and both are cleared so startUpdataTime can build fresh ones.
        if (timer != null){
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
    }
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left before the next automatic refresh, decremented once per timer tick.
     */
    private int recLen;
    @Override
    public int getContentView() {
        return R.layout.activity_card_code_tz;
    }

}
