/*
 * Shows a passenger's orders in three tabs, each with its own XListView, adapter and list, and
 * lets the user cancel some of them. The field type (1, 2 or 3) records the selected tab. onClick
 * changes it, shows the matching list, recolors the tab labels and slides an underline. getOrder
 * then posts a request whose needType depends on type and stores the reply in that tab's list.
 * Pull-to-refresh calls getOrder again, and onLoad stops the indicator of the list for the current
 * type. The working and receive rows have a button that opens a confirm dialog and calls
 * cancelOrder, which reloads the current tab on success.
 */
package com.nordalix.mybus.dbbc;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Network, dialog, toast and JSON helpers (post, initCommonParams, commonParams, parseJson,
 * showToast, the waiting dialog) are inherited from BaseActivityCarpoolBus. This class only builds
 * the requests and routes the replies.
 */
public class OrderActivity_Passenger extends BaseActivityCarpoolBus
        implements View.OnClickListener, XListView.IXListViewListener{
    private TextView tvBottomPiece;
    private ReceiveAdapter receiveAdapter;
    private CompletedAdapter completeAdapter;
    private WorkingAdapter workingAdapter;
    /**
     * Shared by all three adapters and reassigned at the start of every getView, so it only refers
     * to the row being bound during that call.
     */
    private ViewHolder holder;
    private XListView lv_working, lv_completed, lv_receive;
    private TextView tv_center, tv_right, subtitle_left;
    /**
     * Width of one tab in pixels, set once in init. The underline for tab n sits at offset * (n -
     * 1).
     */
    private int offset;
    private LayoutInflater mInflater;
    private RelativeLayout rl_left;
    /**
     * Selected tab: 1 shows lv_working, 2 shows lv_completed, 3 shows lv_receive. It starts at 1,
     * so the first load in init fills workingList.
     */
    private int type = 1;
    /**
     * translationX where the underline currently rests, used as the start of the next slide.
     */
    private int lastoffset;


    /**
     * Each list is replaced wholesale by a getOrder reply. The adapters read these outer fields on
     * every call, so reassigning a field and notifying its adapter is enough to refresh it.
     */
    private List<OrderInfoEntity> workingList = new ArrayList<OrderInfoEntity>();
    private List<OrderInfoEntity> completedList = new ArrayList<OrderInfoEntity>();
    private List<OrderInfoEntity> receiveList = new ArrayList<OrderInfoEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_orderpassenger_daijia);

        init();
    }

    /**
     * Wires each list to its adapter with this activity as refresh listener, finds the tab views,
     * measures the tab width and starts the first load. It must run before any click, because
     * onClick and getOrder use the views and adapters it assigns.
     */
    public void init() {
        setTitle("我的订单");



	    lv_working = (XListView) findViewById(R.id.lv_working);
        workingAdapter = new WorkingAdapter();
        lv_working.setAdapter(workingAdapter);
        lv_working.setXListViewListener(this);
        lv_working.setPullRefreshEnable(true);
        // Load-more stays off on all three lists, so the empty onLoadMore is never needed.
        lv_working.setPullLoadEnable(false);

        lv_completed = (XListView) findViewById(R.id.lv_completed);
        completeAdapter = new CompletedAdapter();
        lv_completed.setAdapter(completeAdapter);
        lv_completed.setXListViewListener(this);
        lv_completed.setPullRefreshEnable(true);
        lv_completed.setPullLoadEnable(false);

        lv_receive = (XListView) findViewById(R.id.lv_receive);
        receiveAdapter = new ReceiveAdapter();
        lv_receive.setAdapter(receiveAdapter);
        lv_receive.setXListViewListener(this);
        lv_receive.setPullRefreshEnable(true);
        lv_receive.setPullLoadEnable(false);


        // getView inflates rows with this. All lists are still empty here, so getCount is 0 and no
        // row is built before it is set.
        mInflater = LayoutInflater.from(this);

        rl_left = (RelativeLayout) this.findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        subtitle_left = (TextView) this.findViewById(R.id.subtitle_left);
        tv_center = (TextView) this.findViewById(R.id.tv_center);
        tv_center.setOnClickListener(this);
        tv_right = (TextView) this.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        tvBottomPiece = (TextView) this.findViewById(R.id.tv_bottom_piece);

        this.getWindowManager();
        // one tab takes a third of the screen width
        offset = ScreenUtils.getScreenWidth() / 3;


        // Loads tab 1, since type still holds its initial value.
        getOrder();
    }

    /**
     * Each tab branch returns early when its tab is already selected, so tapping the active tab
     * neither reloads nor animates. type is changed before getOrder because getOrder reads it to
     * choose needType and to tag the reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_left:
                if(type == 1){
                    return;
                }else{
                    type = 1;
                }
                getOrder();

                lv_working.setVisibility(View.VISIBLE);
                lv_completed.setVisibility(View.GONE);
                lv_receive.setVisibility(View.GONE);
                subtitle_left.setTextColor(getResources().getColor(R.color.slidebar_press));
                tv_center.setTextColor(getResources().getColor(R.color.lightgray));
                tv_right.setTextColor(getResources().getColor(R.color.lightgray));
                // Runs after type is updated, so the underline moves from lastoffset to the new
                // tab's position.
                slideAnimation();

                break;

            case R.id.tv_center:


                if(type == 2){
                    return;
                }else{
                    type = 2;
                }
                getOrder();

                lv_completed.setVisibility(View.VISIBLE);
                lv_working.setVisibility(View.GONE);
                lv_receive.setVisibility(View.GONE);
                slideAnimation();
                tv_center.setTextColor(getResources().getColor(R.color.slidebar_press));
                subtitle_left.setTextColor(getResources().getColor(R.color.lightgray));
                tv_right.setTextColor(getResources().getColor(R.color.lightgray));
                break;

            case R.id.tv_right:
                if(type == 3){
                    return;
                }else{
                    type = 3;
                }
                getOrder();

                lv_completed.setVisibility(View.GONE);
                lv_working.setVisibility(View.GONE);
                lv_receive.setVisibility(View.VISIBLE);
                slideAnimation();
                tv_center.setTextColor(getResources().getColor(R.color.lightgray));
                subtitle_left.setTextColor(getResources().getColor(R.color.lightgray));
                tv_right.setTextColor(getResources().getColor(R.color.slidebar_press));
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void slideAnimation(){
        // Example: on a 1080-pixel-wide screen offset is 360, so switching from tab 1 to tab 3
        // animates translationX from 0 to 720 over 100 ms.
        ObjectAnimator.ofFloat(tvBottomPiece, "translationX", lastoffset, offset * (type - 1)).setDuration(100).start();
        // Stores the end position so the next slide starts where this one stops.
        lastoffset = offset * (type - 1);
    }


    /**
     * Binds workingList rows and gives each row a cancel button whose look and response depend on
     * the order status.
     */
    class WorkingAdapter extends BaseAdapter {

        public WorkingAdapter() {
        }

        @Override
        public int getCount() {
            return workingList.size();
        }

        /**
         * Returns the index itself rather than the entity. The row data is read from workingList
         * by position inside getView.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
		@TargetApi(16)
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and caches its child views in the tag. A recycled row
            // gets them back from the tag without further lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_daijia, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_zonghe_peopelnum);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
                holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderdate);
                holder.divider = (TextView) convertView.findViewById(R.id.textView6);
                holder.timeView = convertView.findViewById(R.id.view_time);
                holder.yuanView = convertView.findViewById(R.id.view_yuan);
                holder.buttonView = convertView.findViewById(R.id.view_btn);
                holder.buttonText = (TextView) convertView.findViewById(R.id.tv_btn);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OrderInfoEntity orderInfo = workingList.get(position);
            // Codes 1, 2 and 8 each set their own type label. Only 8 fills the passenger count,
            // with the unit appended, e.g. a ride number of 3 gives "3人".
            int needType = orderInfo.getNeedType();
            switch (needType){
                case 1:
                    holder.typeText.setText("代驾");
                    holder.peopleNum.setText("");
                    break;
                case 2:
                    holder.typeText.setText("租车");
                    holder.peopleNum.setText("");
                    break;
                case 8:
                    holder.typeText.setText("包车");
                    holder.peopleNum.setText(orderInfo.getRideNumber() + "人");
                    break;
                default:
                    break;
            }
            // Set visible on every bind, because the row layout is shared with the other tabs.
            holder.buttonView.setVisibility(View.VISIBLE);
            int orderStatus = orderInfo.getOrderStatus();
            // status 2: cancellation is already pending
            if(orderStatus == 2){
                holder.buttonView.setBackgroundResource(R.drawable.shape_gray_newhomepage_yjcc);
                // A pending row is made unclickable. The click handler also rechecks the status,
                // so even a click that gets through opens no dialog.
                holder.buttonView.setClickable(false);
                holder.buttonText.setText("取消中");
            }else{
                holder.buttonView.setBackgroundResource(R.drawable.selector_newpagea_yjcc);
                holder.buttonView.setClickable(true);
                holder.buttonText.setText("取消");

            }
            // Duration and price views are hidden in this tab. The completed tab leaves them as
            // the layout defines them.
            holder.timeView.setVisibility(View.GONE);
            holder.yuanView.setVisibility(View.GONE);

            // The last row hides its divider. A recycled row that is no longer last gets it back
            // through the else branch.
            if(position == workingList.size() - 1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.name.setText(orderInfo.getContactPerson());
            holder.phone.setText(orderInfo.getContactPhone());
            holder.date.setText(orderInfo.getGoDate());
            // Minutes are formatted as minutes below an hour, as exactly one hour at 60, and as
            // hours plus the remainder above that. For example, 45 gives "45分", 60 gives "1小时",
            // 135 gives "2小时15分" and 120 gives "2小时0分".
            if(orderInfo.getCostTime()<60){
                holder.time.setText(orderInfo.getCostTime()+"分");
            }else if(orderInfo.getCostTime() == 60){
                holder.time.setText("1小时");
            }else{
                String hours = (orderInfo.getCostTime()/60)+"小时";
                String minuts =  (orderInfo.getCostTime()%60)+"分";
                holder.time.setText(hours+minuts);
            }
            holder.startPoint.setText(orderInfo.getGetupAddress());
            holder.endPoint.setText(orderInfo.getArriveAddress());
            // Only an exact empty string is replaced with the placeholder text. Any other value,
            // including null, is left as set above.
            if("".equals(orderInfo.getGetupAddress())){
                holder.startPoint.setText("未设置上车地点");
            }
            if("".equals(orderInfo.getArriveAddress())){
                holder.endPoint.setText("未设置下车地点");
            }
            // Price is blanked here. Only the completed tab shows a total.
            holder.price.setText("");
            holder.orderDate.setText(orderInfo.getFinishTime());
            // A new listener is attached on each bind so that it captures this row's orderInfo
            // rather than the entity a recycled view showed before.
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the status at click time, so a row that is already pending never opens
                    // the dialog.
                    if(orderInfo.getOrderStatus() != 2){
                        new CustomDialog.Builder(OrderActivity_Passenger.this).setMessage(
                                "是否取消订单").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends the cancel request for this order's id. The
                                // negative handler below is empty.
                                cancelOrder(orderInfo.getOrderId());
                            }
                        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(true).create().show();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Binds completedList rows. These rows have no button handling and show the order's total
     * price.
     */
    class CompletedAdapter extends BaseAdapter {

        public CompletedAdapter() {
        }

        @Override
        public int getCount() {
            return completedList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
		@TargetApi(16)
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the text views are looked up here, so in holders built by this adapter the
            // button and extra view fields stay null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_daijia, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_zonghe_peopelnum);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
                holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderdate);
                holder.divider = (TextView) convertView.findViewById(R.id.textView6);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderInfoEntity orderInfo = completedList.get(position);
            int needType = orderInfo.getNeedType();
            switch (needType){
                case 1:
                    holder.typeText.setText("代驾");
                    holder.peopleNum.setText("");
                    break;
                case 2:
                    holder.typeText.setText("租车");
                    holder.peopleNum.setText("");
                    break;
                case 8:
                    holder.typeText.setText("包车");
                    holder.peopleNum.setText(orderInfo.getRideNumber() + "人");
                    break;
                default:
                    break;
            }
            if(position == completedList.size() - 1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.name.setText(orderInfo.getContactPerson());
            holder.phone.setText(orderInfo.getContactPhone());
            holder.date.setText(orderInfo.getGoDate());
            if(orderInfo.getCostTime()<60){
                holder.time.setText(orderInfo.getCostTime()+"分");
            }else if(orderInfo.getCostTime() == 60){
                holder.time.setText("1小时");
            }else{
                String hours = (orderInfo.getCostTime()/60)+"小时";
                String minuts =  (orderInfo.getCostTime()%60)+"分";
                holder.time.setText(hours+minuts);
            }
            holder.startPoint.setText(orderInfo.getGetupAddress());
            holder.endPoint.setText(orderInfo.getArriveAddress());
            if("".equals(orderInfo.getGetupAddress())){
                holder.startPoint.setText("未设置上车地点");
            }
            if("".equals(orderInfo.getArriveAddress())){
                holder.endPoint.setText("未设置下车地点");
            }
            // String concatenation turns the numeric total into text, e.g. 120 becomes "120".
            holder.price.setText("" + orderInfo.getTotalPrice());
            holder.orderDate.setText(orderInfo.getFinishTime());

            return convertView;
        }

    }


    /**
     * Binds receiveList rows like WorkingAdapter, except that the button always opens the cancel
     * dialog, whatever the order status.
     */
    class ReceiveAdapter extends BaseAdapter {

        public ReceiveAdapter() {
        }

        @Override
        public int getCount() {
            return receiveList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
		@TargetApi(16)
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_daijia, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_zonghe_peopelnum);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
                holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderdate);
                holder.divider = (TextView) convertView.findViewById(R.id.textView6);
                holder.timeView = convertView.findViewById(R.id.view_time);
                holder.yuanView = convertView.findViewById(R.id.view_yuan);
                // buttonText is not looked up, so the button label is whatever the row layout
                // defines.
                holder.buttonView = convertView.findViewById(R.id.view_btn);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OrderInfoEntity orderInfo = receiveList.get(position);
            int needType = orderInfo.getNeedType();
            switch (needType) {
                case 1:
                    holder.typeText.setText("代驾");
                    holder.peopleNum.setText("");
                    break;
                case 2:
                    holder.typeText.setText("租车");
                    holder.peopleNum.setText("");
                    break;
                case 8:
                    holder.typeText.setText("包车");
                    holder.peopleNum.setText(orderInfo.getRideNumber() + "人");
                    break;
                default:
                    break;
            }
            holder.buttonView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.yuanView.setVisibility(View.GONE);
            if (position == receiveList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.name.setText(orderInfo.getContactPerson());
            holder.phone.setText(orderInfo.getContactPhone());
            holder.date.setText(orderInfo.getGoDate());
            if (orderInfo.getCostTime() < 60) {
                holder.time.setText(orderInfo.getCostTime() + "分");
            } else if (orderInfo.getCostTime() == 60) {
                holder.time.setText("1小时");
            } else {
                String hours = (orderInfo.getCostTime() / 60) + "小时";
                String minuts = (orderInfo.getCostTime() % 60) + "分";
                holder.time.setText(hours + minuts);
            }
            holder.startPoint.setText(orderInfo.getGetupAddress());
            holder.endPoint.setText(orderInfo.getArriveAddress());
            if ("".equals(orderInfo.getGetupAddress())) {
                holder.startPoint.setText("未设置上车地点");
            }
            if ("".equals(orderInfo.getArriveAddress())) {
                holder.endPoint.setText("未设置下车地点");
            }
            holder.price.setText("");
            holder.orderDate.setText(orderInfo.getFinishTime());
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // No status check here, so every click on this tab's button asks for
                        // confirmation.
                        new CustomDialog.Builder(OrderActivity_Passenger.this).setMessage(
                                "是否取消订单").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder(orderInfo.getOrderId());
                            }
                        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(true).create().show();
                }
            });
            return convertView;
        }

    }
    /**
     * Caches one row's child views in the row's tag to avoid repeated findViewById calls when rows
     * are rebound.
     */
    static class ViewHolder {
        TextView typeText;
        TextView name;
        TextView peopleNum;
        TextView phone;
        TextView date;
        TextView time;
        TextView startPoint;
        TextView endPoint;
        TextView price;
        TextView orderDate;
        TextView divider;
        View timeView;
        View yuanView;
        View buttonView;
    TextView buttonText;
    }
    /**
     * Pull-to-refresh on any of the three lists reloads the tab named by type.
     */
    @Override
    public void onRefresh() {
        getOrder();
    }

    /**
     * Left empty. Load-more is disabled on every list in init.
     */
    @Override
    public void onLoadMore() {
    }



    /**
     * Closes any open waiting dialog before showing a new one, so repeated calls show a single
     * dialog. Tab 1 sends needType "1", tab 2 sends "4" and tab 3 sends "0". Any other type would
     * send an empty string.
     */
    public void getOrder() {
        closeWaitingDialog();
        displayWaitingDialog(false,
                getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
        // commonParams is prepared by initCommonParams before the command and needType entries are
        // put into it.
        initCommonParams();
        commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_302);


        String needType = "";
        // Captured before the asynchronous post, so the reply is filed under the tab that was
        // selected when it was sent, even if the user switches tabs meanwhile.
        final int reqType = type;
        if(type == 1){
            needType = "1";
        }
        else if (type == 2){
            needType = "4";
        }
        else if (type == 3){
            needType = "0";
        }
        commonParams.put("needType", needType );
        // post returns at once. The handler's callbacks later update the list and close the
        // waiting dialog.
        post(url, commonParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        // Closes the dialog again after success or failure. Each callback also
                        // closes it itself.
                        closeWaitingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Ends the pull-to-refresh indicator of the list for the current type
                        // before the error toast.
                        onLoad();
                        closeWaitingDialog();
                        showToast("服务器连接异常");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // parseJson can yield null; that case falls to the generic
                        // connection-error toast below.
                        OrderListInfoEntity orderListInfoEntity = parseJson(responseBody, OrderListInfoEntity.class);
                        onLoad();
                        closeWaitingDialog();
                        if (orderListInfoEntity != null) {
                            // Status 1 fills a list. Any other status shows the server's desc text
                            // and leaves the lists unchanged.
                            if (orderListInfoEntity.getStatus() == 1) {
                                // reqType is the tab at the time the request was sent, so the
                                // reply fills the list it was requested for.
                                if(reqType == 1){
                                    // Replaces the whole list with the reply's data, then tells
                                    // the adapter to rebind its rows.
                                    workingList = orderListInfoEntity.getData();
                                    workingAdapter.notifyDataSetChanged();
                                }else if(reqType == 2){
                                    completedList = orderListInfoEntity.getData();
                                    completeAdapter.notifyDataSetChanged();
                                }else if(reqType == 3){
                                    receiveList = orderListInfoEntity.getData();
                                    receiveAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(orderListInfoEntity.getDesc());
                            }
                        } else {
                             showToast("服务器连接异常");
                        }
                    }
                });
    }

    /**
     * Stops the refresh and load-more indicators of the list matching the current type and stamps
     * it with the local time in yyyy-MM-dd HH:mm:ss form. Lists of other tabs are left untouched.
     */
    private void onLoad() {
        if(type == 1){
            lv_working.stopRefresh();
            lv_working.stopLoadMore();
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            lv_working.setRefreshTime(format.format(System
                    .currentTimeMillis()));

        }
        else if(type == 2){
            lv_completed.stopRefresh();
            lv_completed.stopLoadMore();
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            lv_completed.setRefreshTime(format.format(System
                    .currentTimeMillis()));

        }else if(type == 3){
            lv_receive.stopRefresh();
            lv_receive.stopLoadMore();
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            lv_receive.setRefreshTime(format.format(System
                    .currentTimeMillis()));
        }
    }
    /**
     * Posts the cancel command with the given order id. On success it shows a message chosen by
     * the current tab and reloads that tab, while a failure only closes the waiting dialog.
     */
    public void cancelOrder(String orderID) {
        closeWaitingDialog();
        displayWaitingDialog(false,
                getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
        initCommonParams();
        commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_307);
        commonParams.put("orderId", orderID);
        post(url, commonParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        closeWaitingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        closeWaitingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The reply is parsed with the same entity type as the order list, and
                        // only its status and desc are read.
                        OrderListInfoEntity orderListInfoEntity = parseJson(responseBody, OrderListInfoEntity.class);
                        onLoad();
                        closeWaitingDialog();
                        if (orderListInfoEntity != null) {
                            if (orderListInfoEntity.getStatus() == 1) {
                                // On the working tab the message says the cancellation request was
                                // submitted and awaits review. On other tabs it says the order was
                                // cancelled.
                                if(type == 1){
                                    showToast("订单申请取消成功，请等待审核");
                                }else{
                                    showToast("订单取消成功");
                                }
                                // Reloads the current tab so the row shows its new status, e.g.
                                // the pending label for status 2 on the working tab.
                                getOrder();
                            } else {
                                showToast(orderListInfoEntity.getDesc());
                            }
                        } else {
                            showToast("服务器连接异常");
                        }
                    }
                });

    }
}
