package com.nordalix.mybus.custombus;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ticket purchase screen for one custom bus class. It reads the class, its stations and its form
 * configuration from CommomFunctionsForCustombus.
 */
public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack{

    private TextView tv_classesname, tv_price, tv_buydays, tv_allprices;
    private Button btn_pay;

    private TextView edt_startstation, edt_endstation, tv_vouchers, tv_discount, tv_discount_day;
    private ImageView iv_checkdiscount, iv_checkintegral;

    private CalendarCustomBusNew calendar;
    private EditText edt_price, edt_ticketnum, tv_classhint;
    private TextView tv_passenger, tv_sexhint, tv_gradehint, tv_photohint, tv_facephotohint, tv_integral;
    private EditText edt_phone, edt_passenger, edt_iccard, edt_teacherphone;
    private EditText edt_idcard;
    private View view_passengers, view_sex, view_grade, view_class, view_phone, view_photo, view_facephoto, view_idcard, view_ticketnum;
    private ConstantsAdapter constantsAdapter;
    private ImageView img_choosePhoto, img_userphoto, img_userfacephoto;
    private TextView tv_line6, tv_ticketing_instructions;
    private TextView tv_line4;
    private TextView tv_ticketnum;
    private View view_addphoto, view_iccard, view_teacherphone;
    private TextView popupwindow_calendar_month;
    private TextView tvStation1, tvStation2;
    private Button popupwindow_calendar_bt_enter, buy_all;
    private ListView my_listview;
    private View view_calendar, view_discount, view_constants;
    private View view_choosePhoto, viewStartStation, viewEndStation, view_integral, view_vouchers;
    String[] stationNames;
    private int showBuyTicket, classShowBuyTicket;
    private ImageView img_jia, img_jian;
    private String classesPrompt;
    private LinearLayout ll_discount, ll_discount_day;
    /**
     * -1 means no station is selected yet. Otherwise this is a position in the station list.
     */
    private int selectStartStationNum = -1;
    private int selectEndStationNum = -1;
    private double price = 0;
    private boolean ifChargingStation = false;
    private double sumPric = 0;
    private double discountPrice = 0;
    private List<DiscountEntityCustomBusNew> discountList = new ArrayList<>();

    /**
     * Its size is shown as the number of days bought.
     */
    private Set<String> dataSet;
    private String[] data;
    private Set<String> noCarData;
    /**
     * Weekday numbers parsed from getUnRunWeek.
     */
    private Set<Integer> noCarWeek;
    private Set<String> noTicketData;
    private DecimalFormat df;

    private String time = "";
    /**
     * Parsed stationNum values of the chosen start and end, or -1 before a choice.
     */
    private int staNum = -1;
    private int endNum = -1;

    /**
     * Kept between 1 and the class's mostNum by the buttons and the text watcher.
     */
    private int ticketNum = 1;
    private List<ConstantsEntity> constantsList;
    private ScrollView sv_main ;
    private boolean needRealName;//标识是不是需要实名认证
    private TXCloudUtil txCloudUtil;
    private CheckBox cb_ticket_price, cb_discount_day;

    String pendingMessage = null;


    /**
     * Binds the views and shows the passenger form rows the class config asks for. It also sets up
     * ticket-count limits and, for a two-station route, works out the fare and loads the first
     * calendar month.
     */
    public void init() {
        tv_ticketing_instructions = (TextView) findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);
        cb_ticket_price = (CheckBox) findViewById(R.id.cb_ticket_price);
        cb_discount_day = (CheckBox) findViewById(R.id.cb_discount_day);

        view_teacherphone = findViewById(R.id.view_teacherphone);
        edt_teacherphone = (EditText) findViewById(R.id.edt_teacherphone);
        txCloudUtil = new TXCloudUtil();

        view_passengers = findViewById(R.id.view_passengers);
        view_passengers.setOnClickListener(this);
        tv_passenger = (TextView) findViewById(R.id.tv_passenger);
        edt_passenger = (EditText) findViewById(R.id.edt_passenger);
        view_sex = (View) findViewById(R.id.view_sex);
        view_sex.setOnClickListener(this);
        tv_sexhint = (TextView) findViewById(R.id.tv__sexhint);

        view_grade = (View) findViewById(R.id.view_grade);
        view_grade.setOnClickListener(this);
        tv_gradehint = (TextView) findViewById(R.id.tv__gradehint);

        view_class = (View) findViewById(R.id.view_class);
        view_class.setOnClickListener(this);
        tv_classhint = (EditText) findViewById(R.id.tv__classhint);

        view_phone = (View) findViewById(R.id.view_phone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        view_photo = (View) findViewById(R.id.view_photo);
        view_photo.setOnClickListener(this);
        tv_photohint = (TextView) findViewById(R.id.tv__photohint);
        img_userphoto = (ImageView) findViewById(R.id.img_userphoto);
        img_userphoto.setOnClickListener(this);

        view_facephoto = (View) findViewById(R.id.view_facephoto);
        view_facephoto.setOnClickListener(this);
        tv_facephotohint = (TextView) findViewById(R.id.tv__facephotohint);
        img_userfacephoto = (ImageView) findViewById(R.id.img_userfacephoto);
        img_userfacephoto.setOnClickListener(this);

        view_idcard = (View) findViewById(R.id.view_idcard);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);

        view_iccard = (View) findViewById(R.id.view_iccard);
        edt_iccard = (EditText) findViewById(R.id.edt_iccard);

        view_choosePhoto = (View) findViewById(R.id.view_choosePhoto);
        view_choosePhoto.setOnClickListener(this);
        view_choosePhoto.setVisibility(View.GONE);
        view_addphoto = (View) findViewById(R.id.view_addphoto);
        view_addphoto.setOnClickListener(this);
        img_choosePhoto = (ImageView) findViewById(R.id.img_choosePhoto);
        tv_line6 = (TextView) findViewById(R.id.tv_line6);
        sv_main = (ScrollView) findViewById(R.id.sv_main);

        classesPrompt = getIntent().getStringExtra("classesPrompt");
        showBuyTicket = getIntent().getIntExtra("showBuyTicket", 0);
        classShowBuyTicket = getIntent().getIntExtra("classShowBuyTicket", 0);

        // view_choosePhoto is hidden again 100 ms later on this thread's looper, on top of the
        // immediate hide above.
        Handler handler = new Handler();
        Runnable r = new Runnable() {

            public void run() {
                view_choosePhoto.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(r, 100);

        //根据展示的信息
        if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
            tv_line6.setVisibility(View.VISIBLE);
            // Runs before the loop because case 1 reads needRealName.
            getClassInfo();
            for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                    case 1://姓名
                        view_passengers.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            // With real-name checking the hint goes on the TextView tv_passenger,
                            // otherwise on the editable edt_passenger.
                            if (needRealName) {
                                tv_passenger.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                            } else {
                                edt_passenger.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                            }
                        }
                        break;
                    case 2://性别
                        view_sex.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_sexhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 3://年级
                        view_grade.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_gradehint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 4://班级
                        view_class.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_classhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 5://电话号码
                        view_phone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_phone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 6://上传照片
                        view_photo.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_photohint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        // This is written to the shared static, so when several photo items exist
                        // the last one wins.
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale())) {
                            CommomFunctionsForCustombus.imageScale = CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale();//保存照片比例
                        }
                        break;
                    case 7://身份证
                        view_idcard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_idcard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 8://IC卡号
                        view_iccard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_iccard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 9://老师电话号码
                        view_teacherphone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_teacherphone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 10://人脸照片
                        view_facephoto.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_facephotohint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        img_jia = (ImageView) findViewById(R.id.img_jia);
        img_jian = (ImageView) findViewById(R.id.img_jian);
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

        tv_ticketnum = (TextView) findViewById(R.id.tv_ticketnum);
        edt_ticketnum = (EditText) findViewById(R.id.edt_ticketnum);
        view_ticketnum = findViewById(R.id.view_ticketnum);
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null) {
            if (StringUtils.isNotEmpty(Integer.valueOf(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()))) {
                tv_ticketnum.setText("购票张数(最多" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() + "张)");
                // The count row is shown only when more than one ticket is allowed. With a limit
                // of 1, ticketNum stays 1.
                if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() > 1) {
                    view_ticketnum.setVisibility(View.VISIBLE);
                    tv_line6.setVisibility(View.VISIBLE);
                } else {
                    view_ticketnum.setVisibility(View.GONE);
                }
            }
        }

        img_jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The plus button stops at mostNum and the minus button at 1, so ticketNum stays
                // in 1..mostNum.
                if (ticketNum < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()) {
                    ticketNum++;
                    edt_ticketnum.setText("" + ticketNum);
                    showAllPrice();
                }
            }
        });

        img_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ticketNum > 1) {
                    ticketNum--;
                    edt_ticketnum.setText("" + ticketNum);
                    showAllPrice();
                }
            }
        });

        edt_ticketnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Calling setText from inside this watcher runs it again. A corrected value reaches
            // showAllPrice on that second pass: typing 0 sets "1", and the second pass gets 1 and
            // recomputes. Typing 9 with a limit of 5 does the same with "5". The plus and minus
            // buttons also pass through here, so they recompute twice.
            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(edt_ticketnum.getText().toString().trim())) {
                    showToast("至少购买1张票");
                    ticketNum = 1;
                    edt_ticketnum.setText("" + ticketNum);
                } else {
                    int num = Integer.parseInt(edt_ticketnum.getText().toString().trim());
                    if (num == 0) {
                        showToast("至少购买1张票");
                        ticketNum = 1;
                        edt_ticketnum.setText("" + ticketNum);
                    } else if (num > CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()) {
                        showToast("最多只能购买" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() + "张票");
                        ticketNum = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum();
                        edt_ticketnum.setText("" + ticketNum);
                    } else {
                        ticketNum = num;
                        showAllPrice();
                    }
                }
            }
        });
        // Replaces the shared static map with a new empty one each time this screen initialises.
        // The instance field constantsList below is a separate list.
        CommomFunctionsForCustombus.constantsList = new HashMap<>();
        tv_line4 = findViewById(R.id.tv_line4);
        tv_line4.setVisibility(View.GONE);
        constantsList = new ArrayList<>();
        my_listview = (ListView) findViewById(R.id.my_listview);
        constantsAdapter = new ConstantsAdapter();
        my_listview.setAdapter(constantsAdapter);
        view_constants = findViewById(R.id.view_constants);
        view_constants.setOnClickListener(this);
        // Always two decimals and at least one integer digit: 0 gives "0.00", 12.5 gives "12.50".
        // Rounding uses DecimalFormat's default, half-even.
        df = new DecimalFormat("######0.00");
        iv_checkdiscount = (ImageView) findViewById(R.id.iv_checkdiscount);
        view_discount = findViewById(R.id.view_discount);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        ll_discount_day = (LinearLayout) findViewById(R.id.ll_discount_day);

        view_discount.setOnClickListener(this);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_discount_day = (TextView) findViewById(R.id.tv_discount_day);
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (CalendarCustomBusNew) findViewById(R.id.popupwindow_calendar);
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
        LinearLayout.LayoutParams calendarParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        // Integer division: a 1080 px wide screen gives a calendar height of 925 px.
        calendarParams.height = dm.widthPixels * 6 / 7;
        calendar.setLayoutParams(calendarParams);
        popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
        edt_price = (EditText) findViewById(R.id.edt_price);

        tvStation1 = (TextView) findViewById(R.id.tv_station1);
        viewStartStation = findViewById(R.id.view_startstation);
        viewEndStation = findViewById(R.id.view_endstation);
        tvStation2 = findViewById(R.id.tv_station2);
        viewStartStation.setOnClickListener(this);
        buy_all = (Button) findViewById(R.id.buy_all);
        buy_all.setOnClickListener(this);
        view_vouchers = (View) findViewById(R.id.view_vouchers);
        tv_vouchers = (TextView) findViewById(R.id.tv_vouchers);
        view_vouchers.setOnClickListener(this);
        viewEndStation.setOnClickListener(this);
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

        dataSet = new HashSet<>();
        noCarData = new HashSet<>();
        noCarWeek = new HashSet<>();
        noTicketData = new HashSet<>();
        calendar.setShowTicket(classShowBuyTicket);
        // Unrun weekdays come from a comma list. Parsing stops silently at the first bad entry and
        // keeps the earlier ones: "6,7" gives {6,7}, "6,x" gives {6}, and an empty or null value
        // gives an empty set.
        try {
            String[] weeks = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getUnRunWeek().split(",");
            noCarWeek.clear();
            for (String s : weeks) {
                noCarWeek.add(Integer.parseInt(s));
            }
        } catch (Exception e) {
        }
        tv_classesname.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        // isDiscount 1 or 3 loads day discounts, 2 shows the integral row, and any other value
        // shows neither.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1 || CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
            getDiscount();//判断班车是否优惠
        }
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        iv_checkintegral = (ImageView) findViewById(R.id.iv_checkintegral);
        iv_checkintegral.setOnClickListener(this);
        view_integral = (View) findViewById(R.id.view_integral);
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
            view_integral.setVisibility(View.VISIBLE);
        } else {
            view_integral.setVisibility(View.GONE);
        }

        try {

            // data is sized to the station count and only its length is used here.
            data = new String[CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size()];
            // Start and end are picked automatically only when the route has exactly two stations.
            // With any other count the user chooses them, and price stays 0 until then.
            if (data.length == 2) {

                selectStartStationNum = 0;
                staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationNum());
                edt_startstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
                selectEndStationNum = 1;
                endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationNum());
                edt_endstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());

                if (selectStartStationNum != -1 && selectEndStationNum != -1) {
                    price = 0;
                    ifChargingStation = false;
                    boolean flag = false;
                    double distance = 0;
                    for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
                        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 0) {
                            // A station counts when its parsed stationNum is above
                            // selectStartStationNum and at most selectEndStationNum. These are the
                            // list positions 0 and 1 set above, not staNum and endNum.
                            if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) > selectStartStationNum && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) <= selectEndStationNum) {
                                flag = false;
                                distance += CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getDistance();
                            }
                        } else {
                            flag = true;
                            if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) > selectStartStationNum && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) <= selectEndStationNum) {
                                // Charging-station prices add up. A non-charging station sets the
                                // price to its own value, but only until the first charging
                                // station is seen, and that first one drops what came before.
                                // Example, in order: non-charging 3, charging 2, charging 4 gives
                                // 3, then 2, then 6.
                                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getChargingStation() == 1) {
                                    if (!ifChargingStation) {
                                        price = 0;
                                    }
                                    price += CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getPrice();
                                    ifChargingStation = true;
                                } else {
                                    if (!ifChargingStation) {
                                        price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getPrice();
                                    }

                                }
                            }
                        }
                    }
                    // flag is true only when chargingType is not 0 and the station list is not
                    // empty. Otherwise the distance tiers below set the price.
                    if (!flag) {
                        // The first tier's cost is the default. After that, the last tier in list
                        // order whose distance is at most the total wins. Tiers (0,2),(5,3),(10,5)
                        // with distance 7 give 3. With no tiers the price stays 0.
                        for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().size(); i++) {
                            if (i == 0) {
                                price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                            }
                            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getDistance() <= distance) {
                                price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                            }
                        }
                    }
                    if (price >= 0) {
                        // Floor at the class's least price: a computed 1.5 with a least price of 2
                        // shows "2.00".
                        if (price < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice()) {
                            price = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice();
                        }
                        edt_price.setText(String.valueOf(df.format(price)));

                        calendar.removeAllMarks();
                        calendar.clearAll();
                        dataSet.clear();
                        // Month is zero-padded to two digits: month 3 gives year + "-03", month 11
                        // gives year + "-11".
                        if (calendar.getCalendarMonth() < 10) {
                            time = calendar.getCalendarYear() + "-0" + calendar.getCalendarMonth();
                        } else {
                            time = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth();
                        }
                        getRunData(time, staNum, endNum);
                        // dataSet was just cleared, so this shows 0 unless getRunData fills it
                        // before returning.
                        tv_buydays.setText(dataSet.size() + "天");
                        // Totals start at zero and the display at 0.00 until days are picked.
                        sumPric = 0;
                        discountPrice = 0;
                        tv_allprices.setText("¥" + "0.00" + "元");
                        tv_integral.setText("0");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cb_discount_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (checkData()) {
                        // showAllPrice runs once for each discount tier whose day count is
                        // reached. If no tier matches, the total is not recomputed here.
                        for (DiscountEntityCustomBusNew bean : discountList) {
                            if (dataSet.size() >= bean.getDiscountDays()) {
                                showAllPrice();
                            }
                        }
                    } else {
                        // Unchecking fires this listener again with false, and that branch
                        // recomputes the total.
                        cb_discount_day.setChecked(false);
                    }
                } else {
                    // The undiscounted total is shown first, and showAllPrice may then overwrite
                    // it.
                    tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
                    showAllPrice();
                }

            }
        });

    }

}
