/*
 * Hosts the cloud card H5 pages in a WebView and passes page calls on to JavaSctiptMethods.
 * onCreate builds the user from the intent extras and gives it to a JavaSctiptMethods bound to the
 * same WebView. It then exposes this activity to scripts and loads card.html for that user.
 */
package com.brabetix.baseview.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabetix.baseview.R;
import com.brabetix.baseview.galnelin.JavaSctiptMethods;
import com.brabetix.baseview.module.UserInfoUtil;
import com.brabetix.baseview.util.LogUtil2;

/**
 * 云卡页面：打开云卡平台的H5页（开卡、卡信息、去刷卡），页面通过 hce.call(方法名, 报文) 调用 JavaSctiptMethods 的同名方法。
 * 页面所属用户和云卡的机构号、商户号由启动方以 userid、phone、token、instid、mchntid 传入。
 */
public class HceWebActivity extends Activity {

	private static final String TAG = "HceWebActivity";
	private JavaSctiptMethods methods;
	private String serverUrl;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_hce_web);
		WebView webView = (WebView) findViewById(R.id.cards_hce_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			/** 只有云卡平台的页面留在这里（可调用 hce），别的网站交给浏览器打开 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// serverUrl is set later in onCreate but before loadUrl, so it is in place by the
				// time navigation reaches this check. The trailing slash stops a sibling path that
				// only shares the prefix from matching.
				if (url.startsWith(serverUrl + "/")) {
					return false;
				}
				try {
					// If no app handles the URL, this is only logged, and the page is still not
					// loaded here.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LogUtil2.log(TAG, "no app opens " + url);
				}
				return true;
			}
		});
		UserInfoUtil user = new UserInfoUtil();
		user.setUserid(getIntent().getStringExtra("userid"));
		user.setAccountPhone(getIntent().getStringExtra("phone"));
		user.setAccountToken(getIntent().getStringExtra("token"));
		user.setINSTID_HCE(getIntent().getStringExtra("instid"));
		user.setMCHNTID_HCE(getIntent().getStringExtra("mchntid"));
		methods = new JavaSctiptMethods(this, webView);
		methods.setUserInfoUtil(user);
		webView.addJavascriptInterface(this, "hce");
		// The server base comes from the vfc.server system property, with a built-in default.
		serverUrl = System.getProperty("vfc.server", "https://vfc.example/vfc");
		webView.loadUrl(serverUrl + "/card.html?userid=" + user.getUserid());
	}

	/** 页面调用原生：method 为 JavaSctiptMethods 的方法名，json 为报文，在主线程执行 */
	@JavascriptInterface
	public void call(final String method, final String json) {
		// JavaScript interface calls arrive on a WebView background thread, so the dispatch is
		// moved to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The lookup needs a public method with exactly one String[] parameter. The
					// cast to Object makes invoke pass the array as a single argument. An unknown
					// name or a thrown error is only logged, and the page gets no callback.
					JavaSctiptMethods.class.getMethod(method, String[].class).invoke(methods, (Object) new String[]{json});
				} catch (Exception e) {
					LogUtil2.log(TAG, "call " + method + " failed: " + e);
				}
			}
		});
	}
}
