/*
 * Shows a page in a WebView whose address and header title come from the launching Intent's "url"
 * and "title" extras. It falls back to a fixed default address when no url is given. Links to
 * privacy.html and thirdParty.html update the header title and record which page was opened in
 * webFlag. Both the on-screen back control and the hardware back key step back through the WebView
 * history and reset the title from that flag, closing the activity only when no history is left.
 * Downloads are handed to whatever app handles an ACTION_VIEW intent for the file's address.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AboutUsWebviewActivity extends BaseActivity{

    private String title = "";
    private String url;
    private TextView titleTV;
    /**
     * Page marker read by both back handlers: it is set to 2 after opening privacy.html and to 3
     * after thirdParty.html, and stays 1 until one of those links is followed.
     */
    private int webFlag = 1;

    private WebView webView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_webview);
        context = this;
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever views were already set up.
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents(){
        // initData must run first, because initWebview reads url and initImageview reads title.
        initData();
        initWebview();
        initImageview();
    }

    private void initData(){
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
    }

    private void initImageview() {
        ImageView menuIV = (ImageView)findViewById(R.id.menu);
        menuIV.setVisibility(View.INVISIBLE);

        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(title);
    }

    /**
     * 初始化web控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        webView = (WebView)findViewById(R.id.webview_about);
        WebSettings webSettings = webView.getSettings();

        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文字的缩放百分比
        webSettings.setTextZoom(100);
        //设置下载监听
        webView.setDownloadListener(new MyDownload());
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //如果传过来的url为空，需指定默认地址
        if (TextUtils.isEmpty(url)) {
            url= "http://www.baidu.com";
        }
        webView.loadUrl(url);
        /**
         * 处理返回按钮，返回前一页。
         */
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors onKeyDown: it goes back in history and restores the title from webFlag,
                // or closes the screen when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();
                    if(webFlag == 3){
                        titleTV.setText("隐私政策");
                    }else if(webFlag == 2){
                        titleTV.setText("用户协议");
                    }
                } else {
                    AboutUsWebviewActivity.this.finish();
                }
            }
        });



        // Every link is loaded inside this WebView and true is returned, so navigation stays in
        // the app; links whose URL contains privacy.html or thirdParty.html change the title and
        // webFlag first.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 根据跳转的页面更新标题并记录当前页面
                if(url.contains("privacy.html")){
                    titleTV.setText("隐私政策");
                    webFlag = 2;
                    webView.loadUrl(url);
                    return  true;
                }else if(url.contains("thirdParty.html")){
                    titleTV.setText("第三方说明");
                    webFlag = 3;
                    webView.loadUrl(url);
                    return  true;
                }else{
                    webView.loadUrl(url);
                    return  true;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with WebView history is consumed here; any other key, or back with no
        // history, goes to the default handling, which closes the activity on back.
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
            if(webFlag == 3){
                titleTV.setText("隐私政策");
            }else if(webFlag == 2){
                titleTV.setText("用户协议");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyDownload implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Uses the activity context saved in onCreate; the download's URL is passed to the
            // viewer, not the downloaded bytes.
            context.startActivity(intent);
        }
    }

}
