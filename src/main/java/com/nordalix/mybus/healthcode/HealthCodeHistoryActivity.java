/*
 * Shows the user's trip history. onCreate binds an adapter over the list field and calls
 * getHistory once. getHistory adds the phone, command "202", a timestamp and an MD5 signature to
 * the shared commonParams and posts them to TravelRecord.do. On status "1" it swaps in the
 * returned list and refreshes the adapter; other statuses show the server message, and transport
 * failures show a fixed toast. Each row shows the add time, the phone and either the vehicle or
 * the station number, depending on code type.
 */
package com.nordalix.mybus.healthcode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.umeng.commonsdk.statistics.common.HelperUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HealthCodeHistoryActivity extends BaseActivityHealthCode{
    /**
     * The adapter reads this field on every call, so replacing the reference in onSuccess takes
     * effect without setting a new adapter.
     */
    private List<HealthCodeHistoryEntity> list = new ArrayList<>();
    private ListView my_listview;
    /**
     * Placeholder stays visible until a non-empty result arrives.
     */
    private View view_default;
    private HistoryAdapter historyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_healthhistory_activity);
        init();
    }
    public void init(){
        view_default = findViewById(R.id.view_default);
        setTitle("我的行程");
        my_listview = (ListView)findViewById(R.id.my_listview);
        historyAdapter = new HistoryAdapter(HealthCodeHistoryActivity.this);
        my_listview.setAdapter(historyAdapter);

        getHistory();
    }

    public void getHistory(){
        // initCommonParams runs first, so the keys put below go into the map it prepares for this
        // request.
        initCommonParams();
        String CMD = "202";
        String mTimeStamp = System.currentTimeMillis()+"";
        commonParams.put("phone",HttpProcessor.userPhone);
        commonParams.put("CMD",CMD);
        // The signature input is CMD, timestamp and a fixed suffix joined by '#', for example
        // "202#<millis>#..." hashed with MD5 and lowercased. The same mTimeStamp string is sent as
        // TIMESTAMP.
        String toSin = CMD+"#"+mTimeStamp+"#YOUR_SIGN_SALT";
        String SINSTR = HelperUtils.MD5(toSin);
        commonParams.put("SIGN",SINSTR.toLowerCase());
        commonParams.put("TIMESTAMP",mTimeStamp);

        post(CommonfunctionForHealthCode.address + "/TravelRecord.do", commonParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                HealthCodeHistoryListEntity parse = parseJson(responseBody, HealthCodeHistoryListEntity.class);
                // Status is compared as the string "1"; any other value is treated as an error and
                // its msg is shown.
                if(parse.getStatus().equals("1")){
                    // clear empties the previous list object before the field is pointed at the
                    // new data.
                    list.clear();
                    list = parse.getData();
                    historyAdapter.notifyDataSetChanged();
                    // Only a non-empty result hides the placeholder and shows the list and the
                    // tv_1 header; an empty result leaves the placeholder in place.
                    if(list.size()>0){
                        view_default.setVisibility(View.GONE);
                        my_listview.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
                    }
                }else{
                    showToast(parse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast("数据获取失败，请稍候再试...");
            }
        });
    }

    private class HistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; getView reads the list directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View item;
            // A new row is inflated and its views cached in a ViewHolder only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                item = inflater.inflate(R.layout.item_history_internetticket, parent, false);
                holder.tv_title = (TextView) item.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) item.findViewById(R.id.tv_time);
                holder.tv_money = (TextView) item.findViewById(R.id.tv_money);
                item.setTag(holder);
            } else {
                item = convertView;
                holder = (ViewHolder) item.getTag();
            }

            // Text size and colour are set on every bind, so recycled rows always come out with
            // the same styling.
            holder.tv_title.setTextSize(16);
            holder.tv_title.setTextColor(getResources().getColor(R.color.newpage_black));

            holder.tv_time.setTextSize(12);
            holder.tv_time.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
            holder.tv_time.setText(list.get(position).getAddTime());

            // Code type "1" shows the vehicle number, and any other type shows the station number.
            if(list.get(position).getCodingType().equals("1")){
                holder.tv_title.setText(list.get(position).getCarNo());
            }else{
                holder.tv_title.setText(list.get(position).getStationNo());
            }

            holder.tv_money.setTextSize(14);
            holder.tv_money.setTextColor(getResources().getColor(R.color.newpage_black));
            // tv_money is reused here to display the phone for the trip.
            holder.tv_money.setText(list.get(position).getPhone());
            return item;
        }
    }

    /**
     * Holds the three row TextViews, attached to the row with setTag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        public TextView tv_title;
        private TextView tv_time;
        private TextView tv_money;
    }
}
