/*
 * Shows the user's chartered-car orders in a paged, pull-to-refresh list filtered by service type,
 * and lets the user cancel or pay for an order from its card. Each tab change or refresh resets
 * the page counter and the adapter, then getOrderList sends an encrypted request and appends the
 * decrypted page. Stale responses are dropped by comparing the tab and page captured at send time
 * with the current fields. A card's pay button stores its order id and opens a payment-method
 * popup, whose choice returns through setSelectedListArray into getPayOrder, which hands off to
 * the Alipay SDK on a worker thread or to WeChat. Alipay results, successful cancels and a refresh
 * event all end in refresh().
 */
package com.nordalix.mybus.charteredcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.myecard.MyBaseViewHolder;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单列表
 */
public class CharteredCarOrderListActivity extends BaseActivityForCharteredCar implements View.OnClickListener {

    private RefreshRecyclerView recycler_order;
    private OrderAdapter orderAdapter;
    private List<CharteredCarDataEntity> carDataEntityList = new ArrayList<>();
    /**
     * One-based number of the page most recently requested. It goes back to 1 on each tab change
     * or refresh, load-more increments it, and it is decremented again when a load-more request
     * for the current tab fails.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as the page size, and also used as the end-of-list test: a returned page
     * shorter than this disables load-more.
     */
    private int pageSize = 20;
    /**
     * The value -1 selects the all-types tab. onNext compares this field with the value captured
     * at send time to discard responses for a tab the user has already left.
     */
    private int carType = -1;//1包车，2租车，3代驾
    private View view_all, view_baoche, view_zuche, view_daijia, view_qst;
    private TextView tv_all, tv_baoche, tv_zuche, tv_daijia, tv_history;
    /**
     * Order id of the card whose pay or cancel button was pressed last. getPayOrder and
     * cancelOrder read it, so the button handlers set it before either call runs.
     */
    private String orderId = "";
    /**
     * The what code the Alipay worker thread uses when it posts the SDK result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public CharteredCarOrderListActivity charteredCarOrderListActivity;
    /**
     * WeChat API handle created in init with the app id from CommomFunctionsForCustombus; only the
     * WeChat branch of getPayOrder uses it.
     */
    private IWXAPI api;
    /**
     * Options shown in the payment popup. gotoPay rebuilds it on each click from the configured
     * pay type, and setSelectedListArray walks it to map the chosen row back to a pay type.
     */
    String[] payTypeNames = new String[]{"支付宝", "微信支付"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_charteredcar_orderlist);
        // init and the card binding read the shared config without null checks, so the screen
        // closes before init when there is no config. The first list load happens in onResume, not
        // here.
        if (CommonfunForCharteresCar.config == null) {
            finish();
            return;
        }
        init();
    }

    /**
     * Builds the tabs and the list. Tab visibility follows the config flags, checked in the order
     * driving, rental, chartered, and each enabled one overwrites the highlight and carType. With
     * one service enabled, its tab is selected. With two or more, the all tab wins with -1.
     * Example: rental and chartered enabled, driving off gives types 2, so carType ends at -1 and
     * the all label is tomato-coloured.
     */
    public void init() {
        setTitle("订单");

        // With invoicing flag 1, the header menu button is hidden and the tv_register text view
        // becomes an invoice button. onClick routes that id to the invoice screen.
        if (CommonfunForCharteresCar.config.getInvoice() == 1) {

            showMenuButton(View.GONE);
            tv_history = (TextView) findViewById(R.id.tv_register);
            tv_history.setVisibility(View.VISIBLE);
            tv_history.setText("开票");
            tv_history.setTextSize(15);
            tv_history.setTextColor(getResources().getColor(R.color.newpage_grey));
            tv_history.setOnClickListener(this);
            // The cast assumes the view's parent is a LinearLayout. The right margin of 15 dp is
            // converted to pixels for this screen's density.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_history.getLayoutParams();
            params.setMargins(0, 0, CommonFunctions.DpiToPx(this, 15), 0);
        }

        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        charteredCarOrderListActivity = this;
        view_all = findViewById(R.id.view_all);
        view_all.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        view_qst = findViewById(R.id.view_qst);
        view_baoche = findViewById(R.id.view_baoche);
        view_baoche.setOnClickListener(this);
        tv_baoche = (TextView) findViewById(R.id.tv_baoche);
        view_zuche = findViewById(R.id.view_zuche);
        view_zuche.setOnClickListener(this);
        tv_zuche = (TextView) findViewById(R.id.tv_zuche);
        view_daijia = findViewById(R.id.view_daijia);
        view_daijia.setOnClickListener(this);
        tv_daijia = (TextView) findViewById(R.id.tv_daijia);
        // Counts the enabled service types. Only this count decides whether the all tab appears
        // and becomes the starting filter.
        int types = 0;
        if (CommonfunForCharteresCar.config.getDriving() == 0) {
            view_daijia.setVisibility(View.GONE);
        } else {
            types++;
            view_daijia.setVisibility(View.VISIBLE);
            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_tomato));
            tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            carType = 3;
            // A non-empty custom service name from the config replaces the default tab label, with
            // "订单" (orders) appended. The same names relabel the cards in MyInfoHolder.
            if (!"".equals(CommonfunForCharteresCar.config.getDrivingName())) {
                tv_daijia.setText(CommonfunForCharteresCar.config.getDrivingName() + "订单");
            }

        }
        if (CommonfunForCharteresCar.config.getRentalCar() == 0) {
            view_zuche.setVisibility(View.GONE);
        } else {
            types++;
            view_zuche.setVisibility(View.VISIBLE);
            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_tomato));
            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            carType = 2;
            if (!"".equals(CommonfunForCharteresCar.config.getRentalCarName())) {
                tv_zuche.setText(CommonfunForCharteresCar.config.getRentalCarName() + "订单");
            }
        }
        if (CommonfunForCharteresCar.config.getChartered() == 0) {
            view_baoche.setVisibility(View.GONE);
        } else {
            types++;
            view_baoche.setVisibility(View.VISIBLE);
            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_tomato));
            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            carType = 1;
            if (!"".equals(CommonfunForCharteresCar.config.getCharteredName())) {
                tv_baoche.setText(CommonfunForCharteresCar.config.getCharteredName() + "订单");
            }
        }
        // More than one service means the list starts unfiltered. The label colours reset here
        // undo the highlight left by whichever service check ran last.
        if (types > 1) {
            view_all.setVisibility(View.VISIBLE);
            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            tv_all.setTextColor(getResources().getColor(R.color.newpage_tomato));
            carType = -1;
        } else {
            view_all.setVisibility(View.GONE);
        }
        // Vertical list whose rows come from OrderAdapter, which creates a MyInfoHolder for each
        // row.
        recycler_order = (RefreshRecyclerView) findViewById(R.id.recycler_order);
        orderAdapter = new OrderAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_order.setLayoutManager(layoutManager);
        recycler_order.setAdapter(orderAdapter);
        // Pull-to-refresh restarts from page 1 of the current tab through refresh().
        recycler_order.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh();
            }
        });
        recycler_order.addLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // The page number is advanced before the request. onError undoes this if the
                // request for the still-current tab fails, so the same page is asked for again on
                // the next load-more.
                pageNum++;
                getOrderList(carType);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads from page 1 every time the screen resumes, including its first appearance, so
        // order states changed elsewhere (detail screen, payment) show up.
        super.onResume();

        refresh();
    }

    /**
     * Debounce flag for onClick. It is cleared 300 ms after an accepted click.
     */
    private boolean canClick = true;

    @Override
    public void onClick(View v) {
        // A click arriving less than 300 ms after an accepted one is ignored. The delayed reset is
        // posted on a new Handler bound to the main thread, since onClick runs there.
        if (canClick) {
            canClick = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            },300);
            // Every tab case recolours the four labels. Only when the chosen tab differs from
            // carType does it reset paging, clear the adapter, re-enable load-more and fetch page
            // 1; clicking the active tab only recolours.
            switch (v.getId()) {
                case R.id.view_all:
                    tv_all.setTextColor(getResources().getColor(R.color.newpage_tomato));
                    tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    if (carType != -1) {
                        pageNum = 1;
                        carType = -1;
                        carDataEntityList.clear();
                        orderAdapter.clear();
                        orderAdapter.setLoadMoreEnable(true);
                        getOrderList(carType);
                    }
                    carType = -1;
                    break;
                case R.id.view_baoche:
                    tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_baoche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                    tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    if (carType != 1) {
                        pageNum = 1;
                        carType = 1;
                        carDataEntityList.clear();
                        orderAdapter.clear();
                        orderAdapter.setLoadMoreEnable(true); //允许加载更多
                        getOrderList(carType);
                    }
                    carType = 1;
                    break;
                case R.id.view_daijia:
                    tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_daijia.setTextColor(getResources().getColor(R.color.newpage_tomato));
                    if (carType != 3) {
                        pageNum = 1;
                        carType = 3;
                        carDataEntityList.clear();
                        orderAdapter.clear();
                        orderAdapter.setLoadMoreEnable(true); //允许加载更多
                        getOrderList(carType);
                    }
                    carType = 3;
                    break;
                case R.id.view_zuche:
                    tv_all.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    tv_zuche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                    tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                    if (carType != 2) {
                        pageNum = 1;
                        carType = 2;
                        carDataEntityList.clear();
                        orderAdapter.clear();
                        orderAdapter.setLoadMoreEnable(true); //允许加载更多
                        getOrderList(carType);
                    }
                    carType = 2;
                    break;
                // The invoice button, present only when invoicing is enabled in init, opens the
                // invoice screen without touching the list.
                case R.id.tv_register:
                    Intent intent = new Intent(this, CharterCarInvoiceMainActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows an order's billing message in a dialog with only a confirm button. Both callbacks are
     * empty, so the dialog simply closes.
     */
    private void popBillingMsg(String message) {
        CommonFunctions.myDialog(this, "", message, null, "", "确定", "", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean button_result, boolean button_cancel, int tag, Object data) {

            }

            @Override
            public void onClickNegativeButton(boolean button_result, boolean button_cancel, int tag, Object data) {

            }
        }, false, 0, null, true, true);
    }


    /**
     * Styles a card's action button as a filled pay button. On click it records the order id and
     * builds the payment list from the configured pay type: 0 gives Alipay only, 1 WeChat only, 2
     * both; any other value keeps the previous array. Setting currentSelectedListType to 9 marks
     * the popup so that setSelectedListArray handles the selection here instead of passing it to
     * the base class.
     */
    private void gotoPay(GradientDrawable drawable, TextView tv_type, final String orderId) {

        // drawable is the card's mutated background from setData, so these colour changes affect
        // only this card's button.
        drawable.setColor(getResources().getColor(R.color.tomato));
        tv_type.setTextColor(getResources().getColor(R.color.white));
        drawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
        tv_type.setText("去支付");
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharteredCarOrderListActivity.this.orderId = orderId;
                switch (CommonfunForCharteresCar.config.getPayType()) {
                    case 0:
                        payTypeNames = new String[]{"支付宝"};
                        break;
                    case 1:
                        payTypeNames = new String[]{"微信支付"};
                        break;
                    case 2:
                        payTypeNames = new String[]{"支付宝", "微信支付"};
                        break;
                }
                ArrayList<Integer> selectedLists = new ArrayList<>();
                List<Map<String, Object>> scheduleList = CommonFunctions.getHashMapDataArrayFrmStrings(payTypeNames, selectedLists, false);
                MyListPopup myListPopup = new MyListPopup(CharteredCarOrderListActivity.this, CharteredCarOrderListActivity.this, scheduleList, "请选择支付方式", false, "", "", 1);
                currentSelectedListType = 9;
                // The popup is anchored at the bottom centre of the view_ry root. Its selection
                // arrives later through setSelectedListArray, not through a return value.
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(final int requestCarType) {
        // Page number captured at send time. Together with requestCarType it identifies this
        // request when the response arrives, after the user may have changed tab or page.
        final int requestPageNum = pageNum;
        CharteredCarDataEntity dataEntity = new CharteredCarDataEntity();
        dataEntity.setCityCode(CommonFunctions.CityCode);
        dataEntity.setPageNum(pageNum);
        dataEntity.setPageSize(pageSize);
        dataEntity.setCarType(carType);
        dataEntity.setOrderState(-1);
        dataEntity.setPhone(HttpProcessor.userPhone);
        // The request entity is serialised to JSON by gson and encrypted by desUtil. onNext
        // decrypts the response data with the matching desUtil method before parsing it.
        String data = desUtil.encryptIB(gson.toJson(dataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(data);

        // The request runs on the io scheduler and callbacks are delivered on the Android main
        // thread, so they can update views directly.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).getOrderList(requestEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {

            @Override
            public void onCompleted() {
                System.out.print("asd");
                // onCompleted and onError both stop the swipe-refresh spinner, so it is dismissed
                // whether the request succeeds or fails.
                recycler_order.dismissSwipeRefresh();
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                recycler_order.dismissSwipeRefresh();
                // Rolls back only a failed load-more for the tab and page that are still current.
                // Example: page 3 fails on the same tab, pageNum returns to 2, and the next
                // load-more requests page 3 again. A failed page 1 keeps pageNum at 1.
                if (requestCarType == carType && requestPageNum == pageNum && requestPageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onNext(CharteredCarReponseEntity reponseEntity) {
                // Ignores responses that no longer match the current tab or page, so a slow old
                // page cannot be appended to a list that has been reset or has moved on.
                if (requestCarType != carType || requestPageNum != pageNum){
                    return;
                }
                if (reponseEntity != null) {
                    try {
                        // Status 1 is success. Any other status shows the server's message and
                        // leaves the list unchanged.
                        if (1 == reponseEntity.getStatus()) {
                            if (!"".equals(reponseEntity.getData())) {
                                String string = desUtil.decryptDES_IB(reponseEntity.getData());
                                List<CharteredCarDataEntity> listdata = JSON.parseArray(string, CharteredCarDataEntity.class);
                                if (listdata != null) {
                                    // Rows are appended. After refresh() or a tab change the
                                    // adapter was cleared first, so page 1 fills an empty list.
                                    orderAdapter.addAll(listdata);
                                    // Only a first page scrolls back to the top. A load-more page
                                    // keeps the user's scroll position.
                                    if (pageNum == 1 && orderAdapter.getData().size() > 0) {
                                        recycler_order.getRecyclerView().scrollToPosition(0);
                                    }
                                    // When the adapter holds no rows after appending, the list is
                                    // hidden and the view_qst empty-state view is shown instead.
                                    if (orderAdapter.getData().size() > 0) {
                                        recycler_order.setVisibility(View.VISIBLE);
                                        view_qst.setVisibility(View.GONE);
                                    } else {
                                        recycler_order.setVisibility(View.GONE);
                                        view_qst.setVisibility(View.VISIBLE);
                                    }
                                    // Example with pageSize 20: a page of 13 rows shows the
                                    // no-more footer and disables load-more. A full page of 20
                                    // keeps it on, and an empty following page then disables it.
                                    if (listdata.size() == 0 || listdata.size() < pageSize) {
                                        recycler_order.showNoMore();
                                        orderAdapter.setLoadMoreEnable(false); //不允许加载更多
                                    }
                                }
                            }
                        } else {
                            showToast(reponseEntity.getMessage());
                        }
                    } catch (Exception e) {
                        // Decryption or parsing failures are only printed. The list keeps what it
                        // had and the spinner was already handled by the terminal callbacks.
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 支付订单
     */
    public void getPayOrder(final int payType) {
        // Asks the server to create a payment for orderId. payType 0 continues with the Alipay SDK
        // and any other value with WeChat. setSelectedListArray passes 0 or 1 after the user picks
        // a method.
        CharteredCarDataEntity dataEntity = new CharteredCarDataEntity();
        dataEntity.setOrderId(orderId);
        dataEntity.setPayType(payType);
        String data = desUtil.encryptIB(gson.toJson(dataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(data);

        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).payOrder(requestEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
            }

            @Override
            public void onError(Throwable e) {
                // Network failures show a generic retry toast. No state is changed, so the user
                // can press the pay button again.
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onNext(CharteredCarReponseEntity reponseEntity) {
                if (reponseEntity != null) {
                    if (1 == reponseEntity.getStatus()) {
                        if (!"".equals(reponseEntity.getData())) {
                            String string = desUtil.decryptDES_IB(reponseEntity.getData());
                            CharteredCarPayEntity payEntity = gson.fromJson(string, CharteredCarPayEntity.class);
                            // payV2 blocks until the Alipay flow finishes, so it runs on a new
                            // thread. The result map is posted to mHandler and handled on the main
                            // thread.
                            if (payType == 0) {
                                final String orderInfo = payEntity.getOrderStr();   // 订单信息

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(CharteredCarOrderListActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                try {
                                    // Stores this screen's name in a shared static field.
                                    // onMessageEvent below treats an event whose message is that
                                    // same text as a WeChat payment result.
                                    CommonFunctions.wxPayActivity = "CharteredCarOrderListActivity";
                                    // A non-empty web payment URL from the server is opened in
                                    // WebViewActivity_X5 with the listed flags. Otherwise a native
                                    // WeChat PayReq is built from the server's fields.
                                    if (payEntity.getMwebUrl() != null && !payEntity.getMwebUrl().equals("")) {
                                        Intent mainIntent = new Intent(CharteredCarOrderListActivity.this, WebViewActivity_X5.class);
                                        mainIntent.putExtra("HomeUrl", payEntity.getMwebUrl());
                                        mainIntent.putExtra("duibaUrl", true);
                                        mainIntent.putExtra("wyc", true);
                                        mainIntent.putExtra("wxPay", true);
                                        startActivity(mainIntent);
                                    } else {
                                        PayReq req = new PayReq();
                                        req.appId = payEntity.getAppId();
                                        req.partnerId = payEntity.getPartnerId();
                                        req.prepayId = payEntity.getPrepayId();
                                        req.nonceStr = payEntity.getNonceStr();
                                        req.timeStamp = payEntity.getTimeStamp();
                                        req.packageValue = payEntity.getPackageValue();
                                        req.sign = payEntity.getSign();

                                        // The app id is registered with the API handle before
                                        // sendReq.
                                        api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                        api.sendReq(req);
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        showToast(reponseEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and can show toasts and reload the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // Reloads from page 1 so the paid order appears with its new state.
                        refresh();
                    } else {
                        // Status 8000 shows a pending-confirmation toast without reloading. Status
                        // 6001 shows nothing. Any other non-success status shows a failure toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")){

                        } else {
                            // 其他值判断为支付失败
                            showToast("支付失败");

                        }
                    }

                    break;
                }

                case SDK_CHECK_FLAG: {
                    // Shows msg.obj in a check-result toast.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Handles the WeChat payment code carried in the event's type. Code 0 shows nothing, -1 shows
     * a failure toast with the code, -2 shows a cancelled toast, and any other code is silent.
     * Nothing here reloads the list.
     */
    public void wxPayResult(int error_code) {
        if (error_code == 0) {

        } else {
            if (error_code == -1) {
                showToast("支付失败，错误码：" + error_code);

            } else if (error_code == -2) {
                showToast("用户取消支付");

            }
        }
    }

    public void refresh() {
        // Resets to page 1, empties the adapter, re-enables load-more and fetches the current tab.
        // It is called on pull-to-refresh, on resume, after Alipay success, after a cancel and on
        // the refreshBCList event.
        pageNum = 1;
        carDataEntityList.clear();
        orderAdapter.clear();
        orderAdapter.setLoadMoreEnable(true); //允许加载更多
        getOrderList(carType);
    }

    @Override
    public void setSelectedListArray(final List<Map<String, Object>> SelectedListArray) {
        if (currentSelectedListType == 9) {
            for (int i = 0; i < payTypeNames.length; i++) {
                // The loop runs to payTypeNames.length and casts each row to HashMap, so it
                // expects the popup to return at least that many HashMap rows.
                HashMap<String, Object> map = (HashMap) SelectedListArray.get(i);
                String selected = map.get("itemselected").toString();
                if (selected.equals("1")) {
                    if (i == 0) {
                        if (CommonfunForCharteresCar.config.getPayType() == 1) {
                            if (WXPayEntryActivity.isWeChatAppInstalled(CharteredCarOrderListActivity.this)) {
                                getPayOrder(1);
                            } else {
                                showToast("请先安装微信");
                            }
                        } else {
                            getPayOrder(0);
                        }

                    } else if (i == 1) {
                        if (WXPayEntryActivity.isWeChatAppInstalled(CharteredCarOrderListActivity.this)) {
                            getPayOrder(1);
                        } else {
                            showToast("请先安装微信");
                        }
                    }
                    break;
                }
            }
        } else {
            // Selections from other popups, marked by a different currentSelectedListType, go to
            // the base class unchanged.
            super.setSelectedListArray(SelectedListArray);
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Cancels the order stored in orderId, which the card's confirmation dialog sets just
        // before. The waiting dialog opened here is closed in every callback. Success shows a
        // toast and reloads; a failure status shows the server's message.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        CharteredCarDataEntity dataEntity = new CharteredCarDataEntity();
        dataEntity.setCityCode(CommonFunctions.CityCode);
        dataEntity.setOrderId(orderId);

        String data = desUtil.encryptIB(gson.toJson(dataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(data);

        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).cancelOrder(requestEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
                closeWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                closeWaitingDialog();
            }

            @Override
            public void onNext(CharteredCarReponseEntity reponseEntity) {
                closeWaitingDialog();
                if (reponseEntity != null) {
                    if (1 == reponseEntity.getStatus()) {
                        showToast("取消订单成功");
                        refresh();
                    } else {
                        showToast(reponseEntity.getMessage());
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events that arrive before the activity is marked ready are dropped entirely, including
        // the base-class handling.
        if (!bActivityIsReady)
            return;
        super.onMessageEvent(messageEvent);
        // refreshBCList reloads the list. A message equal to the name stored in
        // CommonFunctions.wxPayActivity by getPayOrder carries the WeChat result code in its type.
        if (messageEvent.getMessage().equals("refreshBCList")) {
            refresh();
        } else if (messageEvent.getMessage().equals("CharteredCarOrderListActivity")) {
            wxPayResult(messageEvent.getType());
        }
    }

    /**
     * Binds one order card. Holders are reused across rows, so setData first hides the time,
     * end-address and amount-due rows and replaces the action button listener before applying the
     * order's type and state. Prices are integers divided by 100 for display.
     */
    class MyInfoHolder extends MyBaseViewHolder<CharteredCarDataEntity> {
        private TextView tv_ordertype, tv_ordertime, tv_startaddress, tv_endaddress,
                tv_type, tv_time, tv_money, tv_payment_paid, tv_deposit_paid,
                tv_deposit_money, tv_payment_money, tv_deposit_content, tv_payment_content,
                tv_order_tip, tv_remarks, tv_carname;

        private CheckBox cb_jiantou;
        private View view_endaddress, view_time;
        private LinearLayout ll_all_money, ll_pay_money, ll_classes_description;
        private ImageView iv_deposit, iv_payment;
        private TextView tv_payment_str, tv_deposit_str;

        public MyInfoHolder(ViewGroup parent) {
            super(parent, R.layout.item_charteredcar_orderlist);
        }

        @Override
        public void setData(final CharteredCarDataEntity entity) {

            super.setData(entity);
            // These rows start hidden on every bind. The type and state switches below turn on
            // only what applies to this order.
            view_time.setVisibility(View.GONE);
            view_endaddress.setVisibility(View.GONE);
            ll_pay_money.setVisibility(View.GONE);
            tv_ordertype.getPaint().setFakeBoldText(true);
            //订单类型
            switch (entity.getCarType()) {
                // Type 1 shows start and end points. Type 2 shows the pickup name and service
                // time. Type 3 shows a route when drivingType is 1, otherwise the start point and
                // service time. A non-empty configured name replaces each default label.
                case 1:
                    tv_ordertype.setText("包车");
                    view_endaddress.setVisibility(View.VISIBLE);
                    tv_startaddress.setText(entity.getStartPoint());
                    tv_endaddress.setText(entity.getEndPoint());
                    if (!"".equals(CommonfunForCharteresCar.config.getCharteredName())) {
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getCharteredName());
                    }
                    break;
                case 2:
                    tv_ordertype.setText("租车");
                    view_time.setVisibility(View.VISIBLE);
                    view_endaddress.setVisibility(View.GONE);
                    tv_startaddress.setText(entity.getPickupInfo().getPickupName());
                    tv_time.setText(entity.getServiceTimeInfo().getServiceTimeDesc());
                    if (!"".equals(CommonfunForCharteresCar.config.getRentalCarName())) {
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getRentalCarName());
                    }
                    break;
                case 3:
                    tv_ordertype.setText("代驾");
                    if (!"".equals(CommonfunForCharteresCar.config.getDrivingName())) {
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getDrivingName());
                    }
                    if (entity.getDrivingType() == 1) {
                        tv_startaddress.setText(entity.getStartPoint());
                        view_endaddress.setVisibility(View.VISIBLE);
                        tv_endaddress.setText(entity.getEndPoint());
                    } else {
                        tv_startaddress.setText(entity.getStartPoint());
                        view_time.setVisibility(View.VISIBLE);
                        tv_time.setText(entity.getServiceTimeInfo().getServiceTimeDesc());
                    }
                    break;
            }
            tv_ordertime.setText(entity.getDepartTime());
            // The car name row is shown only when the order carries car info.
            if (entity.getCarInfo() != null) {
                tv_carname.setText(entity.getCarInfo().getCarName());
                tv_carname.setVisibility(View.VISIBLE);
            } else {
                tv_carname.setVisibility(View.GONE);
            }
            // Drops any listener left from a previous binding. States 0, 1 and 4 below install
            // their own.
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //备注
            cb_jiantou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked expands the remarks to 99 lines; unchecked collapses them back to
                    // two.
                    if (isChecked) {
                        tv_remarks.setMaxLines(99);
                    } else {
                        tv_remarks.setMaxLines(2);
                    }
                    tv_remarks.invalidate();
                }
            });
            // The remarks row is hidden when the order has no remarks.
            if (StringUtils.isNotEmpty(entity.getRemarks())) {
                ll_classes_description.setVisibility(View.VISIBLE);
                tv_remarks.setText(entity.getRemarks());
            } else {
                ll_classes_description.setVisibility(View.GONE);
            }
            // The line count is only known after layout, so the check is posted 100 ms later.
            // Remarks longer than two lines get the arrow toggle and start collapsed.
            tv_remarks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_remarks.getLineCount() > 2) {
                        cb_jiantou.setVisibility(View.VISIBLE);
                        tv_remarks.setMaxLines(2);
                    }
                }
            }, 100);

            //订单状态
            if (entity.getPayStyle() == 1) {
                // Labels the order as online payment for payStyle 1 and offline otherwise. Every
                // orderState case from 0 to 10 below overwrites this text, so it remains only for
                // states outside that range.
                tv_order_tip.setText("线上支付");
            } else {
                tv_order_tip.setText("线下支付");
            }


            // Both info icons open the same billing message dialog for this order.
            iv_deposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popBillingMsg(entity.getBillingMsg());
                }
            });
            iv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popBillingMsg(entity.getBillingMsg());
                }
            });

            // mutate gives this card its own drawable state, so recolouring the button does not
            // leak into other cards that share the background resource.
            GradientDrawable drawable = (GradientDrawable) tv_type.getBackground().mutate();
            switch (entity.getOrderState()) {
                case 0://审核中
                    // State 0 shows an outlined cancel button. When an estimated price above zero
                    // exists, it appears in the balance slot marked as an estimate. Example: 12345
                    // is shown as "123.45" and 1500 as "15.0", because the float's default string
                    // form is used.
                    tv_order_tip.setText("审核中");
                    tv_type.setVisibility(View.VISIBLE);
                    drawable.setColor(getResources().getColor(R.color.transparent));
                    tv_type.setTextColor(getResources().getColor(R.color.orange_text));
                    if (entity.getEstiPrice() > 0) {
                        iv_deposit.setVisibility(View.VISIBLE);
                        iv_payment.setVisibility(View.GONE);
                        ll_all_money.setVisibility(View.VISIBLE);
                        tv_type.setVisibility(View.VISIBLE);
                        tv_payment_str.setVisibility(View.INVISIBLE);
                        tv_payment_paid.setVisibility(View.GONE);
                        tv_deposit_paid.setVisibility(View.GONE);
                        tv_deposit_str.setVisibility(View.INVISIBLE);
                        tv_deposit_money.setVisibility(View.GONE);
                        tv_deposit_content.setText("预估");
                        tv_payment_money.setText(entity.getEstiPrice() / 100f + "");
                        tv_payment_content.setText("元");
                    } else {
                        setNullMoney();
                    }
                    tv_type.setText("取消订单");
                    tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id is stored before the dialog so that cancelOrder, run from the
                            // positive button, targets this card's order.
                            orderId = entity.getOrderId();
                            CommonFunctions.myDialog(CharteredCarOrderListActivity.this, "提示", "是否取消订单", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean button_result, boolean button_cancel, int tag, Object data) {
                                    cancelOrder();
                                }

                                @Override
                                public void onClickNegativeButton(boolean button_result, boolean button_cancel, int tag, Object data) {
                                }
                            }, false, 0, null, true, true);
                        }
                    });
                    // Tomato stroke and text over a transparent fill give an outlined button,
                    // unlike gotoPay's filled style.
                    drawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
                    tv_type.setTextColor(getResources().getColor(R.color.newpage_tomato));
                    break;
                case 1://待付定金
                    // State 1 lays out the deposit and balance, shows the deposit as the amount
                    // due and turns the action button into a pay button.
                    tv_order_tip.setText(getResources().getString(R.string.pay_deposit));
                    payDeposit(entity);
                    setMoneyStr(entity.getEarnestPrice());
                    gotoPay(drawable, tv_type, entity.getOrderId());
                    break;
                case 2://待出车
                    // States 2 and 3 show the deposit as paid in green and hide both the action
                    // button and the amount-due row.
                    tv_order_tip.setText(getResources().getString(R.string.arrive_on_time));
                    //支付定金
                    payDeposit(entity);
                    tv_deposit_paid.setText("已支付");
                    tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                    tv_type.setVisibility(View.INVISIBLE);
                    ll_pay_money.setVisibility(View.GONE);
                    break;
                case 3://行程中
                    tv_order_tip.setText(getResources().getString(R.string.progress_str));
                    //支付定金
                    payDeposit(entity);
                    tv_deposit_paid.setText("已支付");
                    tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                    tv_type.setVisibility(View.INVISIBLE);
                    ll_pay_money.setVisibility(View.GONE);
                    break;
                case 4://待付尾款
                    // State 4 shows both amounts with the balance marked pending, the balance as
                    // the amount due, and a pay button.
                    tv_order_tip.setText(getResources().getString(R.string.pay_balance));
                    setEndMoney(entity);
                    setMoneyStr(entity.getEndPrice());
                    gotoPay(drawable, tv_type, entity.getOrderId());
                    setPayMent(false);
                    break;
                case 5://待核销
                    // States 5, 6 and 7 show both amounts as paid with no action. State 7 leaves
                    // the status label empty.
                    tv_order_tip.setText(getResources().getString(R.string.to_written_off));
                    tv_type.setVisibility(View.INVISIBLE);
                    setEndMoney(entity);
                    ll_pay_money.setVisibility(View.GONE);
                    setPayMent(true);
                    break;
                case 6://已完成
                    tv_order_tip.setText(getResources().getString(R.string.order_over));
                    setEndMoney(entity);
                    setPayMent(true);
                    tv_type.setVisibility(View.INVISIBLE);
                    ll_pay_money.setVisibility(View.GONE);
                    break;
                case 7:
                    tv_order_tip.setText("");
                    setEndMoney(entity);
                    setPayMent(true);
                    tv_type.setVisibility(View.INVISIBLE);
                    ll_pay_money.setVisibility(View.GONE);
                    break;
                case 8://已失效
                    // State 8 shows the expired label. States 9 and 10 both show the cancelled
                    // label. All three hide the money rows and the action button.
                    tv_order_tip.setText(getResources().getString(R.string.order_expired));
                    setNullMoney();
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
                case 9://已取消
                    tv_order_tip.setText(getResources().getString(R.string.order_cancelled));
                    setNullMoney();
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
                case 10:
                    tv_order_tip.setText(getResources().getString(R.string.order_cancelled));
                    setNullMoney();
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
            }

        }

        /**
         * Sets the balance badge: true gives the green paid style, false the pink pending style.
         */
        private void setPayMent(boolean flag) {
            if (flag) {
                tv_payment_paid.setText("已支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
            } else {
                tv_payment_paid.setText("待支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_pink_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_pink));
            }
        }

        /**
         * Hides both the amounts block and the amount-due row, for orders with nothing to show.
         */
        private void setNullMoney() {
            ll_all_money.setVisibility(View.GONE);
            ll_pay_money.setVisibility(View.GONE);
        }

        /**
         * Used once the deposit is settled, so the deposit badge is always set to paid. A negative
         * price hides its amount, while zero shows "0.0". endPriceStyle 1 hides the balance info
         * icon; any other style shows it only when a billing message exists and otherwise leaves
         * its earlier visibility.
         */
        private void setEndMoney(CharteredCarDataEntity entity) {
            ll_all_money.setVisibility(View.VISIBLE);
            tv_payment_str.setVisibility(View.VISIBLE);
            tv_deposit_str.setVisibility(View.VISIBLE);
            tv_deposit_paid.setVisibility(View.VISIBLE);
            iv_deposit.setVisibility(View.GONE);
            tv_payment_paid.setVisibility(View.VISIBLE);
            if (entity.getEarnestPrice() >= 0) {
                tv_deposit_money.setText(entity.getEarnestPrice() / 100f + "");
                tv_deposit_money.setVisibility(View.VISIBLE);
            } else {
                tv_deposit_money.setVisibility(View.GONE);
            }
            if (entity.getEndPrice() >= 0) {
                tv_payment_money.setText(entity.getEndPrice() / 100f + "");
                tv_payment_money.setVisibility(View.VISIBLE);
            } else {
                tv_payment_money.setVisibility(View.GONE);
            }
            tv_payment_content.setText("元");
            tv_deposit_content.setText("元");
            if (entity.getEndPriceStyle() == 1) {
                iv_payment.setVisibility(View.GONE);
            } else {
                if (StringUtils.isNotEmpty(entity.getBillingMsg())) {
                    iv_payment.setVisibility(View.VISIBLE);
                }
            }
            tv_deposit_paid.setText("已支付");
            tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
            tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
        }

        /**
         * endPriceStyle 1 shows fixed deposit and balance amounts with the balance badge visible.
         * Style 2 has no final balance yet, so it shows "计算中" (calculating), hides the balance
         * badge and offers the info icon when a billing message exists. Other styles leave the
         * balance views as previously bound. The deposit badge text is set by the caller.
         */
        private void payDeposit(CharteredCarDataEntity entity) {
            ll_all_money.setVisibility(View.VISIBLE);
            tv_payment_str.setVisibility(View.VISIBLE);
            tv_deposit_str.setVisibility(View.VISIBLE);
            tv_deposit_paid.setVisibility(View.VISIBLE);
            iv_deposit.setVisibility(View.GONE);
            tv_deposit_content.setText("元");
            if (entity.getEndPriceStyle() == 1) {
                tv_payment_paid.setVisibility(View.VISIBLE);
                if (entity.getEarnestPrice() >= 0) {
                    tv_deposit_money.setText(entity.getEarnestPrice() / 100f + "");
                    tv_deposit_money.setVisibility(View.VISIBLE);
                } else {
                    tv_deposit_money.setVisibility(View.GONE);
                }
                if (entity.getEndPrice() >= 0) {
                    tv_payment_money.setText(entity.getEndPrice() / 100f + "");
                    tv_payment_money.setVisibility(View.VISIBLE);
                } else {
                    tv_payment_money.setVisibility(View.GONE);
                }
                tv_payment_content.setText("元");
                iv_payment.setVisibility(View.GONE);
            } else if (entity.getEndPriceStyle() == 2) {
                tv_payment_paid.setVisibility(View.GONE);
                if (entity.getEarnestPrice() >= 0) {
                    tv_deposit_money.setText(entity.getEarnestPrice() / 100f + "");
                    tv_deposit_money.setVisibility(View.VISIBLE);
                } else {
                    tv_deposit_money.setVisibility(View.GONE);
                }
                tv_payment_money.setText("");
                tv_payment_content.setText("计算中");
                if (StringUtils.isNotEmpty(entity.getBillingMsg())) {
                    iv_payment.setVisibility(View.VISIBLE);
                }
                tv_payment_paid.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the amount due with exactly two decimals, rounded half up. Example: 1500 gives
         * "15.00" and 12345 gives "123.45". Zero or a negative amount hides the row.
         */
        private void setMoneyStr(int money) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (money > 0) {
                ll_pay_money.setVisibility(View.VISIBLE);
                tv_money.setText(df.format(money / 100f) + "");
            } else {
                ll_pay_money.setVisibility(View.GONE);
            }
        }

        @Override
        public void onInitializeView() {
            // Looks up the card's child views once per holder. setData uses them on every bind, so
            // any new view must be looked up here as well.
            super.onInitializeView();

            tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
            tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
            tv_carname = (TextView) findViewById(R.id.tv_carname);
            tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
            tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_money = (TextView) findViewById(R.id.tv_money);
            tv_type = (TextView) findViewById(R.id.tv_type);
            view_endaddress = findViewById(R.id.view_endaddress);
            view_time = findViewById(R.id.view_time);
            tv_order_tip = (TextView) findViewById(R.id.tv_order_tip);
            tv_remarks = (TextView) findViewById(R.id.tv_remarks);
            ll_all_money = (LinearLayout) findViewById(R.id.ll_all_money);
            tv_payment_str = (TextView) findViewById(R.id.tv_payment_str);
            tv_payment_money = (TextView) findViewById(R.id.tv_payment_money);
            tv_payment_content = (TextView) findViewById(R.id.tv_payment_content);
            tv_deposit_str = (TextView) findViewById(R.id.tv_deposit_str);
            tv_deposit_paid = (TextView) findViewById(R.id.tv_deposit_paid);
            tv_payment_paid = (TextView) findViewById(R.id.tv_payment_paid);
            tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);
            tv_deposit_content = (TextView) findViewById(R.id.tv_deposit_content);
            iv_deposit = (ImageView) findViewById(R.id.iv_deposit);
            iv_payment = (ImageView) findViewById(R.id.iv_payment);
            cb_jiantou = (CheckBox) findViewById(R.id.cb_jiantou);
            ll_classes_description = (LinearLayout) findViewById(R.id.ll_classes_description);
            ll_pay_money = (LinearLayout) findViewById(R.id.ll_pay_money);
        }

        @Override
        public void onItemViewClick(CharteredCarDataEntity data) {
            // Opens the order detail screen, passing the order id and car type as extras.
            super.onItemViewClick(data);

            Intent intent = new Intent(CharteredCarOrderListActivity.this, CharteredCarDetalInfoActivity.class);
            intent.putExtra("orderId", data.getOrderId());
            intent.putExtra("carType", data.getCarType());
            startActivity(intent);

        }

        @Override
        public void onItemViewLongClick(CharteredCarDataEntity data) {
            super.onItemViewLongClick(data);
        }
    }

    /**
     * Adapter for the order list. Every view type gets a MyInfoHolder, and rows are appended
     * through addAll in getOrderList.
     */
    class OrderAdapter extends RecyclerAdapter<CharteredCarDataEntity> {

        public OrderAdapter(Context _context) {
            super(_context);
        }

        @Override
        public BaseViewHolder<CharteredCarDataEntity> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new MyInfoHolder(parent);
        }
    }
}
