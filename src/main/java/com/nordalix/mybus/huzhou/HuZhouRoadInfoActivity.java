/*
 * Shows a congestion list with three tabs: area, road (cgd) and section. Clicking a tab resets the
 * column headers, empties the list, POSTs a request with that tab's type string and slides the
 * underline cursor under the tab. A reply is shown only if its type still equals strType, so late
 * replies for a tab the user has left are dropped. While the activity is resumed, a background
 * ticker counts 10-second ticks. Every 60th tick it messages a main-thread Handler, which
 * re-requests the current tab. onPause stops the ticker through flag and an interrupt.
 */
package com.nordalix.mybus.huzhou;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

//信息
public class HuZhouRoadInfoActivity extends HuZhouBaseActivityNews implements View.OnClickListener{


    //listView
    private ListView my_litView;
    private LayoutInflater inflate;
    private ViewHolder holder;
    private TextView tvBottomPiece;
    private TextView tv_name, tv_level, tv_speed;
    private View view_area, view_cgd, view_section, view_info;
    private List<HuZhouRoadInfoEntity> roadInfoList;

    /**
     * offset is one tab's width, a third of the screen. lastoffset is the cursor's current
     * translationX and the start point of the next slide.
     */
    private int offset, lastoffset;
    /**
     * Index of the selected tab, 1 to 3. It places the cursor and lets onClick ignore a click on
     * the tab already shown.
     */
    private int type = 1;
    private ReloadHandler mHand;
    /**
     * Volatile because the main thread writes it and the ticker thread reads it.
     */
    private volatile boolean flag = true;
    /**
     * Marks the current ticker. An older ticker sees it no longer matches and leaves its loop.
     */
    private volatile Thread pollThread;
    /**
     * Counts 10-second ticks. Each tab switch resets it, so the next automatic reload comes 60
     * ticks after the switch.
     */
    private int time = 0;
    /**
     * Type string of the selected tab, compared against each reply and reused by the periodic
     * reload.
     */
    private String strType = "area";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huzhou_activity_roadinfo);
        inflate = LayoutInflater.from(HuZhouRoadInfoActivity.this);
        init();
        initScrollPiece();

        // The first load matches the defaults type = 1 and strType = "area".
        getTitleInfo("area");

        setTitle("拥堵指数");
    }

    /**
     * 初始化
     */
    public void init() {
        // Created on the main thread, so messages sent from the ticker thread are handled there
        // and can touch views.
        mHand = new ReloadHandler();

        // 游标
        tvBottomPiece = (TextView) findViewById(R.id.tv_bottom_piece);

        // 点击事件
        view_area = findViewById(R.id.view_area);
        view_cgd = findViewById(R.id.view_cgd);
        view_section = findViewById(R.id.view_section);
        view_area.setOnClickListener(this);
        view_cgd.setOnClickListener(this);
        view_section.setOnClickListener(this);
        roadInfoList= new ArrayList<HuZhouRoadInfoEntity>();

        // listView
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        view_info = findViewById(R.id.view_info);
        view_info.setVisibility(View.VISIBLE);

        my_litView = (ListView) findViewById(R.id.my_listview);
        roadInfoList = new ArrayList<HuZhouRoadInfoEntity>();
    }

    /**
     * 根据不同区域提交不同请求
     */
    public void getTitleInfo(final String type) {

        displayWaitingDialogNoButton(true, getResources().getString(R.string.is_reading_data));// 显示正在加载对话框
        String url = requestUrl;
        initParams();
        // type is the only parameter this method adds before posting to requestUrl.
        params.put("type", type);

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The callback compares against strType when it runs, not when the request was
                // sent. A reply for a tab the user has since left is discarded.
                if (!type.equals(strType)) {
                    return;
                }
                // 将Json数据映射成对象
                HuZhouRoadInfoList roadInfoEntity = parseJson(arg2,HuZhouRoadInfoList.class);
                closeWaitingDialog();
                if (roadInfoEntity != null) {
                    // Status 1 replaces the list with the returned data. Any other status shows
                    // the server's desc text instead.
                    if (roadInfoEntity.getStatus() == 1) {
                        roadInfoList=roadInfoEntity.getData();
                        // A fresh adapter makes the list redraw from the newly assigned
                        // roadInfoList.
                        my_litView.setAdapter(new TitleAdapter());
                    } else {
                        showToast(roadInfoEntity.getDesc());
                    }
                } else {
                    showToast("服务器连接异常");
                }

            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Stale failures are also ignored, so they cannot close the waiting dialog that
                // belongs to the newer request.
                if (!type.equals(strType)) {
                    return;
                }
                closeWaitingDialog();
                showToast("服务器连接异常");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        //点击切换区域
        switch (v.getId()) {
            //区域
            case R.id.view_area:
                // Clicking the tab already shown does nothing; no request and no animation.
                if (type == 1) {
                    return;
                }
                time = 0;
                tv_name.setText("区域名称");
                tv_level.setText("拥堵等级");
                tv_speed.setText("平均指数");
                // Clearing the list and resetting the adapter removes the previous tab's rows
                // while the new request is pending.
                roadInfoList.clear();
                my_litView.setAdapter(new TitleAdapter());
                getTitleInfo("area");
                strType = "area";
                type = 1;
                // Runs after type is updated, so the cursor moves to the newly chosen tab.
                slideAnimation();
                break;

            //道路
            case R.id.view_cgd:
                if (type == 2) {
                    return;
                }
                time = 0;
                tv_name.setText("道路名称");
                tv_level.setText("拥堵等级");
                // Only the road tab labels its third column average speed; the other two tabs
                // label it average index.
                tv_speed.setText("平均速度");
                roadInfoList.clear();
                my_litView.setAdapter(new TitleAdapter());
                getTitleInfo("cgd");
                strType = "cgd";
                type = 2;
                slideAnimation();
                break;

            //路段
            case R.id.view_section:
                if (type == 3) {
                    return;
                }
                time = 0;
                tv_name.setText("路段名称");
                tv_level.setText("拥堵等级");
                tv_speed.setText("平均指数");
                roadInfoList.clear();
                my_litView.setAdapter(new TitleAdapter());
                getTitleInfo("section");
                strType = "section";
                type = 3;
                slideAnimation();
                break;

            default:
                break;
        }
    }


    /**
     * 动画
     */
    @SuppressLint("NewApi")
    private void slideAnimation() {
        // Slides from lastoffset to offset * (type - 1) over 100 ms. For example, on a 1080-pixel
        // screen offset is 360, so choosing tab 3 moves the cursor to 720.
        ObjectAnimator.ofFloat(tvBottomPiece, "translationX", lastoffset,
                offset * (type - 1)).setDuration(100).start();
        // Stores the end position so the next slide starts where this one stops.
        lastoffset = offset * (type - 1);
    }

    /**
     * 初始化游标
     */
    private void initScrollPiece() {
        // offset must be set before slideAnimation runs. With type still 1 the target is 0, which
        // places the cursor under the first tab.
        offset = ScreenUtils.getScreenWidth() / 3;
        slideAnimation();
    }


    /**
     * listView数据适配
     */
    class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer field on every call, so it always reflects the list currently
            // assigned.
            return roadInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            // Rows are inflated and a holder is attached only for new views. Recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.huzhou_item_roadinfo, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
                holder.speedView = (TextView) convertView.findViewById(R.id.tv_speed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(roadInfoList.get(position).getName());
            holder.levelView.setText(roadInfoList.get(position).getLevel());
            holder.speedView.setText(roadInfoList.get(position).getSpeed());


            // Overwrites the raw speed text with two decimals: "23.4567" becomes "23.46" and "5"
            // becomes "5.00". The speed must be a numeric string for parseDouble.
            DecimalFormat fnum = new DecimalFormat("#######0.00");
            holder.speedView.setText(fnum.format(Double.parseDouble(roadInfoList.get(position).getSpeed())) + "");

            // Each level text picks a background color, and any other text gets light grey. Every
            // branch sets a color because a recycled row keeps its old background.
            if(roadInfoList.get(position).getLevel().equals("畅通")){
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.changtong));
            }
            else if(roadInfoList.get(position).getLevel().equals("基本畅通")){
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.jbchongtong));
            }
            else if(roadInfoList.get(position).getLevel().equals("轻度拥堵")){
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.qdyongji));
            }
            else if(roadInfoList.get(position).getLevel().equals("中度拥堵")){
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.zdyongji));
            }
            else if(roadInfoList.get(position).getLevel().equals("严重拥堵")){
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.yzyongji));
            }
            else{
                holder.levelView.setBackgroundColor(getResources().getColor(R.color.lightgrey));
            }


            return convertView;
        }
    }


    static class ViewHolder{
        TextView nameView, levelView, speedView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a polling thread. Pausing clears flag and interrupts it, and an
        // older thread stops once it is no longer the current one.
        flag = true;
        pollThread = new Thread(new ReloadTicker());
        pollThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing flag ends the ticker loop at its next check.
        flag = false;
        if (pollThread != null) {
            // The interrupt wakes the ticker from its sleep, so it exits at once instead of after
            // up to 10 seconds.
            pollThread.interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears flag; the ticker is normally already stopped by onPause.
        flag = false;
    }


    class ReloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reloads whichever tab is current when the message arrives.
            getTitleInfo(strType);
        }
    }

    class ReloadTicker implements Runnable {
        @Override
        public void run() {
            // Keeps running only while polling is enabled and this thread is still the current
            // ticker.
            while (flag && Thread.currentThread() == pollThread) {
                try {
                    Thread.sleep(10 * 1000);
                    time++;
                    // 60 ticks of 10 seconds each means a reload every 600 seconds.
                    if (time % 60 == 0) {
                        mHand.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
