/*
 * Shows a map for finding parking and lists parking POIs near wherever the camera comes to rest.
 * Each time the camera stops, onCameraChangeFinish starts an asynchronous POI search within 5000 m
 * of the map centre. onPoiSearched passes the result list through mHandler, which stores it in
 * arrpoi and draws one marker per POI. Each marker's title packs the name and address as
 * "name|%|address", and getInfoWindow splits that title back apart to fill the info window. A back
 * press copies the camera zoom and target into CommonFunctions statics, and the location button
 * later reuses that zoom.
 */
package com.nordalix.mybus.huzhou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HuZhouParkActivity extends HuZhouBaseActivityNews implements AMap.OnCameraChangeListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, View.OnClickListener, AMap.OnInfoWindowClickListener,
		PoiSearch.OnPoiSearchListener, AMap.OnMapLongClickListener, AMap.OnMapClickListener {

	private ImageButton ImageButtonLocation;
	private boolean bFirstLocation = true;

	/**
	 * Replaced with a new query object on every camera stop; only the latest search uses it.
	 */
	private PoiSearch.Query query;
	private CameraUpdate currCmaUpdatePos;

	private View view_1;

	private LayoutInflater mInflater;
	/**
	 * Latest search result list, assigned on the handler's thread in mHandler and read by
	 * getInfoWindow to match markers against their POIs.
	 */
	private ArrayList<PoiItem> arrpoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huzhou_activity_publicbike);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		// Listeners and UI settings are attached only when aMap has not been set yet; the button,
		// inflater and view_1 below are set up on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMapLongClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapClickListener(this);

			UiSettings settings = aMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setLogoPosition(2);
		}

		ImageButtonLocation = (ImageButton) findViewById(R.id.ImageButtonLocation);
		ImageButtonLocation.setOnClickListener(this);
		initaMapEx(aMap);

		mInflater = LayoutInflater.from(this);
		view_1 = findViewById(R.id.view_1);
		view_1.setVisibility(View.GONE);

		// Zoom 18 is fixed here, while the location button uses the saved CommonFunctions.Zoom;
		// tilt and bearing come from the current camera, so only target and zoom change.
		if (MapSearchActivity.getLocation() != null) {
			LatLng lng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());

			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng,
					18, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
		} else {
			CommonFunctions.tipOpenGps(this);
		}

		setTitle("停车信息");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from mapView.onDestroy are printed and swallowed so they do not escape
		// onDestroy after super has run.
		try {
			mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The camera is read before super.onBackPressed finishes the activity, while aMap is still
		// usable.
		saveMapParam();
		super.onBackPressed();
	}

	/**
	 * Zoom is truncated to int, so a camera at zoom 15.8 is stored as 15.
	 */
	public void saveMapParam(){
		CameraPosition cmp = aMap.getCameraPosition();
		CommonFunctions.Zoom = (int)cmp.zoom;
		CommonFunctions.Lat = cmp.target.latitude;
		CommonFunctions.Lng = cmp.target.longitude;
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {

		// Any result code other than 1000 is ignored, so the markers already on the map stay as
		// they are.
		if (resultCode == 1000) {
			try {
				// The list is handed to mHandler so that arrpoi and the markers are updated on the
				// handler's thread rather than inside the search callback.
				Message msg = mHandler.obtainMessage();
				msg.obj = poiResult.getPois();
				mHandler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// Keyword and category filter for the search; results come from page 0, at most 30 per
		// search, within a 5000 m circle around the current camera target.
		query = new PoiSearch.Query("停车场", "交通设施服务|公共设施", "");
		query.setPageSize(30);
		query.setPageNum(0);
		try {
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMap.getCameraPosition().target.latitude,
					aMap.getCameraPosition().target.longitude), 5000));
			poiSearch.setOnPoiSearchListener(this);
			// Returns at once; results arrive later in onPoiSearched.
			poiSearch.searchPOIAsyn();
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	private void addMarker(List<PoiItem> list) {
		try {
			for (int i = 0; i < list.size(); i++) {
				// Each POI becomes one marker. For a POI titled "North Gate" at "Lake Road", the
				// marker title is "North Gate|%|Lake Road", with each part trimmed first. An
				// exception ends the loop, and markers added before it stay on the map.
				MarkerOptions mar = new MarkerOptions();
				mar.icon(BitmapDescriptorFactory.fromResource(R.drawable.nav_park_3d_high));
				// The anchor is 10% across and halfway down the icon, and that point of the icon
				// is placed on the POI position.
				mar.anchor((float) 0.1, (float) 0.5);

				mar.position(new LatLng(list.get(i).getLatLonPoint().getLatitude(), list.get(i).getLatLonPoint()
						.getLongitude()));
				mar.title(list.get(i).getTitle().toString().trim() + "|%|" + list.get(i).getSnippet().toString().trim());
				aMap.addMarker(mar);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated for every info window request.
		View infoView = mInflater.inflate(R.layout.huzhou_market_park, null);

		// Only the latest search result is in arrpoi. A marker whose title matches no entry shows
		// the name and address taken from its own title.
		String markerTitle = marker.getTitle();
		int sep = markerTitle == null ? -1 : markerTitle.indexOf("|%|");
		if (sep >= 0) {
			((TextView) infoView.findViewById(R.id.tv_name)).setText(markerTitle.substring(0, sep));
			((TextView) infoView.findViewById(R.id.tv_address)).setText(markerTitle.substring(sep + 3));
		}
		// When the rebuilt "title|%|snippet" key equals the marker title, the texts are set again
		// from that POI, and only the first match is used.
		for (int i = 0; i < arrpoi.size(); i++) {
			String localMarker = arrpoi.get(i).getTitle().toString().trim() + "|%|"
					+ arrpoi.get(i).getSnippet().toString().trim();

			if (localMarker.equals(marker.getTitle().toString())) {
				TextView tv_name = (TextView) infoView.findViewById(R.id.tv_name);
				TextView tv_address = (TextView) infoView.findViewById(R.id.tv_address);

				tv_name.setText(arrpoi.get(i).getTitle().toString().trim());
				tv_address.setText(arrpoi.get(i).getSnippet().toString().trim());
				break;
			}
		}

		return infoView;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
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

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast requires msg.obj to be an ArrayList of PoiItem; the empty list created on
			// the previous line is replaced straight away.
			arrpoi = new ArrayList<PoiItem>();
			arrpoi = (ArrayList<PoiItem>) msg.obj;

			addMarker(arrpoi);

		};
	};

	@Override
	public void onMapClick(LatLng arg0) {
		hideMarkersInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click behaviour in place.
		return false;
	}

	@Override
	public void onMapLongClick(LatLng point) {
		
	}
	
	/**
	 * 隐藏所有Marker的信息窗口
	 */
	private void hideMarkersInfoWindow(){
		try {
			// Only markers currently on screen are affected; exceptions are swallowed.
			List<Marker> list = aMap.getMapScreenMarkers();
			for (Marker marker : list) {
				marker.hideInfoWindow();
			}
		} catch (Exception e) {
		
		}
	}
	
}
