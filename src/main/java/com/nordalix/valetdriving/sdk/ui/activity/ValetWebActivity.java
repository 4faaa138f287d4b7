/*
 * Shows a message's details. Given a URL, it loads that page in a com.tencent.smtt WebView. Given
 * only a message id, it fetches the advertise message through MessageCenterPresenter and renders
 * the returned HTML content. onPostInit reads both extras and calls onPreLoad; the base reloadData
 * hook and network-change events call onPreLoad again. initWebView configures the WebView when
 * views are bound, and page progress drives the WebProgress bar. Both the back icon and the
 * hardware back key step back through web history before closing the screen. Of the
 * MessageCenterContract.View callbacks, only getAdvertiseMessageDetail acts here.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.ui.contract.MessageCenterContract;
import com.nordalix.valetdriving.sdk.ui.presenter.MessageCenterPresenter;
import com.nordalix.valetdriving.sdk.ui.view.WebProgress;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息详情
 */
public class ValetWebActivity extends BaseMvpActivity implements MessageCenterContract.View {

    public static final String URL = "url";
    public static final String MESSAGE_ID = "messageId";

    /**
     * When both values are given, onPreLoad uses only the URL; messageId is used only when the URL
     * is empty.
     */
    public static void start(Context context, String url, String messageId) {
        Intent intent = new Intent(context, ValetWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(MESSAGE_ID, messageId);
        context.startActivity(intent);
    }

    private WebView webView;
    private WebProgress webprogress;

    private String url;
    private String messageId;
    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_web;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView toolbarLeft = findViewById(R.id.toolbar_iv_left);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("消息详情");

        // The left toolbar icon always closes, while the back icon first steps back through page
        // history.
        toolbarLeft.setOnClickListener(v -> finish());
        ivBack.setOnClickListener(v -> {
            if (webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        });
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        // initWebView is called only after the WebView and progress bar are bound, since it
        // configures both through these fields.
        webView = findViewById(R.id.webview);
        webprogress = findViewById(R.id.webprogress);
        initWebView();
    }

    protected MessageCenterContract.Presenter newPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra(URL);
            messageId = intent.getStringExtra(MESSAGE_ID);
        }
        onPreLoad();
    }

    @Override
    protected void onPreLoad() {
        super.onPreLoad();
        // The URL wins. For example, a URL plus an id loads only the URL, while an empty URL plus
        // an id shows loading and requests the message detail.
        if(!StringUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
        if (StringUtils.isEmpty(url) && !StringUtils.isEmpty(messageId)){
            // This showLoading is matched by the hideLoading at the start of
            // getAdvertiseMessageDetail.
            showLoading();
            ((MessageCenterContract.Presenter) presenter).getAdvertiseMessageDetail(messageId);
        }
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        onPreLoad();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        // A wide viewport with overview mode scales pages to fit the screen width, and zoom stays
        // available.
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The mixed-content setting is applied only above API level 21, that is from level 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 2: mixed content compatibility mode
            webView.getSettings().setMixedContentMode(2);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient(){

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(webView, handler, sslError);
                // Every SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        // Each progress update from the page is passed to setWebProgress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                setWebProgress(progress);
            }
        });
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Maps page progress to the bar: 0 resets it, 1 to 10 shows it, 11 to 94 sets the value, and
     * 95 or more sets the value and hides it. For example, 50 gives setProgress(50) with the bar
     * still visible, and 100 gives setProgress(100) followed by hide.
     */
    private void setWebProgress(int progress){
        if (progress == 0){
            webprogress.reset();
        }else if (progress > 0 && progress <= 10){
            webprogress.show();
        }else if (progress > 10 && progress < 95){
            webprogress.setProgress(progress);
        }else{
            webprogress.setProgress(progress);
            webprogress.hide();
        }
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown, and only if it was bound.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while page history exists. With no history it falls through to
        // the default behaviour, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getOrderMessageList(boolean success, boolean loadMore, OrderMessageListBean bean) {

    }

    @Override
    public void getAdvertiseMessageList(boolean success, boolean loadMore, AdvertiseMessageListBean bean) {

    }

    @Override
    public void getOrderNewMessageData(boolean success, OrderNewMessageBean bean) {

    }

    @Override
    public void getAdvertiseMessageIdList(boolean success, AdvertiseMessageIdListBean bean) {

    }

    @Override
    public void getAdvertiseMessageDetail(boolean success, AdvertiseMessageBean bean) {
        // Loading is hidden whatever the outcome, balancing the showLoading in onPreLoad.
        hideLoading();
        if (success && bean != null){
            String content = bean.getContent();
            // The HTML content is loaded as UTF-8 text with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent event) {
        // Reruns onPreLoad on any non-null event, which reloads the URL or requests the detail
        // again.
        if (event != null){
            onPreLoad();
        }
    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }
}
