/*
 * Reads the transaction records stored on an NFC transit card and shows them in a list. The
 * records come from a tag in the launching intent (onCreate) or from a later tap (onNewIntent).
 * Either path calls readNotes, which replaces recordEntityList with the result of
 * ECardNfcUtil.readNotes and attaches a new adapter that renders rows straight from that shared
 * list. onResume and onPause turn foreground NFC dispatch on and off, so taps are delivered to
 * this screen while it is in front.
 */
package com.nordalix.mybus.ecard;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 一卡通大圈版的交易记录
 */
public class JxECardBigNotesActivity extends BaseActivity {

    /**
     * Shared between readNotes, which reassigns it, and the adapter, which reads it by position.
     */
    private List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();// 查询的交易记录数据集合
    private ListView notesListView; // 记录列表
    private Intent myIntent = null;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ecard_activity_notes);
        super.onCreate(savedInstanceState);

        ECardNfcUtil.initNFC(this);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        notesListView = (ListView) this.findViewById(R.id.listview_note);

        try {
            myIntent = getIntent();
            // With no tag extra this is null and getTechList throws; the catch absorbs it, so a
            // plain launch shows the empty list without reading.
            Tag tagFromIntent = myIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent.getTechList() != null && tagFromIntent.getTechList().length > 0) {
                readNotes(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Same tag check as onCreate, but failures are swallowed silently.
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent.getTechList() != null && tagFromIntent.getTechList().length > 0) {
                readNotes(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ECardNfcUtil.enableForeground(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ECardNfcUtil.disableForeground(this);
    }

    // 读取交易记录
    public void readNotes(Intent intent) {
        try {
            // If this throws, the previous list and adapter stay in place and only the toast is
            // shown.
            recordEntityList = ECardNfcUtil.readNotes(intent);

            // A new adapter is set on each read so the ListView re-queries getCount against the
            // reassigned list.
            notesListView.setAdapter(new NotesAdapte());
            if (recordEntityList.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("读取交易记录失败，请重新贴卡");
        }
    }

    // 交易记录列表的适配器
    private class NotesAdapte extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows recordEntityList at call time.
            return recordEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built by position in getView, so getItem returns null and getItemId returns
            // 0 for every row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(JxECardBigNotesActivity.this);

            // Recycled row views are reused; only a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ecard_item_notes, null);
            }

            TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            // 交易金额（十六进制）换算为元
            double changeBalanMoney = Integer
                    .parseInt(recordEntityList.get(position).getTransactionMoney(), 16) / 100.0;

            DecimalFormat df = new DecimalFormat("0.00");
            tvMoney.setText(df.format(changeBalanMoney));

            // Rows are numbered from 1, not from 0.
            tvNo.setText((position + 1) + "：");
            // Type code "02" gets the recharge label and "06" gets the consume label. Every other
            // code falls to the third label.
            if ("02".equals(recordEntityList.get(position).getTransactionType())) {
                tvType.setText("充值：");
            } else if ("06".equals(recordEntityList.get(position).getTransactionType())) {
                tvType.setText("消费：");
            } else {
                tvType.setText("复合消费：");
            }
            // The date is read as four year, two month and two day digits, and the time as hour
            // then minute. For example a time of "0930" gives 09时30分. Shorter strings throw
            // StringIndexOutOfBoundsException.
            tvTime.setText(
                    recordEntityList.get(position).getTransactionDate().substring(0, 4) + "年" +
                            recordEntityList.get(position).getTransactionDate().substring(4, 6) + "月" +
                            recordEntityList.get(position).getTransactionDate().substring(6, 8) + "日" +
                            recordEntityList.get(position).getTransactionTime().substring(0, 2) + "时" +
                            recordEntityList.get(position).getTransactionTime().substring(2, 4) + "分");
            return convertView;

        }

    }
}
