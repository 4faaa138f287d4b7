/*
 * Renders bus route plans in a ListView, where each row is backed by a Map of string keys
 * describing one plan. getView reuses convertView through a ViewHolder stored as the view's tag,
 * then fills every text field from the map. It hides the direct-ride area, the transfer area, the
 * pass-time icon and the real-time block whenever their source text is empty. Each key read with
 * toString must be present and non-null, or binding throws a NullPointerException. Each bind also
 * starts the signal animation on the row's image.
 */
package com.nordalix.mybus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultDataAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, so the adapter shows the caller's
     * list itself; the caller's changes appear after notifyDataSetChanged.
     */
    public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private Context context;

    public ResultDataAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the plan, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        //当view == null时，需要重新创建viewholder并且进行holder的赋值
        if (convertView == null) {
            holder = new ViewHolder();
            //创建每一项
            view = LayoutInflater.from(context).inflate(R.layout.hcgroup_list_item, null);
            //给实例化的holder的控件进行赋值
            holder.fangan = (TextView) view.findViewById(R.id.fangan);
            holder.startwalk = (TextView) view.findViewById(R.id.startwalk);
            holder.startstation = (TextView) view.findViewById(R.id.startstation);
            holder.zd_area = (LinearLayout) view.findViewById(R.id.zd_area);
            holder.zd_route = (TextView) view.findViewById(R.id.zd_route);
            holder.hc_area = (LinearLayout) view.findViewById(R.id.hc_area);
            holder.hc_start_route = (TextView) view.findViewById(R.id.hc_start_route);
            holder.hc_station = (TextView) view.findViewById(R.id.hc_station);
            holder.hc_end_route = (TextView) view.findViewById(R.id.hc_end_route);
            holder.zd_chengzuo_tip = (TextView) view.findViewById(R.id.zd_chengzuo_tip);
            holder.hc_chengzuo_tip = (TextView) view.findViewById(R.id.hc_chengzuo_tip);
            holder.hc_dao_tip = (TextView) view.findViewById(R.id.hc_dao_tip);
            holder.hc_tip = (TextView) view.findViewById(R.id.hc_tip);
            holder.tip_icon = (TextView) view.findViewById(R.id.tip_icon);
            holder.tv_route_list_stations = (TextView) view.findViewById(R.id.tv_route_list_stations);
            holder.tv_route_list_use_time = (TextView) view.findViewById(R.id.tv_route_list_use_time);
            holder.tv_route_list_distance = (TextView) view.findViewById(R.id.tv_route_list_distance);
            holder.tv_route_list_walk = (TextView) view.findViewById(R.id.tv_route_list_walk);

            holder.ll_fangan_realdata = view.findViewById(R.id.ll_fangan_realdata);
            holder.tv_route_realdata = (TextView) view.findViewById(R.id.tv_route_realdata);
            // This image's background is expected to be an AnimationDrawable; the cast in the
            // binding code below relies on that.
            holder.xinhao=(ImageView) view.findViewById(R.id.img_xinhao);

            //view再次设置tag的值
            view.setTag(holder);
        } else {
            //当view != null时，取出tag内ViewHolder的值给已实例的holder赋值
            view = convertView;
            // A recycled row already carries the holder that was stored with setTag when it was
            // first inflated, so no lookups repeat.
            holder = (ViewHolder) view.getTag();
        }


        AnimationDrawable signalAnima;
        // The cast throws ClassCastException if the background is not an AnimationDrawable. start
        // is posted to the view's queue, so it runs on the UI thread after getView returns.
        // signalAnima is captured by the anonymous Runnable, so it must stay effectively final.
        signalAnima=(AnimationDrawable) holder.xinhao.getBackground();
        holder.xinhao.post(new Runnable() {

            @Override
            public void run() {
                signalAnima.start();
            }
        });

        final Map map=dataList.get(position);
        holder.fangan.setText(map.get("FangAnNumber").toString());
        // The walk text is cleared on every bind, so recycled rows never show an old value.
        holder.startwalk.setText("");
        holder.startstation.setText(map.get("startstation").toString());
        holder.zd_route.setText(map.get("zd_route").toString());
        holder.hc_start_route.setText(map.get("hc_start_route").toString());

        // Both transfer stations are shown only when hcStations_distance is at least
        // BusProposalResulteActivity.Min_Two_HcStationDistance and the names differ ignoring case.
        // For example, stations "A" and "B" at or above the threshold give "A 下车到 B", while "A"
        // and "a" give just "A". The int cast unboxes, so the value must be an Integer.
        if (((int) map.get("hcStations_distance")) >= BusProposalResulteActivity.Min_Two_HcStationDistance && !map.get("hc_station1").toString().equalsIgnoreCase(map.get("hc_station2").toString())) {

            holder.hc_station.setText(map.get("hc_station1").toString() + " 下车到 " + map.get("hc_station2").toString());

        } else {
            holder.hc_station.setText((map.get("hc_station1").toString()));
        }
        holder.hc_end_route.setText(map.get("hc_end_route").toString());
        holder.zd_chengzuo_tip.setText(map.get("zd_chengzuo_tip").toString());
        holder.hc_chengzuo_tip.setText(map.get("hc_chengzuo_tip").toString());
        holder.hc_dao_tip.setText(map.get("hc_dao_tip").toString());
        holder.hc_tip.setText(map.get("hc_tip").toString());

        //根据zd_route是否为空，分别设置布局的可见性和不可见性
        if (map.get("zd_route").toString().equals("")) {
            holder.zd_area.setVisibility(View.GONE);
        } else {
            holder.zd_area.setVisibility(View.VISIBLE);
        }

        // An empty transfer start route hides the whole transfer area.
        if (map.get("hc_start_route").toString().equals("")) {
            holder.hc_area.setVisibility(View.GONE);
        } else {
            holder.hc_area.setVisibility(View.VISIBLE);
        }

        //根据tip_pass_time是否为空，分别设置布局的可见性和不可见性
        if (map.get("tip_pass_time").toString().equals("")) {
            holder.tip_icon.setVisibility(View.GONE);
        } else {
            holder.tip_icon.setVisibility(View.VISIBLE);
        }

        // The four summary values are shown exactly as their toString gives them, with no
        // formatting here.
        holder.tv_route_list_distance.setText(map.get("max_station_distance").toString());
        holder.tv_route_list_walk.setText(map.get("max_walk_distance").toString());
        holder.tv_route_list_use_time.setText(map.get("max_bus_time").toString());
        holder.tv_route_list_stations.setText(map.get("max_stations_tips").toString());

        // When there is no real-time text, the block is hidden and its text is also cleared, so a
        // recycled row cannot later show the previous plan's value.
        if (map.get("FangAnRealData").toString().equals("")) {
            holder.ll_fangan_realdata.setVisibility(View.GONE);
            holder.tv_route_realdata.setText("");
        } else {
            holder.ll_fangan_realdata.setVisibility(View.VISIBLE);

            holder.tv_route_realdata.setText(map.get("FangAnRealData").toString());
        }
        //返回view的布局
        return view;
    }

    //定义一个ViewHolder，用于复用getView中每一项内的对象的引用
    private class ViewHolder {
        /**
         * A holder is filled once in getView, when its row is inflated, and reused for every later
         * bind of that row. As a non-static inner class, it keeps a reference to its adapter.
         */
        public TextView fangan;
        public TextView startwalk;
        public TextView startstation;
        public LinearLayout zd_area;
        public TextView zd_route;
        public LinearLayout hc_area;
        public TextView hc_start_route;
        public TextView hc_station;
        public TextView hc_end_route;
        public TextView zd_chengzuo_tip;
        public TextView hc_chengzuo_tip;
        public TextView hc_dao_tip;
        public TextView hc_tip;
        public TextView tip_icon;
        public TextView tv_route_list_stations;
        public TextView tv_route_list_use_time;
        public TextView tv_route_list_distance;
        public TextView tv_route_list_walk;
        public View ll_fangan_realdata;
        public TextView tv_route_realdata;
        /**
         * Although private, this field is reachable from getView because ViewHolder is nested in
         * the adapter.
         */
        private ImageView xinhao;



    }

}
