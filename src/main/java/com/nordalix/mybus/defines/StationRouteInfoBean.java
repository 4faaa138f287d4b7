/*
 * Ties one station's data to its inflated row view. The constructor inflates the layout, attaches
 * a StationRouteSimpleRTInfoAdapter to the nested list and wires the click handlers. openAll and
 * closeAll switch the expanded state and set readLineCount, the number of route rows to request.
 * When asked, they also call back into the container to reload this station or to record its name.
 * Position 0 is treated specially: collapsed, it still shows the container's first-station row
 * count, while other stations collapse to zero rows with the list hidden.
 */
package com.nordalix.mybus.defines;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.StationInfoFragmentNew;

import java.util.ArrayList;
import java.util.List;

//单个站的行信息model
public class StationRouteInfoBean {
    public IStationRouteInfoContainer stationRouteInfoContainer;
    /**
     * Set to 0 by openAll and closeAll just before asking the container to reload this station.
     */
    public long lastReadRouteInfoTime = 0;
    public boolean bOpenAll = false;
    public boolean bPreVisibility = true;
    public int position; //第几个站
    /**
     * readLineCount is MaxReadLineCount when expanded. When collapsed it is
     * getFirstStationDisplayRouteCount() at position 0 and 0 elsewhere.
     */
    public int readLineCount, lineCount, stationCount;
    public List<RouteOnStationRTimeInfo> dataList = new ArrayList<>();
    public View stationRouteView, view_line, view_station, view_openAll;
    public RecyclerView rcv_stationInfo;
    public StationRouteSimpleRTInfoAdapter stationinfoAdapter;
    public TextView tv_open, tv_stationCount, tv_stationName, tv_distance;
    public String stationName = "", stationTypeName = "";
    public ImageView img_icon;
    public double poilng, poilat;

    public StationRouteInfoBean(LayoutInflater layoutInflater, ViewGroup parentView, IStationRouteInfoContainer route_container, int position){
        this.stationRouteInfoContainer = route_container;
        this.position = position;
        stationRouteView = layoutInflater.inflate(R.layout.layout_station_routeinfo_bean, parentView, false);
        rcv_stationInfo = stationRouteView.findViewById(R.id.rcv_stationInfo);
        stationinfoAdapter = new StationRouteSimpleRTInfoAdapter(route_container);
        rcv_stationInfo.setLayoutManager(new LinearLayoutManager(route_container.getContainerActivity()));
        rcv_stationInfo.setAdapter(stationinfoAdapter);
        rcv_stationInfo.setNestedScrollingEnabled(false);
        view_line = stationRouteView.findViewById(R.id.view_line);
        view_openAll = stationRouteView.findViewById(R.id.view_openAll);
        // The toggle always passes true for both flags, so a user tap reloads data and records the
        // choice.
        view_openAll.setOnClickListener(v -> {
            if (!bOpenAll) {
                openAll(true, true);
            } else {
                closeAll(true, true);
            }
        });
        // Clicks whose position no longer fits the current data list are dropped instead of being
        // forwarded.
        stationinfoAdapter.setOnItemClickListener((adapter, view, position12) -> {
            List<RouteOnStationRTimeInfo> routeAndStations = stationinfoAdapter.getData();
            if (CollectionUtils.isEmpty(routeAndStations) || position12 >= routeAndStations.size()) {
                return;
            }
            route_container.stationItemClick(routeAndStations.get(position12));
        });
        tv_open = stationRouteView.findViewById(R.id.tv_open);
        tv_stationCount = stationRouteView.findViewById(R.id.tv_stationCount);
        img_icon = stationRouteView.findViewById(R.id.img_icon);
        tv_stationName = stationRouteView.findViewById(R.id.tv_stationName);
        tv_stationName.getPaint().setFakeBoldText(true);
        tv_distance = stationRouteView.findViewById(R.id.tv_distance);
        view_station = stationRouteView.findViewById(R.id.view_station);
        // Coordinates are passed as strings, latitude before longitude, built by concatenating the
        // doubles with "".
        view_station.setOnClickListener(v -> {
            if (route_container.getContainerActivity() != null)
                CommonFunctions.searchStationRoutes(route_container.getContainerActivity(), stationName, poilat + "", poilng + "", "", "", false, null);
        });
        if (position == 0)
            readLineCount = route_container.getFirstStationDisplayRouteCount();
        else
            readLineCount = 0;
    }

    /**
     * Does nothing when the station is already open, so repeated calls neither re-request data nor
     * record the name again. With reGetData false, only the state and the label change.
     */
    public void openAll(boolean reGetData, boolean saveData) {
        if (!bOpenAll) {
            bOpenAll = true;
            readLineCount = StationInfoFragmentNew.MaxReadLineCount;
            if (reGetData) {
                lastReadRouteInfoTime = 0;
                stationRouteInfoContainer.readSingleStationRouteSimpleRTInfo(this);
            }
            tv_open.setText("收起");
            if (saveData)
                stationRouteInfoContainer.addOpenStationName(stationName);
        }
    }

    /**
     * Unlike openAll, this runs even when the station is already closed. Position 0 stays visible
     * and may reload with fewer rows. Other positions hide the divider and the list and never
     * reload, whatever reGetData is.
     */
    public void closeAll(boolean reGetData, boolean saveData) {
        if (position == 0) {
            bOpenAll = false;
            tv_open.setText("展开全部");
            readLineCount = stationRouteInfoContainer.getFirstStationDisplayRouteCount();
            if (reGetData) {
                lastReadRouteInfoTime = 0;
                stationRouteInfoContainer.readSingleStationRouteSimpleRTInfo(this);
            }
        } else {
            bOpenAll = false;
            tv_open.setText("展开全部");
            view_line.setVisibility(View.GONE);
            rcv_stationInfo.setVisibility(View.GONE);
            readLineCount = 0;
        }
        if (saveData)
            stationRouteInfoContainer.delCloseStationName(stationName);
    }
}
