package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.wallet.openpay.MocamOpenPayListener;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class JxECardHePayActivity extends BaseActivity implements SEService.CallBack{
    /**
     * Static so the static recharge method and the handler can reach the service; onDestroy,
     * onBackPressed and handler messages 1 and 2 shut it down.
     */
    private static SEService seService;
    /**
     * Set to null in onCreate and after a finished load so the next card access opens a fresh
     * session on the first reader.
     */
    private static Session session;
    /**
     * Static reference to the running activity, used by the handler to start the failure screen
     * and to finish.
     */
    private static JxECardHePayActivity mThis;
    /**
     * Filled by getSeesion from the response key sessionId and passed to the payment SDK in
     * message 8.
     */
    private String sessionid = "";
    /**
     * Holds the bytes of kesiAid given to openLogicalChannel.
     */
    private byte[] logicalChannel;
    /**
     * The logical channel every APDU in this class goes through; getCradInfo closes it, so
     * initializeForLoad reopens it before the load.
     */
    private static Channel channel;
    /**
     * Each of these hex strings is turned into bytes by StringUtil.hexStringToBytes and sent with
     * channel.transmit; kesiAid alone is used to open the channel instead.
     */
    private String kesiAid = "031345465131";
    private String selectApp = "00A40000023F01";
    private String getBalance = "805C000204";
    /**
     * Overwritten in initializeForLoad with the real amount before it is sent.
     */
    private String initializeForLoad = "805000020B010000271073000000000110";
    private String verifyPin = "00200000021234";
    private String seleteDF = "00A40000023F00";
    private String getMessage = "00B0850000";

    /**
     * Filled by getCradInfo; its card code, rfu and effective date are reused in every server URL.
     */
    private static JxCardInfoEntity cardInfo;

    /**
     * Parsed from the load-init response; its transaction number, key, algorithm, random and mac1
     * go into the MAC request and both reports.
     */
    private static JxInitializeForLoadEntity initEntity;
    private static String origAmt;
    private static String txnAmt;
    private static String befBalance;
    private static String mac2;

    /**
     * Reused for the MAC request and for the failure report, so the scheduled getMac2 reads
     * whatever value is here when its timer fires.
     */
    private static String macUrl = "";
    /**
     * Each request thread (getMac2, sendRechargeReport, getSeesion) assigns this one static field
     * before using it.
     */
    private static HttpURLConnection urlConnection;
    private static String reqtime;
    private static String macresult;
    private static String tac;
    /**
     * Rebuilt in recharge from the server time and mac2 before being sent.
     */
    private static String recharge = "805200000B20141208142925";
    /**
     * posseq comes from the MAC response; termSsn is the order id from the session response, sent
     * as orderid in the MAC request and the reports.
     */
    private static String posseq;
    private static String termSsn;
    /**
     * Amount in yuan taken from the intent extras; the load paths multiply it by 100 before the
     * card sees it.
     */
    private String cost = "0";
    private boolean webType = true;
    private WebView webView;
    private String payType = "1";
    /**
     * Cleared by whichever of the SDK listener or onPageFinished triggers the load first, so
     * initializeForLoad runs at most once per activity.
     */
    private boolean iffirstinit = true;

    /**
     * Returns the static mac2 written by the getMac2 worker thread before it posts message 1.
     */
    static String getMac2Value() {
        return mac2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecard_activity_webview);
        init();
        // A fresh cardInfo is created for each activity, because the static entity outlives
        // earlier instances.
        cardInfo = new JxCardInfoEntity();
        // Clearing the static session makes getCradInfo open a new one instead of reusing a closed
        // session from an earlier visit.
        session = null;
        try{
            Bundle bun = getIntent().getExtras();
            if(bun != null){
                // Bundle.getString returns null for a missing key, so extras without cost leave
                // cost null rather than "0".
                cost = bun.getString("cost");
                payType = bun.getString("payType");
            }
        }catch(Exception e){
        }

        // 取得 SEService 对象
        try {
            Log.i("SES", "creating SEService object");
            // The activity is the callback, so serviceConnected runs once the service binds; if
            // construction throws, seService keeps any earlier static value.
            seService = new SEService(this, this);
        } catch (Exception ex) {
            Log.e("SES", "Exception: " + ex.getMessage());
        }
        mThis = this;
        // The dialog stays up until the first handler message, since handleMessage always closes
        // it first.
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
    }

    @Override
    public void serviceConnected(SEService arg0) {
        // A failed card read goes to message 7, which shows desc or a generic toast and finishes.
        if (getCradInfo() != 0) {
            mHandler.sendEmptyMessage(7);
            return;
        }
        String url=CommonFunctions.Jx_Ecard_HePay_ServerPort+"?cost="+cost+"&phone="+HttpProcessor.userPhone+"&cardid="+cardInfo.getCardCode();
        // The time parameter is added before signing so it is covered by the signature.
        url = url + "&channel="+CommomFunctionsForECard.channel
			+"&platform="+CommomFunctionsForECard.platform
			+"&time="+new SimpleDateFormat( "yyyyMMddHHmmss").format( new Date() );
        Map<String, String> urlParams = Utils_2.getParamsFrmUrl(url);
        // Copying the query parameters into a TreeMap hands sign the keys in ascending order; the
        // signature is then appended as its own parameter, outside the signed set.
        TreeMap<String, String> treeUrlParams  = new TreeMap<String, String>(urlParams);
        url=url+"&sign="+CommomFunctionsForECard.sign(treeUrlParams);//加签名

        getSeesion(url);
    }

    /**
     * 读取公交卡信息
     *
     * 读卡成功后，卡片基本信息写入 cardInfo
     * @return 0：成功 1：失败
     */
    public int getCradInfo() {
        // Selects the file with seleteDF, reads the card record with getMessage, then selects the
        // application with selectApp and slices fixed hex offsets into cardInfo. Each short or
        // thrown response returns 1, and any other exception is caught by the outer try, so
        // failures never propagate.
        try {
            if (session == null || session.isClosed()) {
                // Only the first reader is used; an empty reader list fails the read at once.
                try {
                // Get readers available in the device
                    Reader readers[] = seService.getReaders();
                    // No reader...
                    if (readers.length < 1)
                        return 1;
                    // Open session on the first reader
                    session = readers[0].openSession();
                    logicalChannel = StringUtil.hexStringToBytes(kesiAid);

                    channel = session.openLogicalChannel(logicalChannel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 1;
                }
            }
            // The session and channel are checked again because openSession or openLogicalChannel
            // may leave either unusable without throwing.
            if (session == null || session.isClosed() || channel == null) {
                return 1;
            }
            byte[] myResponse = null;
            byte[] SelectDF = StringUtil.hexStringToBytes(seleteDF);
            try {
                myResponse = channel.transmit(SelectDF);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }

            // Fewer than 10 hex characters (5 bytes) counts as a failed select.
            if (StringUtil.bytesToHexString(myResponse).length() < 10) {
                return 1;
            }

            byte[] getMessage0A = StringUtil.hexStringToBytes(getMessage);
            byte[] myResponse1 = null;

            try {
                myResponse1 = channel.transmit(getMessage0A);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            String ss = StringUtil.bytesToHexString(myResponse1);
            // The slices below reach offset 60, so at least 60 hex characters (30 bytes) are
            // required.
            if (ss.length() < 60) {
                return 1;
            }

            cardInfo.setCardIssuers(ss.substring(0, 4));
            cardInfo.setCityCode(ss.substring(4, 8));
            cardInfo.setIndustryCode(ss.substring(8, 12));
            // Characters 12 to 14 are skipped; rfu is later parsed as hex and used as the first
            // amount field of the MAC request.
            cardInfo.setRfu(ss.substring(14, 16));
            // Card code is 8 raw hex characters plus the next 4 bytes as decimal, padded to 8. For
            // example, "0000012C" parses to 300 and becomes "00000300".
            cardInfo.setCardCode(ss.substring(16, 24)
                    + StringUtil.padLeft(
                    String.valueOf(Integer.parseInt(ss.substring(24, 32), 16)),
                    8));
            cardInfo.setCardMainType(ss.substring(32, 34));
            cardInfo.setCardSecondaryType(ss.substring(34, 36));
            cardInfo.setIssueDate(ss.substring(36, 44));
            cardInfo.setEquipmentInfo(ss.substring(44, 56));
            cardInfo.setVersion(ss.substring(56, 60));

            byte[] selectApp0A = StringUtil.hexStringToBytes(selectApp);
            byte[] myResponse0A = null;
            try {
                myResponse0A = channel.transmit(selectApp0A);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            String selectAPPResult = StringUtil.bytesToHexString(myResponse0A);
            if (selectAPPResult.length() < 60) {
                return 1;
            }
            // These dates are read from hex offsets 84 to 100 of the select response, beyond the
            // 60-character check above.
            cardInfo.setEffectiveDate(selectAPPResult.substring(92, 100));
            cardInfo.setStartTime(selectAPPResult.substring(84, 92));
            // Closing here means any later card command must reopen the session and channel first.
            session.close();
            channel.close();
        } catch (Exception ex) {
            return 1;
        }
        return 0;
    }

    /**
     * 充值初始化
     *
     * @param load
     *            充值金额（十进制），发送前转化为16进制字符串，再在前面补"0"补足8位
     * @param transaction
     *            订单号
     * @return 0：成功 1：失败
     */
    public int initializeForLoad(String load, String transaction) {
        // Reopens the channel, selects the application, reads the balance, verifies the PIN and
        // sends the load-init command with the amount in hex. It then parses the reply into
        // initEntity and schedules getMac2 with a signed MAC request. A return of 0 only means the
        // request was scheduled; the outcome arrives later through the handler.
        try {
            // getCradInfo closed the session, so this branch normally runs.
            if (session == null || session.isClosed()) {
                try {
                    // Get readers available in the device
                    Reader readers[] = seService.getReaders();
                    // No reader...
                    if (readers.length < 1)
                        return 1;
                    // Open session on the first reader
                    session = readers[0].openSession();
                    logicalChannel = StringUtil.hexStringToBytes(kesiAid);
                    channel = session.openLogicalChannel(logicalChannel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 1;
                }
            }
            if (session == null || session.isClosed() || channel == null) {
                return 1;
            }

            byte[] selectApp0A = StringUtil.hexStringToBytes(selectApp);
            byte[] myResponse0A = null;
            try {
                myResponse0A = channel.transmit(selectApp0A);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            String selectAPPResult = StringUtil.bytesToHexString(myResponse0A);
            if (selectAPPResult.length() < 60) {
                return 1;
            }

            byte[] getBalance0A = StringUtil.hexStringToBytes(getBalance);
            byte[] myResponse1 = null;
            try {
                myResponse1 = channel.transmit(getBalance0A);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            if (StringUtil.bytesToHexString(myResponse1).length() < 10) {
                return 1;
            }
            // The first 4 bytes of the balance response are read as hex and rewritten as an
            // 8-digit decimal. For example, "000003E8" becomes 1000, which is padded to
            // "00001000".
            String s = StringUtil.bytesToHexString(myResponse1).substring(0, 8);
            befBalance = String.valueOf(Integer.parseInt(s, 16));
            befBalance = StringUtil.padLeft(befBalance, 8);

            byte[] verifyPin0A = StringUtil.hexStringToBytes(verifyPin);
            try {
                myResponse1 = channel.transmit(verifyPin0A);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only a response whose hex form is exactly "9000" lets the load continue.
            if (!StringUtil.bytesToHexString(myResponse1).equals("9000")) {
                return 1;
            }

            // For example, a cost of 50 arrives as "5000"; 5000 is 0x1388, so loadHex is
            // "00001388".
            String loadHex = StringUtil.padLeft(Integer.toHexString(Integer.parseInt(load)),
                    8);// 充值金额：先将10进制数转化为16进制字符串，再在前面补"0"补足8位

            // Both amounts stay decimal and are padded to 8 digits in the URL, unlike loadHex.
            origAmt = String.valueOf(Integer.parseInt(load));
            txnAmt = String.valueOf(Integer.parseInt(load));// 商户上送充值金额跟卡片一致

            initializeForLoad = "805000020B01" + loadHex + "73000000000110";
            byte[] initializeForLoad0A = StringUtil
                    .hexStringToBytes(initializeForLoad);
            byte[] myResponse2 = null;
            try {
                myResponse2 = channel.transmit(initializeForLoad0A);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
            String SS = StringUtil.bytesToHexString(myResponse2);
            // A reply with fewer than 30 hex characters fails; the slices below use the first 32.
            if (SS.length() < 30) {
                return 1;
            }

            initEntity = new JxInitializeForLoadEntity();
            // Balance (characters 0 to 8) and transaction number (8 to 12) are hex converted to
            // decimal; key, algorithm, random and mac1 are kept as raw hex.
            initEntity.setEpBalance(String.valueOf(Integer.parseInt(SS
                    .substring(0, 8), 16)));
            initEntity
                    .setTransactionNo(String.valueOf(Integer.parseInt(SS.substring(8, 12),
                            16)));
            initEntity.setKeyNo(SS.substring(12, 14));
            initEntity.setAlgorithmID(SS.substring(14, 16));
            initEntity.setRandomNum(SS.substring(16, 24));
            initEntity.setMac1(SS.substring(24, 32));

            // The amt value joins four 8-digit fields: rfu as decimal, origAmt, txnAmt and
            // befBalance. For rfu "00", a load of 5000 and a balance of 1000, that gives
            // "00000000" "00005000" "00005000" "00001000". cardseq pads the decimal transaction
            // number to 6 digits.
            macUrl=CommonFunctions.Jx_Ecard_Charge_ServerPort+"/api?optype=01&cardid=" + cardInfo.getCardCode()
                    +"&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(),6)
                    +"&amt="+StringUtil.padLeft(String.valueOf(Integer.parseInt(cardInfo.getRfu(), 16)), 8)
                    +StringUtil.padLeft(origAmt, 8)
                    +StringUtil.padLeft(txnAmt, 8)
                    +befBalance
                    +"&ka="+initEntity.getKeyNo()+initEntity.getAlgorithmID()+"&rand="+initEntity.getRandomNum()
                    +"&mac1="+initEntity.getMac1()+"&cardvaldate="+cardInfo.getEffectiveDate()+"&orderid="+transaction;
            macUrl = macUrl + "&channel="+CommomFunctionsForECard.channel
			+"&platform="+CommomFunctionsForECard.platform
			+"&time="+new SimpleDateFormat( "yyyyMMddHHmmss").format( new Date() );
			Map<String, String> urlParams = Utils_2.getParamsFrmUrl(macUrl);
			TreeMap<String, String> treeUrlParams  = new TreeMap<String, String>(urlParams);
			macUrl=macUrl+"&sign="+CommomFunctionsForECard.sign(treeUrlParams);//加签名

            // getMac2 runs 5 seconds later through mHandler; it starts its own thread, so the
            // network call stays off the handler's thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMac2(macUrl);//发起请求
                }
            }, 5000);
        } catch (Exception ex) {
            return 1;
        }

        return 0;
    }

    /**
     * 交易
     *
     * @param mac2
     *            mac2
     * @param txnTime
     *            交易时间
     * @return 0：充值成功 1：充值失败，交易终止 3： 一般性异常，如：卡片中途拔卡，读卡异常
     */
    public static int recharge(String mac2, String txnTime) {
        // Builds the credit command from the server time and mac2, sends it, and keeps the first 4
        // bytes of the reply as tac. Its result picks the success or failure report in message 1.
        try {
            // Example: for txnTime "20141208142925" the command is "805200000B", then those 14
            // digits, then the mac2 hex, then "00".
            recharge = "805200000B"+txnTime+mac2+"00";
            byte[] myResponse3 = null;
            byte recharge0A[] = StringUtil.hexStringToBytes(recharge);
            try {
                myResponse3 = channel.transmit(recharge0A);
                String AB = StringUtil.bytesToHexString(myResponse3);
                if (AB.length() < 8) {
                    return 1;
                }
                tac = AB.substring(0, 8);
            } catch (Exception ex) {
                // 如果异常不关闭
                if (seService.isConnected() != true) {
                    return 3;
                } else {
                    return 1;
                }
            }
            // Once tac has been captured, a failure to close is only printed and the result stays
            // 0.
            try {
                session.close();
                channel.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        } catch (Exception ex) {
            return 3;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        if(seService != null && seService.isConnected()){
            try {
                this.seService.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Built with the default constructor, so it handles messages on the looper of the thread that
     * created the activity. Every message closes the waiting dialog first.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            closeWaitingDialog();
            if (msg.what == 1) {
                // Any non-zero result from recharge, 1 or 3, is reported to the server as optype
                // 02.
                if (JxECardHePayActivity.recharge(getMac2Value(), reqtime) != 0) {// 非0时是交易终止或读卡异常
                    // The failure report repeats the MAC request fields with optype 02, orderid
                    // set to termSsn and posseq from the MAC response.
                    macUrl=CommonFunctions.Jx_Ecard_Charge_ServerPort+"/api?optype=02&cardid=" + cardInfo.getCardCode()
                            +"&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(),6)
                            +"&amt="+StringUtil.padLeft(String.valueOf(Integer.parseInt(cardInfo.getRfu(), 16)), 8)
                            +StringUtil.padLeft(origAmt, 8)
                            +StringUtil.padLeft(txnAmt, 8)
                            +befBalance
                            +"&ka="+initEntity.getKeyNo()+initEntity.getAlgorithmID()+"&rand="+initEntity.getRandomNum()
                            +"&mac1="+initEntity.getMac1()+"&cardvaldate="+cardInfo.getEffectiveDate()
                            +"&orderid="+termSsn+"&posseq="+posseq;
                    macUrl = macUrl + "&channel="+CommomFunctionsForECard.channel
                            +"&platform="+CommomFunctionsForECard.platform
                            +"&time="+new SimpleDateFormat( "yyyyMMddHHmmss").format( new Date() );
                    Map<String, String> failParams = Utils_2.getParamsFrmUrl(macUrl);
                    TreeMap<String, String> treeFailParams  = new TreeMap<String, String>(failParams);
                    macUrl=macUrl+"&sign="+CommomFunctionsForECard.sign(treeFailParams);//加签名
                    sendRechargeReport(macUrl, "02");
                    showToast("充值失败");
                } else {
                    // The success report sends optype 03 with the order, posseq, card code, padded
                    // card sequence and the tac from recharge, signed the same way.
                    String  url=CommonFunctions.Jx_Ecard_Charge_ServerPort+"/api?optype=03&orderid="+termSsn
                                +"&posseq="+posseq
                                +"&cardid=" + cardInfo.getCardCode()
                                +"&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(),6) +"&tac=" + tac;
                        url = url+"&channel="+CommomFunctionsForECard.channel
                                +"&platform="+CommomFunctionsForECard.platform
                                +"&time="+new SimpleDateFormat( "yyyyMMddHHmmss").format( new Date() );
                        Map<String, String> urlParams = Utils_2.getParamsFrmUrl(url);
                        TreeMap<String, String> treeUrlParams  = new TreeMap<String, String>(urlParams);
                        url=url+"&sign="+CommomFunctionsForECard.sign(treeUrlParams);//加签名
                    sendRechargeReport(url, "03");
                    showToast("充值成功");
                }

                // Shutting down the service and clearing session means a later activity starts
                // from a new service and session.
                if(seService != null && seService.isConnected()){
                    try {
                        seService.shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                session = null;
                mThis.finish();
            } else if (msg.what == 2) {
                showToast("充值失败，请选择未到账补充");
                JxECardHePayActivity.recharge("11111111", "20141216101332");
                Intent intent=new Intent(mThis,JxFailNoteActivity.class);
                intent.putExtra("cardid", cardInfo.getCardCode());
                mThis.startActivity(intent);
                if(seService != null && seService.isConnected()){
                    try {
                        seService.shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mThis.finish();
            } else if (msg.what == 6) {
                showToast("连接超时");
            } else if(msg.what == 7) {
                if(desc!=null && !"".equals(desc)){
                    showToast(desc);
                    finish();
                }else{
                    showToast("充值请求异常，请重试");
                    finish();
                }
            } else if(msg.what == 8){
                try {
                    String orderSession = "<ORDERSESSIONS>" + "<SESSIONID>" + sessionid + "</SESSIONID>" + "<USRTOKEN></USRTOKEN>" +
                            "<APPNAME>掌上公交</APPNAME>"+
                            "<MERID></MERID>"+
                            "</ORDERSESSIONS>";

                    // The entity fields come from the session response; if a key was missing
                    // there, the field keeps its earlier value, which may be null.
                    JXHePayEntity entity = new JXHePayEntity(orderTimestamp,mobileNo,orderSignData);
                    final Gson gson = new Gson();
                    MocamOpenPayManager.getInstance().setMocamOpenPayListener(new MocamOpenPayListener() {
                        @Override
                        public void onMocamPayResponse(int code, String msg, String data) {
                            System.out.println("");
                            if(code == 0){
                                // The SDK listener and onPageFinished can both report success, and
                                // this flag lets only the first one start the card load.
                                if(iffirstinit) {
                                    iffirstinit = false;
                                    displayWaitingDialogNoButton(false, "正在进行充值操作。。。");
                                    // cost is in yuan and the card amount is in hundredths of a
                                    // yuan, so "50" becomes 5000; a null or non-numeric cost
                                    // throws here.
                                    int jl = Integer.parseInt(cost);
                                    jl = jl * 100;
                                    // A return of 1 means a card step failed before the MAC
                                    // request was scheduled, so the activity closes with the
                                    // shortfall message.
                                    if (initializeForLoad(String.valueOf(jl),termSsn) != 0) {
                                        closeWaitingDialog();
                                        showToast("充值失败，请选择未到账补充");
                                        finish();
                                    }
                                }

                            }else if(code == -2){
                                JxEcardWebPayUrlEntitiy entitiy = gson.fromJson(data,JxEcardWebPayUrlEntitiy.class);
                                if(entitiy != null){
                                    webView.loadUrl(entitiy.getUrl());
                                }
                            }else if(code == -3){
                                if(!"".equals(data)) {
                                    JxEcardWebPayUrlEntitiy entitiy = gson.fromJson(data, JxEcardWebPayUrlEntitiy.class);
                                    if (entitiy != null) {
                                        webView.loadUrl(entitiy.getUrl());
                                    }
                                }
                            } else{

                                // Any other code shows the SDK's message and ends the activity.
                                showToast(msg);
                                finish();
                            }
                        }
                    });
                    // sessionid, devId and the entity JSON all come from getSeesion's response.
                    MocamOpenPayManager.getInstance().pay(JxECardHePayActivity.this,sessionid,devId,gson.toJson(entity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 请求服务器获取 mac2，结果通过 mHandler 通知
     *
     * @param url
     *            请求地址
     */
    public void getMac2(final String url) {
        // Fetches the MAC response on a new thread and parses mac2, result, reqtime and posseq
        // into static fields. It posts 1 only when result equals "1", 2 for any other result or
        // for missing or invalid JSON, and 6 for URL or IO errors.
        new Thread() {
            public void run() {
                try {
                    urlConnection = (HttpURLConnection) (new URL(url)
                            .openConnection());
                    // The 15-second connect and read limits turn a stalled server into an
                    // IOException and so into message 6.
                    urlConnection.setConnectTimeout(15 * 1000);
                    urlConnection.setReadTimeout(15 * 1000);
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    String urlresult=readInStream(in);
                    Log.i("MyBus", "url" + urlresult);
                    try {
                        JSONTokener jsonParser = new JSONTokener(urlresult);
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                            // getString throws JSONException if any of these keys is missing,
                            // which routes to message 2 with earlier values possibly left in
                            // place.
                            mac2 = jsonObject.getString("mac2");
                            macresult = jsonObject.getString("result");
                            reqtime = jsonObject.getString("reqtime");
                            posseq = jsonObject.getString("posseq");
                        Log.i("MyBus", "mac2=" + getMac2Value() + "macresult=" + macresult+"reqtime="+reqtime);
                        // Only the exact string "1" counts as success; the empty check adds
                        // nothing beyond that.
                        if ("".equals(macresult)||!"1".equals(macresult)) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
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
                    // Runs for every outcome, including the JSON failure paths.
                    urlConnection.disconnect();
                }

            };
        }.start();

    }

    private static String readInStream(InputStream inStream) {
        // The \A delimiter matches only the start of input, so the single token is the whole
        // stream; an empty stream gives "".
        Scanner s = new Scanner(inStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Shuts down the secure element service and clears session before finishing, and does not call
     * super. webType is only ever true here, so back always leaves.
     */
    public void onBackPressed() {
        // 退出当前窗口，并且返回前一个窗口
        if(webType) {
			if(seService != null && seService.isConnected()){
					try {
						seService.shutdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				session = null;
				finish();
		}
    }

    /**
     * Sends the report on a new thread without timeouts and discards the reply; errors are only
     * printed, so the caller never learns whether the server received it.
     */
    public static void sendRechargeReport(final String url, final String optype) {
        new Thread() {
            public void run() {
                try {
                    urlConnection = (HttpURLConnection) (new URL(url)
                            .openConnection());
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    String urlresult=readInStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }

            };
        }.start();

    }

    private String desc = "";


    //以下为公交e充值
    private String mobileNo;
    private String orderSignData;
    private String orderTimestamp;
    private String devId;
    /**
     * 获取支付会话
     *
     * @param url
     *            请求地址，参数：cost 充值金额（元），phone 手机号码，cardid 卡号
     *
     * 返回数据说明：
     * status 为 1 时获取PaySessionId成功，否则失败
     * desc 其它描述信息
     */
    public void getSeesion(final String url) {
        // Fetches the payment session on a new thread. Each field is read in its own try, so a
        // missing key leaves that field unchanged instead of aborting. status must equal "1" to
        // post 8; anything else, or a parse, URL or IO failure, posts 7.
        new Thread() {
            public void run() {
                try {
                    urlConnection = (HttpURLConnection) (new URL(url)
                            .openConnection());
                    urlConnection.setConnectTimeout(15 * 1000);
                    urlConnection.setReadTimeout(15 * 1000);
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    String urlresult=readInStream(in);
                    Log.i("MyBus", "url" + urlresult);
                    try {
                        JSONTokener jsonParser = new JSONTokener(urlresult);
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

                            // Starts empty, so a response without status counts as a failure.
                            String status2="";
                        try {
                            sessionid = jsonObject.getString("sessionId");
                        }catch (Exception ex){
                        }
                        try {
                            devId = jsonObject.getString("devId");
                        }catch (Exception ex){
                        }
                        try {
                            orderTimestamp = jsonObject.getString("orderTimestamp");
                        }catch (Exception ex){
                        }
                        try {
                            mobileNo = jsonObject.getString("mobileNo");
                        }catch (Exception ex){
                        }
                        try {
                            orderSignData = jsonObject.getString("orderSignData");
                        }catch (Exception ex){
                        }
                        try {
                            status2 = jsonObject.getString("status");
                        }catch (Exception ex){
                        }
                        try {
                            termSsn=jsonObject.getString("orderId");
                        }catch (Exception ex){
                        }
                        try {
                            desc = jsonObject.getString("desc");
                        }catch (Exception ex){
                        }
                        // desc has already been stored at this point, so message 7 can show the
                        // server's reason.
                        if ("".equals(status2)||!"1".equals(status2)) {
                            mHandler.sendEmptyMessage(7);
                        } else {
                            mHandler.sendEmptyMessage(8);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(7);
                    }
                } catch (MalformedURLException e) {
                    mHandler.sendEmptyMessage(7);
                    e.printStackTrace();
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(7);
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }

            };
        }.start();

    }

    /**
     * Only delegates to the base class; payment results in this class arrive through the SDK
     * listener, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Configures the WebView that shows the payment pages, exposes a MyBus JavaScript bridge, and
     * watches finished page URLs for a payment success marker.
     */
    public void init(){
        webView = (WebView)findViewById(R.id.mywebview);
        webView.getSettings().setTextZoom(100);
        // 设置WebView支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView @JavascriptInterface 支持
        webView.addJavascriptInterface(
                new MyBusJavascriptInterface_X5(this, webView, null), "MyBus");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setTextZoom(100);
        // setWebChromeClient is called three times below, and each call replaces the previous
        // client, so only the file-chooser client is active.
        webView.setWebChromeClient(new WebChromeClient(){
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Most overrides only delegate to the default behaviour; the SSL and page-finished
        // handlers add logic.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling after super stops the page from loading when the certificate check
                // reports an error.
                handler.cancel();// 证书校验失败时拒绝加载
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                if (!TextUtils.isEmpty(url)) {
                    String tem = url.toLowerCase();
                    if (tem.startsWith("mybus://")) {
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the full page HTML to the bridge's getHtmLTextInfo after each page load.
                webView.loadUrl("javascript:MyBus.getHtmLTextInfo(document.documentElement.outerHTML);");
                // Lowercasing both sides makes the IS_SUCCESS=Y match case-insensitive; unlike the
                // SDK listener, a load failure on this path is not checked.
                if(url.toLowerCase().contains("IS_SUCCESS=Y".toLowerCase())){
                    if(iffirstinit) {
                        iffirstinit = false;
                        displayWaitingDialogNoButton(false, "正在进行充值操作。。。");
                        int jl = Integer.parseInt(cost);
                        jl = jl * 100;
                        initializeForLoad(String.valueOf(jl),termSsn);
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // Returning true from onShowFileChooser claims the request without opening any chooser or
        // calling back.
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                                           return true;
                                       }

                                       public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                                       }

                                       public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                                       }

                                       public void openFileChooser(ValueCallback<Uri> valueCallback) {
                                       }
                                   }
        );

        // Disabling the cache makes each payment page load fresh from the network.
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);

        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);

    }

}
