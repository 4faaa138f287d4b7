/*
 * Shows live bus arrivals for the station picked from the shared search results in
 * Common.allResultPoiDataList, at the static currentStationIndex. Choosing a station refreshes the
 * header, focuses the map and sends command 149 through an HttpProcessor on a worker thread. The
 * reply comes back through dispatch, which posts rtimeResultTask to the main-thread handler. That
 * task fills the route list, may focus the map and schedules the next poll, so polling is a
 * self-renewing loop. A separate 10-second runnable keeps the distance to the user current,
 * EventBus messages refocus the map or stop polling, and one loaded native ad list is shown view
 * by view.
 */
package com.nordalix.mybus.scroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.RouteSimpleRTDataAdapter;
import com.nordalix.mybus.defines.SlideCutListView;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.ToastUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the HTTP dispatcher for its own requests, as the list's slide listener (both slide
 * callbacks are empty) and as the ad listener.
 */
public class RouteResultFragment extends Fragment implements IDispatcher, SlideCutListView.RemoveListener, NativeExpressAD.NativeExpressADListener {
	private View view_fragment;
	private View routeresult;
	private ImageView backward;
	private View forward, ll_stationname;
	/**
	 * paramArray and cmdType carry the latest response from dispatch to rtimeResultTask; a second
	 * dispatch before the posted task runs overwrites them.
	 */
	private byte [] paramArray;
	private int cmdType;
	private HttpProcessor routesRTimeHttpProcessor;
	private HttpProcessor routeHttpProcessor;
	private SlideCutListView listView;
	private RouteSimpleRTDataAdapter routeRTDataAdapter;
	
	/**
	 * Set once the map has been focused for the current station, so later polls don't move the map
	 * again; station changes reset it.
	 */
	private boolean bHasFocus = false;
	private boolean bNeedOrder = true;
	private boolean bHasPause = false;
    private boolean bIsOnBottom = false; 
    private int preLongPressedRowIndex = -1;
	/**
	 * Static, so it is shared by every instance; -1 means no station, and the getters below ignore
	 * any value outside the result list.
	 */
	public static int currentStationIndex = -1;

	private String currentStationName = "";
	private PointDouble currentStationPd;
	/**
	 * Once a "clearpoi" event sets this, it is never reset here, so dispatch and exception drop
	 * all later results and the polling loop ends.
	 */
	private boolean bHasClearPoi = false;
	/**
	 * Lets onResume skip its request the first time, because onCreateView has already sent one
	 * through initCurrentStation.
	 */
	private boolean bFirstEnter=true;
	private ChuangLianScroView chuangLianScroView;
	private Activity activity;
	private List<Map<String, Object>> dataList;
	private Handler handler;
	private Vector<String> busNumberVector;

	public RouteResultFragment() {
	}

	@SuppressLint("ValidFragment")
	public RouteResultFragment(ChuangLianScroView chuangLianScroView, Activity activity) {
		this.chuangLianScroView = chuangLianScroView;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view_fragment = inflater.inflate(R.layout.routeresult_fragment, container, false);
		routeresult = view_fragment.findViewById(R.id.routeresult);
		ll_stationname=view_fragment.findViewById(R.id.ll_stationname);
		// Recentres the map on the station, shifted by (panel height + ad view height) / 2.5, e.g.
		// (500 + 100) / 2.5 = 240, and opens that station's popup; with no valid station it does
		// nothing.
		ll_stationname.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				try {
					PointDouble pd = RouteResultFragment.this.getStationPoint();
					if(pd==null){
						return;
					}
					LatLng latLng = new LatLng(pd.lat, pd.lng);
					RouteResultFragment.this.mapSearchActivity.focusToLatLng(latLng,0.0f, (RouteResultFragment.this.chuangLianScroView.getViewHeight()+RouteResultFragment.this.mapSearchActivity.view_ad.getHeight())/2.5f);
					RouteResultFragment.this.mapSearchActivity.poiOthersDetailOverlay.displayPopup(currentStationIndex);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
		});
		backward = (ImageView) view_fragment.findViewById(R.id.backward);
		forward = view_fragment.findViewById(R.id.forward);
		// The first click moves the index and reloads; initCurrentStation later replaces this
		// backward listener to match the new index.
		backward.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentStationIndex--; 
                searchCurrentStationData();
			}
		});
		// Forward keeps this listener, but initCurrentStation hides it and makes it unclickable at
		// the last station, so the index can't step past the list.
		forward.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentStationIndex++; 
				searchCurrentStationData();
			}
		});
		
		// Resets per-view state so a recreated view starts clean; the list view is looked up again
		// when the first response arrives.
		bHasFocus = false;
		bNeedOrder = true;
		dataList = new ArrayList<Map<String, Object>>();
		handler = new Handler();
		busNumberVector = new Vector<String>();
		routesRTimeHttpProcessor = null;
		routeHttpProcessor = null;
		listView = null;
		
		// Shows the station and sends the first arrival request at once.
		initCurrentStation();  
		try {
			// The register check matters because onCreateView can run again for the same instance,
			// and onDestroy unregisters it.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// First distance refresh after 10 s; the task reposts itself after that.
		handler.postDelayed(distanceRefreshTask, 10000);
		return view_fragment;
	}
	
	/**
	 * Called after currentStationIndex has been moved; clears the focus flag so the next reply can
	 * focus again.
	 */
	public void searchCurrentStationData(){
		bHasFocus = false;
		bNeedOrder = true;
		PointDouble pd = getStationPoint();
		if(pd!=null){
			LatLng latLng = new LatLng(pd.lat, pd.lng);
			// Uses the same offset as the header click when getLastHeight() is 0, otherwise
			// centres the station with no offset.
			if(ChuangLianScroView.getLastHeight()==0){
//		        	底部POI选项被触发，触屏被关闭的情况下，对底部POI选项所在位置偏上处的站点进行聚焦
				mapSearchActivity.focusToLatLng(latLng, 0.0f, (float) ((chuangLianScroView.getViewHeight()+mapSearchActivity.view_ad.getHeight())/2.5));
			}else{
				mapSearchActivity.focusToLatLng(latLng, 0.0f, 0.0f);
			}
		}
		chuangLianScroView.setIfChangeStation(true);
		// 换站点后更新数据
		initCurrentStation();
	}
	
	public void setMapSearchActivity(MapSearchActivity mapSearchActivity_tmp) {
		mapSearchActivity = new WeakReference<MapSearchActivity>(mapSearchActivity_tmp).get();
	}
	
	public int returnHeight(){
		return this.view_fragment.getHeight();
	}
	/**
	 * Returns "" unless the list is non-empty, the current search type is the bus-station type and
	 * the index lies in [0, size).
	 */
	public String getStationName(){
			String stationName = "";
			if(Common.allResultPoiDataList!=null){
				if (Common.allResultPoiDataList.size()>0) {
					if(Common.query_searchtype.equals("公交站")){
						if(currentStationIndex>-1&&currentStationIndex<(Common.allResultPoiDataList.size())){
							HashMap<String,Object> map = Common.allResultPoiDataList.get(currentStationIndex);
							stationName = (String)map.get("name");
						}
					}
				}
			}
		return stationName;
	}
	/**
	 * Returns null under the same conditions as getStationName; "y" is read as latitude and "x" as
	 * longitude, and PointDouble takes longitude first.
	 */
	public PointDouble getStationPoint(){
		if(Common.allResultPoiDataList!=null){
			if (Common.allResultPoiDataList.size()>0) {
				if(Common.query_searchtype.equals("公交站")){
					if(currentStationIndex>-1&&currentStationIndex<(Common.allResultPoiDataList.size())){
						HashMap<String,Object> map = Common.allResultPoiDataList.get(currentStationIndex);
						double latitude = Double.parseDouble( map.get("y").toString());
						double longitude = Double.parseDouble( map.get("x").toString());
						return new PointDouble(longitude, latitude);
					}
				}
			}
		}
		return null;
		
	}
	// 确保定时刷新的距离及时更新
	Runnable distanceRefreshTask = new Runnable(){
		@Override
		public void run(){
			String stationName = getStationName();
			PointDouble pd = getStationPoint(); 

			displayDistance(stationName,pd);
			// Reposts itself every 10 s. onStop removes only rtimeRequestTask, so this keeps
			// running until onDestroyView removes it.
			handler.postDelayed(distanceRefreshTask, 10000);
		}
	};
	/**
	 * Any exception here, including a missing view, is swallowed so the repeating refresh task
	 * keeps running.
	 */
	private void displayDistance(String stationName1,PointDouble pd){
		try{
			((TextView) this.view_fragment.findViewById(R.id.tv_stationname)).setText(stationName1);
			// Also stores the shown name in a shared static that other screens can read.
			CommonFunctions.jiucuoStationName=stationName1;
		TextView tv_distance =(TextView) this.view_fragment.findViewById(R.id.tv_distance);
		
		if(MapSearchActivity.myLocation != null && pd!=null){
			tv_distance.setVisibility(View.VISIBLE);
			float[] results=new float[1];
			// distanceBetween writes metres into results[0]; dividing by 1000 passes kilometres to
			// the formatter.
			Location.distanceBetween(pd.lat, pd.lng , MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude() , results);	
			String distance = RTimeActivity.changeDistanceToMiOrGongLi(results[0]/1000.0);
			try{
				// A whole-metre result under 10, e.g. "7米", becomes the current-position label; a
				// text that isn't a plain integer fails to parse and is shown as formatted.
				if(distance.endsWith("米")){
					int tempDis=Integer.parseInt(distance.replace("米", ""));
					if(tempDis<10){
						distance="当前位置";
					}
				}
			}catch(Exception e){
				
			}
			tv_distance.setText(distance);
		}else{
			tv_distance.setVisibility(View.GONE);
		}
		}catch(Exception e){
			
		}
	}
	/**
	 * Cancels only queued request posts; a request thread already started still finishes and
	 * delivers its result.
	 */
	public	void removeAllNotSendHttp(){
		handler.removeCallbacks(rtimeRequestTask);
	}
	private void initCurrentStation() {
		try{
			currentStationName = getStationName();
			currentStationPd = getStationPoint();
			// With no station the buttons and request state stay as they were and no request is
			// sent.
			if(currentStationPd==null){
				return;
				
			}
			displayDistance(currentStationName,currentStationPd);
			
			
			// Past the first station, backward is an arrow that steps back; at index 0 it shows a
			// transparent image and only refocuses the map and reopens the popup.
			if (currentStationIndex > 0) {
				backward.setVisibility(View.VISIBLE);
				backward.setImageResource(R.drawable.btn_top_backward);
				backward.setClickable(true);
				backward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentStationIndex--;
		                searchCurrentStationData();
					}
				});
			} else {
				backward.setVisibility(View.VISIBLE);
				backward.setImageResource(R.drawable.touming);
				backward.setClickable(true);
				backward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PointDouble pd = RouteResultFragment.this.getStationPoint();
						LatLng latLng = new LatLng(pd.lat, pd.lng);
						RouteResultFragment.this.mapSearchActivity.focusToLatLng(latLng,0.0f, (RouteResultFragment.this.chuangLianScroView.getViewHeight()+RouteResultFragment.this.mapSearchActivity.view_ad.getHeight())/2.5f);
						RouteResultFragment.this.mapSearchActivity.poiOthersDetailOverlay.displayPopup(currentStationIndex);
					}
				});
			}
			
			// Forward is shown only when a next station exists, e.g. index 2 in a list of 4
			// qualifies, index 3 does not.
			if (currentStationIndex < (Common.allResultPoiDataList.size() - 1)&&currentStationIndex>-1) {
				forward.setVisibility(View.VISIBLE);
				forward.setClickable(true);
			} else {
				forward.setVisibility(View.INVISIBLE);
				forward.setClickable(false);
			}
			
			// A fresh list and processor for the new station, then an immediate request that
			// bypasses the pause check in sendRTHttpCmd.
			dataList = new ArrayList<Map<String, Object>>();
			busNumberVector = new Vector<String>();
			routesRTimeHttpProcessor = null;
			routeHttpProcessor = null;
			mapSearchActivity.poiOthersDetailOverlay.displayPopup(currentStationIndex);
			sendRTHttpCmdDirect(false);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
				// Rows past the data list are ignored.
				if (row >= dataList.size()) {
					return;
				}
				@SuppressWarnings("unchecked")
				HashMap<String,Object> mapTmp = (HashMap<String, Object>) dataList.get(row);
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = (RouteOnStationRTimeInfo)mapTmp.get("RouteOnStationRTimeInfo");
				BusLineQueryParam param = new BusLineQueryParam();
				param.setRouteNumber(routeOnStationRTimeInfo.getRouteName());
				param.setUpperOrDown(routeOnStationRTimeInfo.getUpperOrDown());
				// The next screen gets a station order one above the route's station index, e.g.
				// "4" becomes "5".
				param.setStationOrder("" + (Integer.parseInt(routeOnStationRTimeInfo.getStationIndex()) + 1));  
				
				Intent intent = new Intent();
				intent.putExtra("BusLineQueryParam", param.serialize());
				intent.setClass(activity, RTimeActivity.class);  
				// CLEAR_TOP reuses an existing RTimeActivity in the back stack instead of stacking
				// another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}  
		});
	}  
	
	

	/**
	 * Polling entry point: nothing is queued while the map activity reports it is paused, which
	 * ends the loop until onResume or setIsOnBottom(false) sends again.
	 */
	public void sendRTHttpCmd (boolean delay) { 
		if (mapSearchActivity.bHasPaused)
			return;
		
		sendRTHttpCmdDirect(delay);
	}
	
	/**
	 * Runs the processor on a new thread to keep network work off the main thread; the processor
	 * was given this fragment as its dispatcher.
	 */
	Runnable rtimeRequestTask = new Runnable() {
		@Override
		public void run() {
			new Thread(routesRTimeHttpProcessor).start();
		}
	};
	
	/**
	 * Set when a bus is close, so the next delayed poll uses the shorter one-station interval once
	 * before it is cleared.
	 */
	private boolean bEnterOneStation = false;
	/**
	 * Requires currentStationPd to be set; each caller in this class reaches it only after that
	 * point is known.
	 */
	public void sendRTHttpCmdDirect (boolean delay) { 
		GeneralParam paramtmp = new GeneralParam();
		
		paramtmp.setStr1(currentStationName);
		paramtmp.setStr2("" + currentStationPd.lat); // 站点的纬度
		paramtmp.setStr3("" + currentStationPd.lng); // 站点的经度
		paramtmp.setInt1(100);
		
		// Command 149 is the value rtimeResultTask checks before parsing a reply.
		routesRTimeHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 149, paramtmp, this);
		
		
		// Removing queued posts first keeps at most one request waiting on the handler.
		if (rtimeRequestTask != null) {
            removeAllNotSendHttp();
        }
		if (delay) {
			int delayTimes = CommonFunctions.RefreshRTInterval;
			if (bEnterOneStation) {
				delayTimes = CommonFunctions.OneStationRefreshRTInterval;
			}
			bEnterOneStation = false;
			
			handler.postDelayed(rtimeRequestTask, delayTimes);
		} else {
			handler.post(rtimeRequestTask);
		}
		
		return;
	}

	/**
	 * Returns the route count, or 0 for a null vector; the list view and adapter are created on
	 * the first reply and reused afterwards.
	 */
	public int refreshRoutesList(RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector) {
		int size = 0;
		if (routeOnStationRTimeInfoVector != null) {
			size = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size();	
			if (size >= 0) {
				dataList = getRoutesData(activity, routeOnStationRTimeInfoVector);
				if (routeRTDataAdapter == null) {
					listView = (SlideCutListView) view_fragment.findViewById(R.id.slideCutListView);
					routeRTDataAdapter = new RouteSimpleRTDataAdapter(activity, dataList);
					
					listView.setAdapter(routeRTDataAdapter);
					this.setOnListViewItemClickListener();
					listView.setRemoveListener(this);
					listView.setIfCanMove(false);
				}

				routeRTDataAdapter.setDataList(dataList);
				routeRTDataAdapter.notifyDataSetChanged();
				//		        	底部POI选项被触发的情况下，对底部POI选项所在位置偏上处的站点进行聚焦
				PointDouble pd = getStationPoint();
				if(pd!=null){
					LatLng latLng = new LatLng(pd.lat, pd.lng);
					// Passes the row count and station position so the sliding panel can size
					// itself and place the station.
					chuangLianScroView.setLastHeight(dataList.size(),latLng);  
				}
				
			}
		}
		return size;
    }
	
	
	/**
	 * Builds one row map per route: name, direction text, the raw info object (read back by the
	 * item click) and the arrival tip.
	 */
	public static List<Map<String, Object>> getRoutesData(Context activity, RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector) {
		List<Map<String, Object>> dataListTmp = new ArrayList<Map<String, Object>>();
		int size = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size();
		
		String routeInfo, routeInfo_fangxiang, firstBus;
		for (int i = 0; i < size; i++) {
			RouteOnStationRTimeInfo routeOnStationRTimeInfo = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i);
			routeInfo = routeOnStationRTimeInfo.getRouteName();
			routeInfo_fangxiang = " 方向  " + routeOnStationRTimeInfo.getToStationName();
			
			Map<String, Object> mapTmp = new HashMap<String, Object>();
			mapTmp.put("RouteInfo", routeInfo);
			mapTmp.put("RouteInfo_Fangxiang", routeInfo_fangxiang);
			mapTmp.put("RouteOnStationRTimeInfo", routeOnStationRTimeInfo);
			
			firstBus = CommonFunctions.getRTimeTipsFromRouteOnStationRTimeInfo(routeOnStationRTimeInfo);
			if(routeOnStationRTimeInfo!=null){
				// A bus count of -1 with a non-empty planned time replaces the tip with the
				// planned-departure text plus that time.
				if(routeOnStationRTimeInfo.getBusToStationCount()==-1&&!routeOnStationRTimeInfo.getPlanTime().equals("")){
		    		firstBus=activity.getResources().getString(R.string.yujifache)+routeOnStationRTimeInfo.getPlanTime();
		    	}
			}
			mapTmp.put("FirstBus", firstBus);
			
			dataListTmp.add(mapTmp);
		}
		
		return dataListTmp;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		bHasPause = false;
		currentStationName = getStationName();
		currentStationPd = getStationPoint();
		
		if(currentStationPd==null){
			return;
			
		}
		if(!bFirstEnter){
			sendRTHttpCmdDirect(false);
		}
		bFirstEnter=false;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		bHasPause = true;
		
		removeAllNotSendHttp();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(distanceRefreshTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		bHasPause = true;
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}catch (Exception e) {
		}
	}
	

	/**
	 * Runs on the main thread. An empty payload skips parsing but still schedules the next poll,
	 * so the loop continues.
	 */
	Runnable rtimeResultTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (cmdType == 149) {
					if (paramArray != null && paramArray.length != 0) {
						RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector = 
								RouteOnStationRTimeInfoVector.deserialize(paramArray);
						refreshRoutesList(routeOnStationRTimeInfoVector);  
						
						boolean bHasCurrentRoute = false;
						RouteOnStationRTimeInfo routeOnStationRTimeInfotmp;
						for (int i = 0; i < routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++) {
							routeOnStationRTimeInfotmp = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i);
							// A bus counts as close if its time is under 3, or its distance is
							// known (not -1) and under 1500; e.g. a distance of 1200 sets the
							// flag, a distance of -1 never does.
							if(routeOnStationRTimeInfotmp.getBusToStationTime() < 3
									|| (routeOnStationRTimeInfotmp.getBusToStationDistance()!=-1&& routeOnStationRTimeInfotmp.getBusToStationDistance() < 1500)){
								bEnterOneStation = true;
							}
						}
						// Focuses the map only once per station, and only if some route's station
						// name equals the current station name.
						if (!bHasFocus) {
							for (int i = 0; i < routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++) {
								RouteOnStationRTimeInfo routeOnStationRTimeInfo = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().get(i);
								
								if (routeOnStationRTimeInfo.getStationName().equals(currentStationName)) {
									bHasCurrentRoute = true;
									break;
								}
							}
							if (bHasCurrentRoute == true) { 
								bHasFocus = true;
								focusMapHandler.sendEmptyMessage(1);
							}
						}
					}
					sendRTHttpCmd(true);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse or update failure the loop retries after the normal interval, unless
				// POIs have been cleared.
				if (cmdType == 149 && !bHasClearPoi) {
					removeAllNotSendHttp();
					handler.postDelayed(rtimeRequestTask, CommonFunctions.RefreshRTInterval);
				}
			}
		}
	};
	
	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object o) {
		if (!bHasClearPoi) {
			this.cmdType = cmdType;
			this.paramArray = paramArray;
			handler.post(rtimeResultTask);
		}
	}

	@Override
	public void exception(int errorCode) {
		if (!bHasClearPoi) {
			handler.postDelayed(rtimeRequestTask, CommonFunctions.RefreshRTInterval);
		}
	}
	
	/**
	 * Moving off the bottom position triggers an immediate request, still subject to the pause
	 * check.
	 */
	public void setIsOnBottom(boolean bIsOnBottom) {
        this.bIsOnBottom = bIsOnBottom;
        
        if (bIsOnBottom == false) {
            sendRTHttpCmd(false);
        }
    }

	@Override
	public void left_right_slide(SlideCutListView.RemoveDirection direction, int itemIndex) {
	}

	@Override
	public void longClick(int itemIndex) {
	}
	 /**
	  * The message value is ignored; any message refocuses on the current station, using the
	  * offset only when getLastHeight() is 0.
	  */
	 Handler focusMapHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // 地图聚焦到站点处
	        	LatLng latLng = new LatLng(currentStationPd.lat, currentStationPd.lng);
//	        	底部POI选项被触发，触屏被关闭的情况下，对底部POI选项所在位置偏上处的站点进行聚焦
	        	if(ChuangLianScroView.getLastHeight()==0){
	        		mapSearchActivity.focusToLatLng(latLng,0.0f, (float) ((chuangLianScroView.getViewHeight()+mapSearchActivity.view_ad.getHeight())/2.5));
	        	}else{
	        		mapSearchActivity.focusToLatLng(latLng,0.0f, 0.0f);
	        	}
	        	
	        }
	    };
	 // note - adv
		private MapSearchActivity mapSearchActivity;
	    /**
	     * Message 1 starts showing the loaded ads; other values do nothing.
	     */
	    public Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					rushGDTAd();
					break;
				default:
					break;
				}
			}
		};
		
		JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();
		
		@Subscribe(threadMode = ThreadMode.MAIN)
	    public void onMessageEvent(MessageEvent event){
	    	// "initmepad" recentres the map with the panel offset; "clearpoi" stops polling for
	    	// good and replaces the list with an empty-constructed vector.
	    	if(event.getMessage().equals("initmepad")){
	    		mapHandler.sendEmptyMessage(1);
	    	}else if(event.getMessage().equals("clearpoi")){
	    		if(rtimeRequestTask != null){
	                removeAllNotSendHttp();
	    		}
	            bHasClearPoi = true;  
	            RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector =  new RouteOnStationRTimeInfoVector();
	            refreshRoutesList(routeOnStationRTimeInfoVector);
	    	}
	    }
	    /**
	     * Always applies the panel offset; a null station point raises an exception that is caught
	     * and printed.
	     */
	    public Handler mapHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	try{
	        		PointDouble pd = RouteResultFragment.this.getStationPoint();
		        		LatLng latLng = new LatLng(pd.lat, pd.lng);
//		        	底部POI选项被触发的情况下，对底部POI选项所在位置偏上处的站点进行聚焦
		        		mapSearchActivity.focusToLatLng(latLng,0.0f, (RouteResultFragment.this.chuangLianScroView.getViewHeight()+RouteResultFragment.this.mapSearchActivity.view_ad.getHeight())/2.5f);
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        	
	        }
	        };

	    /**
	     * The ad slot depends on JRTTAsyncUstil.checkApp(), with 1 and unknown values sharing the
	     * default; a non-empty pakName overrides it. One ad is requested with this fragment as its
	     * listener, and any exception shows a toast.
	     */
	    public void getGDTAdForBanner(String pakName) {
			container = (ViewGroup) view_fragment.findViewById(R.id.route_container);
			tv_line1=(TextView) view_fragment.findViewById(R.id.tv_line1);
			try {
				// 拿到广告位Id
				String posId = "";
	            adWidth = Integer.parseInt("-1");
	            adHeight = Integer.parseInt("-2");
	            
	            JRTTAsyncUstil.getGdtAppId(activity);
	            switch(JRTTAsyncUstil.checkApp()){
	    		case 2:
	    			posId = "YOUR_GDT_POS_ID_2";
					break;
				case 3:
					posId = "YOUR_GDT_POS_ID_3";
					break;
				case 4:
					posId = "YOUR_GDT_POS_ID_4";
					break;
				case 1:
				default:
					posId = "YOUR_GDT_POS_ID";
					break;
	    		}
				if (!"".equals(pakName)) {
					posId = pakName;
				}
				// 1.初始化NativeExpressAD
				nativeExpressAD = new NativeExpressAD(mapSearchActivity, getMyADSize(), posId, this);

			    //2.调用setVideoOption设置声音控制策略
				nativeExpressAD.setVideoOption(new VideoOption.Builder()
			                .setAutoPlayPolicy(0) // 设置什么网络环境下可以自动播放视频
			                .setAutoPlayMuted(true) // 设置自动播放视频时，是否静音
			                .build());
				
				// 3.加载广告
				nativeExpressAD.loadAD(1);
	        } catch (Exception e) {
	        	ToastUtil.show("请输入有效的宽高数值");
	        }
		}
		/**
		 * 宽
		 */
		private int adWidth;
		/**
		 * 高
		 */
		private int adHeight;
		private ViewGroup container;
		private TextView tv_line1;
		/**
		 * 设置广告尺寸
		 *
		 * @return ADSize 返回广告尺寸
		 */
		private ADSize getMyADSize() {
			return new ADSize(-1, -2);
		}
		private NativeExpressAD nativeExpressAD;
		private NativeExpressADView nativeExpressADView;
		@Override
		public void onADLoaded(List<NativeExpressADView> adList) {
			this.adList = adList;
			if(ifHasRush){
				ifHasRush = false;
				myHandler.sendEmptyMessage(1);
			}
		}
		private List<NativeExpressADView> adList = new ArrayList<NativeExpressADView>();
		@Override
		public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
			
		}

		@Override
		public void onRenderFail(NativeExpressADView nativeExpressADView) {
			
		}

		@Override
		public void onADExposure(NativeExpressADView nativeExpressADView) {
			
		}

		@Override
		public void onADClicked(NativeExpressADView nativeExpressADView) {
			
		}

		@Override
		public void onADClosed(NativeExpressADView nativeExpressADView) {
			tv_line1.setVisibility(View.GONE);
			
		}

		@Override
		public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
			
		}

		@Override
		public void onNoAD(AdError adError) {
			
		}
		private boolean ifHasRush = true;
		/**
		 * msg.what is the ad's index in adList; each message adds that view to the container and
		 * renders it.
		 */
		Handler adShowHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				container.setVisibility(View.VISIBLE);
				tv_line1.setVisibility(View.VISIBLE);
				nativeExpressADView = adList.get(msg.what);
				container.addView(nativeExpressADView);
				nativeExpressADView.render();
			}
		};
	    /**
	     * A background thread posts one show message per loaded ad, 5 s apart, so the ads appear
	     * in turn; views are added and never removed here.
	     */
	    public void rushGDTAd(){
			new Thread(new Runnable(){

				@Override
				public void run() {
					for (int i=0;i<adList.size();i++) {
						try{
							adShowHandler.sendEmptyMessage(i);
							try {
								Thread.sleep(5000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}catch(Exception e){
						}
					}
				}}).start();
			return;
		}
	
}
