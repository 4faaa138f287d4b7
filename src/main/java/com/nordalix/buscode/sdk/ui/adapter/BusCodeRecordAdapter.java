/*
 * Feeds a grouped RecyclerView of ride records. Each RecordDetailListBean becomes a header showing
 * its group name, followed by one row per record, and no group has a footer. Each row shows the
 * line, a time to the minute, the amount and an unpaid marker, all chosen by whether payTime is
 * set. getEmptyView supplies the empty-state view, whose button closes the hosting Activity.
 */
package com.nordalix.buscode.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.ui.adapter.groupadapter.BaseViewHolder;
import com.nordalix.buscode.sdk.ui.adapter.groupadapter.GroupedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusCodeRecordAdapter extends GroupedRecyclerViewAdapter {

    private List<RecordDetailListBean> mGroups = new ArrayList<>();
    private Activity mContext;

    public BusCodeRecordAdapter(Context context) {
        super(context);
        // The context is cast to Activity because the empty view's button calls finish. Passing
        // any other Context fails here with a ClassCastException.
        mContext = (Activity) context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then refreshes. A null list is handled
     * by getGroupCount, which reports zero groups.
     */
    public void setNewData(List<RecordDetailListBean> list) {
        mGroups = list;
        notifyDataChanged();
    }

    public List<RecordDetailListBean> getData() {
        return mGroups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose records list is null counts as having no children.
        return mGroups.get(groupPosition).getRecords() == null ?
                0 : mGroups.get(groupPosition).getRecords().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int i) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.buscode_item_code_date;
    }

    @Override
    public int getFooterLayout(int i) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.buscode_item_code_record;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        RecordDetailListBean item = mGroups.get(groupPosition);
        holder.setText(R.id.tv_date, item.getGroupName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int i) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        RecordItemBean item = mGroups.get(groupPosition).getRecords().get(childPosition);
        holder.setText(R.id.tv_use_title, item.getLineNo());
        try {
            // The time comes from payTime if it is set, otherwise from scanTime. It is parsed as
            // yyyy-MM-dd HH:mm:ss and shown again without seconds. If parsing fails, the raw
            // getTime value is shown instead.
            Date date = partFormat.parse(StringUtils.isEmpty(item.getPayTime()) ?
                    item.getScanTime()
                    : item.getPayTime());
            holder.setText(R.id.tv_use_record_time, TimeUtils.date2String(date, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.tv_use_record_time, item.getTime());
        }
        // Paid records show the amount with a leading minus in dark text. Unpaid ones show it
        // unsigned in the other color, with the state label visible. For example, an amount of 2
        // reads -2元 when paid and 2元 when unpaid.
        holder.setText(R.id.tv_use_record_amount,
                String.format(StringUtils.isEmpty(item.getPayTime()) ? "%s元" : "-%s元",
                        item.getAmount()));
        holder.setTextColor(R.id.tv_use_record_amount, ContextCompat.getColor(mContext,
                StringUtils.isEmpty(item.getPayTime()) ?
                        R.color.cloudpay_ff682c : R.color.cloudpay_333333));
        holder.setVisible(R.id.tv_use_record_state, StringUtils.isEmpty(item.getPayTime()));
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        View mEmptyView = LayoutInflater.from(mContext)
                .inflate(R.layout.buscode_layout_empty_default, parent, false);
        mEmptyView.findViewById(R.id.btn_empty)
                .setOnClickListener(v -> {
                    mContext.finish();
                });
        return mEmptyView;
    }

    /**
     * One formatter is reused by every bind; RecyclerView binds rows on the main thread.
     */
    private final SimpleDateFormat partFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
