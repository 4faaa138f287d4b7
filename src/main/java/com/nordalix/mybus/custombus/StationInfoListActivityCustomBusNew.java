/*
 * Shows the details of one custom-bus trip: header fields such as run days, travel time, ticket
 * cutoff, refund terms and contacts, plus a list of stops loaded from the server. onCreate clears
 * the shared station entity, and initUI fills the header from the trip stored in
 * CommomFunctionsForCustombus and then calls getStationInfo. A successful station reply stores
 * route, payment and stop data in static CommomFunctionsForCustombus fields, which the purchase
 * screens opened later read. The bottom action depends on CarNumberStytle ("1" order, "2" sign up,
 * "3" pre-order, "4" feedback). It runs directly when payStyle is empty; otherwise a
 * payment-method popup appears first, and its selection is handled in setSelectedListArray.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.sweepcode.SweepCodeActivity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Reads its trip from static state in CommomFunctionsForCustombus rather than from Intent extras,
 * apart from the display names and ticket flags read in initUI. It also implements OnClickListener
 * so that tapping the class name opens the real-time route query.
 */
public class StationInfoListActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener {
    private ListView lv_listview;
    private Button btn_agree;
    private TextView tv_class_name;
    private TextView tv_start_station;
    private TextView tv_end_station;
    private TextView tv_use_time;
    private TextView tv_go_cycle;
    private TextView tv_refund_time;
    private NumberListDetailAdapter adapter;
    private Context context;
    private LayoutInflater inflate;
    private ViewHolder holder;
    private View btn_next;
    private TextView tv_next;
    /**
     * Stops shown by NumberListDetailAdapter; replaced with the server list after a successful
     * station query, so it is empty until then.
     */
    private List<StationInfoEntityCustomBusNew> CustomBusNewStationInfoListEntity;
    /**
     * Trip whose details are shown; taken from
     * CommomFunctionsForCustombus.carNumberEntityCustomBusNew in initUI and dereferenced by
     * several click handlers.
     */
    private CarNumberEntityCustomBusNew carInfo;
    private String carNumberStytle;
    private TextView tv_money;
    /**
     * Service start and end values from the trip; shown as the operating range for month tickets
     * and parsed as yyyy-MM-dd in showUnRunWeek.
     */
    private String startTime;
    private String endTime;
    private View view_time;
    private View view_money;
    private TextView tv_line1, tv_line2, tv_line3, tv_line4, tv_line5, tv_line6;
    private TextView tv_contacts;
    private View view_contacts;
    private TextView tv_buyttime;
    private LinearLayout ll_refund_time;
    private View view_carno, view_driver;
    private TextView tv_drivername, tv_driverphone, tv_carno;
    private LinearLayout ll_buytime;
    /**
     * Ticket display flags received as Intent extras (default 0) and passed unchanged to
     * BuyTicketActivityCustomBusNew.
     */
    private int showBuyTicket;
    private int classShowBuyTicket;
    /**
     * Purchase and refund notice text assembled by getTicketHelp.
     */
    private String strHelp = "";
    private TextView tv_buy_name;
    private String costTimeName;
    private String runCycleName;
    private LinearLayoutCompat llMap;
    private Button btn_map;
    /**
     * Prompt from the station reply; forwarded to both purchase screens, so it stays null if the
     * next button is pressed before the reply arrives.
     */
    private String classesPrompt;
    /**
     * Creation time of the activity, compared against the calendar's displayed month in the month
     * navigation handlers.
     */
    private Date thisday = new Date();

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView line_dowm;
        public TextView line_up;
        public ImageView iv_start_or_end;
        public TextView tv_time;
        public TextView tv_num;
        public TextView tv_tip;   // 站点备注
    }

    /**
     * Order matters: the shared station entity is reset before initUI, which fires the station
     * request, so that a purchase tap made before the reply sees empty data instead of the stops
     * of a trip viewed earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stationinfolist_custombusnew);
        context = this;
        // btnNextClick and setSelectedListArray check this entity's data and finish the screen
        // when it is empty.
        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = new StationInfoListEntityCustomBusNew();
        initUI();
        setTitle("班次详情");//Title
        showOnlyExit();
    }

    /**
     * Wires every view and fills the static header from carInfo, then starts the station request
     * at the end. The header does not depend on the network reply; only the stop list, driver
     * rows, map entry and like button do.
     */
    private void initUI() {
        getTicketHelp();
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        llMap = (LinearLayoutCompat) findViewById(R.id.ll_map);
        btn_map = (Button) findViewById(R.id.btn_map);
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        inflate = LayoutInflater.from(context);
        CustomBusNewStationInfoListEntity = new ArrayList<StationInfoEntityCustomBusNew>();
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_class_name.setOnClickListener(this);
        tv_start_station = (TextView) findViewById(R.id.tv_startpoint);
        tv_end_station = (TextView) findViewById(R.id.tv_end_station);
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_go_cycle = (TextView) findViewById(R.id.tv_go_cycle);
        tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
        ll_refund_time = (LinearLayout) findViewById(R.id.ll_refund_time);
        btn_next = findViewById(R.id.btn_next);
        tv_next = (TextView) findViewById(R.id.tv_next);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        tv_buy_name = (TextView) findViewById(R.id.tv_buy_name);
        tv_buyttime = (TextView) findViewById(R.id.tv_buytime);
        ll_buytime = (LinearLayout) findViewById(R.id.ll_buytime);
        tv_money = (TextView) findViewById(R.id.tv_money);
        view_time = findViewById(R.id.view_time);
        view_money = findViewById(R.id.view_money);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        adapter = new NumberListDetailAdapter();
        lv_listview.setAdapter(adapter);
        // When this is null the whole header block below is skipped, and the views keep their
        // layout defaults.
        carInfo = CommomFunctionsForCustombus.carNumberEntityCustomBusNew;

        tv_line3 = (TextView) findViewById(R.id.tv_line3);
        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        view_contacts = findViewById(R.id.view_contacts);
        view_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + carInfo.getContacts().trim()));
                startActivity(intent);
            }
        });
        view_carno = findViewById(R.id.view_carnno);
        view_driver = findViewById(R.id.view_driiver);
        tv_drivername = (TextView) findViewById(R.id.tv_drivername);
        tv_driverphone = (TextView) findViewById(R.id.tv_driverphone);
        tv_carno = (TextView) findViewById(R.id.tv_carno);
        tv_line4 = (TextView) findViewById(R.id.tv_line4);
        tv_line5 = (TextView) findViewById(R.id.tv_line5);
        tv_line6 = (TextView) findViewById(R.id.tv_line6);
        view_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever text is currently shown, which is the first driver's phone once
                // getStationInfo has filled it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_driverphone.getText().toString().trim()));
                startActivity(intent);
            }
        });
        // Display strings supplied by the caller take priority over the values computed from the
        // trip's run rules and times further down.
        runCycleName = getIntent().getStringExtra("runCycleName");
        costTimeName = getIntent().getStringExtra("costTimeName");
        showBuyTicket = getIntent().getIntExtra("showBuyTicket", 0);
        classShowBuyTicket = getIntent().getIntExtra("classShowBuyTicket", 0);
        if (carInfo != null) {
            String unRunDates = carInfo.getUnRunDates();
            startTime = carInfo.getSTime();
            endTime = carInfo.getETime();
            // The contact row and its divider are shown only for a non-empty contacts value; the
            // text is set in both branches.
            if (!"".equals(carInfo.getContacts())) {
                tv_line3.setVisibility(View.VISIBLE);
                view_contacts.setVisibility(View.VISIBLE);
                tv_contacts.setText(carInfo.getContacts());
            } else {
                tv_line3.setVisibility(View.GONE);
                view_contacts.setVisibility(View.GONE);
                tv_contacts.setText(carInfo.getContacts());
            }
            // unRunWeek holds the weekday codes on which the trip does not run, 0 for Sunday
            // through 6 for Saturday, following the labels in the switch below. An empty or null
            // value becomes an empty array, so later loops over it do nothing.
            if (!"".equals(carInfo.getUnRunWeek()) && carInfo.getUnRunWeek() != null) {
                unRunWeek = carInfo.getUnRunWeek().split(",");
            } else {
                unRunWeek = new String[]{};
            }
            if (unRunDates != null && !"".equals(unRunDates)) {
                // dates stays null when there are no non-running dates; showCalenDarDialog checks
                // for that.
                dates = unRunDates.split(",");
            }
            if (StringUtils.isNotEmpty(runCycleName)) {
                tv_go_cycle.setText(runCycleName);
            } else {
                List<String> list = new ArrayList<>();
                for (String s : unRunWeek) {
                    list.add(s);
                }
                List<String> list1 = new ArrayList<>();
                list1.add("0");
                list1.add("1");
                list1.add("2");
                list1.add("3");
                list1.add("4");
                list1.add("5");
                list1.add("6");
                // The known patterns are tested in order. Excluding "0" and "6" gives working
                // days, excluding five codes with neither 0 nor 6 among them gives non-working
                // days, excluding nothing gives Monday to Sunday, and excluding only "0" gives
                // Monday to Saturday.
                if (list.size() == 2 && list.contains("0") && list.contains("6")) {
                    tv_go_cycle.setText("工作日运行");
                } else if (list.size() == 5 && !list.contains("0") && !list.contains("6")) {
                    tv_go_cycle.setText("非工作日运行");
                } else if (list.size() == 0) {
                    tv_go_cycle.setText("星期一 至 星期日");
                } else if (list.size() == 1 && list.contains("0")) {
                    tv_go_cycle.setText("星期一 至 星期六");
                } else {
                    // For any other pattern, the excluded codes are removed from the full 0 to 6
                    // list and the remaining days are named. Example: unRunWeek "1,3" leaves
                    // 0,2,4,5,6 and shows Sunday, Tuesday, Thursday, Friday and Saturday, each
                    // followed by two spaces. The remove call compares by string equality.
                    for (String s : list) {
                        list1.remove(s);
                    }
                    String s = "";
                    for (String o : list1) {
                        // A code outside 0 to 6 matches no case and adds nothing to the text; a
                        // non-numeric code makes parseInt throw.
                        switch (Integer.parseInt(o)) {
                            case 0:
                                s = s + "星期天  ";
                                break;
                            case 1:
                                s = s + "星期一  ";
                                break;
                            case 2:
                                s = s + "星期二  ";
                                break;
                            case 3:
                                s = s + "星期三  ";
                                break;
                            case 4:
                                s = s + "星期四  ";
                                break;
                            case 5:
                                s = s + "星期五  ";
                                break;
                            case 6:
                                s = s + "星期六  ";
                                break;
                        }
                    }
                    tv_go_cycle.setText(s);
                }
            }
            // MonthType 0 shows the purchase cutoff. In this block, type 1 labels TicketEndMin in
            // hours, type 2 labels it in days and hides the row when it is 0 or less, and type 3
            // shows the server's TicketEndTM text unless it equals "0天". Any other type leaves the
            // row unchanged.
            if (carInfo.getMonthType() == 0) {//散票时显示截止时间
                tv_buy_name.setText("购票截止时间");
                switch (carInfo.getTicketEndType()) {
                    case 1:
                        tv_buyttime.setText("开车前" + carInfo.getTicketEndMin() + "小时");
                        break;
                    case 2:
                        if (carInfo.getTicketEndMin() > 0) {
                            ll_buytime.setVisibility(View.VISIBLE);
                            tv_buyttime.setText("开车前" + carInfo.getTicketEndMin() + "天");
                        } else {
                            ll_buytime.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        //两个条件
                        if (!"0天".equals(carInfo.getTicketEndTM())) {
                            tv_buyttime.setText(carInfo.getTicketEndTM() + "");
                        } else {
                            ll_buytime.setVisibility(View.GONE);
                        }
                        break;
                }
            } else {//月票只显示运营区间
                // Month tickets instead show the operating range built from STime and ETime.
                tv_buy_name.setText("运营时间");
                tv_buyttime.setText(carInfo.getSTime() + "~" + carInfo.getETime());
            }
            if (StringUtils.isNotEmpty(costTimeName)) {
                tv_use_time.setText(costTimeName);
            } else {
                // Travel time is the difference between two "HH:mm" times, both parsed on the same
                // reference day. Example: start 07:30 and end 08:15 give 45 minutes.
                DateFormat format = new SimpleDateFormat("HH:mm");
                try {
                    if (carInfo.getEndTM().equals("")) {
                        view_time.setVisibility(View.GONE);
                        tv_line1.setVisibility(View.GONE);
                    }
                    Date date = format.parse(carInfo.getEndTM());
                    Date date1 = format.parse(carInfo.getStartTM());
                    long time = (date.getTime() - date1.getTime()) / (60 * 1000);
                    tv_use_time.setText(time + "分钟");
                } catch (Exception e) {
                    e.printStackTrace();
                    view_time.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                }
            }
            tv_class_name.setText(carInfo.getClassesName());
            tv_start_station.setText(carInfo.getStartStation());
            tv_end_station.setText(carInfo.getEndStation());
        }
        // Read from shared static state, not from the Intent; it picks the bottom button text here
        // and the branch taken in btnNextClick and setSelectedListArray.
        carNumberStytle = CommomFunctionsForCustombus.CarNumberStytle;
        if ("2".equals(carNumberStytle)) {
            tv_next.setText("立即报名");
        } else if ("1".equals(carNumberStytle)) {
            tv_next.setText("前往订购");
        } else if ("3".equals(carNumberStytle)) {
            tv_next.setText("前往预购");
        } else if ("4".equals(carNumberStytle)) {
            // Only the feedback style shows the like button; its state is updated later by
            // getStationInfo and registrationLine.
            tv_next.setText("建议反馈");
            btn_agree.setVisibility(View.VISIBLE);
        }
        btn_agree.setOnClickListener(new View.OnClickListener() {/*点赞*/

            @Override
            public void onClick(View view) {
                registrationLine();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                btnNextClick();
            }
        });
        // throttleFirst ignores any further taps within one second of the first, so a quick double
        // tap opens the map only once.
        RxView.clicks(llMap).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            CustomBusMapDetailActivity.start(this);
        });
        // Refund terms are shown only when the description is non-empty and is not "0天".
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null
                && StringUtils.isNotEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRefundDesc())
                && !"0天".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRefundDesc())) {
            ll_refund_time.setVisibility(View.VISIBLE);
            tv_line6.setVisibility(View.VISIBLE);
            tv_refund_time.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRefundDesc());
        } else {
            ll_refund_time.setVisibility(View.GONE);
            tv_line6.setVisibility(View.GONE);
        }
        // Started last, after every view is bound, because its success handler writes into the
        // driver, map and like views.
        getStationInfo();
    }

    /**
     * Labels and entries of the payment-method popup, built in btnNextClick; setSelectedListArray
     * indexes both by the same position.
     */
    private String[] payStyleMenu;
    private List<PayStyleEntityCustombusNew> payStyleList = null;

    /**
     * Shared entry point for the bottom button and the "btnNextClick" event. An empty payStyle
     * routes straight to the action for the current style; any other value is parsed as a JSON
     * array of payment options and offered as a popup, and the choice is handled in
     * setSelectedListArray.
     */
    private void btnNextClick() {
        if (CommomFunctionsForCustombus.payStyle.equals("")) {
            // Login is checked before any style branch, so a user who is not logged in sees the
            // register or login prompt and nothing else happens.
            if (!HttpProcessor.checkUserLogin()) {
                CommonFunctions.dispalyRegisterAndLogin(StationInfoListActivityCustomBusNew.this);
                return;
            }

            if ("2".equals(carNumberStytle)) {
                registrationLine();
            } else if ("1".equals(carNumberStytle) || "3".equals(carNumberStytle)) {
                // Purchase requires the stop list that getStationInfo stores in the shared entity.
                // If it is missing or empty, the screen closes with a toast, because the purchase
                // screens read that list.
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew == null ||
                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() == null ||
                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().isEmpty()) {
                    showToast("站点信息获取失败，请重新进入该页面");
                    finish();
                    return;
                }
                // Month-ticket trips (MonthType 1) go to the student purchase screen; every other
                // trip goes to the regular one, which also receives the two ticket flags.
                if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null && CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMonthType() == 1) {
                    Intent intent = new Intent(this, BuyTicketActivityCustomBusForStudent.class);
                    intent.putExtra("classesPrompt",classesPrompt);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BuyTicketActivityCustomBusNew.class);
                    intent.putExtra("showBuyTicket", showBuyTicket);
                    intent.putExtra("classShowBuyTicket", classShowBuyTicket);
                    intent.putExtra("classesPrompt",classesPrompt);
                    startActivity(intent);
                }
            } else if ("4".equals(carNumberStytle)) {  /*建议反馈*/
                // This second login check takes the activity as an argument, unlike the check
                // above.
                if (HttpProcessor.checkUserLogin(this)) {
                    Intent intent = new Intent(this, AdviceActivity.class);
                    intent.putExtra("myAdviceType", "1");
                    intent.putExtra("className", carInfo.getClassesName());
                    startActivity(intent);
                }
            }
        } else {
            payStyleList = JSON.parseArray(CommomFunctionsForCustombus.payStyle, PayStyleEntityCustombusNew.class);
            // A parse that yields null or an empty list shows no popup and does nothing else.
            if (payStyleList != null && payStyleList.size() > 0) {
                payStyleMenu = new String[payStyleList.size()];
                for (int i = 0; i < payStyleList.size(); i++) {
                    payStyleMenu[i] = payStyleList.get(i).getMsg();
                }
                ArrayList<Integer> array = new ArrayList<Integer>();
                // The empty index list is assumed to mean that no item starts selected; the popup
                // is anchored at the bottom centre of the R.id.ly view.
                List<Map<String, Object>> menuList = CommonFunctions.getHashMapDataArrayFrmStrings(payStyleMenu, array, false);
                myListPopup = new MyListPopup(this, this, menuList, "", false, "", "", 1);
                myListPopup.showAtLocation((View) StationInfoListActivityCustomBusNew.this.findViewById(R.id.ly), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private void doAgree() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETSTATIONLISTACION);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
            }
        });
    }

    // 获取站点信息
    private void getStationInfo() {

        // Shows the waiting dialog first; every exit path, including the early return below,
        // closes it again.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String phone = CommomFunctionsForCustombus.getPhone();

        String classesId = "";
        // No trip or an empty classesId makes the query impossible, so the screen finishes with an
        // error toast before any request is sent.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null
                && StringUtils.isNotEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId())) {
            classesId = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId();
        } else {
            finish();
            showToast("数据出错，请重新打开");
            closeWaitingDialog();
            return;
        }

        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETSTATIONLISTACION);
        params.put("phone", phone);
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("classesId", classesId);
        // Feedback-style trips add classesType "4" to the query; other styles send only the common
        // fields.
        if ("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {  /*建议反馈*/
            params.put("classesType", "4");
        }

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // parseJson returning null, for example on a body it cannot map, shows "获取失败". A
                // reply whose status is not 1 changes nothing on screen.
                StationInfoListEntityCustomBusNew siec = parseJson(responseBody, StationInfoListEntityCustomBusNew.class);
                closeWaitingDialog();
                if (siec != null) {
                    if (siec.getStatus() == 1) {
                        // These static fields carry payment and configuration data to the purchase
                        // screens opened from btnNextClick.
                        CommomFunctionsForCustombus.payType = siec.getPayType();
                        CommomFunctionsForCustombus.classesConfigs = siec.getClassesConfigs();
                        CommomFunctionsForCustombus.paymentTypeEntityList = siec.getPayments();
                        classesPrompt = siec.getClassesPrompt();
                        boolean isHasPathInfo = false;
                        // The map entry is shown only when routePath parses to 1; a non-numeric
                        // routePath makes parseInt throw inside this handler.
                        if (!StringUtils.isEmpty(siec.getRoutePath()) && Integer.parseInt(siec.getRoutePath()) == 1) {
                            isHasPathInfo = true;
                        }
                        llMap.setVisibility(isHasPathInfo ? View.VISIBLE : View.GONE);
                        CommomFunctionsForCustombus.pathInfoList = siec.getPath();
                        // An ifparticipation of 1 means this user has already liked the trip, so
                        // the button is put into the same disabled grey state that
                        // registrationLine sets.
                        if (1 == siec.getIfparticipation()) {
                            btn_agree.setText("已赞");
                            btn_agree.setClickable(false);
                            btn_agree.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_graynornal_custombusnew));
                        }

                        // Only the first driver is shown. An empty list hides both driver rows and
                        // their dividers; a null list throws on size().
                        if (siec.getDrivers().size() > 0) {
                            tv_line4.setVisibility(View.VISIBLE);
                            tv_line5.setVisibility(View.VISIBLE);
                            view_driver.setVisibility(View.VISIBLE);
                            view_carno.setVisibility(View.VISIBLE);
                            tv_drivername.setText(siec.getDrivers().get(0).getDname() + "(司机)");
                            tv_driverphone.setText(siec.getDrivers().get(0).getDphone());
                            tv_carno.setText(siec.getDrivers().get(0).getCarNum());
                        } else {
                            tv_line4.setVisibility(View.GONE);
                            tv_line5.setVisibility(View.GONE);
                            view_driver.setVisibility(View.GONE);
                            view_carno.setVisibility(View.GONE);
                        }
                        // A null data list becomes an empty list so that the adapter's getCount
                        // never sees null. The shared entity is rebuilt from the same list object
                        // and the stop cost, so btnNextClick's emptiness check passes only when at
                        // least one stop was returned.
                        CustomBusNewStationInfoListEntity = siec.getData() != null ? siec.getData() : new ArrayList<StationInfoEntityCustomBusNew>();
                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = new StationInfoListEntityCustomBusNew();
                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.setData(CustomBusNewStationInfoListEntity);
                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.setStationCost(siec.getStationCost());
                        lv_listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("获取失败");
                }
            }
        });
    }

    /**
     * Reads CustomBusNewStationInfoListEntity directly, so the list must be replaced before
     * notifyDataSetChanged is called, as getStationInfo does.
     */
    class NumberListDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CustomBusNewStationInfoListEntity.size();
        }

        @Override
        public Object getItem(int position) {
            return CustomBusNewStationInfoListEntity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated only when no recycled view is supplied; otherwise the holder
            // is taken back from the tag.
            if (view == null) {
                view = inflate.inflate(R.layout.item_carnumberlistdetaill_custombusnew, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.iv_start_or_end = (ImageView) view.findViewById(R.id.iv_start_or_end);
                holder.line_up = (TextView) view.findViewById(R.id.line_up);
                holder.line_dowm = (TextView) view.findViewById(R.id.line_dowm);
                holder.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every reused row is first reset to defaults (number visible and empty, icon and
            // remark hidden), because the branches below change only some views and a recycled row
            // keeps its old state.
            holder.tv_num.setText("");
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.iv_start_or_end.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            // Middle stops show their 1-based number with both connector lines. The first row
            // shows the start icon with no upper line, and the last row the end icon with no lower
            // line. Example: with 5 stops, rows 1 to 3 show 2, 3 and 4. With a single stop,
            // position 0 takes the start branch.
            if (position > 0 && position < CustomBusNewStationInfoListEntity.size() - 1) {
                holder.tv_num.setText("" + (position + 1));
                holder.line_up.setVisibility(View.VISIBLE);
                holder.line_dowm.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                holder.tv_num.setVisibility(View.GONE);
                holder.iv_start_or_end.setImageResource(R.drawable.icon_cbqd);
                holder.iv_start_or_end.setVisibility(View.VISIBLE);
                holder.line_up.setVisibility(View.INVISIBLE);
                holder.line_dowm.setVisibility(View.VISIBLE);
            } else if (position == CustomBusNewStationInfoListEntity.size() - 1) {
                holder.tv_num.setVisibility(View.GONE);
                holder.iv_start_or_end.setImageResource(R.drawable.icon_cbzd);
                holder.iv_start_or_end.setVisibility(View.VISIBLE);
                holder.line_up.setVisibility(View.VISIBLE);
                holder.line_dowm.setVisibility(View.INVISIBLE);
            }
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(CustomBusNewStationInfoListEntity.get(position).getArriveTm());
            if (CustomBusNewStationInfoListEntity.get(position).getStationRemarks() != null
                    && !"".equals(CustomBusNewStationInfoListEntity.get(position).getStationRemarks())) {
                holder.tv_tip.setText(CustomBusNewStationInfoListEntity.get(position).getStationRemarks());
                holder.tv_tip.setVisibility(View.VISIBLE);
            }
            // An empty arrival time is replaced with "00:00" and made INVISIBLE rather than GONE,
            // so the row keeps the same layout width as timed rows.
            if ("".equals(CustomBusNewStationInfoListEntity.get(position).getArriveTm())) {
                holder.tv_time.setText("00:00");
                holder.tv_time.setVisibility(View.INVISIBLE);
            }
            holder.tv_name.setText(CustomBusNewStationInfoListEntity.get(position).getStationName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BusLineQueryParam param = new BusLineQueryParam();
                        // Queries by the route name when it is non-empty and otherwise by the
                        // class name, with the trip's direction. A non-empty realName replaces
                        // both the name and the direction with realName and realDir, and the
                        // tapped stop's name is added last.
                        if (!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())) {
                            param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
                        } else {
                            param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
                        }
                        param.setUpperOrDown(carInfo.getDirection());
                        if (!"".equals(CommomFunctionsForCustombus.realName)) { //有真实线路名时用真实名称和方向查询
                            param.setRouteNumber(CommomFunctionsForCustombus.realName);
                            param.setUpperOrDown("" + CommomFunctionsForCustombus.realDir);
                        }

                        param.setStationName(CustomBusNewStationInfoListEntity.get(position).getStationName());

                        Intent intent = new Intent();
                        // The query is passed to RTimeActivity as the serialized string under
                        // "BusLineQueryParam". Any exception while building it is caught, and the
                        // tap does nothing.
                        intent.putExtra("BusLineQueryParam", param.serialize());
                        intent.setClass(context, RTimeActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }
    }

    // 点赞
    public void registrationLine() {
        // Sends the like request for the current classesId. Status 1 or 0 leaves the button
        // disabled and grey, with 0 also telling the user the trip was already liked; status -1
        // shows the server's desc, and any other status changes nothing.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.PARTICIPATIONACTION);
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("点赞失败");
            }

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GeneralParam_Custombus gp = parseJson(responseBody, GeneralParam_Custombus.class);
                if (gp != null) {
                    if (gp.getStatus() == 1) {
                        btn_agree.setText("已赞");
                        btn_agree.setClickable(false);
                        btn_agree.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_graynornal_custombusnew));
                    } else if (gp.getStatus() == 0) {
                        btn_agree.setText("已赞");
                        ToastUtil.show("已经点赞过");
                        btn_agree.setClickable(false);
                        btn_agree.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_graynornal_custombusnew));
                    } else if (gp.getStatus() == -1) {
                        ToastUtil.show("" + gp.getDesc());
                    }
                } else {
                    ToastUtil.show("点赞失败");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private String date = null;
    private String[] unRunWeek; // 周
    private String[] dates; // 日

    public void showCalenDarDialog() {
        // Builds a dialog whose calendar marks the trip's non-running days in the
        // R.drawable.calendar_date_normal style, with the legend labelled "不运行".
        LayoutInflater myLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        View popView = myLayout.inflate(R.layout.popupwindow_calendar, null);
        final TextView tv_title = (TextView) popView.findViewById(R.id.popupwindow_calendar_month);
        final TextView tv_focus = (TextView) popView.findViewById(R.id.tv_focus);
        final TextView tv_normal = (TextView) popView.findViewById(R.id.tv_normal);
        final ImageView img_focus = (ImageView) popView.findViewById(R.id.img_focus);
        final ImageView img_normal = (ImageView) popView.findViewById(R.id.img_normal);
        final CalendarCustomBusNew ccbn = (CalendarCustomBusNew) popView.findViewById(R.id.popupwindow_calendar);
        ccbn.setShowLastMonth(true);
        Button bt_enter = (Button) popView.findViewById(R.id.popupwindow_calendar_bt_enter);
        tv_focus.setVisibility(View.GONE);
        img_focus.setVisibility(View.GONE);
        tv_normal.setText("不运行");
        tv_title.setText(ccbn.getCalendarYear() + "年" + ccbn.getCalendarMonth() + "月");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Marking and every listener below are installed only when there are non-running dates;
        // otherwise the dialog shows the calendar as the view initialises it, and no button
        // handlers are set here.
        if (dates != null && dates.length > 0) {

            dataSet = new HashSet<String>();
            for (String d : dates) {
                date = d;
                if (date != null) {
                    // Each date string is split on dashes: the year is the text before the first
                    // dash and the month the text between the first and last dash. Showing that
                    // month before marking the day means the calendar ends on the month of the
                    // last listed date.
                    int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
                    int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
                    tv_title.setText(year + "年" + month + "月");
                    ccbn.showCalendar(year, month);
                    ccbn.setFormattedDayBgColor(date, R.drawable.calendar_date_normal);
                }
            }
            // Weekday greying is applied after the dates and again on every month change, because
            // column dates depend on the month being shown.
            showUnRunWeek(ccbn);
            ccbn.setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {

                @Override
                public void onCalendarDateChanged(int year, int month) {
                    tv_title.setText(year + "年" + month + "月");
                    showUnRunWeek(ccbn);
                }
            });

            final RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.popupwindow_calendar_last_month);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ccbn.lastMonth();
                    if (thisday.getMonth() + 1 == ccbn.getCalendarMonth() && thisday.getYear() == ccbn.getCalendarYear()) {
                    }
                }
            });
            ccbn.setLastMonthView(layout);
            if (thisday.getMonth() + 1 == ccbn.getCalendarMonth() && thisday.getYear() == ccbn.getCalendarYear()) {
            }

            RelativeLayout nextLayout = (RelativeLayout) popView.findViewById(R.id.popupwindow_calendar_next_month);
            nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ccbn.nextMonth();
                    // thisday.getYear() counts years from 1900, so the offset is added before
                    // comparing with the calendar year.
                    if (thisday.getMonth() + 1 < ccbn.getCalendarMonth() && thisday.getYear() + 1900 == ccbn.getCalendarYear()) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            });
            bt_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.addContentView(popView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    private Set<String> dataSet;

    /**
     * Greys every date in each calendar column listed in unRunWeek for the month now shown. If
     * startTime or endTime does not parse as yyyy-MM-dd, the ParseException skips all greying.
     */
    private void showUnRunWeek(CalendarCustomBusNew ccbn) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate;
        Date endDate;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);

            for (int i = 0; i < unRunWeek.length; i++) {
                for (String str : ccbn.getDateFormCol(Integer.parseInt(unRunWeek[i]))) {/*把不运行的周全部置灰*/
                    ccbn.setFormattedDayBgColor(str, R.drawable.calendar_date_normal);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds strHelp from the trip's purchase cutoff type and refund type: type 3 cutoff adds both
     * numbered rules, and a type outside 1 to 3 adds no line for that section. Without a trip, the
     * text is only the purchase heading.
     */
    public void getTicketHelp() {

        strHelp = "购票需知：";
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null) {
            switch (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType()) {
                case 1:
                    strHelp = strHelp + "\n" + "该线路无法购买发车当天的车票，且只能在当天"
                            + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndTM() + "之前购买明天之后的车票。";
                    break;
                case 2:
                    strHelp = strHelp + "\n" + "该线路在发车"
                            + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndMin() + "分钟之内无法购买当天的车票。";
                    break;
                case 3:
                    strHelp = strHelp + "\n" + "1:该线路无法购买发车当天的车票，且只能在当天"
                            + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndTM() + "之前购买明天之后的车票。";
                    strHelp = strHelp + "\n" + "2:该线路在发车"
                            + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndMin() + "分钟之内无法购买当天的车票。";
                    break;

            }
            strHelp = strHelp + "\n" + "退票需知：";
            switch (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRefundEndType()) {
                case 1:
                    strHelp = strHelp + "\n" + "该线路发车当天的车票不能进行退票操作。";
                    break;
                case 2:
                    strHelp = strHelp + "\n" + "该线路发车当天的车票在发车前"
                            + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRefundEndMin() + "分钟之内不准退票";
                    break;
                case 3:
                    strHelp = strHelp + "\n" + "该线路不准退票";
                    break;
            }
        }
    }

    /**
     * Tapping the class name opens the real-time query for the whole route, by route name or else
     * class name, with no stop name and without the realName override used for stop rows.
     */
    @Override
    public void onClick(View v) {
        BusLineQueryParam param = new BusLineQueryParam();
        if (!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())) {
            param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
        } else {
            param.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        }

        param.setUpperOrDown(carInfo.getDirection());
        Intent intent = new Intent();
        intent.putExtra("BusLineQueryParam", param.serialize());
        intent.setClass(context, RTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> selectedItemList) {
        int payType = -1;
        for (int i = 0; i < payStyleMenu.length; i++) {
            HashMap<String, Object> hashmap = (HashMap<String, Object>) selectedItemList.get(i);
            if (hashmap.get("itemselected").toString().equals("1")) {
                String type = payStyleList.get(i).getType();
                // Server type codes are mapped to local action numbers. Example: type "1" gives 0
                // (scan page), "2" gives 1 and "3" gives 2 (launch an installed app by package),
                // "4" and "5" give 3 and 4 (coming-soon toast), "7" gives 6 (the normal next
                // action), and "6" gives 5, which no case handles.
                switch (type) {
                    case "2":
                        payType = 1;
                        break;
                    case "1":
                        payType = 0;
                        break;
                    case "3":
                        payType = 2;
                        break;
                    case "4":
                        payType = 3;
                        break;
                    case "5":
                        payType = 4;
                        break;
                    case "6":
                        payType = 5;
                        break;
                    case "7":
                        payType = 6;
                        break;
                    default:
                        payType = -1;
                        break;
                }
                switch (payType) {
                    case 0: //扫码支付
                        Intent intent = new Intent(this, SweepCodeActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // The external app is launched only if its package is installed; otherwise
                        // a toast asks the user to install it first.
                        if (Utils_2.isApplicationAvilible(this, "com.tencent.mm")) {
                            Intent WeChatIntent = new Intent(Intent.ACTION_MAIN);
                            WeChatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            WeChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            WeChatIntent.setComponent(cn);
                            startActivity(WeChatIntent);
                        } else {
                            ToastUtil.show("您没有安装微信，请先安装");
                        }

                        break;
                    case 2:
                        boolean isHas = Utils_2.isApplicationAvilible(this, "com.eg.android.AlipayGphone");
                        if (isHas) {
                            Intent AliPayIntent = new Intent(Intent.ACTION_MAIN);
                            AliPayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName componetName = new ComponentName("com.eg.android.AlipayGphone",
                                    "com.alipay.mobile.quinox.LauncherActivity");
                            AliPayIntent.setComponent(componetName);
                            startActivity(AliPayIntent);
                        } else {
                            ToastUtil.show("您没有安装支付宝，请先安装");
                        }
                        break;
                    case 3:
                    case 4:
                        ToastUtil.show("即将开通");
                        break;
                    // Repeats btnNextClick's style routing after a login check, except that the
                    // purchase screens are opened without the classesPrompt and ticket-flag
                    // extras.
                    case 6:
                        if (HttpProcessor.checkUserLogin()) {
                            if ("2".equals(carNumberStytle)) {
                                registrationLine();
                            } else if ("1".equals(carNumberStytle) || "3".equals(carNumberStytle)) {
                                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew == null ||
                                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() == null ||
                                        CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().isEmpty()) {
                                    ToastUtil.show("站点信息获取失败，请重新进入该页面");
                                    finish();
                                    return;
                                }
                                if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null && CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMonthType() == 1) {
                                    Intent wallet = new Intent(this, BuyTicketActivityCustomBusForStudent.class);
                                    startActivity(wallet);
                                } else {
                                    Intent wallet = new Intent(this, BuyTicketActivityCustomBusNew.class);
                                    startActivity(wallet);
                                }
                            } else if ("4".equals(carNumberStytle)) {  /*建议反馈*/
                                if (HttpProcessor.checkUserLogin(this)) {
                                    Intent intents = new Intent(this, AdviceActivity.class);
                                    intents.putExtra("myAdviceType", "1");
                                    intents.putExtra("className", carInfo.getClassesName());
                                    startActivity(intents);
                                }
                            }
                        } else {
                            CommonFunctions.dispalyRegisterAndLogin(StationInfoListActivityCustomBusNew.this);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        // The base class handler runs after any action above, except when the login or stop-list
        // checks return early.
        super.setSelectedListArray(selectedItemList);
    }

    /**
     * Lets another component trigger the bottom-button action by posting a MessageEvent whose
     * message is "btnNextClick"; it is delivered on the main thread because it starts activities
     * and shows popups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && "btnNextClick".equals(event.getMessage())) {
            btnNextClick();
        }
    }
}
