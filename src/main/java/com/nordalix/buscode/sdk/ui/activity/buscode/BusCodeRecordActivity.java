/*
 * Shows the user's bus ride records in month sections, newest month first, with pull-to-refresh,
 * automatic load-more paging and a year-month picker that sets which month is queried. Results
 * come back from the presenter through getRecordInfo. A first page is regrouped by groupData and
 * replaces the adapter data. A later page goes through checkData, which appends its records to
 * month groups already shown or adds new groups at the end. Both grouping paths rewrite each
 * record's createdTime to its month key and keep the full timestamp in time, and mCurrentDate
 * carries the picked month into each reload.
 */
package com.nordalix.buscode.sdk.ui.activity.buscode;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseMvpActivity;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;
import com.nordalix.buscode.sdk.bean.event.BusCodeRecordEvent;
import com.nordalix.buscode.sdk.ui.adapter.BusCodeRecordAdapter;
import com.nordalix.buscode.sdk.ui.contract.BusCodeRecordContract;
import com.nordalix.buscode.sdk.ui.presenter.BusCodeRecordPresenter;
import com.nordalix.buscode.sdk.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 乘车记录
 */
public class BusCodeRecordActivity extends BaseMvpActivity implements BusCodeRecordContract.View {

    /**
     * These turn the date arrow icon in 50 ms steps: the top animator goes from 0 to 180 degrees
     * as the picker opens, and the bottom one from 180 to 360 as it closes, so after both the
     * arrow points the starting way again.
     */
    private ValueAnimator valueBotAnimator;
    private ValueAnimator valueTopAnimator;

    /**
     * Delegates to newPresenter, so a subclass can supply another presenter by overriding that
     * protected method.
     */
    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    private SmartRefreshLayout srlRecord;

    private RecyclerView rcvRecord;
    private BusCodeRecordAdapter mAdapter;

    private LinearLayoutCompat llDate;
    private ImageView ivDate;
    private TextView tvDate;
    /**
     * True while the arrow is in its turned, picker-open state; each date click flips it, and
     * closing the picker sets it back to false.
     */
    private boolean selectTime;
    private TimePickerView pvTime;
    /**
     * Picked month as a yyyy-MM string; it stays null until the user confirms a month in the
     * picker.
     */
    private String mCurrentDate;

    public static void start(Context context) {
        Intent intent = new Intent(context, BusCodeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_buscode_record;
    }

    protected BusCodeRecordPresenter newPresenter() {
        return new BusCodeRecordPresenter();
    }

    /**
     * Uses the runtime class, so a subclass reports its own name instead of this class's.
     */
    @Override
    protected String getTargetClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("乘车记录");
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    protected void init() {
        super.init();
        srlRecord = findViewById(R.id.srl_record);
        rcvRecord = findViewById(R.id.rcv_record);
        llDate = findViewById(R.id.ll_date);
        tvDate = findViewById(R.id.tv_date);
        ivDate = findViewById(R.id.iv_date);
        // The views must be looked up before these helpers run, because they attach the picker,
        // animators, adapter and listeners to them.
        initTimeView();
        initAnim();
        initRcv();
    }

    private void initAnim() {
        valueTopAnimator = ValueAnimator.ofInt(0, 180);
        valueTopAnimator.setDuration(50);
        valueTopAnimator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ivDate.setRotation(currentValue);
        });
        valueBotAnimator = ValueAnimator.ofInt(180, 360);
        valueBotAnimator.setDuration(50);
        valueBotAnimator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ivDate.setRotation(currentValue);
        });
    }

    private void initRcv() {
        srlRecord.setRefreshHeader(new ClassicsHeader(this));
        srlRecord.setRefreshFooter(new ClassicsFooter(this));
        // Load-more only starts once the content fills the screen, and it fires by itself near the
        // bottom instead of needing a pull.
        srlRecord.setEnableLoadmoreWhenContentNotFull(false);
        srlRecord.setEnableAutoLoadmore(true);
        srlRecord.setEnableScrollContentWhenLoaded(false);
        srlRecord.setFooterHeightPx(SizeUtils.dp2px(45));
        rcvRecord.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusCodeRecordAdapter(this);
        rcvRecord.setAdapter(mAdapter);
        srlRecord.setOnRefreshListener(refreshLayout -> {
            // Clears the "no more pages" flag that an earlier empty page may have set, so paging
            // works again after the list is reset to page one.
            srlRecord.setLoadmoreFinished(false);
            ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true, mCurrentDate);
        });
        // Passing false asks the presenter for the next page of the same month, and the result
        // reaches getRecordInfo with isRefresh false.
        srlRecord.setOnLoadmoreListener(refreshLayout -> ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(false, mCurrentDate));
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            // The click positions are a group index and an index inside that group's records,
            // which matches the nested lists the grouping methods build.
            RecordItemBean record = mAdapter.getData().get(groupPosition).getRecords().get(childPosition);
            BusCodeRecordDetailActivity.start(BusCodeRecordActivity.this, record.getOrderNo(), record.getOrderId());
        });
    }

    private void initTimeView() {
        Calendar startCalendar = Calendar.getInstance();
        // The picker range runs from the start of 2009 to the last day of 2100. Calendar months
        // count from zero, so 0 is January and 11 is December.
        startCalendar.set(2009, 0, 1, 0, 0, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2100, 11, 31, 0, 0);

        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // The picked date becomes a yyyy-MM string, for example 2023-05 for any day in May
            // 2023, and that one string serves as both the label and the query month.
            mCurrentDate = TimeUtils.date2String(date, "yyyy-MM");
            tvDate.setText(TimeUtils.date2String(date, "yyyy-MM"));
            // A new month starts paging over, so the finished flag is cleared before the
            // first-page request.
            srlRecord.setLoadmoreFinished(false);
            ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true, mCurrentDate);
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(16)
                .setSubCalSize(14)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(getResources().getColor(R.color.cloudpay_333333))
                .setSubmitColor(getResources().getColor(R.color.cloudpay_ff682c))
                .setCancelColor(getResources().getColor(R.color.cloudpay_999999))
                .setLabel("", "月", "", "", "", "")
                .setDate(Calendar.getInstance())
                .setRangDate(startCalendar, endCalendar)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isAlphaGradient(true)// 透明度渐变
                .setTitleBgColor(Color.WHITE)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .build();
        // Whenever the picker closes, the toggle is reset and the arrow turns back.
        pvTime.setOnDismissListener((Object o) -> {
            selectTime = false;
            valueBotAnimator.start();
        });
    }

    /**
     * This date is captured once, when the activity is created. Every time the picker opens it is
     * preset to this date, not to the month last picked.
     */
    private final Date mDate = new Date();
    /**
     * partFormat parses the month keys inside the group comparators, while allFormat parses the
     * full timestamps found in createdTime.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat partFormat = new SimpleDateFormat("yyyy-MM");
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat allFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void initListeners() {
        super.initListeners();

        // throttleFirst drops any further taps for one second after the first, so a quick double
        // tap cannot open the picker twice.
        RxView.clicks(llDate)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (pvTime != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mDate);
                        pvTime.setDate(calendar);
                        pvTime.show(true);
                        selectTime = !selectTime;
                        if (selectTime) {
                            valueTopAnimator.start();
                        } else {
                            valueBotAnimator.start();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading();
        ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true, "");
    }

    @Override
    public void getWechatPayInfo(boolean success, WechatPayBean bean) {

    }

    @Override
    public void getRecordInfo(boolean success, boolean isRefresh, RecordDetailListBean bean) {
        hideLoading();
        // finishRefresh runs for every result, load-more pages included, so the refresh header is
        // stopped whichever request answered.
        srlRecord.finishRefresh();
        if (success) {
            if (isRefresh) {
                // A first page replaces all groups on screen, while a later page is merged into
                // the groups already shown.
                List<RecordDetailListBean> recordDetailListBeans = groupData(bean);
                mAdapter.setNewData(recordDetailListBeans);
            } else {
                checkData(bean);
                // An empty page marks the end and turns off further load-more, until a refresh or
                // a newly picked month clears the flag.
                if (CollectionUtils.isEmpty(bean.getRecords())) {
                    srlRecord.setLoadmoreFinished(true);
                }
                srlRecord.finishLoadmore();
            }
            // The empty view appears whenever no group is left after the update.
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                mAdapter.showEmptyView(true);
            }
        } else {
            if (!isRefresh) {
                srlRecord.finishLoadmore();
            }
            // Any failed request, whether for the first page or a later one, shows the empty view.
            mAdapter.showEmptyView(true);
        }
    }

    /**
     * 分页时对数据进行重新分组
     */
    private void checkData(RecordDetailListBean bean) {
        // Returns without changing anything when bean is null, when the page has no records, or
        // when the adapter holds no groups yet.
        if (bean != null) {
            List<RecordItemBean> records = bean.getRecords();
            if (CollectionUtils.isEmpty(records)) {
                return;
            }
            for (RecordItemBean record : records) {
                // The full timestamp is kept in time before createdTime is cut down to its month,
                // so 2023-05-14 08:30:00 becomes 2023-05. A timestamp that fails to parse keeps
                // its full text.
                if (!StringUtils.isEmpty(record.getCreatedTime())) {
                    record.setTime(record.getCreatedTime());
                    try {
                        String s = TimeUtils.date2String(allFormat.parse(record.getCreatedTime()), "yyyy-MM");
                        record.setCreatedTime(s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, List<RecordItemBean>> weekParts = Stream.of(records).collect(Collectors.groupingBy(RecordItemBean::getCreatedTime));
            if (weekParts == null) return;

            // The comparator parses each key as yyyy-MM and puts later months first, so 2023-05
            // sorts before 2023-04, and two keys for the same month compare as equal.
            Map<String, List<RecordItemBean>> results = new TreeMap<>((o1, o2) -> {
                if (TimeUtils.string2Date(o1, partFormat).getTime() > TimeUtils.string2Date(o2, partFormat).getTime()) {
                    return -1;
                } else if (TimeUtils.string2Date(o1, partFormat).getTime() == TimeUtils.string2Date(o2, partFormat).getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            });

            results.putAll(weekParts);

            List<String> sameName = new ArrayList<>();
            Set<String> keys = results.keySet();
            // Changes below go into the list that getData returns, and each one is announced with
            // the adapter's notify calls.
            List<RecordDetailListBean> resultList = mAdapter.getData();
            if (CollectionUtils.isEmpty(resultList)) {
                return;
            }
            // For each month in the page, the first shown group with the same name gets the new
            // records appended after its current ones. For example, a 2023-05 group at index 0
            // holding 10 records that receives 3 new May records leads to
            // notifyChildRangeInserted(0, 10, 3).
            for (String key : keys) {
                for (RecordDetailListBean listBean : resultList) {
                    if (key.equals(listBean.getGroupName())) {
                        int start = listBean.getRecords().size();
                        int count;
                        if (results.get(key) == null) {
                            break;
                        }
                        count = results.get(key).size();
                        listBean.getRecords().addAll(results.get(key));
                        mAdapter.notifyChildRangeInserted(resultList.indexOf(listBean), start, count);
                        sameName.add(key);
                        break;
                    }
                }
            }

            // Merged months are removed only after the loop over keys has finished, because
            // removing from the TreeMap while its key set is being iterated would throw
            // ConcurrentModificationException.
            if (!CollectionUtils.isEmpty(sameName)) {
                for (String s : sameName) {
                    if (results.containsKey(s)) {
                        results.remove(s);
                    }
                }
            }

            // Months not yet shown become new groups at the end, kept in newest-first order. For
            // example, 4 April records arriving while one group is shown make one new group at
            // index 1 and lead to notifyGroupRangeInserted(1, 1).
            if (results.size() > 0) {
                Iterator<String> iterator = results.keySet().iterator();
                // start is taken before anything is appended, so it is the index of the first new
                // group.
                int start = resultList.size();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    RecordDetailListBean listBean = new RecordDetailListBean();
                    listBean.setGroupName(key);
                    listBean.setRecords(results.get(key));
                    resultList.add(listBean);
                }
                mAdapter.notifyGroupRangeInserted(start, results.size());
            }
        }
    }


    /**
     * 对数据进行分组
     */
    private List<RecordDetailListBean> groupData(RecordDetailListBean bean) {
        // Returns null when bean is null or has no records. Otherwise it returns one group per
        // month, newest first, so records from May and April 2023 give the groups 2023-05 and then
        // 2023-04.
        if (bean != null) {
            List<RecordItemBean> records = bean.getRecords();
            if (CollectionUtils.isEmpty(records)) {
                return null;
            }
            for (RecordItemBean record : records) {
                if (!StringUtils.isEmpty(record.getCreatedTime())) {
                    // This is the same month rewrite that checkData uses: the full timestamp goes
                    // into time and createdTime is shortened to yyyy-MM.
                    record.setTime(record.getCreatedTime());
                    try {
                        String s = TimeUtils.date2String(allFormat.parse(record.getCreatedTime()), "yyyy-MM");
                        record.setCreatedTime(s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, List<RecordItemBean>> weekParts = Stream.of(records).collect(Collectors.groupingBy(RecordItemBean::getCreatedTime));

            // The TreeMap keeps the month groups newest first, the same order checkData uses, so
            // merged pages line up with the first page.
            Map<String, List<RecordItemBean>> results = new TreeMap<>((o1, o2) -> {
                if (TimeUtils.string2Date(o1, partFormat).getTime() > TimeUtils.string2Date(o2, partFormat).getTime()) {
                    return -1;
                } else if (TimeUtils.string2Date(o1, partFormat).getTime() == TimeUtils.string2Date(o2, partFormat).getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            });

            if (weekParts != null) {
                results.putAll(weekParts);
            }
            List<RecordDetailListBean> resultList = new ArrayList<>();
            if (results.size() > 0) {
                Set<String> keys = results.keySet();
                for (String key : keys) {
                    RecordDetailListBean listBean = new RecordDetailListBean();
                    listBean.setGroupName(key);
                    listBean.setRecords(results.get(key));
                    resultList.add(listBean);
                }
            }
            return resultList;
        }
        return null;
    }

    @Override
    public void getRecordDeTailInfo(boolean success, RecordItemBean bean) {

    }

    /**
     * Any record event reloads the first page for the month that is currently picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusCodeRecordEvent event) {
        // The reload uses mCurrentDate, so before any month has been picked this request passes
        // null.
        if (event != null) {
            ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true, mCurrentDate);
        }
    }
}
