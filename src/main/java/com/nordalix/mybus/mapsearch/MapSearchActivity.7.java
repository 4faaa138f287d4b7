package com.nordalix.mybus.mapsearch;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.scroll.RouteResultFragment;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.PointDouble;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Map screen for POI search, point picking and bus or transfer route display. It redraws from
 * static and instance flags on resume and on EventBus messages.
 */
public class MapSearchActivity extends MyFragmentActivity implements
	View.OnClickListener,
	AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener,
	AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, IDialogActivityCallBack, IDispatcher,
	IHcRouteClickCallBack, IListPopupDispatcher, IMyMapActivity, IScroViewContainerCallBack {

	/**
	 * Static flags and focus strings are shared by all instances and survive the activity being
	 * destroyed.
	 */
	public static boolean bFirstLocation = true;
	public static int BusProposalInputFlag = 0;
	private View ll_top;
	private View ll_bottom = null;
	private View ll_selpoint = null;
	private ImageView map_back = null;
	private View view_scale = null;
	private ImageButton btn_offlinemap = null;

	// 8001-8004: the map is used to pick a point
	public int SelectPointOnMap = 0;
	public boolean bMapCollection = false;
	public boolean bNeedFocusTransfer = false;
	public Transfer detail_Transfer = null;

	public boolean bOpenFromZP = false;

	/**
	 * Synchronized because marker indexes may be touched from several threads; drawAll swaps in a
	 * Vector, which is also synchronized.
	 */
	public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections
			.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());

	public boolean bDrawBusRoute = false;
	private int directDrawBusFlag = 1;
	private boolean bDrawHcBusRoute = false;
	private boolean bDrawLine = false;
	private boolean bHasSelectClearBtn = false;
	private boolean bSearchStation = false;

	/**
	 * An empty string means no point is pending; drawAll and the "businfopoint" message read
	 * these.
	 */
	static public String focusPointLat = "";
	static public String focusPointLng = "";

	/**
	 * -1 means no POI item is selected.
	 */
	static public int selectedPoiItem_index = -1;

	private AMap aMap;
	public AMapEx aMapEx;

	private MapView mapView;

	private PoiItemizedOverlay startOverlay;
	private PoiItemizedOverlay endOverlay;
	private PoiItemizedOverlay rtimeStationOverlay;
	private PoiItemizedOverlay poiDetailOverlay;
	public PoiItemizedOverlay poiOthersDetailOverlay;
	private PoiItemizedOverlay poiSingleOverlay;
	private PoiItemizedOverlay routeStationsOverlay;
	private PoiItemizedOverlay routeStationsHCOverlay;
	private ChuangLianScroView routeResultScroView;
	
	private ViewPager horizon_viewpager;


	public boolean bHasPaused = false;
	private boolean mIsRestoredToTop;
	private boolean bMapLoaded = false;

	public ImageButton btn_jiucuo;
	public ImageView center_pins;

	private HttpProcessor hcRTimeHttpProcessor = null;
	private String busDetailType = "open";  	// "open" or "exit"
	private boolean bNeedFocusToDetailPoiList = false;

	private final BaseHandler baseHandler = new BaseHandler(this);
	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	private Marker myLocationMarker;

	// Whether onResume redraws the map; cleared once the activity pauses during a station search
	boolean bEnabled = true;

	/**
	 * This only clears the pending transfer focus, and only while a transfer route is drawn.
	 */
	Runnable focusTransferTask = new Runnable() {
		@Override
		public void run() {
			if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
				MapSearchActivity.this.bNeedFocusTransfer = false;
			}
		}
	};

	private final CameraHandler cameraHandler = new CameraHandler(this);
	
	/**
	 * Clears the POI overlays and draws again for the current mode. Any exception is printed and
	 * the rest of the redraw is skipped.
	 */
	public void drawAll() {
		try {
			if (this.poiDetailOverlay != null)
				this.poiDetailOverlay.clearAll();
			if (this.poiOthersDetailOverlay != null)
				this.poiOthersDetailOverlay.clearAll();

			if (this.startOverlay != null)
				this.startOverlay.clearAll();
			if (this.endOverlay != null)
				this.endOverlay.clearAll();
			if (this.poiSingleOverlay != null)
				this.poiSingleOverlay.clearAll();
			if (this.rtimeStationOverlay != null)
				this.rtimeStationOverlay.clearAll();


			// Picking a point on the map: show only the selection bar
			if (SelectPointOnMap == 8001
					|| SelectPointOnMap == 8002
					|| SelectPointOnMap == 8003){
				this.ll_bottom.setVisibility(View.GONE);
				this.btn_offlinemap.setVisibility(View.GONE);
				this.ll_selpoint.setVisibility(View.VISIBLE);
				findViewById(R.id.bottomlayoutl).setVisibility(View.GONE);
				this.map_back.setVisibility(View.GONE);
			} else {
				if (bDrawBusRoute || bOpenFromZP || bDrawHcBusRoute || bDrawLine) {
					this.ll_top.setVisibility(View.GONE);
					this.btn_offlinemap.setVisibility(View.GONE);
					this.ll_bottom.setVisibility(View.GONE);

				} else {
					this.ll_top.setVisibility(View.VISIBLE);
					this.ll_bottom.setVisibility(View.VISIBLE);
				}
				this.ll_selpoint.setVisibility(View.GONE);

				drawSinglePoi();
			}
		
			// Route drawing waits for the map to load. aMap.clear() removes every marker, so the
			// location marker and the bus marker list are reset and rebuilt by later drawing.
			if((bDrawBusRoute && bMapLoaded) || (bDrawHcBusRoute && bMapLoaded)){
				myLocationMarker = null;
				aMap.clear();
				preRTimeBusMarkerIndexs = new Vector<RTimeBusMarkerIndex>();
				baseHandler.post(focusTransferTask);
			}else if(!bDrawBusRoute && !focusPointLat.equals("") && !focusPointLng.equals("")){
				Double plat = Double.parseDouble(MapSearchActivity.focusPointLat);
				Double plng = Double.parseDouble(MapSearchActivity.focusPointLng);;	
				LatLng latlng = new LatLng(plat, plng);				
				focusToLatLng(latlng,17);				
				focusPointLat = "";
				focusPointLng = "";
			}
			drawPoi();
			drawMe();
			// Reset before starting the activity so a later drawAll does not open it again.
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			if (BusProposalInputFlag != 0) {
				BusProposalInputFlag = 0;
				Intent intent = new Intent(MapSearchActivity.this,
						ZhanZhanParamActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		// When the activity was not opened normally, nothing else in onResume runs.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + " onResume\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		super.onResume();
		
		if (CommonFunctions.ifCloseBottomAd) {
			View ll_ad = findViewById(R.id.baseview_ad);
			View ll_bottom = findViewById(R.id.baseview_notitlead);
			View ll_base = findViewById(R.id.baseview_baseimgad);
			
			ll_ad.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			ll_base.setVisibility(View.GONE);
		}
		
		// Every resume sets this flag to 2.
		this.directDrawBusFlag = 2;
		this.bHasPaused = false;
		this.mapView.onResume();

		MessageEvent mevent = new MessageEvent(
				CommonFunctions.ActivityLife_Broadcast);
		mevent.setStr1("onResume");
		EventBus.getDefault().post(mevent);

		try {
			aMapEx.setRotateWithSensor(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			MobclickAgent.onResume(this);
		}catch (Exception ex){

		}

		if (bEnabled) {
			if (!bDrawLine) {
				this.drawAll();
			}
		} else {
			try {
				if (routeResultScroView != null) {
					Fragment ff = routeResultScroView.getFragment();

					if (ff != null && ff instanceof RouteResultFragment) {
						((RouteResultFragment) ff).searchCurrentStationData();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (hcRTimeHttpProcessor != null) {
			sendHttpCmd(false);
		}
		
		// Set by the redraw broadcast; the list is focused only when no POI item is selected,
		// after a 100 ms delay.
		if (bNeedFocusToDetailPoiList && selectedPoiItem_index == -1) {
			bNeedFocusToDetailPoiList = false;
			
			baseHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					MapSearchActivity.this.focusToDetailPoiList();
				}
			}, 100);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.mapView != null) {
			this.mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// After a pause during a station search, onResume refreshes the station data instead of
		// redrawing the map.
		if (bSearchStation) {
			bEnabled = false;
		}
		this.bHasPaused = true;
		
		if (this.mapView != null)
			this.mapView.onPause();
		// The map view is paused before this check, so it always pauses with the activity even
		// when the rest is skipped.
		if (!bNormalOpen) {
			Log.d("InitAd",
					getLocalClassName() + " onPause\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		try {
			this.aMapEx.setRotateWithSensor(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			this.saveMapParam();
		}catch(Exception ex){
			ex.printStackTrace();
		}	
		
		try{
			MobclickAgent.onPause(this);
		}catch(Exception ex){
		}

		MessageEvent mevent = new MessageEvent(
				CommonFunctions.ActivityLife_Broadcast);
		mevent.setStr1("onPause");
		EventBus.getDefault().post(mevent);
	}

	/**
	 * Runs on the main thread because it changes views and the camera.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void xxx(MessageEvent recMessage) {
		if (recMessage.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
			try {
				// bFirstLocation is static, so it is cleared for every instance once the first
				// location fix arrives in plain map mode.
				if (bFirstLocation && !bOpenFromZP && !bMapCollection && !bDrawBusRoute) {
					bFirstLocation = false;
				}

				this.drawMe();
			}

			catch (Exception ex) {
			}
		} else if (recMessage.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
			// Nothing to do for this broadcast
		} else if (recMessage.getMessage().equals(CommonFunctions.FinishMapSearchActivity_Broadcast)) {
			finish();
		} else if (recMessage.getMessage().equals("detailinit")) {
			bSearchStation = false;
			center_pins.setVisibility(View.VISIBLE);
			bHasSelectClearBtn = true;
			btn_jiucuo.setVisibility(View.GONE);
			view_scale.setVisibility(View.GONE);
			NearByListActivity.clearPrePoisResult();
			
			EventBus.getDefault().post(new MessageEvent("clearpoi"));

			this.drawAll();

			if (!bOpenFromZP && !bDrawBusRoute
					&& SelectPointOnMap != 8001
					&& SelectPointOnMap != 8002
					&& SelectPointOnMap != 8003
					&& SelectPointOnMap != 8004) {
				onSetScroViewToBottom();
			}

			if (bDrawBusRoute)
				sendHttpCmd(false);
			
			drawHcDetailBusLine();

		} else if (recMessage.getMessage().equals("detailchange")) {
			int position = recMessage.getType();
			
			// A position past the adapter's last page is ignored.
			if(horizon_viewpager.getAdapter().getCount() <= position)
				return;

			horizon_viewpager.setCurrentItem(position);
		} else if (recMessage.getMessage().equals("detailclick")) {		
			int position = horizon_viewpager.getCurrentItem();
			
			drawDetailLine(position);
		} else if (recMessage.getMessage().equals("detailopen")) {
			busDetailType = "open";
			// busDetailType is set before the delayed camera message so the handler reads the new
			// value.
			cameraHandler.sendEmptyMessageDelayed(2, 100);
		} else if (recMessage.getMessage().equals("detailexit")) {
			busDetailType = "exit";
			cameraHandler.sendEmptyMessageDelayed(3, 100);
		} else if (recMessage.getMessage().equals("businfopoint")) {
			Double plat;
			try {
				plat = Double.parseDouble(MapSearchActivity.focusPointLat);
				Double plng = Double.parseDouble(MapSearchActivity.focusPointLng);

				LatLng latlng = new LatLng(plat, plng);
				focusToLatLng(latlng,15);
			} catch (Exception e) {
			}
		} else if (recMessage.getMessage().equals("businfowalk")) {
			try {
				LatLngBounds.Builder b = new LatLngBounds.Builder();
				Double plat = Double.parseDouble(recMessage.getStr1());
				Double plng = Double.parseDouble(recMessage.getStr2());
				LatLng latlng = new LatLng(plat, plng);
				b.include(latlng);

				plat = Double.parseDouble(recMessage.getStr3());
				plng = Double.parseDouble(recMessage.getStr4());
				latlng = new LatLng(plat, plng);
				b.include(latlng);

				LatLngBounds bounds = b.build();
				// Leave room for the status bar and the bottom panel
				try {
					// Paddings, in dp converted to px, are 100, 100, 150 and status bar height
					// plus 150.
					int DpiToPx = CommonFunctions.DpiToPx(this, 100);
					int DpiToPx2 = CommonFunctions.DpiToPx(this, 150);
					int DpiToPx22 = CommonFunctions.DpiToPx(this, CoreStatusBar.getStateHeight() + 150);

					CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(
							bounds, DpiToPx, DpiToPx, DpiToPx2, DpiToPx22);
					aMap.moveCamera(update);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
			}
		}else if(recMessage.getMessage().equals(CommonFunctions.RedrawMapPoi_Broadcast)){
			this.drawPoi();
			bNeedFocusToDetailPoiList = true;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// On API 24 and 25, a non-root activity that was restored to the top brings its task back
		// to the front together with home.
		if((Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) && !this.isTaskRoot()) {
			if(mIsRestoredToTop) {
				ActivityManager mAM = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				mAM.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
		// Only on API 29 does an abnormal open skip cleanup; on other versions the unregister and
		// overlay clearing below still run.
		if (!bNormalOpen && Build.VERSION.SDK_INT == 29) {
			Log.d("InitAd",
					getLocalClassName() + " onDestroy\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		try{
			// Unregister only when registered.
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}catch (Exception ex){
			
		}

		try {
			// Dropping all pending callbacks and messages stops the delayed focus and camera tasks
			// from running after destroy.
			baseHandler.removeCallbacksAndMessages(null);
			mapAndBusHandler.removeCallbacksAndMessages(null);
			cameraHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.startOverlay != null)
				this.startOverlay.clearAll();
			if (this.endOverlay != null)
				this.endOverlay.clearAll();
			if (this.poiDetailOverlay != null)
				this.poiDetailOverlay.clearAll();
			if (this.poiOthersDetailOverlay != null)
				this.poiOthersDetailOverlay.clearAll();
			if (this.poiSingleOverlay != null)
				this.poiSingleOverlay.clearAll();
			if (this.routeStationsOverlay != null)
				this.routeStationsOverlay.clearAll();
			if (this.routeStationsHCOverlay != null)
				this.routeStationsHCOverlay.clearAll();
			if (this.rtimeStationOverlay != null)
				this.rtimeStationOverlay.clearAll();

			try {
				this.aMapEx.setRotateWithSensor(false);
				// aMapEx is null after this, so any later use ends in an exception.
				this.aMapEx = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (routeResultScroView != null) {
					routeResultScroView.removeFragment(this);
					routeResultScroView = null;
				}
			} catch (Exception ex) {

			}
			
			// The shared POI results are cleared only for this one search type.
			if(Common.query_searchtype.equals("\u516c\u4ea4\u7ad9")){
				NearByListActivity.clearPrePoisResult();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The map view is destroyed last, after the overlays drawn on it are cleared.
		try {
			if (this.mapView != null)
				this.mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("InitAd", getLocalClassName() + " onDestroy\u8d70\u5b8c");
	}

	/**
	 * Moves the camera so that the first bus and the waiting station are in view.
	 *
	 * @return false when no station order is set or there are no stations
	 */
	public static boolean focusBusAndWaitingStation(AMap map, RTimeActivity activity, RouteRTimeInfo routeRTimeInfo,
													Vector<BusLineStationVer2> listBusStations, Vector<PointDouble> listBusPoints) {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		RTimeBus bus = getFirstBus(activity, routeRTimeInfo);
		if ((activity.blqp != null)
				&& (activity.blqp.getStationOrder() != null)
				&& (!activity.blqp.getStationOrder().equals(""))
				&& (!activity.blqp.getStationOrder().equals("0"))
				&& (listBusStations != null)) {
			if (bus != null) {
				Double plat = bus.getBus_lat();
				Double plng = bus.getBus_lng();
				LatLng latlng = new LatLng(plat, plng);
				PointDouble pOfWaitingStation = getWaitingStationPoint(activity, listBusStations);
				LatLng latlngStation = null;
				if (pOfWaitingStation != null) {
					latlngStation = new LatLng(pOfWaitingStation.lat,
							pOfWaitingStation.lng);
				}
				b.include(latlng);
				if (latlngStation != null)
					b.include(latlngStation);

				int currentIndex = bus.getIndex();
				// Station order is 1-based, so "5" gives index 4. The guard above rules out "" and
				// "0", but a non-numeric value makes parseInt throw out of this method.
				int endIndex = Integer.parseInt(activity.blqp
						.getStationOrder()) - 1;
				// When the bus is already at the waiting station, widen the range by one station
				// on each side so the bounds cover more than one point. Example: order "5", bus
				// index 4, ten stations gives range 3 to 5.
				if (currentIndex == endIndex) {
					if (currentIndex > 0)
						currentIndex--;

					if (endIndex < (listBusStations.size() - 1))
						endIndex += 1;
				}
				Vector<PointDouble> vpoints = new Vector<PointDouble>();
				// Fitted route points are used only when the line has at least two points;
				// otherwise plain station coordinates bound the view.
				if (listBusPoints != null && listBusPoints.size() > 1) {
					vpoints = getNiHePointsBetween2Points(new PointDouble(
									listBusStations.elementAt(currentIndex).getX(),
									listBusStations.elementAt(currentIndex).getY()),
							new PointDouble(listBusStations.elementAt(endIndex)
									.getX(), listBusStations.elementAt(endIndex)
									.getY()), listBusPoints);
					if (vpoints != null) {
						for (int i = 0; i < vpoints.size(); i++) {
							PointDouble pp = vpoints.elementAt(i);
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				} else {
					for (int i = currentIndex; i < endIndex; i++) {
						PointDouble pp = new PointDouble(listBusStations.elementAt(i)
								.getX(), listBusStations.elementAt(i).getY());
						b.include(new LatLng(pp.lat, pp.lng));
					}
				}
			} else {
				// No bus yet: show the line from the first station to the waiting station
				PointDouble pOfWaitingStation = getWaitingStationPoint(activity, listBusStations);
				LatLng latlngStation = null;
				if (pOfWaitingStation != null) {
					latlngStation = new LatLng(pOfWaitingStation.lat,
							pOfWaitingStation.lng);
				}
				if (latlngStation != null)
					b.include(latlngStation);
				int endIndex = Integer.parseInt(activity.blqp
						.getStationOrder()) - 1;
				// With order "1" the range would be a single station, so it is stretched to the
				// second station when one exists.
				if (endIndex == 0 && listBusStations.size() > 1) {
					endIndex = 1;
				}
				// Clamp to the last valid index so elementAt below cannot go past the list.
				if (endIndex >= listBusStations.size()) {
					endIndex = listBusStations.size() -1;
				}
				Vector<PointDouble> vpoints = new Vector<PointDouble>();
				if (listBusPoints != null && listBusPoints.size() > 1) {
					vpoints = getNiHePointsBetween2Points(new PointDouble(
									listBusStations.elementAt(0).getX(),
									listBusStations.elementAt(0).getY()),
							new PointDouble(listBusStations.elementAt(endIndex)
									.getX(), listBusStations.elementAt(endIndex)
									.getY()), listBusPoints);
					if (vpoints != null) {
						for (int i = 0; i < vpoints.size(); i++) {
							PointDouble pp = vpoints.elementAt(i);
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				} else {
					// The loop stops before endIndex, so the waiting station itself comes only
					// from latlngStation above.
					if (listBusStations != null
							&& listBusStations.size() >= endIndex) {
						for (int i = 0; i < endIndex; i++) {
							PointDouble pp = new PointDouble(
									listBusStations.elementAt(i).getX(),
									listBusStations.elementAt(i).getY());
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				}
			}
			LatLngBounds bounds = b.build();
			if (map != null) {
				try {
					CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
							bounds, CommonFunctions.DpiToPx(activity, 90));
					map.moveCamera(update);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return true;
		}

		return false;
	}

	public void focusTransfer() {
		// One-shot: the flag is cleared before moving, so the camera is fitted to the transfer
		// only once per request.
		if (bNeedFocusTransfer && this.detail_Transfer != null) {
			bNeedFocusTransfer = false;

			LatLngBounds.Builder b = this.getTransferBounds();

			this.moveCameraToBounds(b);

		}
	}

	/**
	 * build() is outside the try, so an error from it reaches the caller; only the camera move is
	 * caught. Padding is 50 dp.
	 */
	public void moveCameraToBounds(LatLngBounds.Builder b) {
		LatLngBounds bounds = b.build();
		try {
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds,
					CommonFunctions.DpiToPx(this, 50));
			aMap.moveCamera(update);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
