/*
 * Base for the Taizhou card pages. It builds request parameters and sends them through one shared
 * HTTP client, with or without DES encryption. It decodes replies into Gson objects and keeps a
 * single prompt dialog for card reads and writes. The static request helpers need the client that
 * some page's onCreate creates first. Encrypted requests pair with parseJson and plain ones with
 * parseJsonNoEncrypt.
 */
package com.nordalix.mybus.taizhouecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 台州一卡通的界面继承此类：请求参数的 DES 加密、应答的解密，以及读写卡过程中的提示框
 */
public class BaseActivityTZECard extends BaseActivity {

	public static String desKey = "TZECARD8";
	private static DES des = new DES(desKey);
	/**
	 * Being static, one client and its timeout are shared by every page and by the static helpers.
	 */
	protected static AsyncHttpClient httpClient;

	/** 本次请求的参数 */
	protected Map<String, Object> params;

	/** 读写卡过程中的提示框 */
	private AlertDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 所有台州页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			// 60 * 1000 = 60000 milliseconds, one minute.
			httpClient.setTimeout(60 * 1000);
		}
	}

	/**
	 * 初始化公共参数
	 */
	protected void initParams() {
		params = new HashMap<String, Object>();
		// Every request built on this map starts with newVersion set to "1"; calling initParams
		// again discards earlier entries.
		params.put("newVersion", "1");
	}

	/** 参数名和参数值（文件除外）都加密后 POST */
	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		httpClient.post(url, encrypt(params), handler);
	}

	/** 参数不加密，GET */
	public static void get(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		httpClient.get(url, plain(params), handler);
	}

	/** 参数加密后 GET */
	public static void getByEncrypt(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		httpClient.get(url, encrypt(params), handler);
	}

	/** 参数不加密，POST */
	public static void postNoEncrypt(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		httpClient.post(url, plain(params), handler);
	}

	private static RequestParams encrypt(Map<String, ?> params) {
		// A new cipher is made from desKey on each call, so a change to desKey takes effect from
		// the next request.
		des = new DES(desKey);
		RequestParams rp = new RequestParams();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			Object value = params.get(key);
			// Files are sent as they are under their original key; only text parameters are
			// encrypted.
			if (value instanceof File) {
				rp.put(key, value);
				continue;
			}
			// Both name and value are encrypted, and a null value becomes an encrypted empty
			// string, so every key reaches the server with a value.
			rp.put(des.encrypt(key), des.encrypt(value == null ? "" : value.toString()));
		}
		return rp;
	}

	private static RequestParams plain(Map<String, ?> params) {
		RequestParams rp = new RequestParams();
		for (String key : params.keySet()) {
			// Values go in unchanged, with no null-to-empty mapping as in encrypt.
			rp.put(key, params.get(key));
		}
		return rp;
	}

	/** 解密应答并解析，失败返回 null */
	public static <T> T parseJson(byte[] json, Class<T> clazz) {
		des = new DES(desKey);
		try {
			// The bytes are read as UTF-8, then decrypted, then parsed; a failure at any of these
			// steps lands in the catch.
			return new Gson().fromJson(des.decrypt(new String(json, "utf-8")), clazz);
		} catch (Exception e) {
			// Errors are only printed, so callers must treat null as failure.
			e.printStackTrace();
		}
		return null;
	}

	/** 解析未加密的应答，失败返回 null */
	public static <T> T parseJsonNoEncrypt(byte[] json, Class<T> clazz) {
		try {
			return new Gson().fromJson(new String(json, "utf-8"), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示提示框；bWaiting 为 true 时是无按钮的等待框（读写卡中），否则是带“确定”的提示
	 */
	public void showMessageDialog(String message, boolean bWaiting) {
		// Closing the old dialog first keeps at most one prompt on screen.
		hideMessageDialog();
		// A dialog shown on a finishing page would leak its window, so nothing is shown then.
		if (isFinishing()) {
			return;
		}
		if (bWaiting) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(message);
			// Back can cancel a waiting dialog, which only hides it; nothing here stops the card
			// operation.
			dialog.setCancelable(true);
			messageDialog = dialog;
		} else {
			messageDialog = new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton("确定", null).create();
		}
		messageDialog.show();
	}

	/** 更新正在显示的提示框的文字 */
	public void setDialogMessage(String message) {
		if (messageDialog != null) {
			messageDialog.setMessage(message);
		}
	}

	public void hideMessageDialog() {
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.dismiss();
			}
			messageDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving the page.
		hideMessageDialog();
		super.onDestroy();
	}
}
