/*
 * Lists a card's unfinished top-up orders from the charge server and completes them one at a time
 * by writing each load onto the card through a secure-element channel. A worker thread reads the
 * card identity. queryOrders then requests the order list (optype=04). Message 2 fills the list
 * and calls initializeForLoad on the first order, which checks balance and PIN, prepares the card
 * and requests MAC2 (optype=01). Message 1 runs recharge on the still-open channel and reports the
 * outcome (optype=03 or 02); message 7 retries or skips the order. Card, order and retry state
 * lives in fields shared by these threads and mHandler.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.lakala.cswiper6.bluetooth.CSwiperController;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JxLaKaLaFailNoteActivity extends BaseActivity {
    /**
     * Card, order and load state is kept in static fields so worker threads, network threads and
     * mHandler all read and write one shared copy; each value is overwritten by the next card read
     * or load.
     */
    private static String termSsn;
    private static String befBalance;
    /**
     * Filled from the card's reply to the load-initialisation command; its transaction number,
     * key, random value and MAC1 are reused by the MAC request, its retries and the optype=02
     * report.
     */
    private static JxInitializeForLoadEntity initEntity;
    private static JxCardInfoEntity cardInfo;
    /**
     * Opened by getCradInfo and again by initializeForLoad; the pair from initializeForLoad stays
     * open so recharge can transmit on it, and closeCard or recharge closes it.
     */
    private static IChannel channel;
    private static ISession session;
    private static JxLaKaLaFailNoteActivity failnote;
    /**
     * Orders from the last optype=04 reply, replaced when message 2 arrives and indexed by failNO.
     */
    private static List<JxFailNoteEntity> listFailNote;
    private static FailNoteAdapter failAdapter;
    private static ListView failnote_listview;
    /**
     * Both are taken from JxLaKaLaActivity's static fields in initView; a null seService closes
     * this screen.
     */
    private ISEService seService;
    private CSwiperController cswiperController;

    /**
     * Hex strings turned into bytes by StringUtil.hexStringToBytes: kesiAid opens the logical
     * channel and each of the others is one command sent through it.
     */
    private String kesiAid = "031345465131";
    private String selectApp = "00A40000023F01";
    private String getBalance = "805C000204";
    /**
     * Only a starting value: initializeForLoad rebuilds it with the order amount spliced in before
     * each transmit.
     */
    private String initializeForLoad = "805000020B010000271073000000000110";
    private String verifyPin = "00200000021234";
    private String seleteDF = "00A40000023F00";
    private String getMessage = "00B0850000";
    private byte[] logicalChannel;
    /**
     * Last signed URL built for a MAC request or a failure report; rebuilt before each use.
     */
    private static String macUrl = "";
    /**
     * Set from a successful optype=01 reply: mac2 and reqtime go into the load command, and posseq
     * goes into both reports.
     */
    private static String mac2;
    private static String reqtime;
    private static String posseq;
    /**
     * Text of the server's msg field from a rejected MAC request, shown when an order's retries
     * run out; stays empty until a reply carries one.
     */
    private String message = "";

    /**
     * failNO indexes the current order in listFailNote. failFlag counts the MAC requests started
     * for that order and is compared with maxFailFlag on message 7.
     */
    private int failNO = 0;
    private int failFlag = 0;
    private int maxFailFlag = 3;
    /**
     * Outcome of the last recharge call: 0 loaded, 1 failed while the reader is still connected, 3
     * other failure.
     */
    private int rechargeFlag = -1;
    /**
     * Set when the balance-plus-order check fails, so the caller can tell that case apart from
     * other failures; volatile because it is written on worker threads.
     */
    private volatile boolean overLimit = false;

    /**
     * Both hold the order amount in decimal from initializeForLoad and fill two of the four
     * 8-character parts of the amt parameter.
     */
    private static String txnAmt;
    private static String origAmt;

    static String getMac2() {
        return mac2;
    }

    private static String macresult;
    /**
     * tac is the first 8 hex characters of the card's reply to the load command and is sent in the
     * optype=03 report.
     */
    private static String tac;

    /**
     * Overwritten by recharge() before every transmit.
     */
    private static String recharge = "805200000B20141208142925";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_failnotes);
        initView();

    }

    private void initView() {
        // The static fields are reset on each creation, so a new screen starts with an empty list
        // and fresh card info.
        failnote = this;
        failnote_listview = (ListView) findViewById(R.id.failnotes);
        cardInfo = new JxCardInfoEntity();
        listFailNote = new ArrayList<>();
        failAdapter = new FailNoteAdapter();
        failnote_listview.setAdapter(failAdapter);
        seService = JxLaKaLaActivity.seService;
        cswiperController = JxLaKaLaActivity.cswiperController;
        if (seService == null) {
            showToast("请先连接手环设备");
            finish();
        } else {
            displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
            // Card I/O runs off the main thread; on success queryOrders is called from this same
            // worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (getCradInfo() == 0) {
                        queryOrders();
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showToast("请先连接手环设备");
                                finish();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public void queryOrders() {
        closeWaitingDialog();
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
        try {
            // This one-second pause runs on the calling worker thread, before the request is sent.
            Thread.sleep(1000);
        } catch (Exception e) {

        }
        // The query parameters are parsed back out of the URL into a TreeMap, so sign sees them
        // sorted by key. The signature is appended last and covers every parameter but itself.
        // Type 2 makes getConnect post message 2.
        String url = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=04" + "&mobile=" + HttpProcessor.getUserPhone() + "&cardid=" + cardInfo.getCardCode() + "&channel=" + CommomFunctionsForECard.channel + "&platform=" + CommomFunctionsForECard.platform
                + "&time=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        getConnect(url + "&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(Utils_2.getParamsFrmUrl(url))), "2");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads the card identity into cardInfo through a fresh session. Returns 0 only after all
     * three reads succeed and 1 otherwise; once opened, session and channel are closed before it
     * returns.
     */
    public int getCradInfo() {
        try {
            // Only the first reader is used; an empty array or any failure opening the session or
            // channel returns 1 before any command is sent.
            IReader[] readers = seService.getReaders();
            if (readers.length < 1)
                return 1;
            try {
                session = readers[0].openSession();
                logicalChannel = StringUtil.hexStringToBytes(kesiAid);
                channel = session.openLogicalChannel(logicalChannel);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

        } catch (Exception e) {
            return 1;
        }
        try {
            if (session == null || session.isClosed() || channel == null)
                return 1;

            /** 选择kesi **/
            byte[] sendSelectDFBuff = StringUtil
                    .hexStringToBytes(seleteDF);
            byte[] recvSe;
            try {
                recvSe = channel.transmit(sendSelectDFBuff);
            } catch (Exception e1) {
                e1.printStackTrace();
                return 1;
            }
            // The directory select reply only has to reach 10 hex characters (5 bytes); its
            // content is not checked.
            String select = StringUtil.bytesToHexString(recvSe);

            if (select.length() < 10) {
                return 1;
            }

            byte[] sendReadSn = StringUtil.hexStringToBytes(getMessage);
            try {
                recvSe = channel.transmit(sendReadSn);
            } catch (Exception e1) {
                e1.printStackTrace();
                return 1;
            }
            String select2 = StringUtil.bytesToHexString(recvSe);
            // The identity record needs 60 hex characters (30 bytes), which covers every substring
            // below; the last one ends at index 60.
            if (select2.length() < 60) {
                return 1;
            }

            cardInfo.setCardIssuers(select2.substring(0, 4));// 发卡方标志
            cardInfo.setCityCode(select2.substring(4, 8));// 城市代码
            cardInfo.setIndustryCode(select2.substring(8, 12));// 行业代码
            cardInfo.setRfu(select2.substring(14, 16));// RFU
            // The card code joins the 8 hex characters at 16..24 with the next 8 read as a hex
            // number and written in decimal, left-padded to 8 by StringUtil.padLeft; for example
            // 0001E240 becomes 123456 before padding.
            cardInfo.setCardCode(select2.substring(16, 24)
                    + StringUtil.padLeft(String.valueOf(Integer.parseInt(select2.substring(24, 32), 16)), 8));// 物理卡号
            cardInfo.setCardMainType(select2.substring(32, 34));// 卡片主类型
            cardInfo.setCardSecondaryType(select2.substring(34, 36));// 卡片副类型
            cardInfo.setIssueDate(select2.substring(36, 44));// 发卡日期
            cardInfo.setEquipmentInfo(select2.substring(44, 56));// 设备制造信息
            cardInfo.setVersion(select2.substring(56, 60));// 卡片版本号

            byte[] sendSelectBuff = StringUtil.hexStringToBytes(selectApp);
            try {
                recvSe = channel.transmit(sendSelectBuff);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            String select1 = StringUtil.bytesToHexString(recvSe);

            if (select1.length() < 60) {
                return 1;
            }
            // Validity and start dates come from characters 84 to 100 of the application select
            // reply.
            cardInfo.setEffectiveDate(select1.substring(92, 100));// 有效期
            cardInfo.setStartTime(select1.substring(84, 92));// 启动时间

            // closeCard in the finally block runs after this as well, and it ignores any exception
            // from closing a second time.
            session.close();
            channel.close();
            return 0;
        } catch (Exception e) {
            return 1;

        } finally {
            closeCard();
        }
    }

    /**
     * Closes the static channel and session, each in its own try, so a failure on one still lets
     * the other close; errors are dropped.
     */
    private static void closeCard() {
        try {
            if (channel != null)
                channel.close();
        } catch (Exception e) {
        }
        try {
            if (session != null && !session.isClosed())
                session.close();
        } catch (Exception e) {
        }
    }

    /**
     * Prepares the card to load one order and asks the server for MAC2. orderMoney is a decimal
     * amount in hundredths of a yuan. A return of 0 only means the optype=01 request has started;
     * the load finishes later through message 1 or 7. On 0 the session and channel stay open for
     * recharge.
     */
    public int initializeForLoad(String orderMoney, String orderid) {
        // Cleared first so the flag reflects only this call.
        overLimit = false;
        try {
            IReader[] readers = seService.getReaders();
            if (readers.length < 1)
                return 1;
            try {
                session = readers[0].openSession();
                logicalChannel = StringUtil.hexStringToBytes(kesiAid);
                channel = session.openLogicalChannel(logicalChannel);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

        } catch (Exception e) {
            return 1;

        }

        try {
            if (session == null || session.isClosed() || channel == null)
                return 1;

            byte[] sendBuff = StringUtil.hexStringToBytes(selectApp);
            byte[] recvBuff;
            try {
                recvBuff = channel.transmit(sendBuff);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

            // Only the length of the application select reply is checked.
            if (StringUtil.bytesToHexString(recvBuff).length() < 60) {
                return 1;
            }
            /**
             * 获取钱包余额 S14 电子钱包余额
             */
            byte[] sendBalanceBuff = StringUtil.hexStringToBytes(getBalance);
            try {
                recvBuff = channel.transmit(sendBalanceBuff);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

            if (StringUtil.bytesToHexString(recvBuff).length() < 10) {
                return 1;
            }

            // The first 8 hex characters are the balance. It is turned into decimal and
            // left-padded to 8 so it can be appended directly to the amt parameter.
            String selectBa = StringUtil.bytesToHexString(recvBuff).substring(
                    0, 8);

            befBalance = String.valueOf(Integer.parseInt(selectBa, 16));
            befBalance = StringUtil.padLeft(befBalance, 8);

            // Amounts are in hundredths of a yuan. Example: a balance of 95100 plus an order of
            // 5000 gives 100100, and 1001.0 > 1000.0, so message 8 is shown and nothing is loaded.
            if ((Integer.parseInt(befBalance) + Integer.parseInt(orderMoney)) / 100.0 > 1000.0) {
                // 如果总金额超过1000元
                overLimit = true;
                closeCard();
                mHandler.sendEmptyMessage(8);
                return 1;
            }
            /**
             * 交易口令校验
             */
            byte[] sendVerifyPinBuff = StringUtil.hexStringToBytes(verifyPin);

            // If this transmit throws, recvBuff still holds the balance reply, which is not 9000,
            // so the check below returns 1.
            try {
                recvBuff = channel.transmit(sendVerifyPinBuff);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtil.bytesToHexString(recvBuff).equals("9000")) {
                closeCard();
                return 1;
            }

            // The amount enters the command as 8 hex characters; for example 5000 becomes 1388,
            // which padLeft brings to 8 characters.
            String money = Integer.toHexString(Integer.parseInt(orderMoney));
            money = StringUtil.padLeft(money, 8);

            origAmt = String.valueOf(Integer.parseInt(orderMoney));
            txnAmt = String.valueOf(Integer.parseInt(orderMoney));

            initializeForLoad = "805000020B01" + money + "73000000000110";

            byte[] sendLoadBuff = StringUtil
                    .hexStringToBytes(initializeForLoad);

            try {
                recvBuff = channel.transmit(sendLoadBuff);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

            String select = StringUtil.bytesToHexString(recvBuff);

            // The reply holds balance (0..8), transaction number (8..12), key number, algorithm
            // id, random value and MAC1 (24..32); the numeric fields are read as hex.
            if (select.length() < 30) {
                return 1;
            }
            initEntity = new JxInitializeForLoadEntity();
            initEntity.setEpBalance(String.valueOf(Integer.parseInt(select
                    .substring(0, 8), 16)));
            initEntity.setTransactionNo(String.valueOf(Integer.parseInt(select
                    .substring(8, 12), 16)));
            initEntity.setKeyNo(select.substring(12, 14));
            initEntity.setAlgorithmID(select.substring(14, 16));
            initEntity.setRandomNum(select.substring(16, 24));
            initEntity.setMac1(select.substring(24, 32));

            // amt joins four 8-character parts: the RFU byte read as hex and written in decimal,
            // the original amount, the transaction amount and the balance before loading. The
            // parameters are then signed in sorted key order, as in queryOrders.
            macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid=" + cardInfo.getCardCode()
                    + "&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(), 6) + "&amt="
                    + StringUtil.padLeft(String.valueOf(Integer.parseInt(cardInfo.getRfu(), 16)), 8)
                    + StringUtil.padLeft(origAmt, 8) + StringUtil.padLeft(txnAmt, 8) + befBalance
                    + "&ka=" + initEntity.getKeyNo() + initEntity.getAlgorithmID()
                    + "&rand=" + initEntity.getRandomNum() + "&mac1=" + initEntity.getMac1() + "&cardvaldate="
                    + cardInfo.getEffectiveDate() + "&orderid=" + orderid + "&channel="
                    + CommomFunctionsForECard.channel + "&platform=" + CommomFunctionsForECard.platform + "&time="
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            TreeMap<String, String> map = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
            macUrl += "&sign=" + CommomFunctionsForECard.sign(map);
            // termSsn keeps this order id so message 1 and both reports refer to the order this
            // request was made for.
            termSsn = orderid;
            // The reply is handled on a network thread: success posts 1 and anything else posts 7.
            getConnect(macUrl, "1");
            return 0;
        } catch (Exception e) {
            return 1;

        }
    }

    /**
     * Sends the load command on the channel left open by initializeForLoad and records the outcome
     * in rechargeFlag, which callers on the same thread read right after it returns. A reply of at
     * least 8 hex characters gives 0 and sets tac, a shorter reply gives 1, and exceptions give 1
     * or 3.
     */
    public void recharge(String mac2, String reqtime) {
        try {
            // Command layout: a fixed hex prefix, then reqtime, then mac2, then a trailing 00.
            recharge = "805200000B" + reqtime + mac2 + "00";

            byte[] rechargeBuff = StringUtil.hexStringToBytes(recharge);

            try {
                byte[] recvBuff = channel.transmit(rechargeBuff);

                String select = StringUtil.bytesToHexString(recvBuff);

                if (select.length() < 8) {
                    rechargeFlag = 1;
                    return;
                }

                tac = select.substring(0, 8);

                rechargeFlag = 0;
            } catch (Exception e1) {
                e1.printStackTrace();
                // A transmit failure is split by whether the reader link is still up. Still
                // connected gives 1, which mHandler reports as a failed load; otherwise 3, which
                // it does not report.
                if (JxLaKaLaActivity.isLaKaLaConnect && seService.isConnected()) {
                    rechargeFlag = 1;
                } else {
                    rechargeFlag = 3;
                }
            }

        } catch (Exception e) {
            rechargeFlag = 3;
            return;
        }
        // Reached after the transmit attempt, whether it succeeded or threw; the outer catch
        // returns before this.
        try {
            session.close();
            channel.close();
        } catch (Exception e) {

        }
    }

    /**
     * Runs one GET on a new thread with 15-second connect and read timeouts and turns the reply
     * into a handler message. Type 1 is the MAC request reply and type 2 the order list. A
     * malformed URL or an I/O failure posts 6 for either type.
     */
    public void getConnect(final String url, final String type) {
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    urlConnection.setConnectTimeout(1000 * 15);
                    urlConnection.setReadTimeout(1000 * 15);

                    BufferedInputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    String response = readInStream(in);
                    JSONTokener inTokener = new JSONTokener(response);

                    if ("1".equals(type)) {
                        try {
                            JSONObject json = (JSONObject) inTokener
                                    .nextValue();

                            macresult = json.getString("result");

                            // Only a result of "1" counts as success. mac2, reqtime and posseq are
                            // stored in the static fields before message 1 is posted, so the
                            // handler reads them from there.
                            if (macresult != null && !"".equals(macresult)
                                    && "1".equals(macresult)) {
                                mac2 = json.getString("mac2");
                                reqtime = json.getString("reqtime");
                                posseq = json.getString("posseq");
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // A missing msg field throws JSONException, which also ends in
                                // message 7.
                                message = json.getString("msg");
                                mHandler.sendEmptyMessage(7);

                            }
                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(7);
                            e.printStackTrace();
                        }
                    } else if ("2".equals(type)) {

                        // The orders are parsed into a new list, so a malformed reply still posts 2
                        // with whatever orders were parsed, possibly none.
                        List<JxFailNoteEntity> orders = new ArrayList<>();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray array = jsonObj.getJSONArray("orders");
                            for (int i = 0; i < array.length(); i++) {
                                JxFailNoteEntity failnote = new JxFailNoteEntity();
                                JSONObject jsonDeal = array.getJSONObject(i);
                                // Each element is parsed again from its string form; a missing
                                // field throws and stops the loop at that order.
                                JSONTokener inToken = new JSONTokener(jsonDeal.toString());
                                JSONObject json = (JSONObject) inToken.nextValue();
                                String recharged = json.getString("recharged");
                                String createdate = json.getString("createdate");
                                String orderid = json.getString("orderid");
                                String cost = json.getString("cost");
                                String cardid = json.getString("cardid");
                                failnote.setCardid(cardid);
                                failnote.setCost(cost);
                                failnote.setCreatedate(createdate);
                                failnote.setOrderid(orderid);
                                failnote.setRecharged(recharged);
                                orders.add(failnote);
                            }
                            // The list travels in msg.obj and is copied into listFailNote on the
                            // main thread.
                            mHandler.obtainMessage(2, orders).sendToTarget();

                        } catch (JSONException e) {
                            mHandler.obtainMessage(2, orders).sendToTarget();
                            e.printStackTrace();
                        }
                    }
                } catch (MalformedURLException e) {
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        }.start();
    }

    /**
     * The \A delimiter matches only at the start of the input, so the first token is the whole
     * stream; an empty stream yields an empty string.
     */
    private static String readInStream(InputStream inStream) {
        Scanner s = new Scanner(inStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Created on the main thread, so messages are handled there. 1: MAC2 received, load the card.
     * 2: order list arrived. 6: network failure. 7: MAC request rejected or unreadable. 8: total
     * would exceed 1000 yuan. Card work for 1, 2 and 7 runs on new threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            // Every message closes the waiting dialog first.
            closeWaitingDialog();
            if (msg.what == 1) { // 获取mac2 成功
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // recharge sets rechargeFlag on this thread before the branches below test
                        // it.
                        recharge(mac2, reqtime);
                        if (rechargeFlag == 1) {
                            // A failed load is reported with optype=02, using the MAC request's
                            // fields plus posseq.
                            macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=02&cardid=" + cardInfo.getCardCode()
                                    + "&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(), 6) + "&amt="
                                    + StringUtil.padLeft(String.valueOf(Integer.parseInt(cardInfo.getRfu(), 16)), 8)
                                    + StringUtil.padLeft(origAmt, 8) + StringUtil.padLeft(txnAmt, 8) + befBalance
                                    + "&ka=" + initEntity.getKeyNo() + initEntity.getAlgorithmID() + "&rand="
                                    + initEntity.getRandomNum() + "&mac1=" + initEntity.getMac1() + "&cardvaldate="
                                    + cardInfo.getEffectiveDate() + "&orderid=" + termSsn + "&posseq=" + posseq
                                    + "&channel=" + CommomFunctionsForECard.channel + "&platform=" + CommomFunctionsForECard.platform
                                    + "&time=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                            TreeMap<String, String> map = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
                            macUrl += "&sign=" + CommomFunctionsForECard.sign(map);

                            sendRechargeReport(macUrl, "02");
                            // If orders remain, the next one starts with a fresh retry count:
                            // failFlag is reset to 0, then set to 1 once initializeForLoad has
                            // started its request. After the last order the retry dialog is shown
                            // instead.
                            if (failNO < listFailNote.size() - 1) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                                failFlag = 0;
                                failNO++;
                                initializeForLoad(listFailNote.get(failNO).getCost(), listFailNote.get(failNO).getOrderid());
                                failFlag++;
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        closeWaitingDialog();
                                        displayWaitingDialog(true, "请稍后重试", "知道了");
                                    }
                                });
                            }
                        } else if (rechargeFlag == 0) {
                            // The success report optype=03 carries the tac returned by the card.
                            String rechargeUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=03" +
                                    "&orderid=" + termSsn + "&posseq=" + posseq + "&cardid=" + cardInfo.getCardCode() + "&cardseq=" +
                                    StringUtil.padLeft(initEntity.getTransactionNo(), 6) + "&tac=" + tac + "&channel=" + CommomFunctionsForECard.channel + "&platform="
                                    + CommomFunctionsForECard.platform + "&time=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            TreeMap<String, String> mapNow = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(rechargeUrl));
                            rechargeUrl += "&sign=" + CommomFunctionsForECard.sign(mapNow);
                            sendRechargeReport(rechargeUrl, "03");
                            // Sets JxLaKaLaActivity.isReadBalance to true before this screen
                            // closes.
                            JxLaKaLaActivity.isReadBalance = true;

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showToast("充值成功");
                                    closeWaitingDialog();
                                    finish();
                                }
                            });
                        }
                        // Runs for every rechargeFlag value, including 3, which has no branch of
                        // its own.
                        cswiperController.flushBalance();
                    }
                }).start();
            } else if (msg.what == 2) {
                closeWaitingDialog();
                // The list is replaced, not appended to.
                listFailNote.clear();
                listFailNote.addAll((List<JxFailNoteEntity>) msg.obj);
                failAdapter.notifyDataSetChanged();
                if (listFailNote.size() == 0) {
                    showToast("尚未找到未完成订单，请稍后再试");
                    finish();
                } else {
                    displayWaitingDialogNoButton(false, getResources().getString(R.string.is_reading_data));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    // Processing starts at the first order; failFlag becomes 1 once its MAC
                    // request is underway.
                    failFlag = 0;
                    failNO = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // When overLimit is set, message 8 already shows its own dialog, so
                            // the retry dialog is skipped.
                            if (initializeForLoad(listFailNote.get(failNO).getCost(), listFailNote.get(failNO).getOrderid()) != 0
                                    && !overLimit) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        closeWaitingDialog();
                                        displayWaitingDialog(true, "请稍后重试", "知道了");
                                    }
                                });
                            }
                            failFlag++;
                        }
                    }).start();
                }
            } else if (msg.what == 6) {
                closeWaitingDialog();
                showToast("连接超时");
            } else if (msg.what == 7) {//获取mac2失败
                // Example with maxFailFlag 3: failFlag is 1 after the first request, so retries
                // happen at 1 and 2, giving three MAC requests per order. At 3 the code moves to
                // the next order, or on the last order shows the server message. A retry reuses
                // initEntity's values with a new time and signature.
                if (failFlag < maxFailFlag && failNO < listFailNote.size()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid=" + cardInfo.getCardCode()
                            + "&cardseq=" + StringUtil.padLeft(initEntity.getTransactionNo(), 6) + "&amt="
                            + StringUtil.padLeft(String.valueOf(Integer.parseInt(cardInfo.getRfu(), 16)), 8)
                            + StringUtil.padLeft(origAmt, 8) + StringUtil.padLeft(txnAmt, 8) + befBalance
                            + "&ka=" + initEntity.getKeyNo() + initEntity.getAlgorithmID() + "&rand="
                            + initEntity.getRandomNum() + "&mac1=" + initEntity.getMac1() + "&cardvaldate="
                            + cardInfo.getEffectiveDate() + "&orderid=" + listFailNote.get(failNO).getOrderid() + "&channel="
                            + CommomFunctionsForECard.channel + "&platform=" + CommomFunctionsForECard.platform + "&time="
                            + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                    TreeMap<String, String> reMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
                    macUrl += "&sign=" + CommomFunctionsForECard.sign(reMap);
                    termSsn = listFailNote.get(failNO).getOrderid();
                    getConnect(macUrl, "1");
                    failFlag++;
                } else if (failFlag == maxFailFlag && failNO < listFailNote.size() - 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the load command with zero-filled reqtime and mac2 on the
                            // channel still open from the last initializeForLoad, ignores
                            // rechargeFlag, then moves to the next order.
                            recharge("00000000", "00000000");

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                            }
                            failFlag = 0;
                            failNO++;
                            initializeForLoad(listFailNote.get(failNO).getCost(), listFailNote.get(failNO).getOrderid());
                            failFlag++;
                        }
                    }).start();

                } else {
                    closeWaitingDialog();

                    // message holds the last server msg; it is empty, or left from an earlier
                    // reply, when the failure came from an unreadable reply.
                    displayWaitingDialog(true, message + "\n请稍后重试", "知道了");
                    showToast(message + "\n请稍后重试");
                }
            } else if (msg.what == 8) {
                closeWaitingDialog();
                displayWaitingDialog(true, "一卡通总金额不能超过1000元", "知道了");
            }
        }
    };

    /**
     * Sends a signed report as a GET on a new thread and reads and discards the reply; failures
     * are only printed, and nothing reaches the caller.
     */
    public static void sendRechargeReport(final String url, String type) {
        new Thread() {

            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    BufferedInputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    readInStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        }.start();
    }

    /**
     * One row per order in listFailNote; rows are reached by position, so getItem returns null and
     * getItemId returns 0.
     */
    private class FailNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listFailNote.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(JxLaKaLaFailNoteActivity.this);
            // A recycled row is reused as is; its texts and click listener are set again below.
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.jx_item_failnote, null);
            }
            TextView tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
            TextView tv_ordermoney = (TextView) view.findViewById(R.id.tv_ordermoney);
            Button btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
            tv_orderid.setText(listFailNote.get(position).getOrderid());
            // cost is in hundredths of a yuan, so 5000 is shown as 50.00.
            double money = (double) (Integer.parseInt(listFailNote.get(position).getCost())) / 100;
            DecimalFormat df = new DecimalFormat("0.00");
            tv_ordermoney.setText(df.format(money));
            btn_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWaitingDialog();
                    displayWaitingDialogNoButton(false, getResources().getString(R.string.is_reading_data));
                    // Starts a load for this row's order, which becomes the current one for retries.
                    failFlag = 0;
                    failNO = position;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initializeForLoad(listFailNote.get(position).getCost(), listFailNote.get(position).getOrderid());
                            failFlag++;
                        }
                    }).start();
                }
            });
            return view;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help item (id 1) is added only when MaintTabUtil.mNfcAdapter is set.
        if (MaintTabUtil.mNfcAdapter != null) {
            menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 1:
                // The help text and icon are passed to GeneralHelpActivity as one-element arrays.
                Intent intent = new Intent();
                intent.putExtra("HelpInfo", getHelpInfo());
                intent.putExtra("HelpIcon", getHelpIcon());
                intent.setClass(this, GeneralHelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private String[] getHelpInfo() {
        String[] help = {getResources().getString(R.string.chongzhitishi)};
        return help;
    }

    private int[] getHelpIcon() {
        int[] icon = {R.drawable.icon_class_hospital};
        return icon;
    }
}
