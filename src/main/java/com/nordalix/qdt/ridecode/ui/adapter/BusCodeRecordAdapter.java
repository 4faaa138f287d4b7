/*
 * Binds month groups of ride records to a grouped RecyclerView list. Each group shows a header
 * with its month name and one row per record, with no footers. The list given to setNewData is
 * held by reference and handed back by getData, so the activity can append records and groups to
 * it directly and then send the matching insert notices.
 */
package com.nordalix.qdt.ridecode.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.TimeUtils;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;
import com.nordalix.qdt.ridecode.bean.buscode.RecordItemBean;
import com.nordalix.qdt.ridecode.ui.adapter.groupadapter.BaseViewHolder;
import com.nordalix.qdt.ridecode.ui.adapter.groupadapter.GroupedRecyclerViewAdapter;
import com.nordalix.qdt.ridecode.util.BaseParser;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BusCodeRecordAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Starts empty but is replaced outright by setNewData, which may pass null; getGroupCount
     * treats null as zero groups.
     */
    private List<RecordDetailListBean> mGroups = new ArrayList<>();
    private Activity mContext;
    private final SimpleDateFormat partFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    public BusCodeRecordAdapter(Context context) {
        super(context);
        // The cast requires an Activity context, because the empty view's button calls finish on
        // it.
        mContext =(Activity) context;
    }

    public void setNewData(List<RecordDetailListBean> groups) {
        this.mGroups = groups;
        // Redraws the whole list, unlike the range notices the activity sends after a load-more
        // merge.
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
        // A group whose records are null counts as having no rows.
        return mGroups.get(groupPosition).getRecords() == null ? 0 : mGroups.get(groupPosition).getRecords().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.qdt_item_code_date;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.qdt_item_code_record;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        RecordDetailListBean item = mGroups.get(groupPosition);
        holder.setText(R.id.tv_date, item.getGroupName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        RecordItemBean recordItemBean = mGroups.get(groupPosition).getRecords().get(childPosition);
        holder.setText(R.id.tv_use_title, recordItemBean.getLinecode());
        try {
            // Records run through the activity's grouping hold only a year-month key in
            // txndatetime, which this full pattern does not match, so for them the catch shows the
            // time field instead.
            holder.setText(R.id.tv_use_record_time,
                    TimeUtils.date2String(partFormat.parse(recordItemBean.getTxndatetime()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.tv_use_record_time, recordItemBean.getTime());
        }
        try {
            // The amount is divided by 100 and shown with two decimals and a minus sign; for
            // example an actuamt of "250" shows as -2.50元. Any exception while parsing or
            // formatting hides the amount view.
            double d = BaseParser.parseDouble(recordItemBean.getActuamt()) / 100;
            holder.setText(R.id.tv_use_record_amount, String.format("-%s元", decimalFormat.format(d)));
            holder.setVisible(R.id.tv_use_record_amount, true);
        } catch (Exception e) {
            e.printStackTrace();
            holder.setVisible(R.id.tv_use_record_amount, false);
        }
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        View empty = LayoutInflater.from(mContext).inflate(R.layout.qdt_layout_empty_default, parent, false);
        // The empty view's button closes the screen, not a retry.
        empty.findViewById(R.id.btn_empty).setOnClickListener(v -> mContext.finish());
        return empty;
    }

}
