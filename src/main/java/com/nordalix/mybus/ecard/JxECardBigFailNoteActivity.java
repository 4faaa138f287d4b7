/*
 * Reads a transit card over NFC, fetches the card's unfinished recharge orders from a server, and
 * writes the pending amount onto the card. On launch or a new tag tap, the card code and balance
 * are read through ECardNfcUtil, and queryOrders sends a signed order query on a background
 * thread. The parsed orders reach mHandler as message 2, which refills the list and starts a load
 * for the first order; a list row's button starts the same load for its own order. A load prepares
 * the card, asks the server for mac2 (getConnect with "1"), applies it in message 1 through
 * ECardNfcUtil.recharge, and reports the outcome with sendRechargeReport. Static fields carry the
 * list, the activity and the server's mac2, reqtime, posseq and termSsn between the network
 * threads, the handler and the adapter.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

public class JxECardBigFailNoteActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so a newer instance's reference is kept.
     */
    private static JxECardBigFailNoteActivity failnote;
    private static ListView failnote_listview;
    private static FailNoteAdapter failAdapter;
    /**
     * The adapter's backing list. It is created in onCreate and after that changed only in handler
     * message 2 on the main thread.
     */
    private static List<JxFailNoteEntity> listFailNote;
    /**
     * Order id of the load in progress. It is set just before the mac2 request and sent as orderid
     * in the optype 02 and 03 reports of message 1.
     */
    private static String termSsn;
    /**
     * Written on the network thread in the "1" branch of getConnect before message 1 is sent.
     * Message 1 reads them there.
     */
    private static String mac2;
    private static String reqtime;
    private static String posseq;
    /**
     * Shared by the row button, message 2 and message 1. Each of them overwrites it with a newly
     * built and signed URL.
     */
    private static String macUrl = "";
    private static String macresult;
    private static boolean ifJoin;
    private static String drawer;
    private String cost = "0";
    private String cardid = "";
    /**
     * Holds the server's "msg" text from a failed mac2 reply, which message 7 shows with a retry
     * hint.
     */
    private String message = "";
    /**
     * The intent holding the most recent tag. Every card read and load in this class uses it, and
     * onNewIntent replaces it.
     */
    private Intent myIntent = null;
    /**
     * Index of the order that message 2 loads automatically. It is reset to 0 there, so the first
     * order in the list is used.
     */
    private int failNO = 0;
    private int failFlag = 0;
    private int maxFailFlag = 3;

    /**
     * Returns the mac2 value that the network thread stored, for use in message 1.
     */
    static String getMac2() {
        return mac2;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.jx_activity_failnotes);
        // The waiting dialog is shown before NFC setup, so the reading state is visible while the
        // card is read.
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
        ECardNfcUtil.initNFC(this);

        failnote = this;
        failnote_listview = (ListView) findViewById(R.id.failnotes);
        // The list and adapter are in place before the ListView gets its adapter, because getCount
        // reads the list right away.
        listFailNote = new ArrayList<JxFailNoteEntity>();
        failAdapter = new FailNoteAdapter();
        failnote_listview.setAdapter(failAdapter);
        try {
            myIntent = getIntent();
            Tag myTag = myIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // getCardCode is called once so that ECardNfcUtil.flag is set. When the flag is set,
            // the card code and balance are read and the orders queried. Otherwise the NFC usage
            // hint is shown.
            ECardNfcUtil.getCardCode(myIntent);
            if (ECardNfcUtil.flag) {
                ECardNfcUtil.getCardCode(myIntent);
                ECardNfcUtil.getBalance(myIntent);
                queryOrders();
            } else {
                displayWaitingDialog(true,
                        getResources().getString(R.string.howToUse_nfc), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayWaitingDialog(true,
                    getResources().getString(R.string.howToUse_nfc), false);
        }
    }

    /**
     * 查询手机用户未完成的订单
     */
    public void queryOrders() {
        // Shows the waiting dialog, then pauses the calling thread for one second before building
        // the request.
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // The query carries the user's mobile, the card code, channel, platform and a 14-digit
        // time stamp running from year to second in yyyyMMddHHmmss form.
        String url = CommonFunctions.Jx_Ecard_Charge_ServerPort
                + "/api?optype=04&mobile="
                + HttpProcessor.userPhone
                + "&cardid="
                + ECardNfcUtil.cardInfo.getCardCode()
                + "&channel="
                + CommomFunctionsForECard.channel
                + "&platform="
                + CommomFunctionsForECard.platform
                + "&time="
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The signature is computed over the parameters already in the URL, sorted by key through
        // the TreeMap, so sign itself is not part of its input. Any parameter appended after this
        // line would not be signed.
        url += ("&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(
                Utils_2.getParamsFrmUrl(url))));
        // Passing "2" sends the reply through the order-list parsing branch.
        getConnect(url, "2");

    }

    // initNum 为 "1" 时获取mac2，为 "2" 时查询未完成订单
    public void getConnect(final String url, final String initNum) {
        // Each call starts a new thread. Nothing here touches views; every result is posted to
        // mHandler, which runs on the main thread.
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    // A connect or read that takes longer than 15 seconds throws an IOException,
                    // which becomes message 6.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);
                    // The whole response body is read into one string before it is parsed.
                    String result = readInStream(new java.io.BufferedInputStream(
                            urlConnection.getInputStream()));
                    if ("1".equals(initNum)) {
                        JSONTokener jsonParser = new JSONTokener(result);
                        JSONObject res;
                        try {
                            res = (JSONObject) jsonParser.nextValue();
                            macresult = res.getString("result");
                            // Only a result of "1" counts as success. mac2, reqtime and posseq are
                            // stored before message 1 is sent, so the handler sees them set.
                            if (!"".equals(macresult) && "1".equals(macresult)) {// 获取mac2成功，发起充值
                                mac2 = res.getString("mac2");
                                reqtime = res.getString("reqtime");
                                posseq = res.getString("posseq");
                                mHandler.sendEmptyMessage(1);
                            } else {// 获取mac2失败
                                // On any other result the server's msg is kept for message 7. If
                                // msg is missing, the JSONException below also sends message 7.
                                message = res.getString("msg");
                                mHandler.sendEmptyMessage(7);
                            }
                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(7);
                            e.printStackTrace();
                        }
                    } else if ("2".equals(initNum)) {
                        // The orders are parsed into a separate list here. The list the adapter
                        // reads is refilled from it on the main thread in handler message 2.
                        List<JxFailNoteEntity> orders = new ArrayList<JxFailNoteEntity>();
                        JSONTokener jsonParser;
                        try {
                            // The reply must be an object with an "orders" array. Each element
                            // needs recharged, createdate, orderid, cost and cardid, and one
                            // missing key stops parsing at that element.
                            JSONObject jsonobject = new JSONObject(result);
                            JSONArray jsonordlist = jsonobject
                                    .getJSONArray("orders");
                            for (int i = 0; i < jsonordlist.length(); i++) {
                                JxFailNoteEntity ordEntity = new JxFailNoteEntity();
                                // Each element is turned back into text and parsed again into its
                                // own JSONObject.
                                jsonParser = new JSONTokener(jsonordlist
                                        .getJSONObject(i).toString());
                                JSONObject jsonOrd = (JSONObject) jsonParser
                                        .nextValue();
                                String recharged = jsonOrd
                                        .getString("recharged");
                                String createdate = jsonOrd
                                        .getString("createdate");
                                String orderid = jsonOrd.getString("orderid");
                                String price = jsonOrd.getString("cost");
                                ordEntity.setCardid(jsonOrd.getString("cardid"));
                                ordEntity.setCost(price);
                                ordEntity.setCreatedate(createdate);
                                ordEntity.setOrderid(orderid);
                                ordEntity.setRecharged(recharged);
                                orders.add(ordEntity);
                            }
                            // The finished list travels as msg.obj, so the shared list is only
                            // changed on the main thread.
                            mHandler.obtainMessage(2, orders).sendToTarget();
                        } catch (JSONException e) {
                            // On a parse error, the orders parsed so far are still sent. An empty
                            // list makes message 2 show a toast and close the screen.
                            mHandler.obtainMessage(2, orders).sendToTarget();
                            e.printStackTrace();
                        }
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL and any I/O failure, timeouts included, both end in the
                    // "connection timed out" toast of message 6.
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the request succeeds or fails.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        }.start();
    }

    /**
     * The "\\A" delimiter matches only the start of input, so next() returns the whole stream as
     * one token. An empty stream gives "".
     */
    private static String readInStream(InputStream inputStream) {
        Scanner sc = new Scanner(inputStream).useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }

    /**
     * Sends a report on a new thread and ignores it after that. The response is read and thrown
     * away, and errors are only printed.
     */
    public static void sendRechargeReport(final String url, final String initNum) {
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    readInStream(new java.io.BufferedInputStream(
                            urlConnection.getInputStream()));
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help item exists only when MaintTabUtil.mNfcAdapter is non-null. Its id 1 is the id
        // that onOptionsItemSelected checks.
        if (MaintTabUtil.mNfcAdapter != null) {
            menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // HelpInfo and HelpIcon are parallel arrays with one entry each, passed to
            // GeneralHelpActivity.
            Intent intent = new Intent();
            intent.putExtra("HelpInfo", getHelpInfo());
            intent.putExtra("HelpIcon", getHelpIcon());
            intent.setClass(this, GeneralHelpActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private String[] getHelpInfo() {
        return new String[]{
                getResources().getString(R.string.chongzhitishi)};
    }

    private int[] getHelpIcon() {
        return new int[]{R.drawable.icon_class_hospital};
    }


    @Override
    protected void onResume() {
        // Foreground handling is turned on in onResume and off in onPause, so it stays tied to the
        // time the activity is in front.
        ECardNfcUtil.enableForeground(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        ECardNfcUtil.disableForeground(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if no newer instance has replaced this one.
        if (failnote == this) {
            failnote = null;
            failnote_listview = null;
            failAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Without a tag extra, getTechList throws and the catch below shows the NFC usage
            // hint. myIntent is replaced so later reads and loads use the newest tag.
            Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = mytag.getTechList();
            if (techList != null && techList.length > 0) {
                // The waiting dialog is closed only when the tag reports at least one technology.
                closeWaitingDialog();
            }
            // The intent is stored before reading, so row buttons and message 2 later load onto
            // this tag.
            myIntent = intent;
            ECardNfcUtil.getCardCode(intent);
            ECardNfcUtil.getBalance(intent);
            queryOrders();
        } catch (Exception e) {
            e.printStackTrace();
            displayWaitingDialog(true,
                    getResources().getString(R.string.howToUse_nfc), false);
        }
    }

    @Override
    public void onBackPressed() {
        // Foreground handling is turned off before the back action runs.
        ECardNfcUtil.disableForeground(this);
        super.onBackPressed();
    }

    /**
     * Renders each order with its id, amount and a recharge button. getItem and getItemId are
     * unused by the rows, which read listFailNote directly.
     */
    private class FailNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listFailNote.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View inView, ViewGroup arg2) {
            View convertView = inView;
            LayoutInflater mInflater = LayoutInflater.from(JxECardBigFailNoteActivity.this);
            // A recycled row view is reused, and only a new one is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.jx_item_failnote, null);
            }
            TextView tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
            TextView tv_ordermoney = (TextView) convertView.findViewById(R.id.tv_ordermoney);
            Button btn_recharge = (Button) convertView.findViewById(R.id.btn_recharge);
            tv_orderid.setText(listFailNote.get(position).getOrderid());
            // Cost is an integer string in hundredths. For example, "1500" gives 15.0, which is
            // shown as "15.00". A non-integer cost throws NumberFormatException.
            double du = Integer.parseInt(listFailNote.get(position).getCost()) / 100.0;
            tv_ordermoney.setText(new DecimalFormat("0.00").format(du));
            // The listener captures position and reads the list when clicked, so it uses whatever
            // order sits at that index at that moment.
            btn_recharge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    displayWaitingDialogNoButton(false, getResources().getString(R.string.is_reading_data));
                    // The card is read again from myIntent, then initializeForLoad prepares a load
                    // for this order's cost. A null initEntity means the preparation produced
                    // nothing to send.
                    ECardNfcUtil.getCardCode(myIntent);
                    ECardNfcUtil.getBalance(myIntent);
                    ECardNfcUtil.initializeForLoad(listFailNote.get(position).getCost(), myIntent);
                    if (ECardNfcUtil.initEntity == null) {
                        return;
                    }
                    // cardseq is the transaction number padded to 6 by padLeft. amt joins four
                    // parts: rfu parsed from hex to decimal and padded to 8 (for example, "1F"
                    // becomes "31"), origAmt and txnAmt padded to 8, then befBalance. ka is keyNo
                    // followed by algorithmID.
                    macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort
                            + "/api?optype=01&cardid="
                            + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq="
                            + StringUtil.padLeft(
                            ECardNfcUtil.initEntity.getTransactionNo(), 6)
                            + "&amt="
                            + StringUtil.padLeft(String.valueOf(Integer
                            .parseInt(ECardNfcUtil.cardInfo.getRfu(), 16)), 8)
                            + StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
                            + StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
                            + ECardNfcUtil.befBalance
                            + "&ka="
                            + ECardNfcUtil.initEntity.getKeyNo()
                            + ECardNfcUtil.initEntity.getAlgorithmID()
                            + "&rand="
                            + ECardNfcUtil.initEntity.getRandomNum()
                            + "&mac1="
                            + ECardNfcUtil.initEntity.getMac1()
                            + "&cardvaldate="
                            + ECardNfcUtil.cardInfo.getEffectiveDate()
                            + "&orderid="
                            + listFailNote.get(position).getOrderid()
                            + "&channel="
                            + CommomFunctionsForECard.channel
                            + "&platform="
                            + CommomFunctionsForECard.platform
                            + "&time="
                            + new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    // Signed over all parameters above, as in queryOrders.
                    macUrl += ("&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(
                            Utils_2.getParamsFrmUrl(macUrl))));
                    // Stored so that the reports in message 1 name the same order as this mac2
                    // request.
                    termSsn = listFailNote.get(position).getOrderid();
                    getConnect(macUrl, "1");

                }
            });
            return convertView;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // recharge applies mac2 with reqtime to the card and returns a code. Only 1 and 0
                // have branches; for any other code nothing runs here.
                int mac2result = ECardNfcUtil.recharge(getMac2(), reqtime);
                // Code 1: an optype 02 report is sent with the load details, the order id and
                // posseq. Then a "please try again later" dialog is shown.
                if (mac2result == 1) {
                    if (ECardNfcUtil.initEntity == null) {
                        return;
                    }
                    macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort
                            + "/api?optype=02"
                            + "&cardid="
                            + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq="
                            + StringUtil.padLeft(
                            ECardNfcUtil.initEntity.getTransactionNo(), 6)
                            + "&amt="
                            + StringUtil.padLeft(String.valueOf(Integer
                            .parseInt(ECardNfcUtil.cardInfo.getRfu(), 16)), 8)
                            + StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
                            + StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
                            + ECardNfcUtil.befBalance
                            + "&ka="
                            + ECardNfcUtil.initEntity.getKeyNo()
                            + ECardNfcUtil.initEntity.getAlgorithmID()
                            + "&rand="
                            + ECardNfcUtil.initEntity.getRandomNum()
                            + "&mac1="
                            + ECardNfcUtil.initEntity.getMac1()
                            + "&cardvaldate="
                            + ECardNfcUtil.cardInfo.getEffectiveDate()
                            + "&orderid="
                            + termSsn
                            + "&posseq="
                            + posseq
                            + "&channel="
                            + CommomFunctionsForECard.channel
                            + "&platform="
                            + CommomFunctionsForECard.platform
                            + "&time="
                            + new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    macUrl += ("&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(
                            Utils_2.getParamsFrmUrl(macUrl))));
                    // The report is sent on its own thread, so the dialog below appears without
                    // waiting for it.
                    sendRechargeReport(macUrl, "02");
                    closeWaitingDialog();
                    displayWaitingDialog(true, "请稍后重试", "知道了");
                } else if (mac2result == 0) {
                    if (ECardNfcUtil.initEntity == null) {
                        return;
                    }
                    String macUrl2 = CommonFunctions.Jx_Ecard_Charge_ServerPort
                            + "/api?optype=03"
                            + "&orderid="
                            + termSsn
                            + "&posseq="
                            + posseq
                            + "&cardid="
                            + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq="
                            + StringUtil.padLeft(
                            ECardNfcUtil.initEntity.getTransactionNo(), 6)
                            + "&tac="
                            + ECardNfcUtil.tac
                            + "&channel="
                            + CommomFunctionsForECard.channel
                            + "&platform="
                            + CommomFunctionsForECard.platform
                            + "&time="
                            + new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    macUrl2 += ("&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(
                            Utils_2.getParamsFrmUrl(macUrl2))));
                    sendRechargeReport(macUrl2, "03");// 通知充值结果
                    showToast("充值成功");
                    closeWaitingDialog();
                    // The balance is read again after the load and sent by local broadcast under
                    // RefreshECard_Broadcast with the extra "Balance".
                    final String balance = ECardNfcUtil.getBalance(myIntent);
                    Intent intent = new Intent(
                            CommonFunctions.RefreshECard_Broadcast);
                    intent.putExtra("Balance", balance);
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(JxECardBigFailNoteActivity.this)
                            .sendBroadcast(intent);
                    finish();

                }
            } else if (msg.what == 2) {
                closeWaitingDialog();
                // The shared list is replaced in place and the adapter notified, so getCount and
                // getView see the new orders together.
                listFailNote.clear();
                listFailNote.addAll((List<JxFailNoteEntity>) msg.obj);
                if (failAdapter != null) {
                    failAdapter.notifyDataSetChanged();
                }
                // With no orders, a toast says none were found, foreground handling is turned off
                // and the screen closes.
                if (listFailNote.size() == 0) {
                    showToast("尚未找到未完成订单，请稍后再试");
                    ECardNfcUtil.disableForeground(JxECardBigFailNoteActivity.this);
                    finish();
                } else {
                    displayWaitingDialogNoButton(false, getResources().getString(
                            R.string.is_reading_data));
                    try {
                        // Pauses the main thread for one second before the card is read.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    // Loads order 0 at once, using the same steps as a row button: read the card,
                    // prepare the load, build and sign an optype 01 request, and ask for mac2.
                    failFlag = 0;
                    failNO = 0;
                    ECardNfcUtil.getCardCode(myIntent);
                    ECardNfcUtil.getBalance(myIntent);
                    ECardNfcUtil.initializeForLoad(
                            listFailNote.get(failNO).getCost(),
                            myIntent);
                    if (ECardNfcUtil.initEntity == null) {
                        return;
                    }
                    macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort
                            + "/api?optype=01&cardid="
                            + ECardNfcUtil.cardInfo.getCardCode()
                            + "&cardseq="
                            + StringUtil.padLeft(
                            ECardNfcUtil.initEntity.getTransactionNo(), 6)
                            + "&amt="
                            + StringUtil.padLeft(String.valueOf(Integer
                            .parseInt(ECardNfcUtil.cardInfo.getRfu(), 16)), 8)
                            + StringUtil.padLeft(ECardNfcUtil.origAmt, 8)
                            + StringUtil.padLeft(ECardNfcUtil.txnAmt, 8)
                            + ECardNfcUtil.befBalance
                            + "&ka="
                            + ECardNfcUtil.initEntity.getKeyNo()
                            + ECardNfcUtil.initEntity.getAlgorithmID()
                            + "&rand="
                            + ECardNfcUtil.initEntity.getRandomNum()
                            + "&mac1="
                            + ECardNfcUtil.initEntity.getMac1()
                            + "&cardvaldate="
                            + ECardNfcUtil.cardInfo.getEffectiveDate()
                            + "&orderid="
                            + listFailNote.get(
                            failNO).getOrderid()
                            + "&channel="
                            + CommomFunctionsForECard.channel
                            + "&platform="
                            + CommomFunctionsForECard.platform
                            + "&time="
                            + new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    macUrl += ("&sign=" + CommomFunctionsForECard.sign(new TreeMap<String, String>(
                            Utils_2.getParamsFrmUrl(macUrl))));
                    termSsn = listFailNote.get(failNO).getOrderid();
                    getConnect(macUrl, "1");
                    // Counts automatic mac2 requests. It is reset to 0 above before each round.
                    failFlag++;
                }

            } else if (msg.what == 6) {
                // Any network failure ends here with a "connection timed out" toast.
                closeWaitingDialog();
                showToast("连接超时");
            } else if (msg.what == 7) {
                closeWaitingDialog();
                // Shows the server's msg from a failed mac2 reply, followed by a retry hint.
                displayWaitingDialog(true, message + "\n请稍后重试", "知道了");
            } else if (msg.what == 8) {
                // Shows a dialog saying the card's total amount may not exceed 1000 yuan.
                closeWaitingDialog();
                displayWaitingDialog(true, "一卡通总金额不能超过1000元", "知道了");
            }
        }

    };
}
