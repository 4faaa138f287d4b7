/*
 * Binds a waiting-order card: departure time, an optional order-type tag, the distance from the
 * device to the pickup point, vehicle type, a fixed one-way label and the route. The distance uses
 * the current position kept in CommonConstant and the order's origin coordinates. Each missing or
 * bad input falls back to a dash rather than failing the row. Only the confirm button is
 * registered for child clicks.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.view.PointDivideView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.MapUtil;

import java.text.DecimalFormat;
import java.util.Date;

public class OrderWaitingAdapter extends BaseQuickAdapter<OrderInfoBean, BaseViewHolder> {
    /**
     * One formatter is reused for every row; the pattern keeps exactly one decimal, so 12.345 km
     * shows as 12.3.
     */
    private final DecimalFormat df = new DecimalFormat("0.0");

    public OrderWaitingAdapter() {
        super(R.layout.valet_item_order_waiting);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvOrderType = helper.getView(R.id.tv_order_type);
        LinearLayout llOrderInfo = helper.getView(R.id.ll_order_info);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        TextView tvCarType = helper.getView(R.id.tv_car_type);
        TextView tvRouteType = helper.getView(R.id.tv_route_type);
        ConstraintLayout clOrderPoint = helper.getView(R.id.cl_order_point);
        TextView tvStart = helper.getView(R.id.tv_start);
        TextView tvEnd = helper.getView(R.id.tv_end);
        Button btnConfirm = helper.getView(R.id.btn_confirm);
        PointDivideView pdvOrder = helper.getView(R.id.pdv_order);

        // Departures today show as 今天 followed by hour and minute, and others as month-day and
        // time; a parse or format failure shows a dash instead.
        try {
            Date date = TimeUtils.string2Date(item.getSetOutTime());
            tvTime.setText(String.format("出发时间：%s", TimeUtils.isToday(item.getSetOutTime()) ? String.format("今天 %s", TimeUtils.date2String(date, "HH:mm")) : TimeUtils.date2String(date, "MM-dd HH:mm")));
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("出发时间：-");
        }

        // The tag appears only when the call status parses to 2; the empty string clears any tag
        // left over from a recycled row.
        tvOrderType.setText(BaseParser.parseInt(item.getVicariousCallStatus()) == 2 ? "代叫订单" : "");
        try {
            // The origin is stored as longitude then latitude, separated by a comma, so index 1
            // feeds the latitude argument and index 0 the longitude argument.
            String lngLat = item.getOriginLngLat();
            if (!StringUtils.isEmpty(lngLat)) {
                String[] lngLats = lngLat.split(",");
                // A current latitude or longitude that parses to 0 is treated as no position. An
                // origin without a comma splits into one element. Both cases show a dash.
                if (lngLats != null && lngLats.length > 1 &&
                        BaseParser.parseDouble(CommonConstant.curLat) != 0 &&
                        BaseParser.parseDouble(CommonConstant.curLng) != 0) {
                    double distance = MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat), BaseParser.parseDouble(CommonConstant.curLng),
                            BaseParser.parseDouble(lngLats[1]), BaseParser.parseDouble(lngLats[0]));

                    // The label is grey and the value dark. Below 1000 m the distance is truncated
                    // to whole metres, so 850.7 gives 850米; from 1000 up it is shown in
                    // kilometres, so 1000 gives 1.0公里 and 12345 gives 12.3公里.
                    tvDistance.setText(new SpanUtils()
                            .append("距离您\n")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                            .append(distance < 1000 ? (int) distance + "米" : df.format(distance / 1000) + "公里")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                            .create());
                } else {
                    tvDistance.setText(new SpanUtils()
                            .append("距离您\n")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                            .append("-")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                            .create());
                }
            } else {
                tvDistance.setText(new SpanUtils()
                        .append("距离您\n")
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                        .append("-")
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                        .create());
            }
        } catch (Exception e) {
            // Any exception on the distance path, whether from parsing or from
            // MapUtil.getDistance, ends in the same dash text as the branches above.
            e.printStackTrace();
            tvDistance.setText(new SpanUtils()
                    .append("距离您\n")
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                    .append("-")
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                    .create());
        }

        // A null or empty bus type shows a dash under the label.
        tvCarType.setText(new SpanUtils()
                .append("车型\n")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                .append(!StringUtils.isEmpty(item.getBusType()) ? item.getBusType() : "-")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                .create());

        tvRouteType.setText(new SpanUtils()
                .append("行程\n")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_999999))
                .append("单程")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.microbus_color_333333))
                .create());

        tvStart.setText(item.getOrigin());
        tvEnd.setText(item.getDestination());
        // Posted so the line counts are read after layout, once it is known whether each address
        // wraps.
        tvStart.post(() -> pdvOrder.showMoreView(tvStart.getLineCount() > 1, tvEnd.getLineCount() > 1));
        helper.addOnClickListener(R.id.btn_confirm);
    }
}
