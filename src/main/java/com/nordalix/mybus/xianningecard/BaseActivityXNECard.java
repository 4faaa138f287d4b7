/*
 * Base activity for Xianning card screens, sharing one static AsyncHttpClient and a DES cipher
 * built from desKey. post encrypts each non-file parameter before sending, and parseJson decrypts
 * the response before Gson maps it, so both rely on the same key. getOrderZFB stores the given key
 * pair in Keys, signs the order and runs the Alipay payment on a background thread. onCreate must
 * run before post, because it creates the client.
 */
package com.nordalix.mybus.xianningecard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.wyc.CommomFunctionsForWYC;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 咸宁一卡通的界面继承此类：参数加密发送、应答解密，支付宝下单
 */
public class BaseActivityXNECard extends BaseActivity {

	public static String desKey = "XNECARD8";
	private static DES des = new DES(desKey);
	protected ProgressDialog progressDialog;
	protected static AsyncHttpClient httpClient;

	// 用于统一添加默认参数
	protected Map<String, Object> defaultParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 所有咸宁卡页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			// The timeout is given in milliseconds, here one minute.
			httpClient.setTimeout(60 * 1000);
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	/**
	 * 参数值加密后 POST，文件不加密，null 按空串提交
	 */
	public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
		// The cipher is rebuilt from desKey on every call, so a changed desKey applies to the next
		// request.
		des = new DES(desKey);
		RequestParams rp = new RequestParams();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			Object value = params.get(key);
			// File values are added unchanged so they upload as file parts; every other value is
			// sent as the encrypted text of its toString.
			if (value instanceof File) {
				rp.put(key, value);
				continue;
			}
			rp.put(key, des.encrypt(value == null ? "" : value.toString()));
		}
		httpClient.post(url, rp, handler);
	}

	/**
	 * 解密应答并解析，失败返回 null
	 */
	public static <T> T parseJson(byte[] json, Class<T> clazz) {
		des = new DES(desKey);
		try {
			// The body is read as UTF-8, decrypted, then mapped. Any failure in decoding,
			// decryption or parsing is printed and becomes null.
			return new Gson().fromJson(des.decrypt(new String(json, "utf-8")), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 初始化默认参数
	protected void initDefaultParams() {
		// Each call replaces the earlier map with a new one holding only newVersion.
		defaultParams = new HashMap<String, Object>();
		defaultParams.put("newVersion", "1");
	}

	/**
	 * 支付宝下单：用服务器给的密钥对订单串签名后调起支付，结果以 msg.what = 1 交给 handler
	 */
	@JavascriptInterface
	public void getOrderZFB(final Activity activity, String orderInfo, String privateKey, String publicKey, final Handler handler) {
		// The keys go into the static fields before signing because CommomFunctionsForWYC.sign
		// reads Keys.PRIVATE.
		Keys.PUBLIC = publicKey;
		Keys.PRIVATE = privateKey;
		String sign = CommomFunctionsForWYC.sign(orderInfo);
		try {
			// The signature is URL-encoded and quoted, giving orderInfo&sign="…"&sign_type="RSA".
			final String payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&"
					+ CommomFunctionsForWYC.getSignType();
			// payV2 blocks until the payment ends, so it runs on a new thread. Its result map
			// reaches the caller's handler with what set to 1.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					Map<String, String> result = alipay.payV2(payInfo, true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
