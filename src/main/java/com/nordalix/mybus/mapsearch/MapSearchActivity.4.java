package com.nordalix.mybus.mapsearch;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.HorizontalRouteListViewAdapter;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.defines.TransferAndWalkParam;
import com.nordalix.mybus.defines.WalkStationParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements IMyMapActivity,AMap.OnMapLoadedListener,IDialogActivityCallBack,IDispatcher,View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener,IHcRouteClickCallBack,AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapLongClickListener,AMap.OnMarkerDragListener, RouteSearch.OnRouteSearchListener,IListPopupDispatcher,
		IScroViewContainerCallBack,AMap.OnCameraChangeListener,AMap.OnMapClickListener,AMap.OnMapScreenShotListener
{

	public boolean bNeedFocusTransfer=false;


	public Transfer detail_Transfer=null;//当前转乘信息
	public WalkStationParam detail_WalkStationParam=null;//当前步行距离信息



	public ImageView compass_icon_button;
	public Bitmap compass_icon_bitmap;
	public static float compass_xscale = 1.2f;
	public static float compass_yscale = 1.2f;
	public static int detail_Transfer_Index=0;
	public Vector<BusLineStations> busLineAndStationsVector=new Vector<BusLineStations>();
	private AMap aMap;
	private PoiItemizedOverlay rtimeStationOverlay;
	private Vector<WalkRouteResult> walkRouteResultVector;
	private BusLineStations busLineStations1=null;
	private BusLineStations busLineStations2=null;
	private BusLineStations busLineStations3=null;
	private BusLineStations busLineStations4=null;


	BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
	private HttpProcessor get_LF_Stations_HttpProcessor = null;


	private int readRouteFlag = 1;											// 表示目的是为了读startroute还是endroute

	private RTimeBus nearestRTimeBus = null;
	private List<View> hcViewArray=new ArrayList<View>();
	private double minSearchWalkRouteDis=5;

	public void searchHuanCheng2PointWalkRoute(){
		//搜索公交站点与换乘点间行走路线	
		if(detail_Transfer.getTransferType()==1){
			// PointDouble takes longitude first and latitude second, so the Lng string goes in the
			// first slot.
			PointDouble point1 = new PointDouble(Double.parseDouble(detail_Transfer.getStartChangeStationLng()), Double
					.parseDouble(detail_Transfer.getStartChangeStationLat()));
			PointDouble point2 = new PointDouble(Double.parseDouble(detail_Transfer.getEndChangeStationLng()), Double
					.parseDouble(detail_Transfer.getEndChangeStationLat()));
			// Only when both lines' station lists are loaded are the change-station points taken
			// from the line data instead of the transfer record.
			if(busLineStations1!=null&&busLineStations2!=null){
				// Change-station orders are 1-based, hence the minus one.
				BusLineStationVer2 busLineStationVer2=(BusLineStationVer2) busLineStations1.getStations().elementAt(detail_Transfer.getChangeStationOrderInStartRouteNumber()-1);
				point1 = new PointDouble(busLineStationVer2.getX(), busLineStationVer2.getY());
				busLineStationVer2=(BusLineStationVer2) busLineStations2.getStations().elementAt(detail_Transfer.getChangeStationOrderInEndRouteNumber()-1);
				point2 = new PointDouble(busLineStationVer2.getX(), busLineStationVer2.getY());
			}	
			// Route type "3" marks a subway line. When both or neither leg is type "3", the two
			// station points are used as they are.
			if(detail_Transfer.getStartRouteType().equals("3")&&detail_Transfer.getEndRouteType().equals("3")){

			}else if(!detail_Transfer.getStartRouteType().equals("3")&&!detail_Transfer.getEndRouteType().equals("3")){//两个站点都不是地铁入口

			}else if(!detail_Transfer.getStartRouteType().equals("3")
					&&detail_Transfer.getEndRouteType().equals("3")){
				List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysUp();
				// An UpperOrDown of "2" selects the down-direction entrance lists; any other value
				// keeps the up lists.
				if(detail_Transfer.getEndUpperOrDown().equals("2")){
					subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysDown();
				}
				List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
				// This size check guards get(order - 1). With too few groups, point2 stays at the
				// station point.
				if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getChangeStationOrderInEndRouteNumber()){					
					subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getChangeStationOrderInEndRouteNumber()-1);
					// The entrance is chosen as the one nearest the other leg's stop (point1), so
					// the walk is as short as possible.
					SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, point1.lat, point1.lng, 0);
					if(subwayEntryBean!=null){
						// Entrance coordinates are also passed longitude first.
						point2 = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
					}
				}					
			}else if(detail_Transfer.getStartRouteType().equals("3")
					&&!detail_Transfer.getEndRouteType().equals("3")){
				List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysUp();
				if(detail_Transfer.getStartUpperOrDown().equals("2")){
					subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysDown();
				}
				List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
				if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getChangeStationOrderInStartRouteNumber()){
					subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getChangeStationOrderInStartRouteNumber()-1);
					SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, point2.lat, point2.lng, 1);
					if(subwayEntryBean!=null){
						point1 = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
					}
				}
			}	
			
			// Errors from the search are printed and dropped, so a failed walk search does not
			// stop the caller. The parsing above is outside this try.
			try {				
				searchWalkRouteProposal(point1.lat, point1.lng, point2.lat, point2.lng,minSearchWalkRouteDis);		
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
		}

	}
	/**
	 * Walk from the last station to the destination in Common. A two-leg transfer (type 1) uses
	 * the end leg's route type and entrances; otherwise the start leg's are used. For a subway
	 * leg, the end point becomes the entrance nearest the destination.
	 */
	public void searchEndWalkRoute(){
		PointDouble pointEnd = new PointDouble(Double.parseDouble(detail_WalkStationParam.getEndStationLng()), Double
				.parseDouble(detail_WalkStationParam.getEndStationLat()));
		PointDouble rshPoint = new PointDouble(Double.parseDouble(Common.Detail_EndPointLng), Double
				.parseDouble(Common.Detail_EndPointLat));					
		String type = detail_Transfer.getStartRouteType();
		List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysUp();
		if(detail_Transfer.getStartUpperOrDown().equals("2")){
			subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysDown();
		}
		if(detail_Transfer.getTransferType()==1){
			type = detail_Transfer.getEndRouteType();
			subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysUp();
			if(detail_Transfer.getEndUpperOrDown().equals("2")){
				subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysDown();
			}
		}
		List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
		if(type.equals("3")){
			// getEndStationOrder is 1-based. If the group list is shorter, the station point is
			// kept.
			if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getEndStationOrder()){
				subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getEndStationOrder()-1);
				SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, rshPoint.lat, rshPoint.lng, 1);
				if(subwayEntryBean!=null){					
					pointEnd = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
				}
			}
		}
		searchWalkRouteProposal(pointEnd.lat, pointEnd.lng, rshPoint.lat,
				rshPoint.lng,minSearchWalkRouteDis);
	}
	
	/**
	 * Each run starts a new thread for whatever processor the field holds at that moment, so the
	 * network call stays off the handler's thread.
	 */
	Runnable lfStationsFetchRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(get_LF_Stations_HttpProcessor).start();
		}
	};
	
	private final BaseHandler baseHandler = new BaseHandler(this);
		
	
	
	Runnable focusTransferTask = new Runnable() {
		@Override
		public void run() {
			// The flag is cleared only once the transfer route has been drawn. Until then it stays
			// set for a later run.
			if (bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
				
					bNeedFocusTransfer = false;				
			}

		}
	};

	
	public void refreshCompassIcon() {
		// The bearing is negated so the icon turns against the map. Only an exact bearing of 0
		// hides the compass.
		float angle = -aMap.getCameraPosition().bearing;
		if (angle == 0) {
			compass_icon_button.setVisibility(View.GONE);
		} else {
			compass_icon_button.setVisibility(View.VISIBLE);
			// The source bitmap is reloaded when it is missing or was recycled, because rotating a
			// recycled bitmap fails.
			if (compass_icon_bitmap == null
					|| compass_icon_bitmap.isRecycled()) {
				compass_icon_bitmap = CommonFunctions.readBitMap(
						MapSearchActivity.this, R.drawable.compass_icon);
			}
			Bitmap bitmap = CommonFunctions.rotateAndScaleIcon(
					compass_icon_bitmap, angle, compass_xscale,
					compass_yscale);
			compass_icon_button.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns null when the station order is blank, not a number or outside the list. For example,
	 * order "0" gives index -1; elementAt throws and the catch yields null.
	 */
	public static PointDouble getWaitingStationPoint(RTimeActivity mapPageActivity, Vector<BusLineStationVer2> busLineStationVer2Vector){

		PointDouble waitingStationPoint = null;
		try {
			int stationOrder = Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1;
			if (busLineStationVer2Vector != null && busLineStationVer2Vector.size() > stationOrder) {
				waitingStationPoint = new PointDouble(busLineStationVer2Vector.elementAt(stationOrder).getX(), busLineStationVer2Vector.elementAt(stationOrder).getY());
			}
		} catch (Exception e) {
		}
		return waitingStationPoint;
	}
	
	/*下面定位到等车站点*/
	public void focus2WaitingStation(RTimeActivity mapPageActivity,Vector<BusLineStationVer2> busLineStationVer2Vector, int zoomLevel, boolean needDisplayPopup) {
		try {
				
			int stationOrder = Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1;
			
			if (busLineStationVer2Vector != null && busLineStationVer2Vector.size() > stationOrder) {
				PointDouble stationPoint = new PointDouble(busLineStationVer2Vector.elementAt(stationOrder).getX(), busLineStationVer2Vector.elementAt(stationOrder).getY());
				try {			
					// A point counts only when X (longitude) exceeds Y (latitude). Swapped or zero
					// coordinates fail this and show a toast instead.
					if (busLineStationVer2Vector.elementAt(stationOrder).getX() > busLineStationVer2Vector.elementAt(stationOrder).getY()) {
						LatLng snapGeoPoint = new LatLng(stationPoint.lat, stationPoint.lng);
						// Only the target and zoom change; the current tilt and bearing are kept.
						aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(snapGeoPoint, zoomLevel, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
						
						if (needDisplayPopup) {
							// The popup index is the 0-based station order.
							rtimeStationOverlay.displayPopup(stationOrder);
						}
					} else {
						ToastUtil.show("站点坐标异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取最先到站的公交车
	 */
	public static RTimeBus getFirstBus(RTimeActivity mapPageActivity, RouteRTimeInfo info) {
		
		// A searched bus number takes priority over the waiting station's order.
		if (mapPageActivity.searchedBusNumber != null && !mapPageActivity.searchedBusNumber.equals("")) {
			return CommonFunctions.getRTimeBusByBusNumber(info, mapPageActivity.searchedBusNumber);
		} else if (mapPageActivity.blqp != null && !mapPageActivity.blqp.getStationOrder().equals("")) {
			return CommonFunctions.getFirstRTimeBus(info, Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1);
		} else {
			return null;
		}
		
	}
	
	/**
	 * Keeps zoom, tilt and bearing. It returns the bus even if the camera move failed, and null
	 * when no bus is set.
	 */
	private RTimeBus focusBus() {
		if (nearestRTimeBus != null) {
			try {
				LatLng snapGeoPoint = new LatLng(nearestRTimeBus.getBus_lat(), nearestRTimeBus.getBus_lng());
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(snapGeoPoint, aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
			} catch (Exception e) {
			}
		}
		
		return nearestRTimeBus;
	}
	 
	/**
	 * Station lists are looked up in busLineAndStationsVector first, and a missing one is fetched
	 * over HTTP. Only one line is requested per call. readRouteFlag 2 marks the request as the end
	 * line. sendHttpCmd(false) runs only when every needed line is present.
	 */
	public void readRouteStations(){

		busLineStations1 = getBusLineStations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
				detail_Transfer.getStartUpperOrDown(), busLineAndStationsVector);
		if(detail_Transfer.getTransferType()==0){
			if(busLineStations1==null){
				sendHttp_Read_LF_Stations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
						detail_Transfer.getStartUpperOrDown());
			}
			else{
				sendHttpCmd(false);
			}
		}else if (detail_Transfer.getTransferType() == 1) {
			if (busLineStations1 == null) {
				sendHttp_Read_LF_Stations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
						detail_Transfer.getStartUpperOrDown());
			}else{
				busLineStations2 = getBusLineStations(CommonFunctions.getEndRouteNumberFrmTi(detail_Transfer), detail_Transfer.getEndUpperOrDown(), busLineAndStationsVector);
				if(busLineStations2==null){
					readRouteFlag=2;
					sendHttp_Read_LF_Stations(CommonFunctions.getEndRouteNumberFrmTi(detail_Transfer), detail_Transfer.getEndUpperOrDown());
				}else{
					sendHttpCmd(false);
				}
			}
		}
		
	}

	/**
	 * Both overloads share busLineQueryParam and the processor field. A second request made before
	 * the posted runnable runs replaces the first.
	 */
	private void sendHttp_Read_LF_Stations(String routeNumber,
			String upperOrDown) {
		busLineQueryParam.setRouteNumber(routeNumber);
		busLineQueryParam.setUpperOrDown(upperOrDown);

		get_LF_Stations_HttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 26,
				busLineQueryParam, MapSearchActivity.this);

		baseHandler.post(lfStationsFetchRunnable);
	}
	/**
	 * Same request, but the reply goes to the given dispatcher instead of this activity.
	 */
	private void sendHttp_Read_LF_Stations(String routeNumber,
			String upperOrDown,IDispatcher dispatcher) {
		busLineQueryParam.setRouteNumber(routeNumber);
		busLineQueryParam.setUpperOrDown(upperOrDown);

		get_LF_Stations_HttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 26,
				busLineQueryParam, dispatcher);

		baseHandler.post(lfStationsFetchRunnable);
	}
	
	public void setTransferAndWalkByRouteName(String startRouteName,String endRouteName){	
		// detail_Transfer_Index indexes both dataList and hcViewArray. The two vectors in the
		// entry are parallel by index.
		HashMap<String, Object> h = (HashMap<String, Object>) BusProposalResulteActivity.dataList.get(detail_Transfer_Index);
		Vector<Transfer> transferVector = (Vector<Transfer>) h.get("TransferVector");
		Vector<WalkStationParam> walkStationParamVector = (Vector<WalkStationParam>) h.get("WalkDistanceVector");	
		TransferAndWalkParam transferAndWalkParam=MapSearchActivity.getTransferAndWalkParam(startRouteName, endRouteName, transferVector, walkStationParamVector);
		detail_Transfer = transferAndWalkParam.transfer;
		detail_WalkStationParam = transferAndWalkParam.walkStationParam;		
		int[] infoArray = CommonFunctions.getTransferTipsInfo(detail_Transfer,detail_WalkStationParam);
		View rowView = hcViewArray.get(detail_Transfer_Index);
		MapSearchActivity.setTransferTipsInfo(rowView, infoArray);			
	
		// An empty route name leaves that list's selection unchanged.
		if(!startRouteName.equals("")){
			HorizontalRouteListViewAdapter horizontalRouteListViewAdapter;					
			HorizontalRouteListView hListView;
			hListView = (HorizontalRouteListView) rowView.findViewById(R.id.start_routename_listview);
			horizontalRouteListViewAdapter = (HorizontalRouteListViewAdapter) hListView.getAdapter();
			MapSearchActivity.setRouteNameListByName(horizontalRouteListViewAdapter.route_gp_array, startRouteName);
			horizontalRouteListViewAdapter.notifyDataSetChanged();
		}
		if(!endRouteName.equals("")){
			HorizontalRouteListViewAdapter horizontalRouteListViewAdapter;					
			HorizontalRouteListView hListView;
			hListView = (HorizontalRouteListView) rowView.findViewById(R.id.end_routename_listview);
			horizontalRouteListViewAdapter = (HorizontalRouteListViewAdapter) hListView.getAdapter();
			MapSearchActivity.setRouteNameListByName(horizontalRouteListViewAdapter.route_gp_array, endRouteName);
			horizontalRouteListViewAdapter.notifyDataSetChanged();
		}
		// The cached lines, the walk results and the start-line flag are reset, so the next read
		// refetches for the newly chosen transfer.
		busLineStations1 = null;			
		busLineStations2 = null;
		busLineStations3 = null;			
		busLineStations4 = null;
		readRouteFlag = 1;
		walkRouteResultVector = new Vector<WalkRouteResult>();
		bNeedFocusTransfer = true;
	}
	/**
	 * With an empty end name, this matches a direct transfer (type 0) by start route. Otherwise it
	 * matches a type 1 transfer on both names, ignoring case. walkStationParamVector must be at
	 * least as long as transferVector.
	 */
	public static TransferAndWalkParam getTransferAndWalkParam(String startRouteName,String endRouteName,Vector<Transfer> transferVector,Vector<WalkStationParam> walkStationParamVector){
		boolean isSameRoute=false;
		TransferAndWalkParam transferAndWalkParam =new TransferAndWalkParam();
		for (int i = 0; i < transferVector.size(); i++) {
			Transfer ti = transferVector.elementAt(i);
			if(!startRouteName.equals("") && endRouteName.equals("")){
				
				if (ti.getTransferType() == 0
						&& ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)){
					isSameRoute=true;
					transferAndWalkParam.transfer = transferVector.elementAt(i);
					transferAndWalkParam.walkStationParam = walkStationParamVector.elementAt(i);
					break;
				}
				
				
			}
			else{

				if (ti.getTransferType() == 1 
						&&ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)
						&&ti.getEndRouteNumberNew().equalsIgnoreCase(endRouteName)){
					isSameRoute=true;					
					transferAndWalkParam.transfer = transferVector.elementAt(i);
					transferAndWalkParam.walkStationParam = walkStationParamVector.elementAt(i);
					break;	
				}				
			}
			
		}
		// With no exact match, a transfer is built from one whose start route matches and one
		// whose end route matches. At least one of each must exist.
		if(!isSameRoute){
			Transfer transferStart=null;
			WalkStationParam walkStationParamStart=null;
			Transfer transferEnd=null;
			WalkStationParam walkStationParamEnd=null;
			// The scan stops at the first index where both kinds have been seen. Each holds the
			// latest match up to that index.
			for(int i=0;i<transferVector.size();i++){
				Transfer ti = transferVector.elementAt(i);
				WalkStationParam walkStationParam = walkStationParamVector.elementAt(i);
				if(ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)){
					transferStart=ti;
					walkStationParamStart=walkStationParam;
				}
				 
				if(ti.getEndRouteNumberNew().equalsIgnoreCase(endRouteName)){
					transferEnd=ti;
					walkStationParamEnd=walkStationParam;
				}
				if(transferStart!=null&&transferEnd!=null){
					break;
				}
			}
			// The start transfer and walk data are cloned so the setters below leave the entries
			// in the list unchanged.
			transferAndWalkParam.transfer=transferStart.Clone();
			transferAndWalkParam.walkStationParam=walkStationParamStart.Clone();
			
			// Every end-leg field is copied from the end transfer, while start-leg fields stay
			// from the start transfer.
			transferAndWalkParam.transfer.setChangeStationOrderInEndRouteNumber(transferEnd.getChangeStationOrderInEndRouteNumber());
			transferAndWalkParam.transfer.setEndBeginTime(transferEnd.getEndBeginTime());
			transferAndWalkParam.transfer.setEndBusDistance(transferEnd.getEndBusDistance());
			transferAndWalkParam.transfer.setEndChangeStationLat(transferEnd.getEndChangeStationLat());
			transferAndWalkParam.transfer.setEndChangeStationLng(transferEnd.getEndChangeStationLng());
			transferAndWalkParam.transfer.setEndChangeStationName(transferEnd.getEndChangeStationName());
			transferAndWalkParam.transfer.setEndComments(transferEnd.getEndComments());
			transferAndWalkParam.transfer.setEndEndTime(transferEnd.getEndEndTime());
			transferAndWalkParam.transfer.setEndPlanTime(transferEnd.getEndPlanTime());
			transferAndWalkParam.transfer.setEndRouteId(transferEnd.getEndRouteId());
			transferAndWalkParam.transfer.setEndRouteNumber(transferEnd.getEndRouteNumber());
			transferAndWalkParam.transfer.setEndRouteNumberNew(transferEnd.getEndRouteNumberNew());
			transferAndWalkParam.transfer.setEndRouteType(transferEnd.getEndRouteType());
			transferAndWalkParam.transfer.setEndStationLat(transferEnd.getEndStationLat());
			transferAndWalkParam.transfer.setEndStationLng(transferEnd.getEndStationLng());
			transferAndWalkParam.transfer.setEndStationName(transferEnd.getEndStationName());
			transferAndWalkParam.transfer.setEndStationOrder(transferEnd.getEndStationOrder());
			transferAndWalkParam.transfer.setEndUpperOrDown(transferEnd.getEndUpperOrDown());
			
			transferAndWalkParam.transfer.setFromStationLatInEndRoute(transferEnd.getFromStationLatInEndRoute());
			transferAndWalkParam.transfer.setFromStationLngInEndRoute(transferEnd.getFromStationLngInEndRoute());
			transferAndWalkParam.transfer.setFromStationNameInEndRoute(transferEnd.getFromStationNameInEndRoute());
			transferAndWalkParam.transfer.setToStationNameInEndRoute(transferEnd.getToStationNameInEndRoute());
			transferAndWalkParam.transfer.setToStationLatInEndRoute(transferEnd.getToStationLatInEndRoute());
			transferAndWalkParam.transfer.setToStationLngInEndRoute(transferEnd.getToStationLngInEndRoute());
			// The walk after the last station comes from the end transfer; the walk before
			// boarding stays from the start transfer.
			transferAndWalkParam.walkStationParam.setEndStationLat(walkStationParamEnd.getEndStationLat());
			transferAndWalkParam.walkStationParam.setEndStationLng(walkStationParamEnd.getEndStationLng());
			transferAndWalkParam.walkStationParam.setEndStationName(walkStationParamEnd.getEndStationName());
			transferAndWalkParam.walkStationParam.setEndWalk(walkStationParamEnd.getEndWalk());
	
			
		}
		
		return transferAndWalkParam;
	}
	/**
	 * infoArray holds [0] total distance in metres, [1] walk in metres, [2] station count and [3]
	 * minutes.
	 */
	public static void setTransferTipsInfo(View rowView,int[] infoArray){
		TextView route_list_stations = (TextView) rowView.findViewById(R.id.tv_route_list_stations);
		TextView route_list_use_time = (TextView) rowView.findViewById(R.id.tv_route_list_use_time);
		TextView route_list_distance = (TextView) rowView.findViewById(R.id.tv_route_list_distance);
		TextView route_list_walk = (TextView) rowView.findViewById(R.id.tv_route_list_walk);
		
		route_list_stations.setText(infoArray[2] + "站");
		int useMinutes = infoArray[3];
		// Trips under one minute are shown as one minute, never zero.
		if (useMinutes<1) {
			useMinutes=1;//minutes
		}
		route_list_use_time.setText(CommonFunctions.getXiaoShiFenZhong(useMinutes));
		
		
		// From 1000 m on, the distance is shown in kilometres with one decimal, and a trailing
		// ".0" is dropped: 2000 gives "2公里" and 2500 gives "2.5公里".
		if (infoArray[0] >= 1000) {
			String dis=CommonFunctions.getDoubleStr(infoArray[0]/1000.0, 1);
			if(dis.endsWith(".0")){
				dis=dis.replace(".0","");
			}
			route_list_distance.setText(dis + "公里");
		} else {
			route_list_distance.setText(infoArray[0] + "米");
		}

		// Unlike the total distance, the walk keeps its ".0", so 2000 gives "步行约2.0公里".
		if (infoArray[1] >= 1000) {
			String dis=CommonFunctions.getDoubleStr(infoArray[1]/1000.0, 1);
			route_list_walk.setText("步行约" + dis + "公里");
		} else {
			// A walk at or below MinWalkDistance is shown as "无需步行".
			if(infoArray[1]>BusProposalDetailFragment.MinWalkDistance){
				route_list_walk.setText("步行约" + infoArray[1] + "米");
			}
			else{
				route_list_walk.setText("无需步行");
			}
			
		}
	}
	
}
