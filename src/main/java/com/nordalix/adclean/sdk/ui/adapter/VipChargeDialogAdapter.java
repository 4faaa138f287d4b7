/*
 * Binds each payment type to a row, choosing its icon and Chinese title from the numeric type
 * code.
 */
package com.nordalix.adclean.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.bean.adclean.PayTypeBean;

public class VipChargeDialogAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {

    /**
     * Kept for resource lookups when an icon is bound.
     */
    private Context mContext;

    public VipChargeDialogAdapter(Context context) {
        super(R.layout.cloudpay_item_vip_charge_dialog);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        ImageView ivBank = helper.getView(R.id.iv_bank);
        TextView tvBankTitle = helper.getView(R.id.tv_bank_title);
        ImageView ivBankPay = helper.getView(R.id.iv_bank_pay);
        TextView tvBankPay = helper.getView(R.id.tv_bank_pay);
        // Code 1 and code 2 each map to their own drawable, and any other code maps to resource id
        // 0.
        Drawable iconDrawable = mContext.getResources().getDrawable(item.getType() == 1 ? R.drawable.cloudpay_pay_icon_alipay : (item.getType() == 2 ? R.drawable.cloudpay_pay_icon_wechat : 0));
        ivBank.setImageDrawable(iconDrawable);
        // Codes 0, 1 and 2 each get a fixed title, and any other code gets an empty title.
        tvBankTitle.setText(item.getType() == 0 ? "银联支付" : (item.getType() == 1 ? "支付宝支付" : (item.getType() == 2 ? "微信支付" : "")));
    }
}
