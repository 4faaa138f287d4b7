/*
 * Binds the stops of a route, where the type string marks each row as a boarding point, an
 * alighting point or neither. The order status decides whether a row offers a confirm button. Taps
 * on that button are throttled and passed to an optional listener together with the row position.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.util.BaseParser;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class OrderStationDataAdapter extends BaseQuickAdapter<OrderStationDataBean, BaseViewHolder> {

    public static final String DOWN_POINT = "down_point";
    public static final String UP_POINT = "up_point";

    private OnChildItemClickListener onChildItemCLickListener;
    private final Context mContext;

    public OrderStationDataAdapter(Context context) {
        super(R.layout.valet_item_order_station);
        this.mContext = context;
    }

    public interface OnChildItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnChildItemCLickListener(OnChildItemClickListener onChildItemCLickListener) {
        this.onChildItemCLickListener = onChildItemCLickListener;
    }

    @Override
    protected void convert(
            BaseViewHolder helper, OrderStationDataBean item) {
        TextView tvStationName = helper.getView(R.id.tv_station_name);
        TextView tvType = helper.getView(R.id.tv_type);
        Button btnConfirm = helper.getView(R.id.btn_confirm);

        tvStationName.setText(item.getStationName());
        // A station status of 1 draws the name red; any other value uses the normal text colour.
        tvStationName.setTextColor(ContextCompat.getColor(mContext, BaseParser.parseInt(item.getStatus()) == 1 ? R.color.microbus_color_ff0000 : R.color.microbus_color_333333));
        // An UP_POINT row shows the button only at order status 2 and a DOWN_POINT row only at 3;
        // every other combination hides it, and the text below is then empty.
        btnConfirm.setVisibility(UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2 ||
                DOWN_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 3 ? View.VISIBLE : View.GONE);
        btnConfirm.setText(UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2 ? "确认上车" :
                DOWN_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 3 ? "确认下车" : "");
        // INVISIBLE rather than GONE keeps the label's space in the layout for untyped rows.
        tvType.setVisibility(UP_POINT.equals(item.getType()) || DOWN_POINT.equals(item.getType()) ? View.VISIBLE : View.INVISIBLE);
        if (!StringUtils.isEmpty(item.getType())) {
            // The start label needs an UP_POINT at position 0, and the end label needs a
            // DOWN_POINT at the last position; other typed rows get empty text. Untyped rows skip
            // this block and stay invisible.
            tvType.setText(UP_POINT.equals(item.getType()) && helper.getAdapterPosition() == 0 ? "(起点)" :
                    DOWN_POINT.equals(item.getType()) && helper.getAdapterPosition() == getData().size() - 1 ? "(终点)" : "");
        }

        // throttleFirst keeps the first tap in each one-second window and drops the rest. The
        // position is read when the tap arrives, and nothing happens while no listener is set.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (onChildItemCLickListener != null) {
                        onChildItemCLickListener.onClick(btnConfirm, helper.getAdapterPosition());
                    }
                });
    }
}
