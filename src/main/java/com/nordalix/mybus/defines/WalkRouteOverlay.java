/*
 * Draws an AMap WalkPath onto an AMap map as polylines, each added to the inherited polylines
 * list. It uses the inherited map, start point and end point, along with the inherited line colour
 * and this class's line width. The constructor stores the path and converts the start and end
 * points. addToMap then draws every step's own geometry, and adds connectors from the start point,
 * between steps whose ends do not meet, and to the end point.
 */
package com.nordalix.mybus.defines;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.nordalix.mybus.utils.AMapServicesUtil;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
	private WalkPath walkPath;

	/**
	 * 通过此构造函数创建步行规划路线图层。
	 * @param context 当前activity。
	 * @param amap 地图对象。
	 * @param path 步行路线规划方案。
	 * @param start 起点
	 * @param end 终点
	 */
	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
							LatLonPoint start, LatLonPoint end) {
		super(context);
		// aMap, startPoint and endPoint are fields inherited from RouteOverlay, set here so
		// addToMap can use them.
		this.aMap = amap;
		this.walkPath = path;
		startPoint = AMapServicesUtil.convertToLatLng(start);
		endPoint = AMapServicesUtil.convertToLatLng(end);
	}

	/**
	 * 自定义图层样式。
	 */
	protected float getLineWidth() {
		// Every segment drawn by addToMap, connectors included, uses this width.
		return 20f;
	}

	/**
	 * 
	 * 添加步行路线到地图中。
	 */
	public void addToMap() {
		// 获得规划出来的所有step步骤
		List<WalkStep> walks = walkPath.getSteps();
		PolylineOptions polylineOptions;
		// 遍历所有步骤
		for (int i = 0; i < walks.size(); i++) {
			// Each step's polyline must hold at least one point, since its first and last points
			// are read without a size check.
			WalkStep step = walks.get(i);
			LatLng stepPoint = AMapServicesUtil.convertToLatLng(step
					.getPolyline().get(0));
			// Every step except the last gets connectors here. With only one step, the first step
			// is also the last, so the dotted connector from startPoint is never drawn.
			if (i < walks.size() - 1) {
				if (i == 0) {
					Polyline polyline = aMap
							.addPolyline((new PolylineOptions())
									.add(startPoint, stepPoint).color(getLineColor())
									.setDottedLine(true).width(getLineWidth()));
					polylines.add(polyline);
				}
				LatLng stepPoint2 = AMapServicesUtil
						.convertToLatLng(step.getPolyline().get(
								step.getPolyline().size() - 1));
				LatLng stepPoint3 = AMapServicesUtil
						.convertToLatLng(walks.get(i + 1).getPolyline().get(0));
				// A dotted gap line is added only when one step's last point differs from the next
				// step's first point, so adjoining steps get no extra segment.
				if (!stepPoint2.equals(stepPoint3)) {
					Polyline polyline = aMap
							.addPolyline((new PolylineOptions())
									.add(stepPoint2, stepPoint3).color(getLineColor())
									.setDottedLine(true).width(getLineWidth()));
					polylines.add(polyline);
				}
			} else {
				LatLng stepPoint2 = AMapServicesUtil
						.convertToLatLng(step.getPolyline().get(
								step.getPolyline().size() - 1));
				// The connector to endPoint is the only segment drawn without setDottedLine, so it
				// is a solid line.
				Polyline polyline = aMap
						.addPolyline((new PolylineOptions()).add(stepPoint2, endPoint)
								.color(getLineColor()).width(getLineWidth()));
				polylines.add(polyline);
			}
			// 在地图上添加显示的线路
			String road = step.getInstruction();
			int index = road.indexOf("到达目的地");
			polylineOptions = new PolylineOptions();
			if (index != -1) {
				road = road.substring(0, index);
			}
			// Each step's full geometry is drawn dotted after any connectors for that step. An
			// empty step list draws nothing.
			Polyline polyline = aMap.addPolyline((polylineOptions)
					.addAll(AMapServicesUtil.convertArrList(step.getPolyline()))
					.color(getLineColor()).setDottedLine(true).width(getLineWidth()));
			polylines.add(polyline);
		}
	}
}
