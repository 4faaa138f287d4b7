// Stand-in for SuperWebX5 (com.fanneng.android.web.client.WebDefaultSettingsManager), which no
// registry here serves: the usual settings of an app's web page (JavaScript, DOM storage, pages
// fitted to the screen, the default cache, no file access).
package com.fanneng.android.web.client;

import com.tencent.smtt.sdk.WebView;

public class WebDefaultSettingsManager implements WebSettings {

    public static WebDefaultSettingsManager getInstance() {
        return new WebDefaultSettingsManager();
    }

    @Override
    public WebSettings toSetting(WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setTextZoom(100);
        return this;
    }
}
