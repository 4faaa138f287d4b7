// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which no registry here
// serves: a WebViewClient that sets up the page's side of the bridge when a page has loaded. A
// BridgeWebView's own client should be (or extend) this one.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgePageFinished();
    }
}
