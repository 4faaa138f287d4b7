/*
 * Runs the order screen for a student custom-bus class, reading the chosen class, stations,
 * payment types and form configuration from static fields of CommomFunctionsForCustombus and
 * loading the class's trips as a checkbox list. Station, trip, date and period choices feed
 * CalculatePrice and setPrice, which keep the two-decimal total in ticketPrice. The pay button
 * validates the form, may show a countdown prompt and a purchase notice, then posts one shared set
 * of order parameters through getOrderZFB, getOrderWX or getOrderPay. Popup picks return through
 * setSelectedListArray, keyed by currentSelectedListType, while passenger, face-check and payment
 * results arrive as EventBus events in onMessageEvent.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.ClipImageActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.crowdfund.CrowdFundView;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.MyScrollView;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.BitmapUtil;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.FileUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener, so the single onClick dispatches every tap by view id, and
 * TXCloudCallBack, so photo uploads report back through uploadSuccess. Popup picks, dialog buttons
 * and EventBus events reach it through overrides of BaseActivityCustomBusNew. Most state lives in
 * fields because the network callbacks, popup callbacks and event handler run at different times
 * and share it.
 */
public class BuyTicketActivityCustomBusForStudent extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {
    /**
     * What-codes for mHandler: SDK_PAY_FLAG carries the result map from the Alipay pay thread,
     * SDK_CHECK_FLAG shows its payload in a toast, and the bare code 4, sent by uploadSuccess,
     * starts uploadXdFace.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    private static final int RQF_ERROR = 3;
    /**
     * Payment display names built in init in the same order as paymentTypeEntityList, so the index
     * of a pick in the payment popup is also the index of its entity; left null when no payment
     * types are configured.
     */
    String[] paymentNames;
    private List<PaymentTypeEntity> paymentTypeEntityList;

    private IWXAPI api;

    /**
     * Also selects which label style selectStation builds and which sel-flag rule
     * setSelectedListArray applies to a station pick.
     */
    private int stationType = 1; // 1为上车，2为下车站点

    private EditText edt_phone;
    private EditText edt_idcard;
    private EditText edt_iccard;
    private EditText edt_teacherphone;
    private TextView tv_allprices;
    private TextView tv_ticketing_instructions;

    private CalendarCustomBusNew calendar;
    private TextView popupwindow_calendar_month;
    private View view_time;
    /**
     * Indexes into the station list, -1 until chosen. The pay button refuses to continue while
     * either is -1, and the order requests read arrival time and station name at these positions.
     */
    private int selectStartStationNum = -1;
    private int selectEndStationNum = -1;
    /**
     * Fare summed over the chosen leg by setSelectedListArray once both stations are set;
     * ifChargingStation records whether a charging station has been met during that sum.
     */
    private double price = 0;
    private boolean ifChargingStation = false;// 站点是否收费
    private int payType = 2;
    private String[] data;
    private String time = "";
    /**
     * Station numbers parsed from getStationNum of the chosen stations and sent as startNum and
     * endNum, kept apart from the list indexes above; a non-numeric station number throws
     * NumberFormatException where it is parsed.
     */
    private int staNum = -1;
    private int endNum = -1;
    private BuyTicketActivityCustomBusForStudent mContext;
    /**
     * Set only when the WeChat web payment page is opened, so onResume, on the return from that
     * page, opens the order list and closes this screen.
     */
    private boolean wxPay = false;// 判断是否是从微信支付回来的
    private List<StationInfoEntityCustomBusNew> stationData = new ArrayList<>();
    /**
     * Must equal one of tripEntity's charge numbers for a price to be set and for the pay button
     * to proceed; the trip checkboxes raise and lower it one at a time.
     */
    private int storkeNum = 0;// 已选班次数量
    CommonAdapter<TripInfoEntity> commonAdapter;
    private CheckBox cb_ticket_price;
    private MyScrollView sv_main;

    /**
     * Two-decimal total written by setPrice and sent as ticketPrice in every order request. While
     * it is empty the pay button only asks for a selection and scrolls to the bottom.
     */
    private String ticketPrice = "";

    /**
     * Searched with contains in getPriceForStartTime to decide which days in the chosen range are
     * counted (strPartakeDates) or removed (strPartakeDatesUn).
     */
    String strPartakeDates = "";
    String strPartakeDatesUn = "";
    /**
     * Set true by initCalendar; from then on CalculatePrice prices from the chosen start date
     * through getPriceForStartTime instead of clearing chooseDate and using the fixed trip costs.
     */
    private boolean ifMustChooseTime = false; // 是否需要先选择开始日期
    private TXCloudUtil txCloudUtil;
    /**
     * Sex code sent with the order, "1" or "2"; empty means unset and fails a required sex row.
     * gradeStr holds the grade text itself, not a code.
     */
    private String sexStr = "";
    private String gradeStr = "";

    private TextView edt_passenger;

    /**
     * Index order matters: setSelectedListArray treats photo index 0 as camera and 1 as gallery,
     * sex index 0 as code "1" and index 1 as "2", and stores the chosen grade text as it stands.
     */
    private String[] photoMenuList = {"拍照", "相册"};
    private String[] sexMenuList = {"男", "女"};
    private String[] gradeMenuList = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三",
            "高一", "高二", "高三"};
    /**
     * Rows for the current MyListPopup, rebuilt each time a menu opens.
     */
    private List<Map<String, Object>> dataList;

    private EditText tv__classhint;

    LinearLayout ll_month_ticket;


    private ImageView img_faceright;
    private ImageView img_userfacephoto;
    private ImageView img_userphoto;

    private ImageView img_choosePhoto;

    private View view_choosePhoto;

    private TextView tv__facephotohint;
    private TextView tv__photohint;
    private TextView tv__sexhint;

    private TextView tv__gradehint;

    LinearLayout llMonthDate;

    private View view_phone;
    private View view_constants;
    private View view_iccard;
    private View view_idcard;
    private View view_photo;
    private View view_sex;
    private View view_grade;
    private View view_class;
    private View view_teacherphone;
    private View view_passengers;
    private View view_addphoto;
    private View view_calendar;
    private View view_facephoto;
    private TextView tv_line6;
    private String idCardUrl = "";

    /**
     * True when the configuration shows the passenger row; the pay button then requires a
     * passenger even if that row's item is not marked required.
     */
    boolean passengerFieldShown = false;
    /**
     * Id of the chosen passenger, empty when none. It comes from custombusaddcontants events and
     * is sent with the class-info, face and order requests.
     */
    private String passengerId = "";

    /**
     * It decides whether a camera or gallery picture is cropped and uploaded as the user photo (1)
     * or sent for face verification (2).
     */
    private int imageType = 1;//1:用户头像 2：人脸标注
    /**
     * Starts true when the machine type needs no face photo; for machine types 2 and 3 only the
     * face-check event handlers set it, and the pay button blocks while it is false.
     */
    private boolean ifFaceCanUse = false;//判断人脸照片是否可用

    /**
     * Preselected indexes passed to the menu popup builders.
     */
    private List indexList = new ArrayList<>();
    List<TripInfoEntity> trips = new ArrayList<TripInfoEntity>();
    private List<String> ticketList = new ArrayList<String>();
    /**
     * Read by the trip row binder: while ruleBool is true every row is bound checked and enabled
     * according to ruleClickable, otherwise every row is bound unchecked.
     */
    Boolean ruleBool = false;
    boolean ruleClickable = true;
    /**
     * Type value taken from the passenger event; the subkcface handler accepts an existing face
     * only when it is 1.
     */
    private int faceStatus = 0;
    private TextView tvStation1;
    private TextView tvStation2;
    private View viewStartStation;
    private View viewEndStation;
    private TextView tvMonthStartDate;
    private TextView tvMonthEndDate;

    private RadioButton rb_half_month;
    private RadioButton rb_month;
    RadioGroup rg_select_month;
    private LinearLayout llMonthStartDate;
    private LinearLayout llmonthEndDate;

    /**
     * Trips, costs and crowd-funding data parsed by getTripInfo; null until a response parses, and
     * CalculatePrice, setPrice and setDateRange return early while it is null.
     */
    TripEntity tripEntity;

    LinearLayout ll_crowdfund;
    private boolean ifXdFace = false;

    LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView lrv_list;
    TextView tv_rules;
    private DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    CrowdFundView cfv_crowdfund;
    /**
     * Optional notice from the launching Intent; when present, the pay button shows it with a
     * countdown before asking for the purchase notice.
     */
    private String classesPrompt;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyticket_custombusstudent);
        // Every later step reads the selected class from this static field, so without it the
        // screen closes before init runs.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null) {
            finish();
            return;
        }
        init();
        showMenuButton(4);
        setTitle("订购");
        // The WeChat API object is created once here and used by getOrderWX to send native payment
        // requests.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        mContext = this;
        // The trip request is asynchronous, so the trip list and prices fill in later;
        // isOneStation runs at once and may preselect a station that init left open.
        getTripInfo();
        isOneStation();
    }

    @SuppressLint("NewApi")
    public void init() {
        img_faceright = (ImageView) findViewById(R.id.img_faceright);
        sv_main = (MyScrollView) findViewById(R.id.sv_main);
        view_facephoto = findViewById(R.id.view_facephoto);
        view_facephoto.setOnClickListener(this);
        tv__facephotohint = (TextView) findViewById(R.id.tv__facephotohint);
        img_userfacephoto = (ImageView) findViewById(R.id.img_userfacephoto);
        img_userfacephoto.setOnClickListener(this);
        // Machine types 2 and 3 require a face photo: the face row appears and ifFaceCanUse stays
        // false until a face check succeeds. For any other type the requirement counts as met from
        // the start.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2
                || CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3) {
            view_facephoto.setVisibility(View.VISIBLE);
        } else {
            ifFaceCanUse = true;
        }
        // Payment types come from a shared static list; paymentNames mirrors it for the payment
        // popup.
        paymentTypeEntityList = CommomFunctionsForCustombus.paymentTypeEntityList;
        if (!CollectionUtils.isEmpty(paymentTypeEntityList)) {
            paymentNames = new String[paymentTypeEntityList.size()];
            for (int i = 0; i < paymentTypeEntityList.size(); i++) {
                paymentNames[i] = paymentTypeEntityList.get(i).getPayName();
            }
        }

        view_constants = findViewById(R.id.view_constants);
        view_constants.setOnClickListener(this);
        tv_ticketing_instructions = (TextView) findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);
        cb_ticket_price = (CheckBox) findViewById(R.id.cb_ticket_price);
        view_teacherphone = findViewById(R.id.view_teacherphone);
        edt_teacherphone = (EditText) findViewById(R.id.edt_teacherphone);
        txCloudUtil = new TXCloudUtil();

        view_passengers = findViewById(R.id.view_passengers);
        ll_month_ticket = (LinearLayout) findViewById(R.id.ll_month_ticket);
        view_passengers.setOnClickListener(this);
        edt_passenger = (TextView) findViewById(R.id.edt_passenger);

        view_sex = findViewById(R.id.view_sex);
        view_sex.setOnClickListener(this);
        tv__sexhint = (TextView) findViewById(R.id.tv__sexhint);

        view_grade = findViewById(R.id.view_grade);
        view_grade.setOnClickListener(this);
        tv__gradehint = (TextView) findViewById(R.id.tv__gradehint);

        view_class = findViewById(R.id.view_class);
        view_class.setOnClickListener(this);
        tv__classhint = (EditText) findViewById(R.id.tv__classhint);

        view_phone = findViewById(R.id.view_phone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        view_photo = findViewById(R.id.view_photo);
        view_photo.setOnClickListener(this);
        tv__photohint = (TextView) findViewById(R.id.tv__photohint);
        img_userphoto = (ImageView) findViewById(R.id.img_userphoto);
        img_userphoto.setOnClickListener(this);

        view_idcard = findViewById(R.id.view_idcard);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);

        view_iccard = findViewById(R.id.view_iccard);
        edt_iccard = (EditText) findViewById(R.id.edt_iccard);

        view_choosePhoto = findViewById(R.id.view_choosePhoto);
        view_choosePhoto.setOnClickListener(this);
        // The full-size preview overlay starts hidden here and is hidden again 100 ms later by the
        // runnable posted below.
        view_choosePhoto.setVisibility(View.GONE);

        view_addphoto = findViewById(R.id.view_addphoto);
        view_addphoto.setOnClickListener(this);
        img_choosePhoto = (ImageView) findViewById(R.id.img_choosePhoto);

        tv_line6 = findViewById(R.id.tv_line6);

        lrv_list = findViewById(R.id.lrv_list);
        rg_select_month = findViewById(R.id.rg_select_month);
        rb_half_month = findViewById(R.id.rb_half_month);
        rb_month = findViewById(R.id.rb_month);
        llMonthDate = findViewById(R.id.ll_month_date);
        llMonthStartDate = findViewById(R.id.ll_month_start_date);
        tvMonthStartDate = findViewById(R.id.tv_month_start_date);
        tvMonthEndDate = findViewById(R.id.tv_month_end_date);
        llmonthEndDate = findViewById(R.id.ll_month_end_date);
        llMonthStartDate.setOnClickListener(this);
        ll_crowdfund = findViewById(R.id.ll_crowdfund);
        cfv_crowdfund = findViewById(R.id.cfv_crowdfund);

        classesPrompt = getIntent().getStringExtra("classesPrompt");

        // Registers the crowd-funding view as a lifecycle observer so it follows this activity's
        // lifecycle events.
        getLifecycle().addObserver(cfv_crowdfund);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view_choosePhoto.setVisibility(View.GONE);

            }
        }, 100);
        // Each configuration item type from 1 to 9 reveals one row: passenger, sex, grade, class,
        // phone, photo, ID card, IC card and teacher phone. A non-empty item text replaces that
        // row's hint, and the pay button later shows the same hint as its missing-field toast.
        // Unknown types are ignored.
        if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
            tv_line6.setVisibility(View.VISIBLE);
            for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                    case 1:
                        view_passengers.setVisibility(View.VISIBLE);
                        passengerFieldShown = true;
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_passenger.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 2:
                        view_sex.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv__sexhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 3:
                        view_grade.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv__gradehint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 4:
                        view_class.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv__classhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 5:
                        view_phone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_phone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 6:
                        view_photo.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv__photohint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        // A photo item may also carry an image scale, stored in a shared static
                        // field that onDestroy clears.
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale())) {
                            CommomFunctionsForCustombus.imageScale = CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale();
                        }
                        break;
                    case 7:
                        view_idcard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_idcard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 8:
                        view_iccard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_iccard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 9:
                        view_teacherphone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_teacherphone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        // Resets the shared constantsList to an empty map each time the screen is built.
        CommomFunctionsForCustombus.constantsList = new HashMap<>();


        tv_rules = findViewById(R.id.tv_rules);
        tvStation1 = findViewById(R.id.tv_station1);
        viewStartStation = findViewById(R.id.view_startstation);
        viewEndStation = findViewById(R.id.view_endstation);
        tvStation2 = findViewById(R.id.tv_station2);


        viewStartStation.setOnClickListener(this);
        viewEndStation.setOnClickListener(this);
        view_time = findViewById(R.id.view_time);
        tv_classesname = (TextView) findViewById(R.id.tv_classesname);
        tv_classesname.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_buydays = (TextView) findViewById(R.id.tv_buydays);
        tv_allprices = (TextView) findViewById(R.id.tv_allprices);
        edt_startstation = (TextView) findViewById(R.id.edt_startstation);
        edt_endstation = (TextView) findViewById(R.id.edt_endstation);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        view_calendar = findViewById(R.id.view_calendar);
        view_calendar.setOnClickListener(this);
        initList();
        lrv_list.setPullRefreshEnabled(false);
        lrv_list.setLoadMoreEnabled(false);
        tv_classesname.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());

        // data gets one slot per station here and is filled later by selectStation. With exactly
        // two stations both ends are preselected, index 0 for boarding and index 1 for alighting,
        // with their station numbers parsed into staNum and endNum; any exception in this block is
        // only printed.
        try {
            data = new String[CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size()];
            if (data.length == 2) {
                selectStartStationNum = 0;
                staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(selectStartStationNum).getStationNum());
                edt_startstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(selectStartStationNum).getStationName());
                selectEndStationNum = 1;
                endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(selectEndStationNum).getStationNum());
                edt_endstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(selectEndStationNum).getStationName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved details of the current passenger and fills the configured form rows; called
     * from onMessageEvent after a passenger is picked. The waiting dialog is closed on success, on
     * failure and on finish.
     */
    @SuppressLint("LongLogTag")
    private void getClassInfo() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CLASS_INFO);
        params.put("passengerId", passengerId);
        params.put("phone", HttpProcessor.getUserPhone());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // When parsing yields null the form is left unchanged.
                ClassInfoEntity responseEntity = parseJson(responseBody, ClassInfoEntity.class);
                closeWaitingDialog();
                if (responseEntity != null) {
                    int status = responseEntity.getStatus();
                    // Status 1 fills each configured row from the response, writing empty text
                    // where a field is missing; status 2 clears the grade, class, phone, photo, ID
                    // card, IC card and teacher phone fields but keeps sex.
                    if (status == 1) {
                        for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                            switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                                case 1:
                                    break;
                                case 2:
                                    // Server sex 0 maps to code "1" (男) and every other value to
                                    // code "2" (女), the same codes the sex menu sets.
                                    if (responseEntity.getSex() == 0) {
                                        sexStr = "1";
                                        tv__sexhint.setText("男");
                                    } else {
                                        sexStr = "2";
                                        tv__sexhint.setText("女");
                                    }
                                    break;
                                case 3:
                                    if (StringUtils.isNotEmpty(responseEntity.getContactsGrade())) {
                                        tv__gradehint.setText(responseEntity.getContactsGrade());
                                        gradeStr = responseEntity.getContactsGrade();
                                    } else {
                                        tv__gradehint.setText("");
                                        gradeStr = "";
                                    }
                                    break;
                                case 4:
                                    if (StringUtils.isNotEmpty(responseEntity.getContactsClass())) {
                                        tv__classhint.setText(responseEntity.getContactsClass());
                                    } else {
                                        tv__classhint.setText("");
                                    }
                                    break;
                                case 5:
                                    if (StringUtils.isNotEmpty(responseEntity.getContactPhone())) {
                                        edt_phone.setText(responseEntity.getContactPhone());
                                    } else {
                                        edt_phone.setText("");
                                    }
                                    break;
                                case 6:
                                    // A saved photo URL becomes both the preview source and
                                    // idCardUrl, which the required-photo check and the order
                                    // requests use.
                                    if (StringUtils.isNotEmpty(responseEntity.getIdCardUrl())) {
                                        choosePhotoUrl = responseEntity.getIdCardUrl();
                                        img_userphoto.setVisibility(View.VISIBLE);
                                        tv__photohint.setVisibility(View.GONE);
                                        Glide.with(BuyTicketActivityCustomBusForStudent.this).load(responseEntity.getIdCardUrl()).into(img_userphoto);
                                        idCardUrl = responseEntity.getIdCardUrl();
                                    } else {
                                        img_userphoto.setVisibility(View.GONE);
                                        tv__photohint.setVisibility(View.VISIBLE);
                                        idCardUrl = "";
                                    }
                                    break;
                                case 7:
                                    if (StringUtils.isNotEmpty(responseEntity.getIdCard())) {
                                        edt_idcard.setText(responseEntity.getIdCard());
                                    } else {
                                        edt_idcard.setText("");
                                    }
                                    break;
                                case 8:
                                    if (StringUtils.isNotEmpty(responseEntity.getIcCard())) {
                                        edt_iccard.setText(responseEntity.getIcCard());
                                    } else {
                                        edt_iccard.setText("");
                                    }
                                    break;
                                case 9:
                                    if (StringUtils.isNotEmpty(responseEntity.getTeacherPhone())) {
                                        edt_teacherphone.setText(responseEntity.getTeacherPhone());
                                    } else {
                                        edt_teacherphone.setText("");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (status == 2) {
                        tv__gradehint.setText("");
                        gradeStr = "";
                        tv__classhint.setText("");
                        edt_phone.setText("");
                        img_userphoto.setVisibility(View.GONE);
                        tv__photohint.setVisibility(View.VISIBLE);
                        idCardUrl = "";
                        edt_idcard.setText("");
                        edt_iccard.setText("");
                        edt_teacherphone.setText("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }

        });
    }

    private void initList() {
        // Binds each trip as a checkbox. Sold-out trips (buy flag 1) get a 售罄 suffix and are made
        // non-clickable; the run time is appended after a dashed separator when present.
        commonAdapter = new CommonAdapter<TripInfoEntity>(this, R.layout.item_buy_ticket, trips) {
            @SuppressLint("NewApi")
            @Override
            protected void convert(ViewHolder viewHolder, TripInfoEntity item,
                                   int position) {
                CheckBox cb_text = viewHolder.getView(R.id.cb_text);
                if (item.getBuyFlag() == 1) {
                    cb_text.setClickable(false);
                    if (StringUtils.isEmpty(item.getRunTime())) {
                        cb_text.setText(item.getTripName() + "(售罄)");
                    } else {
                        cb_text.setText(item.getTripName() + " ----- " + item.getRunTime() + "(售罄)");
                    }
                } else {
                    if (StringUtils.isNotEmpty(item.getRunTime())) {
                        cb_text.setText(item.getTripName() + " ----- " + item.getRunTime());
                    } else {
                        cb_text.setText(item.getTripName());
                    }
                }
                // The listener is set again on every bind. Checking a row appends its trip id to
                // ticketList and adds one to storkeNum, unchecking removes the id and subtracts
                // one, and each change reprices. Example: checking two rows gives storkeNum 2 and
                // two ids in ticketList.
                cb_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ticketList.add(item.getTripId());
                            storkeNum += 1;
                        } else {
                            ticketList.remove(item.getTripId());
                            storkeNum -= 1;
                        }
                        CalculatePrice();
                    }
                });
                // The listener is attached before these calls, so any state change made here also
                // runs it and updates storkeNum, ticketList and the price.
                if (ruleBool) {
                    cb_text.setChecked(true);
                    cb_text.setEnabled(ruleClickable);
                } else {
                    cb_text.setChecked(false);
                }
            }
        };

        // LRecyclerViewAdapter wraps the plain adapter for LRecyclerView; pull-to-refresh and
        // load-more are switched off in init.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(linearLayoutManager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(5));
        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        lrv_list.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {

        // Every tap needs a logged-in user; otherwise the login and register prompt opens and
        // nothing else happens.
        if (HttpProcessor.checkUserLogin()) {
            switch (v.getId()) {
                case R.id.btn_pay:
                    // Checks run in a fixed order and the first failure toasts and returns:
                    // stations, price, passenger, configured required rows, face photo where the
                    // machine needs one, ticket date, agreement checkbox, trip count, and the
                    // start date for charging type 4. Only then does payment begin.
                    if (selectStartStationNum != -1 && selectEndStationNum != -1) {
                        // An empty ticketPrice means no valid trip count or date has been priced,
                        // so the page scrolls down toward the trip list.
                        if (StringUtils.isEmpty(ticketPrice)) {
                            showToast(getResources().getString(R.string.custom_sel_data));
                            sv_main.fullScroll(View.FOCUS_DOWN);
                            return;
                        }
                        if (passengerFieldShown && "".equals(edt_passenger.getText().toString().trim())) {
                            showToast(edt_passenger.getHint().toString().trim());
                            return;
                        }
                        // An item need value of 2 marks a row as required; the row's hint text,
                        // possibly replaced from the configuration in init, doubles as the toast.
                        if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
                            for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                                switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                                    case 1:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_passenger.getText().toString().trim())) {
                                            showToast(edt_passenger.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 2:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(sexStr)) {
                                            showToast(tv__sexhint.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 3:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(gradeStr)) {
                                            showToast(tv__gradehint.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 4:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(tv__classhint.getText().toString().trim())) {
                                            showToast(tv__classhint.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 5:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_phone.getText().toString().trim())) {
                                            showToast(edt_phone.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 6:
                                        // The photo row counts as filled only once idCardUrl is
                                        // set, by an upload or by getClassInfo, not when a picture
                                        // is merely shown.
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && StringUtils.isEmpty(idCardUrl)) {
                                            showToast(tv__photohint.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 7:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_idcard.getText().toString().trim())) {
                                            showToast(edt_idcard.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 8:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_iccard.getText().toString().trim())) {
                                            showToast(edt_iccard.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    case 9:
                                        if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_teacherphone.getText().toString().trim())) {
                                            showToast(edt_teacherphone.getHint().toString().trim());
                                            return;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // For machine types 2 and 3 the face photo must have passed verification,
                        // as recorded in ifFaceCanUse.
                        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2 || CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3) {
                            if (!ifFaceCanUse) {
                                showToast("请上传正确的正面照以供识别");
                                return;
                            }
                        }

                        // Trips that are not whole-period (getIfAll 0) need a chosen date, except
                        // under charging type 2, the case in which CalculatePrice offers the half
                        // and whole period options.
                        if (tripEntity.getIfAll() == 0 && "".equals(chooseDate) && CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() != 2) {
                            showToast("请选择需要购买的车票日期");
                            return;
                        }


                        if (!cb_ticket_price.isChecked()) {
                            showToast("请先阅读并同意《服务协议》");
                            return;
                        }
                        // Builds the allowed trip counts joined by 或 for the toast and checks
                        // storkeNum against each. Example: charge numbers 5 and 10 give the text
                        // 5或10 and pass only when storkeNum is 5 or 10.
                        boolean toPay = false;
                        String message = "";
                        for (int i = 0; i < tripEntity.getTripCost().size(); i++) {
                            if (i != tripEntity.getTripCost().size() - 1) {
                                message += tripEntity.getTripCost().get(i).getChargeNum() + "或";
                            } else {
                                message += tripEntity.getTripCost().get(i).getChargeNum();
                            }
                            if (storkeNum == tripEntity.getTripCost().get(i).getChargeNum()) {
                                toPay = true;
                            }
                        }

                        if (!toPay) {
                            showToast("请购买任意" + message + "趟班次");
                            return;
                        }
                        // Charging type 4 sells from a start date, so an empty chooseDate is
                        // refused here even when the earlier date check passed.
                        if (CommomFunctionsForCustombus.chargingType == 4) {
                            if (StringUtils.isEmpty(chooseDate)) {
                                showToast("请选择开始时间");
                                return;
                            }
                        }

                        // With a class prompt the user must dismiss a countdown dialog (count 5,
                        // button 我已知晓) before getInfoMessage runs; without one it runs at once.
                        if (StringUtils.isNotEmpty(classesPrompt)) {
                            DialogUtils.showDownTimeDialog(BuyTicketActivityCustomBusForStudent.this, classesPrompt, "我已知晓", 5, () -> {
                                getInfoMessage();
                            });
                        } else {
                            getInfoMessage();
                        }
                    } else {
                        showToast(getResources().getString(R.string.custom_sel_startend));
                    }
                    break;
                // Shows the chosen face picture full size in the overlay, decoded from
                // chooseFaceUri.
                case R.id.img_userfacephoto:
                    imageType = 2;
                    view_choosePhoto.setVisibility(View.VISIBLE);
                    Bitmap bitmap1 = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), chooseFaceUri));
                    img_choosePhoto.setImageBitmap(bitmap1);
                    break;
                // A locally picked photo is decoded from its URI; otherwise a server URL from
                // getClassInfo is loaded with Glide; with neither, the overlay stays closed.
                case R.id.img_userphoto:
                    imageType = 1;
                    if (choosePhotoUri != null) {
                        view_choosePhoto.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), choosePhotoUri));
                        img_choosePhoto.setImageBitmap(bitmap);
                    } else {
                        if (!StringUtils.isEmpty(choosePhotoUrl)) {
                            view_choosePhoto.setVisibility(View.VISIBLE);
                            Glide.with(MyApplication.getInstance()).load(choosePhotoUrl).into(img_choosePhoto);
                        }
                    }
                    break;
                // Opens the date wheel, if it has been built, preset to the last chosen start
                // date.
                case R.id.ll_month_start_date:
                    if (pvTime != null) {
                        if (selFixDate != null) {
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.setTime(selFixDate);
                            pvTime.setDate(selectedDate);
                        }
                        pvTime.show(true);
                    }
                    break;
                // Opens the real-time line view for this class, using the route name when it is
                // non-empty and the class name otherwise, together with the class direction.
                case R.id.tv_classesname:
                    BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
                    if (!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())) {
                        busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
                    } else {
                        busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
                    }
                    busLineQueryParam.setUpperOrDown(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getDirection());
                    Intent intentr = new Intent();
                    intentr.putExtra("BusLineQueryParam", busLineQueryParam.serialize());
                    intentr.setClass(this, RTimeActivity.class);
                    startActivity(intentr);
                    break;
                case R.id.tv_ticketing_instructions:
                    String eleticketUrl = CommomFunctionsForCustombus.address + "/dzprotocol.jsp?cityCode=" + CommonFunctions.CityCode;
                    NotifyHandler.enterH5Eleticket(this, eleticketUrl);
                    break;
                // view_photo marks the picture as the user photo, then falls through to share the
                // camera or gallery menu with view_addphoto, which keeps the current imageType.
                case R.id.view_photo:
                    imageType = 1;
                    // falls through
                case R.id.view_addphoto:
                    currentSelectedListType = 1;
                    dataList = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, indexList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                // Tapping the overlay closes it.
                case R.id.view_choosePhoto:
                    view_choosePhoto.setVisibility(View.GONE);
                    break;
                // Station popups use list type 4 for both ends; stationType tells
                // setSelectedListArray which end the pick sets.
                case R.id.view_endstation:
                    currentSelectedListType = 4;
                    stationType = 2;
                    selectStation();
                    break;
                // A face photo is tied to a passenger id, so a passenger must be chosen first.
                // When the current face is already usable the user confirms a re-upload before the
                // upload dialog appears.
                case R.id.view_facephoto:
                    if ("".equals(edt_passenger.getText().toString().trim())) {
                        showToast("请先选择乘车人");
                        return;
                    }
                    if (ifFaceCanUse) {
                        CommonFunctions.myDialog(BuyTicketActivityCustomBusForStudent.this, "",
                                "重新上传人脸照片?", null, "", "确定", "放弃", new IDialogActivityCallBack() {

                                    @Override
                                    public void onClickPositiveButton(boolean isCancel, boolean isFinish, int type, Object object) {
                                        DialogUtils.uploadImageDialog(BuyTicketActivityCustomBusForStudent.this, new DialogUtils.ISureOnClick() {
                                            @Override
                                            public void onClick() {
                                                imageType = 2;
                                                currentSelectedListType = 1;
                                                dataList = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, indexList, false);
                                                myListPopup = new MyListPopup(BuyTicketActivityCustomBusForStudent.this, BuyTicketActivityCustomBusForStudent.this, dataList, "请选择", false, "",
                                                        "", 1);
                                                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean isCancel, boolean isFinish, int type, Object object) {
                                    }
                                }, false, 0, null, false);
                    } else {
                        // Both paths end in the same picture menu with imageType 2, so the picture
                        // goes to face verification in onActivityResult.
                        DialogUtils.uploadImageDialog(BuyTicketActivityCustomBusForStudent.this, new DialogUtils.ISureOnClick() {
                            @Override
                            public void onClick() {
                                imageType = 2;
                                currentSelectedListType = 1;
                                dataList = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, indexList, false);
                                myListPopup = new MyListPopup(BuyTicketActivityCustomBusForStudent.this, BuyTicketActivityCustomBusForStudent.this, dataList, "请选择", false, "", "", 1);
                                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        });
                    }
                    break;
                // List types 5 and 6 route the grade and sex picks back through
                // setSelectedListArray.
                case R.id.view_grade:
                    currentSelectedListType = 6;
                    dataList = CommonFunctions.getHashMapDataArrayFrmStrings(gradeMenuList, indexList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.view_passengers:
                    // The choice comes back as a custombusaddcontants event, handled in onMessageEvent.
                    Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this, ChoosePassengerActivitiyNew.class);
                    intent.putExtra("passengerId", passengerId);
                    startActivity(intent);
                    break;
                case R.id.view_sex:
                    currentSelectedListType = 5;
                    dataList = CommonFunctions.getHashMapDataArrayFrmStrings(sexMenuList, indexList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.view_startstation:
                    currentSelectedListType = 4;
                    stationType = 1;
                    selectStation();
                    break;
            }
        } else {
            // Shown instead of any action when the user is not logged in.
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    /**
     * Year-month-day wheel built by initTimeView; null until then, so the start-date row does
     * nothing before it exists.
     */
    private TimePickerView pvTime;

    /**
     * Builds the wheel from today at midnight to sTime (yyyy-MM-dd), or to a fixed far-future
     * bound when sTime is empty. A pick sets chooseDate and selFixDate and shows an end date
     * userEffectiveDays days later, or 29 days later when that value is empty or not positive.
     * Example: userEffectiveDays "0" gives the 29-day default.
     */
    final void initTimeView(String sTime, String userEffectiveDays) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE), 0, 0, 0);
        Calendar endDate = Calendar.getInstance();
        if (!StringUtils.isEmpty(sTime)) {
            // Calendar.MONTH as read by TimeUtils is zero-based, the same form Calendar.set
            // expects, so the month needs no adjustment.
            endDate.set(TimeUtils.getValueByCalendarField(sTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), Calendar.YEAR), TimeUtils.getValueByCalendarField(sTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), Calendar.MONTH), TimeUtils.getValueByCalendarField(sTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), Calendar.DATE), 0, 0);
        } else {
            endDate.set(2100, 11, 31, 0, 0);
        }
        pvTime = new TimePickerBuilder(BuyTicketActivityCustomBusForStudent.this, (selectedDate, v) -> {//选中事件回调
            chooseDate = TimeUtils.date2String(selectedDate, "yyyy-MM-dd");
            selFixDate = selectedDate;
            tvMonthStartDate.setText(TimeUtils.date2String(selectedDate, "yyyy-MM-dd"));
            endFixDate = DateTimeUtil.getDayAfter(selectedDate, StringUtils.isEmpty(userEffectiveDays) || Integer.parseInt(userEffectiveDays) <= 0 ? 29 : Integer.parseInt(userEffectiveDays));
            llmonthEndDate.setVisibility(View.VISIBLE);
            tvMonthEndDate.setText(endFixDate);
        })

                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(14)//日历item字体
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.cloudpay_333333))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.cloudpay_ff682c))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.cloudpay_999999))//取消按钮文字颜色
                .setLabel("", "月", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isAlphaGradient(true)//透明式
                .setTitleBgColor(Color.WHITE)
                .setItemVisibleCount(7).setLineSpacingMultiplier(2.5f)
                .build();

        pvTime.setOnDismissListener(objects -> {
        });
    }

    // 根据切换列表初始化数据
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] strArrays,
                                                                          List<Integer> originalList, boolean bAddIndex) {
        // Each row map holds itemname, prefixed with its 1-based position when bAddIndex is true,
        // and itemselected "1" when the index is in originalList, else "0". Rows keep the array
        // order, so picks are read back by index. Example: {男, 女}, [1], true gives 1：男 unselected
        // and 2：女 selected.
        List<Map<String, Object>> sourceList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < strArrays.length; i++) {
            String strItemName = strArrays[i];
            if (bAddIndex)
                strItemName = (i + 1) + "：" + strItemName;

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemname", strItemName);

            boolean bSelected = false;
            if (originalList.contains(i)) {
                bSelected = true;
            }
            if (bSelected) {
                map.put("itemselected", "1");
            } else {
                map.put("itemselected", "0");
            }
            sourceList.add(map);
        }
        return sourceList;
    }

    private TextView edt_startstation;
    private TextView edt_endstation;

    /**
     * Called with the popup rows after a pick; acts on the first row marked "1" according to
     * currentSelectedListType: 9 payment method, 4 station, 1 camera or gallery, 5 sex, 6 grade.
     * Any other type goes to the base class.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> values) {
        int i;
        if (currentSelectedListType == 9) {
            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                return;
            }
            // paymentNames and paymentTypeEntityList share indexes. Pay type "0" orders through
            // Alipay, "1" through WeChat and "4" through getOrderPay(4); other pay types do
            // nothing.
            for (i = 0; i < paymentNames.length; i++) {
                if (values.get(i).get("itemselected").toString().equals("1")) {
                    if ("0".equals(paymentTypeEntityList.get(i).getPayType())) {
                        getOrderZFB();
                    } else if ("1".equals(paymentTypeEntityList.get(i).getPayType())) {
                        getOrderWX();
                    } else if ("4".equals(paymentTypeEntityList.get(i).getPayType())) {
                        getOrderPay(4);
                    }
                    break;
                }
            }
        } else if (currentSelectedListType == 4) {
            for (i = 0; i < data.length; i++) {
                if (values.get(i).get("itemselected").toString().equals("1")) {
                    // Boarding rules, checked in order: picking the current start does nothing;
                    // sel-flag "1" stations cannot be boarded; the last station cannot be a start;
                    // the start cannot equal or follow a chosen end. A passing pick updates the
                    // index, staNum and the shown name.
                    if (stationType == 1) {
                        if (i == selectStartStationNum) {
                            return;
                        }
                        if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() != null && "1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag())) {
                            showToast("该站不能上车");
                            return;
                        }
                        if (i == CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size() - 1) {
                            showToast("上车点不能为终点");
                            return;
                        }

                        if (i == selectEndStationNum) {
                            showToast("起点与终点不能相同");
                            return;
                        }
                        if (i > selectEndStationNum && selectEndStationNum != -1) {
                            showToast("选择的起点不能在终点后面");
                            return;
                        }
                        selectStartStationNum = i;
                        staNum = Integer.parseInt(
                                CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                        .get(selectStartStationNum).getStationNum());
                        edt_startstation.setText(data[i].toString());
                    } else {
                        // Alighting rules mirror the boarding ones: picking the current end does
                        // nothing; sel-flag "2" stations cannot be alighted at; the first station
                        // cannot be an end; the end cannot equal or precede a chosen start.
                        if (i == selectEndStationNum) {
                            return;
                        }
                        if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() != null && "2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag())) {
                            showToast("该站不能下车");
                            return;
                        }
                        if (i == 0) {
                            showToast("下车点不能为起点");
                            return;
                        }

                        if (i == selectStartStationNum) {
                            showToast("终点跟起点不能相同");
                            return;
                        }
                        if (i < selectStartStationNum && selectStartStationNum != -1) {
                            showToast("选择的终点不能在起点之前");
                            return;
                        }
                        selectEndStationNum = i;
                        endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                .get(selectEndStationNum).getStationNum());
                        edt_endstation.setText(data[i].toString());
                    }
                    break;
                }
            }
            // Reprices the leg once both ends are set; a rejected pick has already returned and
            // leaves price as it was. A station counts when its parsed station number is above the
            // start index and at most the end index.
            if (selectStartStationNum != -1 && selectEndStationNum != -1) {
                price = 0;
                ifChargingStation = false;
                for (i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
                    // Charging type 0 adds every counted station's price. Example: stations
                    // numbered 1 to 4 priced 2, 3, 4 and 5, with start index 0 and end index 2,
                    // count stations 1 and 2 for 2 + 3 = 5.
                    if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 0) {
                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                .get(i).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(
                                CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                        .get(i).getStationNum()) <= selectEndStationNum) {
                            price = price + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                                    .getData().get(i).getPrice();
                        }
                    } else {
                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                .get(i).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(
                                CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                        .get(i).getStationNum()) <= selectEndStationNum) {
                            // Other charging types: before the first charging station, each
                            // counted plain station overwrites price with its own; the first
                            // charging station resets price to zero and every charging station
                            // adds to it; later plain stations add nothing. Example: counted
                            // prices plain 3, charging 2, charging 4 give 3, then 2, then 6.
                            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                                    .getChargingStation() == 1) {
                                if (ifChargingStation == false) {
                                    price = 0;
                                }

                                price = price +
                                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                                                .getPrice();
                                ifChargingStation = true;
                            } else {
                                if (ifChargingStation == false) {
                                    price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                                            .get(i).getPrice();
                                }
                            }
                        }
                    }
                }
            }
        } else if (currentSelectedListType == 1) {
            for (i = 0; i < photoMenuList.length; i++) {
                if (values.get(i).get("itemselected").toString().equals("1")) {
                    // Camera needs the permission check to pass; onRequestPermissionsResult calls
                    // cameraPhone when request code 1 is granted.
                    if (i == 0) {
                        if (Utils_2.checkTakePhotoPermissions(this)) {
                            cameraPhone();
                        }
                    } else if (i == 1) {
                        choosePhoto();
                    }
                    break;
                }
            }
        } else if (currentSelectedListType == 5) {
            for (i = 0; i < sexMenuList.length; i++) {
                if (values.get(i).get("itemselected").toString().equals("1")) {
                    if (i == 0) {
                        sexStr = "1";
                        tv__sexhint.setText("男");
                    } else {
                        sexStr = "2";
                        tv__sexhint.setText("女");
                    }
                    break;
                }
            }
        } else if (currentSelectedListType == 6) {
            // The grade is stored as its display text, the same form getClassInfo writes from the
            // server.
            for (i = 0; i < gradeMenuList.length; i++) {
                if (values.get(i).get("itemselected").toString().equals("1")) {
                    gradeStr = gradeMenuList[i];
                    tv__gradehint.setText(gradeStr);
                    break;
                }
            }
        } else {
            super.setSelectedListArray(values);
        }
    }

    /**
     * Preselects a boarding station when exactly one station lacks sel-flag "1", and an alighting
     * station when exactly one lacks sel-flag "2". k and h keep the last qualifying index, which
     * is the only one when the count is 1; with more candidates nothing is chosen.
     */
    public void isOneStation() {
        List<String> stationData1 = new ArrayList<String>();
        List<String> stationData2 = new ArrayList<String>();
        int k = -1;
        int h = -1;
        for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
            String stationName = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                    .getStationName();
            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() == null
                    || !"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                    .getSelFlag())) {
                stationData1.add(stationName);
                k = i;
            }
        }
        if (stationData1.size() == 1) {
            edt_startstation.setText(stationData1.get(0));
            selectStartStationNum = k;
            staNum = Integer.parseInt(
                    CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(selectStartStationNum).getStationNum());
        }

        for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
            String stationName = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                    .getStationName();
            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() == null
                    || !"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                    .getSelFlag())) {
                stationData2.add(stationName);
                h = i;
            }
        }
        if (stationData2.size() == 1) {
            edt_endstation.setText(stationData2.get(0));
            selectEndStationNum = h;
            endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                    .get(selectEndStationNum).getStationNum());
        }
    }

    /**
     * Fills data with one label per station for the current end and opens the station popup with
     * nothing preselected. data was sized to the station count in init, so labels line up with the
     * indexes setSelectedListArray reads.
     */
    public void selectStation() {
        List<Integer> originalList = new ArrayList<Integer>();
        originalList.clear();
        stationData.clear();
        for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
            String stationName = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                    .getStationName();
            // Boarding labels show the departure time, except the last station, which shows its
            // arrival time. An empty time leaves the bare name, and sel-flag "1" replaces the
            // label with a can't-board note last, so that note wins.
            if (stationType == 1) {
                data[i] = stationName + " (预计发车：" + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(i).getArriveTm() + ")";
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getArriveTm()
                        .equals("")) {
                    data[i] = stationName;
                }
                if (i == CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size() - 1) {
                    data[i] = stationName + " (预计到达：" + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                            .getData().get(i).getArriveTm() + ")";
                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getArriveTm()
                            .equals("")) {
                        data[i] = stationName;
                    }
                }
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() != null
                        && "1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                        .getSelFlag())) {
                    data[i] = stationName + " (该站不能上车)";
                }

            } else {
                // Alighting labels show arrival times, except the first station, which shows its
                // departure time; an empty time leaves the bare name and sel-flag "2" marks a
                // can't-alight station.
                data[i] = stationName + " (预计到达：" + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                        .get(i).getArriveTm() + ")";
                if (i == 0) {
                    data[i] = stationName + " (预计发车：" + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(i).getArriveTm() + ")";
                }
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getArriveTm()
                        .equals("")) {
                    data[i] = stationName;
                }
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getSelFlag() != null
                        && "2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i)
                        .getSelFlag())) {
                    data[i] = stationName + " (该站不能下车)";
                }
            }
        }
        // Uses this class's own row builder with an empty originalList, so no row starts selected.
        List<Map<String, Object>> dataList1 = getHashMapDataArrayFrmStrings(data,
                originalList, false);
        String title = "";
        if (stationType == 1) {
            title = "上车站点";
        } else if (stationType == 2) {
            title = "下车站点";
        }
        // List type 4 routes the pick to the station branch of setSelectedListArray.
        currentSelectedListType = 4;
        MyListPopup_Custombus myListPopup = new MyListPopup_Custombus(this, this, dataList1, title, false, "", "",
                3);
        myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles the WeChat result forwarded by onMessageEvent: success opens the order list and
     * closes this screen; errors and cancels only toast.
     */
    public void wxPayResult(int code) {
        // code:0为成功，-1：错误，-2：用户取消
        if (code == 0) {
            Intent buyIntent = new Intent(mContext, OrderActivityCustomBusNew.class);
            mContext.startActivity(buyIntent);
            showToast("支付成功");
            mContext.finish();
        } else if (code == -1) {
            showToast("支付失败，错误码：" + code);
        } else if (code == -2) {
            showToast("用户取消支付");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // wxPay is set when the web payment page opens, so coming back from it always leads to the
        // order list, whatever the payment outcome.
        if (wxPay) {
            Intent buyIntent = new Intent(mContext, OrderActivityCustomBusNew.class);
            mContext.startActivity(buyIntent);
            mContext.finish();
        }
    }

    /**
     * Asks for the purchase notice (notice type 1, month type "1"). With status 1 and non-empty
     * content the notice opens in a dialog of type 2 whose confirm reaches onClickPositiveButton,
     * which starts payment; otherwise payment starts here. No payment types toasts, one type is
     * used without asking, and several open the payment popup as list type 9.
     */
    @SuppressLint({"LongLogTag", "SimpleDateFormat"})
    private void getInfoMessage() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETINFOMESSAGE);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());
        params.put("noticeType", 1);
        params.put("monthType", "1");
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                InfoMessageEntityCustomBus infoEntity = parseJson(responseBody,
                        InfoMessageEntityCustomBus.class);
                closeWaitingDialog();
                if (infoEntity != null) {
                    int status = infoEntity.getStatus();
                    if (status == 1) {
                        if (!"".equals(infoEntity.getContent())) {
                            CommonFunctions.myDialog(BuyTicketActivityCustomBusForStudent.this,
                                    "购票须知", infoEntity.getContent().toString().replace("\\n", "\n"), null, "",
                                    "知道了", "", BuyTicketActivityCustomBusForStudent.this, false,
                                    2, null, false);
                        } else {
                            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                                showToast("暂无可用的支付方式");
                                return;
                            }
                            if (paymentTypeEntityList.size() == 1) {
                                if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
                                    getOrderZFB();
                                } else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
                                    getOrderWX();
                                } else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
                                    getOrderPay(4);
                                }
                            } else {
                                List<Integer> originalList = new ArrayList<Integer>();
                                List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(paymentNames, originalList, false);
                                myListPopup = new MyListPopup(BuyTicketActivityCustomBusForStudent.this, BuyTicketActivityCustomBusForStudent.this,
                                        dataList, "请选择支付方式", false, "", "", 1);
                                currentSelectedListType = 9;
                                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }

                        }
                    } else {
                        // Any other status skips the notice and goes straight to choosing a
                        // payment method.
                        if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                            showToast("暂无可用的支付方式");
                            return;
                        }
                        if (paymentTypeEntityList.size() == 1) {
                            if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
                                getOrderZFB();
                            } else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
                                getOrderWX();
                            } else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
                                getOrderPay(4);
                            }
                        } else {
                            List<Integer> originalList = new ArrayList<Integer>();
                            List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(paymentNames, originalList, false);
                            myListPopup = new MyListPopup(BuyTicketActivityCustomBusForStudent.this, BuyTicketActivityCustomBusForStudent.this,
                                    dataList, "请选择支付方式", false, "", "", 1);
                            currentSelectedListType = 9;
                            myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }
        });
    }

    /**
     * Loads the class's trips, costs and crowd-funding data. On status 1 the trips are appended to
     * the adapter's list; the adapter is refreshed whenever a response parses. A failed request
     * leaves the screen without trips.
     */
    private void getTripInfo() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETTRIPS);
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // tripEntity is replaced by every response, even when its status is not 1.
                tripEntity = parseJson(responseBody, TripEntity.class);
                if (tripEntity != null) {
                    int status = tripEntity.getStatus();

                    if (status == 1) {
                        trips.addAll(tripEntity.getTripInfo());
                        fixedDateCost = tripEntity.getFixedDateCost();
                        // Whole-period classes (getIfAll 1) need no date pick: the date row is
                        // hidden, the class end date is shown and the class start date becomes
                        // chooseDate.
                        if (tripEntity.getIfAll() == 1) {
                            view_time.setVisibility(View.GONE);
                            tvMonthEndDate.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                            chooseDate = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime();
                        }
                        // Crowd-funding flag "1" shows the funding view with server time, sale end
                        // and funding data; any other value hides it. A non-numeric flag throws
                        // NumberFormatException.
                        String crowdFundingInfo = tripEntity.getIsCrowdFunding();
                        if (!StringUtils.isEmpty(crowdFundingInfo) && Integer.parseInt(crowdFundingInfo) == 1) {
                            ll_crowdfund.setVisibility(View.VISIBLE);
                            cfv_crowdfund.setData(tripEntity.getServerTime(), tripEntity.getSellEnd(), tripEntity.getCrowdFundingInfo());
                        } else {
                            ll_crowdfund.setVisibility(View.GONE);
                        }

                        if (tripEntity != null && tripEntity.getTripCost() != null && tripEntity.getTripCost().size() > 0) {
                            for (TripCostEntity tripCostEntity : tripEntity.getTripCost()) {
                                // Only the first cost entry that shows half-period info and has a
                                // start date is used; the loop breaks after it.
                                if (tripCostEntity.isShowHalfInfo() && !StringUtils.isEmpty(tripCostEntity.getHalfMonthStartDate())) {
                                    // String comparison; with both values as yyyy-MM-dd text, as
                                    // parsed below, it follows date order. A half-period start
                                    // later than the class start becomes the preset start, with
                                    // the end date userEffectiveDays days after it, or 29 days
                                    // when that value is empty or not positive.
                                    if (tripCostEntity.getHalfMonthStartDate().compareTo(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime()) > 0) {
                                        chooseDate = tripCostEntity.getHalfMonthStartDate();
                                        selFixDate = DateTimeUtil.strToDate(chooseDate, "yyyy-MM-dd");
                                        llmonthEndDate.setVisibility(View.VISIBLE);
                                        endFixDate = DateTimeUtil.getDayAfter(selFixDate, !StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getUserEffectiveDays()) && Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getUserEffectiveDays()) > 0 ? Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getUserEffectiveDays()) : 29);
                                        tvMonthStartDate.setText(chooseDate);
                                        tvMonthEndDate.setText(endFixDate);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
            }

        });
    }


    /**
     * Fixed-date cost from the trip response, used by setPrice as the price under charging type 4.
     */
    String fixedDateCost;


    /**
     * Prices a start-date purchase: counts the days from chooseDate to the class end date and
     * multiplies by the unit cost of the cost entry matching storkeNum. The half-period option is
     * disabled and the whole-period one enabled first.
     */
    public void getPriceForStartTime() {
        tv_allprices.setText("");
        rb_half_month.setEnabled(false);
        rb_month.setEnabled(true);
        // findDates lists each day from chooseDate to the class end; its size is the day count
        // when no partake lists apply.
        List<String> findDates = CommomFunctionsForCustombus.findDates(chooseDate,
                CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
        int size = findDates.size();
        // With partakeDates set, only days found in strPartakeDates count and are highlighted.
        // With partakeDatesUn set, counting restarts from every day and each day found in
        // strPartakeDatesUn is subtracted and unhighlighted; when both are set this second rule
        // decides the count.
        if (partakeDates != null && !"".equals(partakeDates)) {
            calendar.removeAllBgColor();
            size = 0;
            for (String fDate : findDates) {
                if (strPartakeDates.contains(fDate)) {
                    size++;
                    calendar.setFormattedDayBgColor(fDate, R.drawable.calendar_date_focused);
                }
            }
        }
        if (partakeDatesUn != null && !"".equals(partakeDatesUn)) {
            size = findDates.size();
            calendar.removeAllBgColor();
            for (String fDate : findDates) {
                calendar.setFormattedDayBgColor(fDate, R.drawable.calendar_date_focused);
                if (strPartakeDatesUn.contains(fDate)) {
                    size--;
                    calendar.removeCalendarDayBgColor(fDate);
                }
            }
        }
        // Example: 10 days in range, 3 of them in strPartakeDatesUn, and a unit cost of 4 give 7 ×
        // 4 = 28. With no matching charge number no price is set.
        for (int i = 0; i < tripEntity.getTripCost().size(); i++) {
            if (storkeNum == tripEntity.getTripCost().get(i).getChargeNum()) {
                setPrice(tripEntity.getTripCost().get(i).getUnitCost() * size);
            }
        }
    }

    /**
     * Recomputes the price after a trip or option change; does nothing until trip data has loaded.
     * The shown total is cleared first and the option buttons reset.
     */
    public void CalculatePrice() {
        if (tripEntity == null) {
            return;
        }
        tv_allprices.setText("");
        rb_half_month.setEnabled(false);
        rb_month.setEnabled(true);
        // With a calendar in use, pricing waits until a start date has been chosen.
        if (ifMustChooseTime) {
            if (!chooseDate.equals("")) {
                getPriceForStartTime();
            }
        } else {
            // Without a calendar, chooseDate is cleared on every recalculation and refilled below
            // only by the half-period option.
            chooseDate = "";
            for (int i = 0; i < tripEntity.getTripCost().size(); i++) {
                if (storkeNum == tripEntity.getTripCost().get(i).getChargeNum()) {
                    // Period-limited trips under charging type 2 choose between half and whole
                    // period; every other case uses the matching entry's charge cost.
                    if (tripEntity.getIfAll() == 0 && CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 2) {
                        if (tripEntity.getTripCost().get(i).isShowHalfInfo()) {
                            // The half-period option is offered only when its start date is set
                            // and both date checks pass, half start against today and today
                            // against the class end. It is preselected unless whole period is
                            // already checked; when not offered it is hidden and whole period is
                            // checked.
                            if (!StringUtils.isEmpty(tripEntity.getTripCost().get(i).getHalfMonthStartDate())
                                    && DateTimeUtil.dateDiffBool(tripEntity.getTripCost().get(i).getHalfMonthStartDate(), DateTimeUtil.getNowDate()
                                    , "yyyy-MM-dd") && DateTimeUtil.dateDiffBool(DateTimeUtil.getNowDate()
                                    , CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime(), "yyyy-MM-dd")) {
                                rb_half_month.setEnabled(true);
                                if (rb_month.isChecked()) {
                                    rb_half_month.setChecked(false);
                                } else {
                                    rb_half_month.setChecked(true);
                                }
                                rb_half_month.setVisibility(View.VISIBLE);
                            } else {
                                rb_half_month.setEnabled(false);
                                rb_half_month.setVisibility(View.GONE);
                                rb_month.setChecked(true);
                            }
                            // The half button is relabelled even when hidden, and the whole button
                            // then gets its label from the class dates.
                            setDateRange(rb_half_month, 0, tripEntity.getTripCost().get(i).getHalfMonthStartDate(), CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                        } else {
                            rb_half_month.setEnabled(false);
                            rb_half_month.setVisibility(View.GONE);
                            rb_month.setChecked(true);
                        }
                        setDateRange(rb_month, 1, CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime(), CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                        // Half period uses the half cost and its start date; whole period uses the
                        // charge cost.
                        if (rb_half_month.isChecked()) {
                            setPrice(tripEntity.getTripCost().get(i).getHalfMonthCost());
                            chooseDate = tripEntity.getTripCost().get(i).getHalfMonthStartDate();
                        } else if (rb_month.isChecked()) {
                            setPrice(tripEntity.getTripCost().get(i).getChargeCost());
                        }
                    } else {
                        setPrice(tripEntity.getTripCost().get(i).getChargeCost());
                    }
                }
            }
        }
    }

    /**
     * Labels an option button: type 0 is half period and type 1 is whole period. Crowd-funding
     * trips show the funding start and end dates for both; otherwise half period is labelled only
     * within its date window, and whole period shows the class dates when both are set, else a
     * bare label.
     */
    private void setDateRange(RadioButton radioButton, int type, String startDate, String endDate) {
        if (tripEntity == null) {
            return;
        }
        boolean isCrowdFund = !StringUtils.isEmpty(tripEntity.getIsCrowdFunding()) && Integer.parseInt(tripEntity.getIsCrowdFunding()) == 1;
        if (isCrowdFund) {
            CrowdFundingInfoEntity crowdFundingInfo = tripEntity.getCrowdFundingInfo();
            if (crowdFundingInfo != null) {
                if (!StringUtils.isEmpty(crowdFundingInfo.getStartDate()) && !StringUtils.isEmpty(crowdFundingInfo.getEndDate())) {
                    radioButton.setText(String.format(type == 0 ? "半期票(%s至%s)" : "整期票(%s至%s)",
                            crowdFundingInfo.getStartDate(),
                            crowdFundingInfo.getEndDate()));
                }
            }
        } else {
            if (type == 0) {
                if (DateTimeUtil.dateDiffBool(startDate, DateTimeUtil.getNowDate()
                        , "yyyy-MM-dd") && DateTimeUtil.dateDiffBool(DateTimeUtil.getNowDate()
                        , endDate, "yyyy-MM-dd")) {
                    radioButton.setText(String.format("半期票(%s至%s)", startDate, endDate));
                }
            } else {
                if (!StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime()) && !StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime())) {
                    radioButton.setText(String.format("整期票(%s至%s)",
                            startDate,
                            endDate));
                } else {
                    radioButton.setText("整期票");
                }
            }
        }
    }

    /**
     * Formats and stores the total. Crowd-funding trips use the funding ticket price once at least
     * one trip is checked; charging type 4 uses fixedDateCost; otherwise the given price is used.
     * Example: 12.5 becomes 12.50 in ticketPrice and 12.50元 on screen. Parse failures are only
     * printed and leave ticketPrice as it was.
     */
    private void setPrice(double price) {
        if (tripEntity == null) {
            return;
        }
        try {
            boolean isCrowdFund = !StringUtils.isEmpty(tripEntity.getIsCrowdFunding()) && Integer.parseInt(tripEntity.getIsCrowdFunding()) == 1;
            if (isCrowdFund) {
                CrowdFundingInfoEntity crowdFundingInfo = tripEntity.getCrowdFundingInfo();
                if (crowdFundingInfo != null) {
                    if (!StringUtils.isEmpty(crowdFundingInfo.getTicketPrice()) && storkeNum > 0) {
                        try {
                            ticketPrice = df.format(Double.parseDouble(crowdFundingInfo.getTicketPrice()));
                            tv_allprices.setText(String.format("%s元", df.format(Double.parseDouble(crowdFundingInfo.getTicketPrice()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                if (CommomFunctionsForCustombus.chargingType == 4) {
                    ticketPrice = df.format(Double.parseDouble(fixedDateCost));
                    if (!StringUtils.isEmpty(fixedDateCost)) {
                        tv_allprices.setText(String.format("%s元", df.format(Double.parseDouble(fixedDateCost))));
                    }
                } else {
                    tv_allprices.setText(String.format("%s元", df.format(price)));
                    ticketPrice = df.format(price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog type 2 is the purchase notice from getInfoMessage; its confirm goes on to payment by
     * the same rules: no types toasts, one is used directly, several open the payment popup.
     */
    @Override
    public void onClickPositiveButton(boolean isCancel, boolean isFinish, int type, Object object) {
        super.onClickPositiveButton(isCancel, isFinish, type, object);
        if (type == 2) {
            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {
                showToast("暂无可用的支付方式");
                return;
            }
            if (paymentTypeEntityList.size() == 1) {
                if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
                    getOrderZFB();
                } else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
                    getOrderWX();
                } else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
                    getOrderPay(4);
                }
            } else {
                List<Integer> originalList = new ArrayList<Integer>();
                List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(paymentNames, originalList, false);
                myListPopup = new MyListPopup(BuyTicketActivityCustomBusForStudent.this, BuyTicketActivityCustomBusForStudent.this,
                        dataList, "请选择支付方式", false, "", "", 1);
                currentSelectedListType = 9;
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }


    /**
     * Creates an Alipay order (cmd 138, pay type "0"). getOrderWX and getOrderPay send the same
     * parameters except pay type, taking stations from the chosen indexes and form values from the
     * visible rows.
     */
    @SuppressLint("LongLogTag")
    private void getOrderZFB() {
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "138");
        params.put("payType", "0");
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        params.put("startNum", staNum);
        params.put("endNum", endNum);
        params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getArriveTm());
        params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getArriveTm());
        params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getStationName());
        params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getStationName());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("ticketPrice", ticketPrice);
        params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
        params.put("startDate", chooseDate);
        // dateList joins the checked trip ids with commas and drops the last comma. Example: ids A
        // and B give A,B.
        String ticketDate = "";
        for (String date : ticketList) {
            ticketDate += date + ",";
        }
        String dateList = ticketDate.substring(0, ticketDate.length() - 1);
        params.put("contacts", "");
        params.put("isDiscount", "0");
        params.put("dateList", dateList);
        params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
        params.put("cityName", CommomFunctionsForCustombus.getCityName());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("remarks", edt_passenger.getText().toString().trim());
        params.put("sex", sexStr);
        params.put("contactsGrade", tv__gradehint.getText().toString().trim());
        params.put("contactsClass", tv__classhint.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("idCard", edt_idcard.getText().toString().trim());
        params.put("idCardUrl", idCardUrl);
        params.put("icCard", edt_iccard.getText().toString().trim());
        params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
        params.put("passengerId", passengerId);
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                UnRunDateEntityCustomBusNew phoneUserCustomBus = parseJson(responseBody,
                        UnRunDateEntityCustomBusNew.class);
                if (phoneUserCustomBus != null) {
                    int status = phoneUserCustomBus.getStatus();
                    // Status 1 starts payment. Status 2 opens the order list and closes this
                    // screen, 3 opens the passenger chooser, 4 closes this screen, 111 offers to
                    // view a pending order, and any other status only shows the server's text.
                    if (status == 1) {
                        final String orderId = phoneUserCustomBus.getOrderId();
                        final String orderStr = phoneUserCustomBus.getOrderStr();
                        // PayTask.payV2 blocks until the payment UI finishes, so it runs on a new
                        // thread and its result map goes to mHandler with SDK_PAY_FLAG for
                        // handling on the main thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask pay = new PayTask(BuyTicketActivityCustomBusForStudent.this);
                                Map<String, String> result = pay.payV2(orderStr, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (status == 2) {
                        showToast(phoneUserCustomBus.getDesc());
                        Intent buyIntent1 = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                OrderActivityCustomBusNew.class);
                        startActivity(buyIntent1);
                        BuyTicketActivityCustomBusForStudent.this.finish();
                    } else if (status == 3) {
                        showToast(phoneUserCustomBus.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                ChoosePassangerActivityCustomBus.class);
                        startActivity(intent);
                    } else if (status == 4) {
                        showToast(phoneUserCustomBus.getDesc());
                        finish();
                    } else if (status == 111) {
                        showOderPayDialog(phoneUserCustomBus.getDesc());
                    } else {
                        showToast(phoneUserCustomBus.getDesc());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }

        });
    }

    // 支付宝支付
    @SuppressWarnings("deprecation")
    @SuppressLint({"HandlerLeak", "SimpleDateFormat"})
    private Handler mHandler = new Handler() {
        // Handles the pay thread's result and code 4 from uploadSuccess on the main thread.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Status 9000 opens the order list and closes this screen, 8000 reports that
                    // the result is still being confirmed, 6001 is ignored, and anything else
                    // reports failure.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent buyIntent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                OrderActivityCustomBusNew.class);
                        startActivity(buyIntent);
                        BuyTicketActivityCustomBusForStudent.this.finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {// 6001为用户取消支付，不提示；其他值判断为支付失败
                            if (TextUtils.equals(resultStatus, "6001")) {

                            } else {
                                showToast("支付失败");

                            }
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                case RQF_ERROR:
                    break;
                // Sent by uploadSuccess after a face picture upload; passes the uploaded URL to
                // uploadXdFace.
                case 4:
                    uploadXdFace(idCardUrl);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates a WeChat order with pay type "1" after checking the WeChat app is installed. The
     * response either opens native payment through the SDK, whose result later arrives as an
     * event, or opens a web payment page.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("LongLogTag")
    private void getOrderWX() {
        // Checked by package name; without the app installed no order is created.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtil.show("请安装微信后重试");
            return;
        }
        // onMessageEvent forwards events whose message equals this same string to wxPayResult, so the two
        // strings must stay identical.
        CommonFunctions.wxPayActivity = "BuyTicketActivityCustomBusForStudent";
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "138");
        params.put("payType", "1");
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        params.put("startNum", staNum);
        params.put("endNum", endNum);
        params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getArriveTm());
        params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getArriveTm());
        params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getStationName());
        params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getStationName());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("contacts", "");
        params.put("isDiscount", "0");
        params.put("ticketPrice", ticketPrice);
        params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
        params.put("startDate", chooseDate);
        String ticketDate = "";
        for (String date : ticketList) {
            ticketDate += date + ",";
        }
        String dateList = ticketDate.substring(0, ticketDate.length() - 1);
        params.put("dateList", dateList);
        params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
        params.put("cityName", CommomFunctionsForCustombus.getCityName());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("remarks", edt_passenger.getText().toString().trim());
        params.put("sex", sexStr);
        params.put("contactsGrade", tv__gradehint.getText().toString().trim());
        params.put("contactsClass", tv__classhint.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("idCard", edt_idcard.getText().toString().trim());
        params.put("idCardUrl", idCardUrl);
        params.put("icCard", edt_iccard.getText().toString().trim());
        params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
        params.put("passengerId", passengerId);
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                UnRunDateEntityCustomBusNew phoneUserCustomBus = parseJson(responseBody,
                        UnRunDateEntityCustomBusNew.class);
                if (phoneUserCustomBus != null) {
                    int status = phoneUserCustomBus.getStatus();
                    if (status == 1) {
                        try {
                            // An empty web URL means native payment: the order fields fill a
                            // PayReq, the app id is registered and the request sent. Otherwise the
                            // web page opens and wxPay makes onResume leave for the order list on
                            // return.
                            if (phoneUserCustomBus.getMwebUrl() == null
                                    || phoneUserCustomBus.getMwebUrl().equals("")) {
                                PayReq req = new PayReq();
                                req.appId = phoneUserCustomBus.getAppId();
                                req.partnerId = phoneUserCustomBus.getPartnerId();
                                req.prepayId = phoneUserCustomBus.getPrepayId();
                                req.nonceStr = phoneUserCustomBus.getNonceStr();
                                req.timeStamp = phoneUserCustomBus.getTimeStamp();
                                req.packageValue = phoneUserCustomBus.getPackageValue();
                                req.sign = phoneUserCustomBus.getSign();
                                // registerApp runs before each sendReq with the class's WeChat app
                                // id.
                                api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                api.sendReq(req);
                            } else {
                                Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                        WebViewActivity_X5.class);
                                intent.putExtra("HomeUrl", phoneUserCustomBus.getMwebUrl());
                                intent.putExtra("referer", phoneUserCustomBus.getPayDomain());
                                intent.putExtra("duibaUrl", true);
                                intent.putExtra("wyc", true);
                                intent.putExtra("wxPay", true);
                                startActivity(intent);
                                wxPay = true;
                            }
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());

                        }
                    } else if (status == 2) {
                        // Non-payment statuses are handled the same way as in getOrderZFB.
                        showToast(phoneUserCustomBus.getDesc());
                        Intent buyIntent1 = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                OrderActivityCustomBusNew.class);
                        startActivity(buyIntent1);
                        BuyTicketActivityCustomBusForStudent.this.finish();
                    } else if (status == 3) {
                        showToast(phoneUserCustomBus.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                ChoosePassangerActivityCustomBus.class);
                        startActivity(intent);
                    } else if (status == 4) {
                        showToast(phoneUserCustomBus.getDesc());
                        finish();
                    } else if (status == 111) {
                        showOderPayDialog(phoneUserCustomBus.getDesc());
                    } else {
                        showToast(phoneUserCustomBus.getDesc());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }
        });
    }


    /**
     * Creates an order for the given pay type; the only caller in this screen passes 4. On status
     * 1 it opens the returned getCcbWebUrl page when non-empty, and the result comes back as an
     * x5_ccbPayResult event.
     */
    @SuppressLint("LongLogTag")
    private void getOrderPay(int payType) {
        // Also sets wxPayActivity, the same name onMessageEvent matches for WeChat results.
        CommonFunctions.wxPayActivity = "BuyTicketActivityCustomBusForStudent";
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "138");
        params.put("payType", payType);
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        params.put("startNum", staNum);
        params.put("endNum", endNum);
        params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getArriveTm());
        params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getArriveTm());
        params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectStartStationNum).getStationName());
        params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                .get(selectEndStationNum).getStationName());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("contacts", "");
        params.put("isDiscount", "0");
        params.put("ticketPrice", ticketPrice);
        params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
        params.put("startDate", chooseDate);
        String ticketDate = "";
        for (String date : ticketList) {
            ticketDate += date + ",";
        }
        String dateList = ticketDate.substring(0, ticketDate.length() - 1);
        params.put("dateList", dateList);
        params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
        params.put("cityName", CommomFunctionsForCustombus.getCityName());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("remarks", edt_passenger.getText().toString().trim());
        params.put("sex", sexStr);
        params.put("contactsGrade", tv__gradehint.getText().toString().trim());
        params.put("contactsClass", tv__classhint.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("idCard", edt_idcard.getText().toString().trim());
        params.put("idCardUrl", idCardUrl);
        params.put("icCard", edt_iccard.getText().toString().trim());
        params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
        params.put("passengerId", passengerId);
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                UnRunDateEntityCustomBusNew phoneUserCustomBus = parseJson(responseBody,
                        UnRunDateEntityCustomBusNew.class);
                if (phoneUserCustomBus != null) {
                    int status = phoneUserCustomBus.getStatus();
                    if (status == 1) {
                        // An empty web URL leaves the screen as it is, with no message.
                        if (!StringUtils.isEmpty(phoneUserCustomBus.getCcbWebUrl())) {
                            Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                    WebViewActivity_X5.class);
                            intent.putExtra("ccbPay", true);
                            intent.putExtra("HomeUrl", phoneUserCustomBus.getCcbWebUrl());
                            startActivity(intent);
                        }
                    } else if (status == 2) {
                        // Non-payment statuses are handled the same way as in getOrderZFB.
                        showToast(phoneUserCustomBus.getDesc());
                        Intent buyIntent1 = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                OrderActivityCustomBusNew.class);
                        startActivity(buyIntent1);
                        BuyTicketActivityCustomBusForStudent.this.finish();
                    } else if (status == 3) {
                        showToast(phoneUserCustomBus.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusForStudent.this,
                                ChoosePassangerActivityCustomBus.class);
                        startActivity(intent);
                    } else if (status == 4) {
                        showToast(phoneUserCustomBus.getDesc());
                        finish();
                    } else if (status == 111) {
                        showOderPayDialog(phoneUserCustomBus.getDesc());
                    } else {
                        showToast(phoneUserCustomBus.getDesc());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }

        });
    }

    /**
     * Asks the user to deal with a pending order; an empty server text falls back to the default
     * message. Viewing opens the order list with type 2, cancelling only closes the dialog, and
     * the dialog cannot be dismissed any other way.
     */
    private void showOderPayDialog(String desc) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        desc = StringUtils.isEmpty(desc) ? "您有订单未处理，请处理后重试" : desc;
        builder.setMessage(desc)
                .setView(null)
                .setPositiveButton("查看订单", (dialog, which) -> {
                            Intent intent = new Intent(this, OrderActivityCustomBusNew.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        })
                .setNegativeButton("取消", (dialog, which) -> {

                    })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Turns on start-date buying: shows the calendar, sets ifMustChooseTime, marks the no-bus days
     * and the bus days, and wires month paging and day clicks.
     */
    public void initCalendar() {
        view_time = findViewById(R.id.view_time);
        view_time.setVisibility(View.VISIBLE);
        ifMustChooseTime = true;
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (CalendarCustomBusNew) findViewById(R.id.popupwindow_calendar);
        DisplayMetrics displayMetrics = CommonFunctions.getDisplayMetrics(this);
        // Example: a 1080-pixel-wide screen gives 1080 × 6 / 7 = 925 pixels, integer division
        // dropping the fraction.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        // 日历高度按屏幕宽度的 6/7 计算
        layoutParams.height = displayMetrics.widthPixels * 6 / 7;
        calendar.setLayoutParams(layoutParams);
        calendar.setCalendarNoCarDay(noCarData);
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            // Bus days run from the class start date, or from today when it is empty, to the class
            // end date; an exception here leaves the calendar without bus days.
            List<String> hasCarDays = CommomFunctionsForCustombus.findDates(!StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime())
                            ? CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime() : today,
                    CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
            if (hasCarDays != null && hasCarDays.size() > 0) {
                calendar.setCalendarHasCarDay(hasCarDays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        final RelativeLayout lastMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
        // The previous-month button starts hidden; the paging handlers below show it past the
        // current month and hide it on return.
        lastMonth.setVisibility(View.INVISIBLE);
        lastMonth.setOnClickListener(new View.OnClickListener() {
            // Date.getMonth is zero-based and Date.getYear counts from 1900, hence the +1 and
            // +1900 when comparing with the calendar's month and year.
            @Override
            public void onClick(View view) {
                calendar.lastMonth();
                popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
                // 回到当前月时隐藏"上个月"按钮
                if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
                        && thisday.getYear() + 1900 == calendar.getCalendarYear()) {
                    lastMonth.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.nextMonth();
                popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
                // The back button is shown only when moving past the current month.
                if ((thisday.getMonth() + 1 < calendar.getCalendarMonth()
                        && thisday.getYear() + 1900 == calendar.getCalendarYear())
                        || thisday.getYear() + 1900 < calendar.getCalendarYear()) {
                    lastMonth.setVisibility(View.VISIBLE);
                }
            }
        });
        // A clicked day is checked against the class date range, the no-bus days and today; any
        // refusal toasts and returns. Parse exceptions are only printed and let the click through.
        calendar.setOnCalendarClickListener(new CalendarCustomBusNew.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int i, int j, String date) {
                try {
                    // Removing dashes turns yyyy-MM-dd into an eight-digit number whose order
                    // matches date order, so plain integer comparison works.
                    int sTime = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime().replace("-", ""));
                    int eTime = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime().replace("-", ""));
                    int clickTime = Integer.parseInt(date.replace("-", ""));
                    if (clickTime < sTime) {
                        showToast("线路于" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime()
                                + "开通，请购买开通日期之后的车票");
                        return;
                    }
                    if (clickTime > eTime) {
                        showToast("请购买" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime() + "之前的车票");
                        return;
                    }
                    try {
                        if (noCarData.size() > 0) {
                            for (String noCarDay : noCarData) {
                                if (date.equals(noCarDay)) {
                                    showToast("该天没有可购买车票");
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Date now = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date clickDate = format.parse(date);
                    // Days before now are refused, except today itself, whose midnight is also
                    // before now.
                    if (!format.format(new Date()).equals(date) && clickDate.before(now)) {
                        showToast("该天没有发车");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // First click sets the start and highlights every day from it to the class end;
                // clicking the start again clears it and all highlights; clicking another day
                // moves the start and rehighlights from there. The price is recomputed in all
                // three cases.
                if (chooseDate.equals("")) {
                    calendar.setFormattedDayBgColor(date, R.drawable.calendar_date_focused);
                    chooseDate = date;
                    List<String> days = CommomFunctionsForCustombus.findDates(chooseDate,
                            CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                    for (int k = 0; k < days.size(); k++) {
                        calendar.setFormattedDayBgColor(days.get(k), R.drawable.calendar_date_focused);
                    }
                } else if (chooseDate.equals(date)) {
                    calendar.removeCalendarDayBgColor(chooseDate);
                    chooseDate = "";
                    calendar.removeAllBgColor();
                } else {
                    calendar.removeCalendarDayBgColor(chooseDate);
                    chooseDate = date;
                    calendar.setFormattedDayBgColor(date, R.drawable.calendar_date_focused);
                    calendar.removeAllBgColor();
                    List<String> days = CommomFunctionsForCustombus.findDates(chooseDate,
                            CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                    for (int k = 0; k < days.size(); k++) {
                        calendar.setFormattedDayBgColor(days.get(k), R.drawable.calendar_date_focused);
                    }
                }
                getPriceForStartTime();
            }
        });
    }

    Button btn_pay;
    private TextView tv_classesname;
    private TextView tv_price;
    private TextView tv_buydays;

    /**
     * End date text and chosen start date, set by the time picker and by the half-period preset in
     * getTripInfo.
     */
    private String endFixDate;
    private Date selFixDate;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the camera permission; a grant retries cameraPhone, a denial explains
        // that the camera permission is needed.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPhone();
            } else {
                showToast(getResources().getString(R.string.need_open_camera_permission));
            }
        }
    }

    /**
     * User photos (imageType 1) use the base camera helper; face photos (imageType 2) use
     * FaceCameraActivity, whose result also arrives as request code 1.
     */
    private void cameraPhone() {
        if (imageType == 1) {
            cameraPhone("jpg", 1);
        } else if (imageType == 2) {
            Intent intent = new Intent(this, FaceCameraActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * chooseFaceUri is the last face picture and choosePhotoUri the last cropped user photo; both
     * feed the full-size preview.
     */
    public Uri chooseFaceUri;
    public Uri choosePhotoUri;
    /**
     * Photo URL from getClassInfo, previewed when no local photo has been picked.
     */
    private String choosePhotoUrl;
    private XDFaceUtil xdFaceUtil;
    private KcFaceUtil kcFaceUtil;
    /**
     * Last picture chosen or captured; the kcface handler uploads it after a successful face
     * check.
     */
    private Uri xdUserUri;


    /**
     * Request codes: 1 camera, 2 gallery, 3 crop. User photos go through cropping and then upload;
     * face pictures are shown and sent for face verification according to machine type, with a
     * waiting dialog shown while that runs.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The camera shot for a user photo is cropped from the base class's tempFile;
                    // the crop result returns as request code 3.
                    if (imageType == 1) {// 用户头像
                        Intent intent = new Intent();
                        intent.setClass(this, ClipImageActivity.class);
                        intent.putExtra("type", 2);
                        intent.setData(Uri.fromFile(tempFile));
                        startActivityForResult(intent, 3);
                    } else {
                        xdFaceUtil = new XDFaceUtil();
                        tv__facephotohint.setVisibility(View.GONE);
                        img_userfacephoto.setVisibility(View.VISIBLE);
                        chooseFaceUri = data.getData();
                        // Front-camera shots use 270 and rear shots 90, both in the compression
                        // call and in the face call for machine type 3; the extra defaults to
                        // front when missing.
                        boolean mIsFrontCamera = data.getBooleanExtra("mIsFrontCamera", true);
                        Bitmap bitmap = null;
                        if (mIsFrontCamera) {
                            bitmap = BitmapFactory.decodeFile(BitmapUtil.compressImage(xdFaceUtil.getRealPathFromUri(getApplicationContext(), chooseFaceUri), 80, 270));
                        } else {
                            bitmap = BitmapFactory.decodeFile(BitmapUtil.compressImage(xdFaceUtil.getRealPathFromUri(getApplicationContext(), chooseFaceUri), 80, 90));
                        }
                        img_userfacephoto.setImageBitmap(bitmap);
                        if (view_choosePhoto.getVisibility() == View.VISIBLE) {
                            img_choosePhoto.setImageBitmap(bitmap);
                        }
                        // Machine type 2 sends the face to KcFaceUtil; type 3 uses XDFaceUtil,
                        // changing an existing face when ifXDexist is true and adding one
                        // otherwise.
                        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2) {
                            kcFaceUtil = new KcFaceUtil();
                            kcFaceUtil.sendFace(chooseFaceUri, this, passengerId);
                            displayWaitingDialog(false, "人脸验证中");
                        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3) {
                            if (CommomFunctionsForCustombus.ifXDexist) {
                                xdFaceUtil = new XDFaceUtil();
                                xdUserUri = chooseFaceUri;
                                if (mIsFrontCamera) {
                                    xdFaceUtil.changeFace(chooseFaceUri, this, passengerId, 270);
                                } else {
                                    xdFaceUtil.changeFace(chooseFaceUri, this, passengerId, 90);
                                }
                            } else {
                                xdFaceUtil = new XDFaceUtil();
                                xdUserUri = chooseFaceUri;
                                if (mIsFrontCamera) {
                                    xdFaceUtil.addFace(chooseFaceUri, this, passengerId, 270);
                                } else {
                                    xdFaceUtil.addFace(chooseFaceUri, this, passengerId, 90);
                                }
                            }
                            displayWaitingDialog(false, "人脸验证中");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("tag", String.valueOf(e.getMessage()));
                }
            } else {
                // A cancelled camera clears imageUri.
                imageUri = null;
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    imageUri = data.getData();
                    if (imageUri == null) {
                        return;
                    }
                    // Gallery user photos go to cropping; gallery face pictures are shown at once
                    // and sent for verification with 0 in place of a camera angle.
                    if (imageType == 1) {
                        Intent intent = new Intent();
                        intent.setClass(this, ClipImageActivity.class);
                        intent.putExtra("type", 2);
                        intent.setData(imageUri);
                        startActivityForResult(intent, 3);
                    } else {
                        tv__facephotohint.setVisibility(View.GONE);
                        img_userfacephoto.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), imageUri));
                        img_userfacephoto.setImageBitmap(bitmap);
                        chooseFaceUri = imageUri;
                        if (view_choosePhoto.getVisibility() == View.VISIBLE) {
                            img_choosePhoto.setImageBitmap(bitmap);
                        }
                        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2) {
                            kcFaceUtil = new KcFaceUtil();
                            kcFaceUtil.sendFace(imageUri, this, passengerId);
                            displayWaitingDialog(false, "人脸验证中");
                        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3) {
                            xdUserUri = imageUri;
                            if (CommomFunctionsForCustombus.ifXDexist) {
                                xdFaceUtil = new XDFaceUtil();
                                xdFaceUtil.changeFace(imageUri, this, passengerId, 0);
                            } else {
                                xdFaceUtil = new XDFaceUtil();
                                xdFaceUtil.addFace(imageUri, this, passengerId, 0);
                            }
                            displayWaitingDialog(false, "人脸验证中");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("tag", String.valueOf(e.getMessage()));
                }
            } else {
                Log.i("photo", "失败");
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // A cropped photo is uploaded, shown in the user photo row and in an open overlay,
                // and kept in xdUserUri; uploadSuccess, the upload callback, stores the URL in
                // idCardUrl. When imageType is 2 the cropped picture also goes to face
                // verification.
                choosePhotoUri = data.getData();
                if (choosePhotoUri == null) {
                    return;
                }
                txCloudUtil.uploadCompany(this, choosePhotoUri);
                tv__photohint.setVisibility(View.GONE);
                img_userphoto.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory
                        .decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), choosePhotoUri));
                img_userphoto.setImageBitmap(bitmap);
                if (view_choosePhoto.getVisibility() == View.VISIBLE) {
                    img_choosePhoto.setImageBitmap(bitmap);
                }
                xdUserUri = choosePhotoUri;
                if (imageType == 2) {
                    if (CommomFunctionsForCustombus.ifXDexist) {
                        xdFaceUtil = new XDFaceUtil();
                        xdFaceUtil.changeFace(choosePhotoUri, this, passengerId, 0);
                    } else {
                        xdFaceUtil = new XDFaceUtil();
                        xdFaceUtil.addFace(choosePhotoUri, this, passengerId, 0);
                    }
                    displayWaitingDialog(false, "人脸验证中");
                } else {
                    txCloudUtil.uploadCompany(this, xdUserUri);
                }
            }
        }
        // The base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void uploadSuccess(String url) {
        idCardUrl = url;
        if (!idCardUrl.startsWith("http")) {
            idCardUrl = "https://" + idCardUrl;
        }
        if (imageType == 2) {
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void uploadFaild(String msg) {
    }

    /**
     * Moment the screen was created; month paging compares against it to show or hide the
     * previous-month button.
     */
    private Date thisday = new Date();
    /**
     * Start date as yyyy-MM-dd, empty when none; set by the calendar, the time picker, trip info
     * and the half-period option, and sent as startDate.
     */
    private String chooseDate = "";

    /**
     * Posts method kc with kcFlag 1 for the current passenger; the response only closes the
     * waiting dialog.
     */
    private void constantsChange() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("method", "kc");
        params.put("passengerId", passengerId);
        params.put("kcFlag", "1");
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onFinish() {
                Log.i("request", "onFinish");
                closeWaitingDialog();
            }

        });
    }

    /**
     * Saves the uploaded face URL for the current passenger through the contacts command with
     * method xdUpdateFace; the response only closes the waiting dialog.
     */
    private void uploadXdFace(String url) {
        String serviceurl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CONSTACTSMANAGE);
        params.put("passengerId", passengerId);
        params.put("method", "xdUpdateFace");
        params.put("xdFaceUrl", url);
        post(serviceurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onFinish() {
            }

        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image scale that init may have set from the photo configuration.
		CommomFunctionsForCustombus.imageScale="";
	}

	/**
	 * A set array switches getPriceForStartTime to counting only listed days (partakeDates) or
	 * removing listed days (partakeDatesUn).
	 */
	String partakeDates[];
	String partakeDatesUn[];
	/**
	 * Days without a bus, passed to the calendar and refused on click.
	 */
	Set<String> noCarData;



	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Events are ignored until the base class marks the activity ready; the base handler runs
		// first.
		if (!bActivityIsReady) {
			return;
		}
		super.onMessageEvent(event);
		// A passenger picked in the chooser: code is its id and desc its name. For face machines
		// the face is re-queried only when the id differs from passengerId, so those comparisons
		// must run before passengerId is updated.
		if (event.getMessage().equals("custombusaddcontants")) {
			if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2
					&& !passengerId.equals(event.getCode())) {
				chooseFaceUri = null;
				kcFaceUtil = new KcFaceUtil();
				kcFaceUtil.requsetFace(this, event.getCode());
			}
			if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3
					&& !passengerId.equals(event.getCode())) {
				faceStatus = event.getType();
				chooseFaceUri = null;
				// Resets ifXDexist and the face picture for the new passenger before requesting
				// its face.
				CommomFunctionsForCustombus.ifXDexist = false;
				xdFaceUtil = new XDFaceUtil();
				xdFaceUtil.requestFace(this, event.getCode());
			}

			edt_passenger.setText(event.getDesc());
			passengerId = event.getCode();
			// Saved details are loaded only when form rows are configured.
			if (CommomFunctionsForCustombus.classesConfigs != null
					&& CommomFunctionsForCustombus.classesConfigs.size() > 0) {
				getClassInfo();
			}
		} else if ("custombusdeletecontants".equals(event.getMessage())) {
			// Delete and update events change this screen only when they concern the current
			// passenger.
			if (passengerId.equals(event.getCode())) {
				edt_passenger.setText("");
				passengerId = "";
			}
		} else if ("updateData".equals(event.getMessage())) {
			if (passengerId.equals(event.getCode())) {
				edt_passenger.setText(event.getStr1());
			}
		} else if (event.getMessage().equals("kcface")) {
			// Face check result, code 0000 on success. Machine type 2 continues with openFace,
			// whose result arrives as openkcface; type 3 marks the face usable and uploads
			// xdUserUri for the passenger. A failure makes the face unusable, restores the hint
			// and shows the server text when present.
			closeWaitingDialog();
			if (event.getCode().equals("0000")) {
				if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 2) {
					kcFaceUtil = new KcFaceUtil();
					kcFaceUtil.openFace(this, passengerId);
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMachineType() == 3) {
					showToast("验证成功");
					view_facephoto.setClickable(true);
					view_facephoto.setEnabled(true);
					ifFaceCanUse = true;
					img_userfacephoto.setVisibility(View.GONE);
					tv__facephotohint.setVisibility(View.VISIBLE);
					tv__facephotohint.setText("已上传");
					img_faceright.setVisibility(View.GONE);
					txCloudUtil.uploadCompany(this, xdUserUri, passengerId);
				}
			} else {
				view_facephoto.setClickable(true);
				view_facephoto.setEnabled(true);
				ifFaceCanUse = false;
				tv__facephotohint.setVisibility(View.VISIBLE);
				img_userfacephoto.setVisibility(View.GONE);
				tv__facephotohint.setHint("清晰正面照，用于人脸识别");
				tv__facephotohint.setText("");
				img_faceright.setVisibility(View.VISIBLE);
				if (!"".equals(event.getDesc())) {
					showToast(event.getDesc());
				}
			}
		} else if (event.getMessage().equals("subkcface")) {
			// Face query result for a newly chosen passenger: an existing face is usable only when
			// card code is "1" and faceStatus is 1. A failed query clears the passenger and asks
			// for one again.
			if (event.getCode().equals("0000")) {
				if ("1".equals(event.getCardCode()) && faceStatus == 1) {
					view_facephoto.setClickable(true);
					view_facephoto.setEnabled(true);
					ifFaceCanUse = true;
					img_userfacephoto.setVisibility(View.GONE);
					tv__facephotohint.setVisibility(View.VISIBLE);
					tv__facephotohint.setText("已上传");
					img_faceright.setVisibility(View.GONE);
				} else {
					view_facephoto.setClickable(true);
					view_facephoto.setEnabled(true);
					ifFaceCanUse = false;
					tv__facephotohint.setVisibility(View.VISIBLE);
					img_userfacephoto.setVisibility(View.GONE);
					tv__facephotohint.setHint("清晰正面照，用于人脸识别");
					tv__facephotohint.setText("");
					img_faceright.setVisibility(View.VISIBLE);
				}
			} else {
				showToast("人脸查询失败，请稍后重试");
				passengerId = "";
				edt_passenger.setHint("请添加乘车人");
				edt_passenger.setText("");
			}
		} else if (event.getMessage().equals("openkcface")) {
			// Result of openFace for machine type 2; success makes the face usable, failure resets
			// the face row as in kcface.
			if ("0000".equals(event.getCode())) {
				showToast("验证成功");
				view_facephoto.setClickable(true);
				view_facephoto.setEnabled(true);
				ifFaceCanUse = true;
				img_userfacephoto.setVisibility(View.GONE);
				tv__facephotohint.setVisibility(View.VISIBLE);
				tv__facephotohint.setText("已上传，可购票后在车票页中修改");
				img_faceright.setVisibility(View.GONE);
			} else {
				view_facephoto.setClickable(true);
				view_facephoto.setEnabled(true);
				ifFaceCanUse = false;
				tv__facephotohint.setVisibility(View.VISIBLE);
				img_userfacephoto.setVisibility(View.GONE);
				tv__facephotohint.setHint("清晰正面照，用于人脸识别");
				tv__facephotohint.setText("");
				img_faceright.setVisibility(View.VISIBLE);
				if (!"".equals(event.getDesc())) {
					showToast(event.getDesc());
				}
			}
		} else if (event.getMessage().equals("BuyTicketActivityCustomBusForStudent")) {
			// WeChat result; the message matches the name stored in CommonFunctions.wxPayActivity
			// by getOrderWX and getOrderPay.
			wxPayResult(event.getType());
		} else if ("x5_ccbPayResult".equals(event.getMessage())) {
			// Result of the getOrderPay web page: the order list opens with the event's type and
			// this screen closes.
			Intent buyIntent = new Intent(mContext, OrderActivityCustomBusNew.class);
			buyIntent.putExtra("type", event.getType());
			mContext.startActivity(buyIntent);
			mContext.finish();
		}
	}
}
