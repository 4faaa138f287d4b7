package com.nordalix.mybus.mapsearch;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.GetAddressByPosGaoDe;
import com.nordalix.mybus.OfflineMapActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener,
		AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener,
		RouteSearch.OnRouteSearchListener, IDialogActivityCallBack, IDispatcher, IHcRouteClickCallBack,
		IListPopupDispatcher, IMyMapActivity, IScroViewContainerCallBack {
	public MyListPopup myListPopup;
	private ImageView map_back;
	public ImageButton btn_jiucuo;
	public ImageView center_pins;
	public int SelectPointOnMap = 0;
	public boolean bMapCollection = false;
	public boolean bDisplayLuKuang = false;
	public boolean bDrawBusRoute = false;
	private ImageButton lukuang_Btn;
	private View view_scale;
	private TextView search_btn;
	private boolean bSearchStation = false;
	private ImageButton zoomIn_ImageButton, zoomOut_ImageButton;
	public boolean bOpenFromZP = false;
	public int currentSelectedListType = -1;
	private boolean bFirstGanZhiZhanDian = true;
	private int cmdType;
	private byte[] paramArray;
	private AMap aMap;

	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object returnObj) {
		// While a collection item is being shown, HTTP results are dropped here. The command and
		// payload are kept in fields rather than passed along, so if two results arrive before the
		// runnable runs, it sees only the latest values.
		if (bMapCollection) {
			return;
		}
		this.cmdType = cmdType;
		this.paramArray = paramArray;
		mapAndBusHandler.post(httpResultRunnable);
	}

	@Override
	public void exception(int cmdType) {
		// A null paramArray tells the result runnable that the command failed. Unlike dispatch,
		// this path is not suppressed while bMapCollection is set.
		this.cmdType = cmdType;
		this.paramArray = null;
		mapAndBusHandler.post(httpResultRunnable);
	}

	/**
	 * Returns the first entry whose route number and direction match and whose station list is
	 * non-null. Returns null if none match. vecAll must not be null.
	 */
	public static BusLineStations getBusLineStations(String routeNumber, String upOrDown,
													 Vector<BusLineStations> vecAll) {
		for (int i = 0; i < vecAll.size(); i++) {
			BusLineStations busLineStations = vecAll.elementAt(i);
			if (busLineStations.getRouteNumber().equals(routeNumber)
					&& busLineStations.getUpperOrDown().equals(upOrDown)
					&& busLineStations.getStations() != null) {
				return busLineStations;
			}
		}
		return null;
	}

	private boolean bHasSelectClearBtn = false;

	/**
	 * Starts a background fetch only when fewer than minPoiNumber (15) results are visible and a
	 * search type or keyword exists. bReadPoiInMapReturned is cleared before the task starts, so
	 * repeated camera moves do not start a second fetch.
	 */
	public void readPoisInMap() {
		int poiCountInMap = getPoiCountInMap();
		if (poiCountInMap < minPoiNumber) {
			if (!Common.query_searchtype.equals("")
					|| !Common.query_keyword.trim().equals("")) {
				bHasSelectClearBtn = false;
				if (bReadPoiInMapReturned) {
					bReadPoiInMapReturned = false;
					new MyAsyncTask(MapSearchActivity.this).execute();

					Log.i("MyBus", "trigReadPoisThread");
				}
			}
		}
	}

	/**
	 * Each result map stores latitude under "y" and longitude under "x" as text. A missing or
	 * non-numeric value throws here.
	 */
	public int getPoiCountInMap() {
		Iterator iterAll = Common.allResultPoiDataList.iterator();
		int poiCountInMap = 0;
		LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
		while (iterAll.hasNext()) {
			HashMap<String, Object> current = (HashMap<String, Object>) iterAll
					.next();
			String poiLatY = current.get("y").toString();
			String poiLngX = current.get("x").toString();
			double y = Double.parseDouble(poiLatY);
			double x = Double.parseDouble(poiLngX);
			if (latLngBounds.contains(new LatLng(y, x))) {
				poiCountInMap++;
			}
		}
		return poiCountInMap;
	}

	public int minPoiNumber = 15;
	private boolean bReadPoiInMapReturned = true;

	/**
	 * Holding the activity weakly means a pending task does not keep a finished activity alive.
	 */
	public static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<MapSearchActivity> mMapSearchActivity;

		public MyAsyncTask(MapSearchActivity activity) {
			mMapSearchActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MapSearchActivity activity = mMapSearchActivity.get();
			if (activity == null || activity.isDestroyed()
					|| activity.isFinishing()) {
				return null;
			}
			try {
				// The fetch runs on its own thread, not on the AsyncTask thread, because it
				// prepares and loops a Looper.
				new Thread(new TrigReadPoisThread(activity)).start();
			} catch (Exception e) {
			}
			return null;
		}

	}

	public void trigReadPoisThreadFun() {
		// Looper.prepare is needed on this new thread before anything that expects a Looper.
		// Calling it twice on one thread throws.
		Looper.prepare();
		try {
			LatLng curLocLatLng = null;
			// The map centre becomes the query point except on the first station-type search,
			// which keeps the query coordinates already set.
			if (!bFirstGanZhiZhanDian || !bSearchStation
					|| !Common.query_searchtype.equals("公交站")) {
				curLocLatLng = aMap.getCameraPosition().target;
				String strLat = String.valueOf(curLocLatLng.latitude);
				String strLng = String.valueOf(curLocLatLng.longitude);
				Common.poi_address_name = "地图中心";
				Common.query_lat = strLat;
				Common.query_lng = strLng;
			}

			int iReturn = NearByListActivity.getInfo(MapSearchActivity.this,
					Common.query_lat, Common.query_lng, Common.query_keyword,
					Common.query_searchtype);

			// A return code of 2 means results were received, so they are parsed before use.
			if (iReturn == 2) {
				NearByListActivity.parseAllPoi();
			}

			// If the clear button was pressed while this fetch ran, the results are discarded
			// instead of shown.
			if (bHasSelectClearBtn == false) {
				if (iReturn == 2) {
					// The detail list is replaced, so the first page (page 0) of all results is
					// selected.
					Common.detailPoiList.clear();
					Common.detailPoiList = new ArrayList<>();
					if ((Common.detailPoiList == null)
							|| (Common.detailPoiList.size() == 0)) {
						Common.detailPoiList = NearByListActivity
								.selectOnePagePoi(Common.allResultPoiDataList,
										0);
					}
					Message msg = new Message();
					// 10008 tells the handler that new results are ready. 10009 reports that the
					// fetch returned nothing usable.
					msg.what = 10008;
					msg.obj = null;
					mapAndBusHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 10009;
					msg.obj = null;
					mapAndBusHandler.sendMessage(msg);
				}
			} else {
				NearByListActivity.clearPrePoisResult();
			}
			// These flags are reset only if no exception was thrown above.
			bHasSelectClearBtn = false;
			bFirstGanZhiZhanDian = false;
		} catch (Exception e) {
		}
		// Looper.loop keeps this thread running until its looper is quit.
		Looper.loop();
	}

	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	// Clears the pending focus transfer once a transfer route is being drawn
	Runnable focusTransferRunnable = new Runnable() {
		@Override
		public void run() {
			if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
				MapSearchActivity.this.bNeedFocusTransfer = false;
			}
		}
	};

	private void getLocationAddress(LatLonPoint latLonPoint) {
		try {
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			// The input is in microdegrees. For example, 23130000 becomes 23.13.
			LatLonPoint lp = new LatLonPoint(latLonPoint.getLatitude() / 1E6,
					latLonPoint.getLongitude() / 1E6);
			// Reverse-geocodes within 200 metres, using the AMap coordinate type.
			RegeocodeQuery query = new RegeocodeQuery(lp, 200,
					"autonavi");

			geocoderSearch.getFromLocationAsyn(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchMapCenterPoi() {
		Intent intentNearBy = new Intent(this, NearByActivity.class);
		Bundle e = new Bundle();
		String cenLatStr = String.valueOf(aMap.getCameraPosition().target.latitude);
		String cenLngStr = String.valueOf(aMap.getCameraPosition().target.longitude);
		e.putString("lat", cenLatStr);
		e.putString("lng", cenLngStr);
		e.putString("address_name", "地图中心");
		intentNearBy.putExtras(e);
		Location mapCenLocation = new Location("MapCenter");
		mapCenLocation.setLatitude(Double.parseDouble(cenLatStr));
		mapCenLocation.setLongitude(Double.parseDouble(cenLngStr));
		// The address lookup starts alongside the activity launch; the new screen does not wait
		// for it.
		new GetAddressByPosGaoDe(this, mapCenLocation).getAddress();
		startActivity(intentNearBy);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layer || view.getId() == R.id.layer_ib
				|| view.getId() == R.id.layer_tv) {
			searchMapCenterPoi();
		} else if (view.getId() == R.id.search) {
			Intent intent = new Intent(this, PoiSearchActivity.class);
			intent.putExtra("PreEditedString", search_btn.getText());
			intent.putExtra("comeMap", "comeMap");
			int selectType = SelectPointOnMap;
			// The pick-a-point modes 8001 to 8004 open the search as list type 4 and do not open a
			// result when it is tapped.
			if (selectType == 8001
					|| selectType == 8002
					|| selectType == 8003
					|| selectType == 8004) {
				intent.putExtra("SearchListType", 4);
				intent.putExtra("OpenAfterClick", false);
			} else {
				intent.putExtra("SearchListType", 0);
			}

			// The result comes back with MapSearchActivity_RequestCode + 2.
			startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
		} else if (view.getId() == R.id.iv_back) {
			finish();
		} else if (view.getId() == R.id.top_yuyin) {
			Intent intent = new Intent(MapSearchActivity.this,
					PoiSearchActivity.class);
			startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
		} else if (view.getId() == R.id.pointwhat
				|| view.getId() == R.id.pointwhat_ib
				|| view.getId() == R.id.pointwhat_tv) {
			Intent intent = new Intent(this, ZhanZhanParamActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CustomBus", false);
			startActivity(intent);
			finish();
		} else if (view.getId() == R.id.ImageButtonList
				|| view.getId() == R.id.ImageButtonList_ib
				|| view.getId() == R.id.ImageButtonList_tv) {
			searchedPoiList();
		} else if (view.getId() == R.id.btn_clear_pois) {
			bSearchStation = false;
			center_pins.setVisibility(View.VISIBLE);
			// This flag is set before the results are cleared so that a fetch still in flight
			// discards its results instead of redrawing them.
			bHasSelectClearBtn = true;
			btn_jiucuo.setVisibility(View.GONE);
			view_scale.setVisibility(View.GONE);
			NearByListActivity.clearPrePoisResult();
			EventBus.getDefault().post(new MessageEvent("clearpoi"));
			drawAll();
			if (!bOpenFromZP && !bDrawBusRoute) {
				// In the pick-a-point modes the scroll view is left where it is.
				switch (SelectPointOnMap) {
				case 8001:
				case 8002:
				case 8003:
				case 8004: {

					break;
				}
				default:
					onSetScroViewToBottom();
					break;
				}
			}
			// When a bus route is shown, it is requested again after the points are cleared.
			if (bDrawBusRoute) {
				sendHttpCmd(false);
			}
		} else if (view.getId() == R.id.switch_ImageButtonList
				|| view.getId() == R.id.switch_ImageButtonList_ib
				|| view.getId() == R.id.switch_ImageButtonList_tv) {
			openOptionsMenu();
		} else if (view.getId() == R.id.lukuang_Button) {
			lukuang();
		} else if (view.getId() == R.id.btn_offlinemap) {
			Intent intent = new Intent();
			intent.setClass(this, OfflineMapActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ImageButtonLocation) {
			locationToMe();
		} else if (view.getId() == R.id.btn_zoom_out) {
			// Stepping out re-enables the other zoom button's image first. After the move, this
			// button's image changes if the camera is at the minimum zoom.
			zoomIn_ImageButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_zoom_in_v));
			CameraUpdate zoomOut = CameraUpdateFactory.zoomOut();
			aMap.moveCamera(zoomOut);
			if (aMap.getMinZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomOut_ImageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.zoomout_pressed));
			}
		} else if (view.getId() == R.id.btn_zoom_in) {
			// The mirror of zoom-out: the other button's image is restored, and this one changes
			// at the maximum zoom.
			zoomOut_ImageButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_zoom_out_v));
			CameraUpdate zoomIn = CameraUpdateFactory.zoomIn();
			aMap.moveCamera(zoomIn);

			if (aMap.getMaxZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomIn_ImageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.zoomin_pressed));
			}
		} else if (view.getId() == R.id.btn_jiucuo) {
			// Correction reports need a logged-in user; otherwise the login prompt is shown.
			if (HttpProcessor.checkUserLogin()) {
				String jiuCuoStr = CommonFunctions.jiucuoStationName;
				Intent intent = new Intent();
				intent.putExtra("AdviceInfo", jiuCuoStr);
				intent.putExtra("HomeMenuVisibilty", View.GONE);
				intent.setClass(this, AdviceActivity.class);
				startActivity(intent);
			} else {
				CommonFunctions.dispalyRegisterAndLogin(MapSearchActivity.this);
			}
		}
	}

	/**
	 * Toggles the traffic layer and its button image. The colour tip stays hidden in both states.
	 */
	private void lukuang() {
		if (bDisplayLuKuang) {
			bDisplayLuKuang = false;
			aMap.setTrafficEnabled(false);
			findViewById(R.id.layout_lukuangcolor_tip).setVisibility(View.GONE);
			lukuang_Btn.setBackgroundResource(R.drawable.map_icon_traffic);
		} else {
			bDisplayLuKuang = true;
			aMap.setTrafficEnabled(true);
			findViewById(R.id.layout_lukuangcolor_tip).setVisibility(View.GONE);
			lukuang_Btn
					.setBackgroundResource(R.drawable.map_icon_traffic_up);
		}
	}

	public void displaySettingMapModeDialog() {
		// When the activity is embedded in a parent, the parent is used as the dialog context.
		new CustomDialog.Builder(getParent() == null ? MapSearchActivity.this : getParent())
				.setTitle("提示")
				.setMessage(R.string.lukuang_mapmode_tip)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing the setting turns off vector map mode, toggles traffic, and
						// saves the map parameters and preferences.
						CommonFunctions.bMapModeVector = false;
						lukuang();
						MapSearchActivity.this.saveMapParam();
						PreParam.Save(MapSearchActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setCancelable(false).create().show();
	}

	@SuppressLint("WrongConstant")
	private void searchedPoiList() {
		// A cached detail list is reused first. Otherwise a new list search needs the query
		// coordinates and a search type.
		if ((Common.poi_address_name == null || Common.poi_address_name
				.equals(""))) {
			ToastUtil.show("您还没有搜索兴趣点");
			return;
		}

		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0) {
			Intent intentlist = new Intent();
			intentlist.setClass(MapSearchActivity.this,
					NearByListActivity.class);
			intentlist.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentlist.putExtra("UsePreSearchResult", true);
			startActivity(intentlist);
			return;
		}

		if (Common.query_lat.equals("") || Common.query_lng.equals("")
				|| Common.query_searchtype.equals("")) {
			ToastUtil.show("您还没有搜索兴趣点");
			return;
		}

		Intent intent = new Intent(MapSearchActivity.this, NearByListActivity.class);
		Bundle e = new Bundle();
		e.putString("nearby_path", Common.poi_nearby_path);
		String title = Common.poi_address_name;
		e.putString("address", title);
		intent.putExtras(e);
		intent.putExtra("lat", Common.query_lat);
		intent.putExtra("lng", Common.query_lng);
		intent.putExtra("keyword", Common.query_keyword);
		intent.putExtra("searchtype", Common.query_searchtype);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void gotoMapCollectionItem(MapCollectionItem collectionItem) {
		try {
			int minZoom = CommonFunctions.Zoom;
			// A zoom of -1 means the item has no saved zoom, so the default zoom is used.
			if (collectionItem.getZoom() != -1) {
				minZoom = collectionItem.getZoom();
			}

			// Saved centres are in microdegrees.
			LatLng startLatLng = new LatLng(
					collectionItem.getCenterLat() / 1E6,
					collectionItem.getCenterLon() / 1E6);

			CameraPosition cameraPosition = new CameraPosition(startLatLng,
					minZoom, aMap.getCameraPosition().tilt,
					aMap.getCameraPosition().bearing);
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			MarkerOptions otMarkerOptions = new MarkerOptions();
			otMarkerOptions.position(startLatLng).draggable(true).title("").snippet("选择");
			otMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_position));
			Marker ot = aMap.addMarker(otMarkerOptions);
			ot.setTitle("");

			MarkerOptions labelOption = new MarkerOptions();
			// A vertical anchor of 1.8 lifts the label about 0.8 of its height above the pin at
			// the same point.
			labelOption.position(startLatLng).anchor(0.5f, 1.8f);
			labelOption.title("").snippet("");
			String collecttype = collectionItem.getType();
			// Types other than home, company and other get the default marker icon.
			switch (collecttype) {
			case "home":
			case "company":
				labelOption.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(MapSearchActivity.this,
						collectionItem.getName(), collectionItem.getType())));
				break;
			case "other":
				labelOption.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(MapSearchActivity.this,
						collectionItem.getAddress(), collectionItem.getType())));
				break;
			}

			aMap.addMarker(labelOption);

			// The default centre pin and bottom controls are hidden because the collection marker
			// replaces them.
			center_pins.setVisibility(View.INVISIBLE);
			View imageButtonList = findViewById(R.id.bottomlayoutl);
			imageButtonList.setVisibility(View.GONE);
			map_back.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Timetable, all vehicles and reverse query (ids 2, 3 and 6) are shown only when opened
		// from ZP. These ids must match those added in onCreateOptionsMenu.
		if (!bOpenFromZP) {
			menu.findItem(2).setVisible(false);
			menu.findItem(3).setVisible(false);
			menu.findItem(6).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 2, 0, "时刻表");
		menu.add(1, 3, 0, "全线车辆");
		menu.add(1, 6, 0, "反向查询");
		menu.add(1, 7, 0, "收藏地点");
		menu.add(1, 16, 0, "我的收藏");
		menu.add(1, 10, 0, "小贴士");
		menu.add(1, 17, 0, "首页");

		onPrepareOptionsMenu(menu);
		// 1000 tags the popup so that setSelectedListArray routes its pick to
		// onOptionsItemSelected.
		currentSelectedListType = 1000;
		List<Map<String, Object>> item_list = CommonFunctions
				.getHashMapDataArrayFrmMenu(menu);
		myListPopup = new MyListPopup(this, MapSearchActivity.this, item_list, "",
				false, "", "", Gravity.CENTER);
		myListPopup.showAtLocation(this.findViewById(R.id.ll_base_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The items are shown in the custom popup, and returning false keeps the system menu from
		// showing.
		return false;
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> arrayList) {
		if (currentSelectedListType == 1000) {
			try {
				for (int i = 0; i < arrayList.size(); i++) {
					HashMap<String, Object> item = (HashMap<String, Object>) (arrayList
							.get(i));
					// Only the first item marked "1" is acted on.
					if (item.get("itemselected")
							.toString().equals("1")) {
						onOptionsItemSelected((MenuItem) item
								.get("menuitem"));
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
