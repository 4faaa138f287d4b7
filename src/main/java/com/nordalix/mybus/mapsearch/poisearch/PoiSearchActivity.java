/*
 * Lets the user type a keyword and pick a bus route, a station or a place, then either opens the
 * choice or hands it back to the caller through setResult and finish. Intent extras read in
 * initData set searchListType and a few flags, which then decide the hint text, which history
 * categories are shown, which presenter query runs and which empty-state tips appear. Each text
 * change clears the result list and asks PoiSearchPresenter for data; the presenter answers
 * through the get*SearchData callbacks, which fill SearchPoiAdapter. History rows come from
 * SearchHistoryManager, and it also handles history, station and place clicks. A separate paged
 * "did you mean" dialog keeps its page state in static fields shared by the static fetcher, the
 * presenter callback and the page buttons.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.defines.MerchantVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

// TextSelected：用户选中或用户输入的地名
// Lat：地名的纬度
// Lng：地名的经度
// RouteSelected：用户选中或用户输入的路线名
// FangXiang：路线的方向
// EndStation：路线的终点站
// SelectPointOnMap：用户是否选择了点击地图上选点（参数值意义：若选点为"选择起点"，则值为8001；"选择终点"，则为8002）
public class PoiSearchActivity extends BaseActivity implements PoiSearchContract.View {

    /**
     * Set from the ZHAN_ZHAN_SEL_POINT extra; when true it shows the station-to-station row, picks
     * the start or end hint from Common.startOrEndFlag and keeps the big top ad from showing.
     */
    public boolean bZhanZhanSelPoint = false;
    public static final String ZHAN_ZHAN_SEL_POINT = "ZhanZhanSelPoint";//站站交通的查询条起终点选择特征字符串，即在站站交通中进行查询条起终点选择时，该字符串对应的boolean量为true；否则为false。
    public static final String SEARCH_LIST_TYPE = "SearchListType";//指示curactivity要显示的查询结果列表,此时可能是全部，也可能只是线路，或只是站站

    public static final int SearchAllList = 0;//查全部（路线、站站和poi）
    public static final int SearchRouteList = 1;//只查线路
    public static final int SearchStationList = 2;//只查站站
    public static final int SearchPoiList = 3;//只查地点
    public static final int SearchStationAndPoiList = 4;//查地点和站站

    /**
     * One of the five Search*List constants, read from the SEARCH_LIST_TYPE extra. A value outside
     * 0..4 falls into the "all" branches of searchData, setSearchTip, initEmptyView and
     * setHistoryViewData, but onResume turns expand off for it.
     */
    public int searchListType = SearchAllList;
    public static final String B_STATION_NEED_LATLNG = "bStationNeedLatlng";//是否作地点选择的原数据时，处理站点需要带经纬度

    public static final String OPEN_AFTER_CLICK = "OpenAfterClick";//点击某地点条目后是否要去打开

    public static final String COLLECTION = "collection";

    public static final String CITY_LATLNG_DATA = "cityLatLngData";

    public static final String COME_MAP = "comeMap";

    public static final String OPEN_SEARCHED_POI = "OpenSearchedPoi";
    public static final String PRE_EDITED_STRING = "PreEditedString";// 最开始的输入框中的内容

    // 是否从综合搜索进入
    public static final String OPEN_FROM_ZONGHE_SEARCH = "OpenFromZongHeSearch";

    /**
     * A 1000 ms window used two ways: lockSearchData uses it to throttle immediate requests, and
     * the search list's child-click handler uses it to drop repeated taps.
     */
    private static final long INSTANT_REQUEST_DELAY_TIME = 1000;

    public static boolean bNeedTipSwitchRegionCity = true;

    /**
     * Time of the last child click the search list accepted; clicks less than
     * INSTANT_REQUEST_DELAY_TIME later are ignored.
     */
    private long lastClickTime;

    /**
     * Time of the last immediate (non-delayed) search request. It starts at 0, so the first
     * keystroke always sends an immediate request.
     */
    private long exitTime = 0;
    private View viewDevide;

    private LinearLayoutCompat llCancel;
    private EditText etPoiSearch;
    private ImageView ivDelete;
    private LinearLayoutCompat llZhanzhan;//站站功能
    private LinearLayoutCompat llPosition;//定位：我的位置
    private LinearLayoutCompat llCollect;//收藏
    private LinearLayoutCompat llSelMappoint;//选地点：地图选点
    private FrameLayout flAdTop;
    private FrameLayout flAdCenter;
    private SmartRefreshLayout srlSearch;
    private RecyclerView rcvSearch;//根据输入内容显示的 "查询" 列表
    private NestedScrollView svHistory;
    private LinearLayout llHistory;
    private RecyclerView rcvHistory;//"历史记录"列表
    private LinearLayoutCompat llHistoryDelete;//历史记录删除按钮, 点击清空查询历史记录
    private LinearLayout llSearchEmpty;
    private LinearLayout llSearchtipPoi;//查地点
    private LinearLayout llSearchtipStation;//查站点
    private LinearLayout llSearchtipRoute;//查线路


    private final List<Map<String, Object>> stationsDataList = new ArrayList<>();
    private final List<Map<String, Object>> routesDataList = new ArrayList<>();
    private SearchHistoryManager searchHistoryManager;
    /**
     * Fetches the next page of places for the text currently in the box, with no delay.
     * getMultiTypeSearchData attaches it only when the presenter reports the POI search type.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            poiSearchPresenter.getPoiSearchData(false, etPoiSearch.getText().toString());
        }
    };

    private SearchPoiAdapter mAdapter;
    private PoiSearchPresenter poiSearchPresenter;
    private String collection;
    /**
     * Passed to SearchHistoryManager when history is read, so station history rows can carry
     * coordinates.
     */
    private boolean bStationNeedLatlng = false;
    /**
     * Defaults to true; when false, clicked routes are cached in HistoryHandler and returned
     * instead of being opened.
     */
    public boolean bOpenAfterClick = true;
    private CityLatLngEntity.DataBean cityLatLngData = null;
    public boolean bOpenFromZongHeSearch = false;//是否综合搜索入口进来的
    private String comeMap;//是否地图入口进来
    private String preEditedString;
    private boolean bOpenSearchedPoi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        // initData must run first because initView reads the flags and uses searchHistoryManager
        // and poiSearchPresenter; initListener runs last because it binds to views that initView
        // looks up.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        searchHistoryManager = new SearchHistoryManager(this);
        poiSearchPresenter = new PoiSearchPresenter(this);
        // Registering the presenter as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        getLifecycle().addObserver(poiSearchPresenter);
        Intent intent = getIntent();
        if (intent != null) {
            bZhanZhanSelPoint = intent.getBooleanExtra(ZHAN_ZHAN_SEL_POINT, false);
            searchListType = intent.getIntExtra(SEARCH_LIST_TYPE, SearchAllList);
            bStationNeedLatlng = intent.getBooleanExtra(B_STATION_NEED_LATLNG, false);
            bOpenAfterClick = intent.getBooleanExtra(OPEN_AFTER_CLICK, true);
            collection = intent.getStringExtra(COLLECTION);
            // A missing extra becomes "", so later isEmpty checks and pass-through calls never
            // receive null.
            collection = StringUtils.isEmpty(collection) ? "" : collection;
            cityLatLngData = (CityLatLngEntity.DataBean) intent.getSerializableExtra(CITY_LATLNG_DATA);
            bOpenFromZongHeSearch = intent.getBooleanExtra(OPEN_FROM_ZONGHE_SEARCH, false);
            comeMap = intent.getStringExtra("comeMap");
            comeMap = StringUtils.isEmpty(comeMap) ? "" : comeMap;
            preEditedString = intent.getStringExtra(PRE_EDITED_STRING);
            preEditedString = StringUtils.isEmpty(preEditedString) ? "" : preEditedString;
            bOpenSearchedPoi = intent.getBooleanExtra(OPEN_SEARCHED_POI, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Section expand and collapse is only enabled in modes that mix result types: all types,
        // or stations plus places.
        poiSearchPresenter.setShowExpand(searchListType == SearchAllList || searchListType == SearchStationAndPoiList);
    }

    private void initView() {
        llCancel = findViewById(R.id.ll_cancel);
        etPoiSearch = findViewById(R.id.et_poi_search);
        ivDelete = findViewById(R.id.iv_delete);
        llZhanzhan = findViewById(R.id.ll_zhanzhan);
        llPosition = findViewById(R.id.ll_positon);
        llCollect = findViewById(R.id.ll_collect);
        llSelMappoint = findViewById(R.id.ll_sel_mappoint);
        flAdTop = findViewById(R.id.fl_ad_top);
        flAdCenter = findViewById(R.id.fl_ad_center);
        srlSearch = findViewById(R.id.srl_search);
        rcvSearch = findViewById(R.id.rcv_search);
        svHistory = findViewById(R.id.sv_history);
        llHistory = findViewById(R.id.ll_history);
        rcvHistory = findViewById(R.id.rcv_history);
        llHistoryDelete = findViewById(R.id.ll_history_delete);

        llSearchtipRoute = findViewById(R.id.ll_searchtip_route);
        llSearchtipStation = findViewById(R.id.ll_searchtip_station);
        llSearchtipPoi = findViewById(R.id.ll_searchtip_poi);
        llSearchEmpty = findViewById(R.id.ll_search_empty);
        viewDevide = findViewById(R.id.view_devide);
        initToolBar();
        showAdRender();
        initZhanZhanView();
        initHistoryView();
        initSearchView();

        initEmptyView();
    }

    private void initToolBar() {
        showMenuButton(View.GONE);
        setTitleVisible(View.GONE);
        setBottomBarVisible(View.GONE);
    }

    /**
     * The big top ad needs type "40" positions, a screen taller than 2000 px, no point selection
     * and a successful init; otherwise the small center ad with type "12" is tried. The divider is
     * shown only with the top ad. If no ad inits, the frames keep their layout visibility.
     */
    private void showAdRender() {
        List<String> tempAdPositionIDArray = new ArrayList<>();
        List<String> tempAdPositionValueArray = new ArrayList<>();
        Utils_2.getAdTypeParam(tempAdPositionIDArray, tempAdPositionValueArray, "40");
        if (tempAdPositionIDArray.size() > 0) {
            if (NewHomePageActivity.screenHeightPx > 2000 && !bZhanZhanSelPoint && initBigAdByTypeLocal("搜索页大图", R.id.fl_ad_top, true, "40") != null) {//选择点时不显示大图
                flAdTop.setVisibility(View.VISIBLE);
                flAdCenter.setVisibility(View.GONE);
                viewDevide.setVisibility(View.VISIBLE);
            } else {
                if (initSmallAdByTypeLocal("搜索页", R.id.fl_ad_center, true, "12") != null) {
                    flAdTop.setVisibility(View.GONE);
                    flAdCenter.setVisibility(View.VISIBLE);
                    viewDevide.setVisibility(View.GONE);
                }
            }
        } else {
            // The lists are cleared so the size check that follows counts only type "12"
            // positions.
            tempAdPositionIDArray.clear();
            tempAdPositionValueArray.clear();
            Utils_2.getAdTypeParam(tempAdPositionIDArray, tempAdPositionValueArray, "12");
            if (tempAdPositionIDArray.size() > 0 && initSmallAdByTypeLocal("搜索页", R.id.fl_ad_center, true, "12") != null) {
                flAdTop.setVisibility(View.GONE);
                flAdCenter.setVisibility(View.VISIBLE);
                viewDevide.setVisibility(View.GONE);
            }
        }
    }

    private void initZhanZhanView() {
        llZhanzhan.setVisibility(bZhanZhanSelPoint ? View.VISIBLE : View.GONE);
    }

    private void initHistoryView() {
        initHistoryRcv();
        initHistoryData();
    }

    private void initHistoryData() {
        // The company/city coordinates are handed to the manager before the first history read so
        // it can use them for its checks.
        if (cityLatLngData != null) {
            if (searchHistoryManager != null) {
                searchHistoryManager.setCompanyLatLngData(cityLatLngData);
            }
        }
        // Route-only mode reads just route history. The other modes read all three categories, and
        // setHistoryViewData later narrows them to the mode.
        if (searchListType == SearchRouteList) {//只查线路
            historytype = new int[]{HistoryHandler.Route};
        } else {
            historytype = new int[]{HistoryHandler.Route, HistoryHandler.Station, HistoryHandler.Poi};
        }

        // Shows history at once; the manager's refresh listener set in initHistoryRcv calls the
        // same method after history changes.
        readAndRefreshHistoryItem(this);
    }

    private void initSearchView() {
        // initSearchRcv runs before the TextWatcher is added because the watcher writes to
        // mAdapter.
        setFocusView(etPoiSearch, true);
        setSearchTip();
        initSearchRcv();
        etPoiSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The divider shows only while the box is empty, and the delete icon only while it
                // has text.
                viewDevide.setVisibility(StringUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                ivDelete.setVisibility(StringUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.setSearchContent(s.toString());
                    // Old rows are dropped and both sections collapsed for every edit, so results
                    // for a new keyword never mix with the last one's; late answers for older
                    // keywords are filtered by the keyword checks in the callbacks.
                    mAdapter.setNewData(null);
                    mAdapter.setStationExpand(false);
                    mAdapter.setRouteExpand(false);
                }
                if (StringUtils.isEmpty(s.toString())) {
                    srlSearch.setVisibility(View.GONE);
                    // With an empty box the history list returns, but only when it has rows.
                    llHistory.setVisibility(CollectionUtils.isEmpty(searchHistoryAdapter.getData()) ? View.GONE : View.VISIBLE);
                    showEmptyView();
                } else {
                    srlSearch.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                    llSearchEmpty.setVisibility(View.GONE);
                    lockSearchData(s.toString());
                }
            }
        });
        // The prefilled text is set after the watcher is installed, so it starts a search right
        // away; setSelection then selectAll leaves the whole text selected so typing replaces it.
        if (!StringUtils.isEmpty(preEditedString)) {
            etPoiSearch.setText(preEditedString);
            etPoiSearch.setSelection(preEditedString.length());
            etPoiSearch.selectAll();
        }
    }

    /**
     * Example: typing at t=0 sends an immediate request and sets exitTime=0; at t=400 the request
     * is delayed; at t=1200 it is immediate again because 1200-0 > 1000. Delayed requests do not
     * move exitTime.
     */
    private void lockSearchData(String searchWord) {
        if (System.currentTimeMillis() - exitTime > INSTANT_REQUEST_DELAY_TIME) {
            searchData(false, searchWord);
            exitTime = System.currentTimeMillis();
        } else {
            searchData(true, searchWord);
        }
    }

    private void searchData(boolean delay, String text) {
        // The presenter's page count is reset to 1 for each new keyword before any query runs.
        poiSearchPresenter.setPoiPageCount(1);
        if (searchListType == SearchRouteList) {
            // Route and station searches return a single list, so load-more is turned off for
            // them.
            mAdapter.setEnableLoadMore(false);
            poiSearchPresenter.getRouteSearchData(delay, text);
        } else if (searchListType == SearchStationList) {
            mAdapter.setEnableLoadMore(false);
            poiSearchPresenter.getStationSearchData(delay, text);
        } else if (searchListType == SearchPoiList) {
            poiSearchPresenter.getPoiSearchData(delay, text);
        } else {
            // Mixed search starts with a no-op load-more listener, so reaching the end fetches
            // nothing until getMultiTypeSearchData switches in requestLoadMoreListener.
            mAdapter.setOnLoadMoreListener(() -> {
            }, rcvSearch);
            poiSearchPresenter.getMultiTypeSearchData(delay, searchListType, text);
        }
    }

    private void setSearchTip() {
        // The "all types" hint is the default; place-only mode keeps it because no branch below
        // replaces it.
        etPoiSearch.setHint("查线路、站点、地点");//全部查
        if (bZhanZhanSelPoint) {//站站选点
            // Flag 1 gives the start-point hint; any other value gives the end-point hint.
            etPoiSearch.setHint(Common.startOrEndFlag == 1 ? "请输入起点" : "请输入终点");
        } else {
            if (searchListType == SearchRouteList) {//只查线路
                etPoiSearch.setHint("请输入线路");
            } else if (searchListType == SearchStationList) {//只查站点
                etPoiSearch.setHint("请输入站点");
            } else if (searchListType == SearchStationAndPoiList) {//查站点和地点
                etPoiSearch.setHint("请输入站点、地点");
                // A non-empty comeMap switches to the shorter wording for the map entry.
                if (!StringUtils.isEmpty(comeMap)) {
                    etPoiSearch.setHint("查站点、地点");
                }
            }
        }
    }

    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * History rows are maps whose "HistoryItem" key holds the record; any other value there is
     * treated as null.
     */
    private void initHistoryRcv() {
        rcvHistory.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryAdapter = new SearchHistoryAdapter();
        rcvHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The transfer button on a history row asks the manager for a route to that place.
            if (view.getId() == R.id.ll_right_transfer) {
                Map<String, Object> rowItem = searchHistoryAdapter.getData().get(position);
                HistoryItem historyItem = null;

                if (rowItem.get("HistoryItem") != null) {
                    if (rowItem.get("HistoryItem") instanceof HistoryItem) {
                        historyItem = (HistoryItem) rowItem.get("HistoryItem");
                    }
                }
                if (searchHistoryManager != null) {
                    searchHistoryManager.clickHistoryDistance(historyItem);
                }
            }
        });
        rcvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list hides the soft keyboard if it is open.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && KeyboardUtils.isSoftInputVisible(PoiSearchActivity.this)) {
                    KeyboardUtils.hideSoftInput(PoiSearchActivity.this);
                }
            }
        });
        // A tap first reports the click through upLoadHistoryEvent, then lets the manager open or
        // return the record using this screen's flags.
        searchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (CollectionUtils.isEmpty(searchHistoryAdapter.getData())) {
                return;
            }
            Map<String, Object> rowItem = searchHistoryAdapter.getData().get(position);
            if (rowItem == null) {
                return;
            }
            HistoryItem historyItem = null;
            if (rowItem.get("HistoryItem") != null) {
                if (rowItem.get("HistoryItem") instanceof HistoryItem) {
                    historyItem = (HistoryItem) rowItem.get("HistoryItem");
                }
            }
            if (searchHistoryManager != null) {
                searchHistoryManager.upLoadHistoryEvent(historyItem);
                searchHistoryManager.clickHistoryItem(historyItem, bOpenAfterClick, bOpenFromZongHeSearch, collection, cityLatLngData);
            }
        });

        searchHistoryAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (CollectionUtils.isEmpty(searchHistoryAdapter.getData())) {
                return false;
            }
            Map<String, Object> rowItem = searchHistoryAdapter.getData().get(position);
            if (rowItem == null) {
                return false;
            }
            HistoryItem historyItem = null;
            if (rowItem.get("HistoryItem") != null) {
                if (rowItem.get("HistoryItem") instanceof HistoryItem) {
                    historyItem = (HistoryItem) rowItem.get("HistoryItem");
                }
            }
            // Long press asks before deleting; the false argument means only this record is
            // removed, unlike the clear-all path.
            delHistoryDialog(PoiSearchActivity.this, "删除此条历史记录吗？", false, historyItem);
            // Returning true reports the long click as consumed.
            return true;
        });

        // The manager calls this listener after it changes history, so the list is read again.
        SearchHistoryManager.OnRefreshHistoryListener listener = () -> readAndRefreshHistoryItem(PoiSearchActivity.this);
        if (searchHistoryManager != null) {
            searchHistoryManager.setOnRefreshHistoryListener(listener);
        }
    }

    private void initSearchRcv() {
        // The refresh layout's own pull gestures are off; paging goes through the adapter's
        // load-more instead.
        srlSearch.setEnableRefresh(false);
        srlSearch.setEnableLoadmore(false);
        rcvSearch.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchPoiAdapter(etPoiSearch.getText().toString());
        mAdapter.bindToRecyclerView(rcvSearch);
        if (searchListType == SearchRouteList || searchListType == SearchStationList) {
            mAdapter.setEnableLoadMore(false);
        }

        rcvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && KeyboardUtils.isSoftInputVisible(PoiSearchActivity.this)) {
                    KeyboardUtils.hideSoftInput(PoiSearchActivity.this);
                }
            }
        });
        // Child clicks within one second of the last accepted one are dropped before any row is
        // read.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < INSTANT_REQUEST_DELAY_TIME) {
                return;
            }
            lastClickTime = currentTimeMillis;
            // The transfer button starts a station-to-station query toward the row's place.
            if (view.getId() == R.id.ll_right_transfer) {
                if (CollectionUtils.isEmpty(mAdapter.getData())) {
                    return;
                }
                Map<String, Object> rowItem = mAdapter.getData().get(position);
                if (rowItem == null) {
                    return;
                }
                clickSearchChildItem(rowItem);
            } else if (view.getId() == R.id.ll_expand) {
                if (CollectionUtils.isEmpty(mAdapter.getData())) {
                    return;
                }
                List<Map<String, Object>> data = mAdapter.getData();
                Map<String, Object> rowItem = data.get(position);
                if (rowItem == null || rowItem.get("RowItem") == null || !(rowItem.get("RowItem") instanceof HistoryItem)) {
                    return;
                }
                HistoryItem historyItem = (HistoryItem) rowItem.get("RowItem");
                if (StringUtils.isEqual("RouteType", historyItem.getParam1())) {
                    //处理线路
                    Iterator<Map<String, Object>> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        Map<String, Object> itemIterator = iterator.next();
                        if (itemIterator.get("RowItem") == null || !(itemIterator.get("RowItem") instanceof HistoryItem)) {
                            continue;
                        }
                        HistoryItem item = (HistoryItem) itemIterator.get("RowItem");
                        if (StringUtils.isEqual("RouteType", item.getParam1())) {
                            iterator.remove();
                        }
                    }
                    // Routes always go back at index 0: the partial list when the section was
                    // expanded (collapsing it), the full list when it was collapsed. The flag is
                    // flipped only after the insert.
                    data.addAll(0, mAdapter.isRouteExpand() ? poiSearchPresenter.getPartRouteDataList() : poiSearchPresenter.getRouteDataList());
                    mAdapter.setRouteExpand(!mAdapter.isRouteExpand());
                    mAdapter.notifyDataSetChanged();
                    // After collapsing, the list jumps to the top so the shortened section is in
                    // view.
                    if (!mAdapter.isRouteExpand()) {
                        rcvSearch.scrollToPosition(0);
                    }
                } else if (StringUtils.isEqual("StationType", historyItem.getParam1())) {
                    //处理站点
                    Iterator<Map<String, Object>> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        Map<String, Object> itemIterator = iterator.next();
                        if (itemIterator.get("RowItem") == null || !(itemIterator.get("RowItem") instanceof HistoryItem)) {
                            continue;
                        }
                        HistoryItem item = (HistoryItem) itemIterator.get("RowItem");
                        if (StringUtils.isEqual("StationType", item.getParam1())) {
                            iterator.remove();
                        }
                    }
                    // Stations are inserted after the routes. Example: 5 routes collapsed gives
                    // index 3, 5 routes expanded gives 5, and 2 routes gives 2 whatever the flag;
                    // with no routes it is 0.
                    int expandPosition = 0;
                    if (!CollectionUtils.isEmpty(poiSearchPresenter.getRoutesDataList())) {
                        if (poiSearchPresenter.getRoutesDataList().size() > 3) {
                            expandPosition = mAdapter.isRouteExpand() ? poiSearchPresenter.getRoutesDataList().size() : 3;
                        } else {
                            expandPosition = poiSearchPresenter.getRoutesDataList().size();
                        }
                    }
                    // As with routes, the partial list is used when the section was expanded and
                    // the full list when it was collapsed.
                    data.addAll(expandPosition, mAdapter.isStationExpand() ? poiSearchPresenter.getPartStationDataList() : poiSearchPresenter.getStationsDataList());
                    mAdapter.setStationExpand(!mAdapter.isStationExpand());
                    mAdapter.notifyDataSetChanged();
                    if (!mAdapter.isStationExpand()) {
                        rcvSearch.scrollToPosition(expandPosition);
                    }
                }
            }
        });
        // A tap on a search row is passed to clickSearchItem after the empty and null checks.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                return;
            }
            Map<String, Object> rowItem = mAdapter.getData().get(position);
            if (rowItem == null) {
                return;
            }
            clickSearchItem(rowItem);
        });
    }

    @SuppressWarnings("unchecked")
    private void clickSearchItem(Map<String, Object> rowItem) {
        HistoryItem historyItem = null;
        try {
            if (rowItem.get("RowItem") != null) {
                if (rowItem.get("RowItem") instanceof HistoryItem) {
                    historyItem = (HistoryItem) rowItem.get("RowItem");
                }
            }
            if (historyItem != null) {
                HistoryItem record = new HistoryItem();
                if ("RouteType".equals(historyItem.getParam1())) {
                    // When user clicks a bus item, try accessing corresponding bus line

                    Object busLineVer2Object = rowItem.get("BusLineVer2");
                    // The route record is filled, and a result is produced, only when the row
                    // carries a BusLineVer2 under "BusLineVer2".
                    if (busLineVer2Object != null) {
                        if (busLineVer2Object instanceof BusLineVer2) {
                            BusLineVer2 selBuslineInfo = (BusLineVer2) busLineVer2Object;
                            record.setParam1(selBuslineInfo.getBusName());
                            record.setParam2(selBuslineInfo.getTo());
                            record.setPhone(selBuslineInfo.getUpperOrDown());
                            record.setRouteAliasName(selBuslineInfo.getRouteUodName());
                            record.setType(HistoryHandler.Route);
                            if (bOpenAfterClick) {
                                // A non-empty collection extra opens the line through the
                                // collection variant instead of the plain direct search.
                                if (!StringUtils.isEmpty(collection)) {
                                    Utils_2.BeginDirectSearchCollection(this, selBuslineInfo, true);
                                } else {
                                    Utils_2.BeginDirectSearch(this, selBuslineInfo, true);
                                }
                            }
                            // The caller gets the route name, direction, end station and the
                            // serialized line, the keys listed at the top of the class.
                            Intent data = new Intent();
                            data.putExtra("RouteSelected", selBuslineInfo.getBusName());
                            data.putExtra("FangXiang", selBuslineInfo.getUpperOrDown());
                            data.putExtra("EndStation", selBuslineInfo.getTo());
                            data.putExtra("BusLineVer2", selBuslineInfo.serialize());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                    // When nothing is opened, the route record is cached in HistoryHandler.
                    if (!bOpenAfterClick) {
                        HistoryHandler.setHistoryItem(PoiSearchActivity.this, record);//先缓存退回
                    }
                } else if ("StationType".equals(historyItem.getParam1())) {//点击站点记录
                    HistoryItem stationRecord = new HistoryItem();
                    stationRecord.setType(HistoryHandler.Station);
                    // In a search row the station name sits in param2, but the station record
                    // expects it in param1.
                    stationRecord.setParam1(historyItem.getParam2());//站名
                    stationRecord.setLat(historyItem.getLat());
                    stationRecord.setLng(historyItem.getLng());
                    stationRecord.setAddress(historyItem.getAddress());
                    if (searchHistoryManager != null) {
                        searchHistoryManager.handleStationClick(bOpenAfterClick, stationRecord.getParam1(), cityLatLngData, stationRecord);
                    }
                } else {//点击地点记录
                    // The raw "Merchant" object, which may be null, is passed as-is; the manager
                    // decides how to use it.
                    Object merchantObject = rowItem.get("Merchant");
                    if (searchHistoryManager != null) {
                        searchHistoryManager.handlePoiClick(bOpenAfterClick, bOpenFromZongHeSearch, historyItem, merchantObject, cityLatLngData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the transfer button. It sets the searched end point in Common's statics and jumps to
     * the station-to-station screen, then closes.
     */
    private void clickSearchChildItem(Map<String, Object> rowItem) {

        HistoryItem historyItem = null;

        try {

            if (rowItem.get("RowItem") != null) {
                if (rowItem.get("RowItem") instanceof HistoryItem) {
                    historyItem = (HistoryItem) rowItem.get("RowItem");
                }
            }
            if (historyItem != null) {
                Common.Searched_EndPointName = historyItem.getParam2();
                // Coordinates are reset first and set only when both lat and lng are non-empty, so
                // values from an earlier pick never remain.
                Common.Searched_EndPointLat = "";
                Common.Searched_EndPointLng = "";
                if (!StringUtils.isEmpty(historyItem.getLat())) {
                    if (!StringUtils.isEmpty(historyItem.getLng())) {
                        Common.Searched_EndPointLat = historyItem.getLat();
                        Common.Searched_EndPointLng = historyItem.getLng();
                    }
                }

                Intent intent2 = new Intent();
                intent2.setClass(PoiSearchActivity.this, ZhanZhanParamActivity.class);
                // REORDER_TO_FRONT brings an existing ZhanZhanParamActivity forward instead of
                // stacking a new one; NeedSearchZhanZhan asks it to run the query.
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("NeedSearchZhanZhan", true);
                startActivity(intent2);

                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEmptyView() {
        // The empty-state tips name only the kinds of search the current mode offers; unknown
        // modes show all three.
        if (searchListType == SearchPoiList) { // 地点
            llSearchtipPoi.setVisibility(View.VISIBLE);
            llSearchtipRoute.setVisibility(View.GONE);
            llSearchtipStation.setVisibility(View.GONE);
        } else if (searchListType == SearchStationList) { // 站点
            llSearchtipRoute.setVisibility(View.GONE);
            llSearchtipPoi.setVisibility(View.GONE);
            llSearchtipStation.setVisibility(View.VISIBLE);
        } else if (searchListType == SearchStationAndPoiList) { // 站点和地点
            llSearchtipRoute.setVisibility(View.GONE);
            llSearchtipPoi.setVisibility(View.VISIBLE);
            llSearchtipStation.setVisibility(View.VISIBLE);
        } else if (searchListType == SearchRouteList) { // 线路
            llSearchtipStation.setVisibility(View.GONE);
            llSearchtipPoi.setVisibility(View.GONE);
            llSearchtipRoute.setVisibility(View.VISIBLE);
        } else { // 全部
            llSearchtipStation.setVisibility(View.VISIBLE);
            llSearchtipPoi.setVisibility(View.VISIBLE);
            llSearchtipRoute.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Cancel and delete share one listener. Clearing the text fires the TextWatcher, which
        // brings the history view back.
        View.OnClickListener onCommonClick = v -> {
            int id = v.getId();
            if (id == R.id.ll_cancel) {
                KeyboardUtils.hideSoftInput(PoiSearchActivity.this);
                finish();
            } else if (id == R.id.iv_delete) {
                etPoiSearch.getText().clear();
            }
        };
        llCancel.setOnClickListener(onCommonClick);
        ivDelete.setOnClickListener(onCommonClick);
        // throttleFirst keeps only the first click in each one-second window, so double taps don't
        // return or open twice.
        RxView.clicks(llPosition)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Needs a location fix; without one the user is prompted to turn on GPS.
                        if (MapSearchActivity.getLocation() != null) {
                            if (searchHistoryManager != null) {
                                // When settingLatLng returns false the screen stays open and
                                // nothing is returned.
                                if (!searchHistoryManager.settingLatLng(cityLatLngData, new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()))) {
                                    return;
                                }
                            }
                            Intent data = new Intent();
                            // Returns the TextSelected, Lat and Lng keys described at the top of
                            // the class, with coordinates as strings.
                            data.putExtra("TextSelected", "我的位置");
                            data.putExtra("Lat", String.valueOf(MapSearchActivity.myLocation.getLatitude()));
                            data.putExtra("Lng", String.valueOf(MapSearchActivity.myLocation.getLongitude()));
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            CommonFunctions.tipOpenGps(PoiSearchActivity.this);
                        }
                    }
                });
        RxView.clicks(llCollect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent editcollectionIntent = new Intent();
                        editcollectionIntent.setClass(PoiSearchActivity.this, MapCollectionSelectorActivity.class);
                        Bundle collectionBundle = new Bundle();
                        // The collection picker's result comes back in onActivityResult under
                        // MapCollectionActivity_RequestCode.
                        collectionBundle.putInt("Flag", 1);
                        collectionBundle.putString("openinpoi", "1");
                        editcollectionIntent.putExtras(collectionBundle);
                        startActivityForResult(editcollectionIntent,
                                CommonDefs.MapCollectionActivity_RequestCode);
                    }
                });
        RxView.clicks(llSelMappoint)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(PoiSearchActivity.this, MapSearchActivity.class);
                        // Start maps to 8001 and end to 8002 as the class header states, and flag
                        // 0 maps to 8003; any other flag adds no SelectPointOnMap extra.
                        if (Common.startOrEndFlag == 1) {
                            intent.putExtra("SelectPointOnMap", 8001);
                        }
                        if (Common.startOrEndFlag == 2) {
                            intent.putExtra("SelectPointOnMap", 8002);
                        }
                        if (Common.startOrEndFlag == 0) {
                            intent.putExtra("SelectPointOnMap", 8003);
                        }
                        if (cityLatLngData != null) {
                            intent.putExtra(CITY_LATLNG_DATA, cityLatLngData);
                        }
                        intent.putExtra("bZongHeSearch", false);

                        intent.putExtra("poisearch", "poisearch");

                        // The offset request code lets onActivityResult tell this map pick apart
                        // from other MapSearchActivity launches.
                        startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 5);
                    }
                });

        RxView.clicks(llHistoryDelete)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // historyDataList is null or empty when nothing is shown, so the user gets
                        // a toast instead of the clear-all dialog.
                        if (CollectionUtils.isEmpty(historyDataList)) {
                            showToast("没有历史查询记录");
                        } else {
                            delHistoryDialog(PoiSearchActivity.this, "清空查询历史？", true, null);
                        }
                    }
                });
    }


    @Override
    public void readAndRefreshHistoryItem(Context data) {
        List<Map<String, Object>> historyItemsList = null;
        if (searchHistoryManager != null) {
            historyItemsList = searchHistoryManager.getHistoryItemsList(historytype, bStationNeedLatlng);
        }

        if (!CollectionUtils.isEmpty(historyItemsList)) {
            setHistoryViewData(historyItemsList);
        } else {
            // Cleared so showEmptyView and the clear-all button see no history.
            historyDataList = null;
            svHistory.setVisibility(View.GONE);
        }
        showEmptyView();
    }

    private void setHistoryViewData(List<Map<String, Object>> historyItemsList) {
        // Filters by mode: places only, stations only, or stations and places. Route-only and all
        // modes keep the list as read, since historytype already limited route-only reads.
        if (searchListType == SearchPoiList) {
            if (searchHistoryManager != null) {
                historyDataList = searchHistoryManager.removeRoutesAndStationsHistoryItem(historyItemsList);
            }
        } else if (searchListType == SearchStationList) {
            if (searchHistoryManager != null) {
                historyDataList = searchHistoryManager.removeRoutesAndPoisHistoryItem(historyItemsList);
            }
        } else if (searchListType == SearchStationAndPoiList) {
            if (searchHistoryManager != null) {
                historyDataList = searchHistoryManager.removeRoutesHistoryItem(historyItemsList);
            }
        } else {
            historyDataList = historyItemsList;
        }
        searchHistoryAdapter.setNewData(historyDataList);
        svHistory.setVisibility(CollectionUtils.isEmpty(historyDataList) ? View.GONE : View.VISIBLE);
    }

    private void showEmptyView() {
        // The placeholder with the search tips depends only on history: it shows whenever there is
        // none.
        llSearchEmpty.setVisibility(CollectionUtils.isEmpty(historyDataList) ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A point picked on the map is forwarded as this screen's own result, with
        // SelectPointOnMap now a boolean flag.
        if (requestCode == CommonDefs.MapSearchActivity_RequestCode + 5) {//点击选点页面地图选定点按钮后又在地图上选定点的处理
            if (resultCode == RESULT_OK) {
                data.putExtra("SelectPointOnMap", true);
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        } else if (requestCode == CommonDefs.MapCollectionActivity_RequestCode) {//从收藏中选定点的处理
            if (resultCode == RESULT_OK) {

                data.putExtra("SelectPointInMapCollection", true);
                byte[] result = data.getByteArrayExtra("MapCollectionItem");
                // The picked collection item arrives as bytes; it is deserialized only to read its
                // center coordinates for the settingLatLng check.
                MapCollectionItem selectedItem = MapCollectionItem.deserialize(result);
                if (searchHistoryManager != null) {
                    // If the coordinates are rejected the screen stays open, and super is not
                    // called.
                    if (!searchHistoryManager.settingLatLng(cityLatLngData, new LatLng(selectedItem.getCenterLat(), selectedItem.getCenterLon()))) {
                        return;
                    }
                }
                data.putExtra("MapCollectionItem", result);
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
        // Cancelled picks and other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPoiSearchData(boolean success, String keyword, List<Map<String, Object>> poiDataList) {
        // Answers for an empty keyword, or for text no longer in the box, are dropped so stale
        // pages never show.
        if (!StringUtils.isEmpty(keyword) && keyword.equals(etPoiSearch.getText().toString())) {
            // Page count 0 replaces the list; any other count appends the page.
            if (poiSearchPresenter.getPoiPageCount() == 0) {
                mAdapter.setNewData(poiDataList);
                mAdapter.disableLoadMoreIfNotFullPage();
            } else {
                mAdapter.addData(poiDataList);
            }

            // A full page (at least POI_SEARCH_SIZE rows) leaves load-more open for another page;
            // a shorter or empty page ends it.
            if (!CollectionUtils.isEmpty(poiDataList) && poiDataList.size() >= PoiSearchPresenter.POI_SEARCH_SIZE) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void getRouteSearchData(boolean success, List<Map<String, Object>> routeDataList) {
        // Failures leave the current list as it is; these modes have no keyword check or paging.
        if (success) {
            mAdapter.setNewData(routeDataList);
            mAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void getStationSearchData(boolean success, List<Map<String, Object>> stationDataList) {
        if (success) {
            mAdapter.setNewData(stationDataList);
            mAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void getMultiTypeSearchData(boolean success, int searchType, String keyword, List<Map<String, Object>> mixDataList) {
        if (success) {
            // The first batch for a keyword replaces the list, since each edit empties the
            // adapter; later batches for the same keyword append.
            if (!StringUtils.isEmpty(keyword) && keyword.equals(etPoiSearch.getText().toString())) {
                if (CollectionUtils.isEmpty(mAdapter.getData())) {
                    mAdapter.setNewData(mixDataList);
                    mAdapter.disableLoadMoreIfNotFullPage();
                } else {
                    mAdapter.addData(mixDataList);
                }
                mAdapter.loadMoreComplete();
            }

            // This is checked even when the keyword is stale, so paging by scrolling is enabled
            // only once the presenter reports the place search type.
            if (searchType == SearchPoiList) {
                mAdapter.setOnLoadMoreListener(requestLoadMoreListener, rcvSearch);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getGeocodeFrmOurServer(boolean success, List<HashMap<String, Object>> resultList) {
        boolean bCurPageNoData = false;
        if (success) {
            if (CollectionUtils.isEmpty(resultList)) {
                bCurPageNoData = true;
            } else {
                poiDataList.addAll(resultList);//显示的数据统一维护
                // Fewer than 20 rows marks the last page.
                bNoNextPage = resultList.size() >= 20 ? false : true;
            }
        } else {
            bCurPageNoData = true;
        }

        // An empty or failed page undoes the page step and disables next. Example: next moves page
        // 2 to 3, the server returns nothing, so currentPage goes back to 2 and next is greyed
        // out.
        if (bCurPageNoData) {
            //显示没有了数据
            if (currentPage > 0) {
                currentPage = currentPage - 1;
            }
            bNoNextPage = true;
        }
    }

    /**
     * Root view of the "did you mean" dialog; the page buttons and the list are looked up inside
     * it.
     */
    @SuppressLint("InflateParams")
    private View textEntryView;
    private ListView textEntryListView;
    private CustomDialog builder;
    private CustomDialog.Builder myDialog;
    private PoiAdapter poiAdapter;

    // 结果列表分页处理参数 ———— start
    public Button prePage = null;
    public Button nextPage = null;
    /**
     * Static, so the rows are shared by the static fetcher, the presenter callback and the dialog
     * adapter, and outlive this activity instance.
     */
    public static List<HashMap<String, Object>> poiDataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Page index sent to the server; the previous button is enabled only above 0.
     */
    public static int currentPage = 0;
    public static boolean bNoNextPage = false;
    /**
     * Keyword of the last dialog search, reused when a page button asks for another page.
     */
    public static String preSearchKeyword = "";

    // 结果列表分页处理参数 ———— end

    private void displayPoiList() {
        // If the dialog is already showing, the buttons are reset and the list gets a new adapter
        // over the current rows; otherwise the dialog is built.
        if (builder != null && builder.isShowing()) {
            setPageButtonVisibility(textEntryView);
            poiAdapter = new PoiAdapter(PoiSearchActivity.this, searchHistoryManager, builder, poiDataList, etPoiSearch.getText().toString(), bOpenFromZongHeSearch, bOpenAfterClick, cityLatLngData);
            textEntryListView.setAdapter(poiAdapter);
        } else {
            showDialogLayout();
        }
    }

    private class prePage_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isClickable mirrors the state set by setPageButtonVisibility, so a disabled button
            // cannot move the page.
            if (prePage.isClickable()) {
                currentPage -= 1;
                searchPOIFrmServer(preSearchKeyword);
            }
        }
    }

    private class nextPage_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (nextPage.isClickable()) {
                currentPage += 1;
                searchPOIFrmServer(preSearchKeyword);
            }
        }
    }

    /**
     * Looks up the buttons and attaches new listeners on each call, then sets colour, clickable
     * and enabled from the current page state.
     */
    private void setPageButtonVisibility(View rootView) {
        prePage = (Button) rootView.findViewById(R.id.btn_prepage);
        nextPage = (Button) rootView.findViewById(R.id.btn_nextpage);
        prePage.setOnClickListener(new prePage_ClickListener());
        nextPage.setOnClickListener(new nextPage_ClickListener());
        prePage.setVisibility(View.VISIBLE);
        // Previous is active only after the first page.
        if (currentPage > 0) {
            ColorStateList colors = getResources().getColorStateList(R.color.tomato);
            prePage.setTextColor(colors);
            prePage.setClickable(true);
            prePage.setEnabled(true);
        } else {
            ColorStateList colors = getResources().getColorStateList(R.color.lightblack);
            prePage.setTextColor(colors);
            prePage.setClickable(false);
            prePage.setEnabled(false);
        }

        // Next stays active until a short, empty or failed page sets bNoNextPage.
        if (bNoNextPage) {
            ColorStateList colors = getResources().getColorStateList(R.color.lightblack);
            nextPage.setTextColor(colors);
            nextPage.setClickable(false);
            nextPage.setEnabled(false);
        } else {

            ColorStateList colors = getResources().getColorStateList(R.color.tomato);
            nextPage.setTextColor(colors);
            nextPage.setClickable(true);
            nextPage.setEnabled(true);
        }
    }

    @SuppressLint("InflateParams")
    private void showDialogLayout() {
        try {
            textEntryView = getLayoutInflater().inflate(R.layout.want_to_listview,
                    null);
            builder = new CustomDialog.Builder(this).setView(textEntryView)
                    .setTitle("你是不是要找").setCancelable(true).create();
            builder.show();
            builder.setOnKeyListener((DialogInterface.OnKeyListener) this);
            setPageButtonVisibility(textEntryView);
            textEntryListView = textEntryView.findViewById(R.id.lv_want_to_listview);
            poiAdapter = new PoiAdapter(PoiSearchActivity.this, searchHistoryManager, builder, poiDataList, etPoiSearch.getText().toString(), bOpenFromZongHeSearch, bOpenAfterClick, cityLatLngData);
            textEntryListView.setAdapter(poiAdapter);
        } catch (Exception e) {
        }
    }

    private void searchPOIFrmServer(final String keyword) {
        // The keyword is saved first so the page buttons can repeat the search.
        preSearchKeyword = keyword;
        bHasCancel = false;
        // A progress dialog that cannot be dismissed otherwise; its button only sets bHasCancel,
        // and the request keeps running.
        myDialog = new CustomDialog.Builder(this).setMessage(getResources().getString(R.string.is_reading_data)).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bHasCancel = true;
            }
        }).setCancelable(false).show();
        poiSearchPresenter.getGeocodeFrmOurServer(keyword, currentPage);
    }

    /**
     * Fetches one page of places from the app server for the current city and keyword, then
     * rebuilds poiDataList and the page flags. The response bytes come straight back from
     * HttpProcessor.execute.
     */
    public static void getGeocodeFrmOurServer(String keyword) {
        byte[] HTTPResponseData = null;
        SearchPoiParam searchPoiParam = new SearchPoiParam();
        searchPoiParam.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
        searchPoiParam.setKeyword(keyword);

        // The server is asked for 30 rows per page but the last-page test uses 20, so a page of 25
        // rows still counts as having a next page.
        searchPoiParam.setPerpage_count(30);
        searchPoiParam.setPage_index(currentPage);

        HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 201, searchPoiParam, null);
        HTTPResponseData = httpProcessor.execute();
        if (HTTPResponseData != null) {
            MerchantVector tempMerchantInfo = MerchantVector.deserialize(HTTPResponseData);
            if (tempMerchantInfo.getMerchantVector().size() > 0) {
                // A non-empty response replaces the rows rather than appending, so the list holds
                // only the current page.
                poiDataList = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < tempMerchantInfo.getMerchantVector().size(); i++) {
                    Merchant merchant = tempMerchantInfo.getMerchantVector().elementAt(i);
                    String name = merchant.getName();
                    String poiy = merchant.getPoiy();
                    String poix = merchant.getPoix();
                    String address = merchant.getAddress();
                    String telephone = merchant.getPhone();

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("Name", name);
                    // poiy is stored as latitude and poix as longitude.
                    map.put("Lat", poiy);
                    map.put("Lng", poix);
                    map.put("Address", address);
                    map.put("Phone", telephone);

                    map.put("Type", merchant.getMerchanttypename());
                    // Rows typed "公交站" get the time icon; all others get the distance icon.
                    if ("公交站".equals(merchant.getMerchanttypename())) {
                        map.put("Poi_Type_Image", R.drawable.icon_route_list_time);
                    } else {
                        map.put("Poi_Type_Image", R.drawable.icon_route_list_distance);
                    }
                    map.put("Merchant", merchant);
                    poiDataList.add(map);
                }

                bNoNextPage = poiDataList.size() >= 20 ? false : true;
            } else {
                bNoNextPage = true;

                // An empty response steps the page back, never below 0, so the previous page stays
                // current.
                if (currentPage > 0) {
                    currentPage = currentPage - 1;
                }
            }
        } else {
            bNoNextPage = true;
            if (currentPage > 0) {
                currentPage = currentPage - 1;
            }
        }
    }

    /**
     * 处理返回
     */
    public void finishActivity() {
        // Route-only mode hands the typed text back with IsCancel true under RESULT_OK; other
        // modes finish without setting a result.
        if (searchListType == SearchRouteList) {//只查线路时返回输入内容
            Intent data = new Intent();
            data.putExtra("RouteSelected", etPoiSearch.getText().toString());
            data.putExtra("IsCancel", true);
            setResult(RESULT_OK, data);
            finish();
            super.onClickBackBtn();
        } else {
            KeyboardUtils.hideSoftInput(PoiSearchActivity.this);
            finish();
        }
    }

    /**
     * back btn
     */
    @Override
    public void onClickBackBtn() {
        // The toolbar back button takes the same path as the hardware back key.
        finishActivity();
    }

    /**
     * KeyEvent.KEYCODE_BACK
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
