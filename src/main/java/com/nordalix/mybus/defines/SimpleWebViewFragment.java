/*
 * Shows one web page in a WebView from the smtt SDK inside a fragment. newInstance stores the
 * address in the arguments, and onAttach and onCreate copy it into url. initViews finds the view
 * and the back button, and initData configures the view and then loads url. Pages on the starting
 * host stay in the view with a JavaScript bridge named MyBus, links to other hosts go to an
 * outside app, and the back button shows only when there is history to return to.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SimpleWebViewFragment extends BaseFragment {

    private WebView simpleWebView;
    private String url;
    private View back;

    /**
     * Use this instead of the constructor, so the address survives fragment recreation through the
     * arguments bundle.
     */
    public static SimpleWebViewFragment newInstance(String url) {
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void initViews() {
        simpleWebView = (WebView) findChildView(R.id.simpleWebView);
        back = findChildView(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleWebView.canGoBack()){
                    simpleWebView.goBack();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // simpleWebView must already be set by initViews, because both initWebView and loadUrl use
        // it.
        initWebView();
        simpleWebView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
    }

    private void initWebView() {
        simpleWebView.getSettings().setJavaScriptEnabled(true);
        MyBusJavascriptInterface_X5 jsInterface = new MyBusJavascriptInterface_X5(mActivity, simpleWebView, null);
        // Every page that loads inside this view, not only the first one, sees this object under
        // the name MyBus.
        simpleWebView.addJavascriptInterface(jsInterface, "MyBus");
        simpleWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        simpleWebView.getSettings().setSupportZoom(true);//支持缩放
        simpleWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        simpleWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        simpleWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        simpleWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }
        });

        simpleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared to the starting url's host without regard to case. With a
                // starting host of m.site, a link on M.SITE loads here, while a link on
                // other.site, or one with no host such as a mailto link, goes to ACTION_VIEW.
                String host = Uri.parse(url).getHost();
                if (host == null || !host.equalsIgnoreCase(Uri.parse(SimpleWebViewFragment.this.url).getHost())) {
                    // 站外链接交给系统浏览器打开，不带 MyBus 接口
                    try {
                        // If no app can handle the intent, the exception is dropped and the tap
                        // does nothing; returning true keeps the view from loading the link either
                        // way.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView new_webview, String new_url) {
                super.onPageFinished(new_webview, new_url);
                // This is checked after each finished page, so the back button appears once there
                // is history and hides again on the first page.
                if (simpleWebView.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                }else {
                    back.setVisibility(View.GONE);
                }
            }
        });

        simpleWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives many times during a load: any value below 100 shows the loading
                // state on a transparent background, and 100 switches back to the content.
                if (newProgress < 100) {
                    setLoadingBackground(R.color.transparent);
                    showLoading();
                } else {
                    ShowContentView();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even when the view was never found, and clearing the
        // field keeps later code from touching a destroyed view.
        if (simpleWebView != null) {
            simpleWebView.destroy();
            simpleWebView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_webview;
    }


}
