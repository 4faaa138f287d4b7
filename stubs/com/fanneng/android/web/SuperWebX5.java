// Stand-in for SuperWebX5 (com.fanneng.android.web.SuperWebX5), which no registry here serves. Puts
// an X5 WebView (com.tencent.smtt, served) with a load-progress bar into the given parent, applies
// the settings, and chains its clients: DefaultWebClient (links to other apps), then the
// middleware, then the caller's client; for the chrome client the progress bar, the title callback
// and the permission interceptor (a page's location request is refused when it intercepts or the
// app lacks the permission) come first. Files a page downloads are saved in the app's download
// folder and reported to the listeners. No JavaScript objects are added to the page, so the
// security type asks nothing more.
package com.fanneng.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.fanneng.android.web.client.ChromeClientCallbackManager;
import com.fanneng.android.web.client.DefaultWebClient;
import com.fanneng.android.web.client.MiddleWareWebChromeBase;
import com.fanneng.android.web.client.MiddleWareWebClientBase;
import com.fanneng.android.web.client.WebSettings;
import com.fanneng.android.web.file.DownLoadResultListener;
import com.fanneng.android.web.progress.WebProgress;
import com.fanneng.android.web.utils.PermissionInterceptor;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SuperWebX5 {

    public enum SecurityType {
        default_check, strict
    }

    /** The page's lifecycle, passed on to the web view. */
    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface JsEntraceAccess {
        void callJs(String js, ValueCallback<String> callback);
    }

    public interface ILoader {
        void loadUrl(String url);
    }

    private final Activity mActivity;
    private final WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SuperWebX5(Builder builder) {
        mActivity = builder.mActivity;
        mWebView = new WebView(mActivity);
        FrameLayout container = new FrameLayout(mActivity);
        container.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final WebProgress progress = builder.mIndicatorColor == null ? null : new WebProgress(mActivity);
        if (progress != null) {
            progress.setColor(builder.mIndicatorColor);
            int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
            container.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        builder.mParent.addView(container, builder.mLayoutParams != null ? builder.mLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (builder.mWebSettings != null) {
            builder.mWebSettings.toSetting(mWebView);
        }

        WebViewClient afterMiddleWare = builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient();
        WebViewClient next = builder.mMiddleWareWebClient != null
                ? builder.mMiddleWareWebClient.setNext(afterMiddleWare) : afterMiddleWare;
        mWebView.setWebViewClient(new DefaultWebClient(mActivity, builder.mOpenOtherPageWays, builder.mInterceptUnknownScheme)
                .setNext(next));

        WebChromeClient chromeAfterMiddleWare = builder.mWebChromeClient != null ? builder.mWebChromeClient : new WebChromeClient();
        WebChromeClient chromeNext = builder.mMiddleWareWebChrome != null
                ? builder.mMiddleWareWebChrome.setNext(chromeAfterMiddleWare) : chromeAfterMiddleWare;
        final ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = builder.mReceivedTitleCallback;
        final PermissionInterceptor interceptor = builder.mPermissionInterceptor;
        mWebView.setWebChromeClient(new MiddleWareWebChromeBase() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) {
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleCallback != null) {
                    titleCallback.onReceivedTitle(view, title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                boolean intercepted = interceptor != null && interceptor.intercept(mWebView.getUrl(), permissions, "location");
                boolean granted = ContextCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mActivity, permissions[1]) == PackageManager.PERMISSION_GRANTED;
                callback.invoke(origin, !intercepted && granted, false);
            }
        }.setNext(chromeNext));

        final List<DownLoadResultListener> listeners = builder.mDownLoadResultListeners;
        final ExecutorService downloads = builder.mParallelDownload
                ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                downloads.execute(() -> download(url, URLUtil.guessFileName(url, contentDisposition, mimetype), listeners)));
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Runs on a download thread; the outcome is reported on the main thread. */
    private void download(String url, String name, List<DownLoadResultListener> listeners) {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        final File file = new File(dir, name);
        Throwable failure = null;
        HttpURLConnection connection = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final Throwable error = failure;
        mMainHandler.post(() -> {
            for (DownLoadResultListener listener : listeners) {
                if (error == null) {
                    listener.success(file.getAbsolutePath());
                } else {
                    listener.error(file.getAbsolutePath(), url, name, error);
                }
            }
        });
    }

    /** Nothing is left to prepare once built. */
    public SuperWebX5 ready() {
        return this;
    }

    public SuperWebX5 go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /** Objects added here are reachable from the page's script under their name. */
    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    /** Runs a script in the page, on the main thread. */
    public JsEntraceAccess getJsEntraceAccess() {
        return (js, callback) -> mMainHandler.post(() -> mWebView.evaluateJavascript(js, callback));
    }

    public ILoader getLoader() {
        return mWebView::loadUrl;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.stopLoading();
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    /** Back goes back a page while there is one; true when it did. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static final class Builder {

        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private Integer mIndicatorColor;
        private WebSettings mWebSettings;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private ChromeClientCallbackManager.ReceivedTitleCallback mReceivedTitleCallback;
        private PermissionInterceptor mPermissionInterceptor;
        private MiddleWareWebChromeBase mMiddleWareWebChrome;
        private MiddleWareWebClientBase mMiddleWareWebClient;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        private boolean mInterceptUnknownScheme;
        private boolean mParallelDownload;
        private final List<DownLoadResultListener> mDownLoadResultListeners = new ArrayList<>();

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setSuperWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** A progress bar of that colour across the top of the page. */
        public Builder useDefaultIndicator(int color) {
            mIndicatorColor = color;
            return this;
        }

        public Builder setWebSettings(WebSettings webSettings) {
            mWebSettings = webSettings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            mReceivedTitleCallback = callback;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder useMiddleWareWebChrome(MiddleWareWebChromeBase middleWareWebChrome) {
            mMiddleWareWebChrome = middleWareWebChrome;
            return this;
        }

        public Builder useMiddleWareWebClient(MiddleWareWebClientBase middleWareWebClient) {
            mMiddleWareWebClient = middleWareWebClient;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        /** Links of a scheme no app handles are dropped instead of loaded. */
        public Builder interceptUnkownScheme() {
            mInterceptUnknownScheme = true;
            return this;
        }

        /** Downloads run side by side instead of one after another. */
        public Builder openParallelDownload() {
            mParallelDownload = true;
            return this;
        }

        /**
         * The type is ignored here, so neither value changes which objects getJsInterfaceHolder
         * adds to the page; in the library, strict mode adds no such objects on Android versions
         * before 4.2.
         */
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder addDownLoadResultListener(DownLoadResultListener listener) {
            mDownLoadResultListeners.add(listener);
            return this;
        }

        public SuperWebX5 createSuperWeb() {
            if (mParent == null) {
                throw new IllegalStateException("setSuperWebParent must be called first");
            }
            return new SuperWebX5(this);
        }
    }
}
