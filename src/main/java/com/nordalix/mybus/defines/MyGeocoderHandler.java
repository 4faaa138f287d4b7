/*
 * Turns a latitude/longitude string pair into a shortened street address with the AMap
 * GeocodeSearch service and passes it to an IGeocoderCallback. geocode starts an asynchronous
 * reverse-geocode request and stores the coordinates. onRegeocodeSearched later reports those
 * coordinates together with the address.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class MyGeocoderHandler implements GeocodeSearch.OnGeocodeSearchListener {
	
	private IGeocoderCallback geocoderCallback;
	private String lat, lng;
	private Activity myContext;

	public MyGeocoderHandler(IGeocoderCallback geocoderCallback, Activity context) {
		this.geocoderCallback = geocoderCallback;
		this.myContext = context;
	}

	public void geocode(String lat, String lng) {
		// A non-numeric string makes parsing throw inside; the exception is caught and printed, so
		// no request is sent and the callback is never called.
		getLocationAddress(lat, lng);
		this.lat = lat;
		this.lng = lng;
	}

	private void getLocationAddress(String lat, String lng) {
		try {
			GeocodeSearch geocodeSearch = new GeocodeSearch(myContext);
			geocodeSearch.setOnGeocodeSearchListener(this);
			LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
			// Searches within 200 metres of the point, in AMap's own coordinate system.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Without a formatted address the result is dropped and the callback is not called.
		if (result == null || result.getRegeocodeAddress() == null
				|| result.getRegeocodeAddress().getFormatAddress() == null) {
			return;
		}
		String _address = result.getRegeocodeAddress().getFormatAddress();
		String province = result.getRegeocodeAddress().getProvince();
		String city = result.getRegeocodeAddress().getCity();
		String district = result.getRegeocodeAddress().getDistrict();
		String township = result.getRegeocodeAddress().getTownship();

		//单个地址中可能重复了，去掉开头的省、市、区、镇
		if(province != null && !province.equals("")){
			if(_address.startsWith(province) && _address.length()>province.length()){
				_address = _address.substring(province.length());
			}
		}
		if(city != null && !city.equals("")){
			if(_address.startsWith(city) && _address.length()>city.length()){
				_address = _address.substring(city.length());
			}
		}
		if(district != null && !district.equals("")){
			if(_address.startsWith(district) && _address.length()>district.length()){
				_address = _address.substring(district.length());
			}
		}
		if(township != null && !township.equals("")){
			if(_address.startsWith(township) && _address.length()>township.length()){
				_address = _address.substring(township.length());
			}
		}

		// Reports the coordinates stored by the latest geocode call.
		geocoderCallback.geocoderFinished(lat, lng, _address);
	}
}
