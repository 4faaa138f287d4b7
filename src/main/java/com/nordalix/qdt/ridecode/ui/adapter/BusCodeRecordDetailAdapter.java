/*
 * Shows a record's detail as a flat list of rows, each putting a title beside its content in the
 * qdt_item_record_detail layout.
 */
package com.nordalix.qdt.ridecode.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailBean;

public class BusCodeRecordDetailAdapter extends BaseQuickAdapter<RecordDetailBean, BaseViewHolder> {
    public BusCodeRecordDetailAdapter() {
        super(R.layout.qdt_item_record_detail);
    }

    /**
     * Both text views come straight from the bean, with no formatting applied.
     */
    @Override
    protected void convert(BaseViewHolder holder, RecordDetailBean recordDetailBean) {
        TextView tvName = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        tvName.setText(recordDetailBean.getTitle());
        tvContent.setText(recordDetailBean.getContent());
    }
}
