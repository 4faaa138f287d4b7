/*
 * A WebView with zoom, wide viewport, single-column layout and JavaScript enabled. Pages load
 * inside it, and any SSL error cancels the load. Its touch handling asks the grandparent view not
 * to intercept gestures, except while the page is scrolled to the top and the finger moves down,
 * which hands the drag back to that container. onScrollChanged keeps scrollY current for that
 * check.
 */
package com.nordalix.feedback.sdk.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 只限于滚动条在内嵌WebView滚动距离为0时启用
 */

public class TouchWebView extends WebView {

    public float oldY;
    /**
     * Value sent on ACTION_DOWN and ACTION_UP; false leaves the grandparent free to intercept
     * throughout.
     */
    private boolean intercept = true;
    private float oldX;
    private int scrollY;

    public TouchWebView(Context context) {
        this(context, null);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings webSetting = getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later this lets some insecure subresources load on secure pages;
            // earlier versions keep their default.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        TouchWebView.this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Requires at least two ancestors; the grandparent is the container whose
                // interception is toggled.
                getParent().getParent().requestDisallowInterceptTouchEvent(intercept);
                oldY = event.getY();
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float newY = event.getY();
                float offsetY = newY - oldY;
                //在顶部往下拉的时候,交由父布局处理
                if (offsetY > 0 && scrollY == 0) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(intercept);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stored before the super call so the next move event sees the vertical scroll offset.
        scrollY = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
