package com.nordalix.mybus.mapsearch;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.WalkRouteOverlay;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.scroll.RouteResultFragment;
import com.nordalix.mybus.utils.AMapUtil;
import com.nordalix.mybus.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener,
		AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener, IDialogActivityCallBack,
		IHcRouteClickCallBack, IScroViewContainerCallBack,
		AMap.OnMapScreenShotListener, IMyMapActivity, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener,AMap.OnMarkerDragListener, 
		IListPopupDispatcher, IDispatcher {
	/**
	 * This flag is static, so it is shared by every instance; onMapLoaded clears it when the map
	 * was opened from ZP.
	 */
	public static boolean bFirstLocation = true; // 是否需要定位地图到当前位置
	public String poiLat = "";
	public String poiLng = "";
	public int SelectPointOnMap = 0; // 0 表示不是用于选点
	public boolean bSelMapCollection = false; // 选择地图（保存地图收藏）
	private boolean bDrawHcBusRoute = false; // 是否已经绘制公交路线
	public boolean bDrawBusRoute = false; // 是否已经绘制公交路线
	public int MinDisStationsNameLevelHc = 16;
	public boolean bOpenFromZP = false;
	public Vector<Marker> stationNameMarkerList = null;
	private AMap aMap;
	private RouteSearch routeSearch;
	private GeocodeSearch geocoderSearch;
	private ImageButton lukuang_Btn;
	private TextView search_btn;
	private float preZoom = -1;

	private PoiItemizedOverlay startOverlay;
	private PoiItemizedOverlay endOverlay;
	private PoiItemizedOverlay poiDetailOverlay;
	public PoiItemizedOverlay poiOthersDetailOverlay;
	private PoiItemizedOverlay poiSingleOverlay;
	private PoiItemizedOverlay routeStationsOverlay;
	private PoiItemizedOverlay routeStationsHCOverlay;
	private PoiItemizedOverlay rtimeStationOverlay;
	private ChuangLianScroView routeResultScroView;

	private List<View> hcViewArray = new ArrayList<View>();
	private int scroViewHeight = 0;
	private boolean bMapLoaded = false;

	private String addressType = "";
	
	private TextView tv_address;
	private TextView tv_selpoint;

	private MapCollectionItem mapCollectionItem = null;

	private boolean drawLineStation = true;

	private View ll_top, ll_bottom, top_left, bottom_left, btn_zoom_ll;

	private final BaseHandler baseHandler = new BaseHandler(this);
	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	/**
	 * The focus-transfer flag is cleared only once a transfer route has been drawn.
	 */
	Runnable focusTransferTask = new Runnable() {
		public void run() {
			if (bNeedFocusTransfer && bDrawHcBusRoute) {
				bNeedFocusTransfer = false;
			}
		}
	};
	
	private final CameraHandler cameraHandler = new CameraHandler(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code +1 returns a serialized collection item; +2 returns a searched place with
		// its text and coordinates.
		if (requestCode == CommonDefs.MapSearchActivity_RequestCode + 1) {
			if (resultCode == RESULT_OK) {
				MapCollectionItem mapCollectionItem = MapCollectionItem
						.deserialize(data
								.getByteArrayExtra("MapCollectionItem"));
                gotoMapCollectionItem(mapCollectionItem);
			}
		} else if(requestCode == CommonDefs.MapSearchActivity_RequestCode + 2){
			if (resultCode == RESULT_OK) {
				try{
					Bundle bundle = data.getExtras();
					String textselect = bundle.getString("TextSelected");
					if (search_btn != null && textselect != null) {
						search_btn.setText(textselect);
					}
					String lat = bundle.getString("Lat");
					String lng = bundle.getString("Lng");
					// A missing Lat or Lng keeps the previous focus value, but drawAll still runs.
					if (lat != null) {
						focusPointLat = lat;
						poiLat = lat;
					}
					if (lng != null) {
						focusPointLng = lng;
						poiLng = lng;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				drawAll();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		refreshCompassIcon();  
		this.cameraPosition = cameraPosition;  
        setScaleValue(this,aMap);
		// Route stations and lines are redrawn only when the zoom level changed. preZoom starts at
		// -1 and is updated only after the map has loaded, so the first camera stop after loading
		// always counts as a change.
		if (cameraPosition.zoom != preZoom) {
			if ((bDrawBusRoute && bMapLoaded) || (bDrawHcBusRoute && bMapLoaded)) {
				// The flag is cleared before the redraw. focusTransferTask acts only while this
				// flag is true.
				bDrawHcBusRoute = false;
				drawHcRouteStationAndLineNew();
			}
		}
		if (bMapLoaded) {
			preZoom = cameraPosition.zoom;
		}
		
		// 8001、8002、8003 为地图选点模式
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			tv_address.setText("定位中...");
			tv_selpoint.setEnabled(false);
			tv_selpoint.setClickable(false);
			GradientDrawable gradientDrawable = (GradientDrawable) tv_selpoint.getBackground().mutate();
			gradientDrawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
			tv_selpoint.setTextColor(getResources().getColor(R.color.newpage_tomato));
			LatLng point = aMap.getCameraPosition().target;
			LatLonPoint searchPoint = new LatLonPoint(point.latitude,point.longitude);
			RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200,"autonavi");
			try{
				if(geocoderSearch != null){
					geocoderSearch.getFromLocationAsyn(query);
				} 
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else {
			readPoisInMap();
		}
		// Station names are drawn only above zoom 16. At 16 or below, the name markers are removed
		// and destroyed and the route station overlay is dropped. drawLineStation is then set back
		// to true, so zooming in again redraws the names.
		if (aMap.getCameraPosition().zoom > MinDisStationsNameLevelHc) {
			if (drawLineStation) {
				draw2HcRouteStationsNameNew();
			}
		} else {
			if (stationNameMarkerList != null) {
				for (int i = 0; i < stationNameMarkerList.size(); i++) {
					Marker tempMarker = stationNameMarkerList.elementAt(i);
					tempMarker.setVisible(false);
					tempMarker.remove();
					tempMarker.destroy();
				}
			}
			if (routeStationsOverlay != null) {
				routeStationsOverlay.getDisplayPopupIndex();
				routeStationsOverlay.clearAll();
				routeStationsOverlay = null;
			}
			drawLineStation = true;
		}
	}

	@Override
	public void onMapLongClick(LatLng latlng) {
		// Long clicks are ignored while a point is being selected.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {	
			return;
		}		
		// The point holds microdegrees, not degrees: each coordinate is multiplied by 1E6 and
		// truncated to int, so 23.1234567 becomes 23123456. Whatever handles message 10001 has to
		// divide by 1E6 again.
		LatLonPoint fromLatLon = new LatLonPoint((int) (latlng.latitude * 1E6),(int) (latlng.longitude * 1E6));
		Message msg = new Message();
		msg.what = 10001;
		msg.obj = fromLatLon;
		mapAndBusHandler.sendMessage(msg);
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// In select-point mode a map click leaves info windows as they are.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			return;
		}
		
		for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
			aMap.getMapScreenMarkers().get(i).hideInfoWindow();
		}
	}

	private CameraPosition cameraPosition = null;

	public void setScaleValue(Activity activity,AMap aMap){
		TextView tv_scale = (TextView) activity.findViewById(R.id.tv_scale);
		TextView tv_scale1 = (TextView) activity.findViewById(R.id.tv_scale1);
		float scaleValue = aMap.getScalePerPixel();
		// The scale bar is 25 dp wide, and its label is metres per pixel times that width. At 2.0
		// m/px and 75 px the label shows the friendly form of 150 m.
		int scaleInt = (int) (scaleValue * CommonFunctions.DpiToPx(activity,25));
		String scale = AMapUtil.getFriendlyLength(scaleInt);
		tv_scale.setText(scale);
		tv_scale1.setText(scale);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// In select-point mode an invisible view is returned, so no info window appears.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			View infoside = getLayoutInflater()
					.inflate(R.layout.textview, null);
			infoside.setVisibility(View.GONE);
			return infoside;
		}
		Object object = marker.getObject();
		if (object instanceof MyMarkerParam) {
			MyMarkerParam markerParam = (MyMarkerParam) object;
			if (markerParam != null) {
				if(markerParam.bCanClick == false){
					// Markers flagged as not clickable get no custom window.
					return null;
				}
				View view = markerParam.poiItemizedOverlay.render(marker,
						true);
				markerParam.poiItemizedOverlay.currentPopView = view;
				return view;
			}
		} else if(object instanceof RTimeBus){  
			RTimeBus busInfo = (RTimeBus) object;
	        if (busInfo != null) {
	        	View infoside = RTimeActivity.makeBusInfoWindow(this, busInfo.getRouteRTimeInfo(), busInfo, null, true, null, null);
	        	return infoside;
	        }
		}

		View infoside2 = getLayoutInflater().inflate(R.layout.textview, null);
		infoside2.setVisibility(View.GONE);
		return infoside2;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// In select-point mode a marker tap picks the marker's position as the point.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			selectPointOnMap("地图上的点", marker.getPosition());
			return true;
		}
		Object object = marker.getObject();
		if (object instanceof MyMarkerParam) {
		    MyMarkerParam markerParam = (MyMarkerParam) object;
		    if (markerParam != null) {
		        if(markerParam.bCanClick == false){
		            return true;
		        }
		        
		        // For bus-station searches, tapping a result marker opens the route result panel,
		        // or refreshes it if it is already visible. The refresh returns early, so no info
		        // window is shown.
		        if(markerParam.poiItemizedOverlay == poiDetailOverlay
		        		|| markerParam.poiItemizedOverlay == poiOthersDetailOverlay){
		            if(Common.query_searchtype.equals("公交站")){	            
		                if(routeResultScroView != null){
		                	marker.getTitle();
		                    RouteResultFragment.currentStationIndex = markerParam.smallIndex;
		                    if(routeResultScroView.getVisibility() != View.VISIBLE){
		                        makeRouteResultFragment();
		                    }else{
		                        Fragment fragment = null;
		                        fragment = routeResultScroView.getFragment();
		                        if(fragment != null && fragment instanceof RouteResultFragment){
		                            RouteResultFragment fragmentRoute = (RouteResultFragment)fragment;
		                            fragmentRoute.searchCurrentStationData();
		                            return true; 
		                        }
		                    }		                    
		                }
		            }         
		        }
		        hideAllOverlayMarkInfoWindow();
		        marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
		        return true; 
		    }
		}else if(object instanceof RTimeBus){
			RTimeBus busInfo = (RTimeBus) object;
			if (busInfo != null) {
				marker.setTitle("");
				marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
				return true;
			}
		}else {
			String markerStr = marker.getTitle();
			if(markerStr != null && !markerStr.equals("")){
				marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
				return true;
			}
		}
		// Every path returns true, which consumes the tap, so the map's default marker handling
		// never runs.
		return true;
	}
	
	public void hideAllOverlayMarkInfoWindow() {
		try {				
			if (startOverlay != null) {
				startOverlay.setAllMarkInfoWindowHide();
			}
			if (endOverlay != null) {
				endOverlay.setAllMarkInfoWindowHide();
			}
			if (poiDetailOverlay != null) {
				poiDetailOverlay.setAllMarkInfoWindowHide();
			}
			if (poiOthersDetailOverlay != null) {
				poiOthersDetailOverlay.setAllMarkInfoWindowHide();
			}
			if (poiSingleOverlay != null) {
				poiSingleOverlay.setAllMarkInfoWindowHide();
			}
			if (routeStationsOverlay != null) {
				routeStationsOverlay.setAllMarkInfoWindowHide();
			}
			if (routeStationsHCOverlay != null) {
				routeStationsHCOverlay.setAllMarkInfoWindowHide();
			}
			if (rtimeStationOverlay != null) {
				rtimeStationOverlay.setAllMarkInfoWindowHide();
			}
		} catch (Exception ex) {

		}
	}
	
	public void popRouteResultFragment(String strTitle){ 
         if (routeResultScroView != null) {
         	// Requires poiOthersDetailOverlay to be non-null whenever routeResultScroView is.
         	RouteResultFragment.currentStationIndex =  poiOthersDetailOverlay.getIndexByName(strTitle);
             if(routeResultScroView.getVisibility() != View.VISIBLE){
                 makeRouteResultFragment();
             }else{
                 Fragment fragment = null;
                 fragment = routeResultScroView.getFragment();
                 if(fragment != null && fragment instanceof RouteResultFragment){
                     RouteResultFragment fragmentRoute = (RouteResultFragment)fragment;
                     fragmentRoute.searchCurrentStationData();
                 }
             }		                    
         }	 
	}
	
	@Override
	public void onMapLoaded() {
		try {
			if (bOpenFromZP) {
				bFirstLocation = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (bDrawBusRoute) {
			this.baseHandler.post(focusTransferTask);
		}
		bMapLoaded = true;
		// A non-empty addressType opens the map centred on the collection item being edited, at
		// the common zoom level.
		if (!"".equals(addressType)) {
			if (mapCollectionItem != null) {
				// The saved centre is in microdegrees, so 23123456 / 1E6f gives about 23.123456
				// degrees. The division is done in float.
				LatLng latlng = new LatLng(mapCollectionItem.getCenterLat()/ 1E6f,mapCollectionItem.getCenterLon() / 1E6f);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng,CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap .getCameraPosition().bearing)));			 
			}
		}
		if (bDrawHcBusRoute) {
			this.baseHandler.post(focusTransferTask);
		}	
	
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		GeocodeAddress address = result.getGeocodeAddressList().get(0);
		ToastUtil.show("经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
				+ address.getFormatAddress());
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Message msg = new Message();
		msg.what = 10004;
		
		// 1000 is the AMap success code. The message starts as 10004 (no address). It becomes
		// 10002 only for a non-empty address, and 10012 when a point is being picked on the map.
		// Any exception leaves it at 10004, and a message is always sent.
		if (rCode == 1000) {
			try{
			String formatAddress = result.getRegeocodeAddress().getFormatAddress();
	
	
			if (formatAddress != null && !formatAddress.equals("")) {
				msg.what = 10002;			
	
				String strProvince = result.getRegeocodeAddress().getProvince();
				String strCity = result.getRegeocodeAddress().getCity();
				String strDistrict = result.getRegeocodeAddress().getDistrict();
				String strTownship = result.getRegeocodeAddress().getTownship();
	
				// 去掉地址前面的省、市、区、乡镇
				if (strProvince != null && !strProvince.equals("")) {
					if (formatAddress.startsWith(strProvince)) {
						if (formatAddress.length() > strProvince.length()) {
							formatAddress = formatAddress.substring(strProvince
									.length());
						}
					}
				}
				if (strCity != null && !strCity.equals("")) {
					if (formatAddress.startsWith(strCity)) {
						if (formatAddress.length() > strCity.length()) {
							formatAddress = formatAddress.substring(strCity
									.length());
						}
					}
				}
				if (strDistrict != null && !strDistrict.equals("")) {
					if (formatAddress.startsWith(strDistrict)) {
						if (formatAddress.length() > strDistrict.length()) {
							formatAddress = formatAddress.substring(strDistrict
									.length());
						}
					}
				}
				if (strTownship != null && !strTownship.equals("")) {
					if (formatAddress.startsWith(strTownship)) {
						if (formatAddress.length() > strTownship.length()) {
							formatAddress = formatAddress.substring(strTownship
									.length());
						}
					}
				}
	
				msg.obj = formatAddress;
	
				if (SelectPointOnMap == 8001
						|| SelectPointOnMap == 8002
						|| SelectPointOnMap == 8003) {
					msg.what = 10012;
				}
			}
			}catch(Exception ex){
				
			}
		}
		mapAndBusHandler.sendMessage(msg);
	}

	@Override
	public void selectPointOnMap(final String address, final LatLng point) {
		// 如果是用于选择地图后保存到收藏列表中
		if (bSelMapCollection) {
			// A non-empty addressType means the map was opened to save a location.
			// "address_collect" updates the existing collection item. Any other value stores a new
			// item as JSON in shared preferences under the addressType key. Both paths close the
			// activity.
			if (!"".equals(addressType)) {
				if (addressType.equals("address_collect")) {
					// Coordinates are stored as int microdegrees, truncated: 113.2644 is stored as
					// 113264400.
					mapCollectionItem.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
					mapCollectionItem.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));
					mapCollectionItem.setAddress(tv_address.getText().toString().trim());
					HistoryHandler.changeCollecation(this, mapCollectionItem);
					finish();
				} else {
					MapCollectionItem mapitemc = new MapCollectionItem();
					// The zoom is truncated, so 15.7 is saved as 15.
					mapitemc.setZoom((int) aMap.getCameraPosition().zoom);
					mapitemc.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
					mapitemc.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));
					mapitemc.setAddress(tv_address.getText().toString().trim());
					Gson gson = new Gson();
					SharedPreferences SharedPref = getSharedPreferences(
							CommonFunctions.GeneralDbName, 0);
					SharedPreferences.Editor editor = SharedPref.edit();
					editor.putString(addressType, gson.toJson(mapitemc));
					editor.commit();
					finish();
				}
			}else{
				mapCollection(this, aMap);
			}
		} else {
			// 8003 returns the point only through the result intent; the Common start and end
			// fields are not touched.
			if (SelectPointOnMap == 8001) {
				Common.Searched_StartPointName = address;
				Common.Searched_StartPointLat = String.valueOf(point.latitude);
				Common.Searched_StartPointLng = String.valueOf(point.longitude);
			} else if (SelectPointOnMap == 8002) {
				Common.Searched_EndPointName = address;
				Common.Searched_EndPointLat = String.valueOf(point.latitude);
				Common.Searched_EndPointLng = String.valueOf(point.longitude);
			}
			Intent data = new Intent();
			data.putExtra("SelectPointOnMap", SelectPointOnMap);
			data.putExtra("TextSelected", address);
			data.putExtra("Lat", String.valueOf(point.latitude));
			data.putExtra("Lng", String.valueOf(point.longitude));
			MapSearchActivity.this.setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 
	 * 路径规划方法。
	 */
	private void searchWalkRouteProposal(double startLat, double startLon,
			double endLat, double endLon, double limildistance) {
		try {
			LatLng latlnst = new LatLng(startLat, startLon);
			LatLng latlned = new LatLng(endLat, endLon);
			double disDouble = AMapUtils.calculateLineDistance(latlnst, latlned);
			// A walking route is requested only when the straight-line distance in metres exceeds
			// limildistance.
			if (disDouble > limildistance) {
				LatLonPoint startP = new LatLonPoint(startLat, startLon);
				LatLonPoint endP = new LatLonPoint(endLat, endLon);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startP, endP);
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
				try{
					if(this.routeSearch != null){
						this.routeSearch.calculateWalkRouteAsyn(query);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// The result is posted as message 10007 only on success with at least one path; otherwise
		// nothing is sent.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					Message msg = new Message();
					msg.what = 10007;
					msg.obj = (WalkRouteResult) result;
					mapAndBusHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 在地图上绘制步行路线
	 */
	private void drawWalkRoute(WalkRouteResult result, AMap aMap) {
		if (result == null || result.getPaths() == null) {
			return;
		} else if (result.getPaths() != null) {
			if (result.getPaths().size() <= 0) {
				return;
			}
		}

		// Only the first path is drawn.
		WalkPath walkPath = result.getPaths().get(0);
		WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
				walkPath, result.getStartPos(), result.getTargetPos());
		walkRouteOverlay.removeFromMap();
		walkRouteOverlay.addToMap();
	}

	@Override
	public void onSetScroViewToBottom() {
		ll_top.setVisibility(View.VISIBLE);
		lukuang_Btn.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		bottom_left.setVisibility(View.VISIBLE);
		btn_zoom_ll.setVisibility(View.VISIBLE);
		// The map scrolls by minus the panel height, moving the content up by the height of the
		// panel that was just collapsed.
		aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -scroViewHeight));
	}

	private void setHcSelectRoute(HorizontalRouteListView data1,int HorizontalScrollEndPos) {
		Message msg = new Message();
		msg.obj = data1;
		msg.arg1 = HorizontalScrollEndPos;
		msg.what = 5;
		cameraHandler.sendMessage(msg);
	}


	@Override
	public void startRouteClicked(String strStartRoute) {
		// detail_Transfer_Index must be a valid index into hcViewArray.
		String strEndRoute = BusProposalDetailFragment.getEndSelectedRouteName(hcViewArray.get(detail_Transfer_Index));
		setTransferAndWalkByRouteName(strStartRoute, strEndRoute);
		this.readHcRouteStations();
		this.drawAll();
		this.baseHandler.post(focusTransferTask);
	}

	@Override
	public void endRouteClicked(String strEndRoute) {
		String strStartRoute = BusProposalDetailFragment.getStartSelectedRouteName(hcViewArray.get(detail_Transfer_Index));
		setTransferAndWalkByRouteName(strStartRoute, strEndRoute);
		this.readHcRouteStations();
		this.drawAll();
		this.baseHandler.post(focusTransferTask);
	}

	/**
	 * Each entry gets int1 = 1 when its name equals curRoute ignoring case, and 0 otherwise.
	 * Several entries can be marked if names repeat.
	 */
	public static List<GeneralParam> getRouteNameListByName(List<String> routeList,String curRoute) {
		List<GeneralParam> allRouteNames = new ArrayList<GeneralParam>();
		for (int i = 0; i < routeList.size(); i++) {
			String tempRoute = routeList.get(i);
			GeneralParam generalParam = new GeneralParam();
			generalParam.setStr1(tempRoute);
			generalParam.setInt1(0);
			if (tempRoute.equalsIgnoreCase(curRoute)) {
				generalParam.setInt1(1);
			}
			allRouteNames.add(generalParam);
		}
		return allRouteNames;
	}

	/**
	 * Re-marks an existing list in place using the same matching rule.
	 */
	public static void setRouteNameListByName(List<GeneralParam> allRouteNames,String curRoute) {
		for (int i = 0; i < allRouteNames.size(); i++) {
			GeneralParam generalParam = allRouteNames.get(i);
			generalParam.setInt1(0);
			if (generalParam.getStr1().equalsIgnoreCase(curRoute)) {
				generalParam.setInt1(1);
			}
		}
	}

	/**
	 * These are static fields, so the last search result or transfer index set by any instance
	 * stays in effect for the next one.
	 */
	public static String focusPointLat = "";
	public static String focusPointLng = "";
	public static int detail_Transfer_Index;
}
