/*
 * Shows per-day ticket purchase counts for the service whose id arrives in the "classesId" extra.
 * onCreate builds the views, wraps a CommonAdapter over dataList in an LRecyclerViewAdapter, loads
 * data, and then wires pull-to-refresh to reload. getInfoList posts the BUY_INFO command. On
 * status 1 with rows, it replaces dataList, swaps the empty placeholder for the list, and scrolls
 * toward today's row. Empty data shows the placeholder. Every success and failure path calls
 * refreshComplete.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.custombus.BuyInfoEntity.BuyInfo;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 购票信息
 */
public class BuyInfoActivity extends BaseActivityCustomBusNew {

    private LRecyclerView lrv_list;
    private ImageView iv_empty;
    private TextView tv_empty;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<BuyInfo> commonAdapter;
    private List<BuyInfo> dataList = new ArrayList<>();

    private View inc_empty;
    private String classesId = "";
    /**
     * Serves both as the threshold in MoveToPosition and as the offset added to today's index
     * before that call.
     */
    private int FIVE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setTitle("购票明细");
        showOnlyExit();
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        inc_empty = findViewById(R.id.inc_empty);
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        initLrv();
        // Load-more is off, because each refresh reloads the whole list in a single request.
        lrv_list.setLoadMoreEnabled(false);
    }

    private void initData() {
        iv_empty.setImageResource(R.drawable.default_img_no_data);
        tv_empty.setText("暂无购票记录～");
        // Replaces the "" default; if the extra is missing, classesId becomes null and is sent as
        // it is.
        classesId = getIntent().getStringExtra("classesId");
        getInfoList();
    }

    private void initLrv() {
        commonAdapter = new CommonAdapter<BuyInfo>(this, R.layout.item_buy_info, dataList) {
            @Override
            protected void convert(ViewHolder holder, BuyInfo item, int position) {
                TextView tv_date_week = (TextView) holder.getView(R.id.tv_date_week);
                TextView tv_ticket_num = (TextView) holder.getView(R.id.tv_ticket_num);
                // When an item has no date, the date view is not written for that row.
                if (StringUtils.isNotEmpty(item.getDate())) {
                    // This is a plain string comparison, so a row is labelled "今天" only if its
                    // date text matches the format of getNowDay exactly.
                    if (DateTimeUtil.getNowDay().equals(item.getDate())) {
                        tv_date_week.setText("今天  " + item.getWeek());
                    } else {
                        tv_date_week.setText(item.getDate() + "  " +item.getWeek());
                    }
                }
                // Shows the purchase count followed by " 人", for example 3 gives "3 人".
                tv_ticket_num.setText(item.getBuyTicketNum() + " 人");
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        // The recycler view gets the wrapper; the wrapper in turn holds commonAdapter, which binds
        // the rows.
        lrv_list.setAdapter(mLRecyclerViewAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(manager);
    }

    //滑动到指定位置
    public void MoveToPosition(LinearLayoutManager manager, LRecyclerView recyclerView, int n) {
        // Worked through with 10 rows: n=3 scrolls to 1; n=7 scrolls to 7; n=11 is at least the
        // size, so it scrolls to 10.
        if (n < FIVE) {
            recyclerView.scrollToPosition(1);
        } else if (n >= dataList.size()) {
            recyclerView.scrollToPosition(dataList.size());
        } else {
            recyclerView.scrollToPosition(n);
        }
    }

    private void getInfoList() {
        String servicDomain = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.BUY_INFO);
        params.put("classesId", classesId);

        post(servicDomain, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BuyInfoEntity entity = parseJson(responseBody, BuyInfoEntity.class);
                // A null entity or a status other than 1 keeps the current dataList and only ends
                // the refresh indicator.
                if (null != entity && entity.getStatus() == 1) {
                    if (null != entity.getData() && entity.getData().size() > 0) {
                        // 刷新时整表重新加载，先清除旧数据
                        dataList.clear();
                        dataList.addAll(entity.getData());
                        inc_empty.setVisibility(View.GONE);
                        lrv_list.setVisibility(View.VISIBLE);
                        // refreshComplete takes the number of loaded items and ends the
                        // pull-to-refresh state.
                        lrv_list.refreshComplete(dataList.size());
                        // Both the wrapper and the inner adapter are notified so the rows are
                        // rebound from the new dataList.
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        commonAdapter.notifyDataSetChanged();

                        //获取今天的日期
                        String nowDay = DateTimeUtil.getNowDay();
                        // Each row whose date equals today triggers a scroll, so when several
                        // match, the last one decides the final position; today's index x is
                        // passed as x+5.
                        for (int x = 0; x < dataList.size(); x++) {
                            if (StringUtils.isNotEmpty(dataList.get(x).getDate())) {
                                if (nowDay.equals(dataList.get(x).getDate())) {
                                    MoveToPosition((LinearLayoutManager) lrv_list.getLayoutManager(), lrv_list, x + FIVE);
                                }
                            }
                        }
                    } else {
                        // With an empty data list, the placeholder is shown and the list hidden;
                        // dataList itself is not changed here.
                        inc_empty.setVisibility(View.VISIBLE);
                        lrv_list.setVisibility(View.GONE);
                        lrv_list.refreshComplete(dataList.size());
                    }
                } else {
                    lrv_list.refreshComplete(dataList.size());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure, the existing rows stay and only the refresh indicator is
                // stopped.
                lrv_list.refreshComplete(dataList.size());
            }
        });

    }

    private void addEvent() {
        lrv_list.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same request, and a successful response then
                // replaces the list contents.
                getInfoList();
            }
        });

    }
}
