/*
 * Shows a paged list of card transactions for one capital account, loaded through SYF004 requests.
 * onCreateView reads the account number and type code from the arguments, builds the list and its
 * adapter, requests page 1, and then wires up pull-to-refresh and load-more. Both gestures end in
 * SYF004Http, which sends the current PageIndex and type code. Its callback appends each result
 * page to order_details_list, the list the adapter shares, on the UI thread. The last response's
 * totalPage decides whether load-more asks for another page, and a failed request steps PageIndex
 * back so the same page is asked for again.
 */
package com.nordalix.mybus.langfanxing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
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
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are meant to come from newInstance, which passes the account number and type code
 * through the arguments bundle so they survive re-creation.
 */
@SuppressLint("ValidFragment")
public class CardConsumptionFragment extends Fragment {
    private View view;

    /**
     * The "00" default lasts only until onCreateView replaces it with the argument value.
     */
    private String yfk_cptl_AccNo,trd_tp_ecd = "00";
    private LRecyclerView lrv_consumption;
    private ImageView iv_brushcode;
    /**
     * This is the same list object the adapter was built with, so it is only cleared and appended
     * to, never reassigned.
     */
    private List<SYF004Response.SYF004_Detail_Grp> order_details_list = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<SYF004Response.SYF004_Detail_Grp> commonAdapter;
    /**
     * Row count of the last page received, passed to refreshComplete.
     */
    private int mCurrentCounter;
    /**
     * One-based number of the page most recently requested; load-more raises it before sending and
     * a failure lowers it again.
     */
    private int PageIndex = 1;
    /**
     * Stays 0 until a response arrives, so a load-more before that only shows the no-more state.
     */
    private int totalPage = 0;
    private static final int PAGE_ROWS = 20;

    public static CardConsumptionFragment newInstance(String yfk_cptl_AccNo,String trd_tp_ecd) {
        CardConsumptionFragment fragment = new CardConsumptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("yfk_cptl_AccNo",yfk_cptl_AccNo);
        // Stored as a Serializable but read back with getString, which works because the value is
        // a String.
        bundle.putSerializable("trd_tp_ecd",trd_tp_ecd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance, since getArguments() is null when no bundle was
        // set.
        yfk_cptl_AccNo = getArguments().getString("yfk_cptl_AccNo");
        trd_tp_ecd = getArguments().getString("trd_tp_ecd");
        view = inflater.inflate(R.layout.fragment_card_consumption, container, false);
        // initView must run first because initList attaches the adapter to lrv_consumption, and
        // addEvent comes last because the refresh listener uses mLRecyclerViewAdapter.
        initView();
        initData();
        addEvent();
        return view;
    }

    private void initView() {
        lrv_consumption =  view.findViewById(R.id.lrv_consumption);
        iv_brushcode =  view.findViewById(R.id.iv_brushcode);
    }

    private void initData() {
        initList();
         refreshData();
    }

    private void refreshData(){
        // Emptying the list before the request makes the new first page replace the old rows
        // instead of being appended after them.
        order_details_list.clear();
        order_details_list.removeAll(order_details_list);
        SYF004Http();
    }

    /**
     * 添加监听事件
     */
    private void addEvent() {
       lrv_consumption.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        lrv_consumption.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }
    /**
     * 上拉加载数据
     */
    private void listOnLoadMore() {
        // With totalPage 3 and PageIndex 2, PageIndex becomes 3 and page 3 is requested; with
        // PageIndex already 3, no request is sent and the list shows its no-more state.
        if(totalPage>PageIndex){
            PageIndex = PageIndex+1;
            SYF004Http();
        }else {
            showToast("无更多消费明细");
        lrv_consumption.setNoMore(true);
        }
    }

    /**
     * 从第1页开始加载
     */
    public void listOnRefresh() {
        // Resets paging to the first page before refreshData clears the rows and sends the
        // request.
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }

    private void initList() {
        commonAdapter = new CommonAdapter<SYF004Response.SYF004_Detail_Grp>(getActivity(), R.layout.item_consumption_card_wall,order_details_list) {

            @Override
            protected void convert(ViewHolder holder, SYF004Response.SYF004_Detail_Grp order, int position ) {
                TextView tv_round = holder.getView(R.id.tv_round);
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_price = holder.getView(R.id.tv_price);
                // Rows with type code "03" get a plus sign and every other code a minus, so TxnAmt
                // "5.00" shows as "-5.00" unless the code is "03".
                if ("03".equals(order.TRD_TP_ECD)) {
                    tv_price.setText("+" + order.TxnAmt);
                } else {
                    tv_price.setText("-" + order.TxnAmt);
                }
                tv_round.setText(order.Mrch_Nm);
                tv_time.setText(DateTimeUtil.dateConvertion(order.Txn_Dt));
            }
        };
        // The wrapper is what LRecyclerView takes as its adapter, so data changes are later
        // notified on both this wrapper and commonAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_consumption.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_consumption.setLayoutManager(layoutManager);
        lrv_consumption.addItemDecoration(new SpaceItemDecoration(5));
        lrv_consumption.setNestedScrollingEnabled(false);

    }

    private void SYF004Http() {
        SYF004Request syf004Request = new SYF004Request();
        syf004Request.Txn_Pltfrm_Nm = "LFGJ";
        syf004Request.MblPh_No = HttpProcessor.getUserPhone();
        syf004Request.Cptl_AccNo = yfk_cptl_AccNo;
        // Page number and row count travel as strings, for example "2" and "20" for the second
        // page.
        syf004Request.PAGE_JUMP = ""+PageIndex;
        syf004Request.TRD_TP_ECD = trd_tp_ecd;
        syf004Request.REC_IN_PAGE = PAGE_ROWS + "";
        syf004Request.BRANCHID = "130000000";
        syf004Request.setCanRepeatSendRequest(true);
        syf004Request.send(new ResultListener<SYF004Response>() {
            @Override
            public void onExecuted(final SYF004Response result, Exception e) {
                final Activity activity = getActivity();
                // The reply can arrive after the fragment has been detached; with no activity
                // there is no UI to update, so the reply is dropped.
                if (activity == null) {
                    return;
                }
                if (e != null) {
                    showToast(((SdkException) e).getCode() + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the increment made by listOnLoadMore, so a failed page 3 sets
                            // PageIndex back to 2 and the next load-more asks for page 3 again;
                            // page 1 is never lowered.
                            if (PageIndex > 1) {
                                PageIndex = PageIndex - 1;
                            }
                            // Ends the refresh or load-more indicator even though no rows were
                            // added.
                            lrv_consumption.refreshComplete(PAGE_ROWS);
                        }
                    });
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (result.Detail_Grp != null){
                                iv_brushcode.setVisibility(View.GONE);
                                lrv_consumption.setVisibility(View.VISIBLE);
                                mCurrentCounter = result.Detail_Grp.size();
                                // TOTAL_PAGE must be a decimal integer string, or parseInt throws.
                                totalPage = Integer.parseInt(result.TOTAL_PAGE);
                                // Appends the page, so successive load-mores build up the list
                                // while a refresh starts from the list emptied in refreshData.
                                order_details_list.addAll(result.Detail_Grp);
                                lrv_consumption.refreshComplete(mCurrentCounter);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                commonAdapter.notifyDataSetChanged();
                            }else {
                                // With no detail group, the indicator is stopped and the
                                // placeholder image replaces the list only when nothing has been
                                // loaded yet, so an empty later page keeps earlier rows visible.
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

    /**
     * Network callbacks call this from outside the UI thread, so the toast is posted to the
     * activity's UI thread.
     */
    private void showToast(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(message);
            }
        });
    }
}
