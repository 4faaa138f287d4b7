/*
 * Base for the e-card screens: it sends form posts and reads replies, with or without DES
 * encryption of both. onCreate builds the shared static HTTP client with a 15-second timeout and a
 * cancelable progress dialog. post encrypts each parameter name and value with a DES object built
 * from desKey, and parseJson decodes the reply as UTF-8, decrypts it and maps it with Gson. The
 * NoEncrypt variants do the same without DES. The static post methods need httpClient, which is
 * only set in onCreate, so an instance must have been created first.
 */
package com.nordalix.mybus.ecard;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.BaseActivityCustomBusNew;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一卡通直接或间接继承此类 此类实现加密和解密
 */
public class BaseActivityECard extends BaseActivity {

	public String address = "http://ecard.example:18080/ecard/activity";

	/**
	 * Shared by all e-card screens; post and parseJson rebuild the DES object from this value on
	 * every call, so a new key takes effect on the next request.
	 */
	public static String desKey = "YOUR_KEY";// 默认key 加密解密用
	private static DES des = new DES(desKey);
	public String tvName = "";
	public String tvUrl = "";
	protected ProgressDialog progressDialog;
	/**
	 * Static and replaced whenever any subclass runs onCreate, so the static post methods use the
	 * client from the most recently created screen.
	 */
	protected static AsyncHttpClient httpClient;

	protected Map<String, Object> defaultParams;// 默认参数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(1000 * 15);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 计算两个日期型数据间所差的天数
	 */
	public static int daysOfTwo(Date startDate, Date endDate) {
		return BaseActivityCustomBusNew.daysOfTwo(startDate, endDate);
	}

	/**
	 * 加密发送，文件参数按原键名发送
	 */
	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler responseHandler) {
		des = new DES(BaseActivityECard.desKey);
		Set<String> set = params.keySet();
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : set) {
			String encryptedKey = des.encrypt(key);
			String value;
			// File values skip encryption and keep their plain key, so RequestParams can send them
			// as file parts.
			if (params.get(key) instanceof File) {
				map.put(key, params.get(key));
				continue;
			}
			// A null value becomes an empty string before encryption, so its encrypted key is
			// still sent.
			value = params.get(key) == null ? "" : params.get(key).toString();
			map.put(encryptedKey, des.encrypt(value));
		}
		RequestParams paramsCrypto = new RequestParams();
		set = map.keySet();
		for (String key : set) {
			paramsCrypto.put(key, map.get(key));
		}
		httpClient.post(url, paramsCrypto, responseHandler);
	}

	/**
	 * 解密响应体
	 * 
	 * @param response
	 * @param classOfT
	 * @return 解析失败时返回 null
	 */
	public static <T> T parseJson(byte[] response, Class<T> classOfT) {
		des = new DES(BaseActivityECard.desKey);
		try {
			// Failures in decoding, decrypting or Gson mapping are all caught here and turn into
			// the null return.
			String value = new String(response, "utf-8");
			value = des.decrypt(value);
			return new Gson().fromJson(value, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化一卡通默认参数列表
	 */
	protected void initDefaultParams() {
		// Holds only "newVersion" = "1"; defaultParams stays null until this is called.
		defaultParams = new HashMap<String, Object>() {
		};
		defaultParams.put("newVersion", "1");
	}

	/** 不加密发送 */
	public static void postNoEncrypt(String url, Map<String, ?> params,
			AsyncHttpResponseHandler responseHandler) {
		// Keys and values are passed to RequestParams unchanged.
		Set<String> set = params.keySet();
		RequestParams paramsCrypto = new RequestParams();
		for (String key : set) {
			paramsCrypto.put(key, params.get(key));
		}
		httpClient.post(url, paramsCrypto, responseHandler);
	}

	/**
	 * 解析未加密的响应体
	 * 
	 * @param response
	 * @param classOfT
	 * @return 解析失败时返回 null
	 */
	public static <T> T parseJsonNoEncrypt(byte[] response, Class<T> classOfT) {
		try {
			String value = new String(response, "utf-8");
			return new Gson().fromJson(value, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
