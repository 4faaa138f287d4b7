package com.nordalix.mybus.mapsearch;
import android.app.Fragment;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.scroll.RouteResultFragment;
import com.nordalix.mybus.utils.PointDouble;
import java.util.HashMap;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity 
implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener,
AMap.OnMarkerDragListener, AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener,AMap.OnMapLoadedListener,
AMap.OnMapLongClickListener,AMap.OnMapClickListener,AMap.OnInfoWindowClickListener,
IScroViewContainerCallBack,IHcRouteClickCallBack, IMyMapActivity,IListPopupDispatcher, 
RouteSearch.OnRouteSearchListener,IDialogActivityCallBack,IDispatcher{
	
	
	public int SelectPointOnMap = 0;
	/**
	 * -1 means no POI selected; drawPoi uses it once and resets it.
	 */
	public static int selectedPoiItem_index = -1;
	public boolean bMapCollection = false;
	
	public boolean bDrawBusRoute = false;
	
	public static boolean bSelectedPoiSingleOverlay = false;
	private PoiItemizedOverlay poiSingleOverlay;
	private PoiItemizedOverlay poiDetailOverlay;
	public PoiItemizedOverlay poiOthersDetailOverlay;
	
	
	private AMap aMap;
	
	private OverlayItem overlayitem = null;
	public static AMapLocation myLocation;
	
	//查询路线需要的查询参数busLineQueryParam
	BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
	public boolean bOpenFromZP = false;
	
	/****************** 底部菜单 **************************/
	private View bottomBarView = null;
	private View homeView = null;
	private View backView = null;
	private View menuView = null;
	//地图上全部清除
	private View btn_clear_pois = null;
	//接乘切换页面
	private ChuangLianScroView routeResultScroView;
	public boolean bDisplayRouteResultScroView = false;
	
	public boolean bHasPaused = false;

	private final BaseHandler baseHandler = new BaseHandler(this);

	boolean bEnabled = true;

	// 换乘线路已绘制时，清除待聚焦标记
	Runnable focusTransferTask = new Runnable() {
		@Override
		public void run() {
			// Clears the pending focus only once the transfer route is drawn; otherwise the flag
			// is left as is.
			if (bNeedFocusTransfer && bDrawHcBusRoute) {
				bNeedFocusTransfer = false;
			}
		}
	};
   
	/**************************** others **********************************/
	public void initBottomBarView()
	{
		homeView = findViewById(R.id.home);
		backView = findViewById(R.id.back);
		menuView = findViewById(R.id.menu);
		bottomBarView = findViewById(R.id.layout_bottom_menu_bar);
		
		homeView.setOnClickListener(new home_ClickListener());
		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());
	}
	
	private class menu_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
	}

	private class back_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Map state is saved before finishing so it survives this cancelled exit.
			saveMapParam();
			
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);   
			finish();
		}
	}
	
	private class home_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			gotoHomePage();
		}
	}
	
	public void setBottomBarVisible(int i)
	{
		bottomBarView.setVisibility(i);
	}
	
	public void setHomeVisible(int i)
	{
		homeView.setVisibility(i);
	}

	public void setBackVisible(int i)
	{
		backView.setVisibility(i);
	}

	public void showMenuButton()
	{
		menuView.setVisibility(View.VISIBLE);
	}
	
	public void gotoHomePage()
	{
		saveMapParam();
		
		Intent intent = new Intent(this, NewHomePageActivity.class);
		// REORDER_TO_FRONT brings back an existing home page instance instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	

	/************************************ SPECIAL FUNCTIONS **********************************/
	public static RTimeBus getNearestRTimeBus(BusLineQueryParam busLineQueryParam,
			RouteRTimeInfo routeRTimeInfo,
			Vector<BusLineStationVer2> busLineStationVector_4web,Vector<PointDouble> niheArray,
			String prefer_busnumber)
	{
		// 本站距离车站的距离
		RTimeBus rTimeBus=null;
		if(busLineQueryParam!=null)
		{
			try {
				if(busLineQueryParam.getStationOrder().equals(""))
					return null;
				// Station order is 1-based; station and bus indices here are 0-based.
				int Ntosation_order_index = Integer.parseInt(busLineQueryParam.getStationOrder())-1;
				
				if(routeRTimeInfo!=null && !routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().isEmpty() 
					&& busLineStationVector_4web!=null && busLineStationVector_4web.size()>Ntosation_order_index)
				{
					Vector<RTimeBus> rTimeBusVector = routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
					int order =-1;
					int tmp =0;
					if(prefer_busnumber==null || prefer_busnumber.equals(""))
					{
						for(int i=0;i<rTimeBusVector.size();i++)
						{
							RTimeBus car_bus = rTimeBusVector.elementAt(i);
							// 距离小于当前车站
							if(car_bus.getIndex()<=Ntosation_order_index)
							{
								//如果只有一辆车，它肯定是最小的
								order++;
								if(order ==0 || Ntosation_order_index - car_bus.getIndex() < tmp)
								{
									tmp = Ntosation_order_index - car_bus.getIndex();
									rTimeBus =car_bus;
								}
							}
						}
						//同站有两辆车，哪辆离当前车站近点
						if(rTimeBus!=null)
						{
							// 被选择公交所在的站点id
							BusLineStationVer2 myStation =busLineStationVector_4web.get(rTimeBus.getIndex()); 
							PointDouble myStationLatLng = new PointDouble(myStation.getX(),myStation.getY());
							for(int i=0;i<rTimeBusVector.size();i++)
							{
								RTimeBus car_bus = rTimeBusVector.elementAt(i);
								// 距离小于当前车站，并且跟被跟在停下的车同站
								if(car_bus.getIndex()<=Ntosation_order_index && 
										car_bus.getIndex()==rTimeBus.getIndex() && 
										!car_bus.getBusNumber().equals(rTimeBus.getBusNumber()))
								{
                                    double dd1,dd2;
									// Only status "2" buses are compared by distance. A chosen "2"
									// bus yields to any other bus at the same index whose status
									// is not "2", and a chosen bus whose status is not "2" is
									// never replaced. rTimeBus changes inside the loop, so later
									// buses are compared against the current winner.
									if(rTimeBus.getStatusType().equals("2"))
									{
										if(car_bus.getStatusType().equals("2"))
										{	
											// If either bus lacks a fitted distance (-1), both are
											// measured along the fitted points instead, so the two
											// values stay comparable.
											if(rTimeBus.getBusToStationNiheDistance() ==-1 ||
													car_bus.getBusToStationNiheDistance() ==-1)
											{
												 dd1 = CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(rTimeBus
														.getBus_lng(), rTimeBus.getBus_lat())
														, myStationLatLng, niheArray));
												 dd2 = CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(car_bus
														.getBus_lng(), car_bus.getBus_lat())
														, myStationLatLng, niheArray));
												if(dd2 < dd1)
													rTimeBus = car_bus;
											}
											else
											{
												if(car_bus.getBusToStationNiheDistance() < rTimeBus.getBusToStationNiheDistance())
													rTimeBus = car_bus;
											}
										}
										else
											rTimeBus = car_bus;
									}
									else
									{
										if(car_bus.getStatusType().equals("2"))
										{
											;
										}
									}
								}
							}
						}
					}
					else
					{
						// 默认选中车牌号为prefer_busnumber的车
						for(int i=0;i<rTimeBusVector.size();i++)
						{
							RTimeBus car_bus = rTimeBusVector.elementAt(i);
							// The preferred bus is matched by number alone, whatever its position;
							// null when no bus matches.
							if(car_bus.getBusNumber().equals(prefer_busnumber))
							{
								rTimeBus =car_bus;
								break;
							}
						}
					}
						
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		return rTimeBus;
	}
	
	/**
	 * Returns kilometres, or -1 when the bus or order is missing, the station list is too short,
	 * or anything throws.
	 */
	public static double getBusToStationDistant(BusLineQueryParam busLineQueryParam,RTimeBus myBus,boolean bBusRealtimeFlags,
			Vector<BusLineStationVer2> busLineStationVector_4web,Vector<PointDouble> niheArray)
	{
		// 本站距离车站的距离
		double Km;
		if(myBus !=null)
		{
			try{
				if(busLineQueryParam==null|| busLineQueryParam.getStationOrder().equals(""))
					return -1;
				int BusStatusType = 0;
				if(myBus.getStatusType().equals("2"))
					BusStatusType =2;
				
				int Ntosation_order_index = Integer.parseInt(busLineQueryParam.getStationOrder())-1;
 
				if( busLineStationVector_4web!=null && busLineStationVector_4web.size()>Ntosation_order_index)
				{
					Km=0.0;
					double Meter=0.0;

					int from_order;
					int to_order;
					if(myBus.getIndex()>Ntosation_order_index)
					{
						//myBus在我前面
						from_order = Ntosation_order_index;
						to_order = myBus.getIndex();
						
					}
					else
					{
						//myBus在我后面
						from_order = myBus.getIndex();
						to_order = Ntosation_order_index;
					}
					double bus_dis=0;	
					PointDouble mystationlatlng;
					// bus_dis is only set for status "2" buses, measured to the station at the
					// bus's own index; for others it stays 0.
					if(BusStatusType ==2)
					{
						mystationlatlng = new PointDouble(busLineStationVector_4web.elementAt(myBus.getIndex()).getX(),busLineStationVector_4web.elementAt(myBus.getIndex()).getY()); // 需要根据order从集合中获取站点坐标
			
						if(niheArray!=null && niheArray.size() > 1 && bBusRealtimeFlags)
							bus_dis =  CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(myBus.getBus_lng(), myBus.getBus_lat()),mystationlatlng,niheArray ));
						else
							bus_dis = CommonFunctions.getDistance(myBus.getBus_lat(),myBus.getBus_lng(), mystationlatlng.lat,mystationlatlng.lng);
					}
					// Bus at the user's station: only bus_dis counts.
					if(from_order==to_order)
					{
						Km = bus_dis;
						Km =Km/1000;
						return Km;
					}
					Vector<PointDouble> Onpoints = new Vector<PointDouble>();
					// The fitted polyline is used only with at least two points and realtime flags
					// set; otherwise stations from_order..to_order inclusive are joined by
					// straight segments.
					if(niheArray!=null && niheArray.size() > 1 && bBusRealtimeFlags)
					{
						// from_order ,to_order
						Onpoints = getNiHePointsBetween2Points(new PointDouble(busLineStationVector_4web.elementAt(from_order).getX(),busLineStationVector_4web.elementAt(from_order).getY()), 
								new PointDouble(busLineStationVector_4web.elementAt(to_order).getX(),busLineStationVector_4web.elementAt(to_order).getY()),niheArray);
					}
					else
					{
						for(int i=0;i<busLineStationVector_4web.size();i++)
						{
							if(i>=from_order)
							{
								if(i>to_order)
									break;
								Onpoints.add(new PointDouble(busLineStationVector_4web.elementAt(i).getX(),busLineStationVector_4web.elementAt(i).getY()));
							}
						}
					}
					
					if(Onpoints.size()>1)
					{
						Meter = CommonFunctions.getDistanceInPointsVector(Onpoints);	
					}
					else
						Meter =0;
					// from_order differs from the user's index only when the bus is behind it,
					// since equal indices returned above. Example: Meter 1500, bus_dis 300, bus
					// ahead: (1500-300)/1000 = 1.2 km.
					if((from_order != Ntosation_order_index))
					{
						//当前公交在当前车站的后面
						Km = Meter+bus_dis;
					}
					else
					{
						//当前公交在当前车站的前面
						Km = Meter-bus_dis;
					}
					
					Km = Km/1000;
					// A bus_dis larger than Meter would go negative, so it is floored at 0.
					if(Km<0)
						Km=0;
				}
				else
					Km = -1;
			}catch (Exception e) {
				return -1;
			}
		}
		else
			return -1;
		
		return Km;
	}
	
	
	/**
	 * Returns metres along the fitted route, or -1 when either argument is null, the segment
	 * string is empty, the bus has no fitted distance (-1), or any parse or index error occurs.
	 * Entry i of the comma-separated segment list is summed for each i from i_min up to i_max - 1.
	 */
	public static double getBusToStationDistantNewM(RouteRTimeInfo routeRTimeInfo,RTimeBus myBus,int STO_order_index)
	{
		// 本站距离车站的距离
		double m = -1;
		if(routeRTimeInfo!=null&& myBus!=null)
		{
			try{
				String niheDisStr = routeRTimeInfo.getNiheSegmentDistance();
				double currentBusDistance_to_station = myBus.getBusToStationNiheDistance();
				if(!niheDisStr.equals("") && currentBusDistance_to_station != -1) 
				{
					String niheDisArray[] = niheDisStr.split(",");
					double dis_bus_to_next_station = myBus.getBusToStationNiheDistance();
					// For a bus past the station, its stored distance is subtracted from the
					// length of segment index-1 and floored at 0, and the summed range shrinks to
					// STO..index-2. Example: segments "400,500,600", bus index 3, distance 100,
					// STO 1: (600-100) + 500 = 1000 m. With bus index 1 and STO 3 it is 100 + 500
					// + 600 = 1200 m.
					if(myBus.getIndex()>STO_order_index) 
					{
						dis_bus_to_next_station = Double.parseDouble(niheDisArray[myBus.getIndex()-1])-dis_bus_to_next_station;
						if(dis_bus_to_next_station <0)
							dis_bus_to_next_station = 0;
					}
					int i_min = myBus.getIndex();
					int i_max = STO_order_index;
					if(i_min>i_max)
					{
						i_max = myBus.getIndex()-1;
						i_min = STO_order_index;
					}
					double dis_all_between_bus_to_cur_station = 0;
					for (int i=i_min;i<i_max;i++)
					{
						dis_all_between_bus_to_cur_station+=Double.parseDouble(niheDisArray[i]);
					}
					dis_all_between_bus_to_cur_station += dis_bus_to_next_station;
					
					m = dis_all_between_bus_to_cur_station;
				}
			}catch (Exception e) {
			}
		}
		
		return m;
	}
	/**
	 * The -1 failure value is divided too, so it arrives here as -0.001.
	 */
	public static double getBusToStationDistantNew(RouteRTimeInfo routeRTimeInfo,RTimeBus myBus,int STO_order_index)
	{
		return getBusToStationDistantNewM(routeRTimeInfo,myBus,STO_order_index)/1000;
	}
	
	
	/**
	 * Returns -1 when there is no bus or no stored location; myLocation is static and shared by
	 * all instances.
	 */
	public static double getBusToMeDistant( RTimeBus myBus)
	{
		double Km=-1;
		if(myBus !=null && myLocation!=null)
		{
			double bus_lat = myBus.getBus_lat();
			double bus_lng = myBus.getBus_lng();
			Km = CommonFunctions.getDistance(myLocation.getLatitude(),myLocation.getLongitude(),bus_lat, bus_lng);
			Km =Km/1000;
		}
			
		return Km;
	}

	
	private void drawSinglePoi()
	{
		// 位置
		if (Common.simple_poi_lat != null && !Common.simple_poi_lat.equals("")
				&& Common.simple_poi_lng != null && !Common.simple_poi_lng.equals("")
				&& Common.simple_poi_name != null && Common.simple_poi_address != null) 
		{
			int display_popup_index = -1;
			// The open popup index is kept across the redraw; clearAll removes the old markers
			// first, so only one single-POI marker exists.
			if (poiSingleOverlay != null) 
			{
				display_popup_index = poiSingleOverlay.getDisplayPopupIndex();
				poiSingleOverlay.clearAll();
				poiSingleOverlay = null;
			}

			Double latitude = Double.valueOf(Common.simple_poi_lat);
			Double longitude = Double.valueOf(Common.simple_poi_lng);
			
			LatLng latLng = new LatLng(latitude, longitude);
			overlayitem = new OverlayItem(latLng, Common.simple_poi_name,Common.simple_poi_address);

			poiSingleOverlay = new PoiItemizedOverlay(this, aMap);
			MyMarkerParam myParam = new MyMarkerParam(poiSingleOverlay
					, true, false, "", null, CommonFunctions.getPoiItemFrmMerchant(Common.simple_poi_merchant));

			int poiMarker = R.drawable.icon_mark_single;
			poiSingleOverlay.addMarker(overlayitem, poiMarker, myParam,0.5f, 1);
			// One-shot request: it forces the first popup open once and is then cleared.
			if (bSelectedPoiSingleOverlay) 
			{
				bSelectedPoiSingleOverlay = false;
				poiSingleOverlay.displayPopup(0);
			} 
			else 
			{
				poiSingleOverlay.displayPopup(display_popup_index);
			}
		}
		
	}
	
    public void focusToDetailPoiList()
    {
    	
    	try
    	{
    		Log.d("MapSearch1","聚焦聚焦到大红点");
    		// Map entries hold latitude in "y" and longitude in "x". Bounds are built only for a
    		// non-empty list, because building empty bounds fails.
    		LatLngBounds.Builder builder = new LatLngBounds.Builder();
    		if(Common.detailPoiList!=null && Common.detailPoiList.size()>0)
    		{
    			
    			for (HashMap<String, Object> map : Common.detailPoiList) 
    			{
    			
	    			String y = (String) map.get("y");
	    			String x = (String) map.get("x");
					LatLng latLng = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
    				
		        	builder.include(latLng);
    			}
    			
    	    	LatLngBounds blounds = builder.build();
    			int padding20 = CommonFunctions.DpiToPx(this, 60);
    			int padding80 = CommonFunctions.DpiToPx(this, 120);
    			
    	    	// Padding is 60 dp on the left and right and 120 dp on the top and bottom.
    	    	aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(blounds, padding20, padding80, padding20, padding80));
    	    	
    		}
    	}catch(NumberFormatException e)
    	{
    		e.printStackTrace();
    	}
    	
    }

	private void drawPoi() 
	{

		/**
		 * 所有搜索出来的点
		 */
		String display_popup_title = "";

		// The open popup's title is read before clearing, so the same popup can be reopened on the
		// redrawn overlay.
		if (poiOthersDetailOverlay != null) {
			display_popup_title = poiOthersDetailOverlay.getDisplayPopupTitle();
			poiOthersDetailOverlay.clearAll();
		}

		if (Common.allResultPoiDataList != null && Common.allResultPoiDataList.size() > 0) {
	
			poiOthersDetailOverlay = new PoiItemizedOverlay(this, aMap);
			int small_index = 0;
			for (HashMap<String, Object> map : Common.allResultPoiDataList) {
				try {

					String y = (String) map.get("y");
					String x = (String) map.get("x");
					String simple_poi_name = (String) map.get("name");
					String simple_poi_address = (String) map.get("address");
					String poi_typename = (String) map.get("poi_typename");
					String image = (String) map.get("image");
					drawOthersDetailPois(y, x, simple_poi_name, simple_poi_address, small_index, poi_typename,image);
					small_index++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The index is captured now because selectedPoiItem_index is reset to -1 at the end of
			// drawPoi, before this runs a second later.
			final Runnable r_show = new Runnable() {
				final int poiIndex = selectedPoiItem_index;

				@Override
				public void run() {
					if (poiOthersDetailOverlay != null) {
						poiOthersDetailOverlay.displayPopup(poiIndex);
					}
				}
			};

			if (selectedPoiItem_index != -1) {
				baseHandler.postDelayed(r_show, 1000);
			} else if (Common.query_searchtype.equals("公交站") && !bOpenFromZP && !bDrawBusRoute&& 
					SelectPointOnMap != 8001 && SelectPointOnMap != 8002&&SelectPointOnMap != 8003) 
				{
					try {
						if (!display_popup_title.equals(""))
						{
							poiOthersDetailOverlay.displayPopup(RouteResultFragment.currentStationIndex);
						}
					} catch (Exception e) {
					}
				}
			else
				poiOthersDetailOverlay.displayPopupByName(display_popup_title);
			
						
			
		}

		/**
		 * 当前 搜索出来的具体点，具体数字
		 * 
		 */
		if (poiDetailOverlay != null) {
			display_popup_title = poiDetailOverlay.getDisplayPopupTitle();
			poiDetailOverlay.clearAll();
		}

		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0) {

			poiDetailOverlay = new PoiItemizedOverlay(this, aMap);
			int i = 0;
			for (HashMap<String, Object> map : Common.detailPoiList) {

				String location_y = (String) map.get("y");
				String location_x = (String) map.get("x");
				String poi_name = (String) map.get("name");
				String poi_address = (String) map.get("address");
				String poi_typename = (String) map.get("poi_typename");

				drawDetailPois(location_y, location_x, poi_name,
						poi_address, i++, poi_typename);

			}
		}

		if(Common.allResultPoiDataList.size()>0)
		{
			btn_clear_pois.setVisibility(View.VISIBLE);
		}
		else
			btn_clear_pois.setVisibility(View.GONE);
		
		// The panel is built once, after 500 ms; when it already shows, only a newly selected
		// station is pushed to the existing fragment.
		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0
				&& Common.query_searchtype.equals("公交站") && !bOpenFromZP && !bDrawBusRoute&& 
				SelectPointOnMap != 8001 && SelectPointOnMap != 8002&&SelectPointOnMap != 8003) 
		{

			if (!bHasPaused) {

				if (!bDisplayRouteResultScroView) {
					
					if(selectedPoiItem_index!= -1 )
					{
						//选择了某个站点
						RouteResultFragment.currentStationIndex = selectedPoiItem_index;
					}
					else
					{
						//第一次进入
						if(RouteResultFragment.currentStationIndex == -1)
							RouteResultFragment.currentStationIndex = 0;
					}
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							makeRouteResultFragment();
						}
					}, 500);
				} 
				else 
				{
					if(selectedPoiItem_index != -1)
					{
						//选择了某站点
						RouteResultFragment.currentStationIndex = selectedPoiItem_index;

						Fragment fragment = routeResultScroView.getFragment();
						if(fragment!=null && fragment instanceof RouteResultFragment)
						{
							RouteResultFragment routeResultFragment = (RouteResultFragment) fragment;
							routeResultFragment.searchCurrentStationData();
						}
					}
				}
			}
		} 		
		else 
		{
			// Any other state tears the panel down so the next qualifying draw rebuilds it.
			if (routeResultScroView != null) 
			{
				routeResultScroView.setVisibility(View.GONE);
				routeResultScroView.removeFragment(this);
				bDisplayRouteResultScroView = false;
				routeResultScroView = null;
			}
		}
		// The selection is single-use; later redraws keep the current popup instead.
		selectedPoiItem_index = -1;
	}

	
	private void makeRouteResultFragment()
	{
		routeResultScroView = (ChuangLianScroView)findViewById(R.id.mRouteResultScroView);   
		routeResultScroView.setMapSearchActivity(this);
		routeResultScroView.setVisibility(View.VISIBLE);
		if(bMapCollection)
			routeResultScroView.setVisibility(View.GONE);
			
		// Removing before adding keeps a single fragment in the panel. With bMapCollection the
		// panel stays hidden but is still filled and flagged as shown.
		routeResultScroView.removeFragment(this);
		routeResultScroView.addFragment(this,1, this);
		routeResultScroView.show();
		bDisplayRouteResultScroView = true;					
	}
	private void drawOthersDetailPois(String location_y, String location_x,
			String poi_name, String poi_address, int small_index,
			String poi_typename, String image) {

		double in_latitude = Double.valueOf(location_y).doubleValue();
		double in_longitude = Double.valueOf(location_x).doubleValue();
		
		LatLng latLng = new LatLng(in_latitude, in_longitude);

		overlayitem = new OverlayItem(latLng, poi_name, poi_address);

		MyMarkerParam myParam = new MyMarkerParam(poiOthersDetailOverlay, true, false, "", null,Common.allResultPoiDataList.get(small_index));
		myParam.smallIndex = small_index;

		// Bus station POIs hide the come, go and nearby actions and clear the comment text.
		if (poi_typename != null && poi_typename.equals("公交站")) {
			myParam.bSetComeVisible = false;
			myParam.bSetGoVisible = false;
			myParam.bSetNearsVisible = false;
			overlayitem.setComments("");
		}


		// The "image" value is parsed as a drawable resource id.
		poiOthersDetailOverlay.addMarker(overlayitem, Integer.parseInt(image), myParam,0.5f, 1);
	}
	
	private void drawDetailPois(String location_y, String location_x, String poi_name,
			String poi_address, int small_index, String poi_typename) {

		double in_latitude = Double.valueOf(location_y).doubleValue();
		double in_longitude = Double.valueOf(location_x).doubleValue();

		LatLng latLng = new LatLng(in_latitude, in_longitude);

		overlayitem = new OverlayItem(latLng, poi_name, poi_address);

		int level_drawable_id = R.drawable.icon_mark;
		// Positions 1 to 9 get numbered icons; 0 and anything above 9 get the plain icon.
		switch (small_index) {
		case 1:
			level_drawable_id = R.drawable.icon_mark1;
			break;
		case 2:
			level_drawable_id = R.drawable.icon_mark2;
			break;
		case 3:
			level_drawable_id = R.drawable.icon_mark3;
			break;
		case 4:
			level_drawable_id = R.drawable.icon_mark4;
			break;
		case 5:
			level_drawable_id = R.drawable.icon_mark5;
			break;
		case 6:
			level_drawable_id = R.drawable.icon_mark6;
			break;
		case 7:
			level_drawable_id = R.drawable.icon_mark7;
			break;
		case 8:
			level_drawable_id = R.drawable.icon_mark8;
			break;
		case 9:
			level_drawable_id = R.drawable.icon_mark9;
			break;
		default:
			level_drawable_id = R.drawable.icon_mark;
			break;
		}

		MyMarkerParam myParam = new MyMarkerParam(poiDetailOverlay, true, false, "", null,Common.detailPoiList.get(small_index));

		// smallIndex comes from the entry's "item_index", not from its list position.
		myParam.smallIndex = Integer.parseInt(Common.detailPoiList.get(small_index).get("item_index").toString());

		if (poi_typename != null && poi_typename.equals("公交站")) {
			myParam.bSetComeVisible = false;
			myParam.bSetGoVisible = false;
			myParam.bSetNearsVisible = false;
			overlayitem.setComments("");
		}


		poiDetailOverlay.addMarker(overlayitem, level_drawable_id, myParam,0.5f, 1);
		
	}

	
}
