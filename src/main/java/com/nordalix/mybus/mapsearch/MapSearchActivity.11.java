package com.nordalix.mybus.mapsearch;

import android.graphics.Bitmap;
import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RouteProposal;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.Transfer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener,
		AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
		GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
		IHcRouteClickCallBack, IDispatcher, IScroViewContainerCallBack,IListPopupDispatcher,IDialogActivityCallBack,IMyMapActivity {

	private AMap aMap;
	private PoiItemizedOverlay startOverlay;
	private PoiItemizedOverlay endOverlay;
	private PoiItemizedOverlay routeStationsOverlay;
	private PoiItemizedOverlay routeStationsHCOverlay;
	private OverlayItem overlayitem = null;
	public Bitmap busstation_bitmap;
	/**
	 * Scales applied to the transfer-station waiting icon in drawRouteStations.
	 */
	public static float bus_station_xscale = 0.2f;
	public static float bus_station_yscale = 0.2f;
	/**
	 * Row index into BusProposalResulteActivity.dataList for the proposal whose details are shown.
	 */
	public static int detail_Transfer_Index=0;
	public Bitmap busstation_bitmap_sizefit;
	// 方案点地图显示或隐藏
	public static int MinDisStationsIconLevel = 14;
	private BusLineStations busLineStations1 = null;
	private BusLineStations busLineStations2 = null;
	private BusLineStations busLineStations3 = null;
	private BusLineStations busLineStations4 = null;
	/**
	 * Shared across instances; entry k holds the boarding and alighting data for leg k+1 of the
	 * shown proposal.
	 */
	public static List<RouteUpDownSimple> routeUpDownSimples= new ArrayList<RouteUpDownSimple>();
	private boolean drawLineStation = true;

	/**
	 * Rebuilds the start, end and transfer overlays with markers only at the boarding and
	 * alighting station of each of up to four legs, titled with the merged line names of that leg.
	 */
	private void drawHcRouteStationsNameNew()
	{
		String huancheng_lines_1st = "";
		String huancheng_lines_2nd = "";
		String huancheng_lines_3rd = "";
		String huancheng_lines_4th = "";

		// The group at CommonFunctions.hcPos must exist and hold at least one proposal, because
		// its first entry is read below as rp.
		List<RouteProposal> rpList = (List<RouteProposal>) CommonFunctions.rpgs
				.getRpGroups().get(CommonFunctions.hcPos);
		Set<String> hcNameSet1 = new HashSet<String>();
		Set<String> hcNameSet2 = new HashSet<String>();
		Set<String> hcNameSet3 = new HashSet<String>();
		Set<String> hcNameSet4 = new HashSet<String>();
		List<RouteUpDownSimple> hc1 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc2 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc3 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc4 = new ArrayList<RouteUpDownSimple>();
		List<List<RouteUpDownSimple>> list = new ArrayList<List<RouteUpDownSimple>>();

		// Collects, per leg position, the distinct routes that all proposals in the selected group
		// use there, so one marker can list every alternative line. Legs beyond the fourth fall to
		// the default branch and are ignored.
		for (int m = 0; m < rpList.size(); m++) {
			for (int n = 0; n < rpList.get(m).getRouteUpDownSimpleVector()
					.size(); n++) {
				switch (n) {
				case 0: {
					// Set.add returns false for a name already seen, so only the first
					// RouteUpDownSimple with a given route name is kept, in proposal order.
					if (hcNameSet1.add(((RouteUpDownSimple) rpList.get(m)
							.getRouteUpDownSimpleVector().get(n)).getRouteName())) {
						hc1.add((RouteUpDownSimple) rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 1: {
					if (hcNameSet2.add(((RouteUpDownSimple) rpList.get(m)
							.getRouteUpDownSimpleVector().get(n)).getRouteName())) {
						hc2.add((RouteUpDownSimple) rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 2: {
					if (hcNameSet3.add(((RouteUpDownSimple) rpList.get(m)
							.getRouteUpDownSimpleVector().get(n)).getRouteName())) {
						hc3.add((RouteUpDownSimple) rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 3: {
					if (hcNameSet4.add(((RouteUpDownSimple) rpList.get(m)
							.getRouteUpDownSimpleVector().get(n)).getRouteName())) {
						hc4.add((RouteUpDownSimple) rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				default:
					break;
				}
			}
		}
		list.add(hc1);
		list.add(hc2);
		list.add(hc3);
		list.add(hc4);
		int index = -1;
		// Each leg's label joins the distinct route names with "/" and no trailing separator, e.g.
		// first legs "1", "2", "1" across proposals give "1/2"; an empty leg list leaves the label
		// "".
		for (int i = 0; i < hc1.size(); i++) {
			if (i == hc1.size() - 1) {
				huancheng_lines_1st += hc1.get(i).getRouteName();
			} else {
				huancheng_lines_1st += hc1.get(i).getRouteName() + "/";
			}
		}
		for (int i = 0; i < hc2.size(); i++) {
			if (i == hc2.size() - 1) {
				huancheng_lines_2nd += hc2.get(i).getRouteName();
			} else {
				huancheng_lines_2nd += hc2.get(i).getRouteName() + "/";
			}
		}

		for (int i = 0; i < hc3.size(); i++) {
			if (i == hc3.size() - 1) {
				huancheng_lines_3rd += hc3.get(i).getRouteName();
			} else {
				huancheng_lines_3rd += hc3.get(i).getRouteName() + "/";
			}
		}
		for (int i = 0; i < hc4.size(); i++) {
			if (i == hc4.size() - 1) {
				huancheng_lines_4th += hc4.get(i).getRouteName();
			} else {
				huancheng_lines_4th += hc4.get(i).getRouteName() + "/";
			}
		}

		// The popup index of the old transfer overlay is read before it is cleared, so the same
		// popup can be reopened on the rebuilt overlay at the end; with no old overlay it stays
		// -1.
		if (routeStationsHCOverlay != null) {
			index = routeStationsHCOverlay.getDisplayPopupIndex();//获取现在显示在哪一个位置
			routeStationsHCOverlay.clearAll();
			routeStationsHCOverlay = null;
		}
		if (startOverlay != null) {
			startOverlay.clearAll();
			startOverlay = null;
		}
		if (endOverlay != null) {
			endOverlay.clearAll();
			endOverlay = null;
		}

		startOverlay = new PoiItemizedOverlay(this, aMap);
		endOverlay = new PoiItemizedOverlay(this, aMap);
		routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);
		// Walk distances and the leg count come only from the group's first proposal, while the
		// line labels merge every proposal in the group.
		RouteProposal rp = ((List<RouteProposal>) CommonFunctions.rpgs
				.getRpGroups().get(CommonFunctions.hcPos)).get(0);
		BusLineStations stations = busLineStations1;
		if (null != stations && stations.getStations().size() > 0) {
			// Cleared as soon as leg 1 has stations to draw.
			drawLineStation = false;
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第1条线路的站点

				LatLng latlng = new LatLng(((BusLineStationVer2) stations.getStations().elementAt(j))
						.getY(), ((BusLineStationVer2) stations.getStations().elementAt(j)).getX());
				// Only the boarding and alighting stations of leg 1 get markers here.
				// routeUpDownSimples entry k must describe the leg drawn from
				// busLineStations(k+1), and its station indices must be positions in that station
				// vector.
				if (j == routeUpDownSimples.get(0).getUpStationIndex()
						|| j == routeUpDownSimples.get(0).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = null;
					if(j == routeUpDownSimples.get(0).getUpStationIndex())
					{
						myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
								false, "",null,null,true);
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
										+ huancheng_lines_1st);

						int showIcon=0;//1：需步行到上车站，2：无需步行
						// A positive start walk keeps the seven-argument marker param on the
						// transfer overlay; with no walk the six-argument form is used and the
						// marker goes through the showIcon==2 branch.
						if (rp.getStartWalkDistance() > 0) {
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_up);
							showIcon=1;
						} else {
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_up);
							myMarkerParam = new MyMarkerParam(
									routeStationsHCOverlay, true, false,"",null,null);
							showIcon=2;
						}

						if(showIcon==1)
							routeStationsHCOverlay.addMarker(overlayitem,
									busstation_bitmap, myMarkerParam, (float) 0.5,
									(float) 0.5);
						else if(showIcon==2)
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
											+ huancheng_lines_1st);
							startOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(
									startOverlay, true, false,"",null,null);
							routeStationsHCOverlay.addMarker(overlayitem, R.drawable.map_icon_up, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}
						else
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							endOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(endOverlay,
									true, false,"",null,null);
							endOverlay.addMarker(overlayitem,
									R.drawable.map_icon_down, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}

						// The node-info code runs 1 to 8, two per leg, boarding first: leg 1 uses
						// 1 and 2, leg 2 uses 3 and 4, and so on. The label passed with the
						// alighting code is the next leg's label.
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(1,
								huancheng_lines_1st);

					}
					else//下车站
					{
						myMarkerParam = new MyMarkerParam(
								endOverlay, true, false,"",null,null,true);
						busstation_bitmap = CommonFunctions.readBitMap(
								MapSearchActivity.this, R.drawable.map_icon_down);

						int showIcon=0;// 1：需步行或为换乘站，3：无需步行
						// With a single leg, this alighting station is the trip's end; otherwise
						// passengers change here, so the transfer icon and the "换乘站" title are
						// used.
						if (rp.getRouteUpDownSimpleVector().size() == 1) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										MapSearchActivity.this,
										R.drawable.map_icon_down);
								showIcon=1;
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										MapSearchActivity.this,
										R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										endOverlay, true, false,"",null,null);
								showIcon=3;
							}
						} else {
							// 换乘站
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "换乘站");
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_change);

							showIcon=1;
						}

						if(showIcon==1)
							endOverlay.addMarker(overlayitem,
									busstation_bitmap, myMarkerParam, (float) 0.5,
									(float) 0.5);
						else if(showIcon==2)
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
											+ huancheng_lines_1st);
							startOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(
									startOverlay, true, false,"",null,null);
							routeStationsHCOverlay.addMarker(overlayitem, R.drawable.map_icon_up, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}
						else
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							endOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(endOverlay,
									true, false,"",null,null);
							endOverlay.addMarker(overlayitem,
									R.drawable.map_icon_down, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}

						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(2,
								huancheng_lines_2nd);
					}
				}
			}
		}

		// Legs 2 to 4 repeat the leg 1 pattern. A boarding station on these legs is always shown
		// as a transfer, with the line label of its own leg.
		stations = busLineStations2;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第2条线路的站点
				LatLng latlng = new LatLng(((BusLineStationVer2) stations.getStations().elementAt(j))
						.getY(), ((BusLineStationVer2) stations.getStations().elementAt(j)).getX());
				if (j == routeUpDownSimples.get(1).getUpStationIndex()
						|| j == routeUpDownSimples.get(1).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(1).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(1).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_2nd);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(3,
								huancheng_lines_2nd);
					}
					else
					{
						// A leg count equal to this leg's position means this leg is the last one,
						// so its alighting station is the destination rather than a transfer.
						if (rp.getRouteUpDownSimpleVector().size() == 2) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(1).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										endOverlay, true, false,"",null,null);
								// With no end walk, the marker is redrawn below on a new
								// endOverlay with the down icon instead of going on the transfer
								// overlay.
								isStartOverLay=true;
							}
						} else {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(1).getDownStationName(), "换乘站");
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(4,
								huancheng_lines_3rd);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								R.drawable.map_icon_down, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}

		stations = busLineStations3;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第3条线路的站点
				LatLng latlng = new LatLng(((BusLineStationVer2) stations.getStations().elementAt(j))
						.getY(), ((BusLineStationVer2) stations.getStations().elementAt(j)).getX());
				if (j == routeUpDownSimples.get(2).getUpStationIndex()
						|| j == routeUpDownSimples.get(2).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(2).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(2).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_3rd);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(5,
								huancheng_lines_3rd);
					}
					else
					{
						if (rp.getRouteUpDownSimpleVector().size() == 3) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(2).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										routeStationsHCOverlay, true, false,"",null,null);
								isStartOverLay=true;
							}
						} else {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(2).getDownStationName(), "换乘站");
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(6,
								huancheng_lines_4th);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}

		stations = busLineStations4;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第4条线路的站点
				LatLng latlng = new LatLng(((BusLineStationVer2) stations.getStations().elementAt(j))
						.getY(), ((BusLineStationVer2) stations.getStations().elementAt(j)).getX());
				if (j == routeUpDownSimples.get(3).getUpStationIndex()
						|| j == routeUpDownSimples.get(3).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(3).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(3).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_4th);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(7,
								huancheng_lines_4th);
					}
					else
					{
						// Leg 4 is always treated as the final leg, since at most four legs are
						// collected above.
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(3).getDownStationName(), "下车站");
						if (rp.getEndWalkDistance() > 0) {
							busstation_bitmap = CommonFunctions.readBitMap(
									this, R.drawable.map_icon_down);
						} else {
							busstation_bitmap = CommonFunctions.readBitMap(
									this, R.drawable.map_icon_down);
							myMarkerParam = new MyMarkerParam(
									routeStationsHCOverlay, true, false,"",null,null);
							isStartOverLay=true;
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(8,
								huancheng_lines_4th);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}
		// Reopens the popup captured before the overlays were rebuilt.
		routeStationsHCOverlay.displayPopup(index);
	}

	/**
	 * Draws the intermediate stations of one route for the given transfer: transfer stations on
	 * the transfer overlay, others on the normal station overlay. Both overlays must already
	 * exist.
	 */
	private void drawRouteStations(BusLineStations stations, Transfer ti) {
		//当前线路为换乘后的线路时为false
		boolean isPassHc = true;
		// isPassHc is false when there is no transfer info, or when this station list is the
		// post-transfer route in the same direction as the transfer's end.
		if(ti==null || (stations!=null && CommonFunctions.getEndRouteNumberFrmTi(ti).equals(stations.getRouteNumber()) &&
				stations.getUpperOrDown().equals(ti.getEndUpperOrDown())))
			isPassHc = false;

		// Nothing is drawn when stations, its vector or ti is null.
		if (stations != null && ti != null  && stations.getStations()!=null) {
			for (int i = 0; i < stations.getStations().size(); i++) {
				// Boarding and alighting stations are skipped here because
				// drawHcRouteStationsNameNew marks them.
				if (stationIsNeedDraw(i,ti,isPassHc) && !stationIsUpOrDown(i, ti,isPassHc)) {
					BusLineStationVer2 station = (BusLineStationVer2) stations.getStations().elementAt(i);
					LatLng latlng = new LatLng(station.getY(), station.getX());
					// Transfer stations are always shown. Ordinary stations are shown only when
					// the zoom is strictly above MinDisStationsIconLevel, so at zoom 14 they are
					// hidden and at 15 they appear.
					if (stationIsHuanCheng(i, ti,isPassHc)) {
						if(!isPassHc)
						{
							// On the post-transfer route the label lists the end-route lines of
							// the proposal row chosen by detail_Transfer_Index, which must be a
							// valid index into BusProposalResulteActivity.dataList.
							String hc_lines =BusProposalResulteActivity.dataList.get(detail_Transfer_Index).
									get("hc_end_route").toString();
							overlayitem = new OverlayItem(latlng,
									station.getStationName(), "换乘" + "  "
											+ hc_lines);
						}
						else
							overlayitem = new OverlayItem(latlng,
									station.getStationName(), "换乘站");
						MyMarkerParam myMarkerParam = new MyMarkerParam(
								routeStationsHCOverlay, true, false,"",null,null,true);
						busstation_bitmap = CommonFunctions.readBitMap(
								MapSearchActivity.this, R.drawable.busstation_waiting);
						// The waiting icon is passed rotation 0 and the shared scales, which are
						// 0.2 on each axis.
						busstation_bitmap_sizefit = CommonFunctions
								.rotateAndScaleIcon(busstation_bitmap, 0,
										bus_station_xscale, bus_station_yscale);
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap_sizefit, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
						overlayitem = new OverlayItem(latlng,
								station.getStationName(), "");
						MyMarkerParam myMarkerParam = new MyMarkerParam(
								routeStationsOverlay, true, false,"",null,null,true);
						routeStationsOverlay.addMarker(overlayitem,
								R.drawable.busstation_normal, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
				}
			}
		}
	}
}
