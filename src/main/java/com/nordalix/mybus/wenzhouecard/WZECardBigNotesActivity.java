/*
 * Reads a transit card's transaction records over NFC and shows them in a list. A tag can arrive
 * in the launching intent (onCreate) or, while the screen is in front, through onNewIntent,
 * because onResume enables foreground dispatch through WZECardNfcUtil and onPause disables it.
 * Both paths call readNotes. readNotes replaces recordEntityList and installs a new adapter, and
 * the adapter reads that field directly each time a row is drawn.
 */
package com.nordalix.mybus.wenzhouecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.ecard.JxRecordEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WZECardBigNotesActivity extends BaseActivity {

    private ListView notesListView;// 交通卡账户记录界面
    private TextView tv_nodata;

    private List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();
    private Intent myIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ecard_activity_notes);
        super.onCreate(savedInstanceState);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        notesListView = (ListView) findViewById(R.id.listview_note);


        try {

            myIntent = getIntent();
            // Without a tag extra this is null, and the resulting NullPointerException is only
            // logged, so the list stays empty.
            Tag tag = myIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);


            if (tag.getTechList() != null && tag.getTechList().length > 0) {
                readNotes(myIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {


            // Same tag check as onCreate, but any exception here is silently ignored.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (tag.getTechList() != null && tag.getTechList().length > 0) {
                readNotes(intent);
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        try {
            // 调用前台发布设置
            WZECardNfcUtil.initNFC(this);
            WZECardNfcUtil.enableForeground(this);
        } catch (Exception e) {
            showToast("手机不支持NFC功能");
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Failures while disabling dispatch are ignored so onPause always completes.
            WZECardNfcUtil.disableForeground(this);
        } catch (Exception e) {
        }
    }



    // 读取交通卡交易記錄
    public void readNotes(Intent intent) {
        try {
            // A failed card read goes to the catch block, which clears the list, resets the
            // adapter, shows the no-data view and asks the user to tap the card again.
            recordEntityList = WZECardNfcUtil.readNotes_JTB(intent);
            notesListView.setAdapter(new NotesAdapte());

            if (recordEntityList.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            recordEntityList = new ArrayList<JxRecordEntity>();
            notesListView.setAdapter(new NotesAdapte());
            tv_nodata.setVisibility(View.VISIBLE);
            showToast("读取交易记录失败，请重新贴卡");
        }

    }

    // 显示记录列表
    private class NotesAdapte extends BaseAdapter {
        @Override
        public int getCount() {
            // getItem and getItemId do not map positions to records; getView reads
            // recordEntityList by position instead.
            return recordEntityList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater
                    .from(WZECardBigNotesActivity.this);
            // Row views are recycled; inflation passes a null parent, so the root layout
            // parameters of the item layout are not applied.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.ecard_item_notes, null);
            }
            TextView tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tv_type = (TextView) convertView
                    .findViewById(R.id.tv_type);
            TextView tv_money = (TextView) convertView
                    .findViewById(R.id.tv_money);
            TextView tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);

            // The amount is a hexadecimal string in cents, for example "000003E8" gives 1000 and
            // is shown as 10.00. A value above 7FFFFFFF, or a non-hex value, throws
            // NumberFormatException out of getView.
            double money = (double) Integer.parseInt(
                    recordEntityList.get(position).getTransactionMoney(), 16)/(double)100;

            DecimalFormat moneyF = new DecimalFormat("0.00");
            String money_string = moneyF.format(money);
            tv_money.setText(money_string);

            // Rows are numbered from 1, followed by a full-width colon.
            tv_no.setText((position + 1) + "：");
            // Type "02" is labelled as a recharge and "06" as a purchase; any other code,
            // including null, is labelled as a compound purchase.
            if ("02".equals(recordEntityList.get(position).getTransactionType())) {
                tv_type.setText("充值：");
            } else if ("06".equals(recordEntityList.get(position).getTransactionType())) {
                tv_type.setText("消费：");
            } else {
                tv_type.setText("复合消费：");
            }
            // The date must hold at least eight digits (year, month, day) and the time at least
            // four (hour, minute); shorter strings throw StringIndexOutOfBoundsException.
            tv_time.setText(recordEntityList.get(position).getTransactionDate()
                    .substring(0, 4)
                    + "年"
                    + recordEntityList.get(position).getTransactionDate()
                            .substring(4, 6)
                    + "月"
                    + recordEntityList.get(position).getTransactionDate()
                            .substring(6, 8)
                    + "日"
                    + recordEntityList.get(position).getTransactionTime()
                            .substring(0, 2)
                    + "时"
                    + recordEntityList.get(position).getTransactionTime()
                            .substring(2, 4) + "分");
            return convertView;
        }
    }
}
