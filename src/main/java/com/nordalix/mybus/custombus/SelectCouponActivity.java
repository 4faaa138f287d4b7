/*
 * Shows the user's usable vouchers fetched from the server and hands the tapped one back to the
 * screen that opened it. onCreate finds the views, builds the list adapters, requests vouchers
 * with usedFlag "0" and then wires the pull-to-refresh and receive-button listeners. Every
 * onResume sends a separate request (cmd "184" with the city code) whose answer decides whether
 * the receive banner flReceive is shown. refreshData refills dataList, the list given to
 * commonAdapter, with a placeholder entry first and then the server's vouchers. The onEvent
 * subscriber refetches when a "receiveCoupon" message arrives, and tapping any row finishes with
 * RESULT_OK and that row's entity.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.custombus.coupon.ReceiveCouponActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 功  能: 选择优惠券页面
 */
public class SelectCouponActivity extends BaseActivityCustomBusNew {
    private LinearLayout ll_list;
    private LRecyclerView lrv_list;
    private ImageView iv_empty;
    private View inc_empty;
    private FrameLayout flReceive;
    private Button btnReceive;
    /**
     * After each successful load, index 0 holds a placeholder whose voucherId is empty, and the
     * server's vouchers follow it in their original order.
     */
    private List<VouchersEntityCustombus> dataList = new ArrayList<>();
    private CommonAdapter<VouchersEntityCustombus> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Row count passed to refreshComplete. It is reset to 0 on pull-to-refresh, and a failed
     * request reports whatever value it held before.
     */
    private int mCurrentCounter = 0;
    /**
     * Always formats two decimals, for example 12.5 becomes "12.50" and 12 becomes "12.00", which
     * the callers then trim to "12".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        // Order matters: initView finds the views and creates both adapters, which the request
        // callbacks and addEvent's listeners use.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        showOnlyExit();
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        inc_empty = findViewById(R.id.inc_empty);
        flReceive = (FrameLayout) findViewById(R.id.fl_receive);
        btnReceive = (Button) findViewById(R.id.btn_receive);
        initLrv();
        iv_empty.setImageResource(R.drawable.default_img_coupon);
        lrv_list.setNestedScrollingEnabled(false);
        // Load-more is off, so the whole voucher list arrives in one request and refreshData
        // replaces it each time.
        lrv_list.setLoadMoreEnabled(false);
    }

    private void initData() {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return to this screen, such as coming back from
        // ReceiveCouponActivity, so the banner follows the server's latest answer.
        checkShowCoupon();
    }

    /**
     * 功  能: 各类监听事件
     */
    private void addEvent() {
        lrv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        // throttleFirst passes only the first click in each one-second window, so a fast double
        // tap opens ReceiveCouponActivity once.
        RxView.clicks(btnReceive).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(e -> ReceiveCouponActivity.start(this));
    }

    public void listOnRefresh() {
        // Resets the reported count before refetching, so a failed refresh completes with 0.
        mCurrentCounter = 0;
        refreshData();
    }

    private void refreshData() {
        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // The request carries the common parameters plus the voucher-list command and usedFlag
        // "0".
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETVOUCHERS);
        params.put("usedFlag","0");
        //查询关键字，查询可以显示可以使用的代金券

        post(address, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                VouchersListEntityCustombus vouchersListEntityCustombus = parseJson(responseBody, VouchersListEntityCustombus.class);
                // If parsing returns null, nothing is updated: the old rows stay and
                // refreshComplete is not called.
                if (vouchersListEntityCustombus != null) {
                    if (vouchersListEntityCustombus.getStatus() == 1) {
                        List<VouchersEntityCustombus> list = vouchersListEntityCustombus.getData();
                        if (list != null && list.size() > 0) {
                            inc_empty.setVisibility(View.GONE);
                            ll_list.setVisibility(View.VISIBLE);
                            // The list is emptied before rebuilding, so repeated loads never
                            // duplicate rows.
                            dataList.removeAll(dataList);
                            dataList.clear();
                            // The placeholder has an empty voucherId. convert shows only the
                            // coupon background for it, and tapping it still returns this entity.
                            VouchersEntityCustombus vouchersEntityCustombus = new VouchersEntityCustombus();
                            vouchersEntityCustombus.setVoucherId("");
                            dataList.add(vouchersEntityCustombus);
                            dataList.addAll(list);
                            // For example, three vouchers from the server give a count of 4,
                            // including the placeholder.
                            mCurrentCounter = dataList.size();
                            lrv_list.refreshComplete(mCurrentCounter);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            // An empty server list shows the empty view but leaves the previous
                            // dataList in place behind the hidden list.
                            inc_empty.setVisibility(View.VISIBLE);
                            ll_list.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        inc_empty.setVisibility(View.VISIBLE);
                        ll_list.setVisibility(View.INVISIBLE);
                        // A status other than 1 hides the list and shows the server's desc text as
                        // a toast.
                        showToast(vouchersListEntityCustombus.getDesc());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Ends the refresh animation with the previous count. The list contents are left
                // unchanged.
                lrv_list.refreshComplete(mCurrentCounter);
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onFinish() {

            }
        });


    }

    /**
     * Shows flReceive only when the response parses, status is 1 and info.hasVoucher reads as
     * true. Every other parsed outcome hides it, and a network failure leaves it as it was.
     */
    private void checkShowCoupon() {
        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "184");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(address, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if(responseBody!=null && responseBody.length>0){
                    String jsonStr = getResult(responseBody);
                    try {
                        JSONObject JsonData = new JSONObject(jsonStr);
                        String status = JsonData.optString("status");
                        if(!StringUtils.isEmpty(status) && Integer.parseInt(status)==1){
                            // getJSONObject throws JSONException when "info" is absent, and the
                            // catch below then hides the banner.
                            JSONObject jData = JsonData.getJSONObject("info");
                            String hasVoucher = jData.optString("hasVoucher");
                            // Boolean.parseBoolean is true only for "true" in any letter case, so
                            // a value such as "1" hides the banner.
                            if(!StringUtils.isEmpty(hasVoucher) && Boolean.parseBoolean(hasVoucher)){
                                flReceive.setVisibility(View.VISIBLE);
                            }else {
                                flReceive.setVisibility(View.GONE);
                            }
                        }else {
                            flReceive.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        flReceive.setVisibility(View.GONE);
                    }
                }else {
                    flReceive.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 初始化LRV相关内容
     */
    private void initLrv() {
        // Binds one row per dataList entry. Real vouchers get full details, while the placeholder
        // row gets only its background and the shared click handler.
        commonAdapter = new CommonAdapter<VouchersEntityCustombus>(this, R.layout.item_custom_coupon, dataList) {

            @Override
            protected void convert(ViewHolder viewHolder, final VouchersEntityCustombus custombus, int position) {
                ImageView ivCouponBg = (ImageView) viewHolder.getView(R.id.iv_coupon_bg);
                ImageView ivCouponState = (ImageView) viewHolder.getView(R.id.iv_coupon_state);
                final ImageView ivRangeVisiable = (ImageView) viewHolder.getView(R.id.iv_range_visiable);
                final TextView tvUseRange = (TextView) viewHolder.getView(R.id.tv_use_range);
                TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
                TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
                TextView tvExpiringSoon = (TextView) viewHolder.getView(R.id.tv_expiring_soon);
                TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_money);
                View viewSide = viewHolder.getView(R.id.view_side);
                TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
                TextView tvFullReduction = (TextView) viewHolder.getView(R.id.tv_full_reduction);
                LinearLayout llMain = (LinearLayout) viewHolder.getView(R.id.ll_main);
                // Only the placeholder has an empty voucherId, so it alone takes the else branch
                // at the end.
                if (StringUtils.isNotEmpty(custombus.getVoucherId())) {
                    llMain.setVisibility(View.VISIBLE);
                    tvTitle.setText(custombus.getVoucherName());
                    // The validity text is always set but shown only when both the start and
                    // expiry dates are non-empty.
                    tvContent.setVisibility(!StringUtils.isEmpty(custombus.getExpiryDate()) && !StringUtils.isEmpty(custombus.getCauseDate()) ? View.VISIBLE : View.INVISIBLE);
                    tvContent.setText("使用期限：" + custombus.getCauseDate() + "~" + custombus.getExpiryDate());
                    ivRangeVisiable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int lineCount = tvUseRange.getLineCount();
                            // A max-lines value of 1 means collapsed. Expanding raises the limit
                            // to the line count read at click time and adds 15dp bottom padding;
                            // collapsing restores 1 line and 5px of padding.
                            if (tvUseRange.getMaxLines() == 1) {//展开
                                ivRangeVisiable.setImageResource(R.drawable.coupon_icon_uparrow);
                                tvUseRange.setMaxLines(lineCount);
                                tvUseRange.setPadding(0, 0, 0, SizeUtils.dp2px(15));
                            } else {
                                ivRangeVisiable.setImageResource(R.drawable.coupon_icon_downarrow);
                                tvUseRange.setMaxLines(1);
                                tvUseRange.setPadding(0, 0, 0, 5);
                            }
                        }
                    });
                    // This runs after each layout pass until the text is measured at the view's laid-out
                    // width. For usable vouchers (usedFlag 0) the arrow is shown only when the text,
                    // measured at the view's own size, is wider than the view.
                    tvUseRange.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            TextPaint textPaint = tvUseRange.getPaint();
                            // Gives the paint the view's current text size, so measureText below
                            // matches how the text is drawn.
                            textPaint.setTextSize(tvUseRange.getTextSize());
                            if (StringUtils.isNotEmpty(custombus.getVoucherDesc())) {
                                tvUseRange.setVisibility(View.VISIBLE);
                                // a usable voucher's arrow is set once below, so it does not flip and lay out again
                                if (custombus.getUsedFlag() != 0) {
                                    ivRangeVisiable.setVisibility(View.VISIBLE);
                                }
                                tvUseRange.setText(String.format("使用范围：%s", custombus.getVoucherDesc()));
                            } else {
                                tvUseRange.setVisibility(View.GONE);
                                ivRangeVisiable.setVisibility(View.GONE);
                            }
                            if (custombus.getUsedFlag() == 0) {//可用
                                // For example, text measuring 620px in a view 500px wide shows the
                                // expand arrow, while 480px hides it.
                                int textLength = (int) textPaint.measureText(tvUseRange.getText().toString());
                                if (textLength > tvUseRange.getWidth()) {
                                    ivRangeVisiable.setVisibility(View.VISIBLE);
                                } else {
                                    ivRangeVisiable.setVisibility(View.GONE);
                                }
                            }
                            // The listener also removes itself once the view is hidden, for
                            // example when there is no description, since such a view may never
                            // get a width.
                            if (tvUseRange.getWidth() > 0 || tvUseRange.getVisibility() != View.VISIBLE) {
                                tvUseRange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                    // Examples: "5" formats to "5.00" and is trimmed to "5"; "5.5" stays "5.50";
                    // an empty value shows "0". A non-numeric value throws, is caught and leaves
                    // tvPrice as it was.
                    String priceTemp = null;
                    try {
                        if (!StringUtils.isEmpty(custombus.getValue())) {
                            priceTemp = df.format(Double.parseDouble(custombus.getValue()));
                            if (!StringUtils.isEmpty(priceTemp) && priceTemp.endsWith(".00")) {
                                priceTemp = priceTemp.substring(0, priceTemp.indexOf("."));
                            }
                        }
                        tvPrice.setText(StringUtils.isEmpty(priceTemp) ? "0" : priceTemp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ivCouponBg.setVisibility(View.VISIBLE);
                    ivCouponState.setVisibility(View.GONE);
                    // The minimum-spend line is built only for a positive limit. For example, 20
                    // formats to "20.00" and is trimmed, giving 满20元可用.
                    if (custombus.getLimitPrice() > 0) {
                        try {
                            String fullReduction = String.valueOf(custombus.getLimitPrice());
                            if (!StringUtils.isEmpty(fullReduction)) {
                                fullReduction = df.format(Double.parseDouble(fullReduction));
                                if (!StringUtils.isEmpty(fullReduction) && fullReduction.endsWith(".00")) {
                                    fullReduction = fullReduction.substring(0, fullReduction.indexOf("."));
                                }
                            }
                            tvFullReduction.setText("满" + fullReduction + "元可用");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (StringUtils.isNotEmpty(custombus.getExpiryDate())) {
                        String sTodayDate = DateTimeUtil.getNowDay();
                        // Both dates use yyyy-MM-dd. The expiring-soon tag shows whenever dateDiff
                        // from today to the expiry date returns 3 or less.
                        long days = DateTimeUtil.dateDiff(sTodayDate, custombus.getExpiryDate(), "yyyy-MM-dd");
                        // 三天内到期时显示即将过期
                        if (days <= 3) {
                            tvExpiringSoon.setVisibility(View.VISIBLE);
                        } else {
                            tvExpiringSoon.setVisibility(View.GONE);
                        }
                    }

                    //不适用的优惠券显示颜色变为灰色并且不可选择
                    if (StringUtils.isNotEmpty(custombus.getLimitLine())) {
                        // limitLine is a comma-separated list of route names. The row starts
                        // greyed and disabled, and it is re-enabled and coloured orange only if
                        // one name equals the current route's name exactly.
                        String[] routeNames = custombus.getLimitLine().split("\\,");
                        tvMoney.setTextColor(getResources().getColor(R.color.text_color_gray));
                        tvPrice.setTextColor(getResources().getColor(R.color.text_color_gray));
                        viewSide.setBackgroundResource(R.color.text_color_gray);
                        // A disabled row does not fire the click listener set below, so a voucher
                        // that does not apply to this route cannot be returned.
                        viewHolder.getConvertView().setEnabled(false);
                        for (String routeName : routeNames) {
                            if (routeName.equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())) {
                                viewHolder.getConvertView().setEnabled(true);
                                tvMoney.setTextColor(getResources().getColor(R.color.orange_text));
                                tvPrice.setTextColor(getResources().getColor(R.color.orange_text));
                                viewSide.setBackgroundResource(R.color.orange_text);
                            }
                        }
                    } else {
                        // Without a route limit, the voucher applies to every route and is always
                        // selectable.
                        viewHolder.getConvertView().setEnabled(true);
                        tvMoney.setTextColor(getResources().getColor(R.color.orange_text));
                        tvPrice.setTextColor(getResources().getColor(R.color.orange_text));
                        viewSide.setBackgroundResource(R.color.orange_text);
                    }
                } else {
                    // Placeholder row: the details are hidden and only the coupon background
                    // shows.
                    llMain.setVisibility(View.GONE);
                    ivCouponBg.setVisibility(View.VISIBLE);
                }
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the launching intent as the result and adds the chosen entity
                        // under "vouchersEntity" before closing.
                        Intent intent = getIntent();
                        intent.putExtra("vouchersEntity", custombus);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        // LRecyclerViewAdapter wraps commonAdapter, so after data changes both are notified in
        // refreshData.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(linearLayoutManager);
    }

    /**
     * Delivered on the main thread, so refreshData's view updates run where views may be touched.
     * Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null && "receiveCoupon".equals(messageEvent.getMessage())) {
            refreshData();
        }
    }
}
