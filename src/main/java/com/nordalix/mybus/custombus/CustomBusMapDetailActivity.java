package com.nordalix.mybus.custombus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.nordalix.mybus.R;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班次线路地图：地图上画出线路和站点，下方为站点列表(CustomBusMapDetailFragment)；
 * 点站点时地图移到该站，拖动地图时列表展开
 */
public class CustomBusMapDetailActivity extends BaseActivityCustomBusNew {

	private static final float ZOOM = 15;
	private MapView mapView;
	private AMap aMap;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, CustomBusMapDetailActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_bus_map_detail);
		setBottomBarVisible(View.GONE);
		setTitle("线路详情");
		mapView = (MapView) findViewById(R.id.map_custombus);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		drawRoute();
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					EventBus.getDefault().post(new MessageEvent("mapDrag"));
				}
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, new CustomBusMapDetailFragment()).commit();
		}
	}

	/**
	 * 线路(有路径时按路径，否则按站点连线)和站点
	 */
	private void drawRoute() {
		PolylineOptions line = new PolylineOptions().width(12).color(Color.rgb(0x2f, 0x8c, 0xf0));
		if (CommomFunctionsForCustombus.pathInfoList != null && !CommomFunctionsForCustombus.pathInfoList.isEmpty()) {
			for (StationInfoListEntityCustomBusNew.PathInfo point : CommomFunctionsForCustombus.pathInfoList) {
				line.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
		}
		LatLng first = null;
		if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew != null
				&& CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null) {
			for (StationInfoEntityCustomBusNew station : CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()) {
				LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
				aMap.addMarker(new MarkerOptions().position(latLng).title(station.getStationName()));
				if (CommomFunctionsForCustombus.pathInfoList == null || CommomFunctionsForCustombus.pathInfoList.isEmpty()) {
					line.add(latLng);
				}
				if (first == null) {
					first = latLng;
				}
			}
		}
		aMap.addPolyline(line);
		if (first != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, ZOOM));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCustomBusEvent(MessageEvent event) {
		if ("customBusPointChange".equals(event.getMessage())) {
			try {
				LatLng latLng = new LatLng(Double.parseDouble(event.getStr1()), Double.parseDouble(event.getStr2()));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if ("customBusLocation".equals(event.getMessage()) && MapSearchActivity.myLocation != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MapSearchActivity.myLocation.getLatitude(),
					MapSearchActivity.myLocation.getLongitude()), ZOOM));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
