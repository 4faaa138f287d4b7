/*
 * Shows a driver's work in up to four tabs: DINGZHIBUS lists class entries with a text filter,
 * JISHIBUS lists DriverClassEntity rows from an encrypted form post, BAOCHEBUS pages
 * CharteredCarDataEntity orders via Retrofit once a city config is loaded, and YUECHEBUS pages
 * ReservationOrderEntity orders via OkHttp. onCreate builds the adapters and reads the intent
 * extras. It then picks the starting tab from the DriverEntity flags or, when there is no
 * DriverEntity, from boolean extras. Each get...Data method swaps the visible containers and
 * starts a request whose callback fills a field list and notifies its adapter. Row buttons send
 * start, end or write-off requests and reload from page one. Ticket checks arrive as MessageEvent
 * posts and end in a toast or dialog plus a sound played through WeakHandler.
 */
package com.nordalix.mybus.custombus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.bustravel.sdk.ui.view.banner.OnNoDoubleClickListener;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.charteredcar.CharteredCarCityConfigEntity;
import com.nordalix.mybus.charteredcar.CharteredCarDataEntity;
import com.nordalix.mybus.charteredcar.CharteredCarDriverDetalInfoActivity;
import com.nordalix.mybus.charteredcar.CharteredCarInterface;
import com.nordalix.mybus.charteredcar.CharteredCarReponseEntity;
import com.nordalix.mybus.charteredcar.CharteredCarRequestEntity;
import com.nordalix.mybus.charteredcar.CharteredCarRetorfitUtil;
import com.nordalix.mybus.charteredcar.CommonfunForCharteresCar;
import com.nordalix.mybus.charteredcar.DesUtil;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.MyMediaPlayer;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.DriverClassEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.DrvierOrderInfo;
import com.nordalix.mybus.myecard.MyBaseViewHolder;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.LocationLocusUtil;
import com.nordalix.mybus.reservationcar.ReservationDriverDetalInfoActivity;
import com.nordalix.mybus.reservationcar.entity.DriverEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationOrderEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.SpaceItemDecoration;
import com.nordalix.mybus.zxing.activity.CaptureActivity;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 司机端班次及订单列表
 */
public class DriverChooseCarNumActivityCustomBusNew extends
        BaseActivityCustomBusNew implements View.OnClickListener {
    private static final int PAGE_ROWS = 20;
    /**
     * List for the DINGZHIBUS entries; its own pull refresh and load more are switched off in
     * initView, because getCarNumberList fills it in one request.
     */
    private XListView my_listview;
    /**
     * Holds the BAOCHEBUS orders; getOrderList appends pages to it through addAll and refresh
     * empties it before reloading from page 1.
     */
    private RecyclerAdapter adapter;
    private RefreshRecyclerView recycler_order;
    /**
     * The list that CarNumberListAdapter reads. getCarNumberList swaps in the server's list, and
     * the search filter clears and refills this same list, so at any moment it may hold only a
     * subset of tmpCustomBusList.
     */
    private List<CarNumberEntityCustomBusNew> customBusNewCarNumberList;
    /**
     * Unfiltered copy of the last non-empty server list. The search filter reads only from here,
     * so clearing the text always restores every entry of the last load.
     */
    private final List<CarNumberEntityCustomBusNew> tmpCustomBusList = new ArrayList<>();
    private String classesId, classesName;
    private String routeName;
    /**
     * Set when the ticket button of a DINGZHIBUS row starts a check. A later permission grant for
     * request code 1 then opens ScannigMainActivity with the stored class fields instead of
     * calling goIntent, and clears the flag there.
     */
    private boolean customCheck;
    private String[] menuList = {"验票", "班次详情"};
    private String jsClassesId = "";//极时班次id
    private TextView tv_baoche_bus, tv_jishi_bus, tv_yueche_bus, tv_empty, tv_dingzhi_bus;
    /**
     * Becomes 2 once getTrip has built tripList; setSelectedListArray acts on a popup selection
     * only in that state.
     */
    private int currtype = 0;
    /**
     * Trip handed to ShowPassangerActivity and ScannigMainActivity; a row click resets it to the
     * empty string and a popup choice in setSelectedListArray fills it.
     */
    private String tripId = "";
    /**
     * tripEntity and tripList run in parallel: tripList[i] is the name of
     * tripEntity.getTrips().get(i), so a selected index maps straight back to its trip.
     */
    private TripEntity tripEntity;
    private String[] tripList;
    private View view_jishi, tv_line1, tv_line2, tv_line3, inc_empty, inc_baoche_empty, inc_custom_empty, inc_jishi_empty, ll_top_title;
    private LRecyclerView lrv_bus, lrv_reservation;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<DriverClassEntity> commonAdapter;
    private List<DriverClassEntity> dataList = new ArrayList<>();
    /**
     * PageIndex is sent as the JISHIBUS page number. mCurrentCounter mirrors the size of dataList
     * after each successful load and drops to 0 when a load comes back empty.
     */
    private int PageIndex = 1, mCurrentCounter = 0;
    /**
     * Size of the last non-empty YUECHEBUS page; listOnLoadMore compares it with ycPageSize to
     * decide whether another page can exist.
     */
    private int ycCurrentCounter = 0;
    private int statusNum = 0;
    private String[] statusStr = null;
    private List<CharteredCarDataEntity> carDataEntityList = new ArrayList<>();
    private List<ReservationOrderEntity.DataBean.RecordsBean> listData = new ArrayList<>();
    /**
     * pageNum and pageSize page the BAOCHEBUS list, ycPageSize the YUECHEBUS list. Both sizes are
     * 20, and a page shorter than its size ends load-more for that list.
     */
    private int pageNum = 1, pageSize = 20, ycPageSize = 20;
    /**
     * True once getCityConfig has stored a config; later BAOCHEBUS visits then skip the config
     * request and go straight to refresh.
     */
    private boolean baocheConfigRead = false;
    private String baocheOrderId = "", driverStatus = "", startDate = "", endDate = "";
    private boolean isReservation = false;//是否是预约车
    /**
     * 1-based YUECHEBUS page; refreshYcData resets it to 1 and listOnLoadMore advances it by one.
     */
    private int ycPageNum = 1;
    private ImageView iv_brushcode, ivDelete;
    private Gson gson = new Gson();
    /**
     * Created while the activity object is built on the main thread, so the runnables that
     * getYcOrderList posts here run on the main looper.
     */
    private Handler handler = new Handler();
    private RelativeLayout rl_order;
    private RelativeLayout view_ry, view_yueche;
    private CommonAdapter<ReservationOrderEntity.DataBean.RecordsBean> ycCommonAdapter;
    private LRecyclerViewAdapter ycLRecyclerViewAdapter;
    /**
     * Created in addEvent; checkTicketCode and onEvent send messages and runnables through it, so
     * it stays null until addEvent has run.
     */
    private WeakHandler weakHandler;
    private View viewSearchTop;
    private TextInputEditText etRouteStationPoi;
    /**
     * Stays null until getCarNumberList loads a non-empty list; the search filter checks it to
     * choose between notifying the adapter and attaching a new one.
     */
    private CarNumberListAdapter carNumberListAdapter;

    /**
     * Tab whose data is shown. refreshChe dispatches on it, initTab sets it from the DriverEntity
     * flags, and onClick updates it after a tap.
     */
    private int selectTab = 0;
    /**
     * Count of the tabs that driverEntity enables; the tab bar is shown only when it exceeds one.
     */
    private int tabNum = 0;
    /**
     * Tab ids compared in refreshChe. The values only need to differ from each other, and the
     * initial selectTab of 0 matches none of them, so refreshChe then loads nothing.
     */
    private final int JISHIBUS = 2;
    private final int BAOCHEBUS = 3;
    private final int DINGZHIBUS = 1;
    private final int YUECHEBUS = 4;
    /**
     * Read from the intent. When present, its four flags choose which tabs exist; when absent,
     * boolean extras choose a single view and the tab bar stays hidden.
     */
    private DriverEntity driverEntity;
    private boolean isBaoCheBus;
    private boolean isJiShiBus;
    /**
     * Shared instance from getInstance. Its tracked order id gates every start-service button, and
     * a successful end-service stops tracking when the ids match.
     */
    private LocationLocusUtil locationLocusUtil = LocationLocusUtil.getInstance();

    /**
     * Returns before any layout or listener setup when bNormalOpen is false. Otherwise initView
     * already starts the first tab's request before addEvent attaches the tab clicks and the
     * YUECHEBUS refresh and load-more listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!bNormalOpen) {
            return;
        }
        setContentView(R.layout.activity_carnumberlist_driver);
        initView();
        addEvent();
    }

    /**
     * Binds the views, then calls initList and initLrv to create both adapters, initData to read
     * the extras and initTab last. initTab starts requests that notify those adapters and reads
     * the driverEntity and flag extras set by initData, so this order must hold.
     */
    private void initView() {
        view_jishi = findViewById(R.id.view_jishi);
        customBusNewCarNumberList = new ArrayList<>();
        my_listview = findViewById(R.id.my_listview);
        my_listview.setPullLoadEnable(false);
        my_listview.setPullRefreshEnable(false);
        my_listview.setHeaderFooterBg(R.color.color_f5f5fa);
        recycler_order = findViewById(R.id.recycler_order);
        // OrderAdapter creates a MyInfoHolder for every row, so BAOCHEBUS rows are bound by
        // MyInfoHolder.setData.
        adapter = new OrderAdapter(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_order.setLayoutManager(manager);
        recycler_order.setAdapter(adapter);
        // Pull-to-refresh on the BAOCHEBUS list goes through refresh, which resets to page 1 and
        // clears the adapter before asking again.
        recycler_order.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh();
            }
        });
        // Load more asks for the next page; getOrderList appends to the adapter and switches load
        // more off after a short page.
        recycler_order.addLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                pageNum = pageNum + 1;
                getOrderList();
            }
        });
        tv_line1 = findViewById(R.id.tv_line1);
        tv_line2 = findViewById(R.id.tv_line2);
        tv_line3 = findViewById(R.id.tv_line3);
        tv_baoche_bus = findViewById(R.id.tv_baoche_bus);
        tv_yueche_bus = findViewById(R.id.tv_yueche_bus);
        view_yueche = findViewById(R.id.view_yueche);
        lrv_reservation = findViewById(R.id.lrv_reservation);
        inc_empty = findViewById(R.id.inc_empty);
        inc_baoche_empty = findViewById(R.id.inc_baoche_empty);
        inc_custom_empty = findViewById(R.id.inc_custom_empty);
        inc_jishi_empty = findViewById(R.id.inc_jishi_empty);
        view_ry = findViewById(R.id.view_ry);
        rl_order = findViewById(R.id.rl_order);
        ll_top_title = findViewById(R.id.ll_top_title);
        lrv_bus = findViewById(R.id.lrv_bus);
        // The four empty views reuse one layout, so each tv_empty is looked up inside its own
        // include rather than from the activity.
        TextView tv_jishi_empty = inc_jishi_empty.findViewById(R.id.tv_empty);
        TextView tv_baoche_empty = inc_baoche_empty.findViewById(R.id.tv_empty);
        TextView tv_custom_empty = inc_custom_empty.findViewById(R.id.tv_empty);
        tv_empty = inc_empty.findViewById(R.id.tv_empty);
        tv_dingzhi_bus = findViewById(R.id.tv_dingzhi_bus);
        tv_jishi_bus = findViewById(R.id.tv_jishi_bus);
        // The JISHIBUS tab keeps its layout label unless immediateName differs from the empty
        // string.
        if (!"".equals(CommomFunctionsForCustombus.immediateName)) {
            tv_jishi_bus.setText(CommomFunctionsForCustombus.immediateName);
        }
        tv_jishi_empty.setText("暂时没有订单");
        tv_baoche_empty.setText("暂时没有订单");
        tv_custom_empty.setText("暂时没有订单");
        iv_brushcode = findViewById(R.id.iv_brushcode);
        viewSearchTop = findViewById(R.id.view_searchtop);
        ivDelete = findViewById(R.id.iv_delete);
        etRouteStationPoi = findViewById(R.id.et_route_station_poi);

        viewSearchTop.setVisibility(View.GONE);
        // Read here, before initTab runs, because initTab's no-DriverEntity branch uses it to
        // choose the YUECHEBUS view over DINGZHIBUS.
        isReservation = getIntent().getBooleanExtra("isReservation", false);

        etRouteStationPoi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Rebuilds the displayed list from tmpCustomBusList on every edit. An empty query
            // restores all entries. Otherwise an entry stays when its class name, start station or
            // end station contains the text, so typing "North" keeps an entry whose start station
            // contains "North" even if its name does not. With no saved entries and a non-empty
            // query, the displayed list is left as it was.
            @Override
            public void afterTextChanged(Editable s) {
                ivDelete.setVisibility(StringUtils.isEmpty(etRouteStationPoi.getText().toString()) ? View.GONE : View.VISIBLE);
                if (StringUtils.isEmpty(etRouteStationPoi.getText().toString())) {
                    customBusNewCarNumberList.clear();
                    customBusNewCarNumberList.addAll(tmpCustomBusList);
                } else if (!CollectionUtils.isEmpty(tmpCustomBusList)) {
                    customBusNewCarNumberList.clear();
                    for (CarNumberEntityCustomBusNew carNumberEntity : tmpCustomBusList) {
                        String className = carNumberEntity.getClassesName();
                        String startStation = carNumberEntity.getStartStation();
                        String endStation = carNumberEntity.getEndStation();
                        // && binds tighter than ||, so each of the three tests pairs its emptiness
                        // guard with contains; a null or empty field only fails its own test and
                        // cannot throw.
                        if (!StringUtils.isEmpty(className) && className.contains(etRouteStationPoi.getText().toString())
                                || !StringUtils.isEmpty(startStation) && startStation.contains(etRouteStationPoi.getText().toString())
                                || !StringUtils.isEmpty(endStation) && endStation.contains(etRouteStationPoi.getText().toString())) {
                            customBusNewCarNumberList.add(carNumberEntity);
                        }
                    }
                }
                // An empty result swaps the list for the custom empty view instead of showing a
                // blank list.
                my_listview.setVisibility(CollectionUtils.isEmpty(customBusNewCarNumberList) ? View.GONE : View.VISIBLE);
                inc_custom_empty.setVisibility(CollectionUtils.isEmpty(customBusNewCarNumberList) ? View.VISIBLE : View.GONE);

                if (carNumberListAdapter != null)
                    carNumberListAdapter.notifyDataSetChanged();
                else {
                    my_listview.setAdapter(new CarNumberListAdapter(DriverChooseCarNumActivityCustomBusNew.this));
                }
            }
        });

        // Clearing the text fires afterTextChanged, which restores the full list and hides this
        // delete icon.
        ivDelete.setOnClickListener(v -> etRouteStationPoi.getText().clear());

        initList();
        initLrv();
        initData();
        initTab();
    }

    /**
     * Stops the location updates that initData started; the try/catch keeps a failure inside
     * LocationLocusUtil from escaping teardown. It is skipped when bNormalOpen is false, because
     * initData never ran then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!bNormalOpen) {
            return;
        }

        try {
            locationLocusUtil.stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras that initTab depends on (taskType, driverEntity and the two bus flags) and
     * starts the location helper, whose tracked order id the start-service buttons check later.
     */
    private void initData() {
        setTitle("我是司机");
        driverStatus = getIntent().getStringExtra("taskType");
        driverEntity = (DriverEntity) getIntent().getSerializableExtra("driverEntity");
        isBaoCheBus = getIntent().getBooleanExtra("isBaoCheBus", false);
        isJiShiBus = getIntent().getBooleanExtra("isJiShiBus", false);
        tv_empty.setText("暂时没有订单");

        locationLocusUtil.initLocation(this);
    }

    /**
     * With a DriverEntity, each enabled flag shows its tab, highlights it and overwrites
     * selectTab. The flags are checked in the order YUECHEBUS, BAOCHEBUS, JISHIBUS, DINGZHIBUS, so
     * the last enabled one wins. For example, with isBaoche and isCustom both true, selectTab ends
     * as DINGZHIBUS and only its label is orange.
     */
    private void initTab() {
        if (driverEntity != null) {
            if (driverEntity.isYueche()) {
                tv_yueche_bus.setVisibility(View.VISIBLE);
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.orange_text));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                selectTab = YUECHEBUS;
                tabNum++;
            } else {
                tv_yueche_bus.setVisibility(View.GONE);
            }
            if (driverEntity.isBaoche()) {
                tv_baoche_bus.setVisibility(View.VISIBLE);
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.orange_text));
                selectTab = BAOCHEBUS;
                tabNum++;
            } else {
                tv_baoche_bus.setVisibility(View.GONE);
            }
            if (driverEntity.isJishi()) {
                tv_jishi_bus.setVisibility(View.VISIBLE);
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.orange_text));
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                selectTab = JISHIBUS;
                tabNum++;
            } else {
                tv_jishi_bus.setVisibility(View.GONE);
            }
            if (driverEntity.isCustom()) {
                viewSearchTop.setVisibility(View.VISIBLE);
                tv_dingzhi_bus.setVisibility(View.VISIBLE);
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.orange_text));
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                selectTab = DINGZHIBUS;
                tabNum++;
            } else {
                tv_dingzhi_bus.setVisibility(View.GONE);
            }
            // A single enabled tab needs no switcher, so the bar appears only for two or more.
            if (tabNum > 1) {
                ll_top_title.setVisibility(View.VISIBLE);
            } else {
                ll_top_title.setVisibility(View.GONE);
            }
            // Loads only the tab left in selectTab; the other tabs load when tapped.
            refreshChe();
        } else {
            // Without a DriverEntity the bar stays hidden and one view is chosen from the extras:
            // isJiShiBus first, then isBaoCheBus, then isReservation, and DINGZHIBUS otherwise.
            ll_top_title.setVisibility(View.GONE);
            if (isJiShiBus) {
                lrv_bus.setVisibility(View.GONE);
                getJiShiData();
            } else if (isBaoCheBus) {
                getBaoCheData();
            } else {
                if (isReservation) {
                    getYueCheData();
                } else {
                    getDingZhiData();
                }
            }
        }
    }

    /**
     * Shows only view_ry and the search bar, clears isJiShiBus so that goIntent opens
     * ScannigMainActivity, and reloads the class entries from the server.
     */
    private void getDingZhiData() {
        lrv_bus.setVisibility(View.GONE);
        view_jishi.setVisibility(View.GONE);
        view_yueche.setVisibility(View.GONE);
        view_ry.setVisibility(View.VISIBLE);
        rl_order.setVisibility(View.GONE);
        viewSearchTop.setVisibility(View.VISIBLE);
        isJiShiBus = false;
        getCarNumberList();
    }

    /**
     * Sets isJiShiBus so that a ticket check from this tab opens CaptureActivity with jsClassesId,
     * then reloads the DriverClassEntity rows from scratch.
     */
    private void getJiShiData() {
        lrv_bus.setVisibility(View.VISIBLE);
        view_jishi.setVisibility(View.VISIBLE);
        view_yueche.setVisibility(View.GONE);
        view_ry.setVisibility(View.GONE);
        rl_order.setVisibility(View.GONE);
        isJiShiBus = true;
        refreshData();
    }

    /**
     * Shows only view_yueche, clears isJiShiBus and reloads the reservation orders from page 1
     * through refreshYcData.
     */
    private void getYueCheData() {
        view_yueche.setVisibility(View.VISIBLE);
        lrv_bus.setVisibility(View.GONE);
        view_jishi.setVisibility(View.GONE);
        view_ry.setVisibility(View.GONE);
        rl_order.setVisibility(View.GONE);
        isJiShiBus = false;
        refreshYcData();
    }

    /**
     * Shows rl_order. The first visit loads the city config and lets its success call refresh,
     * because MyInfoHolder reads CommonfunForCharteresCar.config while binding rows; later visits
     * call refresh directly.
     */
    private void getBaoCheData() {
        view_yueche.setVisibility(View.GONE);
        view_jishi.setVisibility(View.GONE);
        lrv_bus.setVisibility(View.GONE);
        view_ry.setVisibility(View.GONE);
        rl_order.setVisibility(View.VISIBLE);
        isJiShiBus = false;
        if (baocheConfigRead) {
            refresh();
        } else
            getCityConfig();
    }

    /**
     * Builds the YUECHEBUS adapter over listData and wraps it in an LRecyclerViewAdapter;
     * getYcOrderList and refreshYcData notify both after changing listData.
     */
    private void initLrv() {
        ycCommonAdapter = new CommonAdapter<ReservationOrderEntity.DataBean.RecordsBean>(this, R.layout.item_reservation_driverlist, listData) {
            // These view fields are reassigned at the start of each convert call, so setMoney and
            // setNullMoney act on the row being bound and are only meaningful when called from
            // convert after those assignments.
            LinearLayout ll_pay_money, ll_classes_description, ll_all_money;
            TextView tv_ordertype, tv_money, tv_endaddress, tv_startaddress, tv_type, tv_order_tip, tv_carname, tv_ordertime, tv_remarks, tv_payment_money, tv_payment_content, tv_deposit_money, tv_deposit_content;
            TextView tv_payment_paid, tv_deposit_paid;
            View view_endaddress, view_time;
            ImageView iv_deposit, iv_payment;
            CheckBox cb_jiantou;
            RelativeLayout rl_deposit;
            GradientDrawable gradientDrawable;

            @Override
            protected void convert(ViewHolder holder, final ReservationOrderEntity.DataBean.RecordsBean bean, int position) {
                tv_ordertype = holder.getView(R.id.tv_ordertype);
                tv_ordertime = holder.getView(R.id.tv_ordertime);
                tv_carname = holder.getView(R.id.tv_carname);
                tv_startaddress = holder.getView(R.id.tv_startaddress);
                tv_endaddress = holder.getView(R.id.tv_endaddress);
                tv_money = holder.getView(R.id.tv_money);
                tv_type = holder.getView(R.id.tv_type);
                view_endaddress = holder.getView(R.id.view_endaddress);
                view_time = holder.getView(R.id.view_time);
                tv_order_tip = holder.getView(R.id.tv_order_tip);
                tv_remarks = holder.getView(R.id.tv_remarks);
                ll_all_money = holder.getView(R.id.ll_all_money);
                tv_payment_money = holder.getView(R.id.tv_payment_money);
                tv_payment_content = holder.getView(R.id.tv_payment_content);
                tv_deposit_paid = holder.getView(R.id.tv_deposit_paid);
                tv_payment_paid = holder.getView(R.id.tv_payment_paid);
                tv_deposit_money = holder.getView(R.id.tv_deposit_money);
                tv_deposit_content = holder.getView(R.id.tv_deposit_content);
                iv_deposit = holder.getView(R.id.iv_deposit);
                iv_payment = holder.getView(R.id.iv_payment);
                cb_jiantou = holder.getView(R.id.cb_jiantou);
                ll_classes_description = holder.getView(R.id.ll_classes_description);
                ll_pay_money = holder.getView(R.id.ll_pay_money);
                rl_deposit = holder.getView(R.id.rl_deposit);

                tv_ordertype.setText("约车服务");
                tv_ordertime.setText(bean.getCreateTime());
                tv_carname.setText(bean.getCarName());
                tv_startaddress.setText(bean.getStartPoint());
                tv_endaddress.setText(bean.getEndPoint());

                // Replaces any click handler left from an earlier binding of this recycled row;
                // states that have an action set a new one in the switch below.
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // The contact phone is shown only when present, and tapping it opens the dialer
                // with the number filled in rather than placing the call.
                tv_order_tip.setText(StringUtils.isNotEmpty(bean.getPhone()) ? bean.getPhone() : "");
                if (StringUtils.isNotEmpty(bean.getPhone()))
                    tv_order_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bean.getPhone()));
                            startActivity(phoneIntent);
                        }
                    });
                // Checking the arrow expands the remarks to 99 lines; unchecking collapses them
                // back to two.
                cb_jiantou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            tv_remarks.setMaxLines(99);
                        } else {
                            tv_remarks.setMaxLines(2);
                        }
                        tv_remarks.invalidate();
                    }
                });
                if (StringUtils.isNotEmpty(bean.getRemarks())) {
                    ll_classes_description.setVisibility(View.VISIBLE);
                    tv_remarks.setText(bean.getRemarks());
                } else {
                    ll_classes_description.setVisibility(View.GONE);
                }

                // Line count is only known after layout, so the check waits 100 ms; remarks longer
                // than two lines get the arrow and start collapsed to two lines.
                tv_remarks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_remarks.getLineCount() > 2) {
                            cb_jiantou.setVisibility(View.VISIBLE);
                            tv_remarks.setMaxLines(2);
                        }
                    }
                }, 100L);

                // mutate gives this row its own copy of the background, so the color and stroke
                // set for each state do not spread to other rows that share the drawable.
                GradientDrawable gradientDrawable = (GradientDrawable) tv_type.getBackground().mutate();
                tv_type.setVisibility(View.VISIBLE);
                // orderState picks the label, colors and action: 1 start service, 2 end service, 3
                // waiting for user payment, 4 write-off, 5 finished, 8 cancelled by the user.
                // Other values set no text here.
                switch (bean.getOrderState()) {
                    case 1:
                        tv_type.setText("开始服务");
                        gradientDrawable.setColor(getResources().getColor(R.color.orange_text));
                        gradientDrawable.setStroke(1, getResources().getColor(R.color.orange_text));
                        tv_type.setTextColor(getResources().getColor(R.color.white));
                        setNullMoney();
                        tv_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starting is allowed only while LocationLocusUtil tracks this
                                // very order; otherwise a toast tells the driver to turn on
                                // location upload on this order's detail page first.
                                if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId()) && bean.getOrderId().equals(locationLocusUtil.getOrderId())) {
                                    CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定开始服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                        @Override
                                        public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                            ycDriverStartService(bean.getOrderId());
                                        }

                                        @Override
                                        public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                        }
                                    }, false, 0, null, true, true);
                                } else
                                    showToast("请先开启本订单详情页的定位上传功能");
                            }
                        });
                        break;
                    case 2:
                        tv_type.setText("结束服务");
                        gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                        gradientDrawable.setStroke(1, getResources().getColor(R.color.orange_text));
                        tv_type.setTextColor(getResources().getColor(R.color.orange_text));
                        setNullMoney();
                        tv_payment_paid.setVisibility(View.GONE);
                        tv_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定结束服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                    @Override
                                    public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                        ycDriverEndService(bean.getOrderId());
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                    }
                                }, false, 0, null, true, true);
                            }
                        });
                        break;
                    case 3:
                        // Only state 3 shows the price with a pending badge; setMoney sets the
                        // paid badge first and these lines overwrite it.
                        tv_type.setText("用户待支付");
                        tv_type.setTextColor(getResources().getColor(R.color.charteredcar_shz));
                        setMoney(bean);
                        tv_payment_paid.setText("待支付");
                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_pink_three_stroke));
                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_pink));
                        gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                        gradientDrawable.setStroke(0, getResources().getColor(R.color.charteredcar_shz));
                        break;
                    case 4:
                        tv_type.setText("核销");
                        gradientDrawable.setStroke(1, getResources().getColor(R.color.charteredcar_blue));
                        tv_type.setTextColor(getResources().getColor(R.color.charteredcar_blue));
                        setMoney(bean);
                        tv_payment_paid.setText("已支付");
                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                        tv_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定核销", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                    @Override
                                    public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                        ycDriverWriteOffOrder(bean.getOrderId());
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                    }
                                }, false, 0, null, true, true);
                            }
                        });
                        break;
                    case 5:
                        tv_type.setText("已完成");
                        setMoney(bean);
                        gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                        tv_payment_paid.setText("已支付");
                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                        tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                        gradientDrawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                        break;
                    case 8:
                        tv_type.setText("用户取消订单");
                        setNullMoney();
                        gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                        tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                        gradientDrawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                        break;
                }
                // Tapping anywhere else on the row opens ReservationDriverDetalInfoActivity for
                // this orderId.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DriverChooseCarNumActivityCustomBusNew.this, ReservationDriverDetalInfoActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        startActivity(intent);
                    }
                });
            }

            // endPrice is in hundredths and is turned into text by float concatenation: 3560 shows
            // as 35.6 and 3500 as 35.0. The deposit icon is made INVISIBLE, so it keeps its space
            // in the layout.
            private void setMoney(ReservationOrderEntity.DataBean.RecordsBean bean) {
                ll_all_money.setVisibility(View.VISIBLE);
                tv_deposit_paid.setVisibility(View.VISIBLE);
                iv_deposit.setVisibility(View.INVISIBLE);
                tv_payment_paid.setVisibility(View.VISIBLE);
                tv_payment_money.setText(bean.getEndPrice() / 100f + "");
                tv_payment_content.setText("元");
                tv_payment_paid.setText("已支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
            }

            // Hides both money blocks for states that show no price.
            private void setNullMoney() {
                ll_all_money.setVisibility(View.GONE);
                ll_pay_money.setVisibility(View.GONE);
            }
        };
        ycLRecyclerViewAdapter = new LRecyclerViewAdapter(ycCommonAdapter);
        lrv_reservation.setAdapter(ycLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_reservation.setLayoutManager(layoutManager);
        lrv_reservation.addItemDecoration(new SpaceItemDecoration(5));
        lrv_reservation.setNestedScrollingEnabled(false);
    }

    /**
     * Sends a PUT carrying the driver's phone to RESERVATION_ORDERS/{orderId}/write-off. A
     * non-empty body is parsed on the UI thread and code 0 toasts and reloads from page 1; other
     * codes and empty bodies show nothing, and a failure toasts the error.
     */
    private void ycDriverWriteOffOrder(String orderId) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/write-off", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (new Gson().fromJson(result, ReservationBaseEntity.class).getCode() == 0) {
                                showToast("核销成功");
                                refreshYcData();
                            }
                        }
                    });
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Same PUT pattern against /end. On success it also stops and destroys location tracking when
     * the tracked order is this one, so tracking does not outlive the service, and then reloads
     * from page 1.
     */
    private void ycDriverEndService(String orderId) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/end", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (new Gson().fromJson(result, ReservationBaseEntity.class).getCode() == 0) {
                                showToast("结束服务成功");
                                if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId()) && orderId.equals(locationLocusUtil.getOrderId())) {
                                    locationLocusUtil.stopLocation();
                                    locationLocusUtil.destroyLocation();
                                }
                                refreshYcData();
                            }
                        }
                    });
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Same PUT pattern against /start; the tracking condition was already checked before the
     * confirm dialog, so none is repeated here.
     */
    private void ycDriverStartService(String orderId) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/start", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (new Gson().fromJson(result, ReservationBaseEntity.class).getCode() == 0) {
                                showToast("开始服务成功");
                                refreshYcData();
                            }
                        }
                    });
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Builds the JISHIBUS adapter over dataList; getDriverClassData appends to dataList and
     * notifies both this adapter and its LRecyclerViewAdapter wrapper.
     */
    private void initList() {
        commonAdapter = new CommonAdapter<DriverClassEntity>(this, R.layout.item_driver_instant, dataList) {
            @Override
            protected void convert(ViewHolder holder, final DriverClassEntity entity, int position) {
                TextView tv_classesname = holder.getView(R.id.tv_classesname);
                TextView tv_startstation = holder.getView(R.id.tv_startstation);
                TextView tv_endstation = holder.getView(R.id.tv_endstation);
                TextView tv_company = holder.getView(R.id.tv_company);
                TextView tv_buyTimes = holder.getView(R.id.tv_buyTimes);
                TextView tv_bus_num = holder.getView(R.id.tv_bus_num);
                TextView tv_check_ticket = holder.getView(R.id.tv_check_ticket);

                tv_buyTimes.setText(entity.getBuyNum() + "人");
                tv_startstation.setText(entity.getStartPoint());
                tv_endstation.setText(entity.getEndPoint());
                tv_company.setText(entity.getCompany());
                tv_bus_num.setText(entity.getBusNum());
                // The header reads today or tomorrow plus the time when departTime falls on those
                // days; otherwise it shows the second and third dash-separated parts of day joined
                // by a dash, then the time.
                String day = DateTimeUtil.dateToDay(entity.getDepartTime());
                String tomday = DateTimeUtil.getDayAfter(new Date(), 1);
                if (day.equals(DateTimeUtil.getNowDay())) {
                    tv_classesname.setText("今天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else if (day.equals(tomday)) {
                    tv_classesname.setText("明天" + DateTimeUtil.dateToTime(entity.getDepartTime()));
                } else {
                    String[] dates = day.split("-");
                    tv_classesname.setText(dates[1] + "-" + dates[2] + " " + DateTimeUtil.dateToTime(entity.getDepartTime()));
                }

                tv_check_ticket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // jsClassesId is saved before the permission check so that goIntent can
                        // pass it, whether the scan starts now or after a permission grant.
                        jsClassesId = entity.getClassesId();
                        if (Utils_2.checkShaoMaPermission(DriverChooseCarNumActivityCustomBusNew.this, false)) {
                            goIntent();
                        }
                    }
                });

                // The row opens DrvierOrderInfo with the whole entity as the order extra, so
                // DriverClassEntity must stay Serializable or Parcelable for this putExtra to
                // compile.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DriverChooseCarNumActivityCustomBusNew.this, DrvierOrderInfo.class);
                        intent.putExtra("order", entity);
                        startActivity(intent);
                    }
                });
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_bus.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_bus.setLayoutManager(layoutManager);
        lrv_bus.addItemDecoration(new SpaceItemDecoration(5));
        lrv_bus.setNestedScrollingEnabled(false);
    }

    /**
     * Posts a form whose keys and values are each encrypted with DesCbcUtil.encryptIB to the
     * driverClasses endpoint; the base address comes from the mybus.custombusjs system property,
     * with a built-in default. A result of 1 carries encrypted data, which is decrypted on the
     * callback thread and parsed on the UI thread. Rows are appended, so callers empty dataList
     * first, as refreshData does.
     */
    private void getDriverClassData() {
        //获取极时班次
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("phone"), DesCbcUtil.encryptIB(HttpProcessor.userPhone));
        // PageIndex is not advanced anywhere in this class, so every call asks for page 1.
        map.put(DesCbcUtil.encryptIB("pageNum"), DesCbcUtil.encryptIB(PageIndex));
        map.put(DesCbcUtil.encryptIB("searchType"), DesCbcUtil.encryptIB(0));
        instance.getDataFromePostMap(System.getProperty("mybus.custombusjs", "https://api.example/CustomBusJS") + "/Api/driverClasses", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                DecryptBaseEntity entity = new Gson().fromJson(result, DecryptBaseEntity.class);
                if (entity != null) {
                    if (entity.getResult() == 1) {
                        String decryptDES_ib = DesCbcUtil.decryptDES_IB(entity.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A decrypted "[]" or an empty parsed array both show the empty
                                // view; rows already in dataList stay in it.
                                if (!decryptDES_ib.equals("[]")) {
                                    List<DriverClassEntity> driverClass = new Gson().fromJson(decryptDES_ib, new TypeToken<List<DriverClassEntity>>() {
                                    }.getType());
                                    if (driverClass.size() > 0) {
                                        dataList.addAll(driverClass);
                                        lrv_bus.setVisibility(View.VISIBLE);
                                        // mCurrentCounter is the total row count after appending,
                                        // and that total is what refreshComplete receives.
                                        mCurrentCounter = dataList.size();
                                        lrv_bus.refreshComplete(mCurrentCounter);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        commonAdapter.notifyDataSetChanged();
                                        inc_jishi_empty.setVisibility(View.GONE);

                                    } else {
                                        mCurrentCounter = 0;
                                        inc_jishi_empty.setVisibility(View.VISIBLE);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mCurrentCounter = 0;
                                    inc_jishi_empty.setVisibility(View.VISIBLE);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                }

                            }
                        });
                    } else {
                        showToast(entity.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Runs after initView, so the first tab's load has already started. Pull and load more stay
     * off on the JISHIBUS list, while the YUECHEBUS list refreshes through listOnRefresh and pages
     * through listOnLoadMore.
     */
    private void addEvent() {
        weakHandler = new WeakHandler(this);
        tv_baoche_bus.setOnClickListener(this);
        tv_yueche_bus.setOnClickListener(this);
        tv_dingzhi_bus.setOnClickListener(this);
        tv_jishi_bus.setOnClickListener(this);
        lrv_bus.setPullRefreshEnabled(false);
        lrv_bus.setLoadMoreEnabled(false);
        lrv_reservation.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ycLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
        lrv_reservation.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });
    }

    /**
     * A full last page implies more may follow: with ycPageSize 20, a last page of 20 records
     * requests the next page, while a page of 13 marks the list as ended and toasts. An empty page
     * never updates ycCurrentCounter.
     */
    private void listOnLoadMore() {
        if (ycPageSize <= ycCurrentCounter) {
            ycPageNum++;
            getYcOrderList();
        } else {
            showToast("无更多订单");
            lrv_reservation.setNoMore(true);
        }
    }

    /**
     * 下拉刷新
     */
    public void listOnRefresh() {
        refreshYcData();
    }

    /**
     * Resets the counter to 0 and the page to 1 and empties listData, notifying both adapters
     * before the request so that no stale rows show while it runs.
     */
    private void refreshYcData() {
        ycCurrentCounter = 0;
        ycPageNum = 1;
        listData.clear();
        ycLRecyclerViewAdapter.notifyDataSetChanged();
        ycCommonAdapter.notifyDataSetChanged();
        getYcOrderList();
    }

    /**
     * Empties dataList before getDriverClassData appends, so JISHIBUS rows are not doubled on a
     * reload.
     */
    private void refreshData() {
        dataList.removeAll(dataList);
        dataList.clear();
        getDriverClassData();
    }

    /**
     * Loads the tab held in selectTab; the initial 0 matches no case and loads nothing.
     */
    private void refreshChe() {
        switch (selectTab) {
            case JISHIBUS:
                getJiShiData();
                break;
            case BAOCHEBUS:
                getBaoCheData();
                break;
            case DINGZHIBUS:
                getDingZhiData();
                break;
            case YUECHEBUS:
                getYueCheData();
                break;
        }
    }

    /**
     * GETs one page of orders for the driver's phone and CityCode, with ycPageNum and ycPageSize
     * as query parameters, and parses on the main thread through handler. Code 0 with records
     * appends them and stores the page size; code 0 with none hides the list and shows inc_empty;
     * other codes toast msg.
     */
    private void getYcOrderList() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        instance.getDataFromeGet(UrlAddress.RESERVATION_ORDERS + "?pageNum=" + ycPageNum + "&pageSize=" + ycPageSize
                + "&driverPhone=" + HttpProcessor.getUserPhone() + "&cityCode=" + CommonFunctions.CityCode, null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result))
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ReservationOrderEntity reservationOrderEntity = gson.fromJson(result, ReservationOrderEntity.class);
                            if (reservationOrderEntity.getCode() == 0)
                                if (reservationOrderEntity.getData().getRecords() != null && reservationOrderEntity.getData().getRecords().size() > 0) {
                                    listData.addAll(reservationOrderEntity.getData().getRecords());
                                    ycCurrentCounter = reservationOrderEntity.getData().getRecords().size();
                                    inc_empty.setVisibility(View.GONE);
                                    lrv_reservation.setVisibility(View.VISIBLE);
                                    lrv_reservation.refreshComplete(ycCurrentCounter);
                                    ycLRecyclerViewAdapter.notifyDataSetChanged();
                                    ycCommonAdapter.notifyDataSetChanged();
                                } else {
                                    lrv_reservation.setVisibility(View.GONE);
                                    inc_empty.setVisibility(View.VISIBLE);
                                }
                            else
                                showToast(reservationOrderEntity.getMsg());
                        }
                    });
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Posts cmd 114 with the city code, the phone and Identify 0 to the custom bus service through
     * the base class's params and post, showing a wait dialog that every callback closes. Status 1
     * with entries replaces the displayed list, refreshes tmpCustomBusList and attaches a new
     * adapter; status 1 with no entries shows the empty view; other statuses toast desc.
     */
    private void getCarNumberList() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String serviceAddress = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();

        params.put("cmd", "114");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("Identify", "0");
        post(serviceAddress, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                CarNumberListEntityCustomBusNew carNumberList = parseJson(arg2, CarNumberListEntityCustomBusNew.class);
                closeWaitingDialog();
                if (carNumberList != null) {
                    if (carNumberList.getStatus() == 1) {
                        // The field now points at the server's list, which CarNumberListAdapter
                        // reads; the search filter later clears and refills this same list object.
                        customBusNewCarNumberList = carNumberList.getData();
                        if (customBusNewCarNumberList != null && customBusNewCarNumberList.size() > 0) {
                            tmpCustomBusList.clear();
                            tmpCustomBusList.addAll(customBusNewCarNumberList);
                            carNumberListAdapter = new CarNumberListAdapter(DriverChooseCarNumActivityCustomBusNew.this);
                            my_listview.setAdapter(carNumberListAdapter);
                            my_listview.setVisibility(View.VISIBLE);
                            inc_custom_empty.setVisibility(View.GONE);
                        } else {
                            my_listview.setVisibility(View.GONE);
                            inc_custom_empty.setVisibility(View.VISIBLE);
                        }
                    } else
                        showToast(carNumberList.getDesc());
                }
            }

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();
            }
        });
    }

    /**
     * Each tab loads its data first, then records selectTab and recolors the four labels with the
     * chosen one orange; only the DINGZHIBUS tab shows the search bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dingzhi_bus://定制班次
                viewSearchTop.setVisibility(View.VISIBLE);
                getDingZhiData();
                selectTab = DINGZHIBUS;
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.orange_text));
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tv_jishi_bus://极时班次
                viewSearchTop.setVisibility(View.GONE);
                getJiShiData();
                selectTab = JISHIBUS;
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.orange_text));
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tv_yueche_bus://预约车
                viewSearchTop.setVisibility(View.GONE);
                getYueCheData();
                selectTab = YUECHEBUS;
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.orange_text));
                break;
            case R.id.tv_baoche_bus:
                viewSearchTop.setVisibility(View.GONE);
                getBaoCheData();
                selectTab = BAOCHEBUS;
                tv_jishi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_dingzhi_bus.setTextColor(getResources().getColor(R.color.black));
                tv_yueche_bus.setTextColor(getResources().getColor(R.color.black));
                tv_baoche_bus.setTextColor(getResources().getColor(R.color.orange_text));
                break;
        }
    }

    /**
     * 定制班次列表适配器
     */
    private class CarNumberListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CarNumberListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        /**
         * Reads the activity's customBusNewCarNumberList directly, so swapping or filtering that
         * list shows up after notifyDataSetChanged without handing data to the adapter.
         */
        @Override
        public int getCount() {
            return customBusNewCarNumberList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses the recycled row when one is given and rebinds every text; the label before the
         * count depends on whether CarNumberStytle is "1".
         */
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.item_custombusnew_driver, null);
            }
            TextView tv_classesname = arg1.findViewById(R.id.tv_classesname);
            TextView tv_starttm = arg1.findViewById(R.id.tv_starttm);
            TextView tv_endtm = arg1.findViewById(R.id.tv_endtm);
            TextView tv_startstation = arg1.findViewById(R.id.tv_startstation);
            TextView tv_endstation = arg1.findViewById(R.id.tv_endstation);
            TextView tv_company = arg1.findViewById(R.id.tv_company);
            TextView tv_buyTimes = arg1.findViewById(R.id.tv_buyTimes);
            TextView tv_showbuyTimes = arg1.findViewById(R.id.tv_showbuyTimes);
            TextView tv_check_ticket = arg1.findViewById(R.id.tv_check_ticket);
            if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
                tv_showbuyTimes.setText("已购人数：");
            } else {
                tv_showbuyTimes.setText("报名人数：");
            }
            tv_buyTimes.setText(customBusNewCarNumberList.get(position).getBuyTimes() + "人");
            tv_classesname.setText(customBusNewCarNumberList.get(position).getClassesName());
            tv_starttm.setText(customBusNewCarNumberList.get(position).getStartTM());
            tv_endtm.setText(customBusNewCarNumberList.get(position).getEndTM());
            tv_startstation.setText(customBusNewCarNumberList.get(position).getStartStation());
            tv_endstation.setText(customBusNewCarNumberList.get(position).getEndStation());
            tv_company.setText(customBusNewCarNumberList.get(position).getCompany());

            // The class id and route name go into fields, and the entry into
            // CommomFunctionsForCustombus.carNumberEntityCustomBusNew, before scanning, so a scan
            // started later from onRequestPermissionsResult still has them.
            tv_check_ticket.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    classesId = customBusNewCarNumberList.get(position).getClassesId();
                    routeName = customBusNewCarNumberList.get(position).getRouteName();
                    if (customBusNewCarNumberList.size() <= position)
                        return;
                    CommomFunctionsForCustombus.carNumberEntityCustomBusNew = customBusNewCarNumberList.get(position);
                    if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null) {
                        return;
                    }
                    customCheck = true;
                    if (Utils_2.checkShaoMaPermission(DriverChooseCarNumActivityCustomBusNew.this, false)) {
                        Intent intent = new Intent(DriverChooseCarNumActivityCustomBusNew.this, ScannigMainActivity.class);
                        intent.putExtra("classesId", classesId);
                        intent.putExtra("routeName", routeName);
                        startActivity(intent);
                    }
                }
            });

            // A row tap copies the class id, the name and the STime and ETime range into fields,
            // clears tripId and stores the entry globally. monthType 0 opens the passenger list at
            // once; any other value loads the trips through getTrip and leaves the choice to
            // setSelectedListArray, which reads these same fields.
            arg1.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    classesId = customBusNewCarNumberList.get(position).getClassesId();
                    classesName = customBusNewCarNumberList.get(position).getClassesName();
                    tripId = "";
                    startDate = customBusNewCarNumberList.get(position).getSTime();
                    endDate = customBusNewCarNumberList.get(position).getETime();
                    if (customBusNewCarNumberList.size() <= position)
                        return;
                    CommomFunctionsForCustombus.carNumberEntityCustomBusNew = customBusNewCarNumberList.get(position);
                    if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null) {
                        return;
                    }
                    if (customBusNewCarNumberList.get(position).getMonthType() == 0) {
                        Intent intent = new Intent(DriverChooseCarNumActivityCustomBusNew.this, ShowPassangerActivityCustomBusNew.class);
                        intent.putExtra("classesId", classesId);
                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
                        intent.putExtra("tripId", tripId);
                        intent.putExtra("classesName", classesName);
                        startActivity(intent);
                    } else {
                        getTrip(customBusNewCarNumberList.get(position).getClassesId());
                    }

                }
            });
            return arg1;
        }
    }


    /**
     * Acts only when currtype is 2. It takes the first index whose itemselected entry is "1" and
     * looks up the trip at that index, so picking the second popup entry uses getTrips().get(1).
     * It then opens the passenger list with that trip's tripId and uod plus the class fields from
     * the last row click. The base class is always called afterwards.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> listArray) {
        if (currtype == 2) {
            for (int i = 0; i < tripList.length; i++) {
                if (listArray.get(i).get("itemselected").toString().equals("1")) {
                    tripId = tripEntity.getTrips().get(i).getTripId();
                    final int uod = tripEntity.getTrips().get(i).getUod();
                    Intent intent = new Intent(this, ShowPassangerActivityCustomBusNew.class);
                    intent.putExtra("classesId", classesId);
                    intent.putExtra("uod", uod);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("tripId", tripId);
                    intent.putExtra("classesName", classesName);
                    startActivity(intent);
                    break;
                }
            }
        }
        super.setSelectedListArray(listArray);
    }


    /**
     * Posts the GETTRIP command for classesId with Identify 1. When trips come back it fills
     * tripList with their names in order, sets currtype to 2 and shows a bottom popup anchored on
     * view_ry; when tripEntity is null or has no trips, no popup appears.
     */
    private void getTrip(final String classesId) {//获取多行程数据
        String serviceAddress = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();

        params.put("cmd", CommomFunctionsForCustombus.GETTRIP);
        params.put("classesId", classesId);
        params.put("cityCode", CommonFunctions.CityCode);
        params.put("phone", HttpProcessor.getUserPhone());
        params.put("Identify", "1");
        post(serviceAddress, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                tripEntity = parseJson(arg2, TripEntity.class);
                // tripEntity stays in its field so that setSelectedListArray can look up the
                // chosen trip after the popup closes.
                if (tripEntity != null && tripEntity.getTrips().size() > 0) {
                    currtype = 2;
                    tripList = new String[tripEntity.getTrips().size()];
                    for (int i = 0; i < tripEntity.getTrips().size(); i++) {
                        tripList[i] = tripEntity.getTrips().get(i).getTripName();
                    }
                    ArrayList<Integer> rightItems = new ArrayList<Integer>();
                    // This local dataList hides the field of the same name, so the JISHIBUS rows
                    // are not touched.
                    List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(tripList, rightItems, false);
                    MyListPopup myListPopup = new MyListPopup(DriverChooseCarNumActivityCustomBusNew.this,
                            DriverChooseCarNumActivityCustomBusNew.this, dataList, "请选择", false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                closeWaitingDialog();
            }

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();
            }


        });
    }

    /**
     * Handles request code 1 only. On a grant, a pending DINGZHIBUS check (customCheck) opens
     * ScannigMainActivity with the class fields and clears the flag; otherwise goIntent picks the
     * scanner for the current tab. A denial only toasts a request to allow the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {//如果用户同意授权，则请求权限成功
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //请求扫码
                if (customCheck) {
                    Intent intent = new Intent(this, ScannigMainActivity.class);
                    intent.putExtra("classesId", classesId);
                    intent.putExtra("routeName", routeName);
                    startActivity(intent);
                    customCheck = false;
                } else
                    goIntent();
            } else {
                //如果用户拒绝授权，则请求权限失败
                showToast("请开启拍照权限，否则不能验票");
            }
        }
    }

    /**
     * The JISHIBUS tab scans through CaptureActivity for a result under REQUEST_CODE_SCAN, passing
     * jsClassesId; every other tab opens ScannigMainActivity with the current tripId.
     */
    private void goIntent() {
        if (isJiShiBus) {
            Intent intent = new Intent(this,
                    CaptureActivity.class);
            intent.putExtra("jsClassesId", jsClassesId);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } else {
            Intent intent = new Intent(this, ScannigMainActivity.class);
            intent.putExtra("tripId", tripId);
            startActivity(intent);
        }
    }

    private static final int REQUEST_CODE_SCAN = 10010;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Encrypts a CharteredCarDataEntity holding the city, page, page size and phone with DesUtil
     * and the shared desKey, sends it through Retrofit on an io thread and handles the reply on
     * the main thread. Status 1 with non-empty data is decrypted, parsed with fastjson and
     * appended to the adapter; other statuses toast the message.
     */
    public void getOrderList() {
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setPageNum(pageNum);
        charteredCarDataEntity.setPageSize(pageSize);
        charteredCarDataEntity.setPhone(HttpProcessor.userPhone);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        // The request body carries only this encrypted JSON in its data field.
        final String desjosn = desUtil.encryptIB(new Gson().toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).getDriverOrderList(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        recycler_order.dismissSwipeRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response != null) {
                            try {
                                if (1 == response.getStatus()) {
                                    if (!"".equals(response.getData())) {
                                        // The reply is decrypted with the same DesUtil instance
                                        // that encrypted the request; an empty data string skips
                                        // parsing altogether.
                                        List<CharteredCarDataEntity> list = JSON.parseArray(desUtil.decryptDES_IB(response.getData()), CharteredCarDataEntity.class);
                                        if (list != null) {
                                            adapter.addAll(list);
                                            // The first page scrolls back to the top so a refresh
                                            // does not leave the list at an old offset.
                                            if (pageNum == 1 && adapter.getData().size() > 0) {
                                                recycler_order.getRecyclerView().scrollToPosition(0);
                                            }
                                            if (adapter.getData().size() > 0) {
                                                recycler_order.setVisibility(View.VISIBLE);
                                                inc_baoche_empty.setVisibility(View.GONE);
                                            } else {
                                                recycler_order.setVisibility(View.GONE);
                                                inc_baoche_empty.setVisibility(View.VISIBLE);
                                            }
                                            // A page shorter than pageSize counts as the last:
                                            // with pageSize 20, a page of 7 rows shows no-more and
                                            // turns load more off until refresh turns it back on.
                                            if (list.size() == 0 || list.size() < pageSize) {
                                                recycler_order.showNoMore();
                                                adapter.setLoadMoreEnable(false);
                                            }
                                        }
                                    }
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Encrypts just the orderId and sends the start request; status 1 toasts the message and
     * reloads from page 1 via refresh, other statuses only toast.
     */
    public void driverStartService(String orderId) {//司机开始服务
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setOrderId(orderId);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        final String desjosn = desUtil.encryptIB(new Gson().toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverStartService(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response != null) {
                            try {
                                if (1 == response.getStatus()) {
                                    showToast(response.getMessage());
                                    refresh();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Same pattern for ending a service; on success it stops and destroys location tracking when
     * it was tracking this order, then reloads from page 1.
     */
    public void driverEndService(String orderId) {//司机结束服务
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setOrderId(orderId);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        final String desjosn = desUtil.encryptIB(new Gson().toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverEndService(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response != null) {
                            try {
                                if (1 == response.getStatus()) {
                                    showToast(response.getMessage());
                                    if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId()) && orderId.equals(locationLocusUtil.getOrderId())) {
                                        locationLocusUtil.stopLocation();
                                        locationLocusUtil.destroyLocation();
                                    }
                                    refresh();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Same pattern for a write-off, reloading from page 1 when the status is 1.
     */
    public void driverWriteOffOrder(String orderId) {//司机核销订单
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setOrderId(orderId);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        final String desjosn = desUtil.encryptIB(new Gson().toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverWriteOffOrder(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response != null) {
                            try {
                                if (1 == response.getStatus()) {
                                    showToast(response.getMessage());
                                    refresh();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    //业务方法
    public void refresh() {
        // Resets to page 1, clears both the local list and the adapter and turns load more back
        // on, because a short page in getOrderList may have turned it off.
        pageNum = 1;
        carDataEntityList.clear();
        adapter.clear();
        adapter.setLoadMoreEnable(true);
        getOrderList();
    }

    /**
     * Fetches the city config for CityCode, stores it in CommonfunForCharteresCar.config and marks
     * it read before calling refresh, because row binding reads the config names. A failure, empty
     * data or a null parse leaves baocheConfigRead false, so the next BAOCHEBUS visit asks again.
     */
    public void getCityConfig() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        final Gson gsonParser = new Gson();
        final String desjosn = desUtil.encryptIB(gsonParser.toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).getCityConfig(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        closeWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        closeWaitingDialog();
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        closeWaitingDialog();
                        if (response != null) {
                            if (1 == response.getStatus()) {
                                if (!"".equals(response.getData())) {
                                    CharteredCarCityConfigEntity config = gsonParser.fromJson(desUtil.decryptDES_IB(response.getData()), CharteredCarCityConfigEntity.class);
                                    if (config != null) {
                                        CommonfunForCharteresCar.config = config;
                                        baocheConfigRead = true;
                                        refresh();
                                    }
                                }
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Dialog callback from the base class; request code 1 completes the order held in
     * baocheOrderId, and every code first reaches the base class.
     */
    @Override
    public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
        super.onClickPositiveButton(b, isSelected, requestCode, actParam);
        switch (requestCode) {
            case 1:

                completeOrder();

                break;
        }
    }

    /**
     * Sends the city and baocheOrderId, encrypted like the other calls; status 1 reloads from page
     * 1 without a toast, other statuses toast the message.
     */
    public void completeOrder() {//司机完成服务
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setOrderId(baocheOrderId);
        DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
        final String desjosn = desUtil.encryptIB(new Gson().toJson(charteredCarDataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(desjosn);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).completeOrder(requestEntity).subscribeOn(Schedulers.io()) // 定制被观察者在新线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 回调在主线程中执行
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response != null) {
                            try {
                                if (1 == response.getStatus()) {
                                    refresh();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Binds one CharteredCarDataEntity row: setData picks the title and address layout from
     * carType, the price block from payStyle and the action button from orderState, and a tap
     * opens the order's detail page.
     */
    class MyInfoHolder extends MyBaseViewHolder<CharteredCarDataEntity> {

        private TextView tv_ordertype;
        private TextView tv_ordertime;
        private TextView tv_carname;
        private TextView tv_startaddress;
        private TextView tv_endaddress;
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_type, tv_order_tip;
        private View view_endaddress;

        private View view_time;

        private TextView tv_remarks;
        private LinearLayout ll_all_money;
        private TextView tv_payment_str;
        private TextView tv_payment_money;
        private TextView tv_payment_content;
        private TextView tv_deposit_str;
        private TextView tv_payment_paid;
        private TextView tv_deposit_money;
        private TextView tv_deposit_content;
        private TextView tv_deposit_paid;

        private CheckBox cb_jiantou;
        private ImageView iv_deposit;
        private ImageView iv_payment;
        private LinearLayout ll_classes_description;
        private LinearLayout ll_pay_money;

        public MyInfoHolder(ViewGroup parent) {
            super(parent, R.layout.item_charteredcar_orderlist);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tv_ordertype = findViewById(R.id.tv_ordertype);
            tv_ordertime = findViewById(R.id.tv_ordertime);
            tv_carname = findViewById(R.id.tv_carname);
            tv_startaddress = findViewById(R.id.tv_startaddress);
            tv_endaddress = findViewById(R.id.tv_endaddress);
            tv_time = findViewById(R.id.tv_time);
            tv_money = findViewById(R.id.tv_money);
            tv_remarks = findViewById(R.id.tv_remarks);
            tv_type = findViewById(R.id.tv_type);
            view_endaddress = findViewById(R.id.view_endaddress);
            view_time = findViewById(R.id.view_time);
            tv_order_tip = findViewById(R.id.tv_order_tip);
            tv_remarks = findViewById(R.id.tv_remarks);
            ll_all_money = findViewById(R.id.ll_all_money);
            tv_payment_str = findViewById(R.id.tv_payment_str);
            tv_payment_money = findViewById(R.id.tv_payment_money);
            tv_payment_content = findViewById(R.id.tv_payment_content);
            tv_deposit_str = findViewById(R.id.tv_deposit_str);
            tv_deposit_paid = findViewById(R.id.tv_deposit_paid);
            tv_payment_paid = findViewById(R.id.tv_payment_paid);
            tv_deposit_money = findViewById(R.id.tv_deposit_money);
            tv_deposit_content = findViewById(R.id.tv_deposit_content);
            iv_deposit = findViewById(R.id.iv_deposit);
            iv_payment = findViewById(R.id.iv_payment);
            cb_jiantou = findViewById(R.id.cb_jiantou);
            ll_classes_description = findViewById(R.id.ll_classes_description);
            ll_pay_money = findViewById(R.id.ll_pay_money);
        }

        @Override
        public void setData(final CharteredCarDataEntity entity) {
            super.setData(entity);
            // Both optional rows start hidden, so a recycled row does not keep the layout of a
            // different carType.
            view_time.setVisibility(View.GONE);
            view_endaddress.setVisibility(View.GONE);
            tv_ordertype.getPaint().setFakeBoldText(true);
            // carType 1 shows start and end points, 2 a pickup name and a service time, and 3
            // either a one-way route (drivingType 1) or a timed service. A non-empty name from the
            // config replaces the default title, so the config must be loaded before any row
            // binds.
            switch (entity.getCarType()) {
                case 1:
                    tv_ordertype.setText("包车");
                    view_endaddress.setVisibility(View.VISIBLE);
                    tv_startaddress.setText(entity.getStartPoint());
                    tv_endaddress.setText(entity.getEndPoint());
                    if (!"".equals(CommonfunForCharteresCar.config.getCharteredName()))
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getCharteredName());
                    break;
                case 2:
                    tv_ordertype.setText("租车");
                    view_time.setVisibility(View.VISIBLE);
                    view_endaddress.setVisibility(View.GONE);
                    tv_startaddress.setText(entity.getPickupInfo().getPickupName());
                    tv_time.setText(entity.getServiceTimeInfo().getServiceTimeDesc());
                    if (!"".equals(CommonfunForCharteresCar.config.getRentalCarName()))
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getRentalCarName());
                    break;
                case 3:
                    tv_ordertype.setText("代驾");
                    // The drivingType title is set first and is then replaced by the config's
                    // driving name when that is not empty.
                    if (entity.getDrivingType() == 1)
                        tv_ordertype.setText("代驾（单程）");
                    else
                        tv_ordertype.setText("代驾（计时）");
                    if (!"".equals(CommonfunForCharteresCar.config.getDrivingName()))
                        tv_ordertype.setText(CommonfunForCharteresCar.config.getDrivingName());
                    if (entity.getDrivingType() == 1) {
                        tv_startaddress.setText(entity.getStartPoint());
                        view_endaddress.setVisibility(View.VISIBLE);
                        tv_endaddress.setText(entity.getEndPoint());
                    } else {
                        tv_startaddress.setText(entity.getStartPoint());
                        view_time.setVisibility(View.VISIBLE);
                        tv_time.setText(entity.getServiceTimeInfo().getServiceTimeDesc());
                    }
                    break;
            }
            tv_ordertime.setText(entity.getDepartTime());
            if (entity.getCarInfo() != null) {
                tv_carname.setText(entity.getCarInfo().getCarName());
                tv_carname.setVisibility(View.VISIBLE);
            } else {
                tv_carname.setVisibility(View.GONE);
            }
            // ticketPrice is in hundredths and formatted with two decimals, rounding half up: 1999
            // shows 19.99 and 5 shows 0.05. payStyle 0 hides the block but keeps its space, while
            // a zero price removes it from the layout.
            float money = (float) entity.getTicketPrice() / 100;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (entity.getPayStyle() == 0) {
                ll_pay_money.setVisibility(View.INVISIBLE);
            } else {
                tv_money.setText(df.format(money) + "" + "元");
                if (entity.getTicketPrice() == 0) {
                    ll_pay_money.setVisibility(View.GONE);
                } else {
                    ll_pay_money.setVisibility(View.VISIBLE);
                }
            }

            // Replaces a click handler left from an earlier binding; states 2, 3 and 5 set real
            // actions below.
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The contact line is the name and the phone joined by a space, each part empty when
            // missing.
            tv_order_tip.setText((StringUtils.isNotEmpty(entity.getContactPerson()) ? entity.getContactPerson() : "") + " " +
                    (StringUtils.isNotEmpty(entity.getContactPhone()) ? entity.getContactPhone() : ""));
            if (StringUtils.isNotEmpty(entity.getContactPhone()))
                tv_order_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + entity.getContactPhone()));
                        startActivity(phoneIntent);
                    }
                });
            cb_jiantou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tv_remarks.setMaxLines(99);
                    } else {
                        tv_remarks.setMaxLines(2);
                    }
                    tv_remarks.invalidate();
                }
            });
            if (StringUtils.isNotEmpty(entity.getRemarks())) {
                ll_classes_description.setVisibility(View.VISIBLE);
                tv_remarks.setText(entity.getRemarks());
            } else {
                ll_classes_description.setVisibility(View.GONE);
            }

            tv_remarks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_remarks.getLineCount() > 2) {
                        cb_jiantou.setVisibility(View.VISIBLE);
                        tv_remarks.setMaxLines(2);
                    }
                }
            }, 100L);

            // Without a billing message both info icons are hidden; setMoneyInfo shows the payment
            // icon again only when a message exists.
            if (StringUtils.isEmpty(entity.getBillingMsg())) {
                iv_deposit.setVisibility(View.GONE);
                iv_payment.setVisibility(View.GONE);
            }
            // Both info icons show the billing message in a dialog with a single confirm button
            // that does nothing further.
            iv_deposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, entity.getBillingMsg(), "", null, "", "确定", "", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                        }

                        @Override
                        public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                        }
                    }, false, 0, null, true, true);
                }
            });
            iv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, entity.getBillingMsg(), "", null, "", "确定", "", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                        }

                        @Override
                        public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                        }
                    }, false, 0, null, true, true);
                }
            });
            GradientDrawable gradientDrawable = (GradientDrawable) tv_type.getBackground().mutate();
            tv_type.setVisibility(View.VISIBLE);
            // orderState 2 starts the service (only with tracking on this order), 3 completes it,
            // 4 waits for confirmation, 5 writes off, and 6 and 7 both show as completed; 1 and 8
            // change nothing.
            switch (entity.getOrderState()) {
                case 1:

                    break;
                case 2:
                    tv_type.setText("开始");
                    gradientDrawable.setColor(getResources().getColor(R.color.orange_text));
                    gradientDrawable.setStroke(1, getResources().getColor(R.color.orange_text));
                    tv_type.setTextColor(getResources().getColor(R.color.white));
                    setNullMoney();
                    tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in the YUECHEBUS list, starting needs LocationLocusUtil to be
                            // tracking this exact order first.
                            if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId()) && entity.getOrderId().equals(locationLocusUtil.getOrderId())) {
                                CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定开始服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                    @Override
                                    public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                        driverStartService(entity.getOrderId());
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                    }
                                }, false, 0, null, true, true);
                            } else
                                showToast("请先开启本订单详情页的定位上传功能");
                        }
                    });
                    break;
                case 3:
                    tv_type.setText("完成");
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    gradientDrawable.setStroke(1, getResources().getColor(R.color.orange_text));
                    tv_type.setTextColor(getResources().getColor(R.color.orange_text));
                    setMoneyInfo(entity);
                    // endPriceStyle 1 means the final price is shown; any other value leaves the
                    // amount blank with a calculating note.
                    if (entity.getEndPriceStyle() == 1) {
                        tv_payment_money.setText(entity.getEndPrice() / 100f + "");
                        tv_payment_content.setText("元");
                    } else {
                        tv_payment_money.setText("");
                        tv_payment_content.setText("计算中");
                    }
                    // State 3 hides the payment badge that setMoneyInfo has just shown.
                    tv_payment_paid.setVisibility(View.GONE);
                    tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定完成服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                    driverEndService(entity.getOrderId());
                                }

                                @Override
                                public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                }
                            }, false, 0, null, true, true);
                        }
                    });
                    break;
                case 4:
                    tv_type.setText("待确认");
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    tv_type.setTextColor(getResources().getColor(R.color.charteredcar_shz));
                    setMoneyInfo(entity);
                    gradientDrawable.setStroke(0, getResources().getColor(R.color.charteredcar_shz));
                    break;
                case 5:
                    tv_type.setText("核销");
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    gradientDrawable.setStroke(1, getResources().getColor(R.color.charteredcar_blue));
                    tv_type.setTextColor(getResources().getColor(R.color.charteredcar_blue));
                    setMoneyInfo(entity);
                    tv_payment_paid.setText("已支付");
                    tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                    tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonFunctions.myDialog(DriverChooseCarNumActivityCustomBusNew.this, "", "确定核销", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam) {
                                    driverWriteOffOrder(entity.getOrderId());
                                }

                                @Override
                                public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam) {

                                }
                            }, false, 0, null, true, true);
                        }
                    });
                    break;
                case 6:
                    tv_type.setText("已完成");
                    setMoneyInfo(entity);
                    tv_payment_paid.setText("已支付");
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                    tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                    gradientDrawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                    break;
                case 7:
                    tv_type.setText("已完成");
                    setMoneyInfo(entity);
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    tv_payment_paid.setText("已支付");
                    tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                    tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                    tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                    gradientDrawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                    break;
                case 8:

                    break;
            }
        }

        /**
         * Shows the deposit and final prices in hundredths, so an earnestPrice of 20000 shows
         * 200.0. A negative value hides that amount, while 0 shows 0.0. The deposit badge always
         * reads paid, and the payment icon appears only when there is a billing message.
         */
        private void setMoneyInfo(CharteredCarDataEntity entity) {
            ll_all_money.setVisibility(View.VISIBLE);
            tv_payment_str.setVisibility(View.VISIBLE);
            tv_deposit_str.setVisibility(View.VISIBLE);
            tv_deposit_paid.setVisibility(View.VISIBLE);
            iv_deposit.setVisibility(View.INVISIBLE);
            tv_payment_paid.setVisibility(View.VISIBLE);
            if (entity.getEarnestPrice() >= 0) {
                tv_deposit_money.setText(entity.getEarnestPrice() / 100f + "");
                tv_deposit_money.setVisibility(View.VISIBLE);
            } else
                tv_deposit_money.setVisibility(View.GONE);
            if (entity.getEndPrice() >= 0) {
                tv_payment_money.setText(entity.getEndPrice() / 100f + "");
                tv_payment_money.setVisibility(View.VISIBLE);
            } else
                tv_payment_money.setVisibility(View.GONE);
            tv_payment_content.setText("元");
            if (StringUtils.isNotEmpty(entity.getBillingMsg())) {
                iv_payment.setVisibility(View.VISIBLE);
            }
            tv_deposit_paid.setText("已支付");
            tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
            tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
        }

        /**
         * Hides both money blocks for the start state, which has no price yet.
         */
        private void setNullMoney() {
            ll_all_money.setVisibility(View.GONE);
            ll_pay_money.setVisibility(View.GONE);
        }

        /**
         * Opens CharteredCarDriverDetalInfoActivity with the order id and carType of the tapped
         * row.
         */
        @Override
        public void onItemViewClick(CharteredCarDataEntity data) {
            super.onItemViewClick(data);
            Intent intent = new Intent(DriverChooseCarNumActivityCustomBusNew.this, CharteredCarDriverDetalInfoActivity.class);
            intent.putExtra("orderId", data.getOrderId());
            intent.putExtra("carType", data.getCarType());
            startActivity(intent);
        }

        @Override
        public void onItemViewLongClick(CharteredCarDataEntity data) {
            super.onItemViewLongClick(data);
        }
    }

    /**
     * Supplies a MyInfoHolder for every view type; its data comes in through addAll from
     * getOrderList and is removed by clear in refresh.
     */
    class OrderAdapter extends RecyclerAdapter<CharteredCarDataEntity> {

        public OrderAdapter(Context _context) {
            super(_context);
        }

        @Override
        public cn.lemon.view.adapter.BaseViewHolder<CharteredCarDataEntity> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new MyInfoHolder(parent);
        }
    }

    /**
     * Plays the ticket-check success sound for message 1 and the failure sound for message 2,
     * skipping playback while RTimeActivity.bIsAlerting is set or while the previous player is
     * still active; other message codes are ignored.
     */
    private static class WeakHandler extends Handler {
        private final Activity mContext;

        public WeakHandler(Activity context) {
            mContext = new WeakReference<Activity>(context).get();

        }

        /**
         * Last player started; a new one starts only when this is null or cancelled, so the two
         * sounds never overlap.
         */
        private MyMediaPlayer myMediaPlayer;

        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //播放验票成功语音
                    if (!RTimeActivity.bIsAlerting
                            && (myMediaPlayer == null || myMediaPlayer.isCancelled())) {
                        myMediaPlayer = new MyMediaPlayer(mContext,
                                R.raw.checkticket_ok);
                        myMediaPlayer.execute();
                    }
                    break;
                case 2:
                    //播放验票失败语音
                    if (!RTimeActivity.bIsAlerting
                            && (myMediaPlayer == null || myMediaPlayer.isCancelled())) {
                        myMediaPlayer = new MyMediaPlayer(mContext,
                                R.raw.checkticket_fail);
                        myMediaPlayer.execute();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //自定义弹窗
    private CustomDialog.Builder cBuilder;

    //创建验票结果弹出框
    private void creatTicketDialog(String desc) {
        // Kept in a field so the positive-button lambda can dismiss it; each call replaces the
        // previous builder, and the quit button has no listener.
        cBuilder = new CustomDialog.Builder(this);
        cBuilder.setTitle(getResources().getString(
                R.string.scan_promt));
        cBuilder.setMessage(desc);

        cBuilder.setPositiveButton(getResources().getString(R.string.sure), (dialog, arg1) -> {
            // 点击确认后关闭弹框
            cBuilder.dismiss();
        });

        cBuilder.setNegativeButton(getResources().getString(
                R.string.quit), null);
        cBuilder.create().show();
    }

    /**
     * 验票
     *
     * @param driverCheckOderEntity
     */

    private void checkTicketCode(int position, DriverCheckTicketEntity.DriverCheckOderEntity driverCheckOderEntity, OnCheckTicketListener onCheckTicketListener) {
        // Posts CHECK_TICKET_MORE with the order, monthType, class and ticket code. Status 1
        // toasts, plays the success sound and reports position to the listener. Any other status,
        // a null parse or a network failure shows a result dialog with the server's desc or a
        // retry prompt and plays the failure sound. The loading view is closed on every path and
        // again in onFinish.
        showLoding();
        String serviceAddress = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CHECK_TICKET_MORE);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("orderId", driverCheckOderEntity.getOrderId());
        params.put("monthType", driverCheckOderEntity.getMonthType());
        params.put("classesId", driverCheckOderEntity.getClassesId());
        params.put("ticketCode", driverCheckOderEntity.getTikcetCode());

        post(serviceAddress, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingTipView();
                GeneralParam_Custombus generalParam = parseJson(arg2,
                        GeneralParam_Custombus.class);
                if (generalParam != null) {
                    if (generalParam.getStatus() == 1) {
                        showToast("验票成功");
                        weakHandler.sendEmptyMessage(1);
                        if (onCheckTicketListener != null)
                            onCheckTicketListener.onResult(position);
                    } else {
                        creatTicketDialog(StringUtils.isEmpty(generalParam.getDesc()) ? "验票失败，请重试" : generalParam.getDesc());
                        weakHandler.sendEmptyMessage(2);
                    }
                } else {
                    creatTicketDialog("验票失败，请重试");
                    weakHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingTipView();
                creatTicketDialog("验票失败，请重试");
                weakHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFinish() {
                closeWaitingTipView();
            }
        });
    }

    /**
     * As an EventBus subscriber this runs on the main thread. "checkTicket" opens the order choice
     * dialog 500 ms later through weakHandler; "checkTicketMore" checks one order and passes the
     * position and listener through so the caller can update that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            String message = messageEvent.getMessage();
            if ("checkTicket".equals(message)) {
                List<DriverCheckTicketEntity.DriverCheckOderEntity> driverCheckOderEntityList = messageEvent.getDriverCheckOderEntityList();
                weakHandler.postDelayed(() -> DialogUtils.showDriverCheckTicketDialog(this, driverCheckOderEntityList), 500);
            } else if ("checkTicketMore".equals(message)) {
                int position = messageEvent.getInt1();
                OnCheckTicketListener onCheckTicketListener = messageEvent.getOnCheckTicketListener();
                DriverCheckTicketEntity.DriverCheckOderEntity driverCheckOderEntity = messageEvent.getDriverCheckOderEntity();
                if (driverCheckOderEntity != null) {
                    checkTicketCode(position, driverCheckOderEntity, onCheckTicketListener);
                }
            }
        }
    }

    /**
     * Receives the row position after a successful check, so the caller can update just that row.
     */
    public interface OnCheckTicketListener {
        void onResult(int position);
    }

    /**
     * Static, so it holds no activity reference; it binds one order per row, and btn_check taps
     * reach whatever child-click listener is set on this adapter.
     */
    public static class DriverCheckOderAdapter extends BaseQuickAdapter<DriverCheckTicketEntity.DriverCheckOderEntity, BaseViewHolder> {
        public DriverCheckOderAdapter() {
            super(R.layout.item_driver_check_ticket);
        }

        @Override
        protected void convert(BaseViewHolder helper, DriverCheckTicketEntity.DriverCheckOderEntity item) {
            LinearLayoutCompat ll_check = helper.getView(R.id.ll_check);
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_type = helper.getView(R.id.tv_type);
            Button btn_check = helper.getView(R.id.btn_check);
            int monthType = item.getMonthType();
            tv_title.setText(item.getClassesName());
            // Line count is only known after layout, so the gravity choice is posted: a title that
            // wraps aligns the row to the top.
            tv_title.post(() -> {
                if (tv_title.getLineCount() > 1) {
                    ll_check.setGravity(Gravity.TOP);
                } else {
                    ll_check.setGravity(Gravity.CENTER_VERTICAL);
                }
            });
            // The label names the ticket kind and, above one, appends the count: monthType 0 with
            // 3 tickets reads as the per-ride label followed by X3, any other monthType as the
            // period label followed by X3.
            int ticketNum = item.getTicketNum();
            if (monthType == 0) {
                if (ticketNum > 1) {
                    tv_type.setText(String.format("次票X%s", "" + ticketNum));
                } else {
                    tv_type.setText("次票");
                }
            } else {
                if (ticketNum > 1) {
                    tv_type.setText(String.format("定期票X%s", "" + ticketNum));
                } else {
                    tv_type.setText("定期票");
                }
            }
            // A count of zero greys out and disables the button and relabels it as already
            // checked.
            btn_check.setBackground(ContextCompat.getDrawable(mContext, ticketNum > 0 ? R.drawable.bg_ff682c_r25 : R.drawable.bg_r25_cccccc));
            btn_check.setEnabled(ticketNum > 0);
            btn_check.setText(ticketNum > 0 ? "验票" : "已验票");
            helper.addOnClickListener(R.id.btn_check);
        }
    }
}
