/*
 * Subclass of the instantBus RouteOverlay whose line colour is the walking colour from
 * getWalkColor.
 */
package com.nordalix.mybus.defines;

import android.content.Context;

/**
 * 路线图层：地图、线段列表和起终点都在 instantBus 的 RouteOverlay 中，这里加上线的颜色（步行色）
 */
public class RouteOverlay extends com.nordalix.mybus.instantBus.RouteOverlay {

	public RouteOverlay(Context context) {
		super(context);
	}

	protected int getLineColor() {
		return getWalkColor();
	}
}
