/*
 * Shows one bus-code ride record and lets the rider pay for it if it is unpaid. initData reads the
 * order number from the launching Intent and asks the presenter for the record. The presenter
 * answers through getRecordDeTailInfo, which fills the header views and hands a list of
 * label/value rows to BusCodeRecordDetailAdapter. Tapping the pay button asks the presenter for
 * payment parameters; these come back through getWechatPayInfo and are passed to the SDK's
 * launch-page listener. A WechatPayEvent with status 1 reloads the record and posts
 * BusCodeRecordEvent so other screens can refresh their lists.
 */
package com.nordalix.buscode.sdk.ui.activity.buscode;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseMvpActivity;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;
import com.nordalix.buscode.sdk.bean.event.BusCodeRecordEvent;
import com.nordalix.buscode.sdk.bean.event.WechatPayEvent;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.ui.adapter.BusCodeRecordDetailAdapter;
import com.nordalix.buscode.sdk.ui.contract.BusCodeRecordContract;
import com.nordalix.buscode.sdk.ui.presenter.BusCodeRecordPresenter;
import com.nordalix.buscode.sdk.util.BaseParser;
import com.nordalix.buscode.sdk.util.StatusBarUtils;
import com.nordalix.buscode.sdk.util.SystemUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class BusCodeRecordDetailActivity extends BaseMvpActivity implements BusCodeRecordContract.View {

    /**
     * Intent extra keys written by start and read back in initData, so both sides must use these
     * constants.
     */
    public static final String ORDER_NO = "orderNo";
    public static final String ORDER_ID = "orderId";
    /**
     * orderNo is the key for every presenter request on this screen, and it stays null if the
     * Intent lacks the extra.
     */
    private String orderNo;
    private String orderId;

    @Override
    protected IPresenter createPresenter() {
        return createRecordPresenter();
    }
    
    /**
     * Puts both order keys on the Intent and starts this screen from the given Context.
     */
    public static void start(Context context, String orderNo, String orderId) {
        Intent intent = new Intent(context, BusCodeRecordDetailActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_code_record_detail;
    }

    /**
     * Split from createPresenter so a subclass can supply another BusCodeRecordContract.Presenter.
     * initData, the click handler and onEvent cast the presenter field to that interface.
     */
    protected BusCodeRecordContract.Presenter createRecordPresenter() {
        return new BusCodeRecordPresenter();
    }

    @Override
    protected String getTargetClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this,true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The title text is hidden, and the navigation icon closes the screen.
        toolbarTitle.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * These view references are filled by init and used by initListeners and the presenter
     * callbacks, so init must run before either of them.
     */
    private ImageView ivState;
    private TextView tvStatus,tvAmount;
    private Button btnPay;
    private RecyclerView rcvDetail;
    private BusCodeRecordDetailAdapter mAdapter;
    @Override
    protected void init() {
        super.init();

        ivState = findViewById(R.id.iv_state);
        tvStatus = findViewById(R.id.tv_status);
        tvAmount = findViewById(R.id.tv_amount);
        btnPay = findViewById(R.id.btn_pay);
        rcvDetail = findViewById(R.id.rcv_detail);
        rcvDetail.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusCodeRecordDetailAdapter();
        rcvDetail.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra(ORDER_NO);
            orderId = intent.getStringExtra(ORDER_ID);
        }
        ((BusCodeRecordContract.Presenter) presenter).getRecordDeTailInfo(orderNo);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // sends one payment request. The WeChat package is checked first; if it is missing, a
        // message is shown and no request is made. The showLoading call here is matched by
        // hideLoading in getWechatPayInfo.
        RxView.clicks(btnPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    boolean installen = SystemUtil.isAppInstallen(BusCodeRecordDetailActivity.this, "com.tencent.mm");
                    if (!installen) {
                        showMsg("请先安装微信");
                        return;
                    }
                    showLoading();
                    ((BusCodeRecordContract.Presenter) presenter).getWechatPayInfo(orderNo);
                });
    }

    /**
     * Called back by the presenter with payment parameters. Loading is hidden in every case. On
     * failure, with a null bean, or with no registered LaunchPageListener, nothing else happens.
     * Otherwise seven signed WeChat fields are copied into a map, under keys that match the PayReq
     * field names, and the host app's listener launches the payment.
     */
    @Override
    public void getWechatPayInfo(boolean isSuccess, WechatPayBean payBean) {
        hideLoading();
        if (isSuccess && payBean != null) {
            BusCodeSdk.LaunchPageListener launchPageListener = BusCodeSdk.getLaunchPageListener();
            if (launchPageListener != null) {
                Map<String, String> map = new HashMap<>();
                map.put("appId", payBean.getAppId());
                map.put("sign", payBean.getSign());
                map.put("partnerId", payBean.getPartnerId());
                map.put("prepayId", payBean.getPrepayId());
                map.put("nonceStr", payBean.getNonceStr());
                map.put("packageValue", payBean.getPackageValue());
                map.put("timeStamp", payBean.getTimeStamp());
                launchPageListener.onLaunchPay(map);
            }
        }
    }

    @Override
    public void getRecordInfo(boolean isSuccess, boolean isRefresh, RecordDetailListBean infoListBean) {

    }

    /**
     * A record counts as paid when payTime is non-empty. That single test picks the icon, the
     * status text, the text color and whether the pay button shows. For example, an empty payTime
     * gives the tips icon, the unpaid text in the red color and a visible pay button.
     */
    @Override
    public void getRecordDeTailInfo(boolean isSuccess, RecordItemBean infoListBean) {
        if (isSuccess && infoListBean != null) {
            ivState.setImageDrawable(getResources().getDrawable(!StringUtils.isEmpty(infoListBean.getPayTime()) ? R.drawable.buscode_pay_icon_success : R.drawable.buscode_pay_icon_tips));
            tvStatus.setText(!StringUtils.isEmpty(infoListBean.getPayTime()) ? "支付成功" : "未支付");
            tvStatus.setTextColor(getResources().getColor(!StringUtils.isEmpty(infoListBean.getPayTime()) ? R.color.cloudpay_333333 : R.color.cloudpay_e94436));
            // The amount string is inserted as returned, with no number formatting.
            tvAmount.setText(String.format("¥ %s元", infoListBean.getAmount()));
            btnPay.setVisibility(!StringUtils.isEmpty(infoListBean.getPayTime()) ? View.GONE : View.VISIBLE);
            setData(infoListBean);
        }
    }
    /**
     * Builds the detail rows in a fixed order and skips any field that is empty, so the list holds
     * from zero to six rows.
     */
    private void setData(RecordItemBean data) {
        List<RecordDetailBean> datainfo = new ArrayList<>();
        if (!StringUtils.isEmpty(data.getOrderNo())) {
            RecordDetailBean detailBean = new RecordDetailBean();
            detailBean.setTitle("订单编号：");
            detailBean.setContent(data.getOrderNo());
            datainfo.add(detailBean);
        }

        if (!StringUtils.isEmpty(data.getLineNo())) {
            RecordDetailBean detailBean1 = new RecordDetailBean();
            detailBean1.setTitle("线路名称：");
            detailBean1.setContent(data.getLineNo());
            datainfo.add(detailBean1);
        }

        if (!StringUtils.isEmpty(data.getAmount())) {
            RecordDetailBean detailBean2 = new RecordDetailBean();
            detailBean2.setTitle("支付金额：");
            detailBean2.setContent(data.getAmount() + "元");
            datainfo.add(detailBean2);
        }

        if (!StringUtils.isEmpty(data.getScanTime())) {
            RecordDetailBean detailBean3 = new RecordDetailBean();
            detailBean3.setTitle("乘车时间：");
            detailBean3.setContent(data.getScanTime());
            datainfo.add(detailBean3);
        }

        if (!StringUtils.isEmpty(data.getPayTime())) {
            RecordDetailBean detailBean4 = new RecordDetailBean();
            detailBean4.setTitle("支付时间：");
            detailBean4.setContent(data.getPayTime());
            datainfo.add(detailBean4);
        }

        // The payment-method row appears only for orderType 1 or 2. Type 1 shows the plain WeChat
        // pay label and type 2 the password-free label; any other value adds no row.
        if (!StringUtils.isEmpty(data.getOrderType()) && (BaseParser.parseInt(data.getOrderType()) == 1 || BaseParser.parseInt(data.getOrderType()) == 2)) {
            RecordDetailBean detailBean5 = new RecordDetailBean();
            detailBean5.setTitle("扣款方式：");
            detailBean5.setContent(BaseParser.parseInt(data.getOrderType()) == 1 ? "微信支付" : "微信免密支付");
            datainfo.add(detailBean5);
        }

        // setNewData replaces the adapter's whole list, so a reload after payment shows fresh rows
        // instead of adding to the old ones.
        mAdapter.setNewData(datainfo);
    }

    /**
     * Builds a PayReq from the bean's fields and sends it straight to the WeChat SDK, registering
     * the app id before sending.
     */
    private void payOrder(WechatPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.packageValue = bean.getPackageValue();
        req.sign = bean.getSign();
        IWXAPI api = WXAPIFactory.createWXAPI(this, bean.getAppId(), false);
        api.registerApp(bean.getAppId());
        api.sendReq(req);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Only status 1 triggers a refresh, and
     * other statuses are ignored. The reload goes through the same presenter callback, so once
     * payTime comes back set, the screen switches to the paid layout and the pay button hides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WechatPayEvent Event) {
        // 支付成功的操作
        if (Event != null && Event.getStatus() == 1) {
            showMsg("支付成功");
            ((BusCodeRecordContract.Presenter) presenter).getRecordDeTailInfo(orderNo);
            //支付成功，通知刷新列表
            EventBus.getDefault().post(new BusCodeRecordEvent());
        }
    }
}
