/*
 * Lets the user pick a station for the current city by name and returns the chosen name to the
 * caller. onCreate sets up the search box and list, then requests every station once behind a
 * waiting dialog. allData keeps the full download, while chooseData is the filtered subset that
 * NumberListDetailAdapter reads. Each edit in the search box rebuilds chooseData from allData and
 * refreshes the list, and tapping a row finishes with RESULT_OK and the station name under
 * "TextSelected".
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShowStationListActivityCustomBus extends BaseActivityCustomBusNew {

    private ListView my_listview;
    private LayoutInflater inflate;
    private AutoCompleteTextView EditText_poi_search;
    /**
     * Full station list from the server. It is filled on a successful load and only read
     * afterwards.
     */
    private List<StationInfoEntityCustomBusNew> allData=new ArrayList<StationInfoEntityCustomBusNew>();
    /**
     * Stations currently shown, rebuilt from allData after every edit of the search text.
     */
    private List<StationInfoEntityCustomBusNew> chooseData=new ArrayList<StationInfoEntityCustomBusNew>();
    private NumberListDetailAdapter numberListDetailAdapter;
    /**
     * Shared across getView calls, but each call sets it before using it.
     */
    private ViewHolder holder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_showstation_custombus);
        init();
        getStationInfo();
    }
    public void init()
    {
        showMenuButton(View.GONE);
        setTitleVisible(View.GONE);
        setPoiSearchVisible(View.VISIBLE);
        inflate=LayoutInflater.from(this);
        EditText_poi_search=(AutoCompleteTextView) findViewById(R.id.EditText_poi_search);
        EditText_poi_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String keyword=EditText_poi_search.getText().toString();
                // An empty keyword shows every station. Otherwise matching is a case-sensitive
                // substring test, so "Park" matches "North Park" but not "park lane".
                if(keyword.equals(""))
                {
                    chooseData.clear();
                    chooseData.addAll(allData);
                }
                else
                {

                    chooseData.clear();
                    for (int i = 0; i < allData.size(); i++)
                    {
                        if(allData.get(i).getStationName().contains(keyword))
                        {
                            chooseData.add(allData.get(i));
                        }
                    }
                }
                // The adapter reads chooseData directly, so it must be notified after each
                // rebuild.
                numberListDetailAdapter.notifyDataSetChanged();
            }

        });
        my_listview = (ListView) findViewById(R.id.my_listview);
        numberListDetailAdapter = new NumberListDetailAdapter();
        my_listview.setAdapter(numberListDetailAdapter);
    }
    private void getStationInfo() {

        // The dialog is closed in onFailure, onSuccess and onFinish, so it closes whichever way
        // the request ends.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String address = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd",CommomFunctionsForCustombus.GETALLSTATION);
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());

        post(address, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("网络异常，请稍后重试");

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                StationInfoListEntityCustomBusNew stationInfoListEntityCustomBus=parseJson(responseBody,StationInfoListEntityCustomBusNew.class);
                closeWaitingDialog();
                // Only a non-empty list is used, and it is appended to both lists, which holds up
                // because this request runs once from onCreate.
                if (stationInfoListEntityCustomBus!=null&&stationInfoListEntityCustomBus.getData()!=null&&stationInfoListEntityCustomBus.getData().size()>0)
                {
                    allData.addAll(stationInfoListEntityCustomBus.getData());
                    chooseData.addAll(stationInfoListEntityCustomBus.getData());
                    numberListDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

        });
    }

    class NumberListDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chooseData.size();
        }

        @Override
        public Object getItem(int position) {
            return chooseData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is simply the position within chooseData.
            return position;
        }


        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when there is no view to recycle; a recycled view keeps its
            // holder in its tag.
            if (convertView == null) {

                convertView = inflate.inflate(R.layout.icon_text_icon_item, null);
                holder = new ViewHolder();
                holder.icon_list_btn_left=(ImageView)convertView.findViewById(R.id.icon_list_btn_left);
                holder.itemInfo = (TextView)convertView.findViewById(R.id.itemInfo);
                holder.itemSnippet = (TextView)convertView.findViewById(R.id.itemSnippet);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.icon_list_btn_left.setImageResource(R.drawable.home_btn_station);
            holder.itemSnippet.setVisibility(View.GONE);
            holder.itemInfo.setText(chooseData.get(position).getStationName());
            // The listener reads chooseData when the row is clicked, using the position captured
            // for this binding.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("TextSelected", chooseData.get(position).getStationName());
                    setResult(RESULT_OK, i);
                    finish();
                }
            });

            return convertView;
        }

    }
    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        public ImageView icon_list_btn_left;
        public TextView itemInfo;
        public TextView itemSnippet;
    }
}
