/*
 * Shows the user's paged list of cash-out records. Every refresh resets to page 1 and fetches; a
 * refresh comes from onResume, pull-to-refresh or a network-change event. Load-more asks for the
 * next page only while each page loaded so far came back full. getData sends userId, pageNum and
 * pageSize, parses the JSON reply with Gson and, on code "10000", fills the shared dataList on the
 * UI thread, replacing it for page 1 and appending for later pages. Empty data or an error code
 * goes through cleanList, while a network failure steps PageIndex back so the same page is
 * retried. PageIndex and mCurrentCounter are the state that load-more and the response handler
 * share.
 */
package com.nordalix.mybus.guligold;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.WithdrawGuliItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawListGuliActivity extends BaseActivity {

    LRecyclerView lrv_list;
    /**
     * Total rows held in dataList after the last successful load, across all pages. listOnLoadMore
     * compares it with PAGE_ROWS * PageIndex to decide whether another page may exist.
     */
    int mCurrentCounter;
    /**
     * Backing list handed to commonAdapter. It is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    List<WithdrawGuliItem.DataBean.CashOutListBean> dataList = new ArrayList<>();
    CommonAdapter<WithdrawGuliItem.DataBean.CashOutListBean> commonAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    LinearLayout ll_empty;
    TextView tv_withdraw_total;

    private static final int PAGE_ROWS = 20; // 每页记录数
    /**
     * 1-based page sent as pageNum. Refresh resets it to 1, load-more increments it before
     * requesting, and onFailure decrements it again.
     */
    private int PageIndex = 1;
    private int totalPage = 0;
    private ImageView iv_brushcode;
    private String openid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);
        // initView must run before addEvent, because the listeners are attached to lrv_list and
        // the refresh listener uses mLRecyclerViewAdapter, both created in initView.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setTitle("提现记录");
        showOnlyExit();
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_withdraw_total = (TextView) findViewById(R.id.tv_withdraw_total);
        initList();
    }

    private void initData() {
        // Null if the intent carries no "openid" extra.
        openid = getIntent().getStringExtra("openid");
    }

    private void addEvent() {
        // 下拉刷新事件
        lrv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        // 加载更多事件
        lrv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }

    /**
     * 获取消息
     * 必须是public
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Until bActivityIsReady is true the event is dropped entirely, including the base class
        // handling below.
        if (!bActivityIsReady) {
            return;
        }
        super.onMessageEvent(messageEvent);
        if (messageEvent.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            // A network-change message reruns onResume, which reloads page 1; other messages only
            // reach the base handler.
            onResume();
        }
    }

    public void listOnRefresh() {
        // Resetting the counter together with the page keeps the load-more check consistent if the
        // reload then fails.
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }

    private void refreshData() {
        getData();
    }

    private void listOnLoadMore() {
        // 返回的分页只有 records，没有总页数：上一页满 PAGE_ROWS 条才可能还有下一页
        if (PAGE_ROWS * PageIndex <= mCurrentCounter) {
            PageIndex++;
            getData();
        } else {
            lrv_list.setNoMore(true);
        }
    }

    //初始化列表
    private void initList() {
        commonAdapter = new CommonAdapter<WithdrawGuliItem.DataBean.CashOutListBean>(this, R.layout.item_withdraw_guli, dataList) {
            @Override
            protected void convert(ViewHolder holder, WithdrawGuliItem.DataBean.CashOutListBean cashOutListBean, int position) {
                TextView tv_withdraw_money = holder.getView(R.id.tv_withdraw_money);
                TextView tv_withdraw_time = holder.getView(R.id.tv_withdraw_time);
                TextView tv_guli_num = holder.getView(R.id.tv_guli_num);
                TextView tv_withdraw_state = holder.getView(R.id.tv_withdraw_state);

                // cashNum is divided by 100 as a double, e.g. 150 becomes "1.5元现金". A value
                // Double.valueOf cannot parse throws NumberFormatException.
                tv_withdraw_money.setText(Double.valueOf(cashOutListBean.getCashNum()) / 100 + "元现金");
                tv_withdraw_time.setText("" + DateTimeUtil.formatDateNoSecond(cashOutListBean.getCreateTime()));

                tv_guli_num.setText("-" + cashOutListBean.getPrizeNum());

                // A null status throws NullPointerException. Values other than "0", "1" and "-1"
                // match no case, so neither state text nor color is set here.
                switch (cashOutListBean.getCashStatus()) {
                    case "0":
                        tv_withdraw_state.setText("已申请");

                        //已申请
                        tv_guli_num.setTextColor(getResources().getColor(R.color.orange_text));
                        break;
                    case "1":
                        tv_withdraw_state.setText("已到帐");
                        //已提现

                        tv_guli_num.setTextColor(getResources().getColor(R.color.orange_text));
                        break;
                    case "-1":
                        tv_withdraw_state.setText("提现失败 谷粒金退回");
                        //提现失败

                        tv_guli_num.setTextColor(getResources().getColor(R.color.text_gray_color));
                        break;
                }

            }
        };

        //设置底部加载颜色与文字提示
        lrv_list.setFooterViewColor(R.color.orange_text, R.color.orange_text, R.color.nullbg);
        lrv_list.setFooterViewHint("记录加载中", "无更多记录", "网络连接失败");

        // The wrapper adds the refresh header and load-more footer around commonAdapter. That is
        // why both adapters are notified after each data change.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);

        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(5);
        lrv_list.addItemDecoration(decoration);
        lrv_list.setNestedScrollingEnabled(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreate, reloads page 1, so the first load
        // starts here rather than in onCreate.
        listOnRefresh();
    }

    private void getData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", HttpProcessor.userId);
        params.put("pageNum", PageIndex);
        params.put("pageSize", PAGE_ROWS);

        // The same three values go both into the query string and into params, and the map is
        // passed to getDataFromGetMD5Sort together with the URL.
        String url = UrlAddress.CASH_OUT_LIST + "?userId=" + HttpProcessor.userId + "&pageNum=" + PageIndex + "&pageSize=" + PAGE_ROWS;

        okHttpUtils.getDataFromGetMD5Sort(url, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String response) {
                // An empty response does nothing: the list stays as it is and refreshComplete is
                // not called.
                if (StringUtils.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    WithdrawGuliItem withdrawGuliItem = gson.fromJson(response, WithdrawGuliItem.class);
                    // Only code "10000" counts as success; any other code empties the list and
                    // toasts the server's message.
                    if ("10000".equals(withdrawGuliItem.getCode())) {
                        runOnUiThread(() -> {
                            if (withdrawGuliItem.getData() != null) {
                                if (withdrawGuliItem.getData().getRecords() != null) {
                                    if (withdrawGuliItem.getData().getRecords().size() > 0) {
                                        // Page 1 replaces the existing rows, while later pages
                                        // append to them.
                                        if (PageIndex == 1) {
                                            dataList.clear();
                                        }
                                        dataList.addAll(withdrawGuliItem.getData().getRecords());
                                        ll_empty.setVisibility(View.GONE);
                                        tv_withdraw_total.setVisibility(View.GONE);

                                        lrv_list.setVisibility(View.VISIBLE);

                                        // Counts all rows, not just this page, e.g. 20 after page
                                        // 1 and 40 after a full page 2.
                                        mCurrentCounter = dataList.size();
                                        lrv_list.refreshComplete(mCurrentCounter);

                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        commonAdapter.notifyDataSetChanged();

                                    } else if (PageIndex > 1) {
                                        // 下一页没有记录：保留已加载的记录
                                        lrv_list.refreshComplete(mCurrentCounter);
                                        lrv_list.setNoMore(true);
                                    }else{
                                        // Page 1 with zero records shows the empty view.
                                        cleanList();
                                    }

                                } else {
                                   cleanList();
                                }
                            } else {
                              cleanList();

                            }
                        });
                    } else {
                        cleanList();
                        showToast( withdrawGuliItem.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(() -> {
                    // Undoes the increment made by listOnLoadMore, so the next load-more asks for
                    // the same page again; page 1 stays at 1.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                    lrv_list.refreshComplete(mCurrentCounter);
                });
                showToast(msg);
            }
        });
    }

    /**
     * Resets to the empty state and is shared by the no-records, null-data and error-code paths.
     * It clears the counter so a later load-more stops immediately.
     */
    final void cleanList() {
        mCurrentCounter = 0;
        dataList.clear();
        lrv_list.refreshComplete(mCurrentCounter);

        ll_empty.setVisibility(View.VISIBLE);


        mLRecyclerViewAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();


        tv_withdraw_total.setVisibility(View.GONE);
    }

}
