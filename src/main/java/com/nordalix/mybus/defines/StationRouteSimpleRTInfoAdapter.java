/*
 * Adapts RouteOnStationRTimeInfo items into rows of one station's route list. Each bind resets the
 * optional views, then fills in the route name, destination, label and arrival status. It also
 * scans the container's favourite list to set an icon. When a bus is reported close, it notifies
 * the container through setbEnterOneStation. The container passed at construction supplies the
 * favourites on every bind.
 */
package com.nordalix.mybus.defines;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.mybus.R;

public class StationRouteSimpleRTInfoAdapter extends BaseQuickAdapter<RouteOnStationRTimeInfo, BaseViewHolder> {
    private IStationRouteInfoContainer stationRouteInfoContainer;

    public StationRouteSimpleRTInfoAdapter(IStationRouteInfoContainer route_container) {
        super(R.layout.item_homepage_stationinfo);
        this.stationRouteInfoContainer = route_container;
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteOnStationRTimeInfo item) {
        View view_station = helper.getView(R.id.view_station);
        View view_route = helper.getView(R.id.view_route);
        TextView tv_routename = helper.getView(R.id.tv_routename);
        TextView tv_route_label = helper.getView(R.id.tv_route_label);
        TextView tv_stationarray = helper.getView(R.id.tv_stationarray);
        TextView tv_routetype = helper.getView(R.id.tv_routetype);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_routedistance = helper.getView(R.id.tv_routedistance);
        View view_info = helper.getView(R.id.view_info);
        TextView tv_lin = helper.getView(R.id.tv_lin);
        TextView tv_bottomline = helper.getView(R.id.tv_bottomline);
        ImageView img_icon2 = helper.getView(R.id.img_icon2);
        ImageView img_xinhao = helper.getView(R.id.img_xinhao);
        View ll_bus_status = helper.getView(R.id.ll_bus_status);
        TextView tv_bus_raoxing = helper.getView(R.id.tv_bus_raoxing);

        // Rows are recycled, so the optional views are hidden first and shown again only when the
        // current item calls for them.
        view_station.setVisibility(View.GONE);
        view_route.setVisibility(View.GONE);
        tv_bus_raoxing.setVisibility(View.GONE);
        ll_bus_status.setVisibility(View.GONE);
        // The background is cast to AnimationDrawable, and starting it is posted to the view's
        // message queue rather than run during binding.
        img_xinhao.post(((AnimationDrawable) img_xinhao.getBackground())::start);
        tv_routename.getPaint().setFakeBoldText(true);
        tv_routetype.getPaint().setFakeBoldText(true);
        tv_bottomline.setVisibility(View.VISIBLE);
        // Only the last row in the data list hides its bottom divider.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            tv_bottomline.setVisibility(View.GONE);
        }
        view_route.setVisibility(View.VISIBLE);
        tv_routename.setText(item.getRouteUodName());
        tv_routename.setTextColor(Color.parseColor("#333333"));
        try {
            // A custom colour applies only to route type "3" with a non-empty colour. A missing
            // '#' is added, so "FF0000" becomes "#FF0000". If parsing fails, the exception is
            // caught and the default #333333 set above remains.
            if (!item.getRouteColor().equals("") && item.getRouteType().equals("3")) {
                String tmpColor = item.getRouteColor().trim();
                if (!tmpColor.startsWith("#")) {
                    tmpColor = "#" + tmpColor;
                }
                tv_routename.setTextColor(Color.parseColor(tmpColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_stationarray.setText(item.getToStationName());
        img_icon2.setBackgroundResource(R.drawable.route_icon_collect);
        img_icon2.setVisibility(View.INVISIBLE);
        tv_route_label.setVisibility(View.GONE);
        if (item.getRouteLabel() != null && !item.getRouteLabel().trim().equals("")) {
            tv_route_label.setText(item.getRouteLabel().trim());
            tv_route_label.setVisibility(View.VISIBLE);
        }
        // A favourite matches on route number, direction, station name and station index. The
        // index equals the stored station id minus one, so stationId 5 matches index "4". If
        // several entries match, the last one's icon is the one shown.
        for (int fi=0;fi < stationRouteInfoContainer.getZhanPaiFavVector().size();fi ++) {
            ZhanPaiFav zhanPaiFav = stationRouteInfoContainer.getZhanPaiFavVector().get(fi);
            if (zhanPaiFav.getRouteNumber().equals(item.getRouteName()) &&
                    item.getUpperOrDown().equals("" + zhanPaiFav.getUpperOrDown()) &&
                    item.getStationIndex().equals("" + (zhanPaiFav.getStationId() - 1)) &&
                    item.getStationName().equals(zhanPaiFav.getStationName())) {
                img_icon2.setBackgroundResource(ZhanPaiFav.getFavTypeIconSelected(zhanPaiFav.getFavType()));
                img_icon2.setVisibility(View.VISIBLE);
            }
        }

        String toStationTips = item.getBusToStationTips();
        tv_routetype.setText(toStationTips);
        // The signal animation is hidden for these status texts, for the "- -" placeholder and for
        // an empty tip; any other tip shows it.
        if (toStationTips.equals(mContext.getResources().getString(R.string.dengdaifache)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.feiyunyingshijian)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.today_notrun)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.jijiangjinzhan)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.yijinzhan)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.yiguomoban_facheshijian)) ||
                toStationTips.equals(mContext.getResources().getString(R.string.yitingyun)) ||
                toStationTips.equals("- -") || toStationTips.equals("")) {
            img_xinhao.setVisibility(View.GONE);
        } else {
            img_xinhao.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_start_end_time = helper.getView(R.id.ll_start_end_time);
        ll_start_end_time.setVisibility(View.GONE);

        tv_routetype.setVisibility(View.VISIBLE);

        // Start and end times are considered only when the item has times and getShowFirstLast()
        // is 1. A "- -" tip hides the status text. The times are drawn only for "- -" and the two
        // listed status strings.
        if (item.getStartEndTimes().size() > 0 && item.getShowFirstLast() == 1) {
            if (toStationTips.equals("- -")) {
                tv_routetype.setVisibility(View.GONE);
            }

            if (toStationTips.equals("- -") || toStationTips.equals(mContext.getResources().getString(R.string.yiguomoban_facheshijian)) || toStationTips.equals(mContext.getResources().getString(R.string.feiyunyingshijian))) {
                CommonFunctions.displayStartAndEndTime(item.getStartEndTimes(), ll_start_end_time, item.getShowFirstLast(), false);
            }
        }

        // A bus count of zero or less hides the info block. This is undone below for the
        // waiting-to-depart case.
        if (item.getBusToStationCount() <= 0) {
            view_info.setVisibility(View.GONE);
        } else {
            view_info.setVisibility(View.VISIBLE);
            tv_routetype.setText(item.getBusToStationTips());
            tv_time.setText(item.getBusToStationTimeTips());
            tv_routedistance.setText(item.getBusToStationDistanceTips());

            // Either condition alone triggers the flag. A time below 3, or a known distance below
            // 1500, sets it; a distance of -1 counts as unknown and is skipped.
            if (item.getBusToStationTime() < 3 || (item.getBusToStationDistance() != -1 && item.getBusToStationDistance() < 1500)) {
                stationRouteInfoContainer.setbEnterOneStation(true);
            }
            // When the time tip is empty, the time text and its separator are hidden together.
            if ("".equals(item.getBusToStationTimeTips())) {
                tv_lin.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
            } else {
                tv_lin.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
            }
            tv_bus_raoxing.setText("");
            tv_bus_raoxing.setVisibility(View.GONE);
            if (item.getBusRaoXingTips() != null && !item.getBusRaoXingTips().equals("")) {
                tv_bus_raoxing.setText(item.getBusRaoXingTips());
                tv_bus_raoxing.setVisibility(View.VISIBLE);
                ll_bus_status.setVisibility(View.VISIBLE);
            } else {
                ll_bus_status.setVisibility(View.GONE);
            }
        }

        // For the waiting-to-depart tip, the arrival-time tip is used if present. Otherwise the
        // string "yujifache" plus the plan time is used. If either exists, the info block is shown
        // even when the bus count was zero, and the text goes into the distance field with the
        // time views hidden.
        if (toStationTips.equals(mContext.getResources().getString(R.string.dengdaifache))) {
            String displayTips = "";
            if (!StringUtils.isEmpty(item.getArrivalStationTimeTips())) {
                displayTips = item.getArrivalStationTimeTips();
            } else if (!StringUtils.isEmpty(item.getPlanTime())) {
                displayTips = mContext.getResources().getString(R.string.yujifache) + item.getPlanTime();
            }
            if (!StringUtils.isEmpty(displayTips)) {
                view_info.setVisibility(View.VISIBLE);
                tv_lin.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_routedistance.setText(displayTips);
            }
        }
    }
}
