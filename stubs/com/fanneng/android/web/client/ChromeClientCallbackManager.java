// Stand-in for SuperWebX5 (com.fanneng.android.web.client.ChromeClientCallbackManager), which no
// registry here serves: the callbacks about the page a SuperWebX5 shows.
package com.fanneng.android.web.client;

import com.tencent.smtt.sdk.WebView;

public class ChromeClientCallbackManager {

    /** Told the title of each page that loads. */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
