package com.nordalix.mybus.mapsearch;
import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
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
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.utils.PointDouble;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements
		View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnMarkerDragListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
		GeocodeSearch.OnGeocodeSearchListener, IDispatcher,
		RouteSearch.OnRouteSearchListener, AMap.OnMapScreenShotListener,
		IHcRouteClickCallBack, IDialogActivityCallBack,
		IListPopupDispatcher, IScroViewContainerCallBack,
		IMyMapActivity {

	public static int TextureRouteLineWidth = 52;

	private AMap aMap;

	private BusLineStations busLineStations1 = null;
	private BusLineStations busLineStations2 = null;
	private BusLineStations busLineStations3 = null;
	private BusLineStations busLineStations4 = null;

	BusLineQueryParam busLineQueryParam = new BusLineQueryParam();

	/**
	 * Synchronized because the worker thread in drawBus reads this list while the UI thread
	 * updates it.
	 */
	public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());
	
	private boolean bDrawBusThread = false;
	
	// 车辆行进的角度
	private float[] busAngleArray = null;

	private Vector<PointDouble> boundList = new Vector<PointDouble>();
	
	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	Runnable focusTransferTask = new Runnable() {
		@Override
		public void run() {
			// The flag is cleared only while the transfer route is drawn.
			if (bNeedFocusTransfer && bDrawHcBusRoute) {
				bNeedFocusTransfer = false;
			}
		}
	};
	
	private Vector<PointDouble> vRoadPoints = new Vector<PointDouble>();
	
	private SmoothMarker smoothMarker = null;
	
	private void initRoadData() {
		PolylineOptions polylineOptions = new PolylineOptions();

		// LatLng takes latitude first and PointDouble longitude first, so each pair is written in
		// both orders.
		polylineOptions.add(new LatLng(39.91605f, 116.399796f));
		vRoadPoints.add(new PointDouble(116.399796f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.400894f));
		vRoadPoints.add(new PointDouble(116.400894f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.41999f));
		vRoadPoints.add(new PointDouble(116.41999f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.48999f));
		vRoadPoints.add(new PointDouble(116.48999f, 39.91605f));

		polylineOptions.add(new LatLng(39.928047f, 116.52999f));
		vRoadPoints.add(new PointDouble(116.52999f, 39.928047f));

		polylineOptions.width(10);
		polylineOptions.color(Color.RED);

		aMap.addPolyline(polylineOptions);

		// 在终点生成车的marker
		MarkerOptions markerOptions = new MarkerOptions();
		// A flat, center-anchored marker rotates around the icon's center and lies with the map
		// when it turns.
		markerOptions.setFlat(true);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.bus));
		markerOptions.position(new LatLng(39.928047f, 116.52999f));
		Marker movingMarker = aMap.addMarker(markerOptions);
		
		float rotateAngle = (float) getAngle(0, vRoadPoints);
		movingMarker.setRotateAngle(rotateAngle);
		movingMarker.setTitle("");
		movingMarker.showInfoWindow();
		smoothMarker = new SmoothMarker(movingMarker);

		LatLngBounds.Builder b1 = new LatLngBounds.Builder();
		b1.include(new LatLng(39.896049, 116.379792));
		b1.include(new LatLng(39.936049, 116.419792));

		// The camera fits these fixed bounds with 10 px padding.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b1.build(), 10));
	}
	
	public void moveBus(SmoothMarker smoothMarker,
			Vector<PointDouble> vRoadPoints, final RTimeBusMarkerIndex rtbMarkerIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous record for this bus must exist, since its fields are read and
				// overwritten below.
				RTimeBusMarkerIndex preItem = getRTimeBusMarkerIndex(rtbMarkerIndex.rTimeBus, preRTimeBusMarkerIndexs);
				long duration = rtbMarkerIndex.rTimeBus.get_recTime() - preItem.rTimeBus.get_recTime();
				double speed = 0;
				// A zero or negative time difference leaves speed at 0, so the bus takes the
				// smooth-move branch.
				if (duration > 0) {
					double distanceInM = CommonFunctions.getDistanceInPointsVector(vRoadPoints);
					speed = distanceInM / duration;  // 车速
				}
				// Speed here is metres over the difference in record times. At or below the
				// threshold the marker glides along the road points for 5000 ms; above it the
				// marker jumps to the new position and angle.
				if (speed <= 0.025) { // 车辆速度异常的阀值
					smoothMarker.setPoints(vRoadPoints);
					smoothMarker.setTotalDuration(5000);
					// 开始移动
					smoothMarker.startSmoothMove();
				} else {
					smoothMarker.marker.setPosition(new LatLng(rtbMarkerIndex.rTimeBus.getBus_lat(), rtbMarkerIndex.rTimeBus.getBus_lng()));
					smoothMarker.marker.setRotateAngle(rtbMarkerIndex.angle);
				}
				// The previous record is updated in place so the next update measures distance and
				// time from this one.
				preItem.nearestNiheIndex = rtbMarkerIndex.nearestNiheIndex;
				preItem.angle = rtbMarkerIndex.angle;
				preItem.rTimeBus = rtbMarkerIndex.rTimeBus;
				preItem.smoothMarker.marker.setObject(rtbMarkerIndex.rTimeBus);
			}
		});
	}

	// 绘制路线班次车辆后,车辆滑行的角度计算
	private void drawBus(final Vector<RTimeBus> buses, final int normalArg) {
		// Only one worker runs at a time. A call that arrives while the flag is set is dropped,
		// not queued, and the flag is cleared only at the end of the worker's run.
		if (bDrawBusThread == false) {
			bDrawBusThread = true;
			removeNotExistentBus(buses, preRTimeBusMarkerIndexs);
			new Thread() {

				@Override
				public void run() {
					if (busLineStations1 != null) {
						busAngleArray = new float[buses.size()];
						for (int i = 0; i < buses.size(); i++) {
							RTimeBus bus = buses.elementAt(i);
							BusLineStations busLineStations = getRouteBusLineStations(
									bus.getRouteNumber(), bus.getUpperOrDown());
							if (busLineStations != null) {
								// The returned array is read as [0] angle, [1] latitude, [2]
								// longitude and [3] index of the nearest fitted route point. Each
								// entry must parse as a number.
								String[] busAngleAndBusPos = MapSearchActivity
										.getBusAngleAndBusPos(bus,
												busLineStations.routeNiHePoints);
								busAngleArray[i] = Float
										.parseFloat(busAngleAndBusPos[0]);
								bus.setBus_lat(Double
										.parseDouble(busAngleAndBusPos[1]));
								bus.setBus_lng(Double
										.parseDouble(busAngleAndBusPos[2]));
								int nearestIndex = Integer
										.parseInt(busAngleAndBusPos[3]);
								RTimeBusMarkerIndex rtbmIndex = new RTimeBusMarkerIndex();
								rtbmIndex.rTimeBus = bus;
								rtbmIndex.nearestNiheIndex = nearestIndex;
								rtbmIndex.angle = busAngleArray[i];
								Message msg = new Message();
								msg.obj = rtbmIndex;
								
								RTimeBusMarkerIndex preItem = getRTimeBusMarkerIndex(bus, preRTimeBusMarkerIndexs);
								// 10013 marks a bus with no marker record yet and 10014 one
								// already tracked. For a tracked bus, arg1 is normalArg only when
								// both the new and the previous record have empty detour tips;
								// otherwise it is 2. The tips must not be null.
								if (preItem == null) {
									msg.what = 10013;
								} else {
									msg.what = 10014;
									if (bus.getBusRaoXingTips().equals("")
										&& preItem.rTimeBus != null
											&& preItem.rTimeBus.getBusRaoXingTips().equals("")) {
											msg.arg1 = normalArg;
									} else {
											msg.arg1 = 2;
									}
								}
								mapAndBusHandler.sendMessage(msg);
							}
						}
					}
					bDrawBusThread = false;
				}
			}.start();
		}
	}
	
	// 找到班次所服务的路线
	public BusLineStations getRouteBusLineStations(String routeNumber,
			String upOrDown) {
		BusLineStations busLineStationsTemp = null;
		try {
			// Slots are tried in order 1 to 4, and a later slot only when the earlier ones are
			// non-null. The first match wins. Any exception, including a null first slot, yields
			// null.
			if (routeNumber.equals(busLineStations1.getRouteNumber())
					&& upOrDown.equals(busLineStations1.getUpperOrDown())) {
				busLineStationsTemp = busLineStations1;
			} else {
				if (busLineStations2 != null) {
					if (routeNumber.equals(busLineStations2.getRouteNumber())
							&& upOrDown.equals(busLineStations2
									.getUpperOrDown())) {
						busLineStationsTemp = busLineStations2;
					} else {
						if (busLineStations3 != null) {
							if (routeNumber.equals(busLineStations3
									.getRouteNumber())
									&& upOrDown.equals(busLineStations3
											.getUpperOrDown())) {
								busLineStationsTemp = busLineStations3;
							} else {
								if (busLineStations4 != null) {
									if (routeNumber
											.equals(busLineStations4
													.getRouteNumber())
											&& upOrDown
													.equals(busLineStations4
															.getUpperOrDown())) {
										busLineStationsTemp = busLineStations4;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return busLineStationsTemp;
	}

	public static void drawRouteStationsConnection(Activity act, final AMap aMap,
			RouteRTimeInfo routeRTimeInfo,
			final Vector<BusLineStationVer2> stations,
			Vector<PointDouble> routeNiHePoints, String[] speedLevels,
			String[] nihePointsPercentList) {

		if (aMap == null)
			return;

		String routeColor = "";
		if (routeRTimeInfo != null)
			routeColor = routeRTimeInfo.getRouteBean().getRouteColor();

		// An empty, white or black route color (with or without '#', any case, trimmed) falls back
		// to the traffic-segment drawing.
		if (!routeColor.equals("")
				&& !routeColor.trim().equalsIgnoreCase("ffffff")
				&& !routeColor.trim().equalsIgnoreCase("#ffffff")
				&& !routeColor.trim().equalsIgnoreCase("#000000")
				&& !routeColor.trim().equalsIgnoreCase("000000")) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(TextureRouteLineWidth);
			// If the color does not parse, the green texture is used instead.
			try {
				if (!routeColor.startsWith("#"))
					routeColor = "#" + routeColor;
				polylineOptions.setCustomTexture(
						BitmapDescriptorFactory
								.fromBitmap(getViewBitmap(act, Color.parseColor(routeColor))));
			} catch (Exception ex) {
				polylineOptions.setCustomTexture(
						BitmapDescriptorFactory
						.fromResource(R.drawable.route_textture_green))
						.width(TextureRouteLineWidth);
			}
			// The first and last stations are added around the fitted points so the line reaches
			// both terminals. This needs at least two fitted points and a non-empty station list.
			if (routeNiHePoints != null && routeNiHePoints.size() > 1) {
				for (int i = 0; i < routeNiHePoints.size(); i++) {
					if (i == 0) {
						PointDouble firstPoint = new PointDouble(stations
								.elementAt(0).getX(), stations.elementAt(0)
								.getY());
						polylineOptions.add(new LatLng(firstPoint.lat, firstPoint.lng));
					}

					PointDouble point = routeNiHePoints.elementAt(i);
					polylineOptions.add(new LatLng(point.lat, point.lng));

					if (i == routeNiHePoints.size() - 1) {
						PointDouble lastPoint = new PointDouble(stations
								.elementAt(stations.size() - 1).getX(),
								stations.elementAt(stations.size() - 1).getY());
						polylineOptions.add(new LatLng(lastPoint.lat, lastPoint.lng));
					}
				}
				aMap.addPolyline(polylineOptions);
			}
		} else {
			if (routeNiHePoints != null && routeNiHePoints.size() > 1)
				drawRouteNihePointsLuKuangConnection(aMap, stations,
						routeNiHePoints, speedLevels, nihePointsPercentList);
		}
	}

	// 绘制路线轨迹的路况段所用的折线选项
	public static PolylineOptions GetLuKuangPolylineOptions() {
		List<BitmapDescriptor> texTures = new ArrayList<BitmapDescriptor>();
		// 路况为畅通的纹理图片
		BitmapDescriptor textureGreenBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_green);
		// 路况为缓行的纹理图片
		BitmapDescriptor textureYellowBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_yellow);
		// 路况为拥堵的纹理图片
		BitmapDescriptor textureRedBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_red);

		// 构造路段索引的纹理
		texTures.add(textureGreenBitmap);
		// Texture indices 0, 1 and 2 mean green, yellow and red in this order. Values from
		// getSpeedLuKuangType index into this list.
		texTures.add(textureYellowBitmap);
		texTures.add(textureRedBitmap);
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.setCustomTextureList(texTures);

		polylineOptions.setUseTexture(true);// 设置是否用分段纹理
		polylineOptions.width(TextureRouteLineWidth);
		return polylineOptions;
	}

	public static void drawRouteNihePointsLuKuangConnection(final AMap aMap,
			final Vector<BusLineStationVer2> stations,
			Vector<PointDouble> routeNiHePoints, String[] speedLevels,
			String[] nihePointsPercentList) {

		if (stations == null || speedLevels == null
				|| nihePointsPercentList == null
				|| speedLevels.length != nihePointsPercentList.length) { // 数据不完整或不对应时不绘制
			return;
		}

		// Station count, speed-level count and boundary count must all be equal; otherwise nothing
		// is drawn.
		if (stations.size() != speedLevels.length) { // 站点个数和车速等级个数不能对应也属于错误
			return;
		}

		List<Integer> indexTestureList = new ArrayList<Integer>();
		PolylineOptions polylineOptions = GetLuKuangPolylineOptions();

		if (routeNiHePoints != null && routeNiHePoints.size() > 1) {
			for (int i = 0; i < routeNiHePoints.size(); i++) {
				if (i == 0) {
					PointDouble firstPoint = new PointDouble(stations.elementAt(
							0).getX(), stations.elementAt(0).getY());
					polylineOptions.add(new LatLng(firstPoint.lat, firstPoint.lng));
					int speedType0 = CommonFunctions.getSpeedLuKuangType(0, speedLevels);
					indexTestureList.add(speedType0);
				}

				// Boundaries are ascending fitted-point indices. Segment j covers [b[j], b[j+1])
				// and takes speed level j. For example, {"0","3","5"} gives points 0–2 in segment
				// 0 and points 3–4 in segment 1, then the last station after point 4. Points
				// outside every range are skipped.
				for (int j = 0; j < nihePointsPercentList.length - 1; j++) {
					int drawStartIndex = Integer
							.parseInt(nihePointsPercentList[j]);
					int drawEndIndex = Integer
							.parseInt(nihePointsPercentList[j + 1]);
					if (i >= drawStartIndex && i < drawEndIndex) {
						PointDouble point = routeNiHePoints.elementAt(i);
						polylineOptions.add(new LatLng(point.lat, point.lng));
						int speedType = CommonFunctions.getSpeedLuKuangType(j,
								speedLevels);
						indexTestureList.add(speedType);

						if (i == Integer
								.parseInt(nihePointsPercentList[nihePointsPercentList.length - 1]) - 1) {
							PointDouble lastPoint = new PointDouble(stations
									.elementAt(stations.size() - 1).getX(),
									stations.elementAt(stations.size() - 1)
											.getY());
							polylineOptions.add(new LatLng(lastPoint.lat, lastPoint.lng));
							// Every added point also adds one texture index, so the index list
							// stays the same length as the point list.
							indexTestureList.add(speedType);
						}
						break;
					}
				}
			}
			polylineOptions.setCustomTextureIndex(indexTestureList);// 设置路段纹理的索引，需要和路段关联
			aMap.addPolyline(polylineOptions);
		}
	}

	public static void drawRoutePointsConnection(final AMap aMap, Vector<PointDouble> points,
			PolylineOptions polylineOptions) {

		// The caller's options are filled in place. A null or empty list adds no polyline.
		if (points != null && points.size() > 0) {
			for (int i = 0; i < points.size(); i++) {
				PointDouble point = points.elementAt(i);
				polylineOptions.add(new LatLng(point.lat, point.lng));
			}
			if (points.size() > 0)
				aMap.addPolyline(polylineOptions);
		}
	}

	private void drawHcRoutePolyline(AMap aMap, BusLineStations busLineStations,
			RouteUpDownSimple hcRouteSimple) {

		PolylineOptions polylineOptions = new PolylineOptions()
				.width(TextureRouteLineWidth);
		polylineOptions
				.setCustomTexture(BitmapDescriptorFactory
						.fromResource(R.drawable.route_textture_orange));
		// The route color is stored without '#'. A non-empty value replaces the orange default
		// texture.
		if (!"".equals(hcRouteSimple.getRouteBean().getRouteColor())) {
			polylineOptions.setCustomTexture(BitmapDescriptorFactory
					.fromBitmap(getViewBitmap(this,
							Color.parseColor("#"
									+ hcRouteSimple.getRouteBean()
											.getRouteColor()))));
		}
		if (busLineStations != null && busLineStations.routeNiHePoints != null
				&& busLineStations.routeNiHePoints.size() > 1) {
			Vector<PointDouble> points = getRouteStartToEndPoints(busLineStations.routeNiHePoints, hcRouteSimple);
			drawRoutePointsConnection(aMap, points, polylineOptions);
			// Drawn points are collected for a later bounds calculation.
			boundList.addAll(points);
		}
	}

	private void drawHcGreyRoutePolyline(AMap aMap,
			BusLineStations busLineStations, RouteUpDownSimple hcRouteSimple) {

		int hc1ColorWidth = CommonFunctions.DpiToPx(this, 12);

		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(hc1ColorWidth);
		polylineOptions.setCustomTexture(BitmapDescriptorFactory
				.fromResource(R.drawable.hc_endroute_grey));
		if (!"".equals(hcRouteSimple.getRouteBean().getRouteColor())) {
			// Prefixing "#35" turns a six-digit color into #AARRGGBB with alpha 0x35, about 21%
			// opacity. For example, "ff0000" becomes "#35ff0000". This part is drawn from the
			// first station up to the boarding station.
			polylineOptions.setCustomTexture(BitmapDescriptorFactory
					.fromBitmap(getViewBitmap(this,
							Color.parseColor("#35"
									+ hcRouteSimple.getRouteBean()
											.getRouteColor()))));
		}

		if (busLineStations != null && busLineStations.routeNiHePoints != null
				&& busLineStations.routeNiHePoints.size() > 1) {
			Vector<PointDouble> points = getRouteStartToUpPoints(busLineStations.routeNiHePoints, hcRouteSimple, busLineStations);
			drawRoutePointsConnection(aMap, points, polylineOptions);
		}

	}

	public Vector<PointDouble> getRouteStartToEndPoints(boolean isUpOrDown,
			Vector<PointDouble> originalPoints, Transfer transfer, BusLineStations busLineStations) {
		PointDouble startPoint = null, endPoint = null;
		// Station orders are 1-based. True selects the first leg, from the boarding station to
		// either the end point (no transfer) or the transfer station. False selects the second
		// leg, from the transfer station to the end station. PointDouble takes longitude first.
		if (isUpOrDown) {
			BusLineStationVer2 station = (BusLineStationVer2) busLineStations.getStations()
					.elementAt(transfer.getStartStationOrder() - 1);
			startPoint = new PointDouble(station.getX(), station.getY());
			if (transfer.getTransferType() == 0) { // 不需要换乘，上车点直接到终点
				endPoint = new PointDouble(Double.valueOf(transfer
						.getEndStationLng()).doubleValue(),
						Double.valueOf(transfer.getEndStationLat())
								.doubleValue());
			} else {
				BusLineStationVer2 stationEnd = (BusLineStationVer2) busLineStations
						.getStations().elementAt(
								transfer
										.getChangeStationOrderInStartRouteNumber() - 1);
				endPoint = new PointDouble(stationEnd.getX(),
						stationEnd.getY());
			}
			
		} else {
			BusLineStationVer2 station = (BusLineStationVer2) busLineStations
					.getStations()
					.elementAt(
							transfer
									.getChangeStationOrderInEndRouteNumber() - 1);
			startPoint = new PointDouble(station.getX(), station.getY());
			BusLineStationVer2 stationEnd = (BusLineStationVer2) busLineStations.getStations()
					.elementAt(transfer.getEndStationOrder() - 1);
			endPoint = new PointDouble(stationEnd.getX(), stationEnd.getY());
		}

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		// Fitted points before the one nearest the start are dropped, and the exact start is put
		// in front.
		int startIndex = CommonFunctions.getIndexofNearestPoint(
				originalPoints, startPoint);

		for (int i = 0; i < originalPoints.size(); i++) {
			if (i >= startIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}

		routePoints.add(0, startPoint);

		Vector<PointDouble> routePolyPoints = new Vector<PointDouble>();
		// The end is searched in the trimmed list, which already holds the start at index 0.
		// Points after the nearest one are dropped, and the exact end is appended.
		int endIndex = CommonFunctions.getIndexofNearestPoint(routePoints,
				endPoint);

		for (int i = 0; i < routePoints.size(); i++) {
			if (i <= endIndex) {
				routePolyPoints.add(routePoints.elementAt(i));
			}
		}

		routePolyPoints.add(endPoint);

		return routePolyPoints;
	}

	public Vector<PointDouble> getRouteStartToEndPoints(
			Vector<PointDouble> originalPoints,
			RouteUpDownSimple hcRouteSimple) {
		// Same trimming as above, from the boarding coordinates to the alighting coordinates.
		PointDouble startPoint = new PointDouble(Double.parseDouble(hcRouteSimple.getUpStationLng()), Double.parseDouble(hcRouteSimple.getUpStationLat()));
		PointDouble endPoint = new PointDouble(
				Double.parseDouble(hcRouteSimple.getDownStationLng()), Double.parseDouble(hcRouteSimple.getDownStationLat()));

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		int startIndex = CommonFunctions.getIndexofNearestPoint(
				originalPoints, startPoint);
		for (int i = 0; i < originalPoints.size(); i++) {
			if (i >= startIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}
		routePoints.add(0, startPoint);

		Vector<PointDouble> routePolyPoints = new Vector<PointDouble>();
		int endIndex = CommonFunctions.getIndexofNearestPoint(routePoints,
				endPoint);
		for (int i = 0; i < routePoints.size(); i++) {
			if (i <= endIndex) {
				routePolyPoints.add(routePoints.elementAt(i));
			}
		}

		routePolyPoints.add(endPoint);
		return routePolyPoints;
	}

	public Vector<PointDouble> getRouteStartToUpPoints(
			Vector<PointDouble> originalPoints,
			RouteUpDownSimple hcRouteSimple, BusLineStations busLineStations) {

		// The result runs from the first station through the fitted points up to the one nearest
		// the boarding point, and ends at the exact boarding point.
		BusLineStationVer2 station = (BusLineStationVer2) busLineStations.getStations().elementAt(0);
		PointDouble startPoint = new PointDouble(station.getX(), station.getY());
		PointDouble endPoint = new PointDouble(
				Double.valueOf(hcRouteSimple.getUpStationLng())
				.doubleValue(), 
				Double.valueOf(hcRouteSimple.getUpStationLat())
				.doubleValue());

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		int endIndex = CommonFunctions.getIndexofNearestPoint(originalPoints,
				endPoint);
		for (int i = 0; i < originalPoints.size(); i++) {
			if (i <= endIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}
		routePoints.add(0, startPoint);
		routePoints.add(endPoint);

		return routePoints;
	}

	public static Vector<PointDouble> getNiHePointsBetween2Points(PointDouble p1,
			PointDouble p2, Vector<PointDouble> routeNiHePoints) {

		int p1Index = CommonFunctions.getIndexofNearestPoint(routeNiHePoints,
				p1);
		int p2Index = CommonFunctions.getIndexofNearestPoint(routeNiHePoints,
				p2);

		return getNiHePointsBetween2Points(p1Index, p2Index, routeNiHePoints);
	}

	public static Vector<PointDouble> getNiHePointsBetween2Points(int p1Index,
			int p2Index, Vector<PointDouble> routeNiHePoints) {
		Vector<PointDouble> result = new Vector<PointDouble>();
		// Index order does not matter. Both ends are inclusive and the result keeps route order;
		// for example, (5, 2) returns points 2 to 5. Indices past the end just shorten the result,
		// and a null list yields an empty one.
		if (p1Index > p2Index) {
			int temp = p2Index;
			p2Index = p1Index;
			p1Index = temp;
		}
		for (int i = 0; routeNiHePoints != null && i < routeNiHePoints.size(); i++) {
			if (i >= p1Index) {
				if (i <= p2Index) {
					result.add(routeNiHePoints.elementAt(i));
				} else {
					return result;
				}
			}
		}
		return result;
	}
	
	public static List<LatLng> getNiHePointsLatLngBetween2Points(int p1Index,
			int p2Index, Vector<PointDouble> routeNiHePoints) {
		List<LatLng> result = new ArrayList<LatLng>();
		if (p1Index > p2Index) {
			int temp = p2Index;
			p2Index = p1Index;
			p1Index = temp;
		}
		// Unlike the overload above, this requires a non-null list.
		for (int i = 0; i < routeNiHePoints.size(); i++) {
			if (i >= p1Index) {
				if (i <= p2Index) {
					PointDouble point = routeNiHePoints.elementAt(i);
					result.add(new LatLng(point.lat, point.lng));
				} else {
					return result;
				}
			}
		}
		return result;
	}
}
