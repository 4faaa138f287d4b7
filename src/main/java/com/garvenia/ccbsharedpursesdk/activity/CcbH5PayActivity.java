package com.garvenia.ccbsharedpursesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 银行H5支付页：打开取得的二维码支付地址
 */
public class CcbH5PayActivity extends Activity {

	private static final String EXTRA_URL = "url";

	public static Intent creatIntent(Context context, String url) {
		return new Intent(context, CcbH5PayActivity.class).putExtra(EXTRA_URL, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
