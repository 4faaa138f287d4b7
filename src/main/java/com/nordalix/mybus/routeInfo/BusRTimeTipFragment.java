/*
 * Shows live bus positions for the current route from the latest RouteRTimeInfoStickyObject on
 * EventBus, and polls for fresh data while the page is visible. SendRTimeBroadcastRun posts a
 * request event, and each new sticky object is drawn by refreshRTData through
 * LockMainActivity.receiveRTimeDataBroadcastHandle. When that call returns true, the next request
 * is scheduled ten seconds later, which forms the polling loop. Becoming hidden sets bHasPaused,
 * which stops the loop. Registration happens in onCreate, and onDestroy unregisters and drops any
 * queued request. When the route reports an exception, there is no live bus, and the current time
 * falls in the operating window, an exception tip and image replace the bus info.
 */
package com.nordalix.mybus.routeInfo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.LockMainActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusRTimeTipFragment extends Fragment {
    public String fangxiang;//当前方向
    public BusLineQueryParam blqp;//当前参数
    public RouteRTimeInfo routeRTimeInfo;//当前方向的实时信息
    private LinearLayout ll_bus_info;//车辆实时信息根布局
    private Activity mActivity;
    private View view;
    /**
     * Holds the latest event. It stays null until the first event arrives, and until then
     * refreshRTData does nothing.
     */
    private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;
    /**
     * While true, SendRTimeBroadcastRun posts nothing, so the polling loop stops until the page
     * becomes visible again.
     */
    public boolean bHasPaused = false;
    /**
     * Sent with the first request that is actually posted, then cleared, so only that request
     * carries true.
     */
    private boolean bFirstRequireRTimeData = true;
    private Handler requireRTimeDataHandler = new Handler();
    private TextView tv_exp_content;
    private View ll_exp;
    private ImageView iv_exp;

    /**
     * Because the subscription is sticky, the last posted object is delivered as soon as
     * registration happens. POSTING runs this on the poster's thread, and refreshRTData updates
     * views from there.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(RouteRTimeInfoStickyObject object) {
        if (object == null) {
            return;
        }
        routeRTimeInfoStickyObject = object;
        refreshRTData();
    }

    public static BusRTimeTipFragment newInstance() {
        return new BusRTimeTipFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Registers only while the activity is alive. The isRegistered check is needed because
        // EventBus throws when the same subscriber registers twice.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            try{
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }
        // Drops any queued SendRTimeBroadcastRun, so no request is posted after the fragment is
        // destroyed.
        requireRTimeDataHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            bHasPaused = false;
            // bHasPaused is cleared before posting, so the immediate request actually goes out and
            // restarts the loop.
            requireRTimeDataHandler.post(SendRTimeBroadcastRun);
        } else {
            bHasPaused = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bus_r_time_tip, container, false);
        ll_bus_info = view.findViewById(R.id.ll_bus_info);
        ll_exp = view.findViewById(R.id.ll_exp);
        tv_exp_content = view.findViewById(R.id.tv_exp_content);
        iv_exp = view.findViewById(R.id.iv_exp);
        // Stays hidden until refreshRTData finds the exception conditions.
        ll_exp.setVisibility(View.GONE);
        // The sticky event arrives during onCreate, while view is still null, so refreshRTData
        // returned early then; this call draws it once the view exists.
        refreshRTData();
        initXinhao();
        return view;
    }

    private void initXinhao() {
        final ImageView img_xinhao_first = (ImageView) view.findViewById(R.id.img_xinhao_first);
        final ImageView img_xinhao_next = (ImageView) view.findViewById(R.id.img_xinhao_next);
        img_xinhao_first.setBackground(mActivity.getResources().getDrawable(R.drawable.xinhaoanimation_white_right));
        img_xinhao_next.setBackground(mActivity.getResources().getDrawable(R.drawable.xinhaoanimation_white_right));
        // The cast requires the background drawable to be an AnimationDrawable. Starting it from
        // post delays it until the view is attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) img_xinhao_first.getBackground();
        img_xinhao_first.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        AnimationDrawable animationDrawableNextImg = (AnimationDrawable) img_xinhao_next.getBackground();
        img_xinhao_next.post(new Runnable() {
            @Override
            public void run() {
                animationDrawableNextImg.start();
            }
        });
    }

    private void refreshRTData() {
        if (routeRTimeInfoStickyObject == null) {
            return;
        }
        if (view == null) {
            return;
        }
        RouteRTimeInfo lrrti = routeRTimeInfoStickyObject.getRouteRTimeInfo();
        String curBusNumber = routeRTimeInfoStickyObject.getBusNumber();
        ll_exp.setVisibility(View.GONE);
        if (lrrti != null) {
            if (LockMainActivity.receiveRTimeDataBroadcastHandle(mActivity, view, lrrti, curBusNumber,
                    routeRTimeInfoStickyObject.getBlqp(),
                    routeRTimeInfoStickyObject.getRouteBLSV2StationsVector(),
                    routeRTimeInfoStickyObject.getRouteNiHePoints(),
                    LockMainActivity.MinFontSize, LockMainActivity.MaxFontSize, 2)) {
                // Clears pending runs first, so only one delayed request is queued no matter how
                // often data arrives.
                requireRTimeDataHandler.removeCallbacksAndMessages(null);
                requireRTimeDataHandler.postDelayed(SendRTimeBroadcastRun, 10000);
            }

            //显示异常信息
            boolean noJPBus = lrrti.getrTimeBusVector().getRTimeBusVector().size() > 0 ? false : true;
            // The exception block needs a non-blank tip or URL, no live bus, a hasReal value of
            // "1", and a run state of 0.
            if (((lrrti.getRouteBean().getExceptionTip() != null && !"".equals(lrrti.getRouteBean().getExceptionTip().trim()))
                    || (lrrti.getRouteBean().getExceptionUrl() != null && !"".equals(lrrti.getRouteBean().getExceptionUrl().trim())))
                    && noJPBus == true && lrrti.getRouteBean().getHasReal().equals("1")
                    && lrrti.getRouteBean().getRunState() == 0) {
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String str = s.format(new Date(System.currentTimeMillis()));
                // 判断当前时间是否在运营时间内
                if (CommonFunctions.checkTimeInStartEndTime(str, lrrti.getRouteBean(), lrrti.getUpperOrDown(), -30, 5)) {
                    // Only shown when the current time passes checkTimeInStartEndTime for this
                    // route and direction, using the offsets given.
                    ll_bus_info.setVisibility(View.GONE);
                    ll_exp.setVisibility(View.VISIBLE);
                    tv_exp_content.setText(lrrti.getRouteBean().getExceptionTip());
                    // Loads with the application context, so the image load is not tied to this
                    // fragment's lifecycle.
                    Glide.with(MyApplication.getInstance()).load(lrrti.getRouteBean().getExceptionUrl()).into(iv_exp);
                }
            }
        }
    }

    //向服务器请求实时数据的广播
    public Runnable SendRTimeBroadcastRun = new Runnable() {
        @Override
        public void run() {
            // Does nothing while paused. Nothing reschedules the run from here, so the next
            // request depends on a new data event or on becoming visible again.
            if (!bHasPaused) {
                MessageEvent messageEvent = new MessageEvent(CommonFunctions.RequireRTimeData_Broadcast);
                messageEvent.setbVal(bFirstRequireRTimeData);
                EventBus.getDefault().post(messageEvent);
                bFirstRequireRTimeData = false;
            }
        }
    };
}
