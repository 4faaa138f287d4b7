/*
 * Runs an asynchronous AMap reverse geocode for one stored Location. On success it posts an
 * EventBus message carrying the coordinates and the formatted address. Callers construct it and
 * call getAddress, and the answer arrives later through onRegeocodeSearched.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 按坐标查地址（高德逆地理编码）：查到后广播 GetAddressByPoint_Broadcast，str1、str2 为纬度、经度，str3 为地址
 */
public class GetAddressByPosGaoDe implements GeocodeSearch.OnGeocodeSearchListener {
	private final Context context;
	private final Location location;

	public GetAddressByPosGaoDe(Context context, Location location) {
		this.context = context;
		this.location = location;
	}

	public void getAddress() {
		try {
			GeocodeSearch search = new GeocodeSearch(context);
			search.setOnGeocodeSearchListener(this);
			// Searches within 200 metres of the point, treating the coordinates as AMap
			// coordinates. Setup errors are printed, and no event follows.
			search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 counts as success. Any other code, or a missing address, drops the
		// result silently, so listeners get no event.
		if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		MessageEvent event = new MessageEvent(CommonFunctions.GetAddressByPoint_Broadcast);
		// The coordinates come from the stored Location rather than the result, so they match the
		// point that was asked for.
		event.setStr1(String.valueOf(location.getLatitude()));
		event.setStr2(String.valueOf(location.getLongitude()));
		event.setStr3(result.getRegeocodeAddress().getFormatAddress());
		EventBus.getDefault().post(event);
	}

	/**
	 * Forward geocoding is never requested here, so this callback stays empty.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
