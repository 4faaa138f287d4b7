/*
 * Hosts the custom-bus home screen: a tabbed pager whose tabs, title, scan button and menu entries
 * are all built from a server configuration fetched on every resume. onCreate reads optional
 * launch parameters into shared static fields, binds views, attaches listeners and starts the
 * first requests; onResume refreshes login state, the configuration, the driver check and coupon
 * visibility. Each server reply writes into shared static fields on CommomFunctionsForCustombus
 * and into the titles and fragmentList pair that backs the pager adapter. A right-side swipe
 * drawer holds the personal menu. Scanned QR results are parsed here and sent on to a ticket-check
 * request that decides which screen opens next.
 */
package com.nordalix.mybus.custombus;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.consumer.DrawerConsumer;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.charteredcar.CharteredCarMainFragment;
import com.nordalix.mybus.charteredcar.CharteredCarOrderListActivity;
import com.nordalix.mybus.custombus.coupon.ReceiveCouponActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.InstantMainFragment;
import com.nordalix.mybus.instantBus.MyTicketActivity;
import com.nordalix.mybus.reservationcar.ReservationCarFragment;
import com.nordalix.mybus.reservationcar.ReservationCarOrderActivity;
import com.nordalix.mybus.reservationcar.entity.DriverEntity;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.ViewPagerMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and click listener for the custom-bus home page; the tab set depends on the item ids
 * the server returns (1 to 6), each id mapping to one fragment type and one order-list
 * destination.
 */
public class Custombus_MainActivity extends BaseActivityCustomBusNew
        implements View.OnClickListener {
    /**
     * Created in onCreate and given the saved state through dispatchCreate; nothing else in this
     * class calls it.
     */
    private LocalActivityManager manager;
    private FragmentPagerAdapter fragmentPagerAdapter;

    private CustomFloatView flvOrder;
    private CustomFloatView flvCoupon;

    private ImageView iv_title_right;
    private ImageView iv_back;
    private ImageView view_scan;
    private ImageView iv_message_center;
    private ImageView iv_my_message;

    private TextView tv_login;
    private TextView tv_my_message;
    private TextView tv_use_rules;
    private TextView tv_my_voucher;
    private TextView tv_route_collection;
    private TextView tv_my_driver;
    private TextView tv_passenger;
    private TextView tv_order;
    private TextView code_title;
    private TextView tv_titlemessage;

    private View swipeView;
    private LinearLayout ll_menu;
    /**
     * Declared here, but the pager is driven by the anonymous FragmentPagerAdapter built in
     * checkDriver, not by this field.
     */
    private MainTabAdapter mainTabAdapter;
    private DrawerConsumer drawerConsumer;
    private TabLayout tab_record;
    private ViewPagerMap vp_record;

    /**
     * Tab titles, kept parallel to fragmentList: entry i names fragment i. The adapter's getCount
     * reads this list's size.
     */
    private List<String> titles = new ArrayList<String>();
    private ArrayList<Intent> intentList = new ArrayList<Intent>();
    private Boolean unreadMessageStatus = false;
    /**
     * Copied from the configuration reply and passed into the bus-list fragments and the
     * all-routes screen so they know whether to offer ticket buying.
     */
    private int showBuyTicket = 0;
    /**
     * Filled from the configuration reply's taskType.
     */
    private String taskType = "";
    private boolean ifBaoCheDriver;
    /**
     * Label of the item with id 5, taken from its name or, when the name is empty, its type.
     */
    private String yongcheName = "";

    /**
     * Server-defined tab items in pager order. goTabOrder and initViewList index it with pager
     * positions, so it must stay aligned with fragmentList.
     */
    private List<CustomItemInfo> customItems = new ArrayList<CustomItemInfo>();

    /**
     * Text of the purchase-notice dialog opened by showRule (dialog flag 0).
     */
    private String rule = "计划开通班次预购：一旦该班次具备开行条件，通过公告通知的方式告知乘客，乘客可根据通知做好出行准备。若不满足要求，将会退回预购的款项。";

    /**
     * Text of the express-line feedback dialog opened by showKuaiXianRule (dialog flag 1).
     */
    private String kuaiXianRule = "想要有定制公交的速度？又想要常规公交的低票价？\n\"互联网+高峰快线\"开始征集意见了！您只需：\n1、选择\"定制公交\"界面，进入意见征集栏目。\n2、选择您需要的上车站、下车站、乘车时间，点击提交。\n3、每条线路意见征集周期为半月至一个月。\n我们将根据大数据的汇总，适时开通\"互联网+高峰快线\"。\n今后我们也将推出更多的线路进行调查，方便您的出行。\n动动手指，也许您的通勤方式就将发生不同。";

    private float rawX = 0;
    private float rawY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_custom);
        // The true argument makes this manager a single-activity manager; dispatchCreate must
        // follow so it receives the saved state.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        setBottomBarVisible(View.GONE);

        // All later requests send CommonFunctions.CityCode, so without a city the screen closes
        // before any view is bound.
        if(null == CommonFunctions.CityCode){
            finish();
            return;
        }

        // The two shared values are cleared before the launch parameters are read, so a value left
        // by an earlier launch is not sent again by checkDriver.
        CommomFunctionsForCustombus.customType = "";
        CommomFunctionsForCustombus.customTitle = "";
        Intent intent = getIntent();
        if(intent != null) {
            // urlParams is a JSON string such as {"customType":"x","customTitle":"y"}. If it fails
            // to parse, the fields stay empty and the screen uses the server's defaults.
            String urlParams = intent.getStringExtra("urlParams");
            if(!StringUtils.isEmpty(urlParams)) {
                try{
                    JSONObject jsobj = new JSONObject(urlParams);
                    String customType = jsobj.optString("customType");
                    String customTitle = jsobj.optString("customTitle");

                    CommomFunctionsForCustombus.customType = customType;
                    CommomFunctionsForCustombus.customTitle = customTitle;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // initUI must run before addEvent, because addEvent sets listeners on the views that
        // initUI looks up, including those inside the drawer layout.
        initUI();
        addEvent();
        checkIsDriver();
        getInfoMessage();

        // For this one city code the header text is replaced right away. checkDriver can still
        // overwrite it later if the server sends a non-empty title.
        if("0830".equals(CommonFunctions.CityCode)) {
            code_title.setText("酒城快线");
        }
    }

    /**
     * Binds the page views and the drawer's menu views. The drawer views come from a separately
     * inflated layout, so they are found on swipeView and not on the activity.
     */
    private void initUI() {
        code_title = (TextView) findViewById(R.id.code_title);
        tab_record = (TabLayout) findViewById(R.id.tab_record);
        vp_record = (ViewPagerMap) findViewById(R.id.vp_record);
        tv_titlemessage = (TextView) findViewById(R.id.tv_titlemessage);
        iv_message_center = (ImageView) findViewById(R.id.iv_message_center);
        view_scan = (ImageView) findViewById(R.id.view_scan);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        flvOrder = (CustomFloatView) findViewById(R.id.flv_order);
        flvCoupon = (CustomFloatView) findViewById(R.id.flv_coupon);

        swipeView = LinearLayout.inflate(this, R.layout.view_swipe_custom, null);

        tv_login = (TextView) swipeView.findViewById(R.id.tv_login);
        tv_my_message = (TextView) swipeView.findViewById(R.id.tv_my_message);
        tv_use_rules = (TextView) swipeView.findViewById(R.id.tv_use_rules);
        iv_my_message = (ImageView) swipeView.findViewById(R.id.iv_my_message);
        tv_my_voucher = (TextView) swipeView.findViewById(R.id.tv_my_voucher);
        tv_route_collection = (TextView) swipeView.findViewById(R.id.tv_route_collection);
        tv_my_driver = (TextView) swipeView.findViewById(R.id.tv_my_driver);
        tv_passenger = (TextView) swipeView.findViewById(R.id.tv_passenger);
        tv_order = (TextView) swipeView.findViewById(R.id.tv_order);
        ll_menu = (LinearLayout) swipeView.findViewById(R.id.ll_menu);
        addSwipe();
    }

    /**
     * Opens the order list that fits the tab on screen. The current pager position picks an entry
     * of customItems, and that entry's item id picks the target: ids 1 to 3 share the custom-bus
     * order list, 4 opens the ticket screen, 5 the chartered-car orders and 6 the reservation
     * orders. If no items were loaded, or the lookup throws (for example a position past the list
     * end), a toast is shown and the activity finishes. Users who are not logged in get the login
     * prompt instead.
     */
    private void goTabOrder() {
        if (HttpProcessor.checkUserLogin()) {
            try {
                if (customItems != null && customItems.size() > 0) {
                    switch (customItems.get(vp_record.getCurrentItem()).getItemId()) {
                        case 1:
                            startActivity(new Intent(this, OrderActivityCustomBusNew.class));
                            break;
                        case 3:
                            startActivity(new Intent(this, OrderActivityCustomBusNew.class));
                            break;
                        case 2:
                            startActivity(new Intent(this, OrderActivityCustomBusNew.class));
                            break;
                        case 4:
                            enterJSGJTicket();
                            break;
                        case 5:
                            startActivity(new Intent(this, CharteredCarOrderListActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(this, ReservationCarOrderActivity.class));
                            break;
                        default:
                            break;
                    }
                } else {
                    showToast("订单配置错误，请重试！");
                    finish();
                }
            } catch (Exception e) {
                showToast("订单数据错误，请重试！");
                finish();
            }
        } else {
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    /**
     * Opens the ticket list used by item id 4 (the instant-bus tab).
     */
    public void enterJSGJTicket() {
        Intent intent = new Intent(this, MyTicketActivity.class);
        startActivity(intent);
    }

    /**
     * Wraps this activity with a drawer that opens from the right and shows swipeView. The
     * iv_title_right click opens it and the menu clicks close it. The three nested-fly switches
     * are turned off for this drawer.
     */
    private void addSwipe() {
        drawerConsumer = (DrawerConsumer) SmartSwipe.wrap(this).addConsumer(new DrawerConsumer())
                .setRightDrawerView(swipeView)
                .setScrimColor(0x2F000000)
                .setShadowColor(0x20000000)
                .setShadowSize(80)
                .enableNestedFlyLeft(false)
                .enableNestedFlyRight(false)
                .enableNestedFlyHorizontal(false);
    }

    /**
     * Runs on every resume, so a login made on another screen switches the drawer from the login
     * prompt to the full menu. INVISIBLE keeps the login row's space while the menu is shown.
     */
    private void setFloatView() {
        if (HttpProcessor.checkUserLogin()) {
            tv_login.setVisibility(View.INVISIBLE);
            ll_menu.setVisibility(View.VISIBLE);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            ll_menu.setVisibility(View.GONE);
        }
    }

    /**
     * All views share the single onClick switch below. The two floating views take a lambda
     * through CustomFloatView's own touch listener, and each lambda checks login before it
     * navigates.
     */
    private void addEvent() {
        view_scan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_my_message.setOnClickListener(this);
        tv_use_rules.setOnClickListener(this);
        tv_my_voucher.setOnClickListener(this);
        tv_route_collection.setOnClickListener(this);
        tv_my_driver.setOnClickListener(this);
        tv_passenger.setOnClickListener(this);
        tv_order.setOnClickListener(this);

        flvOrder.setOnTouchListener(() -> goTabOrder());
        flvCoupon.setOnTouchListener(() -> {
            if (HttpProcessor.checkUserLogin()) {
                ReceiveCouponActivity.start(this);
            } else {
                CommonFunctions.dispalyRegisterAndLogin(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The four static fields in the alipay Keys class are blanked on every resume, before the
        // base class resumes.
        Keys.DEFAULT_PARTNER = "";
        Keys.DEFAULT_SELLER = "";
        Keys.PRIVATE = "";
        Keys.PUBLIC = "";
        super.onResume();
        // The refresh order is: drawer state from login, then the configuration request (which
        // rebuilds the tabs), then the driver check and the coupon check. The three requests are
        // asynchronous, so their replies may arrive in any order.
        setFloatView();
        checkDriver();
        checkIsDriver();
        checkShowCoupon();
    }

    /**
     * Asks the server (cmd 170) whether this phone and user id belong to a driver. Every key and
     * value is passed through the static DES.encrypt before posting, and the reply is decrypted
     * the same way. The decrypted JSON becomes driverEntity, which iAmDriver later passes to the
     * driver screen. The driver entry is only ever made visible here, never hidden. checkDriver
     * can also reveal it through driverFlag.
     */
    public void checkIsDriver(){
        final DES des = new DES(CommomFunctionsForCustombus.desKey);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> datas = new HashMap<>();
        datas.put(DES.encrypt("cmd"), DES.encrypt("170"));
        datas.put(DES.encrypt("cityCode"), DES.encrypt(CommonFunctions.CityCode));
        datas.put(DES.encrypt("phone"), DES.encrypt(HttpProcessor.getUserPhone()));
        datas.put(DES.encrypt("newVersion"), DES.encrypt("1"));
        datas.put(DES.encrypt("wxPayUp"), DES.encrypt("1"));
        datas.put(DES.encrypt("system"), DES.encrypt("android"));
        datas.put(DES.encrypt("userId"), DES.encrypt(HttpProcessor.userId));
        datas.put(DES.encrypt("version"), DES.encrypt(SoftwareVersionControl.getLocalVerCode() + ""));
        okHttpUtils.getDataFromePostMap(CommomFunctionsForCustombus.SERVICE_ADDRESS, datas, new OkHttpUtils.OnCallback() {

            @Override
            public void callback(final String response) {
                // The OkHttp callback may arrive off the main thread, so the view change and the
                // driverEntity update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 解析数据，并解密显示
                            if(StringUtils.isNotEmpty(response)) {
                                String json = DES.decrypt(response);
                                // A decrypted body equal to the literal error marker is treated
                                // like an empty reply, and the previous driverEntity is kept.
                                if(StringUtils.isNotEmpty(json) && !"出错".equals(json)) {
                                    driverEntity = new Gson().fromJson(json, DriverEntity.class);
                                    if (driverEntity.isYueche() || driverEntity.isCustom() || driverEntity.isBaoche() || driverEntity.isJishi()) {
                                        tv_my_driver.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String exception) {
                // Network failures are shown to the user as a toast with the exception text.
                showToast(exception);
            }

        });
    }

    /**
     * Shows the coupon float only when the cmd 184 reply has status 1 and info.hasVoucher parses
     * to true. Every other success case hides it: an empty body, another status, hasVoucher
     * missing or false, or a JSON error. A failed request leaves the current visibility as it was.
     */
    private void checkShowCoupon() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "184");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null && arg2.length > 0) {
                    String json = getResult(arg2);
                    try {
                        JSONObject body = new JSONObject(json);
                        String status = body.optString("status");
                        if(!StringUtils.isEmpty(status) && Integer.parseInt(status) == 1){
                            JSONObject info = body.getJSONObject("info");
                            String hasVoucher = info.optString("hasVoucher");
                            if(!StringUtils.isEmpty(hasVoucher) && Boolean.parseBoolean(hasVoucher)){
                                flvCoupon.setVisibility(View.VISIBLE);
                            }else{
                                flvCoupon.setVisibility(View.GONE);
                            }

                        }else {
                            flvCoupon.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        flvCoupon.setVisibility(View.GONE);
                    }
                }else {
                    flvCoupon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }
        });
    }
    /**
     * Fetches the screen configuration (GETCONFIG) for this city and phone, plus the optional
     * customType and customTitle from the launch parameters. On status 1 it stores the invoice,
     * scan, licence and refund settings in shared static fields, toggles the unread-message dots,
     * the driver entry, the title and the scan button, and rebuilds the tab titles and fragments
     * from customItems. It runs on every resume, so the tabs follow the latest server reply.
     */
    private void checkDriver(){
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETCONFIG);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());

        if(!StringUtils.isEmpty(CommomFunctionsForCustombus.customType)) {
            params.put("customType", CommomFunctionsForCustombus.customType);
        }
        if(!StringUtils.isEmpty(CommomFunctionsForCustombus.customTitle)) {
            params.put("customTitle", CommomFunctionsForCustombus.customTitle);
        }
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // parseJson may return null (for example on an unreadable body). The null check
                // below then skips all updates, but the waiting dialog is closed either way.
                CustomBusConfigEntity data = parseJson(arg2, CustomBusConfigEntity.class);
                closeWaitingDialog();
                if (data != null && data.getStatus()==1) {
                    CommomFunctionsForCustombus.invoice = data.getInvoice();
                    CommomFunctionsForCustombus.invoiceType = data.getInvoiceType();
                    CommomFunctionsForCustombus.scanKey = data.getAesKey();
                    CommomFunctionsForCustombus.businessLicense = data.getBusinessLicense();
                    CommomFunctionsForCustombus.scanCode = data.getScanCode();
                    CommomFunctionsForCustombus.monthRefund = data.getMonthRefund();

                    unreadMessageStatus = data.isUnreadMessageStatus();
                    CommomFunctionsForCustombus.showBuyTicket = data.getShowBuyTicket();

                    // customItems is replaced before the tabs are rebuilt, so goTabOrder and
                    // initViewList index the same list that the fragments below are built from.
                    customItems = data.getCustomItems();
                    showBuyTicket = data.getShowBuyTicket();

                    if (unreadMessageStatus) {
                        iv_message_center.setVisibility(View.VISIBLE);
                        iv_my_message.setVisibility(View.VISIBLE);
                    } else {
                        iv_message_center.setVisibility(View.GONE);
                        iv_my_message.setVisibility(View.GONE);
                    }

                    if(data.getDriverFlag() == 1){
                        tv_my_driver.setVisibility(View.VISIBLE);
                    }

                    taskType = data.getTaskType();
                    data.getCustomType().split(",");

                    // An empty title from the server keeps the current header text, including the
                    // city-specific one set in onCreate.
                    if (!"".equals(data.getCustomTitle())) {
                        code_title.setText(data.getCustomTitle());
                    }

                    // Empties titles and intentList before the loop appends one title per
                    // recognised item.
                    cleanPagerData();

                    if(customItems != null && customItems.size() > 0){
                        // For each item id, the tab title is itemName when it is non-empty and
                        // itemType otherwise. One matching fragment is appended. Ids 3, 4 and 5
                        // also publish that label in shared fields for other screens, and unknown
                        // ids add no tab.
                        for(CustomItemInfo item : customItems){
                            switch(item.getItemId()){
                                case 1:
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                    } else {
                                        titles.add(item.getItemType());
                                    }

                                    // Ids 1 and 3 use the same all-routes fragment. The second
                                    // argument is "0" here and "1" for id 3, which marks the
                                    // enterprise variant.
                                    CarNumberListAllFragmentCustomBusNew cnlafcbn = CarNumberListAllFragmentCustomBusNew.newInstance("com.nordalix.mybus.custombus.Custombus_MainActivity", "0", "", showBuyTicket);

                                    fragmentList.add(cnlafcbn);
                                    break;
                                case 2:
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                    } else {
                                        titles.add(item.getItemType());
                                    }

                                    CarNumberListFragmentCustomBusNew cnlfcbn = CarNumberListFragmentCustomBusNew.newInstance("3", "", 0, showBuyTicket);
                                    fragmentList.add(cnlfcbn);
                                    break;
                                case 3:
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                        CommomFunctionsForCustombus.enterpriseName = item.getItemName();
                                        CommomFunctionsForCustombus.enterpriseTitle = item.getItemName();
                                    } else {
                                        titles.add(item.getItemType());
                                        CommomFunctionsForCustombus.enterpriseName = item.getItemType();
                                        CommomFunctionsForCustombus.enterpriseTitle = item.getItemType();
                                    }

                                    CarNumberListAllFragmentCustomBusNew cnlafcbn2 = CarNumberListAllFragmentCustomBusNew.newInstance("com.nordalix.mybus.custombus.Custombus_MainActivity", "1", "", showBuyTicket);
                                    fragmentList.add(cnlafcbn2);

                                    break;
                                case 4 :
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                        CommomFunctionsForCustombus.immediateName = item.getItemName();
                                        CommomFunctionsForCustombus.immediateTitle = item.getItemName();
                                    } else {
                                        titles.add(item.getItemType());
                                        CommomFunctionsForCustombus.immediateName = item.getItemType();
                                        CommomFunctionsForCustombus.immediateTitle = item.getItemType();
                                    }

                                    InstantMainFragment imf = new InstantMainFragment();
                                    fragmentList.add(imf);

                                    break;
                                case 5:
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                        yongcheName = item.getItemName();
                                        CommomFunctionsForCustombus.charteredCarTitle = item.getItemName();
                                    } else {
                                        titles.add(item.getItemType());
                                        yongcheName = item.getItemType();
                                        CommomFunctionsForCustombus.charteredCarTitle = item.getItemType();
                                    }

                                    CharteredCarMainFragment ccmf = CharteredCarMainFragment.newInstance(false);
                                    fragmentList.add(ccmf);
                                    break;
                                case 6 :
                                    if(StringUtils.isNotEmpty(item.getItemName())) {
                                        titles.add(item.getItemName());
                                    } else {
                                        titles.add(item.getItemType());
                                    }

                                    ReservationCarFragment rcf = ReservationCarFragment.newInstance();
                                    fragmentList.add(rcf);
                                    break;
                            }
                        }
                    }

                    // The adapter is built once, on the first successful reply. It serves
                    // fragmentList by position, takes its count from titles, and its setup in
                    // initViewList picks the starting tab. Later replies only call
                    // notifyDataSetChanged, so the starting tab is chosen only once.
                    if (fragmentPagerAdapter == null) {
                        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                return fragmentList.get(position);
                            }

                            @Override
                            public int getCount() {
                                return titles.size();
                            }

                            @Override
                            public CharSequence getPageTitle(int position) {
                                return titles.get(position);
                            }
                        };

                        initViewList();
                    } else {
                        fragmentPagerAdapter.notifyDataSetChanged();
                    }

                    if(data.getScanCode() == 1){
                        view_scan.setVisibility(View.VISIBLE);
                    } else {
                        view_scan.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Each list is emptied twice, first by removeAll with itself and then by clear. After the
     * first call the second has nothing left to remove.
     */
    private void cleanPagerData() {
        titles.removeAll(titles);
        titles.clear();

        intentList.removeAll(intentList);
        intentList.clear();
    }

    /**
     * Fetches the notice for this city (noticeType 0). Status 2 shows the content as a banner line
     * under the title. Status 1 shows a popup unless this city's notice id was already seen. Seen
     * ids are kept in CommonFunctions.customBusMessageNo as comma-ended entries of city code
     * followed by notice id, and saved through PreParam.Save.
     */
    private void getInfoMessage() {
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETINFOMESSAGE);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());
        params.put("noticeType", 0);

        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                InfoMessageEntityCustomBus data = parseJson(arg2, InfoMessageEntityCustomBus.class);
                closeWaitingDialog();
                if (data != null) {
                    int status = data.getStatus();
                    if (status == 1) {
                        // Each entry is matched to this city by its prefix. Example: the stored
                        // value is "083012,083115,", the city is 0830 and the new nid is "15". The
                        // entry "083012" matches, and its number 12 is below 15, so the popup is
                        // shown and the value is rewritten as "083015,083115,". If the stored
                        // number were 15 or more, nothing would be shown.
                        String[] customBusMessageNos = CommonFunctions.customBusMessageNo.split(",");
                        if (customBusMessageNos.length == 0) {
                            CommonFunctions.myDialog(Custombus_MainActivity.this,
                                    "通知", data.getContent().toString().replace("\\n", "\n"), null, "",
                                    "知道了", "", Custombus_MainActivity.this, false, 2, null, false);
                            CommonFunctions.customBusMessageNo = CommonFunctions.CityCode + data.getNid() + ",";
                            PreParam.Save(Custombus_MainActivity.this);
                        } else {
                            boolean checkCity = false;
                            boolean checkNo = false;
                            int index = -1;
                            for (int i = 0; i < customBusMessageNos.length; i++) {
                                if (customBusMessageNos[i].startsWith(CommonFunctions.CityCode)) {
                                    if (Integer.parseInt(customBusMessageNos[i].replace(CommonFunctions.CityCode, "")) < Integer.parseInt(data.getNid())) {
                                        index = i;
                                        checkCity = true;
                                        checkNo = true;
                                    } else {
                                        checkCity = true;
                                    }
                                }
                            }

                            // No entry for this city yet: the popup is shown and a new entry is
                            // appended. When an entry exists but is not older, neither branch runs
                            // and no popup appears.
                            if (!checkCity) {
                                CommonFunctions.myDialog(Custombus_MainActivity.this,
                                        "通知", data.getContent().toString().replace("\\n", "\n"), null, "",
                                        "知道了", "", Custombus_MainActivity.this, false, 2, null, false);
                                CommonFunctions.customBusMessageNo = CommonFunctions.customBusMessageNo + CommonFunctions.CityCode + data.getNid() + ",";
                                PreParam.Save(Custombus_MainActivity.this);
                            } else if (checkNo) {
                                CommonFunctions.myDialog(Custombus_MainActivity.this,
                                        "通知", data.getContent().toString().replace("\\n", "\n"), null, "",
                                        "知道了", "", Custombus_MainActivity.this, false, 2, null, false);
                                // Only the last entry found to be older is replaced. The whole
                                // list is then rejoined, with a trailing comma after each entry,
                                // so the stored format stays the same.
                                customBusMessageNos[index] = CommonFunctions.CityCode + data.getNid();
                                CommonFunctions.customBusMessageNo = "";
                                for (int i = 0; i < customBusMessageNos.length; i++) {
                                    CommonFunctions.customBusMessageNo += customBusMessageNos[i] + ",";
                                }
                                PreParam.Save(Custombus_MainActivity.this);
                            }
                        }
                    } else if(status == 2){
                        if(data.getContent() != null && !data.getContent().toString().equals("")){
                            tv_titlemessage.setText(data.getContent());
                            tv_titlemessage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dialog flag 1. onClickPositiveButton stores isShowKuaiXianRule when the dialog reports be as
     * true.
     */
    public void showKuaiXianRule() {
        CommonFunctions.myDialog(this,
                "高峰快线征集说明", kuaiXianRule, null, "下次不再提醒", "知道了",
                "", this, false, 1, null, false, false);
    }

    /**
     * The flag says which dialog was confirmed: 0 is the purchase notice from showRule, 1 the
     * express-line notice, 2 the server notices from getInfoMessage. For flags 0 and 1, a
     * preference is set to "1" and saved only when be is true. Flag 2 just saves the preferences,
     * which keeps the customBusMessageNo already updated when the popup was shown.
     */
    @Override
    public void onClickPositiveButton(boolean be, boolean needPwd, int flag, Object obj) {
        super.onClickPositiveButton(be, needPwd, flag, obj);
        if(flag == 0) {
            if(be) {
                CommonFunctions.isShowCustomBusRule = "1";
                PreParam.Save(this);
            }
        } else if(flag == 1) {
            if(be) {
                CommonFunctions.isShowKuaiXianRule = "1";
                PreParam.Save(this);
            }
        } else if (flag == 2) {
            PreParam.Save(this);
        }
    }

    /**
     * Attaches the adapter and links the tab strip to it, then picks the starting tab. The gotoTab
     * extra holds an item id, defaults to 1, and is only searched when it is above 1. Example:
     * items with ids [1, 4, 5] and gotoTab 5 give index 2. With no match, index stays 0, the first
     * tab.
     */
    private void initViewList() {
        vp_record.setAdapter(fragmentPagerAdapter);
        tab_record.setupWithViewPager(vp_record);
        int index = 0;
        int gotoTab = getIntent().getIntExtra("gotoTab", 1);
        if(gotoTab > 1){
            for(int i=0;i<customItems.size();i++){
                if(gotoTab == customItems.get(i).getItemId()){
                    index = i;
                }
            }
        }
        vp_record.setCurrentItem(index, false);
    }

    /**
     * Dialog flag 0. Its positive button sets isShowCustomBusRule when be is true.
     */
    public void showRule(){
        CommonFunctions.myDialog(this,
                "订购须知", rule, null, "下次不再提醒", "同意",
                "取消", this, false, 0, null, true);
    }

    /**
     * One handler for the header and drawer views. Drawer entries close the drawer before they
     * navigate, so it is not left open behind the new screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_title_right:
                drawerConsumer.smoothRightOpen();
                break;
            case R.id.tv_login:
                CommonFunctions.dispalyRegisterAndLogin(this);
                break;
            case R.id.tv_my_message:
                drawerConsumer.close();
                goMessage();
                break;
            case R.id.tv_use_rules:
                drawerConsumer.close();
                displayShuoMingDialog();
                break;
            //我的卡券
            case R.id.tv_my_voucher:
                drawerConsumer.close();
                startActivity(new Intent(this, CustomCouponActivity.class));
                break;
            case R.id.tv_route_collection:
                drawerConsumer.close();
                goRouteCollect();
                break;
            case R.id.tv_my_driver:
                drawerConsumer.close();
                iAmDriver();
                break;
            case R.id.tv_passenger:
                Intent intent = new Intent(this, ChoosePassengerActivitiyNew.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
                break;
            case R.id.tv_order:
                if (HttpProcessor.checkUserLogin()) {
                    startActivity(new Intent(this, OrderActivityCustomBusNew.class));
                } else {
                    CommonFunctions.dispalyRegisterAndLogin(this);
                }
                break;
            case R.id.view_scan:
                // The scan opens only for a logged-in user whose camera permission check passes.
                // Otherwise checkShaoMaPermission may ask for the permission, and
                // onRequestPermissionsResult continues from there. Request code 10010 routes the
                // result to the scan parsing in onActivityResult.
                if (HttpProcessor.checkUserLogin(this)) {
                    if (Utils_2.checkShaoMaPermission(this, false)) {
                        Intent intent2 = new Intent(this, ScannigQRCodeActivity.class);
                        intent2.putExtra("type", "1");
                        startActivityForResult(intent2, 10010);
                    }
                }
                break;

        }
    }

    /**
     * Handles request code 1. When the first result is granted, the scanner opens with request
     * 10010, so its result takes the same path as a scan started from the button. A refusal shows
     * a toast asking for the camera permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ScannigQRCodeActivity.class);
                startActivityForResult(intent, 10010);
            } else {
                ToastUtil.show("请开启拍照权限");
            }
        }
    }

    /**
     * 班车司机
     */
    private DriverEntity driverEntity = new DriverEntity();
    /**
     * Sends the driverEntity last set by checkIsDriver. Before any reply arrives, that is the
     * default-constructed instance.
     */
    private void iAmDriver(){
        Intent intent = new Intent(this,DriverChooseCarNumActivityCustomBusNew.class);
        intent.putExtra("driverEntity", driverEntity);
        startActivity(intent);
    }

    /**
     * CarNumberStytle "9" is set before the screen starts, so the route-collection screen can read
     * it.
     */
    private void goRouteCollect(){
        Intent intent = new Intent(this, RouteCollectionActivity.class);
        CommomFunctionsForCustombus.CarNumberStytle = "9";
        startActivity(intent);
    }

    /**
     * Passes the unread flag from the latest configuration reply to the message screen.
     */
    private void goMessage() {
        Intent intent = new Intent(this, UserMessageActivityCustomBusNew.class);
        intent.putExtra("unreadMessageStatus", unreadMessageStatus);
        startActivity(intent);
    }

    /**
     * Opens the instructions page with the current city appended as the city query parameter.
     */
    public void displayShuoMingDialog() {
        NotifyHandler.enterUrl(this, CommomFunctionsForCustombus.ShuoMing_ADDRESS
                        + "?city=" + CommonFunctions.CityCode, false, true, false, true,
                "", false, false, false, "");
    }
    /**
     * Fragments for the pager tabs, parallel to titles and customItems. handleActivityResult and
     * onKeyDown reach the visible fragment through it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go to the visible tab's fragment first. The scan request is then handled here as
        // well.
        handleActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        // 成功才给扫码结果
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                String res = bundle.getString("Result");
                res = res.replace("\t", "");
                if (StringUtils.isNotEmpty(res)) {
                    // 解析扫码结果
                    String temp = res.replace(" ", "");
                    if (temp.contains("no=")) {
                        String[] temps = res.split("\\?")[1].split("&");
                        for (String te : temps) {
                            if (te.startsWith("no=")) {
                                getCheckTicketList(te.substring(3));
                                break;
                            }
                        }
                    } else {
                        showToast("无效二维码");
                    }
                } else {
                    showToast("验票失败，请重新扫描");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the visible tab is a ReservationCarFragment, that fragment gets the back key first and
     * can consume it by returning true. Any lookup failure is logged and the key falls through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if(keyCode == KeyEvent.KEYCODE_BACK && fragmentList != null
            && vp_record!= null &&fragmentList.get(vp_record.getCurrentItem()) instanceof ReservationCarFragment){
                ReservationCarFragment currentFragment = (ReservationCarFragment) fragmentList.get(vp_record.getCurrentItem());
                if(currentFragment.onKeyDownChild(keyCode,event)){
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Skips the forward when there are no fragments yet, or when the pager position is past the
     * list end.
     */
    private void handleActivityResult(int requestCode,int resultCode,Intent data){
        int currentItem = vp_record.getCurrentItem();
        if (CollectionUtils.isEmpty(fragmentList) || currentItem >= fragmentList.size()) {
            return;
        }
        fragmentList.get(currentItem).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 扫码查询
     *
     * @param ticketNo
     */
    private void getCheckTicketList(final String ticketNo) {
        // The reply's status picks the next step. Status 1 opens ticket checking with the returned
        // data and the scanned number. Status 2 with notype 1 or 2 opens the route's bus list, and
        // notype 3 opens the all-routes list (other notypes do nothing). Any other status shows
        // the server's desc. Failures and null replies show nothing.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CHECK_TICKET_LIST);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());
        params.put("no", ticketNo);
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                ScanOrdersEntity data = parseJson(arg2, ScanOrdersEntity.class);
                if (data != null) {
                    int status = data.getStatus();
                    if (status == 1) {
                        Intent intent = new Intent(Custombus_MainActivity.this, CheckTicketActivity.class);
                        intent.putExtra("ticketData", data.getData());
                        intent.putExtra("no", ticketNo);
                        startActivity(intent);
                    } else if (status == 2) {
                        switch (data.getNotype()) {
                            case 1:
                            case 2:
                                goCarNumberList(data);
                                break;
                            case 3:
                                goCarNumberListAll();
                                break;
                        }
                    } else {
                        showToast(data.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });
    }


    /**
     * Stores the pay style, real name and direction in shared static fields, and sets
     * CarNumberStytle to "1", before starting the bus-list screen. That screen gets only the route
     * name as an extra.
     */
    private void goCarNumberList(ScanOrdersEntity entity) {
        CommomFunctionsForCustombus.payStyle = entity.getPayStyle();

        CommomFunctionsForCustombus.realName = entity.getRealName();
        CommomFunctionsForCustombus.realDir = entity.getRealDir();
        Intent intent = new Intent(this, CarNumberListActivityCustomBusNew.class);
        intent.putExtra("classname", entity.getRouteName());
        CommomFunctionsForCustombus.CarNumberStytle = "1";
        startActivity(intent);
    }

    /**
     * Opens the all-routes list with enterprise "0" and the last showBuyTicket value from the
     * configuration reply.
     */
    public void goCarNumberListAll() {
        Intent intent = new Intent(Custombus_MainActivity.this, CarNumberListAllActivityCustomBusNew.class);
        intent.putExtra("enterprise","0");
        intent.putExtra("showBuyTicket", showBuyTicket);
        startActivity(intent);
    }
}
