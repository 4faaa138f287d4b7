/*
 * Provides methods that a page's script can call to read the current city, the signed-in user and
 * the route being viewed, or to close the page. The getters build JSON text at the moment of the
 * call. They read static values from CommonFunctions and HttpProcessor, and read the public blqp
 * and fangxiang fields, which the hosting screen assigns. close picks one of two modes depending
 * on which constructor was used.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * 网页中的 window.MyBus：页面取当前城市、登录用户和所看线路，或关闭自己
 */
public class MyBusJavascriptInterface_X5 {
	private final Activity activity;
	private final WebView webView;
	private final Handler handler;
	// 线路页面嵌入的网页用到的当前线路
	public RouteRTimeInfo routeRTimeInfo;
	public BusLineQueryParam blqp;
	public String fangxiang;

	public MyBusJavascriptInterface_X5(Activity activity, WebView webView) {
		// Passes no Handler, so close will finish the activity instead of hiding the view.
		this(activity, webView, null);
	}

	public MyBusJavascriptInterface_X5(Activity activity, WebView webView, Handler handler) {
		this.activity = activity;
		this.webView = webView;
		this.handler = handler;
	}

	@JavascriptInterface
	public String getCityCode() {
		return CommonFunctions.getCityCode();
	}

	@JavascriptInterface
	public String getCityName() {
		return CommonFunctions.getCityName();
	}

	/**
	 * 登录用户：未登录时各项为空
	 */
	@JavascriptInterface
	public String getUserInfo() {
		// Values are read on every call, so they reflect the current login state. Android's
		// JSONObject.put removes the key when the value is null.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", HttpProcessor.userId);
			json.put("mobile", HttpProcessor.userPhone);
			json.put("accessToken", HttpProcessor.userToken);
			json.put("nickName", HttpProcessor.userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 当前线路：线路名、方向、候车站
	 */
	@JavascriptInterface
	public String getRouteInfo() {
		JSONObject json = new JSONObject();
		try {
			// Without blqp, only fangxiang is returned, and it is an empty string when unset.
			if (blqp != null) {
				json.put("routeNumber", blqp.getRouteNumber());
				json.put("upperOrDown", blqp.getUpperOrDown());
				json.put("stationName", blqp.getStationName());
				json.put("stationOrder", blqp.getStationOrder());
			}
			json.put("fangxiang", fangxiang == null ? "" : fangxiang);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 关闭网页：弹层形式的隐藏，独立页面的结束
	 */
	@JavascriptInterface
	public void close() {
		if (activity == null) {
			return;
		}
		// Calls from script do not run on the UI thread, so the view change and finish are posted
		// there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The choice depends only on whether a Handler was passed in and a WebView exists.
				// Both present means hide; anything else means finish.
				if (handler != null && webView != null) {
					webView.setVisibility(View.GONE);
				} else {
					activity.finish();
				}
			}
		});
	}
}
