/*
 * In-app browser screen, opened through start with a url and a title extra. BaseActivity's
 * onCreate calls the setup steps in a fixed order. initViews finds and configures the WebView,
 * initListeners wires the two back buttons, and initData reads the extras, sets the title and
 * loads the page. Downloads are passed to NordaLixAdSdk's click listener instead of being handled
 * here. Page progress drives a WebProgress bar in stages. shouldReloadOnNetworkChange returns
 * true, so BaseActivity posts a NetChangeEvent whenever the network reconnects.
 */
package com.nordalix.ad.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.ad.sdk.base.BaseActivity;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.ad.sdk.view.WebProgress;
import com.nordalix.common.sdk.util.StatusBarUtils;

/**
 * 内部浏览器
 */
public class WebActivity extends BaseActivity {
  public static final String URL = "url";
  public static final String TITLE = "title";

  private TextView toolbarTitle;
  private WebView webView;
  private WebProgress webprogress;

  private String url;
  private String title;

  /**
   * Passes the url and title under the URL and TITLE keys, which initData reads back.
   */
  public static void start(Context context, String url, String title) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra(WebActivity.URL, url);
    intent.putExtra(WebActivity.TITLE, title);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.ad_activity_web;
  }

  @Override
  protected String getTargetClassName() {
    return this.getClass().getName();
  }

  @Override
  protected void initListeners() {
    // BaseActivity calls initViews before this method, so webView is already assigned when the
    // back handler below uses it.
    StatusBarUtils.setStatusBar(this, true);
    ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
    ImageView toolbarBack = (ImageView) findViewById(R.id.toolbar_iv_left);
    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

    // The toolbar button always closes the screen; iv_back steps back through the page history
    // first and only closes when there is none.
    toolbarBack.setOnClickListener(view -> WebActivity.this.finish());
    ivBack.setOnClickListener(v -> {
      if (WebActivity.this.webView.canGoBack()) {
        WebActivity.this.webView.goBack();
      } else {
        WebActivity.this.finish();
      }
    });
  }

  @Override
  protected void initViews() {
    super.initViews();
    webView = (WebView) findViewById(R.id.webview);
    webprogress = (WebProgress) findViewById(R.id.webprogress);
    initWebView();
  }

  @Override
  protected void initData() {
    super.initData();
    Intent intent = this.getIntent();
    if (intent != null) {
      url = intent.getStringExtra(WebActivity.URL);
      title = intent.getStringExtra(WebActivity.TITLE);
    }
    // toolbarTitle was assigned in initListeners, which runs earlier. A missing extra leaves title
    // null.
    toolbarTitle.setText(title);
    loadData();
  }

  @Override
  protected void loadData() {
    super.loadData();
    // A missing or empty url leaves the WebView blank.
    if (!StringUtils.isEmpty(url)) { // 加载地址
      webView.loadUrl(url);
    }
  }

  /**
   * 初始化webview
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    webView.getSettings().setJavaScriptEnabled(true); // js 支持
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许js自动打开窗口
    webView.getSettings().setSupportZoom(true); // 支持缩放
    webView.getSettings().setUseWideViewPort(true); // 支持显示全屏
    webView.getSettings().setLoadWithOverviewMode(true); // 自适应
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // The condition is strictly greater than LOLLIPOP, so this applies only above API 21.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.getSettings().setBlockNetworkImage(false); // 加载图片

    // 监听下载，对下载进行处理
    webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
      // The WebView starts no download itself: the url is handed to the SDK click listener with
      // type 1. With no listener registered, the download is ignored.
      NordaLixAdSdk.OnAdClickListener onAdClickListener = NordaLixAdSdk.getOnAdClickListener();
      if (onAdClickListener != null) {
        onAdClickListener.clickUrl(1, url); // 下载类型
      }
    });
    // Each override here only calls the default WebViewClient behavior.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时取消加载
        super.onReceivedSslError(view, handler, error);
      }

      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
    // Every progress callback goes to setWebProgress.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        setWebProgress(progress);
      }
    });
    webView.getSettings().setDomStorageEnabled(true);
  }

  // 设置进度
  private void setWebProgress(int progress) {
    // Example: 0 resets the bar, 5 only shows it without setting a value, 50 sets the value, and
    // 95 or 100 set the value and then hide the bar.
    if (progress == 0) { // 重置
      webprogress.reset();
    } else if (progress > 0 && progress <= 10) { // 展示
      webprogress.show();
    } else if (progress > 10 && progress < 95) { // 设置网页加载的百分比
      webprogress.setProgress(progress);
    } else { // 隐藏
      webprogress.setProgress(progress);
      webprogress.hide();
    }
  }

  @Override
  protected boolean shouldReloadOnNetworkChange() {
    return true;
  }

  /**
   * web 后退
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key walks back through the page history before the normal handling closes the
    // activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // webView is null if onCreate returned early before initViews ran.
    if (webView != null) webView.destroy();
  }

  @Override
  protected boolean isTransparentStatusBar() {
    return true;
  }
}
