/*
 * A WebView set up for zoomable, overview-width pages with JavaScript on, which also shares touch
 * scrolling with a container two levels up. On each press and release it asks that grandparent to
 * stop or resume intercepting, following the intercept flag. During a drag it hands the gesture
 * back to the container when the page is at its top and the finger moves down. onScrollChanged
 * keeps the current vertical offset that this check reads.
 */
package com.nordalix.adclean.sdk.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordalix.adclean.sdk.R;

public class TouchWebView extends WebView {
    /**
     * Y of the last ACTION_DOWN; each MOVE measures from here, not from the previous MOVE.
     */
    public float oldY;
    private float oldX;
    //滚动的高度
    private int sc; //用于实时获取 webview 的scrollY 参数
    // 用于控制touchevent点击事件拦截
    //true 表示禁止父布局拦截touch事件，事件会分发到webview上处理
    private boolean intercept = true;

    /**
     * 设置是否禁止父布局拦截
     *
     * @param intercept 是否禁止父布局拦截touch事件
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    //默认的构造方法
    public TouchWebView(Context context) {
        this(context, null);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置背景色
        setBackgroundColor(getResources().getColor(R.color.cloudpay_white));

        //设置webview的一些相关属性
        WebSettings webSettings = getSettings();
        //设置webview可以缩放
        webSettings.setSupportZoom(true);
        //设置webview内置的放大缩小控制功能
        webSettings.setBuiltInZoomControls(true);
        //设置webview可以加载更大的页面
        webSettings.setUseWideViewPort(true);
        //设置webview.SINGLE_COLUMN 表示结构只有一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置webview.加载宽模式
        webSettings.setLoadWithOverviewMode(true);
        //设置webview点击时隐藏其放大缩小按钮
        webSettings.setDisplayZoomControls(false);

        // JavaScript enabling
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting
            // exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //加载完成后回调
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            //按下时按 intercept 设置父view是否拦截
            case MotionEvent.ACTION_DOWN:
                // The request goes to the grandparent, so the view must sit two parents deep when
                // touched; with intercept true the container cannot take the gesture.
                getParent().getParent().requestDisallowInterceptTouchEvent(intercept);
                oldY = event.getY();
                oldX = event.getX();
                break;
            //抬起时按 intercept 设置父view是否拦截
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(intercept);
                break;
            case MotionEvent.ACTION_MOVE:
                //拿到滑动的高度
                float disY = event.getY() - oldY;
                event.getX();
                //表示在顶部时向下滑
                if (disY > 0 && sc == 0) {
                    // This stays in effect until the next ACTION_DOWN or ACTION_UP sets it again
                    // from intercept.
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);//允许最外层拦截
                }
                break;
        }
        // The super call runs for every action, so the page still scrolls and zooms whatever was
        // asked of the container.
        return super.onTouchEvent(event);
    }


    //当屏幕滚动出实时的滚动参数
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // t is the new vertical scroll offset; 0 means the page is at its top, which the MOVE
        // check relies on.
        this.sc = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
