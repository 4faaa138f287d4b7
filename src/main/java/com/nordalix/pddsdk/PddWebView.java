/*
 * Activity that loads the "url" intent extra in a WebView with JavaScript on and file access off,
 * keeping link navigation inside the same WebView.
 */
package com.nordalix.pddsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PddWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent fromIntent = getIntent();
        String url = fromIntent.getStringExtra("url");

        setContentView(R.layout.pdd_webview_layout);
        WebView webView = (WebView) findViewById(R.id.pdd_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(url);
        // Loading the URL here and returning true keeps every link tap in this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
