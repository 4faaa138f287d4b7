/*
 * Shows one paged list of transaction records for a service ID and trade-type code, fetched by a
 * server request and drawn in a pull-to-refresh, load-more list. Arguments from newInstance set
 * svc_ID and trd_tp_ecd, and onCreateView builds the list, sends the first request and wires the
 * refresh and load-more listeners. Each request sends PageIndex with a page size of 20. Its
 * callback, run on the UI thread, replaces the rows for page 1 or appends them for later pages,
 * and takes totalPage from the response. Refresh resets PageIndex to 1 and load-more advances it
 * while pages remain. Matching EventBus messages also trigger a refresh, and tapping a row opens
 * the detail screen with that record.
 */
package com.nordalix.mybus.sweepcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.langfanxing.SJSW05Request;
import com.nordalix.mybus.langfanxing.SJSW05Response;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check on fragment constructors is suppressed; instances are made through newInstance so
 * that their data travels in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ConsumptionFragment extends Fragment{

    private Activity activity;
    private View view;
    private LRecyclerView lrv_consumption;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<SJSW05Response.SJSW05_Detail_Grp> commonAdapter;

    private String svc_ID;

    /**
     * Trade-type code that picks the request filter, the row title format and the sign of amounts;
     * onAttach and onCreate overwrite this default from the arguments.
     */
    private String trd_tp_ecd = "00";
    /**
     * Row count of the latest page received; refresh resets it to 0, and the callback passes it to
     * refreshComplete.
     */
    private int mCurrentCounter;
    /**
     * Rows asked for per page, sent as the PageSize string.
     */
    private static final int PAGE_ROWS = 20;
    /**
     * Backing rows for commonAdapter; the request callback clears or appends to this list and then
     * notifies both adapters.
     */
    private List<SJSW05Response.SJSW05_Detail_Grp> order_details_list = new ArrayList<>() ;
    /**
     * One-based page number sent as CurrPage; load-more raises it before its request, and a failed
     * request lowers it again.
     */
    private int PageIndex = 1 ;
    /**
     * Page count from the last successful response. It starts at 0, so a load-more before any
     * response goes straight to the no-more state.
     */
    private int totalPage = 0 ;
    /**
     * Placeholder image shown in place of the list when a response carries no detail group.
     */
    private ImageView iv_brushcode;

    public ConsumptionFragment() {
    }

    /**
     * Runs on the main thread for each posted MessageEvent. A message refreshes the list only when
     * its code suffix equals this fragment's trd_tp_ecd, so "ConsumptionFragment_Refresh_02"
     * refreshes only an "02" fragment. Codes other than 01, 02 and 03 are never refreshed this
     * way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage().equals("ConsumptionFragment_Refresh_01")){
            if (trd_tp_ecd.equals("01")){
                listOnRefresh();
            }
        }else if (event.getMessage().equals("ConsumptionFragment_Refresh_02")){
            if (trd_tp_ecd.equals("02")){
                listOnRefresh();
            }
        }else if (event.getMessage().equals("ConsumptionFragment_Refresh_03")){
            if (trd_tp_ecd.equals("03")){
                listOnRefresh();
            }
        }

    }

    /**
     * Reads the arguments again after onAttach did, then registers with EventBus. The isRegistered
     * check keeps a second onCreate on the same instance from registering twice, which EventBus
     * rejects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            svc_ID = arguments.getString("svc_ID");
            trd_tp_ecd = arguments.getString("trd_tp_ecd");
        }
        activity = getActivity();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs before onCreate, so svc_ID, trd_tp_ecd and activity are set as early as the lifecycle
     * allows; the cast expects the host context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            svc_ID = arguments.getString("svc_ID");
            trd_tp_ecd = arguments.getString("trd_tp_ecd");
        }
        activity = (Activity) context;
    }

    /**
     * Puts both values in the arguments bundle, which is how they reach onAttach and onCreate,
     * including when the framework re-creates the fragment through the no-argument constructor.
     */
    public static ConsumptionFragment newInstance(String svc_ID, String trd_tp_ecd) {
        ConsumptionFragment fragment = new ConsumptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("svc_ID", svc_ID);
        bundle.putString("trd_tp_ecd", trd_tp_ecd);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Unregisters from EventBus so the bus stops delivering events to a destroyed fragment; any
     * exception here is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //第三个参数为false，因为fragment会自行添加布局，如果这里再添就会抛出异常
        view = inflater.inflate(R.layout.fragment_consumption, container, false);

        // The order matters. initView must find lrv_consumption first, initData sends the first
        // request and then builds the adapters, and addEvent comes last because its refresh
        // listener uses mLRecyclerViewAdapter.
        initView();//初始化view

        initData();//初始化数据

        addEvent();//添加监听

        //返回创建的View
        return view;
    }

    private void initView() {
        //找到Fragment中的布局
        lrv_consumption =  view.findViewById(R.id.lrv_consumption);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The list is vertical with 1-unit spacing between items, and nested scrolling is turned
        // off so it does not pass nested scroll events to a scrolling parent.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_consumption.setLayoutManager(layoutManager);
        lrv_consumption.addItemDecoration(new SpaceItemDecoration(1));
        lrv_consumption.setNestedScrollingEnabled(false);

        iv_brushcode =  view.findViewById(R.id.iv_brushcode);
    }

    private void initData() {
        //fragment中的数据操作
        refreshData();
        initList();
    }

    /**
     * Asks for whatever page PageIndex holds, so callers set PageIndex first.
     */
    private void refreshData() {
        sjsw05http();
    }

    private void addEvent() {
        lrv_consumption.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The adapter is notified before the new request goes out; the rows themselves
                // change only when the response arrives.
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
     * With totalPage 3 and PageIndex 2, PageIndex becomes 3 and page 3 is requested. On the next
     * load-more, 3 > 3 is false, so a toast shows and the list switches to its no-more footer.
     */
    private void listOnLoadMore() {
        if (totalPage>PageIndex){
            PageIndex++;
            sjsw05http();
        }else{
            ToastUtil.show("无更多消费明细");
            lrv_consumption.setNoMore(true);
        }
    }

    /**
     * Shared by pull-to-refresh and the EventBus handler. Setting PageIndex to 1 makes the
     * response callback clear the old rows before adding the new ones.
     */
    public void listOnRefresh(){
        mCurrentCounter = 0;
        PageIndex = 1;
        refreshData();
    }


    private void initList() {
        // Binds each SJSW05_Detail_Grp in order_details_list to an item_consumption_wall row. The
        // result is wrapped in LRecyclerViewAdapter, which is the adapter set on the list.
        commonAdapter = new CommonAdapter<SJSW05Response.SJSW05_Detail_Grp>(activity, R.layout.item_consumption_wall, order_details_list) {
            @Override
            protected void convert(ViewHolder holder, final SJSW05Response.SJSW05_Detail_Grp item, int position) {
                TextView tv_round = holder.getView(R.id.tv_round);
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_price = holder.getView(R.id.tv_price);

                String ASS_ACCT_NO=item.ASS_ACCT_NO;

                // The title depends on the trade code. "01" shows the account name. "02" shows a
                // withdrawal label with the last four characters of ASS_ACCT_NO, so an account
                // ending in 5678 gives "提现  (5678)". "04" shows the name after
                // SweepCodeBaseActivity.replaceStr. Other codes, such as "03", do not set the
                // title.
                switch (trd_tp_ecd){
                    case "01":
                        tv_round.setText(item.ASS_ACCT_NAME);
                        break;
                    case "02":
                        tv_round.setText("提现  (" +ASS_ACCT_NO.substring(ASS_ACCT_NO.length()-4 , ASS_ACCT_NO.length())+ ")");
                        break;
                    case "04":
                        tv_round.setText(SweepCodeBaseActivity.replaceStr(item.ASS_ACCT_NAME));
                        break;
                }
                tv_time.setText(DateTimeUtil.getDateStr(item.Txn_Dt+item.Txn_Tm));
                // Only code "01" is shown as incoming with "+", and every other code gets "-".
                // TxnAmt is used when it is not empty, otherwise Ahn_TxnAmt.
                if (!trd_tp_ecd.equals("01")){
                    if (StringUtils.isNotEmpty(item.TxnAmt)){
                        tv_price.setText("- "+item.TxnAmt+"元");
                    }else{
                        tv_price.setText("- "+item.Ahn_TxnAmt+"元");
                    }
                }else{
                    if (StringUtils.isNotEmpty(item.TxnAmt)){
                        tv_price.setText("+ "+item.TxnAmt+"元");
                    }else{
                        tv_price.setText("+ "+item.Ahn_TxnAmt+"元");
                    }
                }
                // The listener is set on every bind so it captures this row's item. The detail
                // screen gets the record as a Serializable extra plus the trade code.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MyConsumptionDetaislActivity.class);
                        intent.putExtra("order_details", item);
                        intent.putExtra("trd_tp_ecd", trd_tp_ecd);
                        startActivity(intent);
                    }
                });
            }
        };

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_consumption.setAdapter(mLRecyclerViewAdapter);


    }

    /**
     * Builds the paged query from svc_ID, trd_tp_ecd and PageIndex, with numbers sent as strings:
     * page 2 gives CurrPage "2" and PageSize "20". Pages after the first also set PageUpOrDown to
     * "2". View and list work in the callback is posted through runOnUiThread.
     */
    private void sjsw05http() {
        SJSW05Request request = new SJSW05Request();
        request.Svc_ID = svc_ID;
        request.TRD_TP_ECD = trd_tp_ecd;
        request.CurrPage = PageIndex+  "";
        request.PageSize = PAGE_ROWS+"";

        if (PageIndex>1) {
            request.PageUpOrDown="2";
        }
        request.TrdPt_Pltfrm_OrCd = "6700";
        request.setCanRepeatSendRequest(true);
        request.BRANCHID = "130000000";
        request.send(new ResultListener<SJSW05Response>() {
            @Override
            public void onExecuted(SJSW05Response result, Exception exception) {
                // On failure, the page step taken by load-more is undone (3 back to 2) so the same
                // page is asked for next time, and the indicator stops with zero new rows. The
                // dialog text uses the SDK error code when the exception is an SdkException,
                // otherwise an empty code with the message.
                if (exception != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            lrv_consumption.refreshComplete(0);
                        }
                    });
                    DialogToast(SweepCodeBaseData.getErrCodeStr(exception instanceof SdkException ? ((SdkException) exception).getCode() : "", exception.getMessage()));
                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                           if (result!=null){
                               if (result.Detail_Grp!=null){
                                   // A first-page response replaces the list contents, and later
                                   // pages are appended to the earlier rows.
                                   if (PageIndex == 1) {
                                       order_details_list.clear();
                                       order_details_list.removeAll(order_details_list);
                                   }
                                   // Any response with a detail group, even an empty one, shows
                                   // the list and hides the placeholder.
                                   iv_brushcode.setVisibility(View.GONE);
                                   lrv_consumption.setVisibility(View.VISIBLE);
                                   mCurrentCounter = result.Detail_Grp.size();
                                   totalPage = Integer.parseInt(result.CountPage);
                                   order_details_list.addAll(result.Detail_Grp);
                                   // refreshComplete gets the row count of this page only, not the
                                   // total held in order_details_list.
                                   lrv_consumption.refreshComplete(mCurrentCounter);
                                   mLRecyclerViewAdapter.notifyDataSetChanged();
                                   commonAdapter.notifyDataSetChanged();
                               }else{
                                   // With no detail group, the placeholder replaces the list and
                                   // the indicator stops with 0 rows. Rows already in
                                   // order_details_list are kept.
                                   iv_brushcode.setVisibility(View.VISIBLE);
                                   lrv_consumption.setVisibility(View.GONE);
                                   lrv_consumption.refreshComplete(0);
                               }
                           }
                        }
                    });

                }

            }
        });
    }

    /**
     * Can be called from the network callback because it posts to the UI thread. It swaps a fixed
     * phrase in the message for fixed wording and shows a dialog with a single acknowledge button
     * whose callbacks do nothing.
     */
    public void DialogToast(final String message){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final String  message_ = message.replace("我行","建设银行");
                CommonFunctions.myDialog(activity, "", message_, null, "", "知道了", "", new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean bPositiveButtonPressed, boolean bHideDialogLater, int nSerialID, Object objUserInfo) {

                    }

                    @Override
                    public void onClickNegativeButton(boolean bPositiveButtonPressed, boolean bHideDialogLater, int nSerialID, Object objUserInfo) {

                    }
                }, true, 10000, null, true);
            }
        });

    }


}
