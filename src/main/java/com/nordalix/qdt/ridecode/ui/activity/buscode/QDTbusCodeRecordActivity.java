/*
 * Shows the ride records screen: a pull-to-refresh, load-more list of records grouped under month
 * headers, newest month first. The first load and every pull-down ask the presenter for data with
 * isRefresh true, and reaching the end asks with false. The presenter answers through
 * getRecordInfo, which either rebuilds every group with groupData or merges the page into the
 * adapter's own group list with checkData. Both rewrite each record's raw timestamp in place,
 * keeping a full time string in time and cutting txndatetime down to its year-month key, which
 * then names the record's group.
 */
package com.nordalix.qdt.ridecode.ui.activity.buscode;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseMvpActivity;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;
import com.nordalix.qdt.ridecode.bean.buscode.RecordItemBean;
import com.nordalix.qdt.ridecode.ui.adapter.BusCodeRecordAdapter;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeRecordContract;
import com.nordalix.qdt.ridecode.ui.presenter.BusCodeRecordPresenter;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QDTbusCodeRecordActivity extends BaseMvpActivity implements BusCodeRecordContract.View {
    /**
     * Parses the year-month group keys inside the month comparators, while allFormat parses the
     * raw 14-digit timestamp that records arrive with.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat partFormat = new SimpleDateFormat("yyyy-MM");
    private final SimpleDateFormat allFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SmartRefreshLayout srlRecord;
    private RecyclerView rcvRecord;
    private BusCodeRecordAdapter mAdapter;
    /**
     * Both animators drive ivDate's rotation, one from 0 to 180 degrees and the other from 180 to
     * 360, so running them in turn flips the icon and returns it to its starting angle.
     */
    private ValueAnimator valueTopAnimator, valueBotAnimator;
    private ImageView ivDate;

    @Override
    protected IPresenter createPresenter() {
        // Goes through newPresenter, which a subclass can override to supply a different
        // presenter.
        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QDTbusCodeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_buscode_record;
    }

    protected BusCodeRecordPresenter newPresenter() {
        return new BusCodeRecordPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText("乘车记录");
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        srlRecord = findViewById(R.id.srl_record);
        rcvRecord = findViewById(R.id.rcv_record);
        ivDate = findViewById(R.id.iv_date);
        initAnim();
        initRcv();
    }

    private void initAnim() {
        valueTopAnimator = ValueAnimator.ofInt(0, 180);
        valueTopAnimator.setDuration(50);
        valueTopAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ivDate.setRotation(value);
        });

        valueBotAnimator = ValueAnimator.ofInt(180, 360);
        valueBotAnimator.setDuration(50);
        valueBotAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ivDate.setRotation(value);
        });
    }

    private void initRcv() {
        srlRecord.setRefreshHeader(new ClassicsHeader(this));
        srlRecord.setRefreshFooter(new ClassicsFooter(this));
        // Load-more never fires while the list is shorter than the screen, but fires on its own
        // once the end is reached.
        srlRecord.setEnableLoadmoreWhenContentNotFull(false);
        srlRecord.setEnableAutoLoadmore(true);
        srlRecord.setEnableScrollContentWhenLoaded(false);
        srlRecord.setFooterHeightPx(SizeUtils.dp2px(45));
        rcvRecord.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusCodeRecordAdapter(this);
        rcvRecord.setAdapter(mAdapter);
        srlRecord.setOnRefreshListener(refreshLayout -> {
            // A finished load-more state set by an empty page is cleared here, so paging can start
            // again after the refresh.
            srlRecord.setLoadmoreFinished(false);
            ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true);
        });
        srlRecord.setOnLoadmoreListener(refreshLayout -> ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(false));
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {

        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // The loading indicator shown here is hidden in getRecordInfo once the presenter answers.
        showLoading();
        ((BusCodeRecordContract.Presenter) presenter).getRecordInfo(true);
    }

    @Override
    public void getRecordInfo(boolean success, boolean isRefresh, RecordDetailListBean recordDetailListBean) {
        hideLoading();
        // finishRefresh is called for every answer, load-more included.
        srlRecord.finishRefresh();
        if (success) {
            if (isRefresh) {
                // groupData returns null when no records came back; the adapter counts a null list
                // as zero groups, and the empty check below then shows the empty view.
                List<RecordDetailListBean> recordList = groupData(recordDetailListBean);
                mAdapter.setNewData(recordList);
            } else {
                checkData(recordDetailListBean);
                // An empty page marks paging as finished, which stops further automatic load-more
                // until the next refresh.
                if (CollectionUtils.isEmpty(recordDetailListBean.getRecords())) srlRecord.setLoadmoreFinished(true);
                srlRecord.finishLoadmore();
            }
            if (CollectionUtils.isEmpty(mAdapter.getData()))
                mAdapter.showEmptyView(true);
        } else {
            // A failed page still shows the empty view even if earlier groups are on screen.
            if (!isRefresh) srlRecord.finishLoadmore();
            mAdapter.showEmptyView(true);
        }
    }

    /**
     * Merges one load-more page into the groups already shown: months that already have a group
     * get the new records appended, and months not yet shown become new groups at the end of the
     * list.
     */
    private void checkData(RecordDetailListBean recordDetailListBean) {
        if (recordDetailListBean == null) return;
        List<RecordItemBean> data = recordDetailListBean.getRecords();
        if (CollectionUtils.isEmpty(data)) return;

        for (RecordItemBean datum : data) {
            if (StringUtils.isEmpty(datum.getTxndatetime())) continue;
            try {
                // time must be set first, because the next line replaces the raw timestamp it
                // parses with the year-month key. Records with an empty timestamp are skipped and
                // keep it as it is.
                datum.setTime(TimeUtils.date2String(allFormat.parse(datum.getTxndatetime()), "yyyy-MM-dd HH:mm:ss"));
                datum.setTxndatetime(TimeUtils.date2String(allFormat.parse(datum.getTxndatetime()), "yyyy-MM"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // After the loop, txndatetime holds the year-month key, so records group by month.
        Map<String, List<RecordItemBean>> incomePaymentGroupMap = Stream.of(data).collect(Collectors.groupingBy(RecordItemBean::getTxndatetime));
        if (incomePaymentGroupMap == null) return;

        // Orders month keys from the latest month down, and reports equal months as 0, so each
        // month appears once as a key.
        Map<String, List<RecordItemBean>> resultMap = new TreeMap<>((o1, o2) -> {
            if (TimeUtils.string2Date(o1, partFormat).getTime() > TimeUtils.string2Date(o2, partFormat).getTime())
                return -1;
            if (TimeUtils.string2Date(o1, partFormat).getTime() == TimeUtils.string2Date(o2, partFormat).getTime())
                return 0;
            return 1;
        });
        resultMap.putAll(incomePaymentGroupMap);

        List<String> unfinishTime = new ArrayList<>();
        Set<String> set = resultMap.keySet();
        // This is the adapter's own list, so records and groups added below change what the
        // adapter shows directly. Merging needs existing groups; with none the method returns
        // here.
        List<RecordDetailListBean> adapterData = mAdapter.getData();
        if (CollectionUtils.isEmpty(adapterData)) return;
        for(String m : set) {
            for (RecordDetailListBean d : adapterData) {
                if (m.equals(d.getGroupName())) {
                    // Example: a group holding 10 records that receives 5 more from this page
                    // notifies child positions 10 to 14 as inserted.
                    int oldSize = d.getRecords().size();
                    if (resultMap.get(m) != null) {
                        int size = resultMap.get(m).size();
                        d.getRecords().addAll(resultMap.get(m));
                        mAdapter.notifyChildRangeInserted(adapterData.indexOf(d), oldSize, size);
                        unfinishTime.add(m);
                    }
                    // Only the first group whose name equals the month receives the records.
                    break;
                }
            }
        }
        // Dropping the months merged above leaves in resultMap only the months that still need a
        // new group.
        if (!CollectionUtils.isEmpty(unfinishTime)) {
            for (String element : unfinishTime) {
                if (resultMap.containsKey(element)) resultMap.remove(element);
            }
        }
        if(resultMap.size() > 0) {
            Set<String> keyset = resultMap.keySet();
            Iterator<String> loopTimeBeanIterator = keyset.iterator();
            // Example: with 3 groups already shown and 2 new months, the new groups go to
            // positions 3 and 4, in comparator order, and one range insert covers both.
            int oldGroupSize = adapterData.size();
            //有新的
            while (loopTimeBeanIterator.hasNext()) {
                String currentTimeBeanKey = loopTimeBeanIterator.next();
                RecordDetailListBean detailListBean = new RecordDetailListBean();
                detailListBean.setGroupName(currentTimeBeanKey);
                detailListBean.setRecords(resultMap.get(currentTimeBeanKey));
                adapterData.add(detailListBean);
            }
            mAdapter.notifyGroupRangeInserted(oldGroupSize, resultMap.size());
        }
    }

    /**
     * Builds the full group list for a refresh, one group per month in comparator order, or
     * returns null when the bean or its records are empty.
     */
    private List<RecordDetailListBean> groupData(RecordDetailListBean recordDetailListBean) {
        if (recordDetailListBean == null) return null;
        List<RecordItemBean> data = recordDetailListBean.getRecords();
        if (CollectionUtils.isEmpty(data)) return null;
        for (RecordItemBean datum : data) {
            if (StringUtils.isEmpty(datum.getTxndatetime())) continue;
            try {
                // time uses TimeUtils' default pattern here, while checkData passes an explicit
                // one.
                datum.setTime(TimeUtils.date2String(allFormat.parse(datum.getTxndatetime())));
                datum.setTxndatetime(TimeUtils.date2String(allFormat.parse(datum.getTxndatetime()), "yyyy-MM"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Map<String, List<RecordItemBean>> incomePaymentGroupMap = Stream.of(data).collect(Collectors.groupingBy(RecordItemBean::getTxndatetime));
        Map<String, List<RecordItemBean>> resultMap = new TreeMap<>((o1, o2) -> {
            if (TimeUtils.string2Date(o1, partFormat).getTime() > TimeUtils.string2Date(o2, partFormat).getTime())
                return -1;
            if (TimeUtils.string2Date(o1, partFormat).getTime() == TimeUtils.string2Date(o2, partFormat).getTime())
                return 0;
            return 1;
        });
        if (incomePaymentGroupMap != null) resultMap.putAll(incomePaymentGroupMap);
        List<RecordDetailListBean> recordDetailListBeanList = new ArrayList<>();
        if(resultMap.size()>0) {
            Set<String> t = resultMap.keySet();
            for (String loopTimeBeanKey : t) {
                RecordDetailListBean detailListBean = new RecordDetailListBean();
                detailListBean.setGroupName(loopTimeBeanKey);
                detailListBean.setRecords(resultMap.get(loopTimeBeanKey));
                recordDetailListBeanList.add(detailListBean);
            }
        }
        return recordDetailListBeanList;
    }
}
