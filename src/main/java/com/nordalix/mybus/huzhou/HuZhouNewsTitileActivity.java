/*
 * Shows road traffic news under three tabs, with a sliding marker under the selected tab. The
 * field type (1 to 3) records the selected tab and sets both the server's newsType, which is 4 -
 * type, and how TitleAdapter lays out each row. A tab click clears the list, starts a new request,
 * updates type, then moves the marker. Each response checks newsType against the current type, so
 * only the latest tab's reply fills the list.
 */
package com.nordalix.mybus.huzhou;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 路况信息
 */
public class HuZhouNewsTitileActivity extends HuZhouBaseActivityNews implements View.OnClickListener {

    private ListView my_litView;
    private List<HuZhouNewsEntity> newsList;
    private ViewHolder holder;
    private LayoutInflater inflate;
    /**
     * Selected tab: 1 for view_gdsd, 2 for view_csdl, 3 for view_jtgz. It starts at 1 so the first
     * request uses newsType "3".
     */
    private int type = 1;
    private View view_gdsd, view_csdl, view_jtgz;
    private TextView tvBottomPiece;
    /**
     * One third of the screen width, the distance the marker moves per tab.
     */
    private int offset;
    /**
     * The marker's current translationX, used as the start of the next slide.
     */
    private int lastoffset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huzhou_activity_news);
        inflate = LayoutInflater.from(this);
        init();
        // Must run before any tab click, because offset is zero until it does.
        initScrollPiece();
        getTitleInfo("3");
        setTitle("路况信息");
    }

    public void init() {
        tvBottomPiece = (TextView) findViewById(R.id.tv_bottom_piece);
        my_litView = (ListView) findViewById(R.id.my_listview);
        newsList = new ArrayList<HuZhouNewsEntity>();
        view_gdsd = findViewById(R.id.view_gdsd);
        view_csdl = findViewById(R.id.view_csdl);
        view_jtgz = findViewById(R.id.view_jtgz);
        view_gdsd.setOnClickListener(this);
        view_csdl.setOnClickListener(this);
        view_jtgz.setOnClickListener(this);
    }

    /**
     * newsType is captured by the handler so each reply can be matched to the tab that asked for
     * it.
     */
    public void getTitleInfo(final String newsType) {
        displayWaitingDialogNoButton(true, getResources().getString(R.string.is_reading_data));
        String url = newsAddress;
        initParams();
        params.put("cmd", "100");
        params.put("newsType", newsType);
        post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Replies are delivered after onClick has already set type, so a reply for an
                // earlier tab is dropped. Example: on tab 2, 4 - 2 = 2, so a late "3" reply
                // returns here and the waiting dialog stays up for the "2" request to close.
                if (!newsType.equals(String.valueOf(4 - type))) {
                    return;
                }
                HuZhouNewsList newsList = parseJson(arg2, HuZhouNewsList.class);
                closeWaitingDialog();
                if (newsList != null) {
                    if (newsList.getStatus() == 1) {
                        HuZhouNewsTitileActivity.this.newsList = newsList.getData();
                        // A new adapter is built because the field now points to a different list
                        // object.
                        my_litView.setAdapter(new TitleAdapter());
                    } else {
                        showToast(newsList.getDesc());
                    }
                } else {
                    showToast("服务器连接异常");
                }
            }

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Same stale-reply check as onSuccess, so a failure on an earlier tab neither
                // closes the dialog nor shows a toast.
                if (!newsType.equals(String.valueOf(4 - type))) {
                    return;
                }
                closeWaitingDialog();
                showToast("服务器连接异常");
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
            // One row layout holds both the tab 1 variant (title1 plus content) and the variant
            // for the other tabs (title), so every view is looked up once and cached in the
            // holder.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.huzhou_item_newstitle, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.divider1 = convertView.findViewById(R.id.view_1);
                holder.divider2 = convertView.findViewById(R.id.view_2);
                holder.title1Text = (TextView) convertView.findViewById(R.id.tv_title1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // type is read at bind time, so rows follow the tab that is currently selected.
            if (type == 1) {
                holder.title1Text.setText(newsList.get(position).getTitle());
                holder.contentText.setText(newsList.get(position).getDetailMsg());
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setText(newsList.get(position).getTitle());
                holder.divider1.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HuZhouNewsTitileActivity.this, HuZhouContentActivity.class);
                    // Opens the detail screen with this row's id; position is the one captured
                    // when this view was last bound.
                    intent.putExtra("id", newsList.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        TextView title1Text;
        TextView titleText;
        TextView timeText;
        TextView contentText;
        View divider1, divider2;
    }

    /**
     * Slides the marker from its last position to offset * (type - 1). On a 1080-pixel-wide screen
     * offset is 360, so choosing tab 3 moves it to 720 over 100 ms.
     */
    @SuppressLint("NewApi")
    private void slideAnimation() {
        ObjectAnimator.ofFloat(tvBottomPiece, "translationX", lastoffset, offset * (type - 1))
                .setDuration(100).start();
        lastoffset = offset * (type - 1);
    }

    private void initScrollPiece() {
        // Called once while type is 1, so the first animation goes from 0 to 0 and only records
        // lastoffset.
        offset = ScreenUtils.getScreenWidth() / 3;
        slideAnimation();
    }

    /**
     * Clicking the tab that is already selected returns early, so no duplicate request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_gdsd:
                if (type == 1) {
                    return;
                }
                // The old rows are cleared at once, so the previous tab's items are not shown
                // while the new request is in flight.
                newsList.clear();
                my_litView.setAdapter(new TitleAdapter());
                // The request starts before type changes, but its reply is checked against the
                // type set on the next line.
                getTitleInfo("3");
                type = 1;
                slideAnimation();
                break;
            case R.id.view_csdl:
                if (type == 2) {
                    return;
                }
                newsList.clear();
                my_litView.setAdapter(new TitleAdapter());
                getTitleInfo("2");
                type = 2;
                slideAnimation();
                break;
            case R.id.view_jtgz:
                if (type == 3) {
                    return;
                }
                newsList.clear();
                my_litView.setAdapter(new TitleAdapter());
                getTitleInfo("1");
                type = 3;
                slideAnimation();
                break;
            default:
                break;
        }
    }
}
