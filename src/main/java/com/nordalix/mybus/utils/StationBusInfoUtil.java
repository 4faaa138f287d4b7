/*
 * Drives a bus-info panel that already exists in the host activity's layout: a vertical
 * RecyclerView of HTML-formatted lines, a detail overlay, and buttons that close it. Callers push
 * new lines with notifyData, which refills busInfoList; the nested adapter reads that list
 * directly on every bind. The confirm button hides the overlay, the station info view and any view
 * given to setDetailView, then posts a refresh event on the default EventBus. The constructor
 * looks views up by id, so the activity's content view must already be set.
 */
package com.nordalix.mybus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:站点的班车信息View
 */
public class StationBusInfoUtil {
    /**
     * Filled and cleared in place and never reassigned; the adapter reads it through stationUtil
     * on every count and bind.
     */
    private List<String> busInfoList = new ArrayList<>();
    private List<GeneralParam> unReadBusInfoList;
    private View view_businfodetail;
    private View view_stationsure;
    private View view_stationtouming;//透明的按钮
    private Activity activity;
    private RecyclerView businfo_list;
    private BusInfoAdapter myAdapter;
    private View view_stationbusinfo;
    private View detailView;


    public StationBusInfoUtil(Activity activity) {
        this.activity = activity;
        businfo_list = (RecyclerView) activity.findViewById(R.id.businfo_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        businfo_list.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myAdapter = new BusInfoAdapter(this);
        businfo_list.setAdapter(myAdapter);
        businfo_list.setItemAnimator(new DefaultItemAnimator());
        view_businfodetail = activity.findViewById(R.id.view_businfodetail);
        // 拦截点击，避免穿透到下层
        view_businfodetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        view_stationsure = activity.findViewById(R.id.view_stationsure);
        // Confirm closes the whole panel and tells subscribers to reload bus info.
        view_stationsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view_businfodetail.setVisibility(View.GONE);
                // view_stationbusinfo is assigned only after this listener is set, and detailView
                // only through setDetailView, so either can still be null here.
                if (view_stationbusinfo != null) {
                    view_stationbusinfo.setVisibility(View.GONE);
                }
                if(detailView!=null){
                    detailView.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new MessageEvent(CommonFunctions.RefreshBusInfo_Broadcast));
            }
        });
        view_stationbusinfo = activity.findViewById(R.id.view_stationbusinfo);
        view_stationtouming = activity.findViewById(R.id.view_stationtouming);
        // The transparent button hides only the detail overlay; it posts no refresh and leaves the
        // other views as they are.
        view_stationtouming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_businfodetail.setVisibility(View.GONE);
            }
        });

    }

    public void setDetailView(View detailView) {
        this.detailView = detailView;
    }

    /**
     * The items are copied into the owned list, so later changes to the caller's list do not show
     * up; a null info throws in addAll. notifyDataSetChanged then redraws every row.
     */
    public void notifyData(List<String> info, List<GeneralParam> unReadBusInfoList){
        this.unReadBusInfoList = unReadBusInfoList;
        busInfoList.clear();
        busInfoList.addAll(info);
        myAdapter.notifyDataSetChanged();
    }

    public void showDetail() {
        view_businfodetail.setVisibility(View.VISIBLE);
    }

    public void hideDetail() {
        view_businfodetail.setVisibility(View.GONE);
    }

    public int getDetailVisibility() {
        return view_businfodetail != null ? view_businfodetail.getVisibility() : View.GONE;
    }

    /**
     * Static nested class that reaches its owner through the explicit stationUtil reference, for
     * both the list and the activity used to inflate rows.
     */
    public static class BusInfoAdapter extends RecyclerView.Adapter<BusInfoAdapter.VH> {
        StationBusInfoUtil stationUtil;

        public BusInfoAdapter(StationBusInfoUtil stationUtil) {

            this.stationUtil = stationUtil;
        }

        @Override
        public void onBindViewHolder(VH holder, @SuppressLint("RecyclerView") int position) {
            // Each entry is passed through Html.fromHtml, so markup in the bus text appears as
            // formatting.
            holder.tv_info.setText(Html.fromHtml(stationUtil.busInfoList.get(position)));
        }

        @Override
        public int getItemCount() {
            return stationUtil.busInfoList.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against parent for its layout params but not attached, because
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(stationUtil.activity).inflate(R.layout.item_stationbusinfo, parent, false);

            return new VH(view);
        }

        public class VH extends RecyclerView.ViewHolder {
            public TextView tv_info;


            public VH(View itemView) {
                super(itemView);
                tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            }
        }
    }

}
