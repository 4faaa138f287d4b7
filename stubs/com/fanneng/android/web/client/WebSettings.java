// Stand-in for SuperWebX5 (com.fanneng.android.web.client.WebSettings), which no registry here
// serves: sets up a web view's settings.
package com.fanneng.android.web.client;

import com.tencent.smtt.sdk.WebView;

public interface WebSettings {
    WebSettings toSetting(WebView webView);
}
