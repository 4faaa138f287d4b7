/*
 * Runs one JSON POST off the UI thread and reports back on the UI thread. onPreExecute calls
 * onReqStart; doInBackground builds a fresh client for each call, sends params[0] and returns the
 * body or null; onProgressUpdate forwards a single fixed 50; onPostExecute picks success or error
 * by whether the result is null. Failure text travels from the background thread to onPostExecute
 * through the error field. The operType given at construction is passed to every listener
 * callback, so one listener can tell several requests apart.
 */
package com.pelriro.sjwht.http;

import android.os.AsyncTask;

import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.utils.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.security.KeyStore;

/**
 * 把一个JSON报文POST到钱包服务（AppConst.SERVER_URL），结果按请求标识回调 TLSReqListener：
 * 成功时 onReqSucceeded(应答报文, 标识)，失败时 onReqError(错误信息, 标识)。
 */
public class HttpsAsyncTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "HttpsAsyncTask";
	/**
	 * Used both as the connect timeout and as the socket read timeout, 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private TLSReqListener listener;
	private String operType;
	/**
	 * Written only on the failure paths of doInBackground and read later in onPostExecute, when a
	 * null result has sent control to onReqError.
	 */
	private String error;

	public HttpsAsyncTask(TLSReqListener listener, String operType) {
		this.listener = listener;
		this.operType = operType;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onReqStart();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient client = null;
		try {
			HttpPost post = new HttpPost(AppConst.SERVER_URL);
			// Only the first parameter is sent and any others are ignored. Executing with no
			// parameter throws inside the try, so it ends in onReqError.
			StringEntity entity = new StringEntity(params[0], "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			post.setEntity(entity);
			// The listener sees exactly one progress value, 50, published before the request goes
			// out.
			publishProgress(50);
			client = createClient();
			HttpResponse response = client.execute(post);
			// Any status other than 200, even another 2xx, counts as failure with the text "HTTP
			// <code>", and the body is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				error = "HTTP " + response.getStatusLine().getStatusCode();
				return null;
			}
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The full response body is logged at error level for every successful request.
			LogUtil.e(TAG, "response(" + operType + "): " + result);
			return result;
		} catch (Exception e) {
			LogUtil.e(TAG, "request(" + operType + ") failed", e);
			error = e.toString();
			return null;
		} finally {
			// Each call owns its client, so shutting down its connection manager here releases
			// that call's connections and nothing is reused across requests.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.onReqProcessing(values[0], operType);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener == null) {
			return;
		}
		// Only a null result counts as failure, so a 200 response with an empty body still reaches
		// onReqSucceeded.
		if (result != null) {
			listener.onReqSucceeded(result, operType);
		} else {
			listener.onReqError(error, operType);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onReqCanceled(operType);
		}
	}

	/**
	 * https 走 SSLSocketFactoryEx（系统默认信任的证书）
	 */
	private static DefaultHttpClient createClient() throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream and null password leaves the key store initialised but with
		// no entries.
		trustStore.load(null, null);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Plain http goes to port 80 by default, and https to port 443 through SSLSocketFactoryEx
		// with that store.
		registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, registry);
		return new DefaultHttpClient(manager, httpParams);
	}
}
