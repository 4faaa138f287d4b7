// Stand-in for SuperWebX5 (com.fanneng.android.web.client.MiddleWareWebChromeBase), which no
// registry here serves: a chrome client that sits before the next one and hands each event on to
// it unless a subclass handles it.
package com.fanneng.android.web.client;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MiddleWareWebChromeBase extends WebChromeClient {

    private WebChromeClient mNext;

    public final MiddleWareWebChromeBase setNext(WebChromeClient next) {
        mNext = next;
        return this;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mNext != null) {
            mNext.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mNext != null) {
            mNext.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        if (mNext != null) {
            mNext.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }
}
