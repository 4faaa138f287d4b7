/*
 * Lists consumption records for the service ID from the intent, fetched page by page with
 * SJSW05Request. The first page is requested during onCreate. Pull-to-refresh clears the list and
 * starts again at page 1, and load-more asks for the next page until totalPage is reached. Each
 * reply is handled in a runnable posted to a view, which appends rows to order_details_list; the
 * adapter reads that list directly. Tapping a row opens ConsumptionDetaislActivity with that
 * record. When a reply has no record group and nothing is loaded yet, the list is hidden and
 * iv_brushcode is shown.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.sdk.ResultListener;
import com.symetor.sdk.SdkException;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费列表
 */
public class ConsumptionListActivity extends LangFangBaseActivity implements View.OnClickListener {
    /**
     * Page size sent with every request. The reply decides how many rows actually arrive.
     */
    private static final int PAGE_ROWS = 20;
    private ImageView code_back;
    private LRecyclerView lrv_consumption;
    private CommonAdapter<SJSW05Response.SJSW05_Detail_Grp> commonAdapter;
    private List<SJSW05Response.SJSW05_Detail_Grp> order_details_list = new ArrayList<SJSW05Response.SJSW05_Detail_Grp>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Row count of the latest page, passed to refreshComplete as the number of items added.
     */
    private int mCurrentCounter;
    private String svc_ID;

    /**
     * 1-based number of the page last requested. Load-more raises it before sending, and a failed
     * request lowers it again.
     */
    private int PageIndex = 1;
    /**
     * Page count from the last successful reply's CountPage. It is 0 until a page arrives, so a
     * load-more before that reports no more records.
     */
    private int totalPage = 0;
    private ImageView iv_brushcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_list);
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(ConsumptionListActivity.this, getResources().getColor(R.color.white));
        code_back = (ImageView) findViewById(R.id.code_back);
        iv_brushcode = findViewById(R.id.iv_brushcode);
        lrv_consumption = (LRecyclerView) findViewById(R.id.lrv_consumption);
    }

    private void initData(){
        svc_ID = getIntent().getStringExtra("svc_ID");
        // initList must run before the request, because the reply handler notifies commonAdapter
        // and mLRecyclerViewAdapter.
        initList();
        sjsw05http();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HttpProcessor.checkUserLogin()) {
            authToken();
        } else {
            finish();
        }
    }

    private void addEvent() {
        code_back.setOnClickListener(this);

        //下拉刷新
        lrv_consumption.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });

        //加载更多
        lrv_consumption.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    private void listOnLoadMore() {
        // Example: with CountPage "3" and page 2 loaded, 3 > 2 fetches page 3. After that, 3 > 3
        // fails and the list is marked as having no more.
        if (totalPage > PageIndex) {
            PageIndex++;
            sjsw05http();
        } else {
            showToast("无更多消费明细");
            lrv_consumption.setNoMore(true);
        }
    }

    /**
     * 下拉刷新
     */
    private void listOnRefresh() {
        // Removing the list from itself empties it. Clearing before the request keeps page 1 from
        // being appended after the old rows.
        order_details_list.removeAll(order_details_list);
        mCurrentCounter = 0;
        PageIndex = 1;
        sjsw05http();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void sjsw05http(){
        SJSW05Request request = new SJSW05Request();
        request.Svc_ID = svc_ID;
        request.TRD_TP_ECD = "00";
        request.CurrPage = PageIndex + "";
        request.PageSize = PAGE_ROWS + "";
        // PageUpOrDown is set only for pages after the first and stays unset on page 1.
        if (PageIndex > 1) {
            request.PageUpOrDown = "2";
        }
        request.TrdPt_Pltfrm_OrCd = "4700";//平台编码，统一填4700
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SJSW05Response>() {
            @Override
            public void onExecuted(final SJSW05Response result, final Exception e) {
                if (e != null) {
                    // The failure is cast to SdkException, and its code and message are shown
                    // together.
                    showToast(((SdkException) e).getCode() + e.getMessage());
                    // Posting to code_back runs the state and view changes on the UI thread.
                    code_back.post(new Runnable() {
                        @Override
                        public void run() {
                            // Undoing the increment lets the next load-more ask for the same page
                            // again. Page 1 is never lowered to 0.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            lrv_consumption.refreshComplete(0);
                        }
                    });
                } else
                    code_back.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null){
                                // A null Detail_Grp with nothing loaded hides the list and shows
                                // iv_brushcode. Entries already loaded stay in order_details_list.
                                if (result.Detail_Grp != null){
                                    iv_brushcode.setVisibility(View.GONE);
                                    lrv_consumption.setVisibility(View.VISIBLE);
                                    mCurrentCounter = result.Detail_Grp.size();
                                    // CountPage must hold an integer string, or parseInt throws
                                    // inside the posted runnable.
                                    totalPage = Integer.parseInt(result.CountPage);
                                    // Rows are appended, not replaced, so pages build up in
                                    // request order until the next refresh.
                                    order_details_list.addAll(result.Detail_Grp);
                                    lrv_consumption.refreshComplete(mCurrentCounter);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                }else {
                                    // Passing 0 ends the refresh or load-more indicator even
                                    // though nothing was added.
                                    lrv_consumption.refreshComplete(0);
                                    if (order_details_list.isEmpty()) {
                                        iv_brushcode.setVisibility(View.VISIBLE);
                                        lrv_consumption.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
            }
        });
    }

    private void initList() {
        // The adapter holds order_details_list itself, so changes to that list show after
        // notifyDataSetChanged without handing over a new list.
        commonAdapter = new CommonAdapter<SJSW05Response.SJSW05_Detail_Grp>(ConsumptionListActivity.this, R.layout.item_consumption_layout, order_details_list) {
            @Override
            protected void convert(ViewHolder holder, final SJSW05Response.SJSW05_Detail_Grp item, int position) {
                TextView tv_round = holder.getView(R.id.tv_round);
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_price = holder.getView(R.id.tv_price);
                tv_round.setText(item.ASS_ACCT_NAME);
                tv_time.setText(DateTimeUtil.getDateStr(item.Txn_Dt + item.Txn_Tm));
                if (StringUtils.isNotEmpty(item.TxnAmt)) {
                    // Every row gets a minus sign. TxnAmt is used when non-empty, otherwise
                    // Ahn_TxnAmt.
                    tv_price.setText("- " + item.TxnAmt + "元");
                } else {
                    tv_price.setText("- " + item.Ahn_TxnAmt + "元");
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ConsumptionListActivity.this, ConsumptionDetaislActivity.class);
                        // Only the record is sent, with no trd_tp_ecd extra, so the detail screen
                        // takes its non-"01" sign branch.
                        intent.putExtra("order_details",item);
                        startActivity(intent);
                    }
                });
            }
        };
        // The LRecyclerView is given this wrapper around commonAdapter, and both adapters are
        // notified when new rows arrive.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_consumption.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_consumption.setLayoutManager(layoutManager);
        lrv_consumption.addItemDecoration(new SpaceItemDecoration(5));
        lrv_consumption.setNestedScrollingEnabled(false);
    }
}
