/*
 * Shows one order's details and lets the driver call the customer or confirm an offline payment.
 * The order number comes from the launching intent and is passed to the MyOrderContract presenter.
 * The presenter answers through getOrderDetailData, which fills the views and caches the bean in
 * mOrderInfoBean. The contact and offline-pay click handlers read that cached bean and do nothing
 * until a load has succeeded. A successful offline-pay submit, a network change event or
 * reloadData each request the same detail again, so the screen refreshes in place.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.OrderChangeEvent;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.MyOrderContract;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.presenter.MyOrderPresenter;
import com.nordalix.valetdriving.sdk.ui.view.PointDivideView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.FormatUtil;
import com.nordalix.valetdriving.sdk.util.PermissionUtil;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.ToastUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseMvpActivity implements MyOrderContract.View {
    /**
     * Intent extra key shared by start() and onPostInit; the value must be the order number string
     * the presenter queries with.
     */
    public static final String ORDER_NO = "orderNo";//订单号

    /**
     * Read once in onPostInit and reused for every reload and for the offline-pay submit; it stays
     * null if the intent or extra is missing, and null is still passed on to the presenter.
     */
    private String orderNo;

    private PointDivideView pdvOrder;
    private TextView tvStart;
    private TextView tvEnd;
    private ImageView ivMobile;
    private TextView tvMobile;
    private Button btnContact;
    private TextView tvCarType;
    private TextView tvRouteType;
    private TextView tvStartTime;
    private TextView tvOrderCreated;
    private TextView tvOrderCreatedTime;
    private TextView tvDispatchOrder;
    private TextView tvDispatchOrderTime;
    private TextView tvOrderAmountTitle;
    private TextView tvOrderAmount;
    private TextView tvOrderPay;
    private TextView tvOrderPayState;
    private TextView tvOrderPayTimeTitle;
    private TextView tvOrderPayTime;
    private TextView tvOrderPayTypeTitle;
    private TextView tvOrderPayType;
    private FrameLayout flOffPay;
    private Button btnOffPay;

    /**
     * Last bean from a successful detail load; null until then, and the click handlers return
     * early while it is null.
     */
    private OrderInfoBean mOrderInfoBean;

    @Override
    protected IPresenter createPresenter() {
        // Delegates to the protected factory so a subclass can override createOrderPresenter to
        // supply a different MyOrderContract.Presenter; every later presenter cast in this class
        // assumes that type.
        return createOrderPresenter();
    }

    /**
     * Only the order number travels in the intent; all other detail is fetched from the presenter
     * after the screen opens.
     */
    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_order_detail;
    }

    protected MyOrderContract.Presenter createOrderPresenter() {
        return new MyOrderPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText("订单详情");
        toolbar.setNavigationOnClickListener(view -> OrderDetailActivity.this.finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        // Binds the detail views used by getOrderDetailData and the two buttons wired in
        // registerNetworkListener.
        pdvOrder = findViewById(R.id.pdv_order);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        ivMobile = findViewById(R.id.iv_mobile);
        tvMobile = findViewById(R.id.tv_mobile);
        btnContact = findViewById(R.id.btn_contact);
        tvCarType = findViewById(R.id.tv_car_type);
        tvRouteType = findViewById(R.id.tv_route_type);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvOrderCreated = findViewById(R.id.tv_order_created);
        tvOrderCreatedTime = findViewById(R.id.tv_order_created_time);
        tvDispatchOrder = findViewById(R.id.tv_dispatch_order);
        tvDispatchOrderTime = findViewById(R.id.tv_dispatch_order_time);
        tvOrderAmountTitle = findViewById(R.id.tv_order_amount_title);
        tvOrderAmount = findViewById(R.id.tv_order_amount);
        tvOrderPay = findViewById(R.id.tv_order_pay);
        tvOrderPayState = findViewById(R.id.tv_order_pay_state);
        tvOrderPayTimeTitle = findViewById(R.id.tv_order_pay_time_title);
        tvOrderPayTime = findViewById(R.id.tv_order_pay_time);
        tvOrderPayTypeTitle = findViewById(R.id.tv_order_pay_type_title);
        tvOrderPayType = findViewById(R.id.tv_order_pay_type);
        flOffPay = findViewById(R.id.fl_off_pay);
        btnOffPay = findViewById(R.id.btn_off_pay);
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // Shows the loading state before requesting, which getOrderDetailData clears on both
        // success and failure.
        showLoading();
        ((MyOrderContract.Presenter) presenter).getOrderDetailData(orderNo);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra(ORDER_NO);
        }
        // Runs after the order number is read, so the first request uses the intent's value.
        showLoading();
        ((MyOrderContract.Presenter) presenter).getOrderDetailData(orderNo);
    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // opens one dialog. Value 1 calls the ordering phone, 2 calls the vicarious-call phone,
        // and any other value does nothing.
        RxView.clicks(btnContact).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (mOrderInfoBean != null) {
                int source = BaseParser.parseInt(mOrderInfoBean.getVicariousCallStatus());
                if (source == 1) {
                    //拨打下单手机号
                    callPhone(mOrderInfoBean.getPhone());
                } else if (source == 2) {
                    //拨打代叫手机号
                    callPhone(mOrderInfoBean.getVicariousCallPhone());
                }
            }
        });
        // Submits only when a detail has loaded; the text loading shown here is cleared in
        // submitOrderOffPay whatever the result.
        RxView.clicks(btnOffPay).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (mOrderInfoBean != null) {
                showTextLoading("订单操作确认中");
                ((MyOrderContract.Presenter) presenter).submitOrderOffPay(orderNo);
            }
        });
    }

    /**
     * 拨打电话
     */
    protected void callPhone(String phone) {

        // An empty or null number stops here with a toast and no dialog.
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.getmInstance(OrderDetailActivity.this).showShort("手机号获取失败");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(OrderDetailActivity.this);
        dialog.setContent(phone);
        dialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        dialog.getRightButton().setText("呼叫");

        // The call starts only after the dial permission is granted. A denial opens the settings
        // prompt but leaves this dialog open, so the user can tap call again after granting.
        dialog.setRightButtonListener(v -> {
            XXPermissions.with(OrderDetailActivity.this).permission(CommonConstant.dialPermission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    // ACTION_CALL dials immediately instead of opening the dialer, which is why
                    // the permission request must succeed first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                    dialog.dismiss();
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    showDialPermissionDenied();
                }
            });

        });

        dialog.setLeftButtonListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * 拨打电话权限被拒绝
     */
    protected void showDialPermissionDenied() {
        // Prompt dialog whose right button opens the app's permission settings through
        // PermissionUtil and then closes.
        ConfirmDialog dialog = new ConfirmDialog(OrderDetailActivity.this);
        dialog.setContent("电话权限未开启\n请前往开启后继续使用");
        dialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        dialog.getRightButton().setText("去设置");
        dialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        dialog.getTvDialogTitle().setText("使用提示");

        dialog.setLeftButtonListener(v -> dialog.dismiss());

        dialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting(this);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void getOrderDetailData(boolean isSuccess, OrderInfoBean bean) {
        // Loading is hidden before the success check, so a failed or empty response leaves the
        // previous content and no spinner.
        hideLoading();
        if (isSuccess && bean != null) {
            this.mOrderInfoBean = bean;
            tvStart.setText(bean.getOrigin());
            tvEnd.setText(bean.getDestination());
            // Line counts are only valid after layout, so the check is posted to run once the
            // address views have been measured; each flag is true when its address wraps past one
            // line.
            tvStart.post(() ->
                    pdvOrder.showMoreView(tvStart.getLineCount() > 1, tvEnd.getLineCount() > 1)
            );
            int mobileSource = BaseParser.parseInt(bean.getVicariousCallStatus());
            // Display uses the ordering phone only for value 1 and the vicarious-call phone for
            // every other value, including values the contact button ignores.
            if (mobileSource == 1) {
                tvMobile.setText(String.format("用户手机号：%s", FormatUtil.fixedPhone(bean.getPhone())));
            } else {
                tvMobile.setText(String.format("用户手机号：%s", FormatUtil.fixedPhone(bean.getVicariousCallPhone())));
            }
            tvCarType.setText(bean.getBusType());
            tvRouteType.setText("单程");
            // Each time field is parsed and formatted in its own try block, so one bad value shows
            // a dash without blanking the others. The departure time reads "今天 HH:mm" when it
            // falls on today and "MM月dd日 HH:mm" otherwise.
            try {
                Date date = TimeUtils.string2Date(bean.getSetOutTime());
                tvStartTime.setText(TimeUtils.date2String(date, TimeUtils.isToday(date) ? "今天 HH:mm" : "MM月dd日 HH:mm"));
            } catch (Exception e) {
                e.printStackTrace();
                tvStartTime.setText("-");
            }

            try {
                Date date = TimeUtils.string2Date(bean.getCreateTime());
                tvOrderCreatedTime.setText(TimeUtils.date2String(date, "yyyy.MM.dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
                tvOrderCreatedTime.setText("-");
            }

            try {
                Date date = TimeUtils.string2Date(bean.getDispatchTime());
                tvDispatchOrderTime.setText(TimeUtils.date2String(date, "yyyy.MM.dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
                tvDispatchOrderTime.setText("-");
            }
            try {
                // The price string is in cents. For example, "12345" is divided by 100 to 123.45
                // and set to two decimals rounding up, then passed through
                // FormatUtil.subZeroAndDot before the 元 suffix. Division by 100 always terminates,
                // so divide without a MathContext cannot fail on that account. A non-numeric
                // string throws, and the catch shows "-元". An empty string leaves the amount text
                // unchanged.
                if (!StringUtils.isEmpty(bean.getRealPrice())) {
                    BigDecimal money = new BigDecimal(bean.getRealPrice()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP);
                    String amount = FormatUtil.subZeroAndDot(money.toString());
                    tvOrderAmount.setText(String.format("%s元", amount));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvOrderAmount.setText("-元");
            }
            // Status 8 means paid; any other status shows unpaid and hides the pay time and pay
            // type rows below.
            tvOrderPayState.setText(BaseParser.parseInt(bean.getStatus()) == 8 ? "乘客已支付" : "乘客未支付");

            tvOrderPayTimeTitle.setVisibility(BaseParser.parseInt(bean.getStatus()) == 8 ? View.VISIBLE : View.GONE);
            tvOrderPayTime.setVisibility(BaseParser.parseInt(bean.getStatus()) == 8 ? View.VISIBLE : View.GONE);
            tvOrderPayTypeTitle.setVisibility(BaseParser.parseInt(bean.getStatus()) == 8 ? View.VISIBLE : View.GONE);
            // With no finish time the pay time view keeps its previous text, which may come from
            // an earlier load.
            if (!StringUtils.isEmpty(bean.getFinishTime())) {
                try {
                    Date date = TimeUtils.string2Date(bean.getFinishTime());
                    tvOrderPayTime.setText(TimeUtils.date2String(date, "yyyy.MM.dd HH:mm:ss"));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvOrderPayTime.setText("-");
                }
            }
            tvOrderPayType.setVisibility(BaseParser.parseInt(bean.getStatus()) == 8 ? View.VISIBLE : View.GONE);
            // Pay type 1 is offline payment; every other value is labelled WeChat payment.
            tvOrderPayType.setText(BaseParser.parseInt(bean.getPayType()) == 1 ? "线下支付" : "微信支付");
            //订单状态为7时显示线下支付确认按钮
            flOffPay.setVisibility(BaseParser.parseInt(bean.getStatus()) == 7 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Required by MyOrderContract.View; this screen does not load order lists, so the body is
     * empty.
     */
    @Override
    public void getMyOrderDataList(boolean loadMore, boolean isSuccess, MyOrderDataListBean bean) {

    }

    @Override
    public void submitOrderOffPay(boolean isSuccess) {
        hideTextLoading();
        if (isSuccess) {
            // The change event is posted before the detail is re-requested. This reload shows no
            // loading state, and on failure only the text loading is hidden.
            EventBus.getDefault().post(new OrderChangeEvent());
            ((MyOrderContract.Presenter) presenter).getOrderDetailData(orderNo);
        }
    }

    /**
     * EventBus接收EventBus发送来的通知信息
     * 线程强制运行在主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent netChangeEvent) {
        // Each network change event reloads the detail with the loading state.
        if (netChangeEvent != null) {
            showLoading();
            ((MyOrderContract.Presenter) presenter).getOrderDetailData(orderNo);
        }
    }
}
