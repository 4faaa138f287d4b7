/*
 * Binds each VIP package to a price view and sets the item margins: 15 dp left on the first item
 * and 5 dp on the others, plus 15 dp right on the last item and 0 on the others.
 */
package com.nordalix.adclean.sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.ui.view.ADCleanPriceView;

public class ADCleanerHomeAdapter extends BaseQuickAdapter<VipPackageBean, BaseViewHolder> {

    public ADCleanerHomeAdapter() {
        super(R.layout.cloudpay_item_ad_cleaner);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPackageBean item) {
        ADCleanPriceView apvItem = helper.getView(R.id.apv_item);
        View clItem = helper.getView(R.id.cl_item);
        // The cast assumes cl_item sits directly in the RecyclerView, and the margins are reset on
        // every bind because holders are reused.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) clItem.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(helper.getAdapterPosition() == 0 ? 15 : 5);
        // A single item is both first and last, so it gets 15 dp on both sides.
        layoutParams.rightMargin = SizeUtils.dp2px(helper.getAdapterPosition() == (getData().size() - 1) ? 15 : 0);
        apvItem.setData(item);
    }
}
