/*
 * Shows the signed-in user's reservation-car orders as a paged, pull-to-refresh list, and lets the
 * user cancel an order or pay for it from its row. getOrderList fetches one page at a time into
 * listData, which commonAdapter binds through LRecyclerViewAdapter. A refresh, a cancel or a
 * successful payment clears the list and reloads page 1. The "去支付" button first stores the order
 * id in orderId, then opens a channel popup whose choice comes back through setSelectedListArray.
 * getPayOrder then starts either the Alipay SDK on a worker thread, with its result coming back
 * through mHandler, or WeChat Pay, with its result coming back through onMessageEvent.
 */
package com.nordalix.mybus.reservationcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationOrderEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationPayEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.SpaceItemDecoration;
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

public class ReservationCarOrderActivity extends ReservationCarBaseActivity {
    /**
     * Set to the current instance in initData, so other classes can reach this screen through a
     * static reference.
     */
    public static ReservationCarOrderActivity reservationCarOrderActivity;
    private LRecyclerView lrv_list;
    private View inc_empty;
    private TextView tv_empty;
    /**
     * The same list object is handed to commonAdapter, so rows are added and removed by changing
     * this list and then notifying the adapters; it must never be reassigned.
     */
    private List<ReservationOrderEntity.DataBean.RecordsBean> listData = new ArrayList<>() ;
    /**
     * The 1-based page requested next by getOrderList. It is moved forward before a fetch and
     * moved back by onOrderListFailed when that fetch fails.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Holds the record count of the most recent page only, not the running total. listOnLoadMore
     * compares it with pageSize to decide whether another page can exist.
     */
    private int mCurrentCounter = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<ReservationOrderEntity.DataBean.RecordsBean> commonAdapter;
    /**
     * Labels for the payment popup, in the order setSelectedListArray reads them back. The click
     * handler in gotoPay replaces the array according to the configured pay type.
     */
    String[] payChannelNames = {"支付宝","微信支付"};
    /**
     * The order being paid. It is written when "去支付" is tapped and read later by getPayOrder,
     * after the user has chosen a channel in the popup.
     */
    private String orderId;
    /**
     * The value of msg.what that the Alipay worker thread posts to mHandler with the SDK result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The WeChat API handle, created in initData and used by getPayOrder to send the PayReq to the
     * WeChat client.
     */
    private IWXAPI api;

    @Override
    public void initView() {
        lrv_list = findViewById(R.id.lrv_list);
        inc_empty = findViewById(R.id.inc_empty);
        tv_empty = findViewById(R.id.tv_empty);
        // initList builds mLRecyclerViewAdapter, which addEvent's refresh listener and getHttpData
        // both use, so it must run before either of them.
        initList();
        setTitle("订单");
    }

    @Override
    public void click(View view) {

    }

    @Override
    public void addEvent() {
        lrv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is told about the change before the reload starts. refreshData then
                // clears the list and notifies it again before fetching page 1.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });

        lrv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }



    @Override
    public void initData() {
        tv_empty.setText("暂时没有订单");
        // Registering the app id is done again just before each sendReq in getPayOrder. This call
        // only creates the handle.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        reservationCarOrderActivity = this;

    }

    @Override
    public void getHttpData() {
        // Clears before fetching because the result is appended, and tells the adapter at once.
        // The list starts again from page 1.
        pageNum = 1;
        listData.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        getOrderList();
    }


    private void listOnLoadMore() {
        // A full page means more may follow. Example: the last fetch returned 20 records, so 20 <=
        // 20 and pageNum goes from 2 to 3. If it returned 13, the toast shows and the footer
        // switches to its no-more state instead.
        if (pageSize <= mCurrentCounter) {
            pageNum+=1;
            getOrderList();
        }else {
            showToast("无更多订单");
            lrv_list.setNoMore(true);
        }
    }

    /**
     * Called by the pull-to-refresh listener; it always reloads from page 1.
     */
    public void listOnRefresh() {
        refreshData();
    }


    private void refreshData(){
        mCurrentCounter = 0;
        pageNum = 1;
        // getOrderList appends to listData, so the list must be emptied before fetching page 1 or
        // the rows would show twice. The adapter is told at once, as the list may lay out or
        // scroll before the answer comes.
        listData.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        getOrderList();
    }

    private void getOrderList(){
        // Example with pageNum 2: the base address + "?pageNum=2&pageSize=20&phone=<user
        // phone>&cityCode=<current city>". The phone and city come from static state read at call
        // time.
        StringBuffer url = new StringBuffer();
        url.append(UrlAddress.RESERVATION_ORDERS);
        url.append("?pageNum=");
        url.append(pageNum);
        url.append("&pageSize=");
        url.append(pageSize);
        url.append("&phone=");
        url.append(HttpProcessor.getUserPhone());
        url.append("&cityCode=");
        url.append(CommonFunctions.CityCode);
        OkHttpUtils.getInstance().getDataFromeGet(url.toString(), null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String json) {
                // The callback may arrive off the main thread, so parsing and every view change
                // are posted with runOnUiThread. An empty body leads to no UI change at all.
                if (StringUtils.isNotEmpty(json)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // gson comes from the base activity. A code of 0 means the server
                            // accepted the request; any other code is shown using the server's
                            // msg.
                            ReservationOrderEntity reservationOrderEntity = gson.fromJson(json, ReservationOrderEntity.class);
                            if (reservationOrderEntity.getCode() == 0) {
                                if (null != reservationOrderEntity.getData().getRecords() && reservationOrderEntity.getData().getRecords().size() > 0) {
                                    listData.addAll(reservationOrderEntity.getData().getRecords());
                                    // Only this page's count is kept. refreshComplete(count) lets
                                    // LRecyclerView end its header or footer loading state, using
                                    // that count.
                                    mCurrentCounter = reservationOrderEntity.getData().getRecords().size();
                                    inc_empty.setVisibility(View.GONE);
                                    lrv_list.setVisibility(View.VISIBLE);
                                    lrv_list.refreshComplete(mCurrentCounter);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                }else {
                                    // A null or empty records array ends loading. If no orders are
                                    // loaded, the list is replaced with the empty view showing "暂时没有订单".
                                    mCurrentCounter = 0;
                                    lrv_list.refreshComplete(mCurrentCounter);
                                    if (listData.isEmpty()) {
                                        lrv_list.setVisibility(View.GONE);
                                        inc_empty.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // Shows the server's own message, then rolls the page number back
                                // so the same page can be requested again.
                                showToast(reservationOrderEntity.getMsg());
                                onOrderListFailed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String failuer) {
                // The toast is shown straight from the callback, while the page rollback is posted
                // to the UI thread because it touches the list view.
                showToast(failuer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOrderListFailed();
                    }
                });
            }
        });

    }

    /**
     * Rolls back the page advanced by listOnLoadMore, so the next load-more asks for the same page
     * again. Example: page 3 fails, pageNum returns to 2, and the next scroll requests 3. Page 1
     * is never rolled back below 1.
     */
    private void onOrderListFailed() {
        if (pageNum > 1) {
            pageNum -= 1;
        }
        lrv_list.refreshComplete(mCurrentCounter);
    }


    /**
     * 初始化列表
     */
    private void initList() {
        /**
         * 初始化 CommonAdapter
         */
        commonAdapter = new CommonAdapter<ReservationOrderEntity.DataBean.RecordsBean>(this, R.layout.item_reservation_orderlist, listData) {

            // Binds one order row. The views are looked up into the adapter's fields first,
            // because the helper methods below work on those fields rather than taking the holder.
            // The order state then picks the status text, the money block and the action button.
            @Override
            protected void convert(ViewHolder holder, final ReservationOrderEntity.DataBean.RecordsBean record, int position) {
                tvOrderType = holder.getView(R.id.tv_ordertype);
                tvOrderTime = holder.getView(R.id.tv_ordertime);
                tvCarName = holder.getView(R.id.tv_carname);
                tvStartAddress = holder.getView(R.id.tv_startaddress);
                tvEndAddress = holder.getView(R.id.tv_endaddress);
                tvMoney = holder.getView(R.id.tv_money);
                tvType = holder.getView(R.id.tv_type);
                viewEndAddress = holder.getView(R.id.view_endaddress);
                viewTime = holder.getView(R.id.view_time);
                tvOrderTip = holder.getView(R.id.tv_order_tip);
                tvRemarks = holder.getView(R.id.tv_remarks);
                llAllMoney = holder.getView(R.id.ll_all_money);
                tvPaymentMoney = holder.getView(R.id.tv_payment_money);
                tvPaymentContent = holder.getView(R.id.tv_payment_content);
                tvDepositPaid = holder.getView(R.id.tv_deposit_paid);
                tvPaymentPaid = holder.getView(R.id.tv_payment_paid);
                tvDepositMoney = holder.getView(R.id.tv_deposit_money);
                tvDepositContent = holder.getView(R.id.tv_deposit_content);
                ivDeposit = holder.getView(R.id.iv_deposit);
                ivPayment = holder.getView(R.id.iv_payment);
                cbArrow = holder.getView(R.id.cb_jiantou);
                llClassesDescription = holder.getView(R.id.ll_classes_description);
                llPayMoney = holder.getView(R.id.ll_pay_money);
                rlDeposit = holder.getView(R.id.rl_deposit);

                tvOrderType.setText("约车服务");
                tvOrderTime.setText(record.getCreateTime());
                tvCarName.setText(record.getCarName());
                tvStartAddress.setText(record.getStartPoint());
                tvEndAddress.setText(record.getEndPoint());
                // Tapping anywhere on the row opens the detail screen, passing this record's
                // orderId under the extra "orderId".
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReservationCarOrderActivity.this,ReservationCarDetalInfoActivity.class);
                        intent.putExtra("orderId",record.getOrderId());
                        startActivity(intent);
                    }
                });

                // mutate() gives this button its own drawable state, so setting a fill or stroke
                // colour here does not change other rows that share the same background resource.
                orderTypeBackground = (GradientDrawable) tvType.getBackground().mutate();
                // Holders are reused, so each branch sets tvType's visibility and the money views
                // again itself. States outside 0 to 9 leave the row as its last binding left it,
                // apart from the texts set above.
                switch (record.getOrderState()) {
                    case 0:
                        // States 0 to 2 show the estimated price (getEstiPrice). Only state 0
                        // keeps the button active, as a "取消订单" action.
                        setEstimate(record);
                        tvOrderTip.setText("审核中");
                        tvType.setText("取消订单");
                        tvType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonFunctions.myDialog(ReservationCarOrderActivity.this, "提示",
                                        "是否取消订单", null, "", "确定", "取消",
                                        new IDialogActivityCallBack() {

                                            @Override
                                            public void onClickPositiveButton(boolean a,
                                                                              boolean b, int n, Object o) {
                                                // Only the positive button acts: it sends the cancel
                                                // request for this row's order. A success then
                                                // reloads the list from page 1.
                                                cancelOrder(record.getOrderId());
                                            }

                                            @Override
                                            public void onClickNegativeButton(boolean a,
                                                                              boolean b, int n, Object o) {

                                            }
                                        }, false, 0, null, true, true);
                            }
                        });
                        // The cancel button gets a tomato outline and text on the transparent fill
                        // that setEstimate set just before.
                        orderTypeBackground.setStroke(1,getResources().getColor(R.color.newpage_tomato));
                        tvType.setTextColor(getResources().getColor(R.color.newpage_tomato));
                        break;
                    // States 1 and 2 hide the button with INVISIBLE rather than GONE, so the row
                    // keeps its layout space.
                    case 1:
                        setEstimate(record);
                        tvOrderTip.setText("请准时到达出发点");
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                    case 2:

                        setEstimate(record);
                        tvOrderTip.setText("进行中");
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                    case 3:

                        // State 3 is the only one that offers payment. It shows the final price,
                        // marks it "待支付", shows the amount due, and turns the button into "去支付"
                        // through gotoPay.
                        tvOrderTip.setText("请支付");
                        setEndMoney(record);
                        setPaymentPaid(0);
                        setMoneyStr(record.getEndPrice());
                        gotoPay(orderTypeBackground,tvType,record.getOrderId());
                        tvType.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // States 4 to 6 show the final price marked "已支付" and hide the amount-due
                        // block.
                        setEndMoney(record);
                        llPayMoney.setVisibility(View.GONE);
                        tvOrderTip.setText("待核销");
                        setPaymentPaid(1);
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        llPayMoney.setVisibility(View.GONE);
                        tvOrderTip.setText("已完成");
                        setPaymentPaid(1);
                        tvType.setVisibility(View.INVISIBLE);
                        setEndMoney(record);
                        break;
                    case 6:
                        llPayMoney.setVisibility(View.GONE);
                        tvOrderTip.setText("退款 ");
                        setPaymentPaid(1);
                        tvType.setVisibility(View.INVISIBLE);
                        setEndMoney(record);
                        break;
                    // States 7 to 9 hide both money blocks and show only the status text.
                    case 7:
                        setNullMoney();
                        tvOrderTip.setText("已取消");
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        setNullMoney();
                        tvOrderTip.setText("用户取消订单");
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                    case 9:
                        setNullMoney();
                        tvOrderTip.setText("拒绝订单");
                        tvType.setVisibility(View.INVISIBLE);
                        break;
                }

            }

            // Per-bind scratch fields shared by convert and the helper methods below. They hold
            // the views of the row currently being bound and are overwritten on every call.
            TextView tvOrderType,tvOrderTime,tvCarName,tvStartAddress,tvEndAddress;
            TextView tvMoney,tvType;
            TextView tvRemarks;
            TextView tvOrderTip;
            TextView tvPaymentMoney,tvPaymentContent,tvDepositPaid,tvPaymentPaid,tvDepositMoney,tvDepositContent;
            View viewEndAddress,viewTime;
            CheckBox cbArrow;
            LinearLayout llAllMoney,llClassesDescription,llPayMoney;
            ImageView ivDeposit,ivPayment;
            RelativeLayout rlDeposit;
            GradientDrawable orderTypeBackground;

            // 0 styles the badge as "待支付" in pink and 1 styles it as "已支付" in green. Any other
            // value leaves the badge unchanged.
            private void setPaymentPaid(int i) {
                if (i == 0) {//待支付
                    tvPaymentPaid.setText("待支付");
                    tvPaymentPaid.setBackground(getResources().getDrawable(R.drawable.circle_pink_three_stroke));
                    tvPaymentPaid.setTextColor(getResources().getColor(R.color.charteredcar_order_pink));
                }else if (i == 1) {//已支付
                    tvPaymentPaid.setText("已支付");
                    tvPaymentPaid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tvPaymentPaid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                }
            }

            // Used by the cancelled and rejected states, which have no price to show.
            private void setNullMoney(){
                llAllMoney.setVisibility(View.GONE);
                llPayMoney.setVisibility(View.GONE);
            }
            // The price arrives in hundredths. Example: 1234 becomes 12.34f and is formatted as
            // "12.34", rounding half up to two places. A zero or negative price hides the
            // amount-due block instead.
            private void setMoneyStr(int endPrice) {
                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.HALF_UP);
                if (endPrice>0) {
                    llPayMoney.setVisibility(View.VISIBLE);
                    tvMoney.setText(""+df.format(endPrice/100f));
                }else {
                    llPayMoney.setVisibility(View.GONE);
                }

            }

            private void setEndMoney(ReservationOrderEntity.DataBean.RecordsBean record) {//显示结束价
                llAllMoney.setVisibility(View.VISIBLE);
                rlDeposit.setVisibility(View.GONE);
                tvPaymentPaid.setVisibility(View.VISIBLE);
                // This uses plain float-to-string instead of the DecimalFormat in setMoneyStr. For
                // example 1234 shows "12.34", but 1200 shows "12.0".
                tvPaymentMoney.setText("" + record.getEndPrice()/100f);
                tvPaymentContent.setText("元");
            }
            // Sets up a row for the states before the trip is billed. It shows the deposit icon
            // and "预估", hides both paid badges, and fills in the estimated price in hundredths, so
            // 5000 shows "50.0".
            private void setEstimate(ReservationOrderEntity.DataBean.RecordsBean record) {//预估
                tvType.setVisibility(View.VISIBLE);
                orderTypeBackground.setColor(getResources().getColor(R.color.transparent));
                tvType.setTextColor(getResources().getColor(R.color.orange_text));
                ivDeposit.setVisibility(View.VISIBLE);
                ivPayment.setVisibility(View.GONE);
                llAllMoney.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
                tvPaymentPaid.setVisibility(View.INVISIBLE);
                tvDepositPaid.setVisibility(View.INVISIBLE);
                tvDepositContent.setText("预估");
                tvPaymentMoney.setText("" + record.getEstiPrice()/100f);
                tvPaymentContent.setText("元");
            }
        };


        /**
         * 下拉刷新控件设置
         */
        lrv_list.setFooterViewColor(R.color.text_gray_color, R.color.text_gray_color, R.color.nullbg);
        // The three hints are the footer's texts for loading, no more data, and network failure.
        lrv_list.setFooterViewHint("数据加载中", "无更多订单", "网络连接失败");
        // The LRecyclerViewAdapter wraps commonAdapter to add the refresh header and load-more
        // footer. Both adapters are notified after data changes in getOrderList.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(5));

    }

    @Override
    public int getContentView() {
        return R.layout.activity_list;
    }

    /**
     * Styles a row's action button as "去支付". The click listener is attached only when
     * ReservationStaticData.configEntity is non-null; otherwise the button still shows but its
     * click listener is cleared here.
     */
    private void gotoPay(GradientDrawable orderTypeBackground, TextView tvType, String orderId) {
        //获取支付渠道，有就继续支付
        orderTypeBackground.setColor(getResources().getColor(R.color.tomato));
        // The fill, text colour and stroke are set on every bind, because a reused holder may
        // still carry the transparent style from setEstimate.
        tvType.setTextColor(getResources().getColor(R.color.white));
        orderTypeBackground.setStroke(1,getResources().getColor(R.color.newpage_tomato));
        tvType.setText("去支付");
        tvType.setVisibility(View.VISIBLE);
        // A final copy of the order id so the listener stores the id of the row that was tapped,
        // not a shared value.
        final String orderNo = orderId;
        if (null != ReservationStaticData.configEntity) {
            tvType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This must be written before the popup opens, since getPayOrder reads the
                    // field once a channel has been picked.
                    ReservationCarOrderActivity.this.orderId = orderNo;
                    // getPayType is read at click time: 0 gives only Alipay, 1 only WeChat, and 2
                    // both. Any other value keeps the array left by the previous click or the
                    // initial default.
                    switch (ReservationStaticData.configEntity.getPayType()) {
                        case 0://支付宝
                            payChannelNames = new String[] {"支付宝"};
                            break;
                        case 1://微信
                            payChannelNames = new String[] {"微信支付"};
                            break;
                        case 2://支付宝/微信
                            payChannelNames = new String[] {"支付宝","微信支付"};
                            break;
                    }
                    ArrayList<Integer> ml_id=new ArrayList();
                    // Turns the labels into the row maps that MyListPopup shows.
                    // setSelectedListArray later reads the same maps by index through their
                    // "itemselected" key.
                    List<Map<String, Object>> list= CommonFunctions.getHashMapDataArrayFrmStrings(payChannelNames,ml_id,false);
                    MyListPopup myListPopup=new MyListPopup(ReservationCarOrderActivity.this,ReservationCarOrderActivity.this,list,
                            "请选择支付方式",false,"","",1);
                    // This tag is how setSelectedListArray tells a payment-channel choice apart
                    // from the base activity's other popups.
                    currentSelectedListType=9;
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_all), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                }
            });

        } else {
            tvType.setOnClickListener(null);
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> listy) {
        // Only the popup opened by gotoPay is handled here; any other list type is passed on to
        // the base activity.
        if (currentSelectedListType == 9) {
            // The loop runs over payChannelNames.length, which is also the number of maps given to
            // the popup, and stops at the first entry whose "itemselected" is "1".
            for (int n=0;n<payChannelNames.length;n++)
            {
                HashMap h= (HashMap) listy.get(n);
                if (h.get("itemselected").toString().equals("1"))
                {
                    // Index 0 is WeChat only when the pay type is 1, because the array is then
                    // just {"微信支付"}. Otherwise index 0 is Alipay. Example: pay type 1 with entry 0
                    // picked calls getPayOrder(1) if WeChat is installed.
                    if (n==0) {
                        if (ReservationStaticData.configEntity.getPayType() == 1) {
                            if (WXPayEntryActivity.isWeChatAppInstalled(ReservationCarOrderActivity.this)) {
                                getPayOrder(1);
                            }else {
                                showToast("请先安装微信");
                            }
                        }else {//支付宝
                            getPayOrder(0);
                        }
                        break;
                    }
                    else if (n==1) //微信
                    {           if (WXPayEntryActivity.isWeChatAppInstalled(ReservationCarOrderActivity.this)) {
                        // Index 1 only exists for pay type 2, where the second label is WeChat.
                        getPayOrder(1);
                    }else {
                        showToast("请先安装微信");
                    }
                        break;
                    }
                }
            }
        }else {
            // The base class handles popups that are not payment choices.
            super.setSelectedListArray(listy);
        }

    }

    /**
     * Asks the server to create a payment for the stored orderId. payType 0 runs Alipay and any
     * other value takes the WeChat branch below, matching the value sent to the server.
     */
    private void getPayOrder(final int payType) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("payType", payType);//0为支付宝，1为微信
        // Posts {"orderId", "payType"} as JSON. A non-zero reply code shows the server's msg, and
        // a transport failure shows a generic retry toast.
        okHttpUtils.getDataFromePostJsonBack(UrlAddress.RESERVATION_PAY, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String s) {
                if (StringUtils.isNotEmpty(s)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationPayEntity reservationPayEntity = gson.fromJson(s, ReservationPayEntity.class);
                            if (reservationPayEntity.getCode() == 0) {
                                ReservationPayEntity.DataBean data = reservationPayEntity.getData();
                                // The Alipay branch needs only the signed order string. The WeChat
                                // branch uses either an H5 pay URL or the native PayReq fields.
                                if (payType == 0) {
                                    final String orderStr = data.getOrderStr();
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(ReservationCarOrderActivity.this);
                                            // payV2 blocks until the Alipay flow ends, which is
                                            // why it runs on the new thread started below. The
                                            // boolean asks the SDK to show its loading indicator.
                                            Map<String, String> result = alipay.payV2(orderStr, true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // The result map reaches the UI thread through
                                            // mHandler, which was created on the main thread.
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 在子线程中调用支付
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }else {
                                    //微信支付
                                    try {
                                        // The WeChat result comes back as a MessageEvent whose
                                        // message carries this value. onMessageEvent() only handles events
                                        // equal to "ReservationCarOrderActivity", so the two
                                        // strings must match.
                                        CommonFunctions.wxPayActivity = "ReservationCarOrderActivity";
                                        // A non-empty mwebUrl sends the user to the in-app WebView
                                        // to pay in the browser. Otherwise the native WeChat
                                        // client is launched.
                                        if (StringUtils.isNotEmpty(data.getMwebUrl())) {
                                            Intent intent = new Intent(ReservationCarOrderActivity.this,WebViewActivity_X5.class);
                                            intent.putExtra("HomeUrl", data.getMwebUrl());
                                            intent.putExtra("duibaUrl", true);
                                            intent.putExtra("wyc", true);
                                            intent.putExtra("wxPay", true);
                                            startActivity(intent);
                                        } else {
                                            //调起微信客户端支付
                                            PayReq req = new PayReq();
                                            // Every field of the request comes straight from the
                                            // server reply. The signature is the server's, so none
                                            // of these values may be changed here.
                                            req.appId 			= data.getAppId();
                                            req.partnerId 		= data.getPartnerId();
                                            req.prepayId 		= data.getPrepayId();
                                            req.nonceStr		= data.getNonceStr();
                                            req.timeStamp		= data.getTimeStamp();
                                            req.packageValue	= data.getPackageValue();
                                            req.sign 			= data.getSign();

                                            // The app id is registered again before each request,
                                            // so sendReq reaches the WeChat client under this
                                            // app's id.
                                            api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                            api.sendReq(req);
                                        }
                                    }catch (Exception e) {

                                    }
                                }
                            }else {
                                // Shows the server's reason when the payment could not be created.
                                showToast(reservationPayEntity.getMsg());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String s) {
                // Payment errors get a fixed message, unlike the list request, which shows the
                // callback's own text.
                showToast("支付请求失败，请稍后重试");
            }
        });
    }

    /**
     * mHandler is created as the activity is built on the main thread, so handleMessage runs on
     * the main looper and can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:{
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // On success the list reloads from page 1, in the same steps as
                        // refreshData, so the paid order shows its new state.
                        mCurrentCounter = 0;
                        pageNum = 1;
                        listData.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        getOrderList();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {//6001 不提示
                        } else {
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                // Shows msg.obj as text after the "检查结果为：" prefix.
                case SDK_CHECK_FLAG:{
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The base handler runs first. Only events whose message matches the tag set in
        // getPayOrder are treated as WeChat results; their type carries the WeChat error code.
        if (event.getMessage().equals("ReservationCarOrderActivity")) {
            wxPayResult(event.getType());
        }
    }

    /**
     * errCode 0 reloads the list from page 1, -1 shows the failure together with its code, and -2
     * shows a cancel notice. Any other code shows nothing.
     */
    public void wxPayResult(int errCode){
        if(errCode == 0){
            refreshData();
        }else if(errCode==-1){
            showToast("支付失败，错误码："+errCode);
        }else if(errCode==-2){
            showToast("用户取消支付");
        }
    }

    /**
     * Cancels an order by PUT to RESERVATION_ORDERS/{id}/cancel with the user's phone in the JSON
     * body. Example: id "A1" gives the base address + "/A1/cancel".
     */
    private void cancelOrder(String id) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone",HttpProcessor.getUserPhone());
        StringBuffer url = new StringBuffer();
        url.append(UrlAddress.RESERVATION_ORDERS);
        url.append("/");
        url.append(id);
        url.append("/cancel");
        // A reply with code 0 toasts and reloads page 1. A non-zero code or an empty body changes
        // nothing on screen, and only a transport failure shows its text.
        okHttpUtils.getDataFromePutJson(url.toString(), map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String json) {
                if (StringUtils.isNotEmpty(json)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationBaseEntity reservationBaseEntity = gson.fromJson(json, ReservationBaseEntity.class);
                            // The reply is parsed only as far as the base code and msg, as no
                            // order data is needed here.
                            if (reservationBaseEntity.getCode() == 0) {
                                showToast("取消成功");
                                refreshData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String s) {
                showToast(s);
            }
        });
    }
}
