/*
 * HTTP helpers built on the Apache HttpClient API. doGet sends a lat/lng query with a client from
 * getHttpClient, and openUrl forwards to it. postToServer sends form data with a default client.
 * Both create a new client per request and shut its connection manager down afterward, and both
 * report failures as return values rather than exceptions.
 */
package com.nordalix.mybus.utils;

import android.os.Bundle;

import com.nordalix.mybus.mapsearch.CommonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Only the lat and lng entries of params are used, so params must be non-null; method and
	 * pkgName do not change the request.
	 */
	public static String openUrl(String url, String method, Bundle params, String pkgName ) { 
		return doGet(url, params.getString("lat"), params.getString("lng")); 
	}

	/**
	 * 执行 Get 操作。
	 *
	 * @param url
	 *            String
	 * @param lat
	 *            String
	 *@param lng
	 *            String
	 * @return String 返回服务器数据
	 */
	public static String doGet(String url, String lat, String lng) {


		// Values are appended without encoding. For example, lat "30.1" and lng "120.2" give url +
		// "?lng=120.2&lat=30.1", and a null value becomes the text "null".
		StringBuffer tempstr = new StringBuffer().append(url);
		tempstr.append("?");

		tempstr.append("lng=" + lng);
		tempstr.append("&");
		tempstr.append("lat=" + lat);

		String params = tempstr.toString();

		String result = null;
		HttpGet get = new HttpGet(params);
		HttpClient client = null;
		try {
			client = getHttpClient();
			HttpResponse response = client.execute(get);
			// Three outcomes: status 200 yields the body, any other status yields "error", and any
			// exception yields null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST) {

				result = "error";
			} else if (response.getStatusLine().getStatusCode() == 
					HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				result = "error";
			} else {

				result = "error";
			}
		} catch (Exception ex) {
			result = null;
		} finally {
			// Runs whether or not the request failed, releasing the client's connections; no
			// client is reused between calls.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * 初始化HttpClient。
	 *
	 * @return HttpClient
	 */
	public static HttpClient getHttpClient() {
		// The client uses 20-second connect and read timeouts and a 4096-byte socket buffer,
		// follows redirects, and sends the user agent supplied by CommonHelper.
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		// 设置读取超时时间
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		// 设置Socket缓存大小
		HttpConnectionParams.setSocketBufferSize(httpParams, 4096);
		HttpClientParams.setRedirecting(httpParams, true);
		// 设置User-Agent
		String userAgent = CommonHelper.getUserAgent();
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		return new DefaultHttpClient(httpParams);
	}

	private static String read(InputStream in, String charset) throws IOException {

		StringBuilder sb = new StringBuilder();
		BufferedReader r = null;
		// With a null charset the reader uses the platform default encoding.
		if (charset != null) {
			r = new BufferedReader(new InputStreamReader(in, charset), 1000);
		} else {
			r = new BufferedReader(new InputStreamReader(in), 1000);
		}
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			// Lines are joined with no separator, so line breaks in the stream are dropped.
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}

	public static String encodeUrl(Bundle parameters) {
		// A null bundle yields an empty string rather than an exception.
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			if (first)
				first = false;
			else
				sb.append("&");
			// Keys and values are not escaped, and pairs follow the bundle's key iteration order
			// joined by "&".
			sb.append(key+ "=" + parameters.getString(key));
		}
		return sb.toString();
	}
	
	public static String postToServer(String url, List<NameValuePair> params){
	
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = null;
		try {
			// The pairs are form-encoded as UTF-8. This client is built directly, without the
			// timeouts and user agent from getHttpClient.
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(httpEntity);
			
			httpClient = new DefaultHttpClient();
			HttpResponse httpResp = httpClient.execute(httpPost);
			
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				return EntityUtils.toString(httpResp.getEntity());
			}
			else {
				// Failures come back as text, either this status message or the "post failure"
				// message with the exception text, so callers cannot tell them from a body by null
				// checks.
				return "Error Response: " + httpResp.getStatusLine().toString();
			}
		} catch (Exception e) {
			return "post failure :caused by-->" + e.getMessage();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
	}

}
