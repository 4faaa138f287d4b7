/*
 * Shows a pop-up, dialog-style screen whose content depends on the "popword" intent extra: a
 * clickable image, a splash ad, a chain of configured ads, or a web page in an X5 WebView.
 * onCreate reads the intent extras, sizes the ad and web areas, and starts MyThread, which counts
 * popclosedelay down once per second and posts each value to mHandler to update the delay text.
 * Until that countdown ends, bCanClose stays false, so the back key and the close icon do nothing.
 * For the ad chain, showAd loads the adList entry at adNum, and onNoAD or an unknown entry moves
 * on to the next one, finishing when none are left. A web page is hidden while it loads and
 * revealed by myHandler messages posted from onPageFinished.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.ILoadUrl;
import com.nordalix.mybus.defines.MyActivity;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.DialogAdListEntity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the navigation buttons, as the callback of the
 * call-confirmation dialog, and as the listener of the SplashAD it fetches.
 */
public class WebViewDialogActivity extends MyActivity implements View.OnClickListener,
        IDialogActivityCallBack, ILoadUrl, SplashADListener {
    private WebView webView;
    private ImageView homePage = null;
    private ImageView prePage = null;
    private ImageView nextPage = null;
    private ImageView refreshPage = null;
    private ImageView img_refresh;
    private String title = "";
    private String parentClassName = "";
    private String popword = null;
    private String clickurl = "";
    /**
     * Becomes true only at the end of MyThread's countdown; the close icon and the back key check
     * it.
     */
    private boolean bCanClose = false;
    private TextView delay_txt;
    private ImageButton close_icon;
    private MessageHandler mHandler = new MessageHandler();
    /**
     * Set in onStop; a message 1 on handler finishes the activity only while this is still false.
     */
    private boolean bActivityHasStoped = false;
    private ImageView waiting_icon;

    public String telUrl = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private AnimationDrawable mAnimationLoad;

    private String adJson = "";
    private List<DialogAdEntity> adList = new ArrayList<DialogAdEntity>();//自定义广告列表
    /**
     * Every increment is preceded by a check that adNum + 1 is still a valid index, so showAd
     * never reads past the list.
     */
    private int adNum = 0;//自定义广告下标索引


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class marks the open as not normal, no layout is set, so onResume, onPause
        // and onDestroy repeat this check before touching webView.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }


        setContentView(R.layout.dialogwebview);
        ad_partent = findViewById(R.id.ad_partent);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ad_partent.getLayoutParams();
        // The ad area takes 70% of the display height; for example, a 1920 px display gives 1920 /
        // 100.0 * 70.0 = 1344 px.
        layoutParams1.height = (int) (height / 100.0 * 70.0);
        ad_partent.setLayoutParams(layoutParams1);
        // The activity closes before any listener or countdown is set up when the environment
        // check fails.
        if (!CommonFunctions.checkEnvData(this)) {
            finish();
            return;
        }
        // This close area finishes at once, with no countdown; it is made visible when a page
        // finishes loading or a splash ad is requested.
        this.close_layou = this.findViewById(R.id.close);
        this.close_layou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        mAnimationLoad = (AnimationDrawable) img_refresh.getBackground();
        // Starting the frame animation is posted so it runs once the view is attached; an
        // AnimationDrawable started directly in onCreate may not play.
        img_refresh.post(new Runnable() {
            @Override
            public void run() {
                mAnimationLoad.start();  // 开始播放
            }
        });

        delay_txt = (TextView) findViewById(R.id.delay_txt);
        close_icon = (ImageButton) findViewById(R.id.close_icon);
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until MyThread sets bCanClose after the countdown.
                if (!bCanClose) {
                    return;
                }
                finish();
            }
        });

        this.waiting_icon = this.findViewById(R.id.waiting_icon);
        // Consuming the long press keeps any default long-click handling from running on the ad
        // image.
        this.waiting_icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        bottom = this.findViewById(R.id.bottom);
        // The navigation bar stays hidden, though its buttons are still wired below.
        bottom.setVisibility(View.GONE);

        this.webView = this.findViewById(R.id.webview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // The web view is 80% of the screen width; for example, 1080 px gives 1080 * 8 / 10 = 864
        // px.
        layoutParams.width = CommonFunctions.getDisplayMetrics(this).widthPixels * 8 / 10;
        webView.setLayoutParams(layoutParams);


        Intent intent = getIntent();
        homeUrl = intent.getStringExtra("HomeUrl");
        adJson = intent.getStringExtra("adJson");
        // With the default of 0, the countdown loop never runs, so the close icon appears with the
        // first message from MyThread.
        popclosedelay = intent.getIntExtra("popclosedelay", 0);
        popword = intent.getStringExtra("popword");
        clickurl = intent.getStringExtra("clickurl");
        parentClassName = intent.getStringExtra("ParentClassName");

        // Modes "2" and "5" show the image at homeUrl with Glide, and the web ad area is hidden.
        if (popword != null && popword.equals("2") ||
                (popword != null && popword.equals("5"))) {
            ImageLoaderConfiguration imgconfig = ImageLoaderConfiguration.createDefault(this);
            imageLoader.init(imgconfig);
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.transparent)
                    .showImageOnFail(R.drawable.transparent)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();

            ad_partent.setVisibility(View.GONE);
            Glide.with(WebViewDialogActivity.this).load(homeUrl).into(waiting_icon);
            waiting_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickurl == null || "".equals(clickurl)) {
                        return;
                    }
                    // popword is known to be non-null here, because this listener is only
                    // installed for "2" and "5".
                    if (popword.equals("2")) {
                        String url = clickurl;
                        // The scheme check ignores case; bStartUpMode is true only when the opener
                        // passed "RTimeActivity" as its class name.
                        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                            boolean bStartUpMode = "RTimeActivity".equals(parentClassName);
                            NotifyHandler.enterUrl(WebViewDialogActivity.this, url, false, false, false, true, "",
                                    bStartUpMode, false, false, "");
                        } else {
                            // Any other scheme is handed to openActivityOrOutsideApp; exceptions
                            // are swallowed, and the dialog still finishes below.
                            try {
                                String title1 = "";
                                if (!url.equals("")) {
                                    NotifyHandler.openActivityOrOutsideApp(WebViewDialogActivity.this, url, title1, false);
                                }
                            } catch (Exception e) {
                            }
                        }
                        finish();
                    } else if (popword.equals("5")) {
                        // In mode "5", a tap closes the dialog only when clickurl contains
                        // "taohuitao"; otherwise the tap does nothing.
                        if (clickurl.contains("taohuitao")) {
                            finish();
                        }
                    }
                }
            });

        } else if (popword != null && popword.equals("3")) {// 走广点通sdk
            // An empty thirdId makes getGDTAd use the placement chosen from
            // JRTTAsyncUstil.checkApp().
            getGDTAd("");
        } else if (popword != null && popword.equals("4")) {// 走百度广告sdk
            getBaiDuAd("");
        } else if (popword != null && popword.equals("7")) {
            //加入自定义广告
            if (adJson != null && !"".equals(adJson)) {
                Gson gson = new Gson();
                // The dialog closes if adJson is null or empty, if it parses to null, or if its
                // an_ads list is missing or empty.
                DialogAdListEntity result = gson.fromJson(adJson, DialogAdListEntity.class);
                if (result != null && result.getAn_ads() != null) {
                    if (result.getAn_ads().size() == 0) {
                        finish();
                    } else {
                        adList = result.getAn_ads();
                        // showAd starts from adNum 0, the field's initial value.
                        showAd();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // Any other popword, including null, loads homeUrl as a web page.
            try {
                ad_partent.setVisibility(View.GONE);
                InitWebView();
                webView.loadUrl(homeUrl);
                img_refresh.setVisibility(View.VISIBLE);
                // 长按图片时识别二维码
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // Only image hits, plain or inside a link, start QR code recognition.
                            WebView.HitTestResult result = webView.getHitTestResult();
                            if (result != null) {
                                int type = result.getType();
                                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                    // 从图片中识别二维码
                                    new WebViewActivity_X5.RecognizeQRCode(WebViewDialogActivity.this).start();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning false lets the web view's own long-press handling continue
                        // after recognition starts.
                        return false;
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // These buttons are wired in every mode, but they sit in the bottom bar that was hidden
        // above.
        homePage = this.findViewById(R.id.homePage);
        prePage = this.findViewById(R.id.prePage);
        nextPage = this.findViewById(R.id.nextPage);
        refreshPage = this.findViewById(R.id.refreshPage);

        homePage.setOnClickListener(this);
        prePage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
        refreshPage.setOnClickListener(this);

        try {
            // Hardware acceleration is requested on API 14 and above; any failure is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // MyThread holds the activity only through a WeakReference, so it returns at once if the
        // activity is already gone or finishing.
        MyThread myThread = new MyThread(this);
        new Thread(myThread).start();
    }

    // 通过 NotifyHandler 打开链接
    @Override
    public void loadUrl(String url) {
        // Opens the URL through NotifyHandler instead of loading it in this web view.
        NotifyHandler.enterUrl(this, url, false, false, false, true, "", false,
                false, false, "");
    }

    private String homeUrl;
    private ViewGroup container;


    /**
     * Configures the web view before the first loadUrl; onCreate calls it only in the web-page
     * mode.
     */
    private void InitWebView() throws Exception {

        webView.getSettings().setJavaScriptEnabled(true);

        // Page scripts can reach MyBusJavascriptInterface_X5 through the global name "MyBus".
        webView.addJavascriptInterface(new MyBusJavascriptInterface_X5(this, webView), "MyBus");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // A text zoom of 100 keeps page text at its own size, regardless of the system font scale.
        webView.getSettings().setTextZoom(100);
        // 设置是否支持变焦
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 添加一个setWebChromeClient()方法，一般处理一些js
        // 对话框，网站图标，网站标题，加载进度等比较丰富的功能
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // 加载和连接处理
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && url.startsWith("tel:")) {
                    telUrl = url.replace("//", "");
                    CommonFunctions.myDialog(WebViewDialogActivity.this, "是否呼叫",
                            url.replace("tel://", ""), null, "", "呼叫", "取消",
                            WebViewDialogActivity.this, false, 0, null, true);

                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {// 进行微信支付
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // http间的处理
                    try {
                        // For schemes that isAcceptedScheme rejects, the URL is parsed as an
                        // intent URI; if it cannot be parsed, the web view handles it.
                        if (!WebViewActivity_X5.isAcceptedScheme(url)) {
                            Intent intent;
                            try {
                                // 找到系统可执行url的程序
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            } catch (URISyntaxException e) {
                                return super.shouldOverrideUrlLoading(webView, url);
                            }
                            // Clearing the component and the selector means the intent is resolved
                            // only by its action and data, not by a component named in the URL.
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
                            // A resolvable intent is started and the load is consumed; if starting
                            // it fails, control falls through to the default handling at the end.
                            if (info != null) {
                                try {
                                    startActivity(intent);// 找到系统程序
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                }
                            } else {
                                return super.shouldOverrideUrlLoading(webView, url);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);

            }

            // http错误处理
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // http加载处理
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!TextUtils.isEmpty(url)
                        && url.toLowerCase().startsWith("mybus://")) {
                }
                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page stays invisible until message 2, sent 100 ms later, switches the height
                // to WRAP_CONTENT and shows it.
                webView.setVisibility(View.INVISIBLE);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int contentHeight = view.getContentHeight();
                        Message message = new Message();
                        message.what = 2;//展示webview
                        message.obj = contentHeight;
                        myHandler.sendMessage(message);
                    }
                }, 100);
                waiting_icon.setVisibility(View.GONE);
                close_layou.setVisibility(View.VISIBLE);

                // Message 1 hides the loading animation 10 ms after each page finishes.
                myHandler.sendEmptyMessageDelayed(1, 10);
                // The back and forward buttons are enabled or greyed out to match the web view's
                // history after every page load.
                if (webView.canGoBack()) {
                    prePage.setEnabled(true);
                    prePage.setImageDrawable(getResources().getDrawable(R.drawable.btn_prepage));
                } else {
                    prePage.setEnabled(false);
                    prePage.setImageDrawable(getResources().getDrawable(R.drawable.btn_prepage_gray));
                }
                if (webView.canGoForward()) {
                    nextPage.setEnabled(true);
                    nextPage.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextpage));
                } else {
                    nextPage.setEnabled(false);
                    nextPage.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextpage_gray));
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setTitle("页面加载中,请稍候..." + newProgress + "%");
                // The window progress scale runs to 10000, so the 0 to 100 progress is multiplied
                // by 100; at 100 the title is set to the one received in onReceivedTitle.
                setProgress(newProgress * 100);
                if (newProgress == 100) {
                    setTitle(title);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title1) {
                super.onReceivedTitle(view, title1);
                title = title1 == null ? "" : title1;
            }
        });
        webView.setDownloadListener(new WebViewDownLoadListener());
        // With LOAD_NO_CACHE, every load goes to the network instead of the web view's cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not handled here; their URL is passed to NotifyHandler to open outside
            // the app.
            NotifyHandler.enterUrlOutside(WebViewDialogActivity.this, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!bNormalOpen) {
            return;
        }
        // The web view is destroyed and all three handlers are cleared, so pending messages such
        // as the 100 ms show message cannot run afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        handler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.bActivityHasStoped = true;
    }

    /**
     * Maps screen density to a default zoom: 120 and 160 dpi use MEDIUM, 240 dpi uses CLOSE, and
     * other densities leave the setting unchanged.
     */
    private void autoFitScreen() {
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
        int densityDpi = dm.densityDpi; // 屏幕密度（120 / 160 / 240）
        if (densityDpi == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 120) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and forward act only when history allows; home reloads homeUrl, and refresh reloads
        // the current URL.
        if (v.getId() == R.id.prePage) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == R.id.nextPage) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == R.id.homePage) {
            webView.loadUrl(homeUrl);
        } else if (v.getId() == R.id.refreshPage) {
            webView.loadUrl(webView.getUrl());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing until the countdown has set bCanClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bCanClose) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirmation dialog whose positive button finishes the activity and whose negative
     * button does nothing.
     */
    private void confirmExitDialog() {
        // 产生一个Builder对象
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 产生一个Dialog对象，显示出来
        CustomDialog confirmDlg = builder.create();
        confirmDlg.show();
    }

    @Override
    protected void onResume() {
        // super.onResume is still called on this path, as the framework requires.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            super.onResume();
            return;
        }

        try {
            // The web view's onResume is called by reflection; a failure is only logged, and
            // super.onResume still runs.
            webView.getClass().getMethod("onResume").invoke(webView,
                    (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!bNormalOpen) {
            return ;
        }

        try {
            // The web view's onPause is called by reflection after super.onPause; failures are
            // only logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each message's what field is the number of seconds left; 0 shows the close icon and hides
     * the countdown text, and any other value is shown as text.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    close_icon.setVisibility(View.VISIBLE);
                    delay_txt.setVisibility(View.GONE);
                } else {
                    delay_txt.setText(String.valueOf(msg.what));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for a touch that starts outside the window keeps Activity's default
        // handling from finishing this dialog-style activity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = context.getWindow().getDecorView();
        // A touch counts as outside only beyond the touch slop; for example, with a slop of 16 px,
        // x = -20 is outside but x = -10 is not.
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }


    /**
     * Runs the close countdown on a background thread and reports each remaining second through
     * mHandler.
     */
    private static class MyThread implements Runnable {

        WeakReference<WebViewDialogActivity> mwebViewDialogActivity;

        MyThread(WebViewDialogActivity activity) {
            mwebViewDialogActivity = new WeakReference<WebViewDialogActivity>(activity);
        }

        @Override
        public void run() {
            WebViewDialogActivity webViewDialogActivity = mwebViewDialogActivity.get();
            // The activity is checked only once, before the loop starts.
            if (webViewDialogActivity == null || webViewDialogActivity.isDestroyed() || webViewDialogActivity.isFinishing()) {
                return;
            }
            // For example, popclosedelay 3 sleeps three times and posts 2, 1 and 0; the lines
            // after the loop then post 0 again and allow closing.
            while (webViewDialogActivity.popclosedelay > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                webViewDialogActivity.popclosedelay--;
                Message message = new Message();
                message.what = webViewDialogActivity.popclosedelay;
                webViewDialogActivity.mHandler.sendMessage(message);
            }
            // This covers a delay that started at 0 or below, so the close icon always becomes
            // visible.
            webViewDialogActivity.popclosedelay = 0;
            Message message = new Message();
            message.what = webViewDialogActivity.popclosedelay;
            webViewDialogActivity.mHandler.sendMessage(message);
            webViewDialogActivity.bCanClose = true;
        }
    }

    /**
     * Message 1 finishes the activity, but only if it has not been stopped.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!bActivityHasStoped) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private RelativeLayout bottom;


    @Override
    public void onClickPositiveButton(boolean backKeyClicked, boolean backKeyEnable, int which, Object obj) {
        // Only a which value of 0 acts; ACTION_DIAL opens the dialer with telUrl filled in rather
        // than placing the call.
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(telUrl));
            startActivity(intent);
        }

    }

    @Override
    public void onClickNegativeButton(boolean backKeyClicked, boolean backKeyEnable, int which, Object obj) {

    }

    private RelativeLayout ad_partent;
    private String gdtPlaceid = "";
    /**
     * Message 1 hides the loading animation; message 2 gives the web view a WRAP_CONTENT height
     * and makes it visible.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (img_refresh != null) {
                        img_refresh.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (webView != null && msg != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        webView.setLayoutParams(layoutParams);
                        webView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes the close area and the splash container visible, chooses a placement id from
     * checkApp's result, and lets a non-empty thirdId override it.
     */
    public void getGDTAd(String thirdId) {
        this.close_layou = this.findViewById(R.id.close);
        this.close_layou.setVisibility(View.VISIBLE);
        container = this.findViewById(R.id.splash_container);
        container.setVisibility(View.VISIBLE);
        JRTTAsyncUstil.getGdtAppId(this);
        String isShown = "YOUR_GDT_POS_ID_DEFAULT";
        switch (JRTTAsyncUstil.checkApp()) {
            case 2:
                isShown = "YOUR_GDT_POS_ID_APP2";
                break;

            case 3:
                isShown = "YOUR_GDT_POS_ID_APP3";
                break;


            case 4:
                isShown = "YOUR_GDT_POS_ID_APP4";
                break;

            case 1:
            default:
                isShown = "YOUR_GDT_POS_ID_DEFAULT";
                break;
        }
        if (!"".equals(thirdId)) {
            isShown = thirdId;
        }
        gdtPlaceid = isShown;
        try {
            // The request is reported for statistics before the ad is fetched; a reporting failure
            // is only logged, and the fetch goes on.
            AdStatisticsUtil.requestGGTJ("splash", "tencent", gdtPlaceid, "弹窗");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fetchGdtSplashAD(this, container, isShown, this, 0);
    }


    /**
     * Builds the SplashAD with this activity as listener, fetches the ad, and shows it in the
     * given container.
     */
    private void fetchGdtSplashAD(Activity activity, ViewGroup viewGroup,
                                  String posId, SplashADListener listener, int fetchDelay) {
        splashAD = new SplashAD(activity, posId, listener, fetchDelay);
        splashAD.fetchAdOnly();
        splashAD.showAd(viewGroup);
    }

    @Override
    public void onADDismissed() {

    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADPresent() {
        // On display, the container is shown and an impression is reported for the same placement
        // id that was requested.
        container.setVisibility(View.VISIBLE);
        try {
            AdStatisticsUtil.sendGGTJ("splash", "tencent", gdtPlaceid, "", "", "", "弹窗", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onADClicked() {
        // A click on the ad closes the dialog.
        finish();
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onNoAD(AdError adError) {
        // Falls back to the next configured ad: with 3 entries and adNum 1, 2 <= 2 advances to
        // entry 2; at adNum 2, 3 <= 2 fails and the activity finishes. With an empty list, it
        // always finishes.
        if (adList != null && (adNum + 1 <= adList.size() - 1)) {
            adNum++;
            showAd();
        } else {
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void getBaiDuAd(String thirdId) {

    }

    private DisplayImageOptions options;
    private int popclosedelay;
    private View close_layou;
    private SplashAD splashAD;


    @Override
    public void onADLoaded(long l) {
    }

    /**
     * Routes the ad entry at adNum by its third-party name; entries with unknown names are skipped
     * by recursion until a known one is found or the list ends.
     */
    public void showAd() {
        // An adNum past the end of the list does nothing here.
        if (adList != null && adNum <= adList.size() - 1) {
            switch (adList.get(adNum).getThirdName()) {
                case "tencent":
                    getGDTAd(adList.get(adNum).getThirdId());
                    break;
                case "baidusdk":
                    getBaiDuAd(adList.get(adNum).getThirdId());
                    break;
                default:
                    if (adNum + 1 <= adList.size() - 1) {
                        adNum++;
                        showAd();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

}
