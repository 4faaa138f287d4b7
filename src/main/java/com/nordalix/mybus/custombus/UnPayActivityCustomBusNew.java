/*
 * Shows one unpaid custom-bus order and lets the user pay for it. The order comes from the static
 * CommomFunctionsForCustombus.orderInfoEntityCustomBusNew. onCreate fills the header views from
 * that entity, then sends two requests. The order-detail request (cmd 106) loads the payment
 * methods, ride dates, voucher, passenger fields and contact list. The merchant request (cmd 117)
 * fills the static Alipay Keys. The pay button either uses the only payment method or asks through
 * MyListPopup, whose choice comes back in setSelectedListArray; both paths call getOrderPay (cmd
 * 139). getOrderPay then starts the Alipay SDK on a worker thread that reports to mHandler, opens
 * a WebView page, or sends a WeChat SDK request. Results arrive through mHandler, onMessageEvent
 * and wxPayResult, or onResume, and each success path finishes the activity.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.ALiPaySignUtils;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/*
 * 未付款订单详情
 */
@SuppressLint("WrongViewCast")
public class UnPayActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener{

    private TextView tvStation1;
    private TextView tvStation2;
    /**
     * Holds this activity so that wxPayResult can finish it. It is assigned at the end of
     * onCreate, before any network response can be handled.
     */
    private UnPayActivityCustomBusNew mContext;
    private RelativeLayout viewVouchers;

    private View viewEndStation;

    private View viewStartStation;
    private View view_constants;

    /**
     * Created in onCreate before init runs; ConstantsAdapter inflates every contact row with it.
     */
    private LayoutInflater inflate;
    private ListView my_listview;
    private ConstantsAdapter constantsAdapter;
    /**
     * Backs ConstantsAdapter. getOrderInfoDetail appends one entry for each comma-separated
     * contact in the response.
     */
    private List<ConstantsEntity> constantsList;
    private ImageView img_jian;
    private ImageView img_jia;
    private EditText edt_ticketnum;
    /**
     * Parallel to constantsPhoneStr: getOrderInfoDetail pairs the i-th name with the i-th phone
     * when it builds constantsList.
     */
    private String[] constantsNameStr;
    private String[] constantsPhoneStr;

    private TextView tv_vouchers;
    private TextView edt_startstation;
    private TextView edt_endstation;
    private View view_calendar;
    private EditText edt_price;
    private ImageView iv_checkdiscount;
    private View view_price;

    private TextView tv_allprices;
    private TextView tv_buydays;
    private CalendarCustomBusNew calendar;
    private TextView popupwindow_calendar_month;
    private Button popupwindow_calendar_bt_enter;

    /**
     * Used as the loop variable in initCalendar, so after that loop it holds whichever ride date
     * was iterated last.
     */
    String selectedDate = null;
    /**
     * Filled only in getOrderInfoDetail, from orders whose orderType is 0, and read only by
     * initCalendar, which highlights each entry.
     */
    private Set<String> dataSet; // 开行日期
    private Set<String> noCarData; // 不开行日期
    private Set<Integer> noCarWeek; // 不开行的星期
    /**
     * Set when the activity is constructed. The month-navigation listeners in initCalendar compare
     * it with the month the calendar shows.
     */
    private Date thisday = new Date();
    private int stationType = 1;// 上下班类型
    private EditText edt_phone;
    private View view_phone;

    private EditText edt_idcard;
    private View view_idcard;
    private ImageView img_userphoto;
    private TextView tv__photohint;
    private View view_photo;
    private EditText tv__classhint;
    private View view_class;
    private TextView tv__gradehint;
    private View view_grade;
    private TextView tv__sexhint;
    private View view_sex;
    private int selectStartStationNum = -1;// 记录 选择的 上班地点
    private int selectEndStationNum = -1;// 记录 选择的 下班地点
    private TextView edt_passenger;
    private View view_passengers;
    private EditText edt_iccard;
    private View view_iccard;
    private View view_choosePhoto;
    private ImageView img_choosePhoto;
    private View view_addphoto;
    private View view_ry;
    private TextView tv_lin4;
    /**
     * Refers to the holder of the row most recently bound by ConstantsAdapter.getView; it is
     * reassigned on every call.
     */
    private ViewHolder holder;
    private TextView tv_line6;
    private Button btn_pay;
    private TextView tv_classesname;
    private TextView tv_price;
    private double price = 0.0;//单价
    private boolean ifChargingStation = false;
    private double sumPric = 0.0; //总的价格
    private CheckBox cb_ticket_price;
    private View view_teacherphone;
    private EditText edt_teacherphone;
    private TextView tv_ticketing_instructions;
    /**
     * Starts at 30 minutes. goPayZFB overwrites it from the order entity, and getOrderInfo writes
     * it into the it_b_pay field.
     */
    private String payoutTM = "30m";
    /**
     * Replaced by the data list of a status-1 order-detail response. The ride dates, voucher and
     * ticket count are read from it, mostly from the first element.
     */
    private List<OrderInfoEntityCustomBusNew> orderInfoList = new ArrayList<OrderInfoEntityCustomBusNew>();

    /**
     * Values of Message.what that mHandler dispatches on. SDK_PAY_FLAG carries the Map returned by
     * PayTask.payV2, and SDK_CHECK_FLAG carries a value that is shown in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    private static final int RQF_ERROR = 3;
    /**
     * Set to true when an H5 WeChat payment page is opened. The next onResume then finishes this
     * screen instead of waiting for an SDK callback.
     */
    private boolean wxPay = false;
    /**
     * Created in onCreate with CommomFunctionsForCustombus.WEIXIN_APPID. The app is registered
     * again right before each sendReq.
     */
    private IWXAPI api;
    /**
     * Filled by a successful getMerchant response together with alipayAppid. When the response has
     * no second private key, both are reset to empty.
     */
    private String alipayPrivate2="";
    private String alipayAppid = "";

    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * Handler belongs to the main looper. Pay results posted from background threads are therefore
     * handled where toasts and finish() are allowed.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The outcome depends only on this status string, compared as text.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            showToast("支付成功");
                        // Closes the unpaid-order screen right after a 9000 status.
                        finish();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中...");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if(!TextUtils.equals(resultStatus, "6001")){
                                // Statuses other than 9000 and 8000 reach this branch. 6001 ends
                                // without a toast and every other value shows the failure toast;
                                // the screen stays open in both cases.
                                showToast("支付失败");
                            }

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is concatenated as a string, so any object type can be sent with
                    // this flag.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Parallel to paymentTypeEntityList: index i holds the display name of payment i. The popup
     * lists the names in this order, so a popup index maps straight back to a payType. It is built
     * only when the list is non-empty, and onClick reads it only when the list has at least two
     * entries.
     */
    String [] paymentNames;
    /**
     * Points to the same list as CommomFunctionsForCustombus.paymentTypeEntityList, which
     * getOrderInfoDetail assigns. It stays null until that response arrives.
     */
    private List<PaymentTypeEntity> paymentTypeEntityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyticket_custombusnew);
        inflate = LayoutInflater.from(this);
        // The Keys fields are static. They are blanked here and filled again only when getMerchant
        // gets a status-1 response, so sign() uses these blank values until then.
        Keys.DEFAULT_PARTNER = "";
        Keys.DEFAULT_SELLER = "";
        Keys.PRIVATE = "";
        Keys.PUBLIC = "";
        // init and every request below read fields of this shared entity, so without an order the
        // screen closes before touching it.
        if (CommomFunctionsForCustombus.orderInfoEntityCustomBusNew == null){
            finish();
            return;
        }
        // init must run first because the asynchronous callbacks of the two requests write into
        // the views it looks up.
        init();
        getOrderInfoDetail();
        setTitle("未付款车票");
        //获取商户号与支付宝密钥
        getMerchant(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getMerchantId());
        //微信的
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        // Assigned last, but response callbacks only run after onCreate returns, so wxPayResult
        // always finds it set.
        mContext = this;
    }

    /**
     * Looks up the views and fills the header from the shared order entity. Sections that only
     * matter when buying a ticket are hidden or made read-only, because the order's contents are
     * fixed.
     */
    @SuppressLint("WrongViewCast")
    public void init(){
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

        // 显示乘客学生数组
        tv_lin4 = (TextView)findViewById(R.id.tv_line4);
        // view_ry stays hidden until getOrderInfoDetail receives status 1. It is also the anchor
        // of the payment popup.
        tv_lin4.setVisibility(View.GONE);
        view_ry = findViewById(R.id.view_ry);
        view_ry.setVisibility(View.GONE);

        cb_ticket_price = (CheckBox)findViewById(R.id.cb_ticket_price);
        // The price checkbox is forced on and cannot be clicked, so it only displays state.
        cb_ticket_price.setChecked(true);
        cb_ticket_price.setClickable(false);

        view_constants = findViewById(R.id.view_constants);
        // The contacts section is hidden, the +/- icons are made invisible and the ticket count
        // cannot take touch focus, because the count comes from the server response.
        view_constants.setVisibility(View.GONE);
        img_jian = (ImageView)findViewById(R.id.img_jian);
        img_jian.setVisibility(View.INVISIBLE);
        img_jia = (ImageView)findViewById(R.id.img_jia);
        img_jia.setVisibility(View.INVISIBLE);
        edt_ticketnum = (EditText)findViewById(R.id.edt_ticketnum);
        edt_ticketnum.setFocusableInTouchMode(false);
        constantsList = new ArrayList<ConstantsEntity>();
        my_listview = (ListView)findViewById(R.id.my_listview);

        // 选择票价部分
        view_price = findViewById(R.id.view_price);
        // The price-choice section is hidden on this screen.
        view_price.setVisibility(View.GONE);
        iv_checkdiscount = (ImageView)findViewById(R.id.iv_checkdiscount);

        // 日期选择控件
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month); // 年月
        calendar = (CalendarCustomBusNew) findViewById(R.id.popupwindow_calendar); // 主日历控件
        popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter); // 确定按钮

        edt_price = (EditText)findViewById(R.id.edt_price);//票价

        // 上下车点部分
        tvStation1 = (TextView) findViewById(R.id.tv_station1); // 精确匹配站点

        viewStartStation = findViewById(R.id.view_startstation);

        viewEndStation = findViewById(R.id.view_endstation);

        tvStation2 = (TextView) findViewById(R.id.tv_station2); // 精确匹配站点

        tv_classesname = (TextView)findViewById(R.id.tv_classesname);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_buydays = (TextView)findViewById(R.id.tv_buydays);
        tv_allprices = (TextView)findViewById(R.id.tv_allprices);

        tv_vouchers = (TextView) findViewById(R.id.tv_vouchers); // 优惠券相关的控件
        viewVouchers = (RelativeLayout) findViewById(R.id.view_vouchers); // 优惠券相关的控件


        edt_startstation = (TextView)findViewById(R.id.edt_startstation);
        edt_endstation = (TextView)findViewById(R.id.edt_endstation);

        btn_pay = (Button)findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        tv_ticketing_instructions = (TextView)findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);

        view_calendar = findViewById(R.id.view_calendar);

        dataSet = new HashSet<String>(); // 开行日期
        noCarData = new HashSet<String>(); // 不开行日期
        noCarWeek = new HashSet<Integer>(); // 不开行的星期

        tv_classesname.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getClassesName());
        //处理站点
        edt_startstation.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getStartStation());
        edt_endstation.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getEndStation());
        // The per-day price is the order's total ticket price divided by the day count, which here
        // is parsed from the rideDate text. For example, a ticket price of 200 with rideDate "20"
        // shows 10 with the 元 unit, and tv_buydays below shows "20天".
        edt_price.setText((CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getTicketPrice()/Integer.parseInt(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getRideDate()))+"元");
        // Shows the full price first. A voucher in the detail response later replaces it with the
        // discounted amount.
        tv_allprices.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getTicketPrice()+"元");
        tv_buydays.setText(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getRideDate()+"天");
        // Only an isDiscount of exactly "1" changes the discount icon; any other value keeps the
        // layout's default background.
        if ("1".equals(CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getIsDiscount())) {
            iv_checkdiscount.setBackgroundResource(R.drawable.v2_checkbox_press);
        }

        view_passengers = findViewById(R.id.view_passengers);
        edt_passenger = (TextView)findViewById(R.id.edt_passenger);

        view_sex = findViewById(R.id.view_sex);
        tv__sexhint = (TextView)findViewById(R.id.tv__sexhint);

        view_grade = findViewById(R.id.view_grade);
        tv__gradehint = (TextView)findViewById(R.id.tv__gradehint);

        view_class = findViewById(R.id.view_class);
        tv__classhint = (EditText)findViewById(R.id.tv__classhint);

        view_phone = findViewById(R.id.view_phone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        view_photo = findViewById(R.id.view_photo);
        tv__photohint = (TextView)findViewById(R.id.tv__photohint);

        img_userphoto = (ImageView)findViewById(R.id.img_userphoto);
        img_userphoto.setOnClickListener(this);

        view_idcard = findViewById(R.id.view_idcard);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);

        view_iccard = findViewById(R.id.view_iccard);
        edt_iccard = (EditText)findViewById(R.id.edt_iccard);

        view_choosePhoto = findViewById(R.id.view_choosePhoto);
        view_choosePhoto.setOnClickListener(this);
        // The enlarged photo panel stays hidden until img_userphoto is tapped, and tapping the
        // panel hides it again.
        view_choosePhoto.setVisibility(View.GONE);
        view_addphoto = findViewById(R.id.view_addphoto);
        img_choosePhoto = (ImageView)findViewById(R.id.img_choosePhoto);

        tv_line6 = (TextView)findViewById(R.id.tv_line6);

        view_teacherphone = findViewById(R.id.view_teacherphone);
        edt_teacherphone = (EditText) findViewById(R.id.edt_teacherphone);

        // The passenger name is shown but cannot be edited; the detail response fills it.
        edt_passenger.setEnabled(false);
        edt_passenger.setHint("乘车人姓名");
    }

    @Override
    public void onClick(View v) {
        // One listener serves the protocol link, the photo thumbnail, the pay button and the
        // enlarged photo panel, and it dispatches on the view id.
        int id = v.getId();
        if (id == R.id.tv_ticketing_instructions) {
            // Opens the protocol page on the service address, with the current city code as the
            // cityCode query parameter.
            NotifyHandler.enterH5Eleticket(this,CommomFunctionsForCustombus.address+"/dzprotocol.jsp?cityCode=" + CommonFunctions.CityCode);
        } else if (id == R.id.img_userphoto) {
            // Shows the enlarged panel, whose image Glide loaded from the same URL as the
            // thumbnail, and hides the add-photo view.
            view_choosePhoto.setVisibility(View.VISIBLE);
            view_addphoto.setVisibility(View.GONE);
        } else if (id == R.id.btn_pay) {
            //获取支付方式
            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                // This also happens when the button is tapped before the order-detail response has
                // arrived, because the list is still null then.
                showToast("暂无可用的支付方式");
                return;
            }
            // A single payment method skips the popup. If its payType is not "0", "1" or "4", the
            // tap does nothing.
            if (paymentTypeEntityList.size() == 1) {
                //支付宝支付
                if("0".equals(paymentTypeEntityList.get(0).getPayType())){
                    getOrderPay(0);
                } else if("1".equals(paymentTypeEntityList.get(0).getPayType())){//微信支付
                    getOrderPay(1);
                }else if("4".equals(paymentTypeEntityList.get(0).getPayType())){//建设银行支付
                    getOrderPay(4);
                }
            } else {
                // An empty selection list is passed, and the rows are built from paymentNames in
                // the same order as paymentTypeEntityList.
                ArrayList<Integer> selectedLineIndex = new ArrayList<Integer>();
                List<Map<String, Object>> listData = CommonFunctions.getHashMapDataArrayFrmStrings(paymentNames,
                        selectedLineIndex, false);

                myListPopup = new MyListPopup(UnPayActivityCustomBusNew.this, UnPayActivityCustomBusNew.this, listData, "请选择支付方式",
                        false, "", "", 1);

                // Marks the open popup as the payment chooser, so that setSelectedListArray
                // handles the choice itself instead of passing it to the superclass.
                currentSelectedListType = 9;

                // The popup is anchored to view_ry, which getOrderInfoDetail makes visible before
                // payment names can exist.
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0);
            }
        } else if (id == R.id.view_choosePhoto) {

                // Hides the enlarged photo again after it is tapped.
                view_choosePhoto.setVisibility(View.GONE);

        }
    }

    // 显示通勤车日历
    public void initCalendar() {

        // Shows the calendar's own current month first; if dataSet is empty, this header stays.
        popupwindow_calendar_month.setText((calendar.getCalendarYear())
                + "年" + calendar.getCalendarMonth() + "月");

        // For each ride date, the year is the text before the first dash and the month is the text
        // between the first and the last dash. The calendar jumps to that month and marks the day.
        // The month left on screen is the one of the date iterated last, and HashSet iteration
        // order is not defined.
        for (Iterator<String> iterator = dataSet.iterator(); iterator.hasNext();){
            selectedDate = iterator.next();
            if (selectedDate != null) {
                // Integer.parseInt throws on a date string without two dashes or with non-numeric
                // parts, and nothing here catches it.
                int tempSelectYear = Integer.parseInt(selectedDate.substring(0,
                        selectedDate.indexOf("-")));
                int tempSelectMonth = Integer.parseInt(selectedDate.substring(
                        selectedDate.indexOf("-") + 1,
                        selectedDate.lastIndexOf("-")));
                popupwindow_calendar_month.setText(tempSelectYear
                        + "年" + tempSelectMonth + "月");
                calendar.showCalendar(tempSelectYear,
                        tempSelectMonth); // 指向当选择月
                // Each ride date gets the focused background; dates on other months are passed to
                // the calendar while it shows their own month.
                calendar.setFormattedDayBgColor(selectedDate,
                        R.drawable.calendar_date_focused); // 选择选中日期
            }
        }

        // Day taps are ignored, so the calendar only displays ride dates.
        calendar.setOnCalendarClickListener(new CalendarCustomBusNew.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {

            }
        });

        // 绑定改变日期监听
        final RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
        // Moves the calendar back one month. The month header is updated through the date-changed
        // listener registered below.
        popupwindow_calendar_last_month
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 点击上个月, 即月数-1
                        calendar.lastMonth();

                        // java.util.Date.getMonth is zero-based, hence the +1 before comparing
                        // with the calendar's month.
                        if ((thisday.getMonth() + 1) == calendar
                                .getCalendarMonth()) {
                            if (thisday.getYear() == calendar.getCalendarYear()) {

                                return;
                            }
                        }
                    }
                });

        // Registers the previous-month view with the calendar control as well as giving it a click
        // listener.
        calendar.setLastMonthView(popupwindow_calendar_last_month);// 绑定按钮到日期控件
        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
        // Moves the calendar forward one month; the header again follows through the date-changed
        // listener.
        popupwindow_calendar_next_month
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // 点击下个月, 即月数+1
                        calendar.nextMonth();
                        if ((thisday.getMonth() + 1) < calendar
                                .getCalendarMonth()) {
                            if (thisday.getYear() == calendar.getCalendarYear()) {

                                return;
                            }
                        }
                    }
                });

        // Keeps the year/month header in step after either navigation button changes the shown
        // month.
        calendar
                .setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {
                    public void onCalendarDateChanged(int year, int month) {
                        popupwindow_calendar_month.setText(year + "年" + month
                                + "月");

                    }
                });

        // The confirm button is hidden because no date can be chosen on this screen.
        popupwindow_calendar_bt_enter.setVisibility(View.GONE);

    }

    /**
     * Starts an Alipay payment with the signed order string stored on the shared order entity,
     * without a server request. It also copies the entity's timeout into payoutTM for
     * getOrderInfo.
     */
    public void goPayZFB() {
        final String orderid = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId();
        payoutTM = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getPayoutTM();
        // 订单
        final String orderStr = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderStr();

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its
        // result Map goes to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UnPayActivityCustomBusNew.this);
                // 调用支付接口，获取支付结果
                Map<String,String> result = alipay.payV2(orderStr,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // A new thread is created on every call; nothing here stops a second payment from starting
        // while one is running.
        payThread.start();

    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Returns the fixed sign_type pair, already quoted, in the same key="value" form that
        // getOrderInfo uses.
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs with the static Keys.PRIVATE, which onCreate blanks and getMerchant fills from the
        // merchant response.
        return ALiPaySignUtils.sign(content, Keys.PRIVATE);
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String orderid1, String subject, String body, String money) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderid1 + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + money + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(CommomFunctionsForCustombus.ALIPAYCALLBACKURL) + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"" + payoutTM + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The pairs are joined with & and each value is wrapped in double quotes; only notify_url
        // is URL-encoded. For example, order id A1, subject S, body B, money 12.50 and the default
        // payoutTM give a string starting with
        // partner="…"&seller_id="…"&out_trade_no="A1"&subject="S"&body="B"&total_fee="12.50" and
        // containing &it_b_pay="30m".
        return orderInfo;
    }


    // 订单详情
    public void getOrderInfoDetail() {

        // Shows the waiting dialog while the detail request runs. onFinish, onFailure and
        // onSuccess all close it.
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data)); // 显示请稍后

        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;

        // Prepares the inherited params map that the put calls below extend and post sends.
        buildCommonParams();

        // Command 106 with the order id and city code; orderStatus 0 and orderNew 1 are sent as
        // fixed values.
        params.put("cmd", "106");
        params.put("orderId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId());
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("orderStatus", 0);
        params.put("orderNew", 1);

        // With the AsyncHttpResponseHandler defaults, these callbacks run on the thread that
        // created the handler, here the main thread, so they can update views directly.
        post(address, params, new AsyncHttpResponseHandler() {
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

                // parseJson maps the response body onto the list entity; everything below reads
                // from that result.
                OrderInfoListEntityCustomBusNew orderInfoListEntity = parseJson(responseBody,
                        OrderInfoListEntityCustomBusNew.class);

                closeWaitingDialog();
                //定义支付方式数组

                CommomFunctionsForCustombus.paymentTypeEntityList = orderInfoListEntity.getPayments();
                // The payment list is stored and the name array rebuilt before the status check,
                // so the pay button uses whatever payments this response carried.
                paymentTypeEntityList = CommomFunctionsForCustombus.paymentTypeEntityList;
                if(!CollectionUtils.isEmpty(paymentTypeEntityList)){
                    paymentNames = new String[paymentTypeEntityList.size()];
                    for(int j=0;j<paymentTypeEntityList.size();j++){
                        paymentNames[j] = paymentTypeEntityList.get(j).getPayName();
                    }
                }
                // Only status 1 fills the screen. Any other status leaves view_ry hidden and shows
                // nothing.
                if (orderInfoListEntity.getStatus() == 1) {
                    view_ry.setVisibility(View.VISIBLE);
                    // Stores the response's payType in the shared CommomFunctionsForCustombus
                    // state.
                    CommomFunctionsForCustombus.payType = orderInfoListEntity.getPayType();
                    orderInfoList = orderInfoListEntity.getData();
                    // 开行日期
                    dataSet.clear();//先清空在添加
                    for(int i = 0;i < orderInfoList.size();i++){
                        if(orderInfoList.get(i).getOrderType() == 0) {
                            dataSet.add(orderInfoList.get(i).getRideDate());
                        }
                    }
                    // Called only after dataSet is filled, because it highlights exactly the dates
                    // in the set.
                    initCalendar();

                    //显示优惠券信息
                    if(orderInfoList!=null && orderInfoList.size()>0){
                        // A voucher counts only when the first order's voucher id is non-empty and
                        // not "0"; otherwise the voucher row is hidden.
                        if (StringUtils.isNotEmpty(orderInfoList.get(0).getVoucherId()) && !"0".equals(orderInfoList.get(0).getVoucherId()) ) {

                            try {
                                // The displayed total is the ticket price minus the voucher value
                                // parsed as a double. For example, price 200 and voucher "15" show
                                // "185.0元". If parsing throws, the catch below skips all three
                                // view updates.
                                double voucherValue = CommomFunctionsForCustombus.orderInfoEntityCustomBusNew
                                        .getTicketPrice()
                                        - Double
                                        .parseDouble(orderInfoList.get(0).getVoucherValue());

                                tv_vouchers.setText(orderInfoList.get(0).getVoucherValue());
                                // The voucher row is shown only when the voucher value text is
                                // non-empty.
                                viewVouchers
                                        .setVisibility(!StringUtils
                                                .isEmpty(orderInfoList.get(0)
                                                        .getVoucherValue()) ? View.VISIBLE : View.GONE);
                                tv_allprices.setText(voucherValue + "元");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            viewVouchers.setVisibility(View.GONE);
                        }
                    }else{
                        viewVouchers.setVisibility(View.GONE);
                    }


                    //显示乘车人、头像、学号等信息
                    if(orderInfoListEntity.getClassesUserInfo() != null){
                        // Each field of the class-user info fills and disables its row only when
                        // the field has content, and every row that appears also shows the
                        // tv_line6 separator.
                        ClassUserInfoEntityCustombus classUserInfoEntity = orderInfoListEntity.getClassesUserInfo();
                        // The passenger name comes from the response's contactsname, not from the
                        // class-user info.
                        if(!StringUtils.isEmpty(orderInfoListEntity.getContactsname())){
                            view_passengers.setVisibility(View.VISIBLE);
                            edt_passenger.setText(orderInfoListEntity.getContactsname());
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        //显示性别
                        if(classUserInfoEntity.getSex() != 0){
                            view_sex.setVisibility(View.VISIBLE);
                            // Sex 1 shows 男 and 2 shows 女. Any other non-zero value makes the row
                            // visible but keeps the layout's text.
                            switch (classUserInfoEntity.getSex()) {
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
                        //显示年级
                        if(!"".equals(classUserInfoEntity.getContactsGrade())){
                            // From here on, each check is against the empty string: a non-empty
                            // field fills its row, disables it and reveals tv_line6.
                            view_grade.setVisibility(View.VISIBLE);
                            tv__gradehint.setText(classUserInfoEntity.getContactsGrade());
                            view_grade.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        //班级
                        if(!"".equals(classUserInfoEntity.getContactsClass())){
                            view_class.setVisibility(View.VISIBLE);
                            tv__classhint.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                            tv__classhint.setText(classUserInfoEntity.getContactsClass());
                        }
                        //联系电话
                        if(!"".equals(classUserInfoEntity.getContactPhone())){
                            view_phone.setVisibility(View.VISIBLE);
                            edt_phone.setText(classUserInfoEntity.getContactPhone());
                            edt_phone.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        //显示图像
                        if(!"".equals(classUserInfoEntity.getIdCardUrl())){
                            // Glide loads the same URL into the thumbnail and into the enlarged
                            // image, so the onClick toggle can show the enlarged one at once.
                            view_photo.setVisibility(View.VISIBLE);
                            tv__photohint.setVisibility(View.GONE);
                            img_userphoto.setVisibility(View.VISIBLE);
                            Glide.with(UnPayActivityCustomBusNew.this).load(classUserInfoEntity.getIdCardUrl()).into(img_userphoto);
                            Glide.with(UnPayActivityCustomBusNew.this).load(classUserInfoEntity.getIdCardUrl()).into(img_choosePhoto);
                            tv_line6.setVisibility(View.VISIBLE);
                            view_photo.setEnabled(false);
                        }
                        //身份证
                        if(!"".equals(classUserInfoEntity.getIdCard())){
                            view_idcard.setVisibility(View.VISIBLE);
                            edt_idcard.setText(classUserInfoEntity.getIdCard());
                            edt_idcard.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        //一卡通
                        if(!"".equals(classUserInfoEntity.getIcCard())){
                            view_iccard.setVisibility(View.VISIBLE);
                            edt_iccard.setText(classUserInfoEntity.getIcCard());
                            edt_iccard.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }
                        //老师手机号
                        if(!"".equals(classUserInfoEntity.getTeacherPhone())){
                            view_teacherphone.setVisibility(View.VISIBLE);
                            edt_teacherphone.setText(classUserInfoEntity.getTeacherPhone());
                            edt_teacherphone.setEnabled(false);
                            tv_line6.setVisibility(View.VISIBLE);
                        }

                    }

                    //车票数量
                    int ticketNum = 0;
                    try {
                        // The ticket count is the first order's ticketNum text. If it cannot be
                        // parsed, the whole ticket-number row is hidden instead.
                        ticketNum = Integer
                                .parseInt(orderInfoList.get(0).getTicketNum());
                        edt_ticketnum.setText(ticketNum+"");
                    } catch (Exception e) {
                        e.printStackTrace();
                        findViewById(R.id.view_ticketnum).setVisibility(View.GONE);
                    }

                    //学生人数与图片
                    if(orderInfoListEntity.getContacts() != null && !"".equals(orderInfoListEntity.getContacts()) ){
                        // The contact names and phones are comma-separated lists paired by
                        // position. For example, names "A,B" and phones "p1,p2" give two entries,
                        // (A, p1) and (B, p2). The loop runs over the phone count.
                        constantsNameStr = orderInfoListEntity.getContactsname().split(",");
                        constantsPhoneStr = orderInfoListEntity.getContacts().split(",");
                        for(int i = 0;i<constantsPhoneStr.length;i++){
                            ConstantsEntity constantsEntity = new ConstantsEntity();
                            constantsEntity.setContactsName(constantsNameStr[i]);
                            constantsEntity.setContacts(constantsPhoneStr[i]);
                            constantsList.add(constantsEntity);
                        }
                        // The list height is computed from the children while the list is
                        // attached, and then the list is hidden.
                        constantsAdapter = new ConstantsAdapter();
                        my_listview.setAdapter(constantsAdapter);
                        CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
                        my_listview.setVisibility(View.GONE);
                    }


                }

            }

        });

    }

    /**
     * Caches the row views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView tv_name,tv_phone;
        public ImageView img_del;
    }

    //学生人数与图片
    class ConstantsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows constantsList, which is filled before the adapter is set.
            return constantsList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads constantsList directly, so no caller here needs getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored as the view's tag is reused.
            if(convertView==null){
                convertView = inflate.inflate(R.layout.item_showbuyticketpeople_custombus, null);
                holder=new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.img_del = (ImageView)convertView.findViewById(R.id.img_del);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(constantsList.get(position).getContactsName());
            holder.tv_phone.setText(constantsList.get(position).getContacts());
            // The delete icon is always hidden, so contacts on this screen are read-only.
            holder.img_del.setVisibility(View.GONE);

            return convertView;
        }




    }


    private void getMerchant(String merchantId) {
        // Closes any dialog that is showing and opens a new one. Because onCreate starts this
        // request right after the order-detail request, both requests use this dialog, and
        // whichever closes it first hides it.
        closeWaitingDialog();
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data)); // 显示请稍后

        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;

        buildCommonParams();

        // Command 117 with the order's merchant id.
        params.put("cmd", "117");
        params.put("merchantId", merchantId);

        post(address, params, new AsyncHttpResponseHandler() {
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                closeWaitingDialog();
                MerchantEntityCustomBusNew userInFoEntity = parseJson(responseBody,
                        MerchantEntityCustomBusNew.class);

                if (userInFoEntity != null) {

                    if (userInFoEntity.getStatus() == 1) {
                        // The static Alipay partner, seller and key values used by sign() and
                        // getOrderInfo are replaced with the merchant's values.
                        Keys.DEFAULT_PARTNER = userInFoEntity.getAlipayPartner();
                        Keys.DEFAULT_SELLER = userInFoEntity.getAlipaySeller();
                        Keys.PRIVATE = userInFoEntity.getAlipayPrivate();
                        Keys.PUBLIC = userInFoEntity.getAlipayPublic();

                        alipayPrivate2 = userInFoEntity.getAlipayPrivate2();
                        alipayAppid = userInFoEntity.getAlipayAppid();
                        // A missing second private key also clears the app id, so these two values
                        // are kept or cleared together.
                        if (alipayPrivate2 == null){
                            alipayPrivate2 = "";
                            alipayAppid = "";
                        }

                    } else {
                       // A non-1 status shows the server's description and leaves Keys as onCreate
                       // set them.
                       showToast(userInFoEntity.getDesc());
                    }

                }

            }

        });
    }


    /**
     * 选中 listview 单击项后的处理工作 , 主要用于 popuWindow 关闭后, listview 选中的显示
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> listData ){
        // Type 9 is the payment popup opened by onClick. listData is read in step with
        // paymentTypeEntityList, which works because the popup rows were built from paymentNames
        // in the same order. For example, with payments of type "0" and "1" and the second row
        // marked itemselected "1", getOrderPay(1) runs.
        if (currentSelectedListType == 9) {

            if(CollectionUtils.isEmpty(paymentTypeEntityList)){
                return;
            }
            for(int i=0;i<paymentTypeEntityList.size();i++){
                Map<String, Object> oneData =listData.get(i);
                String bSel = oneData.get("itemselected").toString();
                String payType = paymentTypeEntityList.get(i).getPayType();
                if(bSel.equals("1")){
                    //支付宝支付
                    if("0".equals(payType)){
                        getOrderPay(0);
                    } else if("1".equals(payType)) {//微信支付
                        getOrderPay(1);
                    } else if ("4".equals(payType)) {//建设银行支付
                        getOrderPay(4);
                    }

                    // Only the first row marked as selected is used.
                    break;
                }
            }
            return;

        }
        // Popups of other list types are handled by the superclass.
        super.setSelectedListArray(listData);
    }

    //获取微信的信息
    private void getOrderWX() {
        // Stores this screen's name in the shared wxPayActivity; onMessageEvent compares incoming
        // messages with the same text.
        CommonFunctions.wxPayActivity = "UnPayActivityCustomBusNew";
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data)); // 显示请稍后

        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;

        buildCommonParams();

        // Command 119 with the class id and order id; the response holds either an H5 page URL or
        // the fields for a native WeChat request.
        params.put("cmd", "119");
        params.put("classesId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getClassesId());
        params.put("orderId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId());

        post(address, params, new AsyncHttpResponseHandler() {
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                closeWaitingDialog();
                UnRunDateEntityCustomBusNew userInFoEntity = parseJson(responseBody,
                        UnRunDateEntityCustomBusNew.class);

                if (userInFoEntity != null) {

                    if (userInFoEntity.getStatus() == 1) {

                        try {
                            // A non-empty mweb URL opens the H5 payment in the WebView. wxPay is
                            // set so that onResume closes this screen when the user comes back.
                            if(userInFoEntity.getMwebUrl()!=null && !userInFoEntity.getMwebUrl().equals("")){
                                Intent intent = new Intent(UnPayActivityCustomBusNew.this, WebViewActivity_X5.class);
                                intent.putExtra("HomeUrl",userInFoEntity.getMwebUrl() );
                                intent.putExtra("duibaUrl", true);
                                intent.putExtra("wyc", true);
                                intent.putExtra("wxPay", true);
                                startActivity(intent);
                                wxPay = true;
                                return;

                            }

                            // Builds the native request from the server's signed fields without
                            // changing them.
                            PayReq request = new PayReq();
                            request.appId = userInFoEntity.getAppId();
                            request.partnerId = userInFoEntity.getPartnerId();
                            request.prepayId = userInFoEntity.getPrepayId();
                            request.nonceStr = userInFoEntity.getNonceStr();
                            request.timeStamp = userInFoEntity.getTimeStamp();
                            request.packageValue = userInFoEntity.getPackageValue();
                            request.sign = userInFoEntity.getSign();

                            // The app is registered with the WeChat SDK before the request is
                            // sent.
                            api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);

                            api.sendReq(request);

                            // Copies the payment fields to the shared order entity, so other code
                            // reading that entity sees the same values.
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setAppId(userInFoEntity.getAppId());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPartnerid(userInFoEntity.getPartnerId());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPrepayId(userInFoEntity.getPrepayId());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setNoncestr(userInFoEntity.getNonceStr());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setTimestamp(userInFoEntity.getTimeStamp());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPackageValue(userInFoEntity.getPackageValue());
                            CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setSign(userInFoEntity.getSign());

                        } catch (Exception e) {
                            // A failure while building or sending the request is logged, and the
                            // user gets no message.
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                        }

                    } else {
                        showToast(userInFoEntity.getDesc());
                    }

                }

            }

        });
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // A message equal to "UnPayActivityCustomBusNew" carries a WeChat result code in its type
        // and is handled by wxPayResult. The x5_ccbPayResult message closes the screen.
        if(event.getMessage().equals("UnPayActivityCustomBusNew")){
            wxPayResult(event.getType());
        }else if("x5_ccbPayResult".equals(event.getMessage())){
            finish();
        }
    }

    //处理微信支付结果
    public void wxPayResult(int payResult){

        // Code 0 shows success and finishes the screen, -1 shows failure with the code and -2
        // shows a cancellation; any other code does nothing.
        if(payResult ==0){
            showToast("支付成功");
            mContext.finish();

        } else if (payResult == -1) {
            showToast("支付失败，错误码："+payResult);

        } else if (payResult == -2) {
            //用户取消做支付
            showToast("用户取消支付");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display, but wxPay is false then. It is true only after an
        // H5 payment page was started, so returning from that page closes the screen.
        if (wxPay){
            finish();
        }
    }

    public String getBizContent(String orderid1, String subject, String body, String money) {

        // Builds a JSON object text by concatenation, with a fixed 30-minute timeout and product
        // code. For example, money "12.50", subject "S", body "B" and id "A1" give
        // {"timeout_express":"30m","product_code":"QUICK_MSECURITY_PAY","total_amount":"12.50","subject":"S","body":"B","out_trade_no":"A1"}.
        String  bizContent="{"+
                "\"timeout_express\":\"30m\","+
                "\"product_code\":\"QUICK_MSECURITY_PAY\","+
                "\"total_amount\":\"" + money + "\","+
                "\"subject\":\""+ subject + "\","+
                "\"body\":\""+ body +"\","+
                "\"out_trade_no\":\""+orderid1+"\""+
                "}";
        return bizContent;

    }

    //调用支付接口case 1 微信，0 支付宝，4建设银行
    private void getOrderPay(int payFlag) {
        // Sends command 139 with the chosen payType and branches on the same payFlag in the
        // response: 0 goes to the Alipay SDK, 4 opens a bank web page and any other value goes to
        // WeChat.
        CommonFunctions.wxPayActivity = "UnPayActivityCustomBusNew";
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data)); // 显示请稍后

        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;

        buildCommonParams();

        // Command 139 with the class id, order id and the payFlag from onClick or
        // setSelectedListArray.
        params.put("cmd", "139");
        params.put("classesId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getClassesId());
        params.put("orderId", CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.getOrderId());
        params.put("payType", payFlag);

        post(address, params, new AsyncHttpResponseHandler() {
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Unlike the detail request, a failed pay request closes the dialog and tells the
                // user to try again.
                closeWaitingDialog();
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                closeWaitingDialog();
                UnRunDateEntityCustomBusNew userInFoEntity = parseJson(responseBody,
                        UnRunDateEntityCustomBusNew.class);

                if (userInFoEntity != null) {

                    if (userInFoEntity.getStatus() == 1) {

                        try {
                            if (payFlag == 0){//支付宝支付
                                // The Alipay order string comes from this response, not from the
                                // order entity, and payV2 runs on a new thread that reports to
                                // mHandler.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(UnPayActivityCustomBusNew.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String,String> result = alipay.payV2(userInFoEntity.getOrderStr(),true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }else {//微信支付及建设银行支付

                                // payFlag 4 opens the WebView with the server's bank page URL and
                                // the ccbPay flag. The result comes back as the x5_ccbPayResult
                                // message, which onMessageEvent uses to finish this screen.
                                if(payFlag == 4){//建设银行
                                    Intent intent = new Intent(UnPayActivityCustomBusNew.this, WebViewActivity_X5.class);
                                    intent.putExtra("HomeUrl",userInFoEntity.getCcbWebUrl() );
                                    intent.putExtra("ccbPay", true);
                                    startActivity(intent);
                                    return;
                                }

                                // The H5 WeChat page also gets the server's pay domain as its
                                // referer extra. wxPay is set so that onResume finishes this
                                // screen afterwards.
                                if(userInFoEntity.getMwebUrl()!=null && !userInFoEntity.getMwebUrl().equals("")){
                                    Intent intent = new Intent(UnPayActivityCustomBusNew.this, WebViewActivity_X5.class);
                                    intent.putExtra("HomeUrl",userInFoEntity.getMwebUrl() );
                                    intent.putExtra("referer", userInFoEntity.getPayDomain());
                                    intent.putExtra("duibaUrl", true);
                                    intent.putExtra("wyc", true);
                                    intent.putExtra("wxPay", true);
                                    startActivity(intent);
                                    wxPay = true;
                                    return;

                                }

                                // Without an H5 URL, the native WeChat request is built from the
                                // response. Its result comes back through onMessageEvent and
                                // wxPayResult.
                                PayReq request = new PayReq();
                                request.appId = userInFoEntity.getAppId();
                                request.partnerId = userInFoEntity.getPartnerId();
                                request.prepayId = userInFoEntity.getPrepayId();
                                request.nonceStr = userInFoEntity.getNonceStr();
                                request.timeStamp = userInFoEntity.getTimeStamp();
                                request.packageValue = userInFoEntity.getPackageValue();
                                request.sign = userInFoEntity.getSign();

                                api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);

                                api.sendReq(request);

                                // Copies the native payment fields to the shared order entity, as
                                // getOrderWX does.
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setAppId(userInFoEntity.getAppId());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPartnerid(userInFoEntity.getPartnerId());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPrepayId(userInFoEntity.getPrepayId());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setNoncestr(userInFoEntity.getNonceStr());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setTimestamp(userInFoEntity.getTimeStamp());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setPackageValue(userInFoEntity.getPackageValue());
                                CommomFunctionsForCustombus.orderInfoEntityCustomBusNew.setSign(userInFoEntity.getSign());

                            }
                        } catch (Exception e) {
                            // Errors thrown while starting any of the three payment paths are only
                            // logged.
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                        }

                    } else {
                        // A non-1 status shows the server's description and no payment starts.
                        showToast(userInFoEntity.getDesc());
                    }

                }

            }

        });
    }

}
