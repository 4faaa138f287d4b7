/*
 * Drives the bus travel home screen: it reads a city code and name from the launching intent, asks
 * the presenter for the city list, the weather and a paged travel list, and renders each result in
 * the matching View callback. A travel list response fills the RecyclerView adapter and, when it
 * carries rotation items, a banner header whose height comes from the first image URL's query
 * parameters. The toolbar's left area opens a city chooser, and choosing a city clears the screen
 * and reloads the list and weather for it. Pull-to-refresh reloads all three requests, and
 * reaching the list end loads the next page. loadData relies on the views, adapter and animators
 * set up in initViews and initComponents.
 */
package com.nordalix.bustravel.sdk.ui.activity.bustravel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.activity.BaseMvpActivity;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelListBean;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.bean.bustravel.WeatherInfoBean;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.ui.adapter.BusTravelBannerAdapter;
import com.nordalix.bustravel.sdk.ui.adapter.BusTravelHomeAdapter;
import com.nordalix.bustravel.sdk.ui.contract.BusTravelContract;
import com.nordalix.bustravel.sdk.ui.dialog.CityChooseDialog;
import com.nordalix.bustravel.sdk.ui.presenter.BusTravelPresenter;
import com.nordalix.bustravel.sdk.ui.view.CustomFlexBoxLayoutManager;
import com.nordalix.bustravel.sdk.ui.view.banner.Banner;
import com.nordalix.bustravel.sdk.util.BaseParser;
import com.nordalix.bustravel.sdk.util.StatusBarUtils;
import com.nordalix.bustravel.sdk.util.glide.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交游首页
 */
public class BusTravelHomeActivity extends BaseMvpActivity<BusTravelContract.View, BusTravelContract.Presenter> implements BusTravelContract.View {

    /**
     * City codes shorter than this are padded with trailing zeros by formatCityCode before they
     * are used.
     */
    public static final int CITY_CODE_LENGTH = 6;
    /**
     * Intent extra keys written by start and read back in loadData.
     */
    public static final String CITY_CODE = "cityCode";
    public static final String CITY_NAME = "cityName";

    private SmartRefreshLayout srlBusTravel;
    private RecyclerView rcvBusTravel;
    private Banner bannerHead;

    private CityChooseDialog mDialog;
    private BusTravelHomeAdapter mAdapter;
    private BusTravelBannerAdapter busTravelBannerAdapter;

    private LinearLayout toolbarLlLeft;
    private TextView toolbarTvLeft;
    private ImageView toolbarIvLeft;
    private TextView toolbarTitle;
    private ImageView toolbarRightIv;
    private TextView toolbarRightTv;

    /**
     * Rotate the toolbar's left arrow by 180 degrees when the city dialog opens (0 to 180) and
     * again when it closes (180 to 360), so the arrow ends facing the way it started.
     */
    private ValueAnimator valueTopAnimator;
    private ValueAnimator valueBotAnimator;
    private String cityCode;
    private String cityName;
    /**
     * City code taken from the intent after padding; it stays fixed while cityCode changes with
     * each dialog selection, so the adapter can be told whether the shown city is the original
     * one.
     */
    private String curCityCode;
    private View headView;
    /**
     * Last list passed to getCityListData, kept even when that call failed; the city dialog opens
     * only when this list is non-empty.
     */
    private List<CityInfoBean> cityInfoBeanList;

    /**
     * Builds the intent that loadData reads; either value may be null, which hides the city
     * selector until the city list supplies a name.
     */
    public static void start(Context context, String cityCode, String cityName) {
        Intent intent = new Intent(context, BusTravelHomeActivity.class);
        intent.putExtra(CITY_CODE, cityCode);
        intent.putExtra(CITY_NAME, cityName);
        context.startActivity(intent);
    }

    @Override
    protected boolean useReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustravel_activity_bus_travel;
    }

    @Override
    protected BusTravelContract.Presenter createPresenter() {
        return new BusTravelPresenter();
    }

    @Override
    protected String getTopActivityName() {
        return getClass().getName();
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        toolbarLlLeft = (LinearLayout) findViewById(R.id.toolbar_ll_left);
        toolbarTvLeft = (TextView) findViewById(R.id.toolbar_tv_left);
        toolbarIvLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarRightIv = (ImageView) findViewById(R.id.toolbar_right_iv);
        toolbarRightTv = (TextView) findViewById(R.id.toolbar_right_tv);

        // The arrow beside the city name is shrunk to 10dp and the weather icon to 20dp in code
        // rather than in the layout.
        toolbarTvLeft.setVisibility(View.VISIBLE);
        toolbarIvLeft.setImageDrawable(getResources()
                .getDrawable(R.drawable.bustravel_icon_down_black));
        ViewGroup.LayoutParams layoutParams = toolbarIvLeft.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(10);
        layoutParams.height = SizeUtils.dp2px(10);
        toolbarIvLeft.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = toolbarRightIv.getLayoutParams();
        layoutParams1.width = SizeUtils.dp2px(20);
        layoutParams1.height = SizeUtils.dp2px(20);
        toolbarRightIv.setLayoutParams(layoutParams1);
        toolbarTitle.setText("公交游");
        ivBack.setOnClickListener(v -> finish());
        // The arrow rotation starts together with the dialog; its reverse rotation is started by
        // the dialog's dismiss listener set in showCityDialog.
        toolbarLlLeft.setOnClickListener(v -> {
            if (!CollectionUtils.isEmpty(cityInfoBeanList)) {
                showCityDialog();
                valueTopAnimator.start();
            }
        });
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        srlBusTravel = (SmartRefreshLayout) findViewById(R.id.srl_bus_travel);
        rcvBusTravel = (RecyclerView) findViewById(R.id.rcv_bus_travel);

        initAnim();
        initRcv();
    }

    /**
     * Wires the list, the banner header and every refresh and load-more entry point to the
     * presenter, so it must run before any data callback arrives.
     */
    private void initRcv() {
        srlBusTravel.setRefreshHeader(new ClassicsHeader(this));
        rcvBusTravel.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusTravelHomeAdapter();
        rcvBusTravel.setAdapter(mAdapter);
        // The header is inflated once and kept; getBusTravelListData adds it to the adapter only
        // when a refresh returns rotation items.
        headView = getLayoutInflater().inflate(R.layout.bustravel_layout_bus_travel_home_head, null);
        bannerHead = headView.findViewById(R.id.banner_head);
        bannerHead.setAutoPlayAble(true);
        bannerHead.setAllowUserScrollable(true);
        busTravelBannerAdapter = new BusTravelBannerAdapter(this);
        bannerHead.setAdapter(busTravelBannerAdapter);
        // A tapped banner item is handed to the SDK's launch page listener, if one is registered,
        // with its URL and title, and its id is always reported through uploadDataExposure.
        bannerHead.setDelegate((banner, itemView, model, position) -> {
            if (model instanceof BusTravelHomeBean.RotationBean) {
                BusTravelHomeBean.RotationBean rotationBean = (BusTravelHomeBean.RotationBean) model;
                BusTravelSdk.LaunchPageListener listener = BusTravelSdk.getLaunchPageListener();
                if (listener != null) {
                    listener.onLauchType("busTravelDetail", rotationBean.getUrl(), rotationBean.getTitle());
                }

                presenter.uploadDataExposure(rotationBean.getId());
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            // The toggle view's parent is expected to hold a RecyclerView as its first child;
            // toggle() is called on its CustomFlexBoxLayoutManager, and the tap is ignored if the
            // first child or its layout manager does not match.
            if (id == R.id.ll_toggle) {
                ViewGroup parent = (ViewGroup) view.getParent();
                View childAt = parent.getChildAt(0);
                if (childAt != null && childAt instanceof RecyclerView) {
                    RecyclerView rcvStations = (RecyclerView) childAt;
                    CustomFlexBoxLayoutManager layoutManager = (CustomFlexBoxLayoutManager) rcvStations.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.toggle();
                    }
                }
            }
        });
        // Same launch-and-report handling as the banner delegate, using the record at the tapped
        // position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BusTravelListBean.BusTravelBean travelBean = mAdapter.getData().get(position);
            BusTravelSdk.LaunchPageListener listener = BusTravelSdk.getLaunchPageListener();
            if (listener != null) {
                listener.onLauchType("busTravelDetail", travelBean.getUrl(), travelBean.getTitle());
            }

            presenter.uploadDataExposure(travelBean.getId());
        });
        // A pull-to-refresh reloads the first page of the list, the weather and the city list, all
        // for the city currently selected.
        srlBusTravel.setOnRefreshListener(refreshLayout -> {
            presenter.getBusTravelListData(true, cityCode);
            presenter.getWeatherData(cityName);
            presenter.getCityListData();
        });
        // Load-more requests pass false, so getBusTravelListData appends the records instead of
        // replacing them.
        mAdapter.setOnLoadMoreListener(() -> presenter.getBusTravelListData(false, cityCode), rcvBusTravel);
    }

    private void initAnim() {
        // Both animators last 50 ms and write the animated value directly as the arrow's rotation
        // in degrees.
        valueTopAnimator = ValueAnimator.ofInt(0, 180);
        valueTopAnimator.setDuration(50);
        valueTopAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            toolbarIvLeft.setRotation(value);
        });
        valueBotAnimator = ValueAnimator.ofInt(180, 360);
        valueBotAnimator.setDuration(50);
        valueBotAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            toolbarIvLeft.setRotation(value);
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        Intent intent = getIntent();
        if (intent != null) {
            cityCode = intent.getStringExtra(CITY_CODE);
            cityName = intent.getStringExtra(CITY_NAME);
        }
        // For example "3301" has 4 characters, below 6, and becomes "330100"; codes of 6 or more
        // characters are kept as they are.
        if (!StringUtils.isEmpty(cityCode) && cityCode.length() < CITY_CODE_LENGTH) {
            cityCode = formatCityCode(cityCode);
        }
        // Recorded after padding so it can be compared with codes that come back from the city
        // list.
        curCityCode = cityCode;
        // Shown with the intent's name for now; getCityListData may later replace the text with
        // the name from the matching city entry.
        toolbarLlLeft.setVisibility(StringUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);
        toolbarTvLeft.setText(cityName);
        showLoading();
        presenter.getCityListData();
        presenter.getWeatherData(cityName);
        presenter.getBusTravelListData(true, cityCode);
        // The first load always shows the original city, so the adapter is flagged as showing the
        // current city.
        if (mAdapter != null) {
            mAdapter.setCurrentCity(true);
            mAdapter.setCityName(cityName);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        toolbarTvLeft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // City names longer than five characters drop from 16 to 13 so they fit beside the
                // title.
                toolbarTvLeft.setTextSize(s.length() > 5 ? 13 : 16);
            }
        });
    }

    /**
     * Handles both first-page and next-page responses; isRefresh tells which, and a failed refresh
     * leaves the old records in place.
     */
    @Override
    public void getBusTravelListData(boolean isSuccess, boolean isRefresh, BusTravelHomeBean busTravelHomeBean) {
        // The refresh spinner and loading view are closed for every outcome, success or failure.
        srlBusTravel.finishRefresh();
        hideLoading();
        // Stays null on failure, so the empty check at the end then depends only on the adapter's
        // data.
        List<BusTravelHomeBean.RotationBean> rotationBeans = null;
        if (isSuccess) {
            mAdapter.isUseEmpty(false);
            rotationBeans = busTravelHomeBean.getRotation();
            BusTravelListBean busTravel = busTravelHomeBean.getBusTravel();
            int total;
            if (isRefresh) {
                // Old headers are dropped before each refresh so the banner is never added twice
                // and disappears when a refresh returns no rotation items.
                if (mAdapter.getHeaderLayoutCount() > 0) {
                    mAdapter.removeAllHeaderView();
                }
                if (!CollectionUtils.isEmpty(rotationBeans)) {
                    mAdapter.addHeaderView(headView);
                    // Only the first rotation image sets the banner height, which is then applied
                    // to all items.
                    int imageRealHeight = getImageRealHeight(rotationBeans.get(0).getImage());
                    busTravelBannerAdapter.setRealHeight(imageRealHeight);
                    // With more than one image the banner gets 25dp of spacing and auto-play; a
                    // single image gets no spacing and auto-play is stopped.
                    int space = rotationBeans.size() > 1 ? 25 : 0;
                    bannerHead.setData(R.layout.bustravel_item_banner, rotationBeans, null, SizeUtils.dp2px(space));
                    if (rotationBeans.size() > 1) {
                        bannerHead.setAutoPlayAble(true);
                        bannerHead.startAutoPlay();
                    } else {
                        bannerHead.setAutoPlayAble(false);
                        bannerHead.stopAutoPlay();
                    }
                }
                mAdapter.setNewData(busTravel.getRecords());
                mAdapter.disableLoadMoreIfNotFullPage(rcvBusTravel);
            } else {
                mAdapter.addData(busTravel.getRecords());
            }
            // The total is parsed from the response and passed, together with the fixed value 10,
            // to the base class handleLoadMore.
            total = BaseParser.parseInt(busTravel.getTotal());
            handleLoadMore(isRefresh, mAdapter, total, 10);
        } else if (!isRefresh) {
            mAdapter.loadMoreFail();
        }
        // The empty view is shown only when neither list records nor banner items exist.
        if (CollectionUtils.isEmpty(mAdapter.getData()) && CollectionUtils.isEmpty(rotationBeans)) {
            showEmptyView();
        }
    }

    /**
     * Inflates a new empty layout on each call and switches the adapter's empty view back on,
     * after a successful response had turned it off.
     */
    private void showEmptyView() {
        mAdapter.isUseEmpty(true);
        View emptyView = getLayoutInflater().inflate(R.layout.bustravel_layout_empty_default, null);
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * Matches the current cityCode against the list, marks the first match as checked, and takes
     * its title and name for the toolbar; the loop stops at that first match.
     */
    @Override
    public void getCityListData(boolean isSuccess, List<CityInfoBean> cityInfoBeans) {
        this.cityInfoBeanList = cityInfoBeans;
        if (isSuccess) {
            toolbarIvLeft.setVisibility(CollectionUtils.isEmpty(cityInfoBeans) ? View.GONE : View.VISIBLE);
            if (!CollectionUtils.isEmpty(cityInfoBeans)) {
                for (CityInfoBean cityInfoBean : cityInfoBeans) {
                    if (cityCode != null && cityCode.equals(cityInfoBean.getCityCode())) {
                        cityInfoBean.setCheck(true);
                        String title = cityInfoBean.getTitle();
                        toolbarTitle.setText(StringUtils.isEmpty(title) ? "公交游" : title);
                        toolbarTvLeft.setText(cityInfoBean.getCityName());
                        // The city selector stays hidden only when both the matched entry and the
                        // intent lack a city name.
                        toolbarLlLeft.setVisibility(StringUtils.isEmpty(cityInfoBean.getCityName()) && StringUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Both weather views are hidden on failure or when no weather data is returned.
     */
    @Override
    public void getWeatherData(boolean isSuccess, WeatherInfoBean weatherInfoBean) {
        if (isSuccess) {
            toolbarRightIv.setVisibility(weatherInfoBean != null ? View.VISIBLE : View.GONE);
            toolbarRightTv.setVisibility(weatherInfoBean != null ? View.VISIBLE : View.GONE);
            if (weatherInfoBean != null) {
                ImageLoader.getInstance(getApplicationContext()).displayImg(weatherInfoBean.getIcon(), 0, toolbarRightIv);
                String weather = weatherInfoBean.getWeather();
                weather = StringUtils.isEmpty(weather) ? "" : weather;
                String temperature = weatherInfoBean.getTemperature();
                temperature = StringUtils.isEmpty(temperature) ? "" : temperature;
                // Missing parts become empty strings, so a weather text with no temperature shows
                // as "Sunny ℃".
                toolbarRightTv.setText(String.format("%s %s℃", weather, temperature));
            }
        } else {
            toolbarRightIv.setVisibility(View.GONE);
            toolbarRightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image's aspect ratio to the screen width minus 32dp; any parse failure or missing
     * or non-positive size yields 0.
     */
    private int getImageRealHeight(String imgUrl) {
        int appScreenWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(32);
        int realHeight = 0;
        try {
            Map<String, String> params = getImageWidthAndHeight(imgUrl);
            if (params != null) {
                double width = BaseParser.parseDouble(params.get("width"));
                double height = BaseParser.parseDouble(params.get("height"));
                if (width > 0 && height > 0) {
                    // For example, a 1080px screen at density 3 gives 1080 - 96 = 984, and an
                    // image of 750 by 300 gives 984 * 0.4 = 393px.
                    realHeight = (int) (appScreenWidth * (height / width));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    /**
     * Reads the size from the first two query parameters, by position rather than by name:
     * "a.jpg?w=750&h=300" gives width "750" and height "300".
     */
    private Map<String, String> getImageWidthAndHeight(String imgUrl) {
        if (StringUtils.isEmpty(imgUrl)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        // A URL without "?" or "&" yields an empty map, so the caller finds no size and returns 0.
        if (imgUrl.contains("?")) {
            String[] split = imgUrl.split("\\?");
            if (split.length > 0) {
                String param = split[1];
                if (!StringUtils.isEmpty(param) && param.contains("&")) {
                    String[] split1 = param.split("&");
                    if (split1.length > 0) {
                        String width = split1[0];
                        String height = split1[1];
                        if (!StringUtils.isEmpty(width) && width.contains("=")) {
                            String[] split2 = width.split("=");
                            if (split2.length > 0) {
                                params.put("width", split2[1]);
                            }
                        }
                        if (!StringUtils.isEmpty(height) && height.contains("=")) {
                            String[] split3 = height.split("=");
                            if (split3.length > 0) {
                                params.put("height", split3[1]);
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * The dialog and its listeners are built once and reused; each call only refreshes its data
     * from the latest city list.
     */
    private void showCityDialog() {
        if (mDialog == null) {
            mDialog = new CityChooseDialog(BusTravelHomeActivity.this);
            mDialog.setOnCitySelectListener(cityInfoBean -> {
                cityCode = cityInfoBean.getCityCode();
                cityName = cityInfoBean.getCityName();
                toolbarTitle.setText(StringUtils.isEmpty(cityInfoBean.getTitle()) ? "公交游" : cityInfoBean.getTitle());
                toolbarTvLeft.setText(cityInfoBean.getCityName());
                toolbarRightIv.setVisibility(View.GONE);
                toolbarRightTv.setVisibility(View.GONE);
                if (mAdapter != null) {
                    // The previous city's records and banner are cleared before loading, so they
                    // are not shown while the new city's data is pending.
                    mAdapter.setNewData(null);
                    if (mAdapter.getHeaderLayoutCount() > 0) {
                        mAdapter.removeAllHeaderView();
                    }
                    // Tells the adapter whether the chosen city is the one the screen was opened
                    // with.
                    mAdapter.setCurrentCity(cityCode.equals(curCityCode));
                    mAdapter.setCityName(cityName);
                }
                showLoading();
                presenter.getBusTravelListData(true, cityCode);
                presenter.getWeatherData(cityName);
            });
            // Any dismissal, whether or not a city was chosen, rotates the arrow back.
            mDialog.setOnDismissListener(dialog -> valueBotAnimator.start());
        }
        mDialog.setData(cityInfoBeanList);
        mDialog.show();
    }

    /**
     * Appends "0" until the code reaches six characters; a code already six characters or longer
     * is returned unchanged, since the loop count is then zero or negative.
     */
    private String formatCityCode(String cityCode) {
        StringBuilder builder = new StringBuilder();
        int i = CITY_CODE_LENGTH - cityCode.length();
        builder.append(cityCode);
        for (int j = 0; j < i; j++) {
            builder.append("0");
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
