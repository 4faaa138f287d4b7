/*
 * Binds each order station row in the list. The station name takes its colour from the status, and
 * a confirm button gets its visibility and label from the travel type, point type and order
 * status. A start or end tag and the last four digits of the passenger's mobile are also set.
 * Button clicks are throttled and passed to the listener given to setOnChildItemCLickListener,
 * along with the row's adapter position.
 */
package com.jalrimex.microbus.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.util.BaseParser;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**订单站点
 *
 */
public class OrderStationDataAdapter extends BaseQuickAdapter<OrderStationDataBean, BaseViewHolder> {
    public static final String UP_POINT = "up_point";
    public static final String DOWN_POINT = "down_point";
    private OnChildItemClickListener onChildItemCLickListener;
    private final Context mContext;

    public interface OnChildItemClickListener {
        void onClick(View v, int pos);
    }

    public void setOnChildItemCLickListener(OnChildItemClickListener onChildItemCLickListener) {
        this.onChildItemCLickListener = onChildItemCLickListener;
    }

    public OrderStationDataAdapter(Context context) {
        super(R.layout.microbus_item_order_station);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderStationDataBean item) {
        TextView tvstationName = helper.getView(R.id.tv_station_name);
        TextView tvType = helper.getView(R.id.tv_type);
        Button btnConfirm = helper.getView(R.id.btn_confirm);
        TextView tvPassengerMobile = helper.getView(R.id.tv_passenger_mobile);
        tvstationName.setText(item.getStationName());
        // The status string is parsed to an int: 1 picks microbus_color_ff0000, and any other
        // value picks microbus_color_333333.
        tvstationName.setTextColor(ContextCompat.getColor(mContext, BaseParser.parseInt(item.getStatus()) == 1 ? R.color.microbus_color_ff0000 : R.color.microbus_color_333333));
        // For the "electronic" travel type only order status 5 matters, and the point type is
        // ignored; status 5 shows the button with "确认下车".
        if ("electronic".equals(item.getTravelType())) {
            btnConfirm.setVisibility(BaseParser.parseInt(item.getOrderStatus()) == 5 ? View.VISIBLE : View.GONE);
            btnConfirm.setText(BaseParser.parseInt(item.getOrderStatus()) == 5 ? "确认下车" : "");
        } else {
            // Other travel types show the button for up_point at status 2 ("确认上车") or for
            // down_point at status 3 ("确认下车"); for example, up_point at status 3 hides it with an
            // empty label.
            btnConfirm.setVisibility(((UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2) || (DOWN_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 3)) ? View.VISIBLE : View.GONE);
            String text = "";
            if (UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2) {
                text = "确认上车";
            } else if (DOWN_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 3) {
                text = "确认下车";
            }
            btnConfirm.setText(text);
        }
        // INVISIBLE, unlike GONE, keeps the tag's space in the row when the type is neither point.
        tvType.setVisibility((UP_POINT.equals(item.getType()) || DOWN_POINT.equals(item.getType())) ? View.VISIBLE : View.INVISIBLE);
        if (!StringUtils.isEmpty(item.getType())) {
            String type = "";
            // An up_point gets the start tag only in the first row, and a down_point gets the end
            // tag only in the last row; with 5 rows, a down_point is tagged only at position 4.
            if (UP_POINT.equals(item.getType()) && helper.getAdapterPosition() == 0) {
                type = "(起点)";
            } else if (DOWN_POINT.equals(item.getType()) && helper.getAdapterPosition() == getData().size() - 1) {
                type = "(终点)";
            }
            tvType.setText(type);
        }
        tvPassengerMobile.setVisibility(UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2 && !StringUtils.isEmpty(item.getUserMobile()) ? View.VISIBLE : View.GONE);
        // The number must be longer than four characters to be cut; "12345678" shows "5678".
        if (UP_POINT.equals(item.getType()) && BaseParser.parseInt(item.getOrderStatus()) == 2 && !StringUtils.isEmpty(item.getUserMobile()) && item.getUserMobile().length() > 4) {
            String userMobileText = item.getUserMobile();
            tvPassengerMobile.setText(String.format("乘客尾号：%s", userMobileText.substring(userMobileText.length() - 4)));
        }
        // A click subscription is made on every bind. throttleFirst drops clicks for one second
        // after each accepted click, and the position is read when the click happens, not at bind
        // time.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (onChildItemCLickListener != null) {
                onChildItemCLickListener.onClick(btnConfirm, helper.getAdapterPosition());
            }
        });
    }
}
