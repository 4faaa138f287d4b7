/*
 * Decides for each navigation whether the bridge WebView loads the URL itself. The decision is
 * made only by checking the URL prefix. Returning false lets the WebView load the page, and
 * returning true means the navigation was taken over.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * 带 JS 桥的网页的 WebViewClient：http/https 在网页内打开，其它协议（tel:、alipays:、weixin: 等）交给系统，
 * 没有能打开的应用时忽略
 */
public class MyWebViewClient extends BridgeWebViewClient {

    private final Context context;

    public MyWebViewClient(BridgeWebView webView, Context context) {
        super(webView);
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is also left to the WebView.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when startActivity failed, so the WebView never tries to load a scheme
        // it cannot handle.
        return true;
    }
}
