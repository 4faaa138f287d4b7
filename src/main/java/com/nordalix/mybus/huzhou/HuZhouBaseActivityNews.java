/*
 * Gives each Huzhou information screen its service addresses, a shared HTTP client and two request
 * styles. A subclass calls initParams, adds its own fields to params, then calls post or postDes
 * and decodes the reply bytes with the matching parseJson or parseJsonDes. The client is static
 * and created in the first onCreate, so the static helpers only work after some subclass has been
 * created.
 */
package com.nordalix.mybus.huzhou;

import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;

import java.util.HashMap;
import java.util.Map;

/**
 * 湖州城市信息（资讯、路况、长途客运、公共自行车）的界面继承此类：服务地址、公共参数、请求和解析
 */
public class HuZhouBaseActivityNews extends BaseActivity {

	//服务器地址
	public static String huzhou_server = System.getProperty("huzhou.server", "huzhou-info.example:8099");

	//资讯（cmd 100 列表，101 详情）
	protected String newsAddress = "http://" + huzhou_server + "/HuZhouInfo/newsServlet";
	//长途客运班次
	protected String stationAddress = "http://" + huzhou_server + "/HuZhouInfo/stationServlet";
	//交通公告
	protected String jiaoTongAddress = "http://" + huzhou_server + "/HuZhouInfo/jiaoTongServlet";
	//路况
	protected String requestUrl = "http://" + huzhou_server + "/HuZhouInfo/roadInfoServlet";

	/**
	 * Key used by postDes and parseJsonDes; both build a DES with it before their static calls.
	 */
	public static String desKey = "HUZHOU88";
	protected static AsyncHttpClient httpClient;

	/** 本次请求的参数 */
	protected Map<String, Object> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 所有湖州页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(15 * 1000);
		}
	}

	/**
	 * 初始化公共参数
	 */
	protected void initParams() {
		// A fresh map on each call, so fields from an earlier request never carry into the next.
		params = new HashMap<String, Object>();
		params.put("newVersion", "1");
	}

	/** 参数不加密 POST */
	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		for (String key : params.keySet()) {
			// Values pass as objects, unlike postDes, which converts them to strings and sends
			// null as an empty string.
			rp.put(key, params.get(key));
		}
		httpClient.post(url, rp, handler);
	}

	/** 解析不加密的应答，失败返回 null */
	public static <T> T parseJson(byte[] json, Class<T> clazz) {
		try {
			// A null array or bad JSON is caught and gives null.
			return new Gson().fromJson(new String(json, "utf-8"), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 参数值 DES 加密后 POST */
	public static void postDes(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		// Builds a DES with desKey before the static encrypt calls; only the values are encrypted,
		// while the parameter names go out as plain text.
		new DES(desKey);
		RequestParams rp = new RequestParams();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			rp.put(key, DES.encrypt(value == null ? "" : value.toString()));
		}
		httpClient.post(url, rp, handler);
	}

	/** 解密应答并解析，失败返回 null */
	public static Object parseJsonDes(byte[] json, Class<?> clazz) {
		new DES(desKey);
		try {
			return new Gson().fromJson(DES.decrypt(new String(json, "utf-8")), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
