/*
 * Hosts a Tencent X5 WebView that loads the URL given to newInstance and lets the page's
 * JavaScript reach route data through a bridge named "MyBus". When the host is a
 * RouteInfoActivity, onAttach and onCreate copy routeRTimeInfo, blqp and fangxiang from it.
 * initWebView hands these fields to the bridge when it runs, so they must be set before initData.
 * Page-load progress switches the base fragment between its loading view and its content. The
 * first finished page adds a child BusRTimeTipFragment, whose visibility hint then follows this
 * fragment's.
 */
package com.nordalix.mybus.routeInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseFragment;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RouteInfoWebViewFragment extends BaseFragment {
    /**
     * Set in initViews and destroyed and nulled in onDestroy, so it must not be used after the
     * fragment is destroyed.
     */
    private WebView simpleWebView;
    private RouteRTimeInfo routeRTimeInfo;
    private BusLineQueryParam blqp;
    private String fangxiang;
    /**
     * Stays null until the first onPageFinished creates it, and is created at most once per
     * fragment instance.
     */
    private BusRTimeTipFragment busRTimeTipFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_daozhan_fenxi;
    }
    @Override
    protected void initViews() {
        simpleWebView=(WebView) findChildView(R.id.simpleWebView);
    }

    /**
     * The URL goes into the arguments bundle under "HomeUrl", the key initData reads back, so it
     * survives fragment re-creation by the framework.
     */
    public static RouteInfoWebViewFragment newInstance(String url) {
        RouteInfoWebViewFragment fragment = new RouteInfoWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("HomeUrl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // This only works for instances made through newInstance, since that is where the
        // "HomeUrl" argument is stored.
        String url = getArguments().getString("HomeUrl");
        // The bridge and clients are configured before loadUrl, so the first page load already
        // sees them.
        initWebView();
        simpleWebView.loadUrl(url);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // If there is no activity, or it is not a RouteInfoActivity, the three fields stay as they
        // were, and the bridge may later receive nulls.
        if (null == mActivity) {
            return;
        }
        if ((mActivity != null) && (mActivity instanceof RouteInfoActivity)) {
            if (mActivity.isDestroyed()
                    || mActivity.isFinishing()) {
                return;
            }

            // These read the activity's current values, so whatever the activity holds at attach
            // time is what the page's bridge sees.
            routeRTimeInfo = ((RouteInfoActivity) mActivity).routeRTimeInfo;
            blqp = ((RouteInfoActivity) mActivity).blqp;
            fangxiang = ((RouteInfoActivity) mActivity).fangxiang;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This repeats the attach-time read, so values the activity sets between onAttach and
        // onCreate are picked up.
        if (null == mActivity) {
            return;
        }
        if ((mActivity != null) && (mActivity instanceof RouteInfoActivity)) {
            if (mActivity.isDestroyed()
                    || mActivity.isFinishing()) {
                return;
            }

            routeRTimeInfo = ((RouteInfoActivity) mActivity).routeRTimeInfo;
            blqp = ((RouteInfoActivity) mActivity).blqp;
            fangxiang = ((RouteInfoActivity) mActivity).fangxiang;

        }
    }

    private void initWebView() {
        simpleWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge's values are fixed here, when initWebView runs from initData, not re-read
        // later.
        MyBusJavascriptInterface_X5 myBusJavascriptInterface = new MyBusJavascriptInterface_X5(getActivity(), simpleWebView, null);
        myBusJavascriptInterface.routeRTimeInfo = routeRTimeInfo;
        myBusJavascriptInterface.blqp = blqp;
        myBusJavascriptInterface.fangxiang = fangxiang;

        // Page scripts reach the bridge under the "MyBus" name, and it is registered before
        // loadUrl so the first page can use it.
        simpleWebView.addJavascriptInterface(myBusJavascriptInterface, "MyBus");
        simpleWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // A fixed zoom of 100 keeps page text at its designed size whatever the system font scale
        // is.
        simpleWebView.getSettings().setTextZoom(100);
        simpleWebView.getSettings().setSupportZoom(true);
        simpleWebView.getSettings().setBuiltInZoomControls(true);
        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and then scaled to fit the screen.
        simpleWebView.getSettings().setUseWideViewPort(true);
        simpleWebView.getSettings().setLoadWithOverviewMode(true);

        simpleWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        simpleWebView.setWebChromeClient(new WebChromeClient(){
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String s, String s1, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        });

        // This client replaces the alert-only client set just above, so the progress and title
        // callbacks here are the ones in effect.
        simpleWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int i)
            {
                // For example, a progress of 60 shows the loading view over a transparent
                // background, and reaching 100 switches to the content view.
                if (i < 100) {
                    setLoadingBackground(R.color.transparent);
                    showLoading();
                }
                else
                {
                    ShowContentView();
                }

            }

            public void onReceivedTitle(WebView webView, String s)
            {
                super.onReceivedTitle(webView, s);
            }
        });

        simpleWebView.setWebViewClient(new WebViewClient() {
            public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView webView, String s, boolean bool)
            {
                super.doUpdateVisitedHistory(webView, s, bool);
            }

            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError error)
            {
                super.onReceivedSslError(webView, handler, error);
                // Do not load pages whose certificate could not be verified
                handler.cancel();
            }

            public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                // onPageFinished can fire more than once, for redirects or new pages, and this
                // guard keeps the tip fragment from being added twice.
                if (busRTimeTipFragment != null) {
                    return;
                }
                // 实时路况说明
                busRTimeTipFragment =  BusRTimeTipFragment.newInstance();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.bus_rtime_tip_frameLayout, busRTimeTipFragment);
                // commitAllowingStateLoss avoids an IllegalStateException if the page finishes
                // after the fragment state was saved, but the add is then not restored.
                ft.commitAllowingStateLoss();
                // The tip appears together with the loaded page, so it is marked visible right
                // away rather than waiting for the next hint.
                busRTimeTipFragment.setUserVisibleHint(true);

            }

            // Returning true stops the WebView from following any link, so it stays on the initial
            // URL unless loadUrl is called again.
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even if initViews never ran, and nulling the field
        // keeps the destroyed view from being reused.
        if (simpleWebView != null) {
            simpleWebView.destroy();
            simpleWebView = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the first page finishes are not forwarded, because the tip
        // fragment does not exist yet.
        if (busRTimeTipFragment != null)
            busRTimeTipFragment.setUserVisibleHint(isVisibleToUser);
    }


}
