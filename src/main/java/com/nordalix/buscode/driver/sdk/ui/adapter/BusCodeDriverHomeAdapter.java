/*
 * Binds each StationBean of a route into one row of a vertical station timeline in a RecyclerView.
 * How a row looks depends on its adapter position (first, last or in between) and on whether the
 * station's status equals STATUS_PROCESSING, meaning the bus is at that station now. Boarding and
 * alighting counts fill an info panel. The panel is hidden only when both count strings are empty,
 * and it is greyed and disabled when both parse to zero or less. Taps on the info panel and on the
 * passed-stations panel reach the hosting screen as child clicks through the listener it sets on
 * the adapter.
 */
package com.nordalix.buscode.driver.sdk.ui.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;
import com.nordalix.buscode.driver.sdk.util.BaseParser;

/**
 * 扫码乘车-首页 适配器
 */
public class BusCodeDriverHomeAdapter extends BaseQuickAdapter<StationBean, BaseViewHolder> {

    /**
     * Status value of the station the bus is at now; every status check in convert compares
     * against it.
     */
    public final static int STATUS_PROCESSING = 1;//已到达-进行中

    public BusCodeDriverHomeAdapter() {
        super(R.layout.buscode_driver_item_buscode_driver);
    }

    /**
     * Each view's visibility and content is set in both branches of its condition, so a recycled
     * row never keeps state from the station it showed before. Example: a middle station with
     * status 1 hides fl_station, shows the processing icon and gets 13sp text in a 32dp row. The
     * first station with status 1 instead shows the start icon, hides the processing icon and gets
     * the current-station suffix on its name.
     */
    @Override
    protected void convert(BaseViewHolder holder, StationBean item) {
        ConstraintLayout clStation = holder.getView(R.id.cl_station);
        View viewTop = holder.getView(R.id.view_top);
        View viewBottom = holder.getView(R.id.view_bottom);
        FrameLayout flStation = holder.getView(R.id.fl_station);
        ImageView ivStationStart = holder.getView(R.id.iv_station_start);
        TextView tvStationName = holder.getView(R.id.tv_station_name);
        FrameLayout flLine = holder.getView(R.id.fl_line);
        ImageView ivStationProcessing = holder.getView(R.id.iv_station_processing);
        LinearLayout llStationInfo = holder.getView(R.id.ll_station_info);
        TextView tvOnNum = holder.getView(R.id.tv_on_num);
        TextView tvOffNum = holder.getView(R.id.tv_off_num);
        LinearLayout llDetail = holder.getView(R.id.ll_detail);
        LinearLayout llStationPass = holder.getView(R.id.ll_station_pass);
        TextView tvCrossStation = holder.getView(R.id.tv_cross_station);
        ImageView ivCross = holder.getView(R.id.iv_cross);
        ImageView ivDetail = holder.getView(R.id.iv_detail);
        TextView tvDetail = holder.getView(R.id.tv_detail);
        View itemBottom = holder.getView(R.id.view_item_bottom);

        // The line above the dot is dropped on the first row and the one below on the last. With
        // five stations, position 0 has no top line and position 4 no bottom line; a
        // single-station list has neither.
        viewTop.setVisibility(holder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        viewBottom.setVisibility(holder.getAdapterPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
        //站 源点和终点不显示 已到达
        flStation.setVisibility((holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1 || item.getStatus() == STATUS_PROCESSING) ?
                View.GONE : View.VISIBLE);
        //是否终点站或者始发站
        ivStationStart.setVisibility((holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1) ? View.VISIBLE : View.INVISIBLE);
        //进度 终点站不显示
        ivStationProcessing.setVisibility((holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1) ?
                View.GONE : (item.getStatus() == STATUS_PROCESSING ? View.VISIBLE : View.GONE));
        //是否最后一个站点，不显示线
        flLine.setVisibility(holder.getAdapterPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
        //上车人数 下车人数为空 不显示
        llStationInfo.setVisibility(StringUtils.isEmpty(item.getGetOnNum()) && StringUtils.isEmpty(item.getGetOffNum()) ? View.GONE : View.VISIBLE);
        //已过站点 ：不大于0不显示
        llStationPass.setVisibility(item.getCrossStaion() > 0 ? View.VISIBLE : View.GONE);
        //图标：起点 终点
        ivStationStart.setImageDrawable(ContextCompat.getDrawable(mContext, (holder.getAdapterPosition() == 0 ? R.mipmap.buscode_driver_home_icon_qidian
                : R.mipmap.buscode_driver_home_icon_zhongdian)));
        //站点名称：始发站或终点站状态为已到达时增加当前站
        tvStationName.setText((holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1) && item.getStatus() == STATUS_PROCESSING ?
                String.format("%s (当前站)", item.getStationName()) : item.getStationName());
        ViewGroup.LayoutParams layoutParams = tvStationName.getLayoutParams();
        // Terminal rows get a 27dp name height and middle rows 32dp; the params are changed in
        // place and set back so the view is laid out again.
        layoutParams.height = SizeUtils.dp2px((holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1) ? 27 : 32);
        tvStationName.setLayoutParams(layoutParams);
        tvStationName.setTextSize(item.getStatus() == STATUS_PROCESSING ? 13 : 14);
        //上车：
        tvOnNum.setText(String.format("上车：%s人", item.getGetOnNum()));
        //下车：
        tvOffNum.setText(String.format("下车：%s人", item.getGetOffNum()));
        //已过：
        tvCrossStation.setText(String.format("已过%s站", item.getCrossStaion() + ""));
        //图标：展开/收起
        ivCross.setImageDrawable(ContextCompat.getDrawable(mContext, item.isStationClose() ? R.mipmap.buscode_driver_icon_arrow_down : R.mipmap.buscode_driver_icon_arrow_up));
        //明细
        llStationInfo.setEnabled(BaseParser.parseInt(item.getGetOnNum()) <= 0 && BaseParser.parseInt(item.getGetOffNum()) <= 0 ? false : true);
        //颜色
        tvDetail.setTextColor(ContextCompat.getColor(mContext, BaseParser.parseInt(item.getGetOnNum()) <= 0 && BaseParser.parseInt(item.getGetOffNum()) <= 0 ?
                R.color.microbus_color_cccccc : R.color.microbus_color_333333));
        // 设置颜色
        int color = ContextCompat.getColor(mContext, BaseParser.parseInt(item.getGetOnNum()) <= 0 && BaseParser.parseInt(item.getGetOffNum()) <= 0 ?
                R.color.microbus_color_cccccc : R.color.microbus_color_333333);
        // The icon tint and the label color come from the same condition. Counts of "0" and "0"
        // leave the panel visible, since neither string is empty, yet grey and disabled.
        ivDetail.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // The host tells the two child clicks apart by view id; while ll_station_info is disabled,
        // a tap on it does not perform its click.
        holder.addOnClickListener(R.id.ll_station_info);//站点 上下车人数
        holder.addOnClickListener(R.id.ll_station_pass);//站点已过
    }
}
