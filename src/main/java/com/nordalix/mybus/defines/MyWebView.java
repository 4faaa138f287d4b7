/*
 * WebView that forwards each scroll change to an optional callback as a delta rather than as
 * positions.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 资讯页的 WebView：滚动时通知 OnScrollChangedCallback（如顶部栏随滚动隐藏）
 */
public class MyWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // Deltas are new minus old: scrolling from t=100 to t=140 reports dy=40, and scrolling
            // back reports dy=-40. With no callback set, only WebView handles the change.
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }
}
