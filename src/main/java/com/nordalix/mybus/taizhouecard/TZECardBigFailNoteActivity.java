/*
 * Lists the user's failed bus-card top-up orders and lets the user either request a refund or
 * finish a pending transaction by tapping the card over NFC. onResume enables NFC foreground
 * dispatch and calls queryOrder, whose result fills listFailNote for FailNoteAdapter. A refund tap
 * asks for confirmation and calls updateOrder, which reloads the list. A pending-order tap stores
 * mCardNo and mOrderNo and calls queryOrderDetail; a server reply of cmd 2 arms orderQuery, and
 * the next NFC intent in onNewIntent starts cardManager. cardManager's card result goes to
 * cardManager2, which shows the server's message and reloads the list; every request reuses the
 * inherited params field.
 */
package com.nordalix.mybus.taizhouecard;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.BaseParser;
import com.nordalix.mybus.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 失败订单列表：申请退款或确认交易
 */
public class TZECardBigFailNoteActivity extends BaseActivityTZECard {

    private ListView listview_note;
    private TextView tv_nodata;
    /**
     * Set true only when queryOrderDetail receives cmd 2, and reset to false at the end of every
     * onNewIntent, so each prompt consumes exactly one card tap.
     */
    private boolean orderQuery;
    /**
     * Card and order of the row whose 交易详情 button was last tapped; onNewIntent needs both to be
     * non-empty before it calls cardManager.
     */
    private String mOrderNo;
    private String mCardNo;
    /**
     * Latest NFC intent, saved in onNewIntent and read later inside the cardManager response
     * callback to reach the tapped card.
     */
    private Intent myIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecard_activity_notes);
        // init must run after setContentView because it looks up views in that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC setup failures are only printed, so the order list below still loads even when the
        // setup throws.
        try {
            TZECardNfcUtil.initNFC(this);
            TZECardNfcUtil.enableForeground(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every resume, so the list is also refreshed when returning from another screen.
        queryOrder();
    }

    private FailNoteAdapter failNoteAdapter;
    /**
     * Backing list for FailNoteAdapter; it is replaced or cleared only in queryOrder's success
     * callback.
     */
    private List<FailNoteEntity> listFailNote = new ArrayList<FailNoteEntity>();

    public void init() {
        listview_note = (ListView) findViewById(R.id.listview_note);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        failNoteAdapter = new FailNoteAdapter();
        listview_note.setAdapter(failNoteAdapter);

        tv_nodata.setText("没有符合退款条件的订单");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            myIntent = intent;
            // If the intent carries no tag, the call on it below throws, and the catch hides the
            // progress dialog.
            Tag tagFromIntent = intent
                    .getParcelableExtra("android.nfc.extra.TAG");
            if (tagFromIntent.getTechList() != null
                    && tagFromIntent.getTechList().length > 0) {
                // A tap only counts while a pending order is selected and queryOrderDetail has
                // asked for the card; otherwise the tag is ignored.
                if (!StringUtils.isEmpty(mCardNo)
                        && !StringUtils.isEmpty(mOrderNo)&&
                        orderQuery) {
                    cardManager(mCardNo, mOrderNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideMessageDialog();
        }
        // Cleared even after a failed or ignored tap, so a new tap does nothing until
        // queryOrderDetail arms it again.
        orderQuery = false;
    }

    /**
     * Fetches the user's failed orders from QUERYORDER4 and redraws the list; called on resume and
     * after each refund request or card operation.
     */
    public void queryOrder() {
        String url = CommomFunctionsForTZECard.QUERYORDER4;
        params = new HashMap<>();
        params.put("user_account", HttpProcessor.userPhone);
        params.put("clientType", "Android_tz");
        params.put("versionCode", AppUtils.getAppVersionCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                FailNoteListEntity mEntity = parseJson(responseBody,
                        FailNoteListEntity.class);
                if (mEntity == null)
                    return;
                // msg "1" replaces the list with info, "-1" empties it, and any other value leaves
                // the current rows unchanged; tv_nodata is visible exactly when the list ends up
                // empty.
                if (mEntity.getMsg().equals("1")) {
                    listFailNote.clear();
                    listFailNote.addAll(mEntity.getInfo());
                    failNoteAdapter.notifyDataSetChanged();
                    if (listFailNote.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (mEntity.getMsg().equals("-1")) {
                    listFailNote.clear();
                    failNoteAdapter.notifyDataSetChanged();
                    if (listFailNote.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Submits a refund request for the order's biz_id, shows the server's info text when the body
     * parses, then reloads the list whether or not it parsed.
     */
    public void updateOrder(String order_id) {
        String url = CommomFunctionsForTZECard.UPDATEORDER;
        params = new HashMap<>();
        params.put("user_account", HttpProcessor.userPhone);
        params.put("biz_id", order_id);
        params.put("clientType", "Android_tz");
        params.put("versionCode", AppUtils.getAppVersionCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                TZInfoEntity mEntity = parseJson(responseBody,
                        TZInfoEntity.class);
                if (mEntity != null)
                    showToast(mEntity.getInfo());

                queryOrder();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(error.getMessage());
            }
        });
    }
    /**
     * Asks the server how to proceed with a pending order; the reply's cmd decides whether the
     * card has to be read.
     */
    public void queryOrderDetail(String cardNo, String orderNo) {
        String url = CommomFunctionsForTZECard.CARDORDERQUERY;
        params = new HashMap<>();
        params.put("card_no", cardNo);
        params.put("order_no", orderNo);
        params.put("clientType", "Android_tz");
        params.put("versionCode", AppUtils.getAppVersionCode());

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    TZInfoEntity mEntity = parseJson(responseBody,
                            TZInfoEntity.class);
                    // Only msg 1 continues; any other reply replaces the progress dialog with the
                    // server's info text.
                    if (mEntity != null && BaseParser.parseInt(mEntity.getMsg()) == 1) {
                        hideMessageDialog();
                        int cmd = BaseParser.parseInt(mEntity.getCmd());
                        // cmd 1 posts a MessageEvent with int1 = 1 to EventBus subscribers and
                        // closes this screen; cmd 2 arms orderQuery and prompts for a card tap;
                        // any other cmd just shows the info text.
                        if (cmd == 1) {//无需操作公交卡
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setInt1(1);
                            EventBus.getDefault().post(messageEvent);
                            finish();
                        } else if (cmd == 2) {//需要进一步读写操作
                            orderQuery = true;
                            showMessageDialog("请将公交卡紧贴于手机NFC感应区读取卡片信息", false);
                        }else {
                            showMessageDialog(mEntity.getInfo(), false);
                        }
                    } else {
                        hideMessageDialog();
                        showMessageDialog(mEntity.getInfo(), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideMessageDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideMessageDialog();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * First step of the card operation: sends card and order to CARDMANAGER and receives the
     * apdulist to run on the tapped card.
     */
    public void cardManager(final String cardNo, final String orderNo) {
        String url = CommomFunctionsForTZECard.CARDMANAGER;
        params = new HashMap<>();
        params.put("card_no", cardNo);
        params.put("order_no", orderNo);
        params.put("clientType", "Android_tz");
        params.put("versionCode", AppUtils.getAppVersionCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    TZInfoEntity mEntity = parseJson(responseBody,
                            TZInfoEntity.class);
                    if (mEntity != null && BaseParser.parseInt(mEntity.getMsg()) == 1) {
                        if (!StringUtils.isEmpty(mEntity.getApdulist())) {
                            setDialogMessage("正在进行读卡操作，请勿移动公交卡避免读卡失败");
                            // Uses myIntent, the intent of the tap that started this request,
                            // together with the server's apdulist; an empty result ends the flow
                            // with the server's info message.
                            String apdu = TZECardNfcUtil.getCardCmd(
                                    myIntent,
                                    mEntity.getApdulist(), true);
                            if (!StringUtils.isEmpty(apdu)) {
                                cardManager2(cardNo, orderNo, apdu);
                            } else {
                                hideMessageDialog();
                                showMessageDialog(mEntity.getInfo(), false);
                            }
                        } else {
                            hideMessageDialog();
                            showMessageDialog(mEntity.getInfo(), false);
                        }
                    } else
                        hideMessageDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideMessageDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideMessageDialog();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * 调用接口（2）
     */
    public void cardManager2(String cardNo, String orderNo, String apdu) {
        // Second step: sends the string produced from the card back with the same card and order.
        // It then shows the server's info and reloads the list; a body that fails to parse only
        // hides the dialog.
        String url = CommomFunctionsForTZECard.CARDMANAGER2;
        params = new HashMap<>();
        params.put("card_no", cardNo);
        params.put("order_no", orderNo);
        params.put("apdulist", apdu);
        params.put("clientType", "Android_tz");
        params.put("versionCode",AppUtils.getAppVersionCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    hideMessageDialog();
                    TZInfoEntity mEntity = parseJson(responseBody,
                            TZInfoEntity.class);
                    if (mEntity != null) {
                        showMessageDialog(mEntity.getInfo(), false);
                        queryOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideMessageDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                hideMessageDialog();
                showToast(error.getMessage());
            }
        });
    }
    //订单列表适配器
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater
                    .from(TZECardBigFailNoteActivity.this);
            // Every field below is rebound on each call because convertView may be a recycled row
            // still showing another order's data.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.jx_item_failnote, null);
            }

            TextView tv_order_id = (TextView) convertView
                    .findViewById(R.id.tv_orderid);
            TextView tv_order_money = (TextView) convertView
                    .findViewById(R.id.tv_ordermoney);
            Button btn_recharge = (Button) convertView.findViewById(R.id.btn_recharge);
            tv_order_id.setText(listFailNote.get(position).getBiz_id());

            View view_time = convertView.findViewById(R.id.view_time);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view_time.setVisibility(View.VISIBLE);
            tv_time.setText(listFailNote.get(position).getCreateTime());

            View view_type = convertView.findViewById(R.id.view_type);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            view_type.setVisibility(View.VISIBLE);
            tv_type.setText(listFailNote.get(position).getAllStatus());
            // Only rows with status 可申请退款 or 交易确认中 get a button, labelled 申请退款 and 交易详情
            // respectively; every other status hides it.
            if ("可申请退款".equals(listFailNote.get(position).getAllStatus()) ||
                    "交易确认中".equals(listFailNote.get(position).getAllStatus())) {
                btn_recharge.setVisibility(View.VISIBLE);
                btn_recharge.setText("可申请退款".equals(listFailNote.get(position).getAllStatus())? "申请退款":
                        ("交易确认中".equals(listFailNote.get(position).getAllStatus()) ? "交易详情": ""));
            } else {
                view_type.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
            }
            // ord_amt is a decimal count of cents; for example "1250" becomes 12.50 after dividing
            // by 100.0 and formatting with two decimals.
            int amount = Integer.parseInt(listFailNote.get(position).getOrd_amt());
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tv_order_money.setText(decimalFormat.format(amount / 100.0));
            // A new listener is set on every bind; it captures position and reads the row's status
            // when clicked.
            btn_recharge.setOnClickListener(v -> {
                if ("可申请退款".equals(listFailNote.get(position).getAllStatus())) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(TZECardBigFailNoteActivity.this);
                    builder.setMessage("经审核有成功写卡的订单，将不会进行退款。申请需要有七个工作日的人工审核时间，请耐心等待。");
                    // The refund request is sent only after the user confirms; cancelling does
                    // nothing.
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        updateOrder(listFailNote.get(position).getBiz_id());
                    }).setNegativeButton("取消", (dialog, which) -> {
                    }).setCancelable(false)
                            .create()
                            .show();
                }else if ("交易确认中".equals(listFailNote.get(position).getAllStatus())) {
                    // Saved in fields so that onNewIntent can reuse them when the card is tapped
                    // later.
                    mCardNo = listFailNote.get(position).getCard_no();
                    mOrderNo = listFailNote.get(position).getOrderNo();
                    showMessageDialog("正在读取数据...", true);
                    queryOrderDetail(mCardNo, mOrderNo);
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        // Foreground dispatch is turned off while paused and turned back on in onResume.
        TZECardNfcUtil.disableForeground(this);
        super.onPause();
    }
}
