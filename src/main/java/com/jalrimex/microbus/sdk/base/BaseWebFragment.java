/*
 * Fragment base that hosts a SuperWebX5 web view loading the subclass URL. initView builds the
 * view from the protected client, callback and interceptor fields, so subclasses can swap those
 * before it runs. Fragment lifecycle and key events are forwarded to the web view. EventBus is
 * enabled: a push event loads a page under Constant.BASE_URL and can arm a one-shot history clear,
 * while a back event steps back in the web history or finishes the host activity.
 */
package com.jalrimex.microbus.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fanneng.android.web.IWebLayout;
import com.fanneng.android.web.SuperWebX5;
import com.fanneng.android.web.client.ChromeClientCallbackManager;
import com.fanneng.android.web.client.DefaultWebClient;
import com.fanneng.android.web.client.MiddleWareWebChromeBase;
import com.fanneng.android.web.client.MiddleWareWebClientBase;
import com.fanneng.android.web.client.WebDefaultSettingsManager;
import com.fanneng.android.web.client.WebSettings;
import com.fanneng.android.web.file.DownLoadResultListener;
import com.fanneng.android.web.progress.BaseIndicatorView;
import com.fanneng.android.web.progress.WebProgress;
import com.fanneng.android.web.utils.PermissionInterceptor;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.fragment.BaseFragment;
import com.jalrimex.microbus.sdk.base.impl.FragmentKeyDown;
import com.jalrimex.microbus.sdk.bean.BackEventBen;
import com.jalrimex.microbus.sdk.bean.PushEventBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseWebFragment extends BaseFragment implements FragmentKeyDown {
    private Activity mContext;
    protected SuperWebX5 superWeb;
    private MiddleWareWebChromeBase mMiddleWareWebChrome;
    private MiddleWareWebClientBase mMiddleWareWebClient;
    private WebProgress webPrgress;
    /**
     * Set from a push event and consumed by the next onPageFinished, which clears the history once
     * and resets it to false.
     */
    private boolean clearHistory;


    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false leaves every URL to load inside the web view itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Clearing after the page finishes keeps the new page while dropping earlier entries,
            // so back cannot return to them.
            if (clearHistory) {
                webView.clearHistory();
                clearHistory = false;
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Refuse to load pages whose certificate is not valid
            sslErrorHandler.cancel();
        }
    };

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }
    };

    /**
     * Default no-op title callback and interceptor; they are read when initView builds the web
     * view, so replacements must be assigned before that.
     */
    protected ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback = (view, title) -> {
    };

    protected PermissionInterceptor permissionInterceptor = (url, permissions, action) -> {
        return false;
    };

    protected DownLoadResultListener downLoadResultListener = new DownLoadResultListener() {
        @Override
        public void success(String path) {

        }

        @Override
        public void error(String path, String url, String name, Throwable throwable) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_fragment_base_web;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; the field is used for the indicator colour
        // and for finish on back.
        mContext = (Activity) context;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView(View view) {

        // superWeb is created only here. onResume, onPause, onDestroyView, key handling and both
        // event handlers use it without a null check, so they rely on initView having run.
        // The web view fills its parent in both directions.
        superWeb = SuperWebX5.with(this)
                .setSuperWebParent((ViewGroup) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(mContext, R.color.microbus_color_ff682c))
                .setWebSettings(getSettings())
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .setReceivedTitleCallback(receivedTitleCallback)
                .setPermissionInterceptor(permissionInterceptor)
                .useMiddleWareWebChrome(getMiddleWareWebChrome())
                .useMiddleWareWebClient(getMiddleWareWebClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownScheme()
                .openParallelDownload()
                .setSecurityType(SuperWebX5.SecurityType.strict)
                .addDownLoadResultListener(downLoadResultListener)
                .createSuperWeb()
                .ready()
                .go(getUrl());

    }

    public com.fanneng.android.web.client.WebSettings getSettings() {
        return WebDefaultSettingsManager.getInstance();
    }

    @Override
    public void onResume() {
        // The web view resumes before, and pauses before, the fragment's own super calls.
        superWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        superWeb.getWebLifeCycle().onPause();
        super.onPause();

    }


    @Override
    public void onDestroyView() {
        // The web view is torn down before the fragment view goes away.
        superWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    /**
     * Subclasses can override these to supply middleware; the base returns the private fields as
     * they stand.
     */
    public MiddleWareWebChromeBase getMiddleWareWebChrome() {
        return mMiddleWareWebChrome;
    }

    public MiddleWareWebClientBase getMiddleWareWebClient() {
        return mMiddleWareWebClient;
    }

    protected abstract String getUrl();


    protected BaseIndicatorView createIndicatorView() {
        return null;
    }

    protected IWebLayout createWebLayout() {
        return null;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Key handling is delegated fully to superWeb and its result is returned unchanged.
        return superWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Enabling EventBus here is what lets the two onEvent handlers below receive events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEventBean eventBean) {
        if (eventBean != null) {
            // The flag is armed before loading, so the page this load finishes clears history. For
            // example, a URL of "/a" loads BASE_URL + "/a", while a null or empty URL loads
            // BASE_URL itself.
            clearHistory = eventBean.isBack();
            if (!TextUtils.isEmpty(eventBean.getUrl())) {
                superWeb.getLoader().loadUrl(Constant.BASE_URL + eventBean.getUrl());
            } else {
                superWeb.getLoader().loadUrl(Constant.BASE_URL);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackEventBen backEvent) {
        if (backEvent != null) {
            // When the web view has no page to go back to, back returns false and the host
            // activity is finished instead.
            if (!superWeb.back() && mContext != null) {
                mContext.finish();
            }
        }
    }
}
