/*
 * Reads up to ten transaction records from a secure element reached through the service that
 * JxLaKaLaActivity exposes, and lists them. onCreate takes that service from JxLaKaLaActivity's
 * static fields, closes the screen if it is absent, and starts a background thread that calls
 * readRecord. readRecord opens a session on the first reader, opens a logical channel, sends a
 * select command, and then reads records one by one until the card reports none left. Each
 * record's hex string is split by parse into a JxRecordEntity, and NotesAdapte formats the amount,
 * type and time of each one. The channel and session are static, so they are shared by all
 * instances and reset to null in closeSeChannel.
 */
package com.nordalix.mybus.ecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.lakala.cswiper6.bluetooth.CSwiperController;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JxLaKaLaNoteActivity extends BaseActivity {

    private ListView notesListView;

    /**
     * Static, so a channel opened by one instance stays visible to others until closeSeChannel
     * sets it to null.
     */
    private static IChannel channel;
    private static ISession session;
    private ISEService seService;
    private CSwiperController cswiperController;
    private byte[] logicalChannel;

    /**
     * Converted to bytes and passed to openLogicalChannel as the application identifier.
     */
    private String kesiAid = "031345465131";

    /**
     * Raw command, converted from hex and sent first; the record reads are only tried if its
     * response is long enough.
     */
    private String selectApp = "00A40000023F01";

    private List<String> recordList = new ArrayList<String>();
    private List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ecard_activity_notes);
        super.onCreate(savedInstanceState);

        notesListView = (ListView) findViewById(R.id.listview_note);
        // Taken from JxLaKaLaActivity's static fields; null means no device was connected there,
        // so the screen closes at once.
        seService = JxLaKaLaActivity.seService;
        cswiperController = JxLaKaLaActivity.cswiperController;

        if (seService == null) {
            showToast("请先连接手环设备");
            finish();
            return;
        }
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        displayWaitingDialog(true, getResources().getString(
                R.string.is_reading_data));
        // readRecord makes blocking transmit calls, so it runs off the UI thread and hands every
        // view change to runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 means the records were read and parsed; 1 covers every failure, including no
                // reader, a channel error, a short select response or a parse exception.
                int result = readRecord();
                if (result == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingDialog();
                            notesListView.setAdapter(new NotesAdapte());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWaitingDialog();
                            showToast("请先连接手环设备");
                            finish();
                        }
                    });
                }

            }
        }).start();


    }


    public int readRecord() {
        try {
            displayWaitingDialog(true, getResources().getString(
                    R.string.is_reading_data));

            IReader[] readers1;
            try {
                readers1 = seService.getReaders();
                // With no reader present it returns 1, and the finally block still runs
                // closeSeChannel.
                if (readers1.length < 1) {
                    return 1;
                }
                IReader reader1 = readers1[0];
                try {
                    session = reader1.openSession();
                    logicalChannel = StringUtil.hexStringToBytes(kesiAid);
                    channel = session.openLogicalChannel(logicalChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            } catch (Exception e1) {
                return 1;
            }


            byte[] tmp1 = StringUtil.hexStringToBytes(selectApp);
            byte[] response1;
            try {
                response1 = channel.transmit(tmp1);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

            String s0 = StringUtil.bytesToHexString(response1);
            // A select response shorter than 60 hex characters (30 bytes) counts as a failure and
            // no records are read.
            if(s0.length() < 60){
                return 1;
            }

            // Cleared first so that calling readRecord again does not duplicate earlier records.
            recordList.clear();
            recordEntityList.clear();

            // 依次读取第1到第10条记录，6a83 表示没有更多记录
            for (int i = 1; i < 11; i++) {
                // The record number goes into the command as two hex digits: i = 3 gives
                // "00B203C400", and i = 10 keeps "0A", giving "00B20AC400".
                String no = "0A";
                if (i <= 9) {
                    no = "0" + i;
                }
                byte[] tmp2 = StringUtil
                        .hexStringToBytes("00B2" + no + "C400");
                byte[] response2;
                try {
                    response2 = channel.transmit(tmp2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                String s1 = StringUtil.bytesToHexString(response2);

                // Only a response of exactly "6a83" stops the loop; every other response is kept
                // and parsed below.
                if ("6a83".equals(s1)) {
                    break;
                } else {
                    recordList.add(s1);
                }

            }

            // A record shorter than 46 hex characters makes substring throw in parse; the outer
            // catch then returns 1 and no list is shown.
            for (int i = 0; i < recordList.size(); i++) {
                parse(recordList.get(i));
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The no-data label is hidden only when at least one record was read; with
                    // zero records it stays visible over an empty list.
                    if (recordList.size() > 0) {
                        tv_nodata.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Closed and set to null here, so closeSeChannel in the finally block finds nulls and
            // skips them; on an early return it closes whatever was opened.
            session.close();
            session = null;
            channel.close();
            channel = null;
        } catch (Exception e) {
            return 1;
        } finally {
            closeSeChannel();
        }
        return 0;
    }

    /**
     * Closes the channel before the session, each inside its own try, so a failure closing one
     * does not stop the other from being closed and set to null.
     */
    private void closeSeChannel() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        channel = null;
        try {
            if (session != null) {
                session.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        session = null;
    }

    /**
     * Splits a record by fixed hex offsets: 0–4 transaction number, 4–10 overdraw amount, 10–18
     * amount, 18–20 type, 20–32 POS number, 32–40 date, 40–46 time.
     */
    public void parse(String s) {
        JxRecordEntity ent = new JxRecordEntity();
        String TransactionNo = s.substring(0, 4);
        String OverdrawMoney = s.substring(4, 10);
        String TransactionMoney = s.substring(10, 18);

        String TransactionType = s.substring(18, 20);
        String PosNo = s.substring(20, 32);
        String TransactionDate = s.substring(32, 40);
        String TransactionTime = s.substring(40, 46);


        ent.setTransactionNo(TransactionNo);
        ent.setOverdrawMoney(OverdrawMoney);
        ent.setTransactionMoney(TransactionMoney);
        ent.setTransactionType(TransactionType);
        ent.setPosNo(PosNo);
        ent.setTransactionDate(TransactionDate);
        ent.setTransactionTime(TransactionTime);


        recordEntityList.add(ent);

    }

    private class NotesAdapte extends BaseAdapter {

        @Override
        public int getCount() {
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
            LayoutInflater inflater = LayoutInflater.from(JxLaKaLaNoteActivity.this);
            // A recycled row is reused as is, but its four TextViews are looked up again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ecard_item_notes, null);
            }
            TextView tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);


            // The 8-hex-digit amount is in cents: "000003E8" is 1000, shown as "10.00". A value
            // above 7FFFFFFF makes Integer.parseInt throw NumberFormatException.
            double _money = Integer.parseInt(recordEntityList.get(position).getTransactionMoney(), 16) / 100.0;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tv_money.setText(decimalFormat.format(_money));
            tv_no.setText(position + 1 + "");

            // Type "02" is shown as recharge and "06" as consumption; every other code is shown as
            // compound consumption.
            if ("02".equals(recordEntityList.get(position).getTransactionType())) {
                tv_type.setText("充值:");
            } else if ("06".equals(recordEntityList.get(position).getTransactionType())) {
                tv_type.setText("消费:");
            } else {
                tv_type.setText("复合消费:");
            }
            // The date supplies year (characters 0–4), month (4–6) and day (6–8), and the time
            // supplies hour (0–2) and minute (2–4); the last two time digits are not shown.
            tv_time.setText(recordEntityList.get(position).getTransactionDate().substring(0, 4) + "年"
                    + recordEntityList.get(position).getTransactionDate().substring(4, 6) + "月" + recordEntityList.get(position).getTransactionDate().substring(6, 8) + "日"
                    + recordEntityList.get(position).getTransactionTime().substring(0, 2) + "时" + recordEntityList.get(position).getTransactionTime().substring(2, 4) + "分");
            return convertView;
        }

    }

}
