// Stand-in for SuperWebX5 (com.fanneng.android.web.client.MiddleWareWebClientBase), which no
// registry here serves: a web view client that sits before the next one and hands each event on
// to it unless a subclass handles it.
package com.fanneng.android.web.client;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * In this stub only these five callbacks reach the next client, and any other WebViewClient
 * callback ends here with the platform default; the library's middleware hands the others on as
 * well.
 */
public class MiddleWareWebClientBase extends WebViewClient {

    private WebViewClient mNext;

    public final MiddleWareWebClientBase setNext(WebViewClient next) {
        mNext = next;
        return this;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mNext != null && mNext.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mNext != null) {
            mNext.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mNext != null) {
            mNext.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mNext != null) {
            mNext.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mNext != null) {
            mNext.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }
}
