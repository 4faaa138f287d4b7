/*
 * Shows a fixed list of emergency service numbers, and tapping a row places a phone call to that
 * row's number. init fills emergencyList in display order and attaches EmergencyAdapter, which
 * reads that list by row position both for the label shown and for the number dialed.
 */
package com.nordalix.mybus.huzhou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应急救援
 */
public class HuZhouEmergencyActivity extends HuZhouBaseActivityNews {

    private ListView my_listview;
    /**
     * Each entry pairs a label with the digits dialed, and list order is row order on screen; it
     * is filled once in init and never changed afterwards.
     */
    private List<HuZhouEmergencyEntity> emergencyList;
    private LayoutInflater inflate;
    private ViewHolder holder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huzhou_activity_emergency);
        // Kept for getView, which inflates one row layout per new row view.
        inflate = LayoutInflater.from(this);
        init();
        setTitle("应急救援");
    }

    /**
     * Must run after setContentView, because it looks up my_listview in the inflated layout; the
     * adapter is set only after all seven entries are added.
     */
    public void init() {
        emergencyList = new ArrayList<>();
        my_listview = (ListView) findViewById(R.id.my_listview);
        emergencyList.add(new HuZhouEmergencyEntity("交通运输服务:12328", "12328"));
        emergencyList.add(new HuZhouEmergencyEntity("报警求助:110", "110"));
        emergencyList.add(new HuZhouEmergencyEntity("交通事故:122", "122"));
        emergencyList.add(new HuZhouEmergencyEntity("医疗急救:120", "120"));
        emergencyList.add(new HuZhouEmergencyEntity("消防火灾:119", "119"));
        emergencyList.add(new HuZhouEmergencyEntity("高速公路:12122", "12122"));
        emergencyList.add(new HuZhouEmergencyEntity("水上搜救:12395", "12395"));
        my_listview.setAdapter(new EmergencyAdapter());
    }

    class EmergencyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emergencyList.size();
        }

        /**
         * Returns the row index itself, not the entity; getView reads emergencyList directly
         * instead of calling this.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("NewApi")
        @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only brand-new row views get a ViewHolder; recycled views already carry one in their
            // tag, so the lookups below run once per view rather than once per bind.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.huzhou_item_newstitle, null);
                ViewHolder holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.divider = convertView.findViewById(R.id.view_1);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.divider.setVisibility(View.VISIBLE);
            holder.titleText.setText(emergencyList.get(position).getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // ACTION_CALL dials straight away instead of opening the dialer, which Android
                    // allows only when the app holds the CALL_PHONE permission; for the first row
                    // the URI is "tel:12328".
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + emergencyList.get(position).getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        TextView titleText;
        View divider;
    }
}
