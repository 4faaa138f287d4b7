/*
 * Shows one unpaid custom-bus student ticket order, read from the static order in
 * CommomFunctionsForCustombus, and lets the user pay for it. onCreate stops at once if that order
 * is null. Otherwise init binds the fixed order fields to views, and getOrderInfoDetail (cmd 106)
 * fills in the payment methods, the student detail rows, the calendar's no-car dates, the trip
 * list, the month range and the crowdfunding countdown. The pay button calls getOrderPay directly
 * when there is one method, or opens a MyListPopup whose choice comes back through
 * setSelectedListArray. getOrderPay (cmd 139) then starts Alipay on a worker thread, a web page
 * for payType 4, or WeChat by H5 or by the native SDK. Results come back through mHandler,
 * onMessageEvent or onResume. paymentTypeEntityList and payNames are kept parallel by index, so
 * popup row i pays with method i.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.crowdfund.CrowdFundView;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

// 未支付的订单
public class UnPayActivityCustomBusForStudent extends BaseActivityCustomBusNew implements View.OnClickListener {
    TextView edt_passenger;
    EditText edt_phone,edt_idcard,edt_iccard,edt_teacherphone;
    EditText tv__classhint;
    TextView tv__sexhint,tv__gradehint,tv__photohint,tv_line6;
    ImageView img_userphoto,img_choosePhoto;
    View view_sex,view_grade,view_class,view_phone,view_photo,view_idcard,view_iccard;
    View view_passengers;
    private View view_choosePhoto,view_addphoto;
    View view_ry,view_teacherphone;
    CommonAdapter<TripInfoEntity> commonAdapter;
    private LRecyclerView lrv_list;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    private IWXAPI api;
    Button btn_pay;

    private TextView edt_startstation;
    private TextView edt_endstation;
    private TextView tvStation2;
    private TextView tvStation1;

    private TextView popupwindow_calendar_month;
    private CalendarCustomBusNew calendar;

    private TextView tv_allprices;
    private TextView tv_buydays;
    private TextView tv_price;
    private CheckBox cb_ticket_price;
    private TextView tv_classesname;

    private View viewStartStation;
    private View viewEndStation;
    private View view_calendar;
    private TextView tv_ticketing_instructions;

    private int stationType = 1;

    private int selectStartStationNum = -1;
    private int selectEndStationNum = -1;
    private double price = 0;

    private boolean ifChargingStation = false;
    private int payType = 2;
    /**
     * Payment display names, one per entry of paymentTypeEntityList and in the same order, built
     * only after a successful detail response; null until then.
     */
    String[] payNames;
    private String time = "";
    List<PaymentTypeEntity> paymentTypeEntityList;

    private int staNum = -1;
    private int endNum = -1;

    /**
     * Becomes true only after the WeChat H5 payment page has been launched, so that onResume
     * closes this screen when the user comes back from it.
     */
    private boolean wxPay = false;

    /**
     * Message "what" code that the Alipay worker threads use to hand their result map to mHandler
     * on the UI thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final int RQF_PAY = 1;

    private static final int RQF_LOGIN = 2;

    private static final int RQF_ERROR = 3;

    /**
     * Assigned in onCreate after init; wxPayResult finishes the screen through it.
     */
    private UnPayActivityCustomBusForStudent mContext;

    private List<StationInfoEntityCustomBusNew> stationData = new ArrayList<StationInfoEntityCustomBusNew>();

    private int storkeNum = 0;
    private String ticketPrice = "";
    CrowdFundView cfv_crowdfund;
    LinearLayout ll_crowdfund;
    LinearLayout llMonthDate,llmonthEndDate;
    private LinearLayout llMonthStartDate;
    TextView tvMonthStartDate,tvMonthEndDate;
    String strPartakeDates,strPartakeDatesUn;
    String[] partakeDatesUn;
    String startDate = "";
    /**
     * Dates that the calendar marks as having no car; created only for orders whose ifAll is 0,
     * and only then is initCalendar reached.
     */
    Set<String> noCarData;
    /**
     * Backing list handed to commonAdapter; it is refilled in place so the adapter keeps seeing
     * the same list object.
     */
    List<TripInfoEntity> trips = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so results posted from the blocking Alipay threads are handled where toasts and
     * startActivity are allowed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent(UnPayActivityCustomBusForStudent.this, OrderActivityCustomBusNew.class);
                        startActivity(intent);
                        finish();
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        showToast("支付结果确认中");
                    }else if (TextUtils.equals(resultStatus, "6001")) {
                    }else {
                        showToast("支付失败");
                    }

                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever msg.obj holds, joined to the label text.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * Captured once when the activity is built; calendar navigation compares the shown month with
     * it to decide whether the back arrow is visible.
     */
    private Date thisday = new Date();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyticket_custombusstudent);
        // Every later step reads this static order, so it must be set before the screen is
        // launched; when it is missing the screen closes before any view is bound.
        if(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew == null){
            finish();
            return;
        }

        // init must run before getOrderInfoDetail, because the response callback writes into views
        // and adapters that init looks up.
        init();

        setTitle("未付款车票");

        // Created here but registered with the app id only just before a native WeChat request is
        // sent in getOrderPay.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        mContext = this;
        // 请求订单明细信息
        getOrderInfoDetail();
    }

    public void init(){
        // Replaces the shared constantsList with a new empty map each time this screen opens.
        CommomFunctionsForCustombus.constantsList = new HashMap<>();
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

        tvStation1 = findViewById(R.id.tv_station1);

        viewStartStation = findViewById(R.id.view_startstation);
        viewEndStation = findViewById(R.id.view_endstation);
        view_ry = findViewById(R.id.view_ry);
        // Stays hidden until the detail request succeeds; it is also the anchor view for the
        // payment-method popup.
        view_ry.setVisibility(View.GONE);
        cb_ticket_price = findViewById(R.id.cb_ticket_price);
        // The ticket-price box is display only: always checked and not clickable.
        cb_ticket_price.setChecked(true);
        cb_ticket_price.setClickable(false);

        tvStation2 = findViewById(R.id.tv_station2);
        // Stations come from the existing order and cannot be changed, so their rows ignore taps.
        viewStartStation.setClickable(false);
        viewEndStation.setClickable(false);
        tv_classesname = findViewById(R.id.tv_classesname);
        tv_classesname.setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv_buydays = findViewById(R.id.tv_buydays);
        tv_allprices = findViewById(R.id.tv_allprices);
        // The total stays at its layout text when the order has no ticket price.
        if (StringUtils.isNotEmpty(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getTicketPrice())) {
            tv_allprices.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getTicketPrice() + "元");
        }

        edt_startstation = (TextView) findViewById(R.id.edt_startstation);
        edt_startstation.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getStartStation());

        edt_endstation = (TextView) findViewById(R.id.edt_endstation);
        edt_endstation.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getEndStation());

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        view_calendar = findViewById(R.id.view_calendar);
        view_calendar.setOnClickListener(this);
        tv_ticketing_instructions = findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);


        lrv_list = findViewById(R.id.lrv_list);
        // Must follow the lookup of lrv_list, because initList attaches the adapter and layout
        // manager to it.
        initList();
        lrv_list.setPullRefreshEnabled(false);
        lrv_list.setLoadMoreEnabled(false);

        edt_passenger = findViewById(R.id.edt_passenger);
        // The passenger name starts as the order remarks; a successful detail response may replace
        // it with the contact name.
        edt_passenger.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getRemarks());
        edt_passenger.setEnabled(false);
        edt_passenger.setHint("乘车人姓名");

        tv_classesname.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getClassesName());

        view_passengers = findViewById(R.id.view_passengers);
        edt_passenger = findViewById(R.id.edt_passenger);
        view_sex = findViewById(R.id.view_sex);
        tv__sexhint = findViewById(R.id.tv__sexhint);
        view_grade = findViewById(R.id.view_grade);
        tv__gradehint = findViewById(R.id.tv__gradehint);
        view_class = findViewById(R.id.view_class);
        tv__classhint = findViewById(R.id.tv__classhint);
        view_phone = findViewById(R.id.view_phone);
        edt_phone = findViewById(R.id.edt_phone);
        view_photo = findViewById(R.id.view_photo);
        tv__photohint = findViewById(R.id.tv__photohint);
        img_userphoto = findViewById(R.id.img_userphoto);
        img_userphoto.setOnClickListener(this);
        view_idcard = findViewById(R.id.view_idcard);
        edt_idcard = findViewById(R.id.edt_idcard);
        view_iccard = findViewById(R.id.view_iccard);
        edt_iccard = findViewById(R.id.edt_iccard);
        view_choosePhoto = findViewById(R.id.view_choosePhoto);
        view_choosePhoto.setOnClickListener(this);
        // The large photo preview starts hidden; tapping img_userphoto shows it and tapping the
        // preview hides it again.
        view_choosePhoto.setVisibility(View.GONE);
        view_addphoto = findViewById(R.id.view_addphoto);
        img_choosePhoto = findViewById(R.id.img_choosePhoto);
        tv_line6 = findViewById(R.id.tv_line6);
        view_teacherphone = findViewById(R.id.view_teacherphone);
        edt_teacherphone = findViewById(R.id.edt_teacherphone);
        ll_crowdfund = findViewById(R.id.ll_crowdfund);
        cfv_crowdfund = findViewById(R.id.cfv_crowdfund);

        llMonthDate = findViewById(R.id.ll_month_date);
        llMonthStartDate = findViewById(R.id.ll_month_start_date);
        tvMonthStartDate = findViewById(R.id.tv_month_start_date);
        tvMonthEndDate = findViewById(R.id.tv_month_end_date);
        llmonthEndDate = findViewById(R.id.ll_month_end_date);

        // Registers the crowdfunding view so that it receives this activity's lifecycle events.
        getLifecycle().addObserver(cfv_crowdfund);
    }
    private void initList() {
        // The adapter keeps the trips reference, which is why getOrderInfoDetail refills that list
        // instead of creating a new one.
        commonAdapter = new CommonAdapter<TripInfoEntity>(this, R.layout.item_buy_ticket, trips) {
            @Override
            protected void convert(ViewHolder mViewHolder, final TripInfoEntity mData, final int mPosition) {

                CheckBox dealView = (CheckBox) mViewHolder.getView(R.id.cb_text);
                // With a run time the row reads "tripName ----- runTime"; without one, only the
                // trip name is shown.
                if (StringUtils.isNotEmpty(mData.getRunTime())) {
                    dealView.setText(mData.getTripName() + " ----- " + mData.getRunTime());
                } else {
                    dealView.setText(mData.getTripName());
                }
                // Every trip of an unpaid order is part of it, so each row is shown checked and
                // cannot be toggled.
                dealView.setChecked(true);
                dealView.setEnabled(false);

            }
        };

        // LRecyclerViewAdapter wraps commonAdapter; after a data change both are notified in
        // getOrderInfoDetail.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);

        lrv_list.addItemDecoration(new SpaceItemDecoration(5));
        lrv_list.setNestedScrollingEnabled(false);
    }
    @Override
    public void onClick(View v) {

        // Every click handled here, paying included, needs a logged-in user; otherwise the
        // register/login prompt opens and the click is dropped.
        if (!HttpProcessor.checkUserLogin()) {
            CommonFunctions.dispalyRegisterAndLogin(this);
            return;
        }
        switch (v.getId()) {

            case R.id.tv_classesname:
                BusLineQueryParam param = new BusLineQueryParam();
                // The route query uses the route name unless it is the empty string, in which case
                // the classes name is used; e.g. route name "" with classes name "X" opens the
                // real-time screen for "X".
                if(!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())){
                    param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
                }else{
                    param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
                }
                // RTimeActivity receives the query as a serialized BusLineQueryParam under the
                // "BusLineQueryParam" extra.
                param.setUpperOrDown(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getDirection());
                Intent intent = new Intent();
                intent.putExtra("BusLineQueryParam", param.serialize());
                intent.setClass(this, RTimeActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_ticketing_instructions:
                // Opens the ticketing protocol page under the custom-bus address, passing the
                // current city code as a query parameter.
                NotifyHandler.enterH5Eleticket(this, CommomFunctionsForCustombus.address +
                        "/dzprotocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;
            case R.id.img_userphoto:
                // Switches from the thumbnail to the full preview.
                view_choosePhoto.setVisibility(View.VISIBLE);
                view_addphoto.setVisibility(View.GONE);
                break;
            case R.id.view_choosePhoto:
                view_choosePhoto.setVisibility(View.GONE);
                break;
            case R.id.btn_pay:
                // CollectionUtils.isEmpty treats a null list as empty, so this toast also covers
                // the case where the detail request never succeeded.
                if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                    showToast("暂无可用的支付方式");
                } else {
                    // With exactly one method its payType string picks the call: "0", "1" and "4"
                    // map to getOrderPay(0), (1) and (4); any other value does nothing.
                    if (paymentTypeEntityList.size() == 1) {
                        if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
                            getOrderPay(0);
                        } else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
                            getOrderPay(1);
                        } else if("4".equals(paymentTypeEntityList.get(0).getPayType())){
                            getOrderPay(4);
                        }

                    } else {
                        // An empty selection list means no row starts selected.
                        ArrayList<Integer> selectedItemsList = new ArrayList<Integer>();
                        List<Map<String, Object>> listMap = CommonFunctions.getHashMapDataArrayFrmStrings(payNames, selectedItemsList, false);
                        myListPopup = new MyListPopup(this, this, listMap, "请选择支付方式", false, "", "", 1);
                        // Type 9 tags the open popup so setSelectedListArray treats its result as
                        // a payment choice.
                        currentSelectedListType = 9;
                        myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
        }

    }



    /**
     * Builds popup rows as maps with "itemname" and "itemselected" ("1" or "0"); with noFillInItem
     * each name gets a 1-based prefix. For data {"A","B"}, selected [1] and noFillInItem true, the
     * rows are ("1：A","0") and ("2：B","1").
     */
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] data, List<Integer> selectedItemsList, boolean noFillInItem) {
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.length; i++) {
            String keyname = data[i];

            if (noFillInItem) {
                keyname = (i + 1) + "：" + keyname;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemname", keyname);
            if (selectedItemsList.contains(i)) {
                map.put("itemselected", "1");
            } else {
                map.put("itemselected", "0");
            }
            listMap.add(map);
        }

        return listMap;
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> selectedArrList) {
        // Only the payment popup (type 9) is handled here; other popup results go to the base
        // class.
        if (currentSelectedListType == 9) {
            if (paymentTypeEntityList == null || paymentTypeEntityList.isEmpty()) {
                return;
            }
            // Row i is taken to be payment i, which holds because payNames was built in
            // paymentTypeEntityList order. The first selected row decides, and the loop stops
            // there even when its payType is not 0, 1 or 4; with no row selected, nothing is paid.
            for (int i = 0; i < paymentTypeEntityList.size(); i++) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) selectedArrList.get(i);
                String itemselected = hashMap.get("itemselected").toString();
                String payType = paymentTypeEntityList.get(i).getPayType();
                if (itemselected.equals("1")) {
                    if ("0".equals(payType)) {
                        getOrderPay(0);
                    } else if ("1".equals(payType)) {
                        getOrderPay(1);
                    } else if("4".equals(payType)){
                        getOrderPay(4);
                    }
                    break;
                }

            }
            return;
        }
        super.setSelectedListArray(selectedArrList);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The message matches the screen name stored in CommonFunctions.wxPayActivity by
        // getOrderPay, and the event type is passed on as the WeChat result code; an
        // "x5_ccbPayResult" event simply closes this screen.
        if(event.getMessage().equals("UnPayActivityCustomBusForStudent")){
            wxPayResult(event.getType());
        }else if("x5_ccbPayResult".equals(event.getMessage())){
            finish();
        }
    }

    /**
     * 0 shows success and finishes the screen; -1 shows failure with the code; -2 shows the cancel
     * toast; any other code is ignored.
     */
    public void wxPayResult(int errCode){
        if (errCode == 0) {
            showToast("支付成功");
            mContext.finish();
        } else if (errCode == -1) {
            showToast("支付失败，错误码：" + errCode);
        } else if (errCode == -2) {
            showToast("用户取消支付");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the WeChat H5 page was opened, returning to this screen closes it whatever the
        // payment outcome was.
        if (wxPay) {
            finish();
        }
    }

    @Override
    public void onClickPositiveButton(boolean itemOK, boolean popupOK, int rqfCode, Object extra) {
        super.onClickPositiveButton(itemOK, popupOK, rqfCode, extra);
        ArrayList<Integer> selectedItemsList = new ArrayList<Integer>();
        List<Map<String, Object>> listMap = CommonFunctions.getHashMapDataArrayFrmStrings(payNames, selectedItemsList, false);
        myListPopup = new MyListPopup(this, this, listMap, "请选择支付方式", false, "", "", 1);
        currentSelectedListType = 9;
        myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    public void getOrderInfoDetail() {
        // The waiting dialog is closed in onFinish as well as in onSuccess and onFailure, so it is
        // closed more than once per request.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String serviceURL = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // buildCommonParams prepares the shared params field; the put calls below then add this
        // request's own keys to it.
        buildCommonParams();
        params.put("cmd", "106");
        params.put("orderId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId());
        params.put("cityCode",CommonFunctions.CityCode );
        params.put("orderNew", 1);
        params.put("orderStatus", 0);
        params.put("monthType", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getMonthType());

        post(serviceURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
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
                OrderInfoListEntityCustomBusNew orderInfoListEntityCustomBusNew = parseJson(responseBody, OrderInfoListEntityCustomBusNew.class);

                closeWaitingDialog();

                // Anything but a parsed response with status 1 leaves the screen unchanged:
                // view_ry stays hidden and paymentTypeEntityList stays null, so the pay button
                // only shows the no-method toast.
                if(orderInfoListEntityCustomBusNew != null && orderInfoListEntityCustomBusNew.getStatus() == 1){
                    view_ry.setVisibility(View.VISIBLE);
                    // The static list and this field hold the same list object.
                    CommomFunctionsForCustombus.payType = orderInfoListEntityCustomBusNew.getPayType();
                    CommomFunctionsForCustombus.paymentTypeEntityList = orderInfoListEntityCustomBusNew.getPayments();
                    paymentTypeEntityList = CommomFunctionsForCustombus.paymentTypeEntityList;
                    if (!CollectionUtils.isEmpty(paymentTypeEntityList)) {
                        // E.g. payments [A with payType "0", B with payType "1"] give payNames
                        // {A's name, B's name}; picking popup row 1 then leads to getOrderPay(1).
                        payNames = new String[paymentTypeEntityList.size()];
                        for (int i = 0; i < paymentTypeEntityList.size(); i++) {
                            payNames[i] = paymentTypeEntityList.get(i).getPayName();
                        }
                    }

                    // Each detail row below is shown and locked only when its value is not the
                    // empty string (a null value also counts as present); tv_line6 becomes visible
                    // whenever any row is shown.
                    if(orderInfoListEntityCustomBusNew.getClassesUserInfo() != null){
                        ClassUserInfoEntityCustombus classUserInfoEntityCustombus = orderInfoListEntityCustomBusNew.getClassesUserInfo();

                        if(!StringUtils.isEmpty(orderInfoListEntityCustomBusNew.getContactsname())){
                            view_passengers.setVisibility(View.VISIBLE);
                            edt_passenger.setText(orderInfoListEntityCustomBusNew.getContactsname());
                            edt_passenger.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }

                        // Sex 0 keeps the row hidden; 1 and 2 set the text; any other nonzero
                        // value shows the row with its hint text unchanged.
                        if (classUserInfoEntityCustombus.getSex() != 0) {
                            view_sex.setVisibility(View.VISIBLE);
                            switch (classUserInfoEntityCustombus.getSex()) {
                                case 1:
                                    tv__sexhint.setText("男");
                                    break;
                                case 2:
                                    tv__sexhint.setText("女");
                                    break;
                            }
                            tv_line6.setVisibility(View.VISIBLE);
                            view_sex.setEnabled(false);
                        }

                        if (!"".equals(classUserInfoEntityCustombus.getContactsGrade())) {
                            view_grade.setVisibility(View.VISIBLE);
                            tv__gradehint.setText(classUserInfoEntityCustombus.getContactsGrade());
                            view_grade.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }

                        if (!"".equals(classUserInfoEntityCustombus.getContactsClass())) {
                            view_class.setVisibility(View.VISIBLE);
                            tv__classhint.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                            tv__classhint.setText(classUserInfoEntityCustombus.getContactsClass());
                        }

                        if (!"".equals(classUserInfoEntityCustombus.getContactPhone())) {
                            view_phone.setVisibility(View.VISIBLE);
                            edt_phone.setText(classUserInfoEntityCustombus.getContactPhone());
                            edt_phone.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        if ((!"".equals(classUserInfoEntityCustombus.getIdCardUrl()))) {
                            view_photo.setVisibility(View.VISIBLE);
                            tv__photohint.setVisibility(View.GONE);
                            img_userphoto.setVisibility(View.VISIBLE);
                            // The same image URL goes into both the thumbnail and the hidden
                            // preview; any exception from Glide is only printed, and the rest of
                            // the row setup still runs.
                            try{
                                Glide.with(UnPayActivityCustomBusForStudent.this).load(classUserInfoEntityCustombus.getIdCardUrl()).into(img_userphoto);
                                Glide.with(UnPayActivityCustomBusForStudent.this).load(classUserInfoEntityCustombus.getIdCardUrl()).into(img_choosePhoto);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            tv_line6.setVisibility(View.VISIBLE);
                            view_photo.setEnabled(false);
                        }
                        if ((!"".equals(classUserInfoEntityCustombus.getIdCard()))) {
                            view_idcard.setVisibility(View.VISIBLE);
                            edt_idcard.setText(classUserInfoEntityCustombus.getIdCard());
                            edt_idcard.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        if ((!"".equals(classUserInfoEntityCustombus.getIcCard()))) {
                            view_iccard.setVisibility(View.VISIBLE);
                            edt_iccard.setText(classUserInfoEntityCustombus.getIcCard());
                            edt_iccard.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }

                        if ((!"".equals(classUserInfoEntityCustombus.getTeacherPhone()))) {
                            view_teacherphone.setVisibility(View.VISIBLE);
                            edt_teacherphone.setText(classUserInfoEntityCustombus.getTeacherPhone());
                            edt_teacherphone.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                    }
                    // Only for ifAll 0 are the start date and the no-car dates collected for the
                    // calendar.
                    if (orderInfoListEntityCustomBusNew.getIfAll()==0) {
                        startDate = orderInfoListEntityCustomBusNew.getStartDate();

                        noCarData = new HashSet<>();
                        if (orderInfoListEntityCustomBusNew.getPartakeDates() != null && !"".equals(orderInfoListEntityCustomBusNew.getPartakeDates())) {
                            strPartakeDates = orderInfoListEntityCustomBusNew.getPartakeDates();
                            // noCarData gets every date from today to the order end that does not
                            // appear in the partake string, tested as a substring. E.g. range
                            // d1,d2,d3 with partake "d1,d3" gives {d2}; the date formats must
                            // match for this test to work.
                            List<String> ld = CommomFunctionsForCustombus.findDates(CommomFunctionsForCustombus.getNowDate1(), orderInfoListEntityCustomBusNew.getOrder().getEndTM());
                            for (int i = 0; i < ld.size(); i++) {
                                if (!strPartakeDates.contains(ld.get(i))) {
                                    noCarData.add(ld.get(i));
                                }
                            }
                        }
                        if (orderInfoListEntityCustomBusNew.getPartakeDatesUn() != null && !"".equals(orderInfoListEntityCustomBusNew.getPartakeDatesUn())) {
                            // Dates listed as un-partaken are added as well; e.g. "d3" added to
                            // {d2} gives {d2,d3}, and duplicates collapse because the collection
                            // is a set.
                            partakeDatesUn = orderInfoListEntityCustomBusNew.getPartakeDatesUn().split(",");
                            strPartakeDatesUn = orderInfoListEntityCustomBusNew.getPartakeDatesUn();
                            for (int i = 0; i < partakeDatesUn.length; i++) {
                                noCarData.add(partakeDatesUn[i]);
                            }
                        }

                        // Charging types 2 and 4 get no calendar; type 4 shows the month start and
                        // end below instead.
                        if (orderInfoListEntityCustomBusNew.getChargingType() != 2 && orderInfoListEntityCustomBusNew.getChargingType() != 4) {
                            initCalendar();
                        }

                    }

                    // Refilled in place so commonAdapter keeps the same list; getTrips must not
                    // return null here, because addAll throws on a null argument.
                    trips.clear();
                    trips.addAll(orderInfoListEntityCustomBusNew.getTrips());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    commonAdapter.notifyDataSetChanged();

                    // The month range panel is visible only for charging type 4 and is hidden for
                    // every other type.
                    llMonthDate.setVisibility(orderInfoListEntityCustomBusNew.getChargingType() == 4 ? View.VISIBLE : View.GONE);

                    if (orderInfoListEntityCustomBusNew.getChargingType() == 4) {

                        tvMonthStartDate.setText(orderInfoListEntityCustomBusNew.getOrder().getMonthStart());

                        llmonthEndDate.setVisibility(View.VISIBLE);

                        tvMonthEndDate.setText(orderInfoListEntityCustomBusNew.getOrder().getMonthEnd());

                    }
                    CrowdFundingInfoEntity crowdFundingInfoEntity = orderInfoListEntityCustomBusNew.getCrowdFundingInfo();
                    boolean isOpen = false;
                    // A non-empty isCrowdFunding must be numeric, because Integer.parseInt throws
                    // on anything else; only the value 1 opens the panel.
                    if (!StringUtils.isEmpty(orderInfoListEntityCustomBusNew.getIsCrowdFunding())) {
                        if (Integer.parseInt(orderInfoListEntityCustomBusNew.getIsCrowdFunding()) == 1) {
                            isOpen = true;
                        }
                    }
                    // The panel is shown only when crowdfunding info exists and the flag is 1;
                    // both other cases hide it.
                    if (crowdFundingInfoEntity != null) {
                        if (isOpen) {
                            ll_crowdfund.setVisibility(View.VISIBLE);
                            String sellEnd = orderInfoListEntityCustomBusNew.getSellEnd();
                            String serverTime = orderInfoListEntityCustomBusNew.getServerTime();
                            // When the countdown ends, the pay button is greyed and disabled, so
                            // no payment can start afterwards; the listener is set before setData.
                            cfv_crowdfund.setOnCountDownFinishListener(() -> {
                                if (null != btn_pay) {
                                    btn_pay.setBackground(ContextCompat.getDrawable(UnPayActivityCustomBusForStudent.this, R.drawable.bg_r25_cccccc));
                                    btn_pay.setEnabled(false);
                                }
                            });
                            cfv_crowdfund.setData(serverTime, sellEnd, crowdFundingInfoEntity);
                        } else {
                            ll_crowdfund.setVisibility(View.GONE);
                        }
                    } else {
                        ll_crowdfund.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pays with the orderStr already stored on the static order. payV2 blocks, so it runs on a new
     * thread, and its result reaches mHandler as SDK_PAY_FLAG.
     */
    public void goPayZFB(){
        final String orderid = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId();
        final String orderInfo = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderStr();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UnPayActivityCustomBusForStudent.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 按所选支付方式获取支付信息并发起支付
    private void getOrderPay(final int payType) {
        // Set before the request so the WeChat callback event names this screen and reaches onMessageEvent().
        CommonFunctions.wxPayActivity = "UnPayActivityCustomBusForStudent";//用于微信回调返回
        // Sends cmd 139 with the class id, the order id and the chosen payType; the response
        // carries the data for whichever payment channel applies.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String serviceURL = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "139");
        params.put("classesId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getClassesId());
        params.put("orderId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId());
        params.put("payType", payType);

        post(serviceURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                // Only a network failure shows this toast; a parse failure in onSuccess (null
                // entity) is silent.
                showToast("网络异常，请稍后重试");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                closeWaitingDialog();
                final UnRunDateEntityCustomBusNew unRunDate = parseJson(responseBody, UnRunDateEntityCustomBusNew.class);
                if (unRunDate != null) {
                    // Status 1 starts the payment; any other status shows the server's desc text.
                    if (unRunDate.getStatus() == 1) {
                            try {
                                // payType 0: same Alipay flow as goPayZFB, but with the orderStr
                                // from this response rather than the stored order.
                                if(payType == 0){
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(UnPayActivityCustomBusForStudent.this);
                                            Map<String, String> result = alipay.payV2(unRunDate.getOrderStr(), true);
                                            Log.i("msp", result.toString());
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }else if(payType == 4){
                                    Intent intent = new Intent(UnPayActivityCustomBusForStudent.this, WebViewActivity_X5.class);
                                    intent.putExtra("HomeUrl", unRunDate.getCcbWebUrl());
                                    intent.putExtra("ccbPay", true);
                                    startActivity(intent);

                                }else {
                                    // A non-empty mwebUrl means H5 payment: the page opens with
                                    // the payDomain as referer, wxPay is set so that onResume
                                    // closes this screen, and the native request is skipped.
                                    if (unRunDate.getMwebUrl() != null && !unRunDate.getMwebUrl().equals("")) {
                                        Intent intent = new Intent(UnPayActivityCustomBusForStudent.this, WebViewActivity_X5.class);
                                        intent.putExtra("HomeUrl", unRunDate.getMwebUrl());
                                        intent.putExtra("duibaUrl", true);
                                        intent.putExtra("wyc", true);
                                        intent.putExtra("wxPay", true);
                                        intent.putExtra("referer", unRunDate.getPayDomain());
                                        startActivity(intent);
                                        wxPay = true;
                                        return;
                                    }
                                    // The native path needs the WeChat app installed, checked by
                                    // its package name; without it only a toast is shown.
                                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                                        ToastUtil.show("请安装微信后重试");
                                        return;
                                    }

                                    // The signed request is built field by field from the server
                                    // response and is not changed here.
                                    PayReq req = new PayReq();
                                    req.appId = unRunDate.getAppId();
                                    req.partnerId = unRunDate.getPartnerId();
                                    req.prepayId = unRunDate.getPrepayId();
                                    req.nonceStr = unRunDate.getNonceStr();
                                    req.timeStamp = unRunDate.getTimeStamp();
                                    req.packageValue = unRunDate.getPackageValue();
                                    req.sign = unRunDate.getSign();

                                    // The app must be registered with the SDK before sendReq; the
                                    // result later arrives as a MessageEvent named after this
                                    // screen.
                                    api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                    api.sendReq(req);

                                    // The same payment fields are copied onto the shared static
                                    // order after the request is sent.
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setAppId(unRunDate.getAppId());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPartnerid(unRunDate.getPartnerId());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPrepayId(unRunDate.getPrepayId());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setNoncestr(unRunDate.getNonceStr());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setTimestamp(unRunDate.getTimeStamp());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPackageValue(unRunDate.getPackageValue());
                                    CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setSign(unRunDate.getSign());
                                }
                            } catch (Exception e) {
                                // Any exception on the payment paths is only logged; the waiting
                                // dialog was already closed above.
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                            }
                    } else {
                        showToast(unRunDate.getDesc());
                    }
                }
            }
        });
    }

    public void initCalendar() {

        // The date section stays hidden unless this method runs, which happens only for ifAll 0
        // orders whose charging type is neither 2 nor 4.
        findViewById(R.id.view_time).setVisibility(View.VISIBLE);
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (CalendarCustomBusNew) findViewById(R.id.popupwindow_calendar);

        // The header reads year + "年" + month + "月" and is refreshed after each month change
        // below.
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        // The order start date is highlighted and the collected noCarData is handed to the
        // calendar, which is why noCarData must be built before this call.
        calendar.setFormattedDayBgColor(startDate, R.drawable.calendar_date_focused);
        calendar.setCalendarNoCarDay(noCarData);

        final RelativeLayout lastMonthLayout = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while it is hidden.
        lastMonthLayout.setVisibility(View.INVISIBLE);
        lastMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.lastMonth();
                popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
                // Date.getMonth is zero-based and Date.getYear counts from 1900, hence the +1 and
                // +1900. E.g. getMonth() 2 is matched against calendar month 3, and when they
                // match the arrow is hidden again.
                if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
                        && thisday.getYear() + 1900 == calendar.getCalendarYear())
                    lastMonthLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The forward arrow stays visible and has no upper limit.
        final RelativeLayout nextMonthLayout = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
        nextMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.nextMonth();
                popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
                // The back arrow reappears once the shown month is later than the current month,
                // including months in a later year.
                if (thisday.getYear() + 1900 < calendar.getCalendarYear()
                        || (thisday.getMonth() + 1 < calendar.getCalendarMonth()
                        && thisday.getYear() + 1900 == calendar.getCalendarYear()))
                    lastMonthLayout.setVisibility(View.VISIBLE);
            }
        });

    }


}
