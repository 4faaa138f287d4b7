/*
 * Shows one card's recharge records or ride records for a chosen month as a paged list, picked by
 * the type extra. initData reads the intent extras and the current month, and every load goes
 * through getListData, which posts type, month, cardNo, offset and LIMIT and fills topUpRideList
 * on the UI thread. Pull-to-refresh, a new month from the picker and getHttpData all reset offset
 * to 0 through listOnRefresh. Load-more moves offset on by LIMIT only when the last page came back
 * full. Tapping a row opens a recharge or ride detail screen with the record, cardNo and newCard.
 */
package com.nordalix.mybus.taizhouyunka;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.taizhouyunka.entity.RechargeRideEntity;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.PopDate;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 充值记录/乘车记录列表
 */
public class TopUpAndRideListActivity extends BaseElectronicCardActivity {

    /**
     * Page size sent as limit and the step by which offset moves; a page of exactly LIMIT rows is
     * taken to mean more may follow, so 500 rows move offset from 0 to 500.
     */
    public static final int LIMIT = 500;
    private LRecyclerView lrv_list;//记录列表
    private CommonAdapter<RechargeRideEntity.RecordBean> commonAdapter;
    /**
     * Rows backing commonAdapter; the same list object is kept, cleared when a first page arrives
     * and appended to for later pages.
     */
    private List<RechargeRideEntity.RecordBean> topUpRideList = new ArrayList<>();
    private View inc_empty;
    private TextView tv_date;
    private ImageView iv_date;
    /**
     * Read at every bind as well as sent with each request, so rows follow its value at bind time;
     * a missing extra leaves it null, which counts as ride records.
     */
    private String type = "";//recharge:充值记录 其他:乘车记录
    /**
     * Sent as month; it starts as DateTimeUtil.getNowMonth() and is replaced by the picker, always
     * through setDate so the label matches.
     */
    private String yearMonth=""; //年月
    /**
     * Offset of the request in flight or last made; 0 marks a first page, which clears the list
     * and may show the empty view.
     */
    private int offset = 0;
    /**
     * Row count of the last page received, 0 after a reset or an empty page; listOnLoadMore
     * compares it with LIMIT.
     */
    private int currentNum = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private String cardNo;
    /**
     * Chooses the base URL for requests and is passed on to detail screens; it is false when the
     * extra is absent.
     */
    private boolean newCard;

    @Override
    public void initView() {
        showOnlyExit();
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        inc_empty = findViewById(R.id.inc_empty);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_date = (ImageView) findViewById(R.id.iv_date);
        // mLRecyclerViewAdapter is created here and is used by the refresh listener set in
        // addEvent and by every load.
        topUpRideList();
    }

    /**
     * Binds each RecordBean to the item layout and wraps the adapter in LRecyclerViewAdapter for
     * refresh and load-more, on a vertical list with a spacing decoration of 5.
     */
    private void topUpRideList() {
        commonAdapter = new CommonAdapter<RechargeRideEntity.RecordBean>(this, R.layout.item_topup_ride_tz, topUpRideList) {
            @Override
            protected void convert(ViewHolder holder, RechargeRideEntity.RecordBean item, int position) {
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_money = holder.getView(R.id.tv_money);
                TextView tv_remarks = holder.getView(R.id.tv_remarks);
                // The branch follows the current type, not anything in the record, so a row's
                // icon, sign and click target come from the screen's mode.
                if ("recharge".equals(type)) {
                    tv_remarks.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.drawable.icon_chongzhi);
                    tv_name.setText("充值");
                    tv_time.setText(item.getPay_time());
                    // The amount is divided by 100 and printed in Double's string form, so 1250
                    // shows as +12.5元 and 1200 as +12.0元.
                    tv_money.setText("+" + Double.valueOf(item.getAmount()) / 100 + "元");
                    tv_money.setTextColor(getResources().getColor(R.color.orange_text));
                    // Only status 1 shows as completed; any other status, including 0, shows as
                    // awaiting payment.
                    if (item.getOrder_status() == 1) {
                        tv_remarks.setText("已完成");
                    } else {
                        tv_remarks.setText("待支付");
                    }
                    // A new listener is set on each bind, replacing the one from the view's
                    // previous item, so a recycled row opens its current record.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TopUpAndRideListActivity.this, BalanceDetailActivity.class);
                            intent.putExtra("rechargeRecord",item);
                            intent.putExtra("cardNo",cardNo);
                            intent.putExtra("newCard",newCard);
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_remarks.setVisibility(View.GONE);
                    iv_icon.setImageResource(R.drawable.icon_bus_tz);
                    tv_money.setTextColor(getResources().getColor(R.color.text_black_color));
                    // Ride amounts use the same division with a minus sign, so 300 shows as -3.0元.
                    tv_money.setText("-" + Double.valueOf(item.getAmount()) / 100 + "元");
                    tv_name.setText(item.getLine_name());
                    // Ride time goes through DateTimeUtil.formatDateNoSecond, while recharge rows
                    // show pay_time as received.
                    tv_time.setText(DateTimeUtil.formatDateNoSecond(item.getRide_time()));
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TopUpAndRideListActivity.this, RideDetailActivity.class);
                            // Ride rows pass the record under the same rechargeRecord key as
                            // recharge rows.
                            intent.putExtra("rechargeRecord",item);
                            intent.putExtra("cardNo",cardNo);
                            intent.putExtra("newCard",newCard);
                            startActivity(intent);
                        }
                    });
                }
            }
        };

        //创建加载更多的适配器
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(manager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(5));
        lrv_list.setNestedScrollingEnabled(false);

    }

    @Override
    public void addEvent() {
        //设置下拉刷新
        lrv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        //设置加载更多监听器
        lrv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
        // The date label and the calendar icon both open the month picker through click().
        tv_date.setOnClickListener(this);
        iv_date.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The current month is the default until the picker sets another.
        String nowMonth = DateTimeUtil.getNowMonth();
        setDate(nowMonth);
        // A missing extra leaves type null, which takes the ride title below.
        type = getIntent().getStringExtra("type");
        cardNo = getIntent().getStringExtra("cardNo");
        newCard = getIntent().getBooleanExtra("newCard",false);
        if ("recharge".equals(type)) {
            setTitle("充值记录");
        } else {
            setTitle("乘车记录");
        }
    }


    @Override
    public void getHttpData() {
        // Each resume reloads from the first page, so pages already appended are not added twice.
        listOnRefresh();
    }

    private void listOnLoadMore() {
        // A full last page (currentNum 500 with LIMIT 500) moves offset on to 500 and asks again;
        // a shorter or empty one, such as 120 rows, ends paging with setNoMore.
        if (currentNum >= LIMIT) {
            offset = offset + LIMIT;
            getListData();
        } else {
            lrv_list.setNoMore(true);
        }
    }

    /**
     * 列表刷新
     */
    public void listOnRefresh() {
        // currentNum is cleared too, so a load-more before the response arrives ends paging
        // instead of skipping ahead.
        offset = 0;
        currentNum = 0;
        getListData();
    }

    @Override
    public void click(View v) {
        int i = v.getId();
        if (i == R.id.iv_date || i == R.id.tv_date) {
            popDate(v);
        }
    }

    private void popDate(View view) {
        PopDate popDate = new PopDate(this);
        //设置监听事件
        popDate.setOnItemClickListener(new PopDate.OnTimerClickListener() {
            @Override
            public void onClickTimer(String year, String month) {
                // The picker's labels carry 年 and 月, so a year Y年 and month M月 become Y-M.
                String date = year.replace("年","-")+month.replace("月","") ;
                setDate(date);
                // Paging is reset so the new month is queried from its first page.
                listOnRefresh();
            }
        });
        popDate.showAsDropDown(view);
    }

    private void setDate(String date){
        yearMonth = date;
        tv_date.setText(yearMonth);
    }

    /**
     * Posts the query for the current offset to the new or old base URL chosen by newCard; parsing
     * and all list and view changes run on the UI thread through runOnUiThread.
     */
    private void getListData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> paramValues = new HashMap<>();
        paramValues.put("mobile", HttpProcessor.getUserPhone());
        paramValues.put("type", type);//recharge:充值记录 其他:乘车记录
        paramValues.put("month", yearMonth);
        paramValues.put("cardNo", cardNo);
        paramValues.put("offset", offset);
        paramValues.put("limit", LIMIT);
        okHttpUtils.getDataFromePostMapMD5(TopUpAndRideListActivity.this,
                String.format("%s%s", newCard?UrlAddress.TAIZHOU_NEW_BASE_URL:UrlAddress.TAIZHOU_BASE_URL, UrlAddress.TZ_QUERY_RECORDS),
                paramValues, new OkHttpUtils.OnCallback() {
                    @Override
                    public void callback(final String response) {
                        // A response that isNotEmpty rejects is ignored, leaving the list, paging
                        // fields and refresh state as they were.
                        if (StringUtils.isNotEmpty(response)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final RechargeRideEntity rechargeRideEntity = new Gson().fromJson(response, RechargeRideEntity.class);
                                    // The list is emptied only for the first page, so a
                                    // load-more page is appended to the rows shown.
                                    if (offset == 0) {
                                        topUpRideList.removeAll(topUpRideList);
                                        topUpRideList.clear();
                                    }
                                    if (rechargeRideEntity.getRecord() != null && rechargeRideEntity.getRecord().size() > 0) {
                                        // currentNum takes the page size, which refreshComplete
                                        // receives and listOnLoadMore later tests against LIMIT.
                                        currentNum = rechargeRideEntity.getRecord().size();
                                        topUpRideList.addAll(rechargeRideEntity.getRecord());
                                        lrv_list.refreshComplete(currentNum);
                                        inc_empty.setVisibility(View.GONE);
                                        lrv_list.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty load-more page keeps the rows shown.
                                        if (offset == 0) {
                                            inc_empty.setVisibility(View.VISIBLE);
                                            lrv_list.setVisibility(View.GONE);
                                        }
                                        // A zero count makes the next load-more call setNoMore
                                        // instead of requesting further pages.
                                        currentNum = 0;
                                        lrv_list.refreshComplete(currentNum);
                                    }
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final String errorMsg) {
                        // On failure the user gets a toast, and the list keeps its current
                        // rows and leaves its refreshing or loading state.
                        showToast(errorMsg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load-more asks for the same page next time.
                                if (offset > 0) {
                                    // For example offset 1000 goes back to 500, while a failed
                                    // first page stays at 0.
                                    offset = offset - LIMIT;
                                }
                                // currentNum keeps the last good page size, so after a full page a
                                // later load-more still passes the LIMIT check.
                                lrv_list.refreshComplete(currentNum);
                            }
                        });
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_withdraw_list_tz;
    }
}
