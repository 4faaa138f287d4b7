/*
 * Runs a card top-up through a web payment page. A tap reads the card code and balance over NFC.
 * The WebView then loads a charge page carrying cost, phone and card code, and a JavaScript bridge
 * watches each page body. When a page reports success, the card is initialized for a load and a
 * mac2 request is built. After three seconds a background thread fetches mac2. mHandler then
 * writes the card on the main thread, reports success (optype 03) or failure (optype 02) to the
 * server, broadcasts the new balance, and closes or moves to the failure screen. Callbacks share
 * state through these fields and ECardNfcUtil's static fields.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 一卡通大圈版的充值页面
 */
public class JxECardBigWebRechargeActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * The server's write key, with result, reqtime and posseq from the same JSON response,
     * consumed in mHandler.
     */
    private String mac2;
    private String macresult;
    /**
     * Static and scraped from the page URL in onPageFinished. It is sent as orderid in every
     * server request.
     */
    private static String termSsn;
    /**
     * Holds the optype 01 request URL, and is rebuilt for the optype 02 failure report.
     */
    private String macUrl;
    private String reqtime;
    private String posseq;
    /**
     * The latest intent carrying the card tag. Every later card read or write uses it.
     */
    private Intent myIntent;
    private String cost = "1";// 充值金额
    private String payType = "2";// 支付方式
    /**
     * Makes the load sequence in GetMessage.show run at most once per activity, even though show
     * fires at every page start.
     */
    private boolean iffirstinit = true;
    /**
     * Set false while a page loads and true when progress reaches 100.
     */
    private boolean webType = true;
    /**
     * Cleared once a page reports success, after which the back button is refused.
     */
    private boolean canBack = true;

    static String getTermSsn() {
        return termSsn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecard_activity_webview);
        mWebView = (WebView) findViewById(R.id.mywebview);

        try {
            Bundle bundle = getIntent().getExtras();
            myIntent = getIntent();
            // Without extras, cost "1" and payType "2" stay in effect. With extras, a missing key
            // yields null.
            if (null != bundle) {
                cost = bundle.getString("cost");
                payType = bundle.getString("payType");
                // A missing tag makes getTechList throw. The catch then shows the NFC usage dialog
                // instead of loading.
                Tag tagFromIntent = myIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (tagFromIntent.getTechList() != null && tagFromIntent.getTechList().length > 0) {
                    onNewIntent(myIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayWaitingDialog(true, getResources().getString(R.string.howToUse_nfc), false);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent.getTechList() != null && tagFromIntent.getTechList().length > 0) {
                // Dismisses the usage dialog from onCreate once a real tag arrives.
                closeWaitingDialog();
            }
        } catch (Exception e) {
        }

        // Closed again in onPageFinished, or right away if the card check fails.
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));

        myIntent = intent;
        // 读卡
        ECardNfcUtil.getCardCode(intent);
        if (!ECardNfcUtil.flag) {
            closeWaitingDialog();
            showToast("读卡失败，请确认是否为一卡通卡");
            return;
        }
        ECardNfcUtil.getBalance(intent);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposed as "handler", the name the injected javascript: URLs call through
        // window.handler.
        mWebView.addJavascriptInterface(new GetMessage(), "handler");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webType = false;

                // The WebView reports 0 to 100, while Activity.setProgress takes 0 to 10000. For
                // example 42 becomes 4200.
                setProgress(newProgress * 100);
                if (newProgress == 100) {
                    setTitle(R.string.app_name);
                    webType = true;
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView so the bridge keeps receiving page
                // bodies.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hands the body present at page start to GetMessage.show, which starts the card
                // load on the success text.
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                webType = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeWaitingDialog();

                // Hands the finished body to containsResult, which can lock the back button.
                view.loadUrl("javascript:window.handler.containsResult(document.body.innerHTML);");

                try {
                    String url_check = mWebView.getUrl();
                    Log.i("MyBus", "url" + url_check);
                    // 8 is the length of "TermSsn=", so the value starts right after it. It is 20
                    // characters on the host checked below and 12 otherwise. For example start 30
                    // gives substring(38, 58) or substring(38, 50). A URL too short throws, which
                    // is swallowed, and termSsn keeps its old value.
                    if (url_check.contains("TermSsn=")) {
                        int start = url_check.indexOf("TermSsn=");
                        if (url_check.contains("ipos.10086.cn")) {
                            termSsn = url_check.substring(start + 8, start + 28);
                        } else {
                            termSsn = url_check.substring(start + 8, start + 20);
                        }
                    }
                } catch (Exception e) {
                }

                super.onPageFinished(view, url);
            }
        });
        // payType "1" selects RechargeServlet and any other value selects HeRechargeServlet. Both
        // carry the same cost, phone and card code parameters.
        String url = "1".equals(payType)
                ? CommonFunctions.Jx_Ecard_Charge_ServerPort + "/RechargeServlet?cost=" + cost + "&phone="
                    + HttpProcessor.userPhone 
                    + "&cardid="+ ECardNfcUtil.cardInfo.getCardCode()
                : CommonFunctions.Jx_Ecard_Charge_ServerPort + "/HeRechargeServlet?cost=" +
                        cost + "&phone=" + HttpProcessor.userPhone
                        + "&cardid="+ ECardNfcUtil.cardInfo.getCardCode();


        mWebView.loadUrl(url);
    }

    private final class GetMessage {
        @JavascriptInterface
        public void show(String ParamValue) {
            try {
                if (ParamValue.contains("支付成功")) {
                    if (iffirstinit) {
                        iffirstinit = false;

                        displayWaitingDialogNoButton(false, "正在进行充值操作。。。");

                        // cost is whole yuan turned into cents; for example "50" gives "5000". A
                        // non-integer cost throws, and the catch sends message 2.
                        int le = Integer.parseInt(cost) * 100;
                        String loadMoney = String.valueOf(le);
                        // 验证卡片是否为一卡通卡
                        ECardNfcUtil.getCardCode(myIntent);
                        if (!ECardNfcUtil.flag) {
                            mHandler.sendEmptyMessage(2);// 充值失败
                            return;
                        }
                        // A return of 1 means failure. On success the fields read from initEntity
                        // and ECardNfcUtil below are used.
                        int resultInitL = ECardNfcUtil.initializeForLoad(loadMoney, myIntent);// 圈存初始化
                        if (resultInitL == 1) {// 圈存初始化失败
                            mHandler.sendEmptyMessage(2);// 充值失败
                            return;
                        }

                        // amt packs four values: the hex rfu converted to decimal and padded to 8,
                        // origAmt padded to 8, txnAmt padded to 8, then befBalance. For example
                        // rfu "64" becomes "100" before padding. ka is keyNo followed by
                        // algorithmID, and cardseq is padded to 6.
                        macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid=" + ECardNfcUtil.cardInfo.getCardCode()
                                + "&cardseq=" + StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(),6)
                                + "&amt=" + StringUtil.padLeft(String.valueOf(Integer.parseInt(ECardNfcUtil.cardInfo.getRfu(), 16)), 8)
                                + StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
                                + StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
                                + ECardNfcUtil.befBalance + "&ka=" + ECardNfcUtil.initEntity.getKeyNo()
                                + ECardNfcUtil.initEntity.getAlgorithmID() + "&rand="
                                + ECardNfcUtil.initEntity.getRandomNum() + "&mac1="
                                + ECardNfcUtil.initEntity.getMac1() + "&cardvaldate="
                                + ECardNfcUtil.cardInfo.getEffectiveDate() + "&orderid="
                                + getTermSsn();
                        // 3秒后请求mac2
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread after the 3000 ms delay; getMac2 moves
                                // the network call onto its own thread.
                                getMac2(macUrl);
                            }
                        }, 3000);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);// 充值失败
            }
        }

        @JavascriptInterface
        public void containsResult(String ParamValue) {
            if (ParamValue.contains("支付成功")) {
                // Only ever cleared here, so once success is seen back stays blocked for this
                // activity.
                canBack = false;
            }
        }
    }

    /**
     * GET方式，获取mac2值
     *
     * @param urlStr (String) http请求
     */
    public void getMac2(final String urlStr) {
        // The outcome reaches the main thread as a message code. 1 means mac2 was granted. 2 means
        // a refusal or bad JSON. 6 means a URL or network failure.
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlStr);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);

                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    String result = readInStream(inputStream);
                    Log.i("MyBus", "url" + result);

                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        JSONObject returnData = (JSONObject) jsonParser.nextValue();

                        // A missing key throws JSONException, which sends message 2.
                        mac2 = returnData.getString("mac2");
                        macresult = returnData.getString("result");
                        reqtime = returnData.getString("reqtime");
                        posseq = returnData.getString("posseq");

                        Log.i("MyBus", "mac2=" + mac2 + "macresult=" + macresult + "reqtime=" + reqtime);

                        // Only result "1" counts as success; any other value goes to the failure
                        // path.
                        if (!"".equals(macresult) && "1".equals(macresult)) {// 获取mac2成功
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (MalformedURLException e) {
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    private String readInStream(InputStream inStream) {
        // The \A delimiter makes the whole stream one token; an empty stream gives "".
        Scanner s = new Scanner(inStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    @Override
    public void onClickBackBtn() {

        // While canBack is true a confirmation dialog is shown. Once success is seen, leaving is
        // refused with a toast.
        if (canBack) {
            displayWaitingDialog(true, "提示", "充值尚未完成，是否离开当前页面？", "确定", "取消");
        } else {
            showToast("正在对卡片进行写卡操作，请勿操作");
        }
    }

    /**
     * Built on the main thread at construction, so handleMessage runs there, as do card writes and
     * activity switches.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The waiting dialog is closed for every message code.
            closeWaitingDialog();

            if (msg.what == 1) {// 用mac2写卡
                int recharge;
                try {
                    // A return of 1 means the write failed. An exception is treated the same way.
                    recharge = ECardNfcUtil.recharge(mac2, reqtime);
                } catch (Exception e) {
                    e.printStackTrace();
                    recharge = 1;
                }
                if (recharge == 1) {// 写卡失败
                    // Repeats the optype 01 parameters plus posseq, sent as optype 02 to report
                    // the failed write.
                    macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=02&cardid=" + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq=" + StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(),6)
                            + "&amt=" + StringUtil.padLeft(String.valueOf(Integer.parseInt(ECardNfcUtil.cardInfo.getRfu(), 16)), 8)
                            + StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
                            + StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
                            + ECardNfcUtil.befBalance + "&ka=" + ECardNfcUtil.initEntity.getKeyNo()
                            + ECardNfcUtil.initEntity.getAlgorithmID() + "&rand="
                            + ECardNfcUtil.initEntity.getRandomNum() + "&mac1="
                            + ECardNfcUtil.initEntity.getMac1() + "&cardvaldate="
                            + ECardNfcUtil.cardInfo.getEffectiveDate() + "&orderid="
                            + getTermSsn() + "&posseq=" + posseq;
                    sendRechargeReport(macUrl, "02");// 通知服务器写卡失败

                    showToast("已扣款成功,将在三分钟内为您到账");
                    // Reuses myIntent, which still holds the tag extras, to open the failure notes
                    // screen.
                    myIntent.setClass(JxECardBigWebRechargeActivity.this, JxECardBigFailNoteActivity.class);
                    startActivity(myIntent);
                    finish();
                } else {// 写卡成功
                    // Confirms the write with the card's tac, orderid, posseq and card sequence.
                    String checkUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=03&orderid="
                            + getTermSsn() + "&posseq=" + posseq + "&cardid=" + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq=" + StringUtil.padLeft(ECardNfcUtil.initEntity.getTransactionNo(),6)
                            + "&tac=" + ECardNfcUtil.tac;
                    sendRechargeReport(checkUrl, "03");// 通知服务器写卡成功

                    showToast("充值成功");

                    // Re-reads the balance after the write and broadcasts it within this package
                    // only.
                    String balan = ECardNfcUtil.getBalance(myIntent);
                    Intent intent = new Intent(CommonFunctions.RefreshECard_Broadcast);
                    intent.putExtra("Balance", balan);
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(JxECardBigWebRechargeActivity.this).sendBroadcast(intent);

                }
                finish();
            } else if (msg.what == 2) {
                // Messages 2 and 6 share this handling: a recharge call with fixed arguments, then
                // the failure screen.
                showToast("已扣款成功,将在三分钟内为您到账");
                ECardNfcUtil.recharge("11111111", "20141216101332");
                myIntent.setClass(JxECardBigWebRechargeActivity.this, JxECardBigFailNoteActivity.class);
                startActivity(myIntent);
                finish();
            } else if (msg.what == 6) {

                showToast("已扣款成功,将在三分钟内为您到账");
                ECardNfcUtil.recharge("11111111", "20141216101332");
                myIntent.setClass(JxECardBigWebRechargeActivity.this, JxECardBigFailNoteActivity.class);
                startActivity(myIntent);
                finish();
            }
        }

        ;
    };

    /**
     * GET方式，通知服务器端写卡结果
     *
     * @param urlStr (String) http请求
     */
    public void sendRechargeReport(final String urlStr, final String type) {
        // Fire-and-forget: the response is read and discarded, and errors are only logged.
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlStr);

                    urlConnection = (HttpURLConnection) url.openConnection();

                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    readInStream(inputStream);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        // Re-initializes NFC on every resume before enabling foreground dispatch, so a tap while
        // this screen shows arrives through onNewIntent.
        ECardNfcUtil.initNFC(this);
        ECardNfcUtil.enableForeground(this);

        super.onResume();
    }

}
