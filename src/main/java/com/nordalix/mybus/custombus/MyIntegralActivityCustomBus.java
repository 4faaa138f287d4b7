/*
 * Shows the user's points records in a list. On creation the screen asks the custom bus service
 * for all point entries for the stored phone number and city code, and parses the reply. When the
 * reply's status is 1, it binds the returned entries to the list through an inner adapter. A
 * waiting dialog covers the request and is closed from each response callback. The request and the
 * adapter share the activity's list field, which stays empty until a successful reply replaces it.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyIntegralActivityCustomBus extends BaseActivityCustomBusNew {


    private ListView my_listview;
    /**
     * Starts empty so the list has zero rows before any reply; a successful response replaces it
     * as a whole rather than appending to it.
     */
    private List<IntegralInfo> integralList;
    private LayoutInflater mInflater;
    /**
     * Reassigned in every getView call to the holder of the row being bound; it carries views only
     * within that one call.
     */
    private ViewHolder holder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_custombusnew);
        my_listview = (ListView) findViewById(R.id.my_listview);
        integralList = new ArrayList<IntegralInfo>();
        mInflater = LayoutInflater.from(this);
        setTitle("我的积分");
        // Requests data only after the list view, the list and the inflater exist, since the
        // response callback uses all three.
        getIntegral();
    }


    public void getIntegral() {
        // Closing any open dialog first keeps repeated calls from stacking dialogs.
        closeWaitingDialog();
        displayWaitingDialog(false, getResources().getString(R.string.is_reading_data), "取消");

        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        // Fills the shared params field with common values; the three puts after it add the
        // request-specific keys, so this call must come first.
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETUSERINTEGRALALL);
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("hck", statusCode + "");
                closeWaitingDialog();
                // A null result means the body could not be parsed; then, as with any status other
                // than 1, the list stays as it was and no adapter is attached.
                IntegralListEntity integralEntity = parseJson(responseBody, IntegralListEntity.class);
                if (integralEntity != null) {
                    if (integralEntity.getStatus() == 1) {

                        // The returned list must be non-null, because getCount reads its size.
                        integralList = integralEntity.getIntegrals();
                        // A new adapter is set rather than an old one being notified, because none
                        // exists before the first successful reply.
                        my_listview.setAdapter(new IntegralAdapter());
                    }

                }

            }
        };
        post(url, params, responseHandler);
    }

    class IntegralAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return integralList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_integral_custombus, null);
                holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string forces the String overload of setText, whatever
            // type the getter returns.
            holder.tv_integral.setText(integralList.get(position).getUserIntegral()+"");
            holder.tv_company.setText(integralList.get(position).getCo());
            holder.tv_info.setText(integralList.get(position).getIdesc());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


            return convertView;
        }


    }

    static class ViewHolder {
        private TextView tv_integral;
        private TextView tv_company;
        private TextView tv_info;
    }


}
