/*
 * Shows the details of one past bus ticket order, fetched from the custom bus service by the order
 * id, status and monthType passed in the launching Intent. onCreate reads the extras, and initUI
 * binds the views and starts the detail request. The success callback stores the parsed entity and
 * calls bindData, which fills the header fields and picks one of two layouts. When monthType is 0
 * it shows a list of child orders through the adapters that initLrv builds; when monthType is
 * above 0 it shows a single status panel. The share menu and the refund contact row use route and
 * phone values that only bindData sets.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OrderHistoryActivity extends BaseActivityCustomBusNew implements View.OnClickListener{

    private TextView tvContactTop, tvMobileTop;
    private ImageView img_icon;
    private TextView tv_ride_promt;
    private ImageView menuView;
    private Context context;
    private TextView tv_scan_time,tv_start_station, tv_end_station, tv_line_name,tv_go_time,tv_ticket_price,tv_ridetime,tv_ticketno;
    private LinearLayout ll_main,llContactTop,view_time;
    private View inc_order_custom;
    /**
     * Holds the last parsed response; it is set in onSuccess before bindData reads it, and stays
     * null until then.
     */
    private HistoryInfoEntity historyInfoEntity;
    private CustombusDES des = new CustombusDES(CommomFunctionsForCustombus.desKey);
    private String orderId;
    private String orderStatus,refundPhone;
    private String time="";
    private String type="1";
    private int routeId,monthType;
    /**
     * Defaults to 0 until a response arrives, so the share button shows the offline toast before
     * the detail has loaded.
     */
    private int routeStatus;
    private int ticketNum=0;
    private String sPoint,ePoint;
    private CalendarCustomBusNew calendar;
    private String routeName;
    private String payStyle,realName;
    private int realDir;
    private LRecyclerView lrv_list;
    private View inc_empty;
    /**
     * This list is owned by commonAdapter, so bindData changes it in place instead of replacing
     * it.
     */
    private List<HistoryInfoEntity.ChildOrders> childOrders = new ArrayList<>();
    private CommonAdapter<HistoryInfoEntity.ChildOrders> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity instance = null;
    public Uri imageUri;
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_STATUS = "order_status";
    public static final String RIDE_SHARE="ride_share";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        context = this;
        setTitle("历史车票");
        instance = this;
        calendar = new CalendarCustomBusNew(context);
        calendar.showCalendar();

        // orderStatus is kept as a string and compared with literals such as "2" or "7" in initUI
        // and bindData; a missing extra leaves it null, and the equals checks then simply fail.
        orderId = this.getIntent().getStringExtra(ORDER_ID);
        orderStatus =this.getIntent().getStringExtra(ORDER_STATUS);
        // This replaces the "1" default with the extra's value, which is null when the extra is
        // absent.
        type =this.getIntent().getStringExtra("type");
        monthType = this.getIntent().getIntExtra("monthType",0);
        menuView = (ImageView) findViewById(R.id.menu);
        menuView.setImageResource(R.drawable.icon_fenxiang);
        menuView.setOnClickListener(new menu_ClickListener());
        // initUI already sends the detail request, so the adapters that initLrv builds below must
        // exist before the callback reaches bindData. In the monthType 0 branch, bindData calls
        // notifyDataSetChanged on them.
        initUI();

        // Only list-mode orders (monthType 0) get the child order list; for other values lrv_list
        // has no adapter.
        if(monthType == 0){
            initLrv();
            lrv_list.setLoadMoreEnabled(false);//不允许向下加载更多
            lrv_list.setPullRefreshEnabled(false);//不允许下拉刷新
            lrv_list.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void initUI() {
        lrv_list = (LRecyclerView) findViewById(R.id.lrv_list);
        inc_empty = findViewById(R.id.inc_empty);
        tv_scan_time = (TextView) findViewById(R.id.tv_scan_time);
        tv_start_station = (TextView) findViewById(R.id.tv_startpoint);
        tv_end_station = (TextView) findViewById(R.id.tv_end_station);
        tv_line_name = (TextView) findViewById(R.id.tv_line_dinggou);
        tv_go_time = (TextView) findViewById(R.id.tv_go_time);
        tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        view_time = (LinearLayout)findViewById(R.id.view_time);
        inc_order_custom = findViewById(R.id.inc_order_custom);
        tv_ticketno = (TextView) findViewById(R.id.tv_ticketno);
        tv_ridetime = (TextView) findViewById(R.id.tv_ridetime);
        img_icon = (ImageView)findViewById(R.id.img_icon);

        llContactTop = (LinearLayout) findViewById(R.id.ll_contact_top);
        tvMobileTop = (TextView) findViewById(R.id.tv_mobile_top);
        tvContactTop = (TextView) findViewById(R.id.tv_contact_top);
        tvContactTop.setOnClickListener(this);
        // Refunded ("2") and refund-pending ("7") orders hide the ride time block.
        if("2".equals(orderStatus)||"7".equals(orderStatus)){
            view_time.setVisibility(View.GONE);
        }

        tv_ride_promt = (TextView)findViewById(R.id.tv_ride_promt);
        // The calendar field now points to the view from the layout, replacing the instance
        // created in onCreate.
        calendar = (CalendarCustomBusNew)findViewById(R.id.show_ride_date);
        // Both the empty view and the main content start hidden, and ll_main is shown only after a
        // successful response.
        inc_empty.setVisibility(View.GONE);
        ll_main.setVisibility(View.GONE);
        // The request starts as the last step, after every view field it will touch has been
        // looked up.
        getHistoryOrderInfoDetail();
    }

    /** 获取历史订单详情 */
    @SuppressLint("NewApi")
    public void getHistoryOrderInfoDetail() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // buildCommonParams fills the shared params object first, and the three keys below are
        // then added to it for this request.
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.HISTORY_ORDER_INFO);
        params.put("orderId",orderId);
        params.put("monthType", monthType);
        showLoding();

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] body, Throwable throwable) {
                // A failed request closes the loader and shows a failure message.
                closeWaitingTipView();
                showToast("查询失败");
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int arg0, Header[] arg1,byte[] body) {
                closeWaitingTipView();
                historyInfoEntity = parseJson(body, HistoryInfoEntity.class);
                // A null result from parseJson is ignored, so the loader closes and the screen
                // stays blank without a toast.
                if (null !=historyInfoEntity) {
                    // Only status 1 counts as success; refundPhone must be stored before bindData,
                    // which reads it for the contact row.
                    if (historyInfoEntity.getStatus()  == 1) {
                        refundPhone = historyInfoEntity.getRefundPhone();
                        bindData();
                        ll_main.setVisibility(View.VISIBLE);
                    } else {
                        showToast("查询失败");
                    }
                }
            }
        });
    }

    private void initLrv() {
        commonAdapter  = new CommonAdapter<HistoryInfoEntity.ChildOrders>(this, R.layout.item_history_info, childOrders) {
            @Override
            protected void convert(ViewHolder viewHolder, HistoryInfoEntity.ChildOrders item, int position) {
                TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
                TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);
                TextView tv_remarks = (TextView) viewHolder.getView(R.id.tv_remarks);

                tv_date.setText(item.getRideDate());
                // Only statuses 2 (refunded), 3 (expired) and 6 (used) write the state and remarks
                // views; any other status leaves them as they are.
                switch(item.getOrderStatus()){
                    case 2:
                        tv_state.setText("已退款");
                        // A remark is written only when its time is present, for example a refund
                        // time gives the remark "<time>  退款".
                        if(StringUtils.isNotEmpty(item.getRefundTime())){
                            tv_remarks.setText(item.getRefundTime()+"  退款");
                        }
                        break;
                    case 3:
                        tv_state.setText("已过期");
                        if(StringUtils.isNotEmpty(item.getExpireTime())){
                            tv_remarks.setText(item.getExpireTime()+"  过期");
                        }
                        break;
                    case 6:
                        tv_state.setText("已使用");
                        // With a get-off time present, the remark joins the boarding and get-off
                        // times. Without one, only the boarding time is shown, and only when it is
                        // present.
                        if(StringUtils.isNotEmpty(item.getGetOffTime())){
                            tv_remarks.setText(item.getTravelTime()+"  上车/"+item.getGetOffTime()+"  下车");
                        }else if(StringUtils.isNotEmpty(item.getTravelTime())){
                                tv_remarks.setText(item.getTravelTime()+"  上车");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // LRecyclerView needs its own wrapper adapter, so bindData notifies both this wrapper and
        // commonAdapter when the data changes.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls along with its parent.
        lrv_list.setNestedScrollingEnabled(false);
    }

	private void bindData() {
		tv_start_station.setText(historyInfoEntity.getStartStation());
		tv_ticketno.setText("订单号： "+historyInfoEntity.getOrderId());
		tv_ticket_price.setText(historyInfoEntity.getTickPrice()+"元");
		tv_end_station.setText(historyInfoEntity.getEndStation());
		tv_line_name.setText(historyInfoEntity.getClassesName());
		tv_line_name.setText(historyInfoEntity.getClassesName());
		tv_ridetime.setText(historyInfoEntity.getRideDate());

		sPoint = historyInfoEntity.getStartStation();
		ePoint  = historyInfoEntity.getEndStation();
		// These route values feed the share listener; getRouteInfo is read here without a null
		// check, so the response must carry it.
		routeName = historyInfoEntity.getRouteInfo().getRouteName();
		routeId = historyInfoEntity.getRouteInfo().getRouteId();
		payStyle = historyInfoEntity.getRouteInfo().getPayStyle();
		realName = historyInfoEntity.getRouteInfo().getRealName();
		realDir = historyInfoEntity.getRouteInfo().getRealDir();
		routeStatus = historyInfoEntity.getRouteInfo().getRouteStatus();

        // A monthType above 0 swaps the main view for the single-order panel, and its icon and
        // prompt depend on orderStatus.
        if(monthType > 0){
            findViewById(R.id.view_main).setVisibility(View.GONE);
            inc_order_custom.setVisibility(View.VISIBLE);
            tv_ride_promt.setTextSize(18);
            if("3".equals(orderStatus)){
                Glide.with(this).load(R.drawable.icon_piao).into(img_icon);
                tv_ride_promt.setText("车票已过期");
            }else if("2".equals(orderStatus)){
                Glide.with(this).load(R.drawable.icon_tuikuan).into(img_icon);
                tv_ride_promt.setText("订单已退款");

                tv_scan_time.setVisibility(View.VISIBLE);
                tv_scan_time.setTextColor(getResources().getColor(R.color.text_gray_color));
                // Each of the three lines is added only when its value is present. For example, an
                // apply time and refund time with no amount give two lines, each ending in a
                // newline.
                tv_scan_time.setText(new SpanUtils().append(StringUtils.isEmpty(historyInfoEntity.getApplyRefundTime())?"":String.format("申请时间：%s\n",historyInfoEntity.getApplyRefundTime()))
                .append(StringUtils.isEmpty(historyInfoEntity.getRefundTime())?"":String.format("退款时间：%s\n",historyInfoEntity.getRefundTime()))
                .append(StringUtils.isEmpty(historyInfoEntity.getRefundRealAmount())?"":String.format("实退金额：%s元",historyInfoEntity.getRefundRealAmount()))
                .create());
            }else if("7".equals(orderStatus)){
                Glide.with(this).load(R.drawable.tuikuanzhong).into(img_icon);
                tv_ride_promt.setText("申请退款中");

                tv_scan_time.setTextColor(getResources().getColor(R.color.text_gray_color));
                // The apply time shows only when present; otherwise the time view is hidden.
                if(StringUtils.isNotEmpty(historyInfoEntity.getApplyRefundTime())){
                    tv_scan_time.setText("申请时间： "+historyInfoEntity.getApplyRefundTime());
                    tv_scan_time.setVisibility(View.VISIBLE);
                }else {
                    tv_scan_time.setVisibility(View.GONE);
                }
            }else if("6".equals(orderStatus)){
                tv_go_time.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.success_gif).into(img_icon);
                tv_ride_promt.setText("已使用");
            }
        }else{
            findViewById(R.id.view_main).setVisibility(View.VISIBLE);
            inc_order_custom.setVisibility(View.GONE);

            // Both calls empty the list, so the entries from the new response replace the old ones
            // instead of being appended.
            childOrders.removeAll(childOrders);
            childOrders.clear();
            // Items are added and the adapters notified only when the response has at least one
            // child order.
            if(historyInfoEntity.getChildOrders() !=null&& historyInfoEntity.getChildOrders().size()>0){
                childOrders.addAll(historyInfoEntity.getChildOrders());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                commonAdapter.notifyDataSetChanged();
            }
        }

        if(!StringUtils.isEmpty(refundPhone)){
            // The contact row appears only when a refund phone exists and the order status is not
            // "1".
            llContactTop.setVisibility("1".equals(orderStatus)? View.GONE:View.VISIBLE);
            tvMobileTop.setText(refundPhone);
        }else{
            llContactTop.setVisibility(View.GONE);
        }

	}


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so a newer instance
        // created meanwhile keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    private class menu_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Sharing needs routeStatus 1; any other value, including the default 0 before
            // loading, shows the offline toast instead.
            if(routeStatus ==1){
                CommomFunctionsForCustombus.shareCustomRoute(OrderHistoryActivity.this, routeName,sPoint, ePoint, routeId,payStyle,realName,realDir);
            }else{
                showToast("该线路已下线!");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_contact_top){
            if(!StringUtils.isEmpty(refundPhone)){
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, and a failure to start it is caught and logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refundPhone));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
}
