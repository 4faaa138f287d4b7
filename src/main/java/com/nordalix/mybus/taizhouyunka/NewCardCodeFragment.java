/*
 * Shows a transit card's ride QR code, or a recharge prompt, a refund notice or a no-network
 * panel, depending on the card state fetched from the server. Each refresh (on resume, on a QR or
 * refresh-text tap, or on a CardCodeRefreshEvent) checks the network, posts the user's mobile to
 * the query endpoint, stores status, balance and card number in fields, and then picks which panel
 * to show. When the card is usable, a second request fetches the QR payload and starts a
 * one-second timer that re-queries the card about every minute. The old or new card type, read
 * from the arguments, chooses the base URL, the card background and the config entry that holds
 * the minimum balance.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.CardStateEntity;
import com.nordalix.mybus.taizhouyunka.entity.QRCodeEntity;
import com.nordalix.mybus.taizhouyunka.event.CardCodeRefreshEvent;
import com.nordalix.mybus.utils.Base64;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.glxn.qrgen.android.QRCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class NewCardCodeFragment extends Fragment {

    public static final String TYPE_CARD = "type"; //新旧卡类型（0：旧卡，1：新卡）
    private Timer timer;
    /**
     * Countdown in timer ticks. Each tick lowers it, and a value below 5 triggers a re-query of
     * the card.
     */
    private int recLen;
    private int type;
    /**
     * Stays null until the first successful card query. Until then, the click handlers refuse to
     * act and show a toast.
     */
    private String cardNo;
    /**
     * Balance as the server returns it. It is divided by 100 for display, so 150 shows as 1.50.
     */
    private double balance;
    private int status;
    private TimerTask task;
    /**
     * Always two decimals, so 1234 / 100.0 prints as 12.34.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * 创建NewCardCodeFragment实例
     *
     * @param type 卡片类型（0：旧卡，1：新卡）
     */
    public static NewCardCodeFragment newInstance(int type) {
        NewCardCodeFragment fragment = new NewCardCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_CARD, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Context mContext;
    private View incGoWithdraw, incNoNet, incQrCode;
    private TextView tvGoRecharget, tvNoNet, tvRefresh, tvBalance;
    private ImageView ivNoNet, ivQrcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments must run before initViews, because initViews uses type to pick the card
        // background.
        View view = inflater.inflate(R.layout.layout_fragment_card_code_tz, container, false);
        readArguments();
        initViews(view);
        bindClicks();

        // Paired with the unregister in onDestroyView, so events only reach this fragment while
        // its view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, drawables and network checks. It is set here, before onCreateView runs.
        this.mContext = context;
    }

    protected void initViews(View rootView) {
        ImageView ivCardBg = (ImageView) rootView.findViewById(R.id.iv_card_bg);
        incGoWithdraw = rootView.findViewById(R.id.inc_go_withdraw);
        incNoNet = rootView.findViewById(R.id.inc_no_net);
        incQrCode = rootView.findViewById(R.id.inc_qr_code);
        tvGoRecharget = (TextView) rootView.findViewById(R.id.tv_go_recharget);
        ivNoNet = (ImageView) rootView.findViewById(R.id.iv_no_net);
        tvNoNet = (TextView) rootView.findViewById(R.id.tv_no_net);
        ivQrcode = (ImageView) rootView.findViewById(R.id.iv_qrcode);
        tvRefresh = (TextView) rootView.findViewById(R.id.tv_refresh);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);

        ivCardBg.setImageDrawable(ContextCompat.getDrawable(mContext, type == CardStaticData.TYPE_OLD ? R.drawable.card_bg : R.drawable.home_img_content));
        // The grey part is the hint and the plain part is the refresh word.
        tvRefresh.setText(Html.fromHtml("<font color=\"#A8A8A8\">请点击二维码进行</font>刷新"));

    }

    protected void bindClicks() {
        // throttleFirst keeps only the first tap in each one-second window, so fast repeated taps
        // send only one request.
        RxView.clicks(ivQrcode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Void) -> {
                    if (StringUtils.isEmpty(cardNo)) {
                        ToastUtil.show("未获取到卡号，请稍候再试！");
                        return;
                    }
                    getData();
                });

        RxView.clicks(tvRefresh)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Void) -> {
                    if (StringUtils.isEmpty(cardNo)) {
                        ToastUtil.show("未获取到卡号，请稍候再试！");
                        return;
                    }
                    getData();
                });

        RxView.clicks(tvGoRecharget)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Void) -> {
                    if (StringUtils.isEmpty(cardNo)) {
                        ToastUtil.show("未获取到卡号，请稍候再试！");
                        return;
                    }
                    // Passes the last fetched card state to the recharge screen, and type tells it
                    // which card system to use.
                    Intent intent = new Intent(mContext,CardTopUpActivity.class);
                    intent.putExtra("cardNo",cardNo);
                    intent.putExtra("balance",balance);
                    intent.putExtra("status",status);
                    intent.putExtra("newCard",type == CardStaticData.TYPE_NEW);
                    startActivity(intent);
                });

    }

    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the argument is missing, type keeps its default of 0.
            type = bundle.getInt(TYPE_CARD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the card on every resume, so the state is current after coming back from the
        // recharge screen.
        getData();
    }

    private void getData() {
        if (NetworkUtils.isNetWorkAvailable(mContext)) {
            getCardInfo();
        } else {
            setViewVisiable(incNoNet);
        }
    }

    private void getCardInfo() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", HttpProcessor.getUserPhone());
        // Old cards use the old base URL and any other type uses the new one. The path is the same
        // for both.
        String url = String.format("%s%s", type == CardStaticData.TYPE_OLD ? UrlAddress.TAIZHOU_BASE_URL : UrlAddress.TAIZHOU_NEW_BASE_URL, UrlAddress.TZ_QUERY_VCARD);
        okHttpUtils.getDataFromePostMapMD5(mContext, url, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    CardStateEntity entity = new Gson().fromJson(result, CardStateEntity.class);
                    // Only code "1000" updates the fields. Any other code, or an empty result,
                    // leaves the fields and the panels as they were.
                    if ("1000".equals(entity.getCode())) {
                        status = entity.getStatus();
                        balance = entity.getBalance();
                        cardNo = entity.getCard_no();
                        updateCardStateInfo(status, balance);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Hides all three panels and then shows the one given. The no-network icon and text are reset
     * here each time, so a caller that wants other content must set it after this call.
     */
    private void setViewVisiable(View view) {
        incGoWithdraw.setVisibility(View.GONE);
        incNoNet.setVisibility(View.GONE);
        // INVISIBLE, not GONE, so the QR panel keeps its space in the layout while it is hidden.
        incQrCode.setVisibility(View.INVISIBLE);
        ivNoNet.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_net_icon));
        tvNoNet.setText("网络或系统出现问题，请稍后重试");
        view.setVisibility(View.VISIBLE);
    }

    private void updateCardStateInfo(int status, double balance) {
        // A refunded card keeps whichever panel it had, and only the balance line below is
        // refreshed.
        if (status != CardStaticData.STATE_CARD_REFUNDED) {
            // The default minimum when the config for this card type is missing or empty. It uses
            // the same units as balance.
            int leastAmt = 200;
            if (type == CardStaticData.TYPE_OLD) {
                if (CardStaticData.tzConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzConfigEntity.getLeastAmt())) {
                    leastAmt = Integer.parseInt(CardStaticData.tzConfigEntity.getLeastAmt());
                }
            } else {
                if (CardStaticData.tzNewConfigEntity != null && StringUtils.isNotEmpty(CardStaticData.tzNewConfigEntity.getLeastAmt())) {
                    leastAmt = Integer.parseInt(CardStaticData.tzNewConfigEntity.getLeastAmt());
                }
            }

            if (status == CardStaticData.STATE_NORMAL || status == CardStaticData.STATE_ARREARS) {
                // For example, with leastAmt 200, a balance of 150 shows the recharge panel and a
                // balance of 200 shows the QR code.
                if (balance >= leastAmt) {
                    setViewVisiable(incQrCode);
                    updateQrCode();//更新二维码
                    tvRefresh.setVisibility(View.VISIBLE);
                } else {
                    setViewVisiable(incGoWithdraw);
                }
            } else {
                // Any status other than normal or arrears is shown as a refund in progress, so the
                // icon and text set by setViewVisiable are replaced here.
                setViewVisiable(incNoNet);
                ivNoNet.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.default_img_card_refund));
                tvNoNet.setText("卡片退卡中");
            }
        }

        try {
            String bal = decimalFormat.format(balance / 100.0);
            tvBalance.setText(Html.fromHtml("<font color=\"#A8A8A8\">当前余额  </font>" + bal + "元"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateQrCode() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", HttpProcessor.getUserPhone());
        params.put("cardNo", cardNo);
        String url = String.format("%s%s", type == CardStaticData.TYPE_OLD ? UrlAddress.TAIZHOU_BASE_URL : UrlAddress.TAIZHOU_NEW_BASE_URL, UrlAddress.TZ_REQUEST_QRCODE);
        okHttpUtils.getDataFromePostMapMD5(mContext, url, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    QRCodeEntity entity = new Gson().fromJson(result, QRCodeEntity.class);
                    if ("1000".equals(entity.getCode())) {
                        Bitmap mBitmap = null;
                        String qrcode_content = entity.getQrcode_content();
                        try {
                            // ISO-8859-1 maps each decoded byte to exactly one char, so the QR
                            // encoder gets the raw payload bytes unchanged.
                            String str = new String(Base64.decode(qrcode_content), StandardCharsets.ISO_8859_1);
                            mBitmap = QRCode.from(str).withSize(350, 350).bitmap();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (mBitmap != null) {
                            ivQrcode.setImageBitmap(mBitmap);
                        }
                        startUpdataTime();
                    } else {
                        // Shows the server's message for any code other than "1000".
                        ToastUtil.show(entity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
    }

    private void startUpdataTime() {
        // Resets the countdown on every successful QR fetch. The timer itself is created only
        // once, and only while the view exists.
        recLen = 60;
        if (timer == null && getView() != null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread. It starts at once and then repeats
                    // each second.
                    recLen--;
                    // Starting from 60, the tick at 55 seconds takes the count to 4 and re-queries
                    // the card. If that leads to a new QR code, the count goes back to 60. If not,
                    // it restarts at 30 and fires again 26 ticks later.
                    if (recLen < 5) {
                        recLen = 30;
                        getCardInfo();
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        }
    }

    private void closeTime() {
        if (timer != null) {
            timer.cancel();
            // Set to null so that a later startUpdataTime can build a fresh timer, because a
            // cancelled Timer cannot be scheduled again.
            timer = null;
            task.cancel();
            task = null;
        }
    }

    /**
     * Delivered on the main thread, so getData can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardCodeRefreshEvent event) {
        if (event != null) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh timer before the view goes away.
        closeTime();
        EventBus.getDefault().unregister(this);
    }
}
