/*
 * Shared base for the internet ticketing screens. A subclass calls initCommonParams, adds cmd and
 * its own fields to commonParams, posts with post and decodes the reply with parseJson. The static
 * client is created in the first onCreate, with a referer header set to the app's package name,
 * and all screens reuse it.
 */
package com.nordalix.mybus.internetticket;

import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 互联网售票页面的基类：公共请求参数、表单提交和返回 json 的解析
 */
public class BaseActivityInternetTicket extends BaseActivity {

	protected static AsyncHttpClient httpClient;

	protected Map<String, Object> commonParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 所有互联网售票页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(15000);
			httpClient.addHeader("referer", getApplication().getPackageName());
		}
	}

	/**
	 * Rebuilt on each call, so it picks up the current phone, user id and city and drops the
	 * fields of the previous request.
	 */
	protected void initCommonParams() {
		commonParams = new HashMap<String, Object>();
		commonParams.put("phone", HttpProcessor.userPhone);
		commonParams.put("userId", HttpProcessor.userId);
		commonParams.put("cityCode", CommonFunctions.CityCode);
		// Concatenating "" sends the version code as text.
		commonParams.put("version", SoftwareVersionControl.getLocalVerCode() + "");
		commonParams.put("system", "android");
	}

	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		for (String key : params.keySet()) {
			// Every value is sent as its toString, with null sent as an empty string; e.g. money
			// 10 goes out as "10".
			requestParams.put(key, params.get(key) == null ? "" : params.get(key).toString());
		}
		httpClient.post(url, requestParams, responseHandler);
	}

	/**
	 * Null bytes, or JSON that fails to parse, are caught and give null.
	 */
	public static <T> T parseJson(byte[] bytes, Class<T> clazz) {
		try {
			return new Gson().fromJson(new String(bytes, "utf-8"), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
