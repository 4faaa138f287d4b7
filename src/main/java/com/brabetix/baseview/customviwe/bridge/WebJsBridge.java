/*
 * Carries page-to-native requests and native-to-page results for the cloud card WebView. Every
 * public handler takes the page's request JSON and ends, directly or later, in callBack. callBack
 * reads the callback function name from that same JSON and runs it in the page with a result
 * object. The sign code is made once per process in a static field, so all bridge instances share
 * it and it changes on restart. httpPost checks it before doing anything.
 */
package com.brabetix.baseview.customviwe.bridge;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brabetix.baseview.galnelin.Constant;
import com.brabetix.baseview.module.ResponeInfo;
import com.brabetix.baseview.module.UserInfoUtil;
import com.brabetix.baseview.util.LogUtil2;
import com.brabetix.baseview.util.PrefKeys;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tool.retain.SPrefUtil;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 原生与页面之间的报文：页面调用原生时传一个JSON串（ResponeInfo：回调函数名 callback、签名码 signcode、业务数据 data），
 * 原生做完后调用页面的回调函数，参数是结果JSON（code、msg、data）。签名码在页面第一次取用户信息（sendBackInfo）时
 * 发给页面，此后的调用须带上它。
 */
public class WebJsBridge {

	private static final String TAG = "WebJsBridge";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/** 本次运行发给页面的签名码 */
	private static final String SIGN_CODE = newSignCode();

	private Activity activity;
	private WebView webView;
	private Gson gson = new Gson();

	public WebJsBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * 页面的调用带着本次运行发出的签名码
	 */
	public static boolean checkSigncode(String json) {
		try {
			// Malformed JSON throws and counts as a mismatch. A missing signcode field gives null,
			// which never equals the code.
			ResponeInfo info = new Gson().fromJson(json, ResponeInfo.class);
			return info != null && SIGN_CODE.equals(info.getSigncode());
		} catch (Exception e) {
			return false;
		}
	}

	/** 用户信息、卡号和城市，连同签名码交给页面 */
	public void sendBackInfo(String json, UserInfoUtil user, String ride, String allStatus, String cityID) {
		JsonObject data = new JsonObject();
		// Without a user, userid and phone are left out. Card, status and city are always added,
		// and null values become JSON null.
		if (user != null) {
			data.addProperty("userid", user.getUserid());
			data.addProperty("phone", user.getAccountPhone());
		}
		data.addProperty("cardId", ride);
		data.addProperty("status", allStatus);
		data.addProperty("cityId", cityID);
		// Handing the sign code to the page here is what lets its later httpPost calls pass
		// checkSigncode.
		data.addProperty("signcode", SIGN_CODE);
		callBack(json, Constant.RESPONE_SUCCESS, "", data);
	}

	public void hasFeatureNfc(String json, Activity activity) {
		PackageManager pm = activity.getPackageManager();
		JsonObject data = new JsonObject();
		data.addProperty("nfc", pm.hasSystemFeature(PackageManager.FEATURE_NFC));
		data.addProperty("hce", pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION));
		callBack(json, Constant.RESPONE_SUCCESS, "", data);
	}

	/**
	 * 页面下单后发起微信支付：data 是微信支付参数（partnerid、prepayid、noncestr、timestamp、package、sign）。
	 * 微信回调后由 WechatPayInfo 把结果交回页面。
	 */
	public void requestPayBack(String json) {
		try {
			ResponeInfo info = gson.fromJson(json, ResponeInfo.class);
			// data is itself a JSON string and is parsed a second time. Missing fields become
			// empty strings through text.
			JsonObject pay = gson.fromJson(info.getData(), JsonObject.class);
			IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.appid);
			PayReq req = new PayReq();
			req.appId = Constant.appid;
			req.partnerId = text(pay, "partnerid");
			req.prepayId = text(pay, "prepayid");
			req.nonceStr = text(pay, "noncestr");
			req.timeStamp = text(pay, "timestamp");
			req.packageValue = text(pay, "package");
			req.sign = text(pay, "sign");
			// The flag is set before sendReq, so that the WeChat result handler knows the payment
			// started from the page. It is cleared if the request could not be sent.
			SPrefUtil.getInstance(activity).setValue(PrefKeys.PAY_BACK_FLAG, PrefKeys.WECHAT_PAY_INITIATED);
			// A successful send produces no callback here; the page hears the outcome only through
			// wechatePayBack.
			if (!api.sendReq(req)) {
				SPrefUtil.getInstance(activity).setValue(PrefKeys.PAY_BACK_FLAG, "");
				callBack(json, Constant.RESPONE_ERROR, "微信支付未能发起", null);
			}
		} catch (Exception e) {
			// Any parse error lands here, including a null request or missing data.
			callBack(json, Constant.RESPONE_ERROR, "支付参数有误", null);
		}
	}

	/** 微信支付结果：101 成功，102 失败 */
	public void wechatePayBack(String json, int code) {
		JsonObject data = new JsonObject();
		data.addProperty("payCode", code);
		// Only 101 maps to the success code. Any other value, 102 included, is reported as an
		// error that still carries payCode.
		callBack(json, code == 101 ? Constant.RESPONE_SUCCESS : Constant.RESPONE_ERROR, "", data);
	}

	public void issureCard(String json, String code, String msg, String callBackMessage, String data, String sign) {
		JsonObject result = new JsonObject();
		result.addProperty("message", callBackMessage);
		result.addProperty("data", data);
		result.addProperty("sign", sign);
		// code and msg are passed through as the caller gave them, not mapped to the Constant
		// codes.
		callBack(json, code, msg, result);
	}

	public void cleanCard(String json, int code) {
		// Zero means cleared. The numeric code is also sent as msg, so -1 arrives as code 0001
		// with msg "-1".
		callBack(json, code == 0 ? Constant.RESPONE_SUCCESS : Constant.RESPONE_ERROR, String.valueOf(code), null);
	}

	public void getCardInfo(String json, String mobile, HceSdkApi api) {
		ResponeInfo info = gson.fromJson(json, ResponeInfo.class);
		// The request's data field is used directly as the user id, not parsed as JSON. A null
		// request queries with an empty id.
		String userId = info == null ? "" : info.getData();
		CardInfo card = api.vQuery(userId);
		if (card == null) {
			callBack(json, Constant.RESPONE_ERROR, "未发卡", null);
			return;
		}
		JsonObject data = new JsonObject();
		data.addProperty("mobile", mobile);
		data.addProperty("cardId", card.getCardId());
		data.addProperty("city", card.getCity());
		// The balance is sent as an integer in fen.
		data.addProperty("balance", card.getBalance());
		callBack(json, Constant.RESPONE_SUCCESS, "", data);
	}

	/**
	 * 替页面发一个POST：data 为 {url, body}，应答原样交回页面
	 */
	public void httpPost(String[] args, HceSdkApi api, final Activity context) {
		final String json = args[0];
		// A request without the current sign code is dropped, and the page gets no callback.
		if (!checkSigncode(json)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}
		// data must be a JSON object string holding url and body. The SDK's deviceId is added
		// before the network thread starts.
		final JsonObject request = gson.fromJson(gson.fromJson(json, ResponeInfo.class).getData(), JsonObject.class);
		request.addProperty("deviceId", api.getDeviceId(context));
		// Network I/O runs on a new thread, and results return to the UI thread before callBack.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A new client with a 30-second connect timeout is built for each request.
					OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
					Request post = new Request.Builder().url(text(request, "url"))
							.post(RequestBody.create(JSON, withDeviceId(text(request, "body"), text(request, "deviceId")))).build();
					Response response = client.newCall(post).execute();
					final JsonObject data = new JsonObject();
					// Any HTTP status, 4xx and 5xx included, is reported as success along with the
					// status and raw body. Only an exception produces the error code.
					data.addProperty("status", response.code());
					data.addProperty("body", response.body() == null ? "" : response.body().string());
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callBack(json, Constant.RESPONE_SUCCESS, "", data);
						}
					});
				} catch (final Exception e) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// String.valueOf turns a null exception message into the text "null".
							callBack(json, Constant.RESPONE_ERROR, String.valueOf(e.getMessage()), null);
						}
					});
				}
			}
		}).start();
	}

	public void isDefaultApp(String json, boolean isDefault) {
		JsonObject data = new JsonObject();
		data.addProperty("isDefault", isDefault);
		callBack(json, Constant.RESPONE_SUCCESS, "", data);
	}

	/** 调用页面在报文中给出的回调函数 */
	private void callBack(String json, String code, String msg, JsonObject data) {
		String function = "";
		try {
			ResponeInfo info = gson.fromJson(json, ResponeInfo.class);
			function = info == null ? "" : info.getCallback();
		} catch (Exception e) {
			LogUtil2.log(TAG, "bad request: " + json);
		}
		// Without a callback name, or without a WebView, nothing is sent to the page.
		if (TextUtils.isEmpty(function) || webView == null) {
			return;
		}
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("msg", msg);
		if (data != null) {
			result.add("data", data);
		}
		// The result is serialized and then encoded again as a JSON string literal. This keeps
		// quotes intact inside the javascript: URL, and the page function receives a single string
		// that it must parse itself.
		final String js = "javascript:" + function + "(" + gson.toJson(result.toString()) + ")";
		LogUtil2.log(TAG, js);
		// 云卡SDK在自己的线程回调，页面只能在主线程调用
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	private static String text(JsonObject json, String name) {
		// A missing object or field gives an empty string. A field holding an object or null makes
		// getAsString throw.
		return json == null || !json.has(name) ? "" : json.get(name).getAsString();
	}

	/** 报文体为JSON对象时带上设备号，否则原样发出 */
	private String withDeviceId(String body, String deviceId) {
		try {
			// An empty or null body parses to null and is sent unchanged. Non-object JSON, such as
			// an array, throws and is also sent unchanged.
			JsonObject obj = gson.fromJson(body, JsonObject.class);
			if (obj == null) {
				return body;
			}
			obj.addProperty("deviceId", deviceId);
			return obj.toString();
		} catch (Exception e) {
			return body;
		}
	}

	/**
	 * Sixteen SecureRandom bytes, written as 32 lowercase hex digits.
	 */
	private static String newSignCode() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
