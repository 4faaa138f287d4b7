/*
 * Binds a list of car options into RecyclerView rows, each showing the car type with an estimated
 * fare, the pickup and trip times, and an optional icon. onCreateViewHolder inflates the row
 * layout, and ViewHolder caches its three child views once per row. onBindViewHolder then fills
 * those views from the CarEntity at the same position in carListData.
 */
package com.nordalix.mybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.entity.CarEntity;

import java.text.DecimalFormat;
import java.util.List;

public class CallCarAdapter extends RecyclerView.Adapter<CallCarAdapter.ViewHolder> {
    private Context context;
    private List<CarEntity> carListData;

    public CallCarAdapter(Context context, List<CarEntity> carListData) {
        this.context = context;
        this.carListData = carListData;
    }

    //创建自定义的ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_layout, parent, false);
        return new ViewHolder(view);
    }

    // 绑定每一项的数据
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The fare is divided by 100.0 and formatted with exactly two decimals, so a total of 1250
        // is shown as 12.50 followed by 元, and 5 as 0.05.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        holder.tv_price.setText(carListData.get(position).getCarType() + "     预计" + decimalFormat.format(carListData.get(position).getTotalMoney() / 100.0) + "元");
        // Both durations are divided by 60 before being placed into the minutes text, first the
        // pickup wait and then the total trip.
        holder.tv_time.setText((carListData.get(position).getDriverTime() / 60) + "分钟上车，约" + (carListData.get(position).getTotalTime() / 60) + "分钟到达");
        // An icon value of 0 counts as no icon: the image is not touched, so the row keeps
        // whatever the layout or a recycled row last set.
        if (carListData.get(position).getCarIcon() != 0) {
            holder.iv_car_icon.setImageResource(carListData.get(position).getCarIcon());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return carListData.size();
    }

    //自定义ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_price, tv_time;
        public ImageView iv_car_icon;

        /**
         * The three child views are looked up once when the holder is built, so each later bind
         * only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_car_icon = (ImageView) itemView.findViewById(R.id.iv_car_icon);
        }
    }
}
