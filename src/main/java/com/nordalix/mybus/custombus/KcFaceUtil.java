/*
 * Sends face-enrolment commands to the custom-bus service and reports each outcome only through
 * EventBus, since all four public methods return nothing. They differ just in the command code and
 * event name they hand to request. That method builds the parameters, optionally reads and
 * Base64-encodes a photo, posts the call, and turns the DES-encrypted reply into a MessageEvent.
 * Every failure path posts code 9999 with a message, so subscribers must listen for the matching
 * event name.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.CustombusBase64;
import com.nordalix.mybus.utils.DES;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别车机(machineType 2)的人脸登记：上传、查询、开通、关闭乘车人的人脸，
 * 结果以 MessageEvent(kcface / subkcface / openkcface / closekcface) 发出，code 为 "0000" 时成功
 */
public class KcFaceUtil {

	/**
	 * Command codes sent as cmd; each public method pairs one code with its own event name, so a
	 * new command needs both.
	 */
	static final String SEND_FACE = "190";
	static final String REQUEST_FACE = "191";
	static final String OPEN_FACE = "192";
	static final String CLOSE_FACE = "193";

	/**
	 * Only this method passes a photo, and it always sends rotate as 0.
	 */
	public void sendFace(Uri uri, Context context, String passengerId) {
		request(context, SEND_FACE, passengerId, uri, 0, "kcface");
	}

	public void requsetFace(Context context, String passengerId) {
		request(context, REQUEST_FACE, passengerId, null, 0, "subkcface");
	}

	public void openFace(Context context, String passengerId) {
		request(context, OPEN_FACE, passengerId, null, 0, "openkcface");
	}

	public void closeFace(Context context, String passengerId) {
		request(context, CLOSE_FACE, passengerId, null, 0, "closekcface");
	}

	/**
	 * 发送人脸请求，照片以 Base64 随参数 face 上传
	 */
	static void request(Context context, String cmd, String passengerId, Uri face, int rotate, final String message) {
		// Phone and city code are read from CommomFunctionsForCustombus at call time, so the
		// request uses whatever values are current then.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", cmd);
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("passengerId", passengerId);
		// The face and rotate parameters are added only when a photo Uri is given; the other three
		// commands send neither.
		if (face != null) {
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(face);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				// Copies the stream in 8192-byte chunks into memory until read reports no more
				// bytes, so the whole image is held before encoding.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				params.put("face", CustombusBase64.encode(out.toByteArray()));
				params.put("rotate", rotate);
			} catch (Exception e) {
				// Any exception while opening, reading or encoding the photo posts the 9999 event
				// and returns before any network request is made.
				post(message, "9999", "照片读取失败", "");
				return;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		// The call is asynchronous and request returns at once; results arrive later only as
		// events from these callbacks.
		BaseActivityCustomBusNew.post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					new DES(CommomFunctionsForCustombus.desKey);
					// The body is read as UTF-8, decrypted with the shared key, then parsed as
					// JSON; a missing code, desc or cardCode becomes an empty string through
					// optString.
					JSONObject json = new JSONObject(DES.decrypt(new String(responseBody, "utf-8")));
					post(message, json.optString("code"), json.optString("desc"), json.optString("cardCode"));
				} catch (Exception e) {
					post(message, "9999", "人脸验证失败", "");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				post(message, "9999", "网络连接异常，请稍候再试", "");
			}
		});
	}

	/**
	 * Every outcome funnels through here, so subscribers always receive code, desc and cardCode
	 * set, with cardCode empty on failures.
	 */
	private static void post(String message, String code, String desc, String cardCode) {
		MessageEvent event = new MessageEvent(message);
		event.setCode(code);
		event.setDesc(desc);
		event.setCardCode(cardCode);
		EventBus.getDefault().post(event);
	}
}
