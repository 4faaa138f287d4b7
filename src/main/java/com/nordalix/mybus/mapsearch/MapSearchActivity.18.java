package com.nordalix.mybus.mapsearch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity  extends MyFragmentActivity implements RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapLongClickListener,View.OnClickListener,IListPopupDispatcher,IDialogActivityCallBack, IMyMapActivity, IScroViewContainerCallBack, IDispatcher, IHcRouteClickCallBack, AMap.OnMapScreenShotListener {

	private AMap aMap;
	public LatLonPoint searchLocPoint;
	private String selectAddress;
	private Vector<WalkRouteResult> walkRouteResultVector;
	BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
	public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());
	public boolean bIsShareMap = false;
	private final BaseHandler baseHandler = new BaseHandler(this);
	private final CameraHandler cameraHandler = new CameraHandler(this);

	private OverlayItem overlayitem = null;

	public  String poiLat = "";
	public  String poiLng = "";

	private TextView search_btn;
	private TextView tv_address,tv_selpoint;
	private boolean bMapLoaded = false;
	private CameraPosition cameraPosition = null;
	private boolean init = true;
	public static boolean bSelectedPoiSingleOverlay = false;
	private PoiItemizedOverlay poiSingleOverlay;
	private static class MessageHandler extends Handler {
		private final WeakReference<MapSearchActivity> mActivity;

		private MessageHandler(MapSearchActivity activity) {
			mActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapSearchActivity activity = mActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
					case 10001:
						// The message carries the point as millionths of a degree, so 23123456
						// becomes the string "23.123456" below.
						LatLonPoint simplePoiLatLonPoint = (LatLonPoint) msg.obj;
						if (simplePoiLatLonPoint == null) {
							return;
						}
						// The placeholder marker is shown now; the looked-up address arrives later
						// as message 10002 for this same searchLocPoint.
						activity.searchLocPoint = simplePoiLatLonPoint;
						activity.getLocationAddress(simplePoiLatLonPoint);
						MapSearchActivity.bSelectedPoiSingleOverlay = true;
						Common.simple_poi_lat = String.valueOf(simplePoiLatLonPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(simplePoiLatLonPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = "正在搜索...";
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						// Only one single-point marker is kept: the old overlay is cleared and
						// dropped before a new one is built.
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point = new LatLng(simplePoiLatLonPoint.getLatitude() / 1000000.0f, simplePoiLatLonPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point, "正在搜索...", "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						// Anchor 0.5, 1.0 puts the icon's bottom centre on the point.
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);
						break;
					case 10002:
						MapSearchActivity.bSelectedPoiSingleOverlay = true;

						String lookupAddress = (String) msg.obj;
						// Without a prior 10001 or 10004 there is no point to attach the address
						// to, so the message is dropped.
						if (activity.searchLocPoint == null) {
							return;
						}
						Common.simple_poi_lat = String.valueOf(activity.searchLocPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(activity.searchLocPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = lookupAddress;
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point1 = new LatLng(activity.searchLocPoint.getLatitude() / 1000000.0f, activity.searchLocPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point1, lookupAddress, "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam1 = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam1, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);
						break;
					case 10004:
						if (activity.searchLocPoint==null){
							break;
						}
						MapSearchActivity.bSelectedPoiSingleOverlay = true;
						Common.simple_poi_lat = String.valueOf(activity.searchLocPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(activity.searchLocPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = "参考点";
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point2 = new LatLng(activity.searchLocPoint.getLatitude() / 1000000.0f, activity.searchLocPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point2, "参考点", "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam12 = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam12, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);

						break;
					// 10008 and 10009 both mark the POI read as finished, but only 10008 redraws
					// the POIs.
					case 10008:
						activity.bReadPoiInMapReturned = true;
						activity.drawPoi();
						break;
					case 10009:
						activity.bReadPoiInMapReturned = true;
						break;
					case 10007:
						WalkRouteResult walkRouteResult = (WalkRouteResult) msg.obj;
						activity.walkRouteResultVector.add(walkRouteResult);
						activity.drawWalkRoute(walkRouteResult, activity.aMap);
						break;
					case 10010:
						// pathArr holds a directory and a file name; null means the screenshot
						// could not be saved.
						String[] pathArr = (String[]) msg.obj;
						// The same screenshot result is shared when bIsShareMap is set, otherwise
						// offered in a save dialog.
						if (activity.bIsShareMap) {
							if (pathArr != null) {
								CommonFunctions.shareImageStream("分享地图", Uri.fromFile(new File(pathArr[0], pathArr[1])), activity);
							} else {
								ToastUtil.show("地图保存失败，不能进行好友分享，请检查SD卡");
							}
						} else {
							if (pathArr != null) {
								displaySaveMapDialog(activity, pathArr[0], pathArr[1]);
							} else {
								ToastUtil.show("截屏失败，请检查SD卡");
							}
						}
						break;
					case 10011:
						if (activity.bIsShareMap) {
							ToastUtil.show("地图保存失败，不能进行好友分享，请检查SD卡");
						} else {
							ToastUtil.show("截屏失败，请检查SD卡");
						}
						break;
					case 10012: {
						int bule = activity.getResources().getColor(R.color.newpage_tomato);
						activity.getResources().getColorStateList(R.color.tomato);

						// mutate() gives this view its own drawable, so the stroke change does not
						// affect other views using the same background resource.
						GradientDrawable gd = (GradientDrawable) activity.tv_selpoint.getBackground().mutate();
						gd.setStroke(1, activity.getResources().getColor(R.color.newpage_tomato));
						activity.tv_selpoint.setTextColor(bule);

						// msg.obj must be non-null here. A result of only the country name is
						// shown as a generic map-point label.
						if ("中华人民共和国".equals(msg.obj.toString().trim())) {
							activity.tv_address.setText("地图上的点");
						} else {
							activity.tv_address.setText(msg.obj.toString().trim());
						}

						activity.tv_selpoint.setEnabled(true);
						activity.tv_selpoint.setClickable(true);
						LatLng latLng = activity.aMap.getCameraPosition().target;
						// A pending POI coordinate is cleared once no focus point is set, and the
						// search box text is shown instead.
						if (!activity.poiLat.equals("") && focusPointLat.equals("")) {
							activity.poiLat = "";
							activity.poiLng = "";
							activity.tv_address.setText(activity.search_btn.getText().toString().trim());
						}
						// selectAddress overrides the looked-up address only on the first result
						// after start.
						if (activity.init && !StringUtils.isEmpty(activity.selectAddress)) {
							activity.tv_address.setText(activity.selectAddress);
							activity.init = false;
						}
						break;
					}
					case 10013:
						RTimeBusMarkerIndex rTimeBusMarkerIndex = (RTimeBusMarkerIndex) msg.obj;
						RTimeBusMarkerIndex rTimeBusMarkerIndex2 = getRTimeBusMarkerIndex(rTimeBusMarkerIndex.rTimeBus, activity.preRTimeBusMarkerIndexs);
						// A marker is created only for a bus not yet tracked, so repeated 10013
						// messages never add duplicates.
						if (rTimeBusMarkerIndex2 == null) {
							RTimeBusMarkerIndex rTimeBusMarkerIndex3 = new RTimeBusMarkerIndex();
							rTimeBusMarkerIndex3.rTimeBus = rTimeBusMarkerIndex.rTimeBus;
							rTimeBusMarkerIndex3.nearestNiheIndex = rTimeBusMarkerIndex.nearestNiheIndex;
							rTimeBusMarkerIndex3.angle = rTimeBusMarkerIndex.angle;
							MarkerOptions markerOptions = new MarkerOptions();
							markerOptions.zIndex(1.0f);
							markerOptions.setFlat(true);
							// Centre anchor plus flat marker makes the rotation angle turn the
							// icon around its centre on the map plane.
							markerOptions.anchor((float) 0.5, (float) 0.5);
							markerOptions.icon(BitmapDescriptorFactory.fromResource(rTimeBusMarkerIndex.rTimeBus.getBusIcon()));
							markerOptions.position(new LatLng(rTimeBusMarkerIndex.rTimeBus.getBus_lat(), rTimeBusMarkerIndex.rTimeBus.getBus_lng()));
							Marker marker = activity.aMap.addMarker(markerOptions);
							marker.setRotateAngle(rTimeBusMarkerIndex.angle);
							marker.setObject(rTimeBusMarkerIndex3.rTimeBus);
							marker.setTitle("");

							rTimeBusMarkerIndex3.smoothMarker = new SmoothMarker(marker);
							activity.preRTimeBusMarkerIndexs.add(rTimeBusMarkerIndex3);
						}
						break;
					case 10014:
						RTimeBusMarkerIndex rTimeBusMarkerIndex_new = (RTimeBusMarkerIndex) msg.obj;
						RTimeBusMarkerIndex rTimeBusMarkerIndex_pre = getRTimeBusMarkerIndex(rTimeBusMarkerIndex_new.rTimeBus, activity.preRTimeBusMarkerIndexs);
						if (rTimeBusMarkerIndex_pre != null && rTimeBusMarkerIndex_pre.smoothMarker != null && rTimeBusMarkerIndex_pre.smoothMarker.marker != null) {
							// arg1 == 2 moves the marker straight to the new point; otherwise it follows the route line
							if (msg.arg1 != 2) {
								BusLineStations busLineStations = activity.getRouteBusLineStations(rTimeBusMarkerIndex_new.rTimeBus.getRouteNumber(), rTimeBusMarkerIndex_new.rTimeBus.getUpperOrDown());
								if (busLineStations != null) {
									Vector<PointDouble> niHePointsBetween2Points = getNiHePointsBetween2Points(rTimeBusMarkerIndex_pre.nearestNiheIndex, rTimeBusMarkerIndex_new.nearestNiheIndex, busLineStations.routeNiHePoints);
									// An empty point list stops the update with an error toast. A
									// single point gives nothing to animate, so the marker stays
									// put.
									if (niHePointsBetween2Points.size() <= 0) {
										ToastUtil.show("数据异常！");
										break;
									} else {
										if (niHePointsBetween2Points.size() > 1) {
											activity.moveBus(rTimeBusMarkerIndex_pre.smoothMarker, niHePointsBetween2Points, rTimeBusMarkerIndex_new);
										}
									}
								}
							} else {
								PointDouble pointDouble = new PointDouble(rTimeBusMarkerIndex_pre.smoothMarker.marker.getPosition().longitude, rTimeBusMarkerIndex_pre.smoothMarker.marker.getPosition().latitude);
								PointDouble pointDouble2 = new PointDouble(rTimeBusMarkerIndex_new.rTimeBus.getBus_lng(), rTimeBusMarkerIndex_new.rTimeBus.getBus_lat());

								// The tracked entry is updated before moving, so later updates
								// start from this position and route index.
								rTimeBusMarkerIndex_pre.smoothMarker.marker.setObject(rTimeBusMarkerIndex_new.rTimeBus);
								rTimeBusMarkerIndex_pre.angle = rTimeBusMarkerIndex_new.angle;
								rTimeBusMarkerIndex_pre.nearestNiheIndex = rTimeBusMarkerIndex_new.nearestNiheIndex;
								rTimeBusMarkerIndex_pre.rTimeBus = rTimeBusMarkerIndex_new.rTimeBus;
								double distance_2 = CommonFunctions.getDistance(pointDouble.lat, pointDouble.lng, pointDouble2.lat, pointDouble2.lng);
								Log.d("InitAd", "该车的2次距离：" + distance_2);
								// Jumps shorter than 1 (in the units getDistance returns) are
								// applied at once; longer ones slide along a straight line over
								// 5000 ms.
								if (distance_2 < 1) {
									rTimeBusMarkerIndex_pre.smoothMarker.marker.setPosition(new LatLng(rTimeBusMarkerIndex_new.rTimeBus.getBus_lat(), rTimeBusMarkerIndex_new.rTimeBus.getBus_lng()));
									rTimeBusMarkerIndex_pre.smoothMarker.marker.setRotateAngle(rTimeBusMarkerIndex_new.angle);
								} else {
									Vector<PointDouble> smoothRoutePoints = new Vector<PointDouble>();
									smoothRoutePoints.add(pointDouble);
									smoothRoutePoints.add(pointDouble2);
									rTimeBusMarkerIndex_pre.smoothMarker.setPoints(smoothRoutePoints);
									rTimeBusMarkerIndex_pre.smoothMarker.setTotalDuration(5 * 1000);
									rTimeBusMarkerIndex_pre.smoothMarker.startSmoothMove();
								}
							}
							// Showing the info window again makes it reflect the new bus object
							// set on the marker.
							if (rTimeBusMarkerIndex_pre.smoothMarker.marker.isInfoWindowShown()) {
								rTimeBusMarkerIndex_pre.smoothMarker.marker.showInfoWindow();
							}
						}
				}
			}
		}
	}

	/**
	 * Map parameters are saved before the activity finishes with RESULT_CANCELED.
	 */
	private class back_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			saveMapParam();
			Intent iData = new Intent();
			setResult(RESULT_CANCELED, iData);
			finish();
		}
	}
	private class home_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			gotoHomePage();
		}
	}

	private class menu_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			openOptionsMenu();
		}

	}

	boolean bEnabled = true;

	private class openDimingHistoryButton_ClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		public void onClick(View v) {

			// The history screen opens only when there are saved search results. The request code
			// offset of 2 tells its result apart in onActivityResult.
			if (PoiSearchActivity.poiDataList.size() > 0) {
				Intent intent = new Intent(MapSearchActivity.this, PoiSearchActivity.class);
				Bundle exitextras = new Bundle();
				exitextras.putBoolean("OpenSearchedPoi", true);
				intent.putExtras(exitextras);
				startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
			} else {
				ToastUtil.show("没有搜索历史");
			}
		}
	}

	/**
	 * Holds the activity weakly, so a pending read does not keep a finished activity alive; it
	 * does nothing once the activity is finishing or destroyed.
	 */
	private static class TrigReadPoisThread implements Runnable {
		WeakReference<MapSearchActivity> activityRef;
		TrigReadPoisThread(MapSearchActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		@Override
		public void run() {
			MapSearchActivity activity = activityRef.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				activity.trigReadPoisThreadFun();
			}
		}
	}


	/**
	 * All handlers hold the activity through a WeakReference and ignore messages once it is
	 * finishing or destroyed.
	 */
	private static class CameraHandler extends  Handler{

		private final WeakReference<MapSearchActivity> mActivity;

		private CameraHandler(MapSearchActivity activity) {
			mActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapSearchActivity activity = mActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
					case 1:
					{
						activity.moveCameraToBounds(activity.getTransferBoundsNew());
					}
					break;
					case 2:
					{
						// Any failure while fitting the camera is only printed, so a bad bounds
						// builder never stops the handler.
						LatLngBounds bounds = activity.getTransferBoundsNew().build();
						try {
							int padding = CommonFunctions.DpiToPx(activity, 50);//对于地图上下左右四个方向，需要添加适当的留空
							int  dis = getScreenHeight(activity);
							// Half the screen height is kept free at the bottom, e.g. 960 px on a
							// 1920 px screen, so the route stays in the upper half.
							int paddingRt = (int)(dis*0.5);
							activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding,padding, paddingRt));
							activity.hideAllOverlayMarkInfoWindow();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					case 3:
					{
						LatLngBounds bounds = activity.getTransferBoundsNew().build();
						try {
							int padding = CommonFunctions.DpiToPx(activity, 50);//对于地图上下左右四个方向，需要添加适当的留空
							// Bottom padding is the status bar height plus 125, converted from dp
							// to pixels.
							int paddingRt = CommonFunctions.DpiToPx(activity, CoreStatusBar.getStateHeight()+125);
							activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding, paddingRt));
							activity.hideAllOverlayMarkInfoWindow();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					case 4://获取地图当前中心点的地址坐标
					{
						// Until the map has loaded and a camera position is known, this message
						// re-posts itself every second, with no retry limit.
						if(activity.cameraPosition!=null && activity.bMapLoaded) {
							// A zoom of -1 is passed on with the current target, tilt and bearing.
							activity.onCameraChangeFinish(new CameraPosition(activity.cameraPosition.target, -1, activity.cameraPosition.tilt, activity.cameraPosition.bearing));
						} else {
							activity.cameraHandler.sendEmptyMessageDelayed(4, 1000);//1秒后重试
						}
					}
					break;
					case 5://自动滚动路线列表到指定位置
					{
						final HorizontalRouteListView routeListView = (HorizontalRouteListView) msg.obj;
						final int position = msg.arg1;
						// The list is widened to the summed width of all its items so every route
						// is fully visible.
						activity.baseHandler.postDelayed(new Runnable() {//调整一下listview的宽度来保证数据可以完全显示
							@Override
							public void run() {
								int totalWidth = 0;
								int count = routeListView.getAdapter().getCount();

								for (int i = 0; i < count; i++) {
									// Each item view is built with no parent only to measure it;
									// it is not attached to the list.
									View mView = routeListView.getAdapter().getView(i, null, null);
									totalWidth += HorizontalRouteListView.getSize(mView, 0);
								}
								ViewGroup.LayoutParams params = routeListView.getLayoutParams();
								params.width = totalWidth;
								routeListView.setLayoutParams(params);
							}
						}, 100);
						// Selection runs at 600 ms, after the 100 ms width change has been
						// applied, so the target item exists at its final position.
						activity.baseHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								routeListView.setSelection(position);
							}
						}, 600);
					}
					break;
				}
			}
		}
	}

	/**
	 * Messages are dropped; the handler is used for postDelayed tasks that stop when the activity
	 * is released.
	 */
	private static class BaseHandler extends Handler {
		private final WeakReference<MapSearchActivity> mActivity;

		public BaseHandler(MapSearchActivity activity) {
			mActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapSearchActivity activity = mActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
			}
		}
	}

	public static class MyAsyncTask extends AsyncTask {

		private WeakReference<MapSearchActivity> mMapSearchActivity;

		public MyAsyncTask(MapSearchActivity activity) {
			mMapSearchActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			MapSearchActivity activity = mMapSearchActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return null;
				}
				try {
					// The POI read runs on its own thread started from the task's background
					// thread; the task itself returns null at once.
					Thread t = new Thread(new MapSearchActivity.TrigReadPoisThread(activity));
					t.start();
				} catch (Exception e) {

				}
			}

			return null;
		}
	}

	Runnable focusTransferTask = new Runnable() {
		@Override
		public void run() {
			// The flag is cleared only when a focus transfer is pending and the transfer route is
			// being drawn.
			if (bNeedFocusTransfer&&bDrawHcBusRoute==true){
				bNeedFocusTransfer = false;
			}
		}
	};
	private SmoothMarker smoothMarker = null;
	private boolean bReadPoiInMapReturned = true;


	public static String focusPointLat = "";

}
