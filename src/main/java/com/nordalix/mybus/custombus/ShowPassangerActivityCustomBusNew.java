/*
 * Shows, for one class on one ride date, each station's boarding and alighting passengers, and
 * lets the driver mark them as boarded or alighted. onCreate reads the class, trip and date range
 * from the intent, picks the starting date and sets up the list, then getPassenger posts an
 * UP_DOWN_BUS request and fills datePassangerInfoList. A serialized copy of that result is kept in
 * tmpDatePassangerInfoList so the search box can rebuild and filter the visible list on every
 * keystroke. The previous and next buttons step the date one day at a time inside
 * startDate..endDate, and refresh clears the search and reloads. Bulk check from a card, or a
 * single check from a check_ticket_single EventBus message, goes through checkTickets, which
 * patches the local statuses for the orders the server reports as done.
 */
package com.nordalix.mybus.custombus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制班车里：显示乘客信息
 */
public class ShowPassangerActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener {
    /**
     * tv_history is bound to the shared R.id.tv_register header view and is repurposed here as the
     * refresh button.
     */
    private TextView tv_allnum, tv_date, btn_last, btn_next, tv_history;
    private LRecyclerView lrv_list;
    /**
     * commonAdapter renders the station cards, and mLRecyclerViewAdapter wraps it so it can be
     * attached to the LRecyclerView.
     */
    private CommonAdapter<DatePassangerInfo> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * datePassangerInfoList is the adapter's backing list, so after initLrv it must only be
     * changed in place with clear/addAll; assigning a new list would leave the adapter showing the
     * old one. tmpDatePassangerInfoList is the unfiltered snapshot of the last successful load,
     * and filtering never touches it.
     */
    private List<DatePassangerInfo> datePassangerInfoList = new ArrayList<>(), tmpDatePassangerInfoList = new ArrayList<>();
    /**
     * An empty or null tripId selects monthType 0 in both requests; any other value selects
     * monthType 1 and sends the id.
     */
    private String tripId = "";
    private TextInputEditText et_route_station_poi;
    private ImageView ivDelete;
    private String date, classesId, classesName;
    private View viewphone = null, view_tip;
    /**
     * In practice this holds the last step applied by the arrow buttons (-1 or +1), not a running
     * total; the date itself is moved by reassigning date.
     */
    private int dateNum = 0; // 相对当前日期的偏移天数
    private int uod; // 仅在有tripId时随请求上传
    /**
     * Dates are compared with String.compareTo throughout, so the range checks order correctly
     * only when every date string has the same zero-padded, fixed-width layout that
     * DateTimeUtil.getNowDay returns.
     */
    private String startDate = "", endDate = ""; // 班次运营开始和结束日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpassanger_custombus_new);

        // This runs before initLrv, so it is still safe to replace the list here; the adapter
        // captures this instance.
        datePassangerInfoList = new ArrayList<>();

        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        tv_allnum = (TextView) findViewById(R.id.tv_allnum); //总人数
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_last = (TextView) findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        ivDelete = findViewById(R.id.iv_delete);
        view_tip = findViewById(R.id.view_tip);
        et_route_station_poi = findViewById(R.id.et_route_station_poi);

        showMenuButton(View.GONE);
        tv_history = (TextView) findViewById(R.id.tv_register);
        tv_history.setVisibility(View.VISIBLE);
        tv_history.setText("刷新");
        tv_history.setTextSize(16);
        tv_history.setTextColor(getResources().getColor(R.color.text_gray_dark));
        tv_history.setOnClickListener(this);

        // Reading the extras is wrapped so a failure leaves the fields at whatever was read so
        // far, and the screen still opens.
        try {
            startDate = getIntent().getStringExtra("startDate");
            endDate = getIntent().getStringExtra("endDate");
            classesId = getIntent().getStringExtra("classesId");
            uod = getIntent().getIntExtra("uod", 0);
            tripId = getIntent().getStringExtra("tripId");
            classesName = getIntent().getStringExtra("classesName");
        } catch (Exception e) {
        }

        // When today falls inside startDate..endDate, today is shown; otherwise the first
        // operating day is shown. Any exception here, for example from a missing date extra, skips
        // the date setup without stopping onCreate.
        try {
            if (startDate.compareTo(DateTimeUtil.getNowDay()) <= 0 && DateTimeUtil.getNowDay().compareTo(endDate) <= 0) {
                date = DateTimeUtil.getNowDay();
            } else {
                date = startDate;
                // dateNum is still 0 here, so this compares startDate with date shifted by zero
                // days. setDateStatus below applies the same start check again and also handles
                // the next button.
                if (startDate.compareTo(DateTimeUtil.getDayAfter(DateTimeUtil.StrToDate(date), dateNum)) >= 0) {
                    btn_last.setEnabled(false);
                    btn_last.setTextColor(getResources().getColor(R.color.text_gray_color));
                    Drawable drawable = getResources().getDrawable(R.drawable.feather_left_gray);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    btn_last.setCompoundDrawables(drawable, null, null, null);
                }
            }
            tv_date.setText(date);
            setDateStatus();
        } catch (Exception e1) {
        }

        initLrv();
        // Both pull-to-refresh and load-more are turned off because the whole day's data comes
        // from one request; reloading is done through the header refresh button.
        lrv_list.setPullRefreshEnabled(false); //不允许下拉刷新
        lrv_list.setLoadMoreEnabled(false); //不允许上拉加载更多
        // needTip is false, so the first load shows no "refreshed" tip.
        getPassenger(false);

        setTitle("乘客详情");

        et_route_station_poi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the search box has text.
                ivDelete.setVisibility(!StringUtils.isEmpty(et_route_station_poi.getText().toString()) ? View.VISIBLE : View.GONE);
                // Each keystroke restarts from a fresh deep copy of the snapshot, so rows trimmed
                // and flags set by the previous filter do not carry over. A plain addAll would
                // share the snapshot's objects, and the setUpData and setShow... calls below would
                // then corrupt it.
                if (!CollectionUtils.isEmpty(datePassangerInfoList))
                    datePassangerInfoList.clear();
                if (!CollectionUtils.isEmpty(tmpDatePassangerInfoList))
                    datePassangerInfoList.addAll(deepCopy(tmpDatePassangerInfoList));
                // With empty text the list is left as the full copy, which is how clearing the
                // search restores everything.
                if (!StringUtils.isEmpty(et_route_station_poi.getText().toString())) {
                    String key = et_route_station_poi.getText().toString();
                    if (!CollectionUtils.isEmpty(datePassangerInfoList)) {
                        List<UpDownData> tmpList = null;
                        int j = 0;
                        // A station card is never removed. When nothing matches, it keeps its full
                        // data; when something matches, only one side's list is replaced with the
                        // matching passengers. Example: key "138", with up data [Zhang
                        // 13800000000, Li 13900000000], gives up data [Zhang] and opens the up
                        // panel.
                        for (int i = 0; i < datePassangerInfoList.size(); i++) {
                            boolean isCheckUp = false;
                            tmpList = null;
                            DatePassangerInfo datePassangerInfo = datePassangerInfoList.get(i);
                            List<UpDownData> upList = datePassangerInfo.getUpData();
                            List<UpDownData> downList = datePassangerInfo.getDownData();
                            //筛选乘车信息（上车信息）
                            if (!CollectionUtils.isEmpty(upList)) {
                                tmpList = new ArrayList<>();
                                for (int n = 0; n < upList.size(); n++) {
                                    UpDownData upDownData = upList.get(n);
                                    // A passenger matches when the phone or the name contains the
                                    // key as a substring; empty fields never match. Because &&
                                    // binds tighter than ||, each field's empty check guards only
                                    // its own contains call.
                                    if (!StringUtils.isEmpty(upDownData.getPhone()) && upDownData.getPhone().contains(key)
                                            || !StringUtils.isEmpty(upDownData.getPassenger()) && upDownData.getPassenger().contains(key)) {
                                        datePassangerInfo.setShowUpDetail(true);
                                        tmpList.add(upDownData);
                                        isCheckUp = true;
                                        j = i;
                                    }
                                }
                            }
                            //筛选乘车信息（下车信息）
                            if (!isCheckUp && !CollectionUtils.isEmpty(downList)) {
                                tmpList = new ArrayList<>();
                                for (int n = 0; n < downList.size(); n++) {
                                    UpDownData upDownData = downList.get(n);
                                    if (!StringUtils.isEmpty(upDownData.getPhone()) && upDownData.getPhone().contains(key)
                                            || !StringUtils.isEmpty(upDownData.getPassenger()) && upDownData.getPassenger().contains(key)) {
                                        datePassangerInfo.setShowDownDetail(true);
                                        tmpList.add(upDownData);
                                        j = i;
                                    }
                                }
                            }
                            // tmpList is non-empty only when a match was found in this iteration,
                            // and j is set on every match, so j equals i here. The filtered list
                            // then replaces the up or down list that produced it.
                            if (!CollectionUtils.isEmpty(tmpList) && !CollectionUtils.isEmpty(datePassangerInfoList) && datePassangerInfoList.size() > j) {
                                DatePassangerInfo datePassangerInfo1 = datePassangerInfoList.get(j);
                                if (isCheckUp) {
                                    datePassangerInfo1.setUpData(tmpList);
                                } else {
                                    datePassangerInfo1.setDownData(tmpList);
                                }
                            }
                        }
                    }
                }
                // Only the inner adapter is notified; the filtered rows and the setShow...Detail
                // flags take effect in convert.
                commonAdapter.notifyDataSetChanged();
            }
        });

        ivDelete.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, which restores the full list from the
            // snapshot.
            et_route_station_poi.getText().clear();
        });
    }

    //根据日期和班次ID取后台返回的乘客信息
    private void getPassenger(boolean needTip) {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String restAddr = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // The request fills the inherited params map after buildCommonParams(); checkTickets
        // reuses the same map.
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.UP_DOWN_BUS);
        if (tripId == null || "".equals(tripId)) {
            // Only the trip case sends tripId and uod.
            params.put("monthType", 0);
        } else {
            params.put("monthType", 1);
            params.put("tripId", tripId);
            params.put("uod", uod);
        }
        params.put("rideDate", date);
        params.put("classesId", classesId);

        post(restAddr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] responseHeaders,
                                  byte[] responseBody, Throwable error) {
                // closeWaitingDialog is also called from onFinish and onSuccess, so the dialog
                // closes on every outcome.
                closeWaitingDialog();
            }

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                StationPassangerInfoList stationPassangerInfoList = parseJson(responseBody, StationPassangerInfoList.class);
                closeWaitingDialog();
                if (needTip) {
                    view_tip.setVisibility(View.VISIBLE);
                    // The Handler is created on the callback thread and hides the tip after 1000
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view_tip.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                // A body that fails to parse leaves the current list and total unchanged.
                if (stationPassangerInfoList == null) {
                    return;
                }

                if (stationPassangerInfoList.getStatus() == 1) {
                    // The total is rendered from an HTML string with two colors, giving a label
                    // like "购票： 12人次".
                    tv_allnum.setText(Html.fromHtml("<font color=\"#333333\">购票：</font> <font color=\"#FF682C\">" + stationPassangerInfoList.getAllNum() + "人次</font>"));

                    datePassangerInfoList.clear();
                    // The list is replaced in place because the adapter holds this instance.
                    datePassangerInfoList.addAll(stationPassangerInfoList.getList());

                    // The snapshot is refreshed with a deep copy so that later filtering, which
                    // changes the visible items, cannot reach it.
                    tmpDatePassangerInfoList.clear();
                    if (!CollectionUtils.isEmpty(datePassangerInfoList))
                        tmpDatePassangerInfoList.addAll(deepCopy(datePassangerInfoList));
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    commonAdapter.notifyDataSetChanged();

                    // Setting the search text to itself fires afterTextChanged again, so an active
                    // search is reapplied to the newly loaded data. The cursor is then moved to
                    // the end.
                    if (!StringUtils.isEmpty(et_route_station_poi.getText().toString())) {
                        et_route_station_poi.setText(et_route_station_poi.getText());
                        et_route_station_poi.setSelection(et_route_station_poi.getText().length());
                    }
                } else {
                    showToast(stationPassangerInfoList.getDesc());
                }
            }
        });
    }

    // 使用序列化，指定List泛型（深度拷贝）
    private <E> List<E> deepCopy(List<E> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            return (List<E>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button returns early while Utils_2.doubleClick() reports true. Both arrow buttons
        // move date by exactly one day, refresh the arrow states and reload.
        switch (v.getId()) {
            case R.id.btn_last:
                if (Utils_2.doubleClick()) {
                    return;
                }
                // Example: with date at the day after startDate, one tap moves date to startDate,
                // and setDateStatus then disables the previous button.
                dateNum = -1;
                date = DateTimeUtil.getDayAfter(DateTimeUtil.StrToDate(date), dateNum);
                tv_date.setText(date);
                setDateStatus();
                getPassenger(false);
                break;
            case R.id.btn_next:
                if (Utils_2.doubleClick()) {
                    return;
                }
                dateNum = 1;
                date = DateTimeUtil.getDayAfter(DateTimeUtil.StrToDate(date), dateNum);
                tv_date.setText(date);
                setDateStatus();
                getPassenger(false);
                break;
            case R.id.tv_register:
                if (Utils_2.doubleClick()) {
                    return;
                }
                // The search is cleared before reloading, so the list first falls back to the old
                // snapshot. needTip=true then shows the tip once the new data arrives.
                et_route_station_poi.getText().clear();
                getPassenger(true);
                break;
        }
    }

    /**
     * Turns each arrow on or off, with matching text color and icon, from the current date.
     * Previous is off when date is on or before startDate; next is off when date is on or after
     * endDate. setBounds is needed because setCompoundDrawables uses the bounds already set on
     * each drawable.
     */
    private void setDateStatus() {
        if (startDate.compareTo(date) >= 0) {
            btn_last.setEnabled(false);
            btn_last.setTextColor(getResources().getColor(R.color.text_gray_color));
            Drawable drawable = getResources().getDrawable(R.drawable.feather_left_gray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btn_last.setCompoundDrawables(drawable, null, null, null);
        } else {
            btn_last.setEnabled(true);
            btn_last.setTextColor(getResources().getColor(R.color.text_black_color));
            Drawable drawable = getResources().getDrawable(R.drawable.feather_left_balck);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btn_last.setCompoundDrawables(drawable, null, null, null);
        }

        // Example: with endDate equal to date, the comparison gives 0, so next is disabled and
        // grayed out.
        if (date.compareTo(endDate) >= 0) {
            btn_next.setEnabled(false);
            btn_next.setTextColor(getResources().getColor(R.color.text_gray_color));
            Drawable drawable = getResources().getDrawable(R.drawable.feather_right_gray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btn_next.setCompoundDrawables(null, null, drawable, null);
        } else {
            btn_next.setEnabled(true);
            btn_next.setTextColor(getResources().getColor(R.color.text_black_color));
            Drawable drawable = getResources().getDrawable(R.drawable.feather_right_balck);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btn_next.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Builds the card adapter over datePassangerInfoList and attaches it, through the
     * LRecyclerViewAdapter wrapper, to a vertical list. Nested scrolling is turned off on the
     * list.
     */
    private void initLrv() {
        commonAdapter = new CommonAdapter<DatePassangerInfo>(this, R.layout.item_showpassanger_custombus_new, datePassangerInfoList) {

            @Override
            protected void convert(ViewHolder holder, DatePassangerInfo datePassangerInfo, int i) {
                CardView cv_item = holder.getView(R.id.cv_item);
                TextView tv_stationname = holder.getView(R.id.tv_stationname);
                TextView tv_upnum = holder.getView(R.id.tv_upnum);
                TextView tv_downnum = holder.getView(R.id.tv_downnum);
                TextView tv_open_all = holder.getView(R.id.tv_open_all);
                LinearLayout ll_order_item = holder.getView(R.id.ll_order_item);
                LinearLayout ll_up_bus = holder.getView(R.id.ll_up_bus);
                LinearLayout ll_down_bus = holder.getView(R.id.ll_down_bus);
                LinearLayout ll_udata = holder.getView(R.id.ll_udata);
                LinearLayout ll_upData = holder.getView(R.id.ll_upData);
                LinearLayout ll_ddata = holder.getView(R.id.ll_ddata);
                LinearLayout ll_downData = holder.getView(R.id.ll_downData);
                View view_phone = holder.getView(R.id.view_phone);

                //卡片边距
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv_item.getLayoutParams();
                // Positions 0 and 1 get no top margin, and later cards get 12dp.
                params.topMargin = SizeUtils.dp2px(i > 1 ? 12 : 0);
                cv_item.setLayoutParams(params);

                //全部签票
                TextView tv_check_ticket_all = holder.getView(R.id.tv_check_ticket_all);
                tv_check_ticket_all.setVisibility(View.GONE);
                // Hiding view_phone on every bind means the bind-time showItemsUp/showItemsDown
                // calls below always take their expand branch, so a recycled view never collapses
                // a card whose flag says it is open.
                view_phone.setVisibility(View.GONE);

                tv_stationname.setText(datePassangerInfo.getStationName());
                //站点
                if (StringUtils.isNotEmpty(datePassangerInfo.getStationName())) {
                    // Label colors cycle by position: 0 orange, 1 blue, 2 green, then repeat, so
                    // position 4 is blue. The padding values are raw pixels, not dp.
                    if (i % 3 == 0) tv_stationname.setBackgroundResource(R.drawable.circle_orange_draw_6dp);
                    else if (i % 3 == 1) tv_stationname.setBackgroundResource(R.drawable.circle_blue_draw_6dp);
                    else tv_stationname.setBackgroundResource(R.drawable.circle_green_draw_6dp);
                    tv_stationname.setPadding(42, 8, 38, 8);
                }

                tv_upnum.setText(datePassangerInfo.getUpNum() + "人");
                tv_downnum.setText(datePassangerInfo.getDownNum() + "人");

                int pos = i - 1;
                LinearLayout finalLL_upData = ll_upData;
                // A side with no passengers gets a disabled header.
                ll_up_bus.setEnabled(!datePassangerInfo.getUpData().isEmpty());
                // Tapping boarding first clears the alighting flag, so only one side is remembered
                // as open. clickAction=true makes showItemsUp toggle the panel and store the new
                // state.
                ll_up_bus.setOnClickListener(v -> {
                    //隐藏下车数据
                    datePassangerInfo.setShowDownDetail(false);
                    showItemsUp(tv_check_ticket_all, view_phone, datePassangerInfo, ll_udata, ll_ddata, finalLL_upData, pos, true);
                });

                LinearLayout finalLL_downData = ll_downData;
                //上车数据
                if (datePassangerInfo.isShowUpDetail()) {
                    showItemsUp(tv_check_ticket_all, view_phone, datePassangerInfo, ll_udata, ll_ddata, finalLL_upData, pos, false);
                }
                ll_down_bus.setEnabled(!datePassangerInfo.getDownData().isEmpty());
                ll_down_bus.setOnClickListener(v -> {
                    //隐藏上车数据
                    datePassangerInfo.setShowUpDetail(false);
                    showItemsDown(tv_check_ticket_all, view_phone, datePassangerInfo, ll_udata, ll_ddata, finalLL_downData, pos, true);
                });
                //下车数据
                if (datePassangerInfo.isShowDownDetail()) {
                    showItemsDown(tv_check_ticket_all, view_phone, datePassangerInfo, ll_udata, ll_ddata, finalLL_downData, pos, false);
                }

                //签票
                tv_check_ticket_all.setOnClickListener(v -> {
                    //type:1上车，2下车
                    int type = 0;
                    // orderIds and upDownList are filled in the same order, one entry per selected
                    // passenger.
                    List<String> orderIds = new ArrayList<>();
                    List<UpDownData> upDownList = new ArrayList<>();
                    //上车
                    if (ll_udata.getVisibility() == View.VISIBLE) {
                        type = 1;
                        for (UpDownData upDownData : datePassangerInfo.getUpData()) {
                            if (upDownData.getStatus() == 0) {
                                upDownList.add(upDownData);
                                orderIds.add(upDownData.getOrderId());
                            }
                        }
                    }
                    //下车
                    if (ll_ddata.getVisibility() == View.VISIBLE) {
                        type = 2;
                        for (UpDownData downData : datePassangerInfo.getDownData()) {
                            if (downData.getStatus() == 1) {
                                upDownList.add(downData);
                                orderIds.add(downData.getOrderId());
                            }
                        }
                    }
                    int finalType = type;
                    // The check runs only when the user confirms the dialog; the cancel button
                    // does nothing.
                    CommonFunctions.myDialog(ShowPassangerActivityCustomBusNew.this,
                            "",
                            "确定所有乘客将" + (type == 1 ? "上" : "下") + "车吗？",
                            null,
                            null,
                            "确定",
                            "取消",
                            new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean tag, boolean checked, int selectItem, Object obj) {
                                    checkTickets(orderIds, upDownList, finalType);
                                }

                                @Override
                                public void onClickNegativeButton(boolean tag, boolean checked, int selectItem, Object obj) {

                                }
                            },
                            true,
                            0,
                            null,
                            false);
                });
            }

            // Opens or closes the boarding panel. The bulk button shows "全部上车" only while some
            // boarding passenger has status 0. If view_phone and ll_udata are already visible, the
            // click collapses the area; otherwise it shows the boarding panel, hides the alighting
            // panel and rebuilds one MoreStrView row per passenger. The stored flag changes only
            // when clickAction is true.
            public void showItemsUp(TextView tv_check_ticket_all, View view_phone, DatePassangerInfo datePassangerInfo, LinearLayout ll_udata, LinearLayout ll_ddata, LinearLayout ll_upData, int pos, boolean clickAction) {
                List<String> orderIds = new ArrayList<>();
                for (UpDownData upDownData : datePassangerInfo.getUpData()) {
                    if (upDownData.getStatus() == 0) {
                        orderIds.add(upDownData.getOrderId());
                    }
                }
                if (!orderIds.isEmpty()) {
                    tv_check_ticket_all.setVisibility(View.VISIBLE);
                    tv_check_ticket_all.setText("全部上车");
                } else {
                    tv_check_ticket_all.setVisibility(View.GONE);
                }
                // Collapsing hides the bulk button even when unchecked passengers remain.
                if (view_phone.getVisibility() == View.VISIBLE && ll_udata.getVisibility() == View.VISIBLE) {
                    view_phone.setVisibility(View.GONE);
                    tv_check_ticket_all.setVisibility(View.GONE);
                    if (clickAction) {
                        datePassangerInfo.setShowUpDetail(false);
                    }
                } else {
                    view_phone.setVisibility(View.VISIBLE);
                    ll_udata.setVisibility(View.VISIBLE);
                    ll_ddata.setVisibility(View.GONE);
                    // The rows are removed before they are rebuilt, so reopening a panel does not
                    // duplicate them.
                    ll_upData.removeAllViews();
                    for (UpDownData upDownData : datePassangerInfo.getUpData()) {
                        MoreStrView moreStrView = new MoreStrView(ShowPassangerActivityCustomBusNew.this, upDownData, 1);
                        ll_upData.addView(moreStrView);
                    }
                    if (clickAction) {
                        datePassangerInfo.setShowUpDetail(true);
                    }
                }
            }

            // Works the same way as showItemsUp for the alighting side. Here the pending
            // passengers are those with status 1, the button reads "全部下车" and each row is built
            // with type 2.
            public void showItemsDown(TextView tv_check_ticket_all, View view_phone, DatePassangerInfo datePassangerInfo, LinearLayout ll_udata, LinearLayout ll_ddata, LinearLayout ll_downData, int pos, boolean clickAction) {
                List<String> orderIds = new ArrayList<>();
                for (UpDownData downData : datePassangerInfo.getDownData()) {
                    if (downData.getStatus() == 1) {
                        orderIds.add(downData.getOrderId());
                    }
                }
                if (!orderIds.isEmpty()) {
                    tv_check_ticket_all.setVisibility(View.VISIBLE);
                    tv_check_ticket_all.setText("全部下车");
                } else {
                    tv_check_ticket_all.setVisibility(View.GONE);
                }
                if (view_phone.getVisibility() == View.VISIBLE && ll_ddata.getVisibility() == View.VISIBLE) {
                    view_phone.setVisibility(View.GONE);
                    tv_check_ticket_all.setVisibility(View.GONE);
                    if (clickAction) {
                        datePassangerInfo.setShowDownDetail(false);
                    }
                } else {
                    view_phone.setVisibility(View.VISIBLE);
                    ll_udata.setVisibility(View.GONE);
                    ll_ddata.setVisibility(View.VISIBLE);
                    ll_downData.removeAllViews();
                    for (UpDownData downData : datePassangerInfo.getDownData()) {
                        MoreStrView moreStrView = new MoreStrView(ShowPassangerActivityCustomBusNew.this, downData, 2);
                        ll_downData.addView(moreStrView);
                    }
                    if (clickAction) {
                        datePassangerInfo.setShowDownDetail(true);
                    }
                }
            }
        };

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);
        lrv_list.setNestedScrollingEnabled(false);
    }

    //签票
    public void checkTickets(List<String> orderIds, List<UpDownData> upDownList, int type) {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String restAddr = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.SUBMIT_CHECK_TICKET);
        // Unlike getPassenger, this request sends tripId in the trip case but not uod.
        if (tripId == null || "".equals(tripId)) {
            params.put("monthType", 0);
        } else {
            params.put("monthType", 1);
            params.put("tripId", tripId);
        }
        params.put("rideDate", date);
        params.put("classesId", classesId);
        params.put("classesName", classesName);
        params.put("driverPhone", HttpProcessor.getUserPhone());
        params.put("type", type);
        // The ids are joined with a comma after each one, trailing comma included. Example:
        // ["A","B"] becomes "A,B,", and an empty list gives "".
        String ids = "";
        for (String id : orderIds) {
            ids += id + ",";
        }
        params.put("orderIds", ids);

        post(restAddr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                // A transport failure only shows a toast; no local status changes.
                showToast("乘客" + (type == 1 ? "上车" : "下车") + "失败！");
            }

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CheckTicketRespEntity checkTicketRespEntity = parseJson(responseBody, CheckTicketRespEntity.class);
                // An unparseable body or a non-1 status leaves every local status unchanged.
                if (checkTicketRespEntity == null) {
                    return;
                }
                if (checkTicketRespEntity.getStatus() != 1) {
                    showToast(checkTicketRespEntity.getDesc());
                    return;
                }
                String checkTypeText = type == 1 ? "上车" : "下车";
                // The success toast appears only when every id succeeded. It says "全部" for more
                // than one order and has no prefix for a single order.
                if (checkTicketRespEntity.getSuccess().size() == orderIds.size()) {
                    showToast((orderIds.size() == 1 ? "" : "全部") + "乘客" + checkTypeText + "成功！");
                }
                if (!checkTicketRespEntity.getError().isEmpty()) {
                    String errTitle;
                    // The failure title says "全部" when every id failed and "部分" when only some
                    // did; with a single order it has no prefix. Example: 3 ids with 1 error gives
                    // "部分乘客上车失败！".
                    if (checkTicketRespEntity.getError().size() == orderIds.size()) {
                        errTitle = (orderIds.size() == 1 ? "" : "全部") + "乘客" + checkTypeText + "失败！";
                    } else {
                        errTitle = (orderIds.size() == 1 ? "" : "部分") + "乘客" + checkTypeText + "失败！";
                    }
                    String errMsg = "";
                    for (CheckTicketItemEntity item : checkTicketRespEntity.getError()) {
                        // Messages are joined with <br/>, and Html.fromHtml(...).toString() turns
                        // that into plain text with line breaks for the dialog.
                        errMsg += (item.getMsg() + "<br/>");
                    }
                    errMsg = Html.fromHtml(errMsg).toString();

                    CommonFunctions.myDialog(ShowPassangerActivityCustomBusNew.this,
                            errTitle,
                            errMsg,
                            null,
                            "",
                            "确定",
                            "",
                            new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean tag, boolean checked, int selectItem, Object obj) {

                                }

                                @Override
                                public void onClickNegativeButton(boolean tag, boolean checked, int selectItem, Object obj) {

                                }
                            },
                            false,
                            0,
                            null,
                            false);
                }
                // Local statuses flip for each passed entry the server lists as a success
                // (boarding 0 to 1, alighting 1 to 0), and then the list redraws.
                if (!CollectionUtils.isEmpty(upDownList)) {
                    for (UpDownData upDownData : upDownList) {
                        if (checkTicketRespEntity.getSuccess().contains(upDownData.getOrderId()))
                            upDownData.setStatus(type == 1 ? 1 : 0);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invokeMessageEvent(MessageEvent event) {
        if (event.getMessage().equals("check_ticket_single")) {
            List<String> ids = Arrays.asList(event.getStr1().split(","));
            int type = event.getInt1();
            checkTickets(ids, Collections.singletonList(event.getUpDownData()), type);
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered check and the empty catch keep unregistering from blocking
        // super.onDestroy().
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
