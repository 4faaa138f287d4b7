/*
 * Shows each RecordDetailBean as a title beside its content, one row per bean, for the list built
 * by the record detail screen's setData.
 */
package com.nordalix.buscode.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailBean;

public class BusCodeRecordDetailAdapter extends BaseQuickAdapter<RecordDetailBean, BaseViewHolder> {

    public BusCodeRecordDetailAdapter() {
        super(R.layout.buscode_item_record_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordDetailBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        // Both values are shown as given, and the callers supply titles that already end in a
        // colon.
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
    }
}
