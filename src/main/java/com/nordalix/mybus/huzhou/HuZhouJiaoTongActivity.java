/*
 * Fetches accident news from the server once on opening and lists each item's title and time.
 * onCreate runs init first, so the list view and an empty list exist before getTitleInfo posts the
 * request. Only a response with status 1 replaces newsList and attaches TitleAdapter, which then
 * reads that field for each row.
 */
package com.nordalix.mybus.huzhou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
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

/**
 * 事故信息
 */
public class HuZhouJiaoTongActivity extends HuZhouBaseActivityNews {

    private ListView my_listview;
    /**
     * Empty until a successful response replaces it with the server's data list; the adapter reads
     * this field on every call.
     */
    private List<HuZhouNewsEntity> newsList;
    private LayoutInflater inflate;
    private ViewHolder holder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the emergency screen, which supplies my_listview.
        setContentView(R.layout.huzhou_activity_emergency);
        inflate = LayoutInflater.from(this);
        // The request is asynchronous, so setTitle runs before any response arrives.
        init();
        getTitleInfo();
        setTitle("事故信息");
    }

    public void init() {
        my_listview = (ListView) findViewById(R.id.my_listview);
        newsList = new ArrayList<>();
    }

    public void getTitleInfo() {
        // The dialog stays up until onSuccess or onFailure closes it.
        displayWaitingDialogNoButton(true, getResources().getString(R.string.is_reading_data));
        String url = jiaoTongAddress;
        // initParams is inherited and prepares the shared params object; no extra keys are added
        // for this request.
        initParams();
        post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // This local shadows the newsList field, so the field is assigned below through
                // the qualified HuZhouJiaoTongActivity.this.newsList.
                HuZhouNewsList newsList = parseJson(arg2, HuZhouNewsList.class);
                closeWaitingDialog();
                if (newsList != null) {
                    // A status of 1 counts as success; any other status shows the server's desc
                    // text, and no adapter is attached.
                    if (newsList.getStatus() == 1) {
                        HuZhouJiaoTongActivity.this.newsList = newsList.getData();
                        my_listview.setAdapter(new TitleAdapter());
                    } else {
                        showToast(newsList.getDesc());
                    }
                } else {
                    showToast("服务器连接异常");
                }
            }

            // On network failure only the dialog is closed, and the list view keeps no adapter.
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                closeWaitingDialog();
            }

            public void onFinish() {

            }
        });
    }

    class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsList.size();
        }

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
            if (convertView == null) {
                // Uses the same row layout as the news screen, but binds the title3, time3 and
                // view_3 views within it.
                convertView = inflate.inflate(R.layout.huzhou_item_newstitle, null);
                ViewHolder holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title3);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time3);
                holder.divider = convertView.findViewById(R.id.view_3);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.timeText.setText(newsList.get(position).getTime());
            holder.titleText.setText(newsList.get(position).getTitle());
            holder.divider.setVisibility(View.VISIBLE);
            // Tapping a row is handled but does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        TextView titleText;
        TextView timeText;
        View divider;
    }
}
