/*
 * Searches stations or routes by keyword within the city name saved in preferences, and the int
 * extra under TYPE picks the mode: 0 for stations, anything else for routes. initCommon reads the
 * mode, finds the views and attaches the matching adapter. initData then depends on those fields
 * when it wires the text watcher, the IME search key, the cancel button and route-row taps.
 * Queries go through the presenter, and results return through getStationSearchList and
 * getRouteSearchList, which fill the attached adapter. Tapping a route posts a RouteSelectEvent on
 * the default EventBus and closes the screen.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseMvpActivity;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.bean.event.RouteSelectEvent;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.SearchRouteAdapter;
import com.nordalix.feedback.sdk.ui.adapter.SearchStationAdapter;
import com.nordalix.feedback.sdk.ui.contract.feedback.SearchStationAndRouteContract;
import com.nordalix.feedback.sdk.ui.presenter.feedback.SearchStationAndRoutePresenter;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 搜索站点及线路页
 */
public class SearchStationAndRouteActivity extends BaseMvpActivity implements SearchStationAndRouteContract.View {
    private LinearLayout llSearch;
    EditText etSearch;
    private TextView tvCancel;
    private RecyclerView rcvSearch;

    /**
     * Intent extra key for the mode: 0 searches stations, any other value shows the route adapter.
     */
    public static final String TYPE = "type";
    public static final String POSITION = "position";

    /**
     * Loaded in initData from preferences under "cityName". It stays null when
     * FeedbackSdk.mContext is null, and is then passed to the presenter as null.
     */
    String cityName;
    int type;
    SearchStationAdapter searchStationAdapter;
    SearchRouteAdapter searchRouteAdapter;

    @Override
    protected IPresenter createPresenter() {
        // Delegates to the protected newPresenter so a subclass can supply another presenter;
        // every query later casts presenter to SearchStationAndRouteContract.Presenter.
        return newPresenter();
    }

    public static void start(Context context,int type) {
        Intent intent = new Intent(context, SearchStationAndRouteActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_search_station_route;
    }

    protected SearchStationAndRouteContract.Presenter newPresenter() {
        return new SearchStationAndRoutePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or intent leaves type at 0, so the screen defaults to station
            // search.
            type = intent.getIntExtra(TYPE,0);
        }

        llSearch = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rcvSearch = findViewById(R.id.rcv_search);

        rcvSearch.setLayoutManager(new LinearLayoutManager(this));
        searchStationAdapter = new SearchStationAdapter();
        searchRouteAdapter = new SearchRouteAdapter();
        // Both adapters are always created, but only the one matching type is attached; the other
        // is never shown.
        if (type == 0){
            rcvSearch.setAdapter(searchStationAdapter);
        } else {
            rcvSearch.setAdapter(searchRouteAdapter);
        }
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // Reruns the current query only when the field has text, and does nothing otherwise.
        if (!StringUtils.isEmpty(etSearch.getText().toString())){
            if (type == 0){
                ((SearchStationAndRouteContract.Presenter) presenter).getStationSearchList(cityName,etSearch.getText().toString());
            } else {
                ((SearchStationAndRouteContract.Presenter) presenter).getRouteSearchList(cityName,etSearch.getText().toString());
            }
        }
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initData() {
        super.initData();
        if (FeedbackSdk.mContext != null) {
            cityName = PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityName");
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only types 0 and 1 react here, so with type 2 the route list is shown but typing
                // never queries. Each edit posts its own 500 ms runnable that reads the text when
                // it fires. Typing "a" then "ab" within 500 ms therefore sends "ab" twice rather
                // than once.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    if (type == 0) {
                        searchStationAdapter.setKeyword(etSearch.getText().toString());
                        etSearch.postDelayed(() -> {
                            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                                ((SearchStationAndRouteContract.Presenter) presenter).getStationSearchList(cityName,etSearch.getText().toString());
                            }
                        },500);
                    } else if (type == 1){
                        searchRouteAdapter.setKeyword(etSearch.getText().toString());
                        etSearch.postDelayed(() -> {
                            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                                ((SearchStationAndRouteContract.Presenter) presenter).getRouteSearchList(cityName,etSearch.getText().toString());
                            }
                        },500);
                    }
                } else {
                    // Clearing the field empties the list locally instead of querying with an
                    // empty keyword.
                    if (type == 0){
                        searchStationAdapter.getData().clear();
                        searchStationAdapter.notifyDataSetChanged();
                    } else if (type == 1){
                        searchRouteAdapter.getData().clear();
                        searchRouteAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            //判断是否是“搜索”键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike the watcher, this path has no emptiness check and queries immediately, so
                // pressing search on an empty field sends an empty keyword.
                if (type == 0){
                    searchStationAdapter.setKeyword(etSearch.getText().toString());
                    ((SearchStationAndRouteContract.Presenter) presenter).getStationSearchList(cityName,etSearch.getText().toString());
                } else if (type == 1){
                    searchRouteAdapter.setKeyword(etSearch.getText().toString());
                    ((SearchStationAndRouteContract.Presenter) presenter).getRouteSearchList(cityName,etSearch.getText().toString());
                }
                KeyboardUtils.hideSoftInput(this);
            }
            return false;
        });

        // throttleFirst drops cancel taps for one second after the first, so finish is requested
        // only once per burst.
        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> finish());
        // Only route rows have a click listener; tapping a station row posts no event and leaves
        // the screen open.
        searchRouteAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<RouteBean> data = searchRouteAdapter.getData();
            // The event carries the RouteBean at the tapped index of the adapter's current data,
            // and finish then returns to the caller.
            EventBus.getDefault().post(new RouteSelectEvent().setRouteBean(data.get(position)));
            finish();
        });
    }

    @Override
    public void getStationSearchList(boolean isRefresh,List<StationBean> stationBeanList) {
        // Results with isRefresh false are dropped; a refresh replaces the whole list through
        // setNewData.
        if (isRefresh){
            searchStationAdapter.setNewData(stationBeanList);
        }
    }

    @Override
    public void getRouteSearchList(boolean isRefresh,List<RouteBean> routeBeanList) {
        // Same rule for routes: only a refresh result replaces the adapter's data, and any other
        // result is ignored.
        if (isRefresh){
            searchRouteAdapter.setNewData(routeBeanList);
        }
    }
}
