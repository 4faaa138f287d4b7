/*
 * Base activity for the e-card screens, holding the shared HTTP and payment helpers. onCreate
 * builds a static AsyncHttpClient with a 60-second timeout and a cancelable progress dialog. post
 * encrypts every non-File parameter value with a fresh DES instance from desKey, and parseJson
 * decrypts the UTF-8 response body before Gson maps it; the NoEncrypt variants do the same without
 * the cipher. getOrderZFB signs an order string and runs the Alipay PayTask on a new thread,
 * sending the result map to the caller's Handler. The static client exists only after some
 * subclass instance has run onCreate, so post and postNoEncrypt must not be called before that.
 */
package com.nordalix.mybus.wenzhouecard;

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
import com.nordalix.mybus.custombus.BaseActivityCustomBusNew;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.wyc.CommomFunctionsForWYC;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivityWZECard extends BaseActivity {

	protected ProgressDialog progressDialog;
	public static String desKey = "CHANGEME";
	private static DES des = new DES(desKey);
	/**
	 * Static and shared by every instance; each onCreate replaces it, so the static post methods
	 * use the client from the most recently created activity, and it is null until the first
	 * onCreate.
	 */
	protected static AsyncHttpClient httpClient;

	/** 可以向params中加入公共参数 如版本号等 **/
	protected Map<String, Object> extraParams;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(60 * 1000);

		progressDialog = new ProgressDialog(BaseActivityWZECard.this);
		progressDialog.setCancelable(true);

	}

	public static int daysOfTwo(Date fDate, Date oDate) {
		return BaseActivityCustomBusNew.daysOfTwo(fDate, oDate);
	}

	/**
	 * The caller's map is not modified: encrypted values go into a new map, which is then copied
	 * into RequestParams.
	 */
	public static void post(String uri, Map<String, ?> params, AsyncHttpResponseHandler responseHandler) {
		// 每次请求都重新创建DES实例
		des = new DES(desKey);

		// 加密操作
		Set<String> keys = params.keySet();

		Map<String, Object> myparams = new HashMap<String, Object>();
		for (String key : keys) {
			// Key的加密结果未被使用，参数名按原文提交

			des.encrypt(key);

			// Value参数 if File不加密

			if (params.get(key) instanceof File) {
				myparams.put(key, params.get(key));
				continue;
			}
			String value = "";
			// A null value is sent as the encrypted empty string rather than being dropped.
			if (params.get(key) == null)
				value = "";
			else
				value = params.get(key).toString();

			myparams.put(key, des.encrypt(value));

		}
		RequestParams temp = new RequestParams();
		Set<String> keySet = myparams.keySet();
		for (String key : keySet) {
			temp.put(key, myparams.get(key));
		}
		// The handler receives the raw encrypted response bytes, which are meant to be passed to
		// parseJson.
		httpClient.post(uri, temp, responseHandler);

	}

	/**
	 * 接收json，并解析成为object
	 */
	public static <T> T parseJson(byte[] json, Class<T> clazz) {
		// 每次请求都重新创建DES实例
		des = new DES(desKey);

		// Any failure, whether charset, decryption or malformed JSON, is only logged and ends in a
		// null return, so callers must check for null.
		try {
			String jsonstring = new String(json, "utf-8");
			jsonstring = des.decrypt(jsonstring);
			Gson gson = new Gson();
			return gson.fromJson(jsonstring, clazz);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 初始化公共参数
	 */
	protected void initParams() {

		// extraParams stays null until this runs; the anonymous HashMap subclass has an empty
		// initializer, so the map ends up holding only newVersion.
		extraParams = new HashMap<String, Object>() {
			{

			}

		};
		extraParams.put("newVersion", "1");// 添加参数数据到访问接口中

	}

	/**
	 * Values are handed to RequestParams unchanged, so the server sees plain parameters.
	 */
	public static void postNoEncrypt(String url, Map<String, ?> map,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams temp = new RequestParams();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			temp.put(key, map.get(key));

		}
		httpClient.post(url, temp, responseHandler); // 提交服务器
	}

	/**
	 * 接收json，并解析成为object
	 */

	public static <T> T parseJsonNoEncrypt(byte[] json, Class<T> clazz) {
		// Same null-on-failure contract as parseJson, but without the decryption step.
		try {

			String jsonstring = new String(json, "utf-8");
			Gson gson = new Gson();
			return gson.fromJson(jsonstring, clazz);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Exposed to WebView JavaScript by the annotation. It overwrites the global static Keys fields
	 * on each call before signing.
	 */
	@JavascriptInterface
	public  void getOrderZFB(final Activity activity, String orderInfo, String privateKey, String publicKey, final Handler handler) {


		Keys.PUBLIC = publicKey;
		Keys.PRIVATE = privateKey;

		String ORDER_INFO =  orderInfo;

		String mysign =  CommomFunctionsForWYC.sign(orderInfo);

		try {
			// The signature is URL-encoded and quoted, then the sign-type pair is appended, giving
			// orderInfo + &sign="<encoded signature>"& + the getSignType() text.
			final String payInfo = ORDER_INFO + "&sign=\"" + URLEncoder.encode(mysign, "UTF-8") + "\"&" + CommomFunctionsForWYC.getSignType();

			Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the payment flow ends, which is why it runs off the main
                    // thread.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    // Receivers must check what == 1 and cast obj to Map<String, String>.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (UnsupportedEncodingException e) {

			// If encoding fails, no thread is started and the handler never gets a message.
			e.printStackTrace();
		}

	}
}
