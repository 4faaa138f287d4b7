/*
 * Shows public bike stations on a map, using station data fetched from a server. onCreate sets up
 * the map, moves the camera to the stored user location and calls getBikeStation to post the
 * request. On success, the response fills bikeStationEntityList and stationInfoMap, keyed by
 * BIKE_ID, and sends handler message 1. The handler then runs addMarker, which draws one marker
 * per station with an icon chosen from the lend and rent counts. addMarker ends by sending message
 * 2, and the handler then calls changeCamera to fit the view around the user and the three nearest
 * stations. getInfoWindow looks up a station by its marker title to show its name and counts.
 */
package com.nordalix.mybus.huzhou;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公共自行车地图
 */
public class HuZhouPublicBikeActivity extends HuZhouBaseActivityNews implements AMap.OnCameraChangeListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, View.OnClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapLongClickListener, AMap.OnMapClickListener, LocationSource {

	private Marker myMarker;
	private ImageButton ImageButtonLocation;
	
	private LayoutInflater mInflater;
	private CameraUpdate currCmaUpdatePos;
	private boolean bFirstLocation = true;

	/**
	 * Starts empty and is replaced by the server's list on each successful response; changeCamera
	 * and addMarker read it.
	 */
	private List<BikeStationEntity> bikeStationEntityList;

	private UiSettings mUiSettings;
	
	/**
	 * Keyed by BIKE_ID, which addMarker also uses as the marker title; when two stations share an
	 * ID, the later one wins.
	 */
	private Map<String, BikeStationEntity> stationInfoMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huzhou_activity_publicbike);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(this);

		initMap();

		initaMapEx(aMap);
		
		try {
			if (MapSearchActivity.myLocation != null) {
				LatLng lng = new LatLng(MapSearchActivity.myLocation.getLatitude(),
						MapSearchActivity.myLocation.getLongitude());
				// Uses the saved CommonFunctions.Zoom, so the map reopens at the zoom the user
				// last left.
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng,
						CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
			} else {
				CommonFunctions.tipOpenGps(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Called after initMap and the camera move, because the handler's addMarker and
		// changeCamera need aMap to be set.
		getBikeStation();

		setTitle("公共自行车");
	}

	/**
	 * 初始化地图资源及相关数据
	 */
	private void initMap() {
		// Map listeners are attached only when aMap has not been set yet; the button listener and
		// the two containers are set up on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			aMap.setOnMarkerClickListener(this);
			mUiSettings.setLogoPosition(2);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMapLongClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapClickListener(this);
		}
		
		ImageButtonLocation = (ImageButton) findViewById(R.id.ImageButtonLocation);
		ImageButtonLocation.setOnClickListener(this);
		
		// Both containers are created here so that onSuccess can call clear() and getInfoWindow
		// can call get() before any data has arrived.
		bikeStationEntityList = new ArrayList<BikeStationEntity>();
		stationInfoMap = new HashMap<String, BikeStationEntity>();
	}	

	@Override
	public void onBackPressed() {
		saveMapParam();
		super.onBackPressed();
	}

	public void saveMapParam(){
		CameraPosition cmp = aMap.getCameraPosition();
		CommonFunctions.Zoom = (int)cmp.zoom;
		CommonFunctions.Lat = cmp.target.latitude;
		CommonFunctions.Lng = cmp.target.longitude;
	}
	
	@Override
	public void onMapClick(LatLng arg0) {
		hideMarkersInfoWindow();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 自定义infowindow窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoView = mInflater.inflate(R.layout.huzhou_market_bikestation, null);
		render(marker, infoView);
		
		try {
			// The key is the marker title (BIKE_ID). If no station matches, the null lookup
			// throws, the exception is caught, and the window shows the layout's default texts.
			BikeStationEntity stationInfo = stationInfoMap.get(marker.getTitle());
			
			TextView tv_name = (TextView) infoView.findViewById(R.id.tv_name);
			TextView tv_all=(TextView) infoView.findViewById(R.id.tv_all); 
			TextView tv_kehuan=(TextView) infoView.findViewById(R.id.tv_kehuan); 
			TextView tv_kejie=(TextView) infoView.findViewById(R.id.tv_kejie);
			
			tv_name.setText(stationInfo.getSITE_NAME());
			// tv_kehuan shows RENT_COUNT and tv_kejie shows LEND_COUNT, each with the unit suffix
			// appended.
			tv_all.setText(stationInfo.getTOTAL_COUNT()+"辆");
			tv_kehuan.setText(stationInfo.getRENT_COUNT()+"辆");
			tv_kejie.setText(stationInfo.getLEND_COUNT()+"辆");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return infoView;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {	
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onClick(View v) {
		try {
			if (MapSearchActivity.myLocation == null) {
				CommonFunctions.tipOpenGps(this);
				return;
			}
			
			LatLng lng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng,
					CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据站点数据添加marker
	 */
	private void addMarker(List<BikeStationEntity> markerList) {
		try {
			for (int i = 0; i < markerList.size(); i++) {
				BitmapDescriptor bitmapDescritor = null;
				MarkerOptions mo = new MarkerOptions();
				
				// Example: LEND_COUNT "3" with RENT_COUNT "0" fails the first two tests and gets
				// the kejie icon. Both counts "0" give the noon icon, and a non-numeric count
				// throws and also gets noon.
				try {
					// 按可借、可还数量选择图标
					if(Integer.parseInt(markerList.get(i).getLEND_COUNT()) > 0 
							&& Integer.parseInt(markerList.get(i).getRENT_COUNT()) > 0){
						bitmapDescritor = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_normal);
					} else if (Integer.parseInt(markerList.get(i).getRENT_COUNT()) > 0 
							&& Integer.parseInt(markerList.get(i).getLEND_COUNT()) == 0) {
						bitmapDescritor = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_kehuan);
					} else if (Integer.parseInt(markerList.get(i).getRENT_COUNT()) == 0 
							&& Integer.parseInt(markerList.get(i).getLEND_COUNT()) > 0) {
						bitmapDescritor = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_kejie);
					}else{
						bitmapDescritor = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_noon);
					}
				} catch (Exception e) {
					bitmapDescritor = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_noon);
					e.printStackTrace();
				}
								
				mo.icon(bitmapDescritor);
				// A station with unparsable LAT or LNG is skipped, and later stations still get
				// markers. Message 2 is still sent.
				try {
					mo.position(new LatLng(Double.parseDouble(markerList.get(i).getLAT()), 
							   Double.parseDouble(markerList.get(i).getLNG())));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// The BIKE_ID title links the marker back to its stationInfoMap entry in
				// getInfoWindow.
				mo.title(markerList.get(i).getBIKE_ID());
				aMap.addMarker(mo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sent even if the loop aborted on an exception, so the camera fit follows every addMarker
		// call.
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapLongClick(LatLng point) {
	
	}

	/**
	 * Created during construction, so messages are handled on the thread that built the activity.
	 * Message 1 draws the markers and message 2 fits the camera, in that order.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addMarker(bikeStationEntityList);
				break;
			case 2:
				changeCamera();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * view转换为Bitmap图片
	 * @param view  需要转换的view
	 * @return 转换得到的Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view){
		// Measuring with UNSPECIFIED lets the view take its preferred size, and laying it out at
		// the origin with that size gives the drawing cache real dimensions.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());		
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	

	private void render(Marker marker, View view) {		
	}
	
	/**
	 * 隐藏所有Marker的信息窗口
	 */
	private void hideMarkersInfoWindow(){
		try {
			List<Marker> list = aMap.getMapScreenMarkers();
			for (Marker marker : list) {
				marker.hideInfoWindow();
			}
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * 隐藏所有的Marker
	 */
	private void cleaerMarkers(){
		try {
			// Markers are only made invisible, not removed, and only those currently on screen.
			List<Marker> list = aMap.getMapScreenMarkers();
			for (Marker marker : list) {
				marker.setVisible(false);
			}
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * 获得屏幕的可见区域，封装为<String,double>
	 */
	private HashMap<String,Double>  getRegisonLatlng(VisibleRegion visibleRegion){
		
		HashMap<String,Double> hashMap = new HashMap<String,Double>();
		
		// The starting values lie outside any valid latitude or longitude, so the first corner
		// always replaces all four.
		double minLat = 360.0, maxLat = -360.0, minLng = 360.0, maxLng = -360.0;
		List<LatLng> latlng = new ArrayList<LatLng>();
		// 取可视区域的四个角点
		latlng.add(visibleRegion.nearLeft);
		latlng.add(visibleRegion.nearRight);
		latlng.add(visibleRegion.farLeft);
		latlng.add(visibleRegion.farRight);

		for (int i = 0; i < latlng.size(); i++) {
			LatLng point = latlng.get(i);
			double lat = point.latitude;
			double lon = point.longitude;
			if (lat < minLat) {
				minLat = lat;
			}
			if (lat > maxLat) {
				maxLat = lat;
			}
			if (lon < minLng) {
				minLng = lon;
			}
			if (lon > maxLng) {
				maxLng = lon;
			}
		}
		
		hashMap.put("minLat", minLat);
		hashMap.put("maxLat", maxLat);
		hashMap.put("minLng", minLng);
		hashMap.put("maxLng", maxLng);
		
		return hashMap;
	}
	
	/**
	 * 获得站点信息
	 */
	public void getBikeStation(){
		// The waiting dialog stays up until onFailure or onSuccess closes it.
		displayWaitingDialog(true,
				this.getResources().getString(R.string.is_reading_data));
		initParams();
		
		// Host and port come from the system property huzhou.bike.server, with a built-in default
		// when it is unset.
		postDes("http://" + System.getProperty("huzhou.bike.server", "bike.example:8099") + "/bike/publicBikeServlet",params,new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				closeWaitingDialog();
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				
				closeWaitingDialog();
				BikeStationListEntity stationInfos = (BikeStationListEntity) parseJsonDes(content, BikeStationListEntity.class);
				// A null parse result shows the connection toast, and a status other than 1 shows
				// the server's desc text.
				if (stationInfos != null) {
					if (stationInfos.getStatus() == 1) {
						bikeStationEntityList.clear();
						
						bikeStationEntityList = stationInfos.getData();
						
						// The map is cleared and rebuilt so that stations from an earlier response
						// do not stay reachable from marker titles.
						stationInfoMap.clear();
						
						for (BikeStationEntity stationInfo : bikeStationEntityList) {
							stationInfoMap.put(stationInfo.getBIKE_ID(), stationInfo);
						}
						
						// Markers are drawn through the handler (message 1) rather than directly
						// in this callback.
						mHandler.sendEmptyMessage(1);
					}else{
						showToast(stationInfos.getDesc());
					}
				}else{
					showToast("数据连接异常，请重试");
				}
				
			}
		});
	}
	
	/**
	 * 调整地图显示范围
	 */
	public void changeCamera() {
		
		// A camera fit needs both a known user position and at least one station.
		if (MapSearchActivity.myLocation == null) {
			return;
		}
		if (bikeStationEntityList == null || bikeStationEntityList.isEmpty()) {
			return;
		}
		
		float norDis = 100000000;
		try {
			// All three slots start at the first station, so with one station the bounds hold only
			// the user and that station. If any LAT or LNG fails to parse, the whole method stops
			// and the camera stays where it is.
			LatLng nearest = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLAT()),
					Double.parseDouble(bikeStationEntityList.get(0).getLNG()));

			LatLng secondNearest = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLAT()),
					Double.parseDouble(bikeStationEntityList.get(0).getLNG()));

			LatLng thirdNearest = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLAT()),
					Double.parseDouble(bikeStationEntityList.get(0).getLNG()));

			LatLng myPoint = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
		
			// The starting distance is large enough that the first real distance replaces it.
			float firstDis = 100000000, secondDis = 100000000, thirdDis = 100000000;

			// 找出离当前位置较近的站点
			for (int i = 0; i < bikeStationEntityList.size(); i++) {
				LatLng neighbor = new LatLng(Double.parseDouble(bikeStationEntityList.get(i).getLAT()), 
						Double.parseDouble(bikeStationEntityList.get(i).getLNG()));

				// Straight-line distance in metres. Example: distances 500, 200 and 800 leave 500
				// first, then 200 first with 500 second, then 800 third.
				norDis = AMapUtils.calculateLineDistance(neighbor, myPoint);
				// A closer station moves the earlier ones down a slot. A distance exactly equal
				// to a current best is skipped.
				if (norDis < firstDis) {
					thirdNearest = secondNearest;
					thirdDis = secondDis;
					secondNearest = nearest;
					secondDis = firstDis;
					nearest = new LatLng(neighbor.latitude, neighbor.longitude);
					firstDis = norDis;
				} else if (norDis > firstDis && norDis < secondDis) {
					thirdNearest = secondNearest;
					thirdDis = secondDis;
					secondNearest = new LatLng(neighbor.latitude, neighbor.longitude);
					secondDis = norDis;
				} else if ( norDis > secondDis && norDis < thirdDis) {
					thirdNearest = new LatLng(neighbor.latitude, neighbor.longitude);
					thirdDis = norDis;
				}
			}
			
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			b.include(myPoint);
			b.include(nearest);
			b.include(secondNearest);
			b.include(thirdNearest);
			LatLngBounds bounds = b.build();
			// The bounds cover the user and up to three distinct nearest stations, with 90 dp of
			// padding converted to pixels.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, CommonFunctions.DpiToPx(this, 90))); 
		} catch (Exception e) {
		}

	}
}
