/*
 * Entry point of the SDK. init stores the Application and access token, then sets the default
 * pull-to-refresh header. startDriverSignActivity records mobile and city code in CommonConstant
 * before opening SignActivity. playSound vibrates, then plays a clip per order event type when the
 * app is in the background or the top activity's class name lacks "valetdriving". Host-supplied
 * listeners for the notification switch, navigation finish and page jumps are held in static
 * fields with plain getters and setters; mContext and Constant.ACCESS_TOKEN are only set by init.
 */
package com.nordalix.valetdriving.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.ui.activity.SignActivity;
import com.nordalix.valetdriving.sdk.util.MediaPlayUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ValetDrivingSdk {

    //初始化context
    public static Application mContext;

    /**
     * Null until setOnNotifySwithListener runs; getOnNotifySwithListener returns it as is.
     */
    private static OnNotifySwithListener onNotifySwithListener;

    /**
     * Host hook returning whether the notification switch is on; this class only stores and
     * returns it.
     */
    public interface OnNotifySwithListener {
        boolean onEnable();
    }

    /**
     * A null application becomes an IllegalAccessException that this same method catches and
     * prints. init then returns normally, leaving mContext, the token and the refresh header
     * unchanged.
     */
    public static void init(Application application, String accessToken) {
        try {
            if (application == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            mContext = application;
            Constant.ACCESS_TOKEN = accessToken;
            initGlobalView();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a factory on SmartRefreshLayout's static default, so layouts created afterwards
     * get a ClassicsHeader by default.
     */
    private static void initGlobalView() {
        //初始化全局下拉刷新样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            //设置下拉刷新
            return new ClassicsHeader(context);
        });
    }
    /**
     * 短时间内防止重复点击
     */
    private static long requestTime;
    //1秒重复点击限制
    private static final long REQUEST_DELAY_TIME = 1000;

    /**
     * 登录完成后跳转到签约页面接口
     *
     * @param context
     * @param mobile     手机号码
     * @param cityCodeNo 行政代码
     * @param token      token
     */
    public static void startDriverSignActivity(Context context, String mobile, String cityCodeNo, String token) {
        // Calls within 1000 ms of the previous accepted call are dropped; e.g. a second tap 400 ms
        // after the first returns here, while one at 1200 ms goes through. requestTime starts at
        // 0, so the first call always passes.
        if (System.currentTimeMillis() - requestTime < REQUEST_DELAY_TIME) {
            return;
        }
        // The timestamp is taken only for accepted calls, so a burst of rejected taps does not
        // keep extending the block.
        requestTime = System.currentTimeMillis();
        // Stored globally because SignActivity.start receives only the context and token.
        CommonConstant.mobile = mobile;
        CommonConstant.cityCode = cityCodeNo;
        SignActivity.start(context, token);
    }


    // 应用是否处于后台
    private static boolean isAppBackground;

    /**
     * 初始化应用是否处于后台
     *
     * @param isAppBackground
     */
    public static void setIsAppBackground(boolean isAppBackground) {
        // playSound reads this flag; within this class only this setter changes it.
        ValetDrivingSdk.isAppBackground = isAppBackground;
    }

    /**
     * Time of the last accepted playSound call; it starts at 0, so the first call is never
     * blocked.
     */
    private static long exitTime;
    //2秒播放音频限制
    private static final long EXIT_APP_DELAY_TIME = 2000;

    /**
     * @param context
     * @param type    0-更新订单 2-新订单 9-乘客取消 12-平台取消
     */
    public static synchronized void playSound(Context context, int type) {
        // Calls within 2000 ms of the last accepted one return before vibrating or playing. E.g.
        // events at 0 ms, 1500 ms and 2100 ms give two alerts, and the 1500 ms one is dropped.
        if ((System.currentTimeMillis() - exitTime) < EXIT_APP_DELAY_TIME) {
            return;
        }
        // The top activity, read here, decides below whether a sound plays. The vibration that
        // follows happens for every call past the time check, whatever the type.
        Activity activity = ActivityUtils.getTopActivity();
        //震动
        vibrate(context);
        // Stamped after vibrating; because the method is synchronized, two threads cannot both
        // pass the check before this write.
        exitTime = System.currentTimeMillis();
        MediaPlayUtil mediaPlayUtil = MediaPlayUtil.getInstance();
        // && binds tighter than ||, so sound plays if the app is in the background, or if a top
        // activity exists and its class name lacks "valetdriving". With the app in the foreground
        // and no top activity, nothing plays.
        if (isAppBackground || activity != null && !activity.getClass().getName().contains("valetdriving")) {
            //更新订单
            if (type == 12) {
                // Each branch returns after play, so a type matches only one clip; types other
                // than 0, 2, 9 and 12 vibrate but play nothing.
                mediaPlayUtil.play(context, R.raw.valet_order_platform_cancel);
                return;
            }
            if (type == 9) {
                mediaPlayUtil.play(context, R.raw.valet_order_user_cancel);
                return;
            }
            if (type == 0) {
                mediaPlayUtil.play(context, R.raw.valet_order_update);
                return;
            }
            if (type == 2) {
                mediaPlayUtil.play(context, R.raw.valet_order_new);
            }
        }
    }

    /**
     * 震动方式提醒  时间 1s
     *
     * @param context
     */
    private static void vibrate(Context context) {
        // Pattern {0, 1000} means start at once and vibrate for 1000 ms; the repeat index -1 below
        // plays it a single time.
        long[] pattern = {0, 1000};
        //震动
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 21 the call takes AudioAttributes marking it as a notification; older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            vibrator.vibrate(pattern, -1, audioAttributes);
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    public static OnNotifySwithListener getOnNotifySwithListener() {
        return onNotifySwithListener;
    }

    /**
     * Host hook with one onFinish callback; this class stores it and hands it back through the
     * getter, and never calls it.
     */
    public interface OnNaviFinishListener {
        void onFinish();

    }

    public static OnNaviFinishListener getOnNaviFinishListener() {
        return onNaviFinishListener;
    }

    /**
     * 导航到达监听
     * @param onNaviFinishListener
     */
    public static void setOnNaviFinishListener(OnNaviFinishListener onNaviFinishListener) {
        // Replaces any earlier listener; passing null clears it.
        ValetDrivingSdk.onNaviFinishListener = onNaviFinishListener;
    }

    private static OnNaviFinishListener onNaviFinishListener;


    /**
     * 此回调中可跳转到登陆页
     */
    public interface OnStartPageListener {
        /**
         * 跳转到登陆页面
         * @param type 0：token刷新   1：网络异常
         */
        void startPage(int type);

    }

    /**
     * Returns null until a host sets a listener, so callers need a null check.
     */
    public static OnStartPageListener getOnStartPageListener() {
        return onStartPageListener;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public static void setOnStartPageListener(OnStartPageListener onStartPageListener) {
        ValetDrivingSdk.onStartPageListener = onStartPageListener;
    }

    private static OnStartPageListener onStartPageListener;

    /**
     * 设置监听头条消息状态是否开启
     *
     * @param onNotifySwithListener
     */
    public static void setOnNotifySwithListener(OnNotifySwithListener onNotifySwithListener) {
        // Replaces the stored listener; getOnNotifySwithListener returns whatever was last set, or
        // null.
        ValetDrivingSdk.onNotifySwithListener = onNotifySwithListener;
    }
}
