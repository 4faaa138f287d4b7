/*
 * Sends a request in one of two forms. put collects form fields and postParam sends them, or
 * addSerializableObject sets a body and postEntity sends it as JSON. Each instance owns its own
 * client and parameter map, and its phone header is read once, in the constructor. parseJson is
 * the matching static decoder for the reply bytes.
 */
package com.nordalix.mybus.httppool;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.CustombusDES;

import org.apache.http.entity.StringEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 评价等接口的请求：表单参数（有密钥时参数名和值都 DES 加密）或 JSON 请求体；返回的 JSON（有密钥时先解密）转为对象
 */
public class MyBaseHttpClient {
	// 评价接口的命令
	public static final String DOEVALUATE = "doevaluate";
	// 参数加密的密钥
	public static final String DesKey = "YOUR_KEY";
	private final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * LinkedHashMap keeps the fields in the order put was called; putting an existing key replaces
	 * its value.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Object bodyObject;

	public MyBaseHttpClient() {
		client.setTimeout(15 * 1000);
		// 提交评价的用户：评价服务按手机号保存和查询（见 EvaluateActivity.getRouteEvaluateParamUrl）
		client.addHeader("phone", HttpProcessor.getUserPhone());
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * 以 JSON 提交的对象
	 */
	public void addSerializableObject(Object object) {
		this.bodyObject = object;
	}

	public void postParam(String url, String desKey, AsyncHttpResponseHandler handler) {
		RequestParams requestParams = new RequestParams();
		// A null or empty key sends names and values as plain text.
		boolean encrypt = desKey != null && !desKey.equals("");
		if (encrypt) {
			// A CustombusDES is built with the key before the static encrypt calls below; the
			// instance itself is not kept.
			new CustombusDES(desKey);
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values go out as empty strings.
			String value = entry.getValue() == null ? "" : entry.getValue().toString();
			requestParams.put(encrypt ? CustombusDES.encrypt(entry.getKey()) : entry.getKey(), encrypt ? CustombusDES.encrypt(value) : value);
		}
		client.post(url, requestParams, handler);
	}

	public void postEntity(Context context, String url, String contentType, AsyncHttpResponseHandler handler) {
		try {
			// If no body was ever set, Gson serializes it as the text null.
			StringEntity entity = new StringEntity(new Gson().toJson(bodyObject), "UTF-8");
			client.post(context, url, entity, contentType == null || contentType.equals("") ? "application/json" : contentType, handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are reported through the same handler, with status 0 and no headers or body.
			handler.onFailure(0, null, null, e);
		}
	}

	/**
	 * Returns null for null bytes, a failed decryption or JSON that does not parse.
	 */
	public static <T> T parseJson(byte[] bytes, Class<T> clazz, String desKey) {
		if (bytes == null) {
			return null;
		}
		try {
			String json = new String(bytes, "UTF-8");
			if (desKey != null && !desKey.equals("")) {
				new CustombusDES(desKey);
				json = CustombusDES.decrypt(json);
			}
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
