/*
 * Shows the membership purchase page: the signed-in user's profile and membership status, the
 * available price packages, and a button that places an order. Loading starts with
 * presenter.getUserInfo(); its callback always goes on to request the price list, whose callback
 * preselects the first package. The fields priceId, payAmount and discount always describe the
 * package that is currently selected. Login requests go out as a local broadcast, and a new access
 * token comes back as another broadcast that becomes an EventBus refresh. Payment results reach
 * the host through ADCleanerSdk's OnLaunchPayListener.
 */
package com.nordalix.adclean.sdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.activity.BaseMvpActivity;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.bean.event.ADCleanerHomeEvent;
import com.nordalix.adclean.sdk.bean.event.NetworkEvent;
import com.nordalix.adclean.sdk.bean.event.WechatPayEvent;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.ui.adapter.ADCleanerHomeAdapter;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.ui.dialog.VipAgreeMentDialog;
import com.nordalix.adclean.sdk.ui.dialog.VipChargeDialog;
import com.nordalix.adclean.sdk.ui.dialog.VipExitDialog;
import com.nordalix.adclean.sdk.ui.presenter.ADCleanerHomePresenter;
import com.nordalix.adclean.sdk.ui.view.ADCleanPriceView;
import com.nordalix.adclean.sdk.util.BaseParser;
import com.nordalix.adclean.sdk.util.FormatUtil;
import com.nordalix.adclean.sdk.util.PayUtil;
import com.nordalix.adclean.sdk.util.PreferencesUtils;
import com.nordalix.adclean.sdk.util.StatusBarUtils;
import com.nordalix.adclean.sdk.util.glide.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class ADCleanerHomeActivity extends BaseMvpActivity<ADCleanerHomeContract.View, ADCleanerHomeContract.Presenter> implements ADCleanerHomeContract.View {

    private LinearLayout llThree;
    private TextView tvProtocolLeft;
    private RoundedImageView ivAvata;
    private TextView tvName;
    private TextView tvHint;
    private ImageView ivProtocol;
    private TextView tvProtocol;
    private TextView tvOpen;
    private FrameLayout flRight;
    /**
     * Set only when a "wechat" order is handed to the host; the next onResume reports payResult(1)
     * once and clears it.
     */
    private boolean refreshToken;//是否需要更新accessToken  微信支付用
    /**
     * Action sent out through LocalBroadcastManager when a tap needs the user to log in first.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";//登录广播接收者
    /**
     * Action this page listens for; the intent carries the new token under the ACCESS_TOKEN extra
     * key.
     */
    public static final String LOGIN_ACCESS_TOKEN = "rec_access_token";//accessToken广播接收者
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    public static final String NETCHANGE = "netchange";
    public static final String ACCESS_TOKEN = "accessToken";

    private ADCleanPriceView apvA;
    private ADCleanPriceView apvB;
    private ADCleanPriceView apvC;
    private RecyclerView rcvMore;
    private FrameLayout flMore;
    private boolean agreeProtocol;//是否同意协议
    /**
     * Id of the selected package, sent with every orderPay request; it stays null until a price
     * list has loaded.
     */
    private String priceId;//选择的套餐Id
    private ADCleanerHomeAdapter mAdapter;//展示3套餐以上的adapter
    private final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Raw priceAct of the selected package, in the same units as the server string (setBtnStyle
     * divides by 100 for display). It is only compared with zero, so the units don't change the
     * choice between a free exchange and a paid order.
     */
    private double payAmount;//选中的套餐的价格
    /**
     * Decides the button wording ("renew" versus "open") and whether back or exit asks before
     * leaving.
     */
    private boolean vip;//是否是会员
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private TextView tvLabel;
    /**
     * One-decimal "tenths" discount string from getDiscount, or "0" when there is no discount; the
     * exit dialog shows it.
     */
    private String discount;//折扣
    private String protocolUrl;//会员协议地址
    private VipAgreeMentDialog vipAgreeMentDialog;

    /**
     * Stores the token in the global Constant.ACCESS_TOKEN before launching the page. If the SDK
     * has no context, the IllegalAccessException is thrown and caught right here, so the caller
     * gets no exception: the page simply does not open and a stack trace is printed.
     */
    public static void start(Context context, String accessToken) {
        try {
            if (ADCleanerSdk.mContext == null) {
                throw new IllegalAccessException("sdk未初始化");
            }
            Constant.ACCESS_TOKEN = accessToken;
            context.startActivity(new Intent(context, ADCleanerHomeActivity.class));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudpay_activity_ad_clean;
    }

    @Override
    protected ADCleanerHomeContract.Presenter createPresenter() {
        return new ADCleanerHomePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText("掌上公交会员");
        // The toolbar back arrow goes through the same retention logic as the hardware back key.
        toolbar.setNavigationOnClickListener(view -> showExitDialog());
    }


    /**
     * Fires the deferred success callback when the user comes back from the external payment app
     * after a "wechat" order. It reports 1 whatever the outcome was, and resets the flag first so
     * a later resume does not report again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ADCleanerSdk.OnLaunchPayListener onLaunchPayListener = ADCleanerSdk.getOnLaunchPayListener();
        if (onLaunchPayListener != null && refreshToken) {
            refreshToken = false;
            onLaunchPayListener.payResult(1);
        }
    }

    /**
     * Tells the host that the page was rebuilt from saved state, so the host can react to a
     * recreated page.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull @io.reactivex.annotations.NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ADCleanerSdk.OnPageStateChangeListener onPageStateChangeListener = ADCleanerSdk.getOnPageStateChangeListener();
        if (onPageStateChangeListener != null) {
            onPageStateChangeListener.onStateChange();
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Registered before any view lookup; onDestroy undoes this registration.
        initReceiver();//初始化广播
        ivAvata = findViewById(R.id.iv_avata);
        tvName = findViewById(R.id.tv_name);
        tvHint = findViewById(R.id.tv_hint);
        llThree = findViewById(R.id.ll_three);
        apvA = findViewById(R.id.apv_a);
        apvB = findViewById(R.id.apv_b);
        apvC = findViewById(R.id.apv_c);
        rcvMore = findViewById(R.id.rcv_more);
        tvProtocolLeft = findViewById(R.id.tv_protocol_left);
        ivProtocol = findViewById(R.id.iv_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);
        tvOpen = findViewById(R.id.tv_open);
        tvLabel = findViewById(R.id.tv_label);
        flMore = findViewById(R.id.fl_more);
        flRight = findViewById(R.id.fl_right);
        // Needs rcvMore to be bound above, because initRcv sets its layout manager and adapter.
        initRcv();
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOGIN_ACCESS_TOKEN);
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Static, so it keeps no reference to the activity. It reaches the live page through EventBus,
     * and the onEvent(ADCleanerHomeEvent) handler then reloads the user info using the new global
     * token.
     */
    static class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Constant.ACCESS_TOKEN = intent.getStringExtra(ACCESS_TOKEN);
                EventBus.getDefault().post(new ADCleanerHomeEvent().setRefresh(true));
            }
        }
    }

    /**
     * Used when more than three packages arrive. A tap clears the select flag on every item, marks
     * the tapped one, redraws the list and then recomputes the button text, payAmount and discount
     * from that item.
     */
    private void initRcv() {
        rcvMore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ADCleanerHomeAdapter();
        rcvMore.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(((adapter, view, position) -> {
            VipPackageBean vipPackageBean = mAdapter.getData().get(position);
            priceId = vipPackageBean.getPriceId();
            List<VipPackageBean> data = mAdapter.getData();
            for (VipPackageBean vipPackage : data) {
                vipPackage.setSelect(false);
            }
            vipPackageBean.setSelect(true);
            mAdapter.notifyDataSetChanged();
            setBtnStyle(vipPackageBean.getPriceAct());
            payAmount = BaseParser.parseDouble(vipPackageBean.getPriceAct());
            discount = getDiscount(BaseParser.parseDouble(vipPackageBean.getPriceAct()), BaseParser.parseDouble(vipPackageBean.getPriceBook()));
        }));

    }

    /**
     * Marks the "checkDialog" preference and starts the userInfo, then priceList, chain. Neither
     * happens when the SDK has no context.
     */
    @Override
    protected void initData() {
        super.initData();
        if (ADCleanerSdk.mContext != null) {
            PreferencesUtils.putBooleanPreferences(ADCleanerSdk.mContext, "checkDialog", true);
            presenter.getUserInfo();
        }
    }

    /**
     * Expects the views bound in initComponents to be present.
     */
    @Override
    protected void initListener() {
        super.initListener();
        // Each fixed price view maps to an index 1 to 3, which setPriceViewData uses to pick apvA,
        // apvB or apvC.
        apvA.setOnClickListener(v -> setPriceViewData(1));
        apvB.setOnClickListener(v -> setPriceViewData(2));
        apvC.setOnClickListener(v -> setPriceViewData(3));
        tvProtocolLeft.setOnClickListener(v -> showProtocolDialog());
        // The dialog is cached while it is showing and cleared on dismiss, so each tap after a
        // dismiss builds a new one. The URL comes from the "agreement" preference; if it is empty,
        // the dialog is shown without setData.
        tvProtocol.setOnClickListener(v -> {
            if (vipAgreeMentDialog == null) {
                vipAgreeMentDialog = new VipAgreeMentDialog(this);
                vipAgreeMentDialog.setOnDismissListener(dialog -> {
                    vipAgreeMentDialog.cancel();
                    vipAgreeMentDialog = null;
                });
            }
            protocolUrl = PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "agreement");
            if (!StringUtils.isEmpty(protocolUrl)) {
                vipAgreeMentDialog.setData(protocolUrl);
            }
            vipAgreeMentDialog.show();
        });
        ivProtocol.setOnClickListener(v -> showProtocolDialog());
        // throttleFirst lets through only the first tap in each one-second window, so a quick
        // double tap sends a single login broadcast. Taps by a user who is already logged in do
        // nothing.
        RxView.clicks(ivAvata).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (!Constant.isLogin()) {//登录
                sendLoginBrodCast();
            }
        });
        RxView.clicks(tvName).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (!Constant.isLogin()) {//登录
                sendLoginBrodCast();
            }
        });
        // Checks run in order: login first, then agreement, then price. A package whose priceAct
        // parses to 0 or less is ordered as "exchange" with no payment choice. Otherwise the
        // charge dialog returns 1 for "alipay", and any other value means "wechat", which also
        // needs the com.tencent.mm package to be installed. showLoading here is paired with
        // hideLoading in orderPay.
        RxView.clicks(tvOpen).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (!Constant.isLogin()) {//登录
                sendLoginBrodCast();
                return;
            }
            if (!agreeProtocol) {
                showMsg("请先阅读并同意用户协议");
                return;
            }
            if (payAmount <= 0) {
                showLoading();
                presenter.orderPay("exchange", priceId);
            } else {
                VipChargeDialog vipChargeDialog = new VipChargeDialog(this);
                vipChargeDialog.setOnClickListener(i -> {
                    if (i == 1) {
                        showLoading();
                        presenter.orderPay("alipay", priceId);
                    } else {
                        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                            showMsg("请先安装微信");
                            vipChargeDialog.dismiss();
                            return;
                        }
                        showLoading();
                        presenter.orderPay("wechat", priceId);
                    }
                    vipChargeDialog.dismiss();
                });
                vipChargeDialog.show();
            }
        });
        rcvMore.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Shows the right-side hint only while more packages remain to be scrolled into view.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                flRight.setVisibility(isScrollAtEnd(rcvMore) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * At the end when the visible width plus the scrolled offset covers the whole content. For
     * example, with extent 1080, offset 920 and range 2000, 2000 >= 2000 gives true. A null view
     * counts as not at the end.
     */
    protected boolean isScrollAtEnd(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return false;
        }
        return (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset()) >= recyclerView.computeHorizontalScrollRange();
    }

    /**
     * The checkbox and its label both toggle agreement. The agreement dialog opens only when the
     * toggle turns it on; turning it off just changes the icon.
     */
    private void showProtocolDialog() {
        agreeProtocol = !agreeProtocol;
        ivProtocol.setImageDrawable(getResources().getDrawable(agreeProtocol ? R.drawable.cloudpay_vip_btn_select : R.drawable.cloudpay_vip_btn_unchecked));
        if (agreeProtocol) {
            VipAgreeMentDialog vipAgreeMentDialog = new VipAgreeMentDialog(this);
            protocolUrl = PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "agreement");
            if (!StringUtils.isEmpty(protocolUrl)) {
                vipAgreeMentDialog.setData(protocolUrl);
            }
            vipAgreeMentDialog.show();
        }
    }

    /**
     * Marks only the chosen fixed view as selected and redraws all three with setData. It then
     * derives priceId, the button text, payAmount and discount from the chosen view's package,
     * just as the list adapter's click handler does.
     */
    private void setPriceViewData(int index) {
        priceId = index == 1 ? apvA.getData().getPriceId() : (index == 2 ? apvB.getData().getPriceId() : apvC.getData().getPriceId());
        if (apvA.getData() != null) {
            apvA.getData().setSelect(index == 1);
            apvA.setData(apvA.getData());
        }
        if (apvB.getData() != null) {
            apvB.getData().setSelect(index == 2);
            apvB.setData(apvB.getData());
        }
        if (apvC.getData() != null) {
            apvC.getData().setSelect(index == 3);
            apvC.setData(apvC.getData());
        }
        setBtnStyle(index == 1 ? apvA.getData().getPriceAct() : (index == 2 ? apvB.getData().getPriceAct() : apvC.getData().getPriceAct()));
        payAmount = BaseParser.parseDouble(index == 1 ? apvA.getData().getPriceAct() : (index == 2 ? apvB.getData().getPriceAct() : apvC.getData().getPriceAct()));
        discount = getDiscount(BaseParser.parseDouble(index == 1 ? apvA.getData().getPriceAct() : (index == 2 ? apvB.getData().getPriceAct() : apvC.getData().getPriceAct())), BaseParser.parseDouble(index == 1 ? apvA.getData().getPriceBook() : (index == 2 ? apvB.getData().getPriceBook() : apvC.getData().getPriceBook())));
    }

    private void sendLoginBrodCast() {
        Intent intent = new Intent(LOGIN_BROADCAST);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Treats priceAct as hundredths: "1999" becomes 19.99, and an empty value becomes 0. The
     * result is formatted with "0.00" and passed through FormatUtil.subZeroAndDot before the
     * currency sign and the renew or open label are added.
     */
    private void setBtnStyle(String priceAct) {
        double priceActDouble = new BigDecimal(StringUtils.isEmpty(priceAct) ? "0.00" : priceAct).divide(new BigDecimal(100), 2, RoundingMode.UP).doubleValue();
        tvOpen.setText(new SpanUtils().append(Constant.RMB_SIGN + " ").setForegroundColor(getResources().getColor(R.color.cloudpay_efc588)).setFontSize(16, true).append(FormatUtil.subZeroAndDot(df.format(priceActDouble))).setForegroundColor(getResources().getColor(R.color.cloudpay_efc588)).setFontSize(20, true).append(vip ? " 立即续费" : " 立即开通").setForegroundColor(getResources().getColor(R.color.cloudpay_white)).setFontSize(18, true).create());
    }

    /**
     * Returns "0" when either price is zero or there is no markdown. Otherwise the ratio times 10
     * is rounded up to one decimal: act 1990 and book 2990 give 6.655…, which becomes 6.7. If
     * formatting fails, str stays "0".
     */
    private String getDiscount(double priceAct, double priceBook) {
        if (priceAct == 0 || priceBook == 0 || priceAct >= priceBook) {
            return "0";
        } else {
            double discountPre = priceAct / priceBook * 10;
            BigDecimal discount = new BigDecimal(discountPre);
            String str = "0";
            try {
                str = FormatUtil.subZeroAndDot(discount.setScale(1, BigDecimal.ROUND_UP).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Anything that parses below 0.01 is returned as "0", so callers only need to check
            // for a value above zero.
            return BaseParser.parseDouble(str) < 0.01 ? "0" : str;
        }
    }

    /**
     * On failure or an empty list the current state is left as it is. The first package is always
     * preselected. Four or more packages go to the scrolling list; one to three fill apvA to apvC
     * in order and hide the unused views.
     */
    @Override
    public void getPriceList(boolean success, List<VipPackageBean> dataList) {
        if (success && !CollectionUtils.isEmpty(dataList)) {
            dataList.get(0).setSelect(true);
            if (dataList.size() > 3) {//大于3隐藏ll_three 显示rcv
                llThree.setVisibility(View.GONE);
                flMore.setVisibility(View.VISIBLE);
                mAdapter.setNewData(dataList);
            } else {
                llThree.setVisibility(View.VISIBLE);
                flMore.setVisibility(View.GONE);
                if (dataList.size() == 3) {
                    apvA.setVisibility(View.VISIBLE);
                    apvB.setVisibility(View.VISIBLE);
                    apvC.setVisibility(View.VISIBLE);
                    apvA.setData(dataList.get(0));
                    apvB.setData(dataList.get(1));
                    apvC.setData(dataList.get(2));
                } else if (dataList.size() == 2) {
                    apvA.setVisibility(View.VISIBLE);
                    apvB.setVisibility(View.VISIBLE);
                    apvC.setVisibility(View.GONE);
                    apvA.setData(dataList.get(0));
                    apvB.setData(dataList.get(1));
                } else {
                    apvA.setVisibility(View.VISIBLE);
                    apvB.setVisibility(View.GONE);
                    apvC.setVisibility(View.GONE);
                    apvA.setData(dataList.get(0));
                }
            }
            // Sets the same four defaults that a tap sets, so the open button works without the
            // user choosing a package first.
            setBtnStyle(dataList.get(0).getPriceAct());
            priceId = dataList.get(0).getPriceId();
            discount = getDiscount(BaseParser.parseDouble(dataList.get(0).getPriceAct()), BaseParser.parseDouble(dataList.get(0).getPriceBook()));
            payAmount = BaseParser.parseDouble(dataList.get(0).getPriceAct());
        }
    }

    /**
     * Always hides the loading shown before the request. On failure nothing else happens. "alipay"
     * runs the order string through PayUtil and reports success from its listener. Any type other
     * than the two payment types is treated as an immediate success.
     */
    @Override
    public void orderPay(boolean success, String payType, String data, WechatPayBean wechatPayBean) {
        hideLoading();
        ADCleanerSdk.OnLaunchPayListener onLaunchPayListener = ADCleanerSdk.getOnLaunchPayListener();
        if (success) {
            if ("alipay".equals(payType)) {
                PayUtil.getInstance(this).alipay(data).setOnPayListener(status -> {
                    if (status == PayUtil.PAY_SUCCESS) {
                        showMsg("开通成功");
                        if (onLaunchPayListener != null) {
                            onLaunchPayListener.payResult(1);
                        }
                    } else {
                        showMsg("支付取消");
                    }
                });
            } else if ("wechat".equals(payType)) {
                // Set before the null check, so even a missing wechatPayBean still leads to a
                // deferred payResult(1) on the next resume.
                refreshToken = true;
                if (wechatPayBean != null) {
                    // Packs the server's prepay fields plus the selected priceId so the host can
                    // call the payment app; the page makes no payment call of its own here.
                    Map<String, String> wechatMap = new HashMap<>();
                    wechatMap.put("priceId", priceId);
                    wechatMap.put("appId", wechatPayBean.getAppId());
                    wechatMap.put("sign", wechatPayBean.getSign());
                    wechatMap.put("partnerId", wechatPayBean.getPartnerId());
                    wechatMap.put("prepayId", wechatPayBean.getPrepayId());
                    wechatMap.put("nonceStr", wechatPayBean.getNonceStr());
                    wechatMap.put("packageValue", wechatPayBean.getPackageValue());
                    wechatMap.put("timeStamp", wechatPayBean.getTimeStamp());
                    if (onLaunchPayListener != null) {
                        onLaunchPayListener.onWechatPay(wechatMap);
                    }
                } else {
                    showMsg("支付取消");
                }
            } else {
                showMsg("开通成功");
                if (onLaunchPayListener != null) {
                    onLaunchPayListener.payResult(1);
                }
            }
        }
    }

    /**
     * Requests the price list first, whether or not the user info loaded, so packages appear even
     * when the user is logged out. A failure or a null bean shows the logged-out state. The name
     * falls back from nickname to mobile to a placeholder.
     */
    @Override
    public void getUserInfo(boolean success, UserInfoBean userInfoBean) {
        presenter.getPriceList();
        if (success && userInfoBean != null) {
            ImageLoader.getInstance(ADCleanerSdk.mContext).displayImg(userInfoBean.getProfile(), R.drawable.cloudpay_mine_img_photo, ivAvata);
            tvName.setText(!StringUtils.isEmpty(userInfoBean.getNickName()) ? userInfoBean.getNickName() : (!StringUtils.isEmpty(userInfoBean.getMobile()) ? userInfoBean.getMobile() : "用户名称"));
            VipBean vip = userInfoBean.getVip();
            if (vip != null) {
                String expireDate = vip.getExpireDate();
                // daysLeft zero or above counts as an active membership, and a negative value
                // counts as expired. For example, -5 shows an expiry of 5 days.
                int daysLeft = BaseParser.parseInt(vip.getDaysLeft());
                // Clears any icon left by an earlier "not a member" state, because this method
                // runs again on every refresh.
                tvHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (daysLeft >= 0) {
                    this.vip = true;
                    tvHint.setVisibility(View.VISIBLE);
                    // If expireDate is null or does not match yyyy-MM-dd, the exception is only
                    // printed and tvHint keeps its previous text.
                    try {
                        String date = TimeUtils.date2String(sdf.parse(expireDate), "yyyy-MM-dd");
                        tvHint.setText(String.format("%s 到期，购买后有效期顺延", date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvLabel.setVisibility(!StringUtils.isEmpty(vip.getVipType()) ? View.VISIBLE : View.GONE);
                } else {
                    this.vip = false;
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(String.format("会员过期%s天，去续费享福利", Math.abs(daysLeft) + ""));
                }
            } else {
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText("当前未开通掌上");
                tvLabel.setVisibility(View.GONE);
                tvHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cloudpay_vip_icon_vip, 0);
                this.vip = false;
            }
        } else {
            ivAvata.setImageDrawable(getResources().getDrawable(R.drawable.cloudpay_mine_img_photo));
            tvHint.setVisibility(View.GONE);
            tvLabel.setVisibility(View.GONE);
            tvName.setText("点击登录");
            this.vip = false;
        }
    }

    @Override
    public void login(String token) {

    }


    /**
     * Members leave straight away. Everyone else gets a retention dialog, whose left text shows
     * the "limited-time" discount only when discount parses above zero.
     */
    private void showExitDialog() {
        if (vip) {
            finish();
            return;
        }
        VipExitDialog vipExitDialog = new VipExitDialog(this);
        if (BaseParser.parseDouble(discount) > 0) {
            vipExitDialog.getLeftTv().setText(new SpanUtils().append("放弃").setForegroundColor(getResources().getColor(R.color.cloudpay_573d2c)).append(String.format("限时%s折", discount)).setForegroundColor(getResources().getColor(R.color.cloudpay_ff682c)).create());
        } else {
            vipExitDialog.getLeftTv().setText("忍痛离开");
        }
        vipExitDialog.getLeftTv().setOnClickListener(v -> {
            vipExitDialog.dismiss();
            finish();
        });
        vipExitDialog.getRightBtn().setOnClickListener(v -> vipExitDialog.dismiss());
        vipExitDialog.show();
    }

    /**
     * Posted by LocalReceiver after a new access token arrives; it reloads the profile and,
     * through that, the price list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADCleanerHomeEvent event) {
        if (event != null && event.isRefresh()) {
            presenter.getUserInfo();
        }
    }

    /**
     * Status 1 means success and any other value is shown as cancelled. This only shows a message
     * and does not refresh the membership state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WechatPayEvent event) {
        if (event != null) {
            if (event.getStatus() == 1) {
                showMsg("开通成功");
            } else {
                showMsg("支付取消");
            }
        }
    }

    /**
     * Any network event reloads the user info, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvent event) {
        if (event != null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page torn down before initComponents registered the receiver.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}
