/*
 * Lets the user pick one of up to six preset top-up amounts for a transit card and pay for it
 * through the Alipay SDK. initData reads the card number, balance, status and new-card flag from
 * the launching Intent. It shows the remaining allowance under a 999-yuan cap and relabels the
 * amount boxes from the cached config. The boxes act as a single-choice group that stores the
 * chosen amount in rechargetNum and enables the pay button. Pressing that button posts a recharge
 * order, runs PayTask on a worker thread and hands the result to mHandler, which reports the
 * outcome and closes the page on success.
 */
package com.nordalix.mybus.taizhouyunka;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardRechargetEntity;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.WeakHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 卡片充值页面
 */
public class CardTopUpActivity extends BaseElectronicCardActivity {

    private TextView tv_card_no, tv_tip, tv_recharget_list, tv_sure_pay;
    private CheckBox cb_recharge_1, cb_recharge_2, cb_recharge_3, cb_recharge_4, cb_recharge_5,
            cb_recharge_6;
    private String cardNo = "";
    private final List<Integer> moneyList = new ArrayList<>();
    /**
     * Holds the six amount boxes in registration order; amtConfig gives index i the i-th
     * configured amount.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Overwritten in initData by the Intent's "status" extra, which defaults to 0 when absent, so
     * this initial 1 never reaches the pay check.
     */
    private int status = 1;
    /**
     * Chosen amount in yuan, taken from the box label without its unit, e.g. "50.0". It is cleared
     * to an empty string whenever any box changes state.
     */
    private String rechargetNum;
    /**
     * initData divides this by 100 for non-new cards but shows it unchanged for new cards, so its
     * unit depends on newCard.
     */
    private double balance;
    private boolean newCard;
    // 支付宝支付
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * mHandler is assigned here because the lambda captures this activity. It turns the map that
     * surePay posts under SDK_PAY_FLAG into a toast.
     */
    public CardTopUpActivity() {
        CardTopUpActivity activity = this;
        mHandler = new WeakHandler(msg -> {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // 支付成功，提示并关闭页面
                        activity.showToast("支付成功");
                        // The page closes only on success; a pending, cancelled or failed result
                        // keeps it open so the user can retry.
                        activity.finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"为支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            activity.showToast("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消

                        } else {
                            activity.showToast("支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object arrives with this flag, concatenated into the text.
                    activity.showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
            return false;
        });
    }

    @SuppressLint("HandlerLeak")
    private final WeakHandler mHandler;

    @Override
    public void initView() {
        setTitle("卡片充值");
        showOnlyExit();
        tv_card_no = findViewById(R.id.tv_card_no);
        tv_tip = findViewById(R.id.tv_tip);
        tv_recharget_list = findViewById(R.id.tv_recharget_list);
        tv_sure_pay = findViewById(R.id.tv_sure_pay);
        cb_recharge_1 = findViewById(R.id.cb_recharge_1);
        cb_recharge_2 = findViewById(R.id.cb_recharge_2);
        cb_recharge_3 = findViewById(R.id.cb_recharge_3);
        cb_recharge_4 = findViewById(R.id.cb_recharge_4);
        cb_recharge_5 = findViewById(R.id.cb_recharge_5);
        cb_recharge_6 = findViewById(R.id.cb_recharge_6);
    }

    @Override
    public void initData() {
        // Missing extras give false, null, 0.0 and 0 respectively.
        newCard = getIntent().getBooleanExtra("newCard", false);
        cardNo = getIntent().getStringExtra("cardNo");
        balance = getIntent().getDoubleExtra("balance", 0);
        status = getIntent().getIntExtra("status", 0);

        tv_card_no.setText(cardNo);

        try {
            if (newCard) {
                // New-card balance is used as is, e.g. 12.5 shows "12.50" and leaves "986.50". A
                // balance of 0 or less shows the full cap instead.
                tv_tip.setText(Html.fromHtml("卡片储值上限<font color=\"#FF682C\"> " + 999.00 + "</font> 元，" +
                        "当前余额<font color=\"#FF682C\">" + decimalFormat.format(balance) + "</font>元，" +
                        "还可充值<font color=\"#FF682C\">" + ((balance > 0) ? decimalFormat.format(999.00 - balance) : 999.00) + "</font>元"));
            } else {
                // Old-card balance is scaled by 100 first, e.g. 12345 shows "123.45" and leaves
                // "875.55".
                tv_tip.setText(Html.fromHtml("卡片储值上限<font color=\"#FF682C\"> " + 999.00 + "</font> 元，" +
                        "当前余额<font color=\"#FF682C\">" + decimalFormat.format(balance / 100) + "</font>元，" +
                        "还可充值<font color=\"#FF682C\">" + ((balance > 0) ? decimalFormat.format(999.00 - balance / 100) : 999.00) + "</font>元"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This order fixes each box's index in checkBoxes, which amtConfig relies on.
        addCheckBox(cb_recharge_1);
        addCheckBox(cb_recharge_2);
        addCheckBox(cb_recharge_3);
        addCheckBox(cb_recharge_4);
        addCheckBox(cb_recharge_5);
        addCheckBox(cb_recharge_6);

        // Boxes are relabelled only when the matching config is loaded and has a non-empty least
        // amount; otherwise the layout's own labels stay.
        if (newCard) {
            if (CardStaticData.tzNewConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzNewConfigEntity.getLeastAmt())) {
                //设置充值金额
                amtConfig(CardStaticData.tzNewConfigEntity.getRecharge_amts());
            }
        } else {
            if (CardStaticData.tzConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getLeastAmt())) {
                //设置充值金额
                amtConfig(CardStaticData.tzConfigEntity.getRecharge_amts());
            }
        }
    }

    @Override
    public void getHttpData() {

    }

    @Override
    public void addEvent() {
        CardTopUpActivity activity = this;
        RxView.clicks(tv_recharget_list)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                activity.goRechargetList();
        });
        RxView.clicks(tv_sure_pay)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    // 仅状态1和4允许充值
                    if (activity.status == CardStaticData.STATE_NORMAL || activity.status == CardStaticData.STATE_ARREARS) {
                        activity.surePay();
                    } else {
                        activity.showToast("卡片状态异常，无法充值");
                    }
        });
    }

    @Override
    public void click(View v) {

    }

    /**
     * Parses a comma-separated list of amounts in fen into box labels in yuan.
     */
    private void amtConfig(String amts) {
        try {
            if (StringUtils.isNotEmpty(amts)) {
                String[] split = amts.split(",");
                List<String> list = new ArrayList<>(Arrays.asList(split));
                for (int i = 0; i < checkBoxes.size(); i++) {
                    // Every box is hidden first, so boxes without a configured amount stay hidden.
                    checkBoxes.get(i).setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < list.size(); i++) {
                    // Entries beyond the sixth are ignored because only six boxes exist.
                    if (i < 6) {
                        // Example: "5000" gives 50.0 and the label "50.0元"; "9999" gives "99.99元".
                        // ROUND_DOWN truncates any third decimal instead of rounding it.
                        double price = Double.valueOf(list.get(i)) / 100;
                        BigDecimal b = BigDecimal.valueOf(price);
                        double f1 = b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                        checkBoxes.get(i).setText(f1 + "元");
                        checkBoxes.get(i).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 加入数据源，以便管理
     */
    private void addCheckBox(CheckBox checkBox){
        // Registers the box and makes it part of a single-choice group that drives rechargetNum
        // and the pay button.
        checkBoxes.add(checkBox);
        //给每个CheckBox注册监听事件
        //所有的监听事件都写在下面这个方法里
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            //监听的主体（CompoundButton buttonView）
            //当前的状态（boolean isChecked）
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button is disabled and the amount cleared on every change; only the checked
                // branch re-enables it.
                tv_sure_pay.setEnabled(false);
                tv_sure_pay.setTextColor(getResources().getColor(R.color.gray_text_color));
                rechargetNum = "";
                //把你选中的按钮做处理
                if(isChecked){
                    //除当前按钮外，其余按钮都处理成非选中状态
                    for (CheckBox cb : checkBoxes) {
                        if(cb != checkBox){
                            cb.setChecked(false);
                            cb.setTextColor(getResources().getColor(R.color.black));
                        }else{
                            cb.setChecked(true);
                            cb.setTextColor(getResources().getColor(R.color.tz_blue_main));
                        }
                    }

                    // Example: the label "50.0元" yields "50.0".
                    rechargetNum = checkBox.getText().toString().replace("元", "");
                    tv_sure_pay.setEnabled(true);
                    tv_sure_pay.setTextColor(getResources().getColor(R.color.white));
                }else{
                    // Unchecking the selected box leaves nothing chosen, with the button disabled
                    // and rechargetNum empty.
                    if(buttonView == checkBox){
                        //取消选中时恢复默认颜色
                        checkBox.setChecked(false);
                        checkBox.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
        });
    }

    private void surePay() {
        //单位分 100分 = 1元
        String total_fee = "" + Math.round(Double.valueOf(rechargetNum) * 100);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", HttpProcessor.getUserPhone());
        map.put("amt", total_fee);
        map.put("cardNo", cardNo);
        String url;
        // New and old cards use different base URLs but share the same endpoint path.
        if (newCard) {
            url = String.format("%s%s", UrlAddress.TAIZHOU_NEW_BASE_URL, UrlAddress.TZ_APPLY_RECHARGE);
        } else {
            url = String.format("%s%s", UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_APPLY_RECHARGE);
        }
        // The response is parsed on the UI thread because it may show a toast.
        okHttpUtils.getDataFromePostMapMD5(this, url, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isNotEmpty(response)) {
                            CardRechargetEntity entity = new Gson().fromJson(response, CardRechargetEntity.class);
                            // "1000" is the success code here. The returned pay_parameters string
                            // is the order handed to payV2.
                            if ("1000".equals(entity.getCode())) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(CardTopUpActivity.this);
                                        // payV2 blocks until the payment flow returns, so it runs
                                        // on its own thread and posts the result map to mHandler
                                        // instead of touching views.
                                        Map<String, String> result = alipay.payV2(entity.getPay_parameters(), true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                // Any other code shows the server's message, and no payment is
                                // started.
                                showToast(entity.getMsg());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void goRechargetList() {
        // The balance is passed unscaled, in whatever unit this card type uses, together with
        // newCard so the list page can tell them apart.
        Intent intent = new Intent(this, TopUpAndRideListActivity.class);
        intent.putExtra("type", "recharge");
        intent.putExtra("balance", balance);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("newCard", newCard);
        startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_card_topup_tz;
    }

    /**
     * Always prints two decimals, e.g. 875.5 becomes "875.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
}
