/*
 * Binds an in-progress order card: number, type label, route, user phone, departure time, vehicle
 * type, a fixed one-way route label and three action buttons. The type label and the confirm
 * button text both come from OrderUtil.getOrderType with the same parsed status and differ only in
 * the second flag. Clicks on cancel, contact and confirm are registered as child clicks, so the
 * host handles them through the adapter's child-click listener.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.view.PointDivideView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.FormatUtil;
import com.nordalix.valetdriving.sdk.util.OrderUtil;

public class OrderProcessingAdapter extends BaseQuickAdapter<OrderInfoBean, BaseViewHolder> {
    public OrderProcessingAdapter() {
        super(R.layout.valet_item_order_processing);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean item) {
        TextView tvCode = helper.getView(R.id.tv_code);
        TextView tvOrderType = helper.getView(R.id.tv_order_type);
        ConstraintLayout clOrderPoint = helper.getView(R.id.cl_order_point);
        TextView tvStart = helper.getView(R.id.tv_start);
        TextView tvEnd = helper.getView(R.id.tv_end);
        LinearLayout llOrderInfo = helper.getView(R.id.ll_order_info);
        TextView tvMobile = helper.getView(R.id.tv_mobile);
        TextView tvStartTime = helper.getView(R.id.tv_start_time);
        TextView tvCarType = helper.getView(R.id.tv_car_type);
        TextView tvRouteType = helper.getView(R.id.tv_route_type);
        Button btnCancel = helper.getView(R.id.btn_cancel);
        Button btnContact = helper.getView(R.id.btn_contact);
        Button btnConfirm = helper.getView(R.id.btn_confirm);
        PointDivideView pdvOrder = helper.getView(R.id.pdv_order);

        tvCode.setText(String.format("编号：%s", item.getOrderNo()));
        tvOrderType.setText(OrderUtil.getOrderType(BaseParser.parseInt(item.getStatus()), false, false));
        tvStart.setText(item.getOrigin());
        tvEnd.setText(item.getDestination());
        tvStart.post(() -> pdvOrder.showMoreView(tvStart.getLineCount() > 1, tvEnd.getLineCount() > 1));
        // When the call status parses to 1, the order's own phone is shown; any other value shows
        // the vicarious-call phone. Both go through FormatUtil.fixedPhone.
        tvMobile.setText(BaseParser.parseInt(item.getVicariousCallStatus()) == 1 ? String.format("用户手机号：%s", FormatUtil.fixedPhone(item.getPhone()) ) : String.format("用户手机号：%s", FormatUtil.fixedPhone(item.getVicariousCallPhone())));
        // Visibility is set first from emptiness alone; the try below can still hide the row when
        // a non-empty time does not parse as a date.
        tvStartTime.setVisibility(!StringUtils.isEmpty(item.getSetOutTime()) ? View.VISIBLE : View.GONE);
        try {
            tvStartTime.setText(String.format("出发时间：%s", TimeUtils.date2String(TimeUtils.string2Date(item.getSetOutTime()), "yyyy.MM.dd HH:mm")));
        } catch (Exception e) {
            e.printStackTrace();
            tvStartTime.setVisibility(View.GONE);
        }
        btnConfirm.setText(OrderUtil.getOrderType(BaseParser.parseInt(item.getStatus()), true, false));
        tvCarType.setText(String.format("车型：%s", item.getBusType()));
        tvRouteType.setText("车程：单程");
        // Statuses 3, 4 and 5 darken the cancel text, and every other status greys it. Only the
        // colour changes: the cancel click is still registered below for every status.
        boolean isCancel = BaseParser.parseInt(item.getStatus()) == 3 || BaseParser.parseInt(item.getStatus()) == 4 || BaseParser.parseInt(item.getStatus()) == 5;
        btnCancel.setTextColor(ContextCompat.getColor(mContext, isCancel ? R.color.microbus_color_333333 : R.color.microbus_color_999999));

        // Registered on every bind because views are recycled; each call returns the same holder,
        // so the calls can be chained.
        helper.addOnClickListener(R.id.btn_cancel)
                .addOnClickListener(R.id.btn_contact)
                .addOnClickListener(R.id.btn_confirm);
    }
}
