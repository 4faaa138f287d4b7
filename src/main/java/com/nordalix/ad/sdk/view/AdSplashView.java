/*
 * Shows a full-screen splash ad from an AdBean. setData picks a video or the first image, sizes
 * the media view, applies the configs for full-screen click, shake and slide triggers, and starts
 * a six-second countdown whose end closes the ad. Touch listeners write raw down and up
 * coordinates into shared fields, and a shake or a long enough vertical drag becomes a
 * programmatic click on clickLayout. Throttled click streams lead into handleClickEvent, which
 * sends click tracking and then opens a web page, deeplink, download or mini-program according to
 * the ad's action type. Show and notify tracking are sent once per request id when the media is
 * ready, and detaching from the window unregisters the sensor and cancels the countdown.
 */
package com.nordalix.ad.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.ad.sdk.AdTrackerHelper;
import com.nordalix.ad.sdk.R;
import com.nordalix.ad.sdk.WebActivity;
import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.util.AdEventManager;
import com.nordalix.ad.sdk.util.VideoUtils;
import com.nordalix.common.sdk.util.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Only the two-argument constructor exists, so the view is created from XML or with an
 * AttributeSet, and nothing is shown until setData is called.
 */
public class AdSplashView extends RelativeLayout {


    /**
     * Tracker kinds passed to requestTrackData; each one selects one URL list of the ad's tracker
     * bean, and any other value sends nothing.
     */
    public static final int TYPE_CLICK = 0;
    public static final int TYPE_DEEPLINK = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_NOTIFY = 3;

    private ConstraintLayout clSplashMain;
    private ImageView imageView;
    private VideoView videoView;
    private ConstraintLayout clickLayout;
    private FrameLayout closeLayout;
    private TextView countDownView;
    /**
     * Used for inflation, system services, Glide and starting activities; deeplink intents started
     * from it carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private AdBean mAdBean;
    /**
     * Request id of the last ad whose show and notify trackers were sent; a later load with the
     * same id skips sending them again.
     */
    private String reqId;

    /**
     * Created once in initListener and set to null on detach, so a setData after detach no longer
     * starts a countdown.
     */
    private CountDownTimer countDownTimer;
    private AdListener mAdListener;
    /**
     * Copied from the full config's enable flag; when false, taps on the main area still report
     * onAdClicked but do not open the ad.
     */
    private boolean fullClick;
    /**
     * True only when the web config's internal value is "2"; h5 ads then open through
     * AdEventManager instead of WebActivity.
     */
    private boolean outWeb;
    /**
     * Set on the first detected shake and not cleared anywhere in this class, so the sensor can
     * trigger at most one click per view instance.
     */
    private boolean shook = false;
    /**
     * Reset to false in each setData and set true only when the slide config's sensor value parses
     * above zero; both drag handlers require it.
     */
    private boolean slideClick;


    /**
     * Screen coordinates shared by all three touch listeners, so the latest gesture on any of them
     * wins; requestTrackData sends a zero value as -999.
     */
    private int mDownRawX;
    private int mDownRawY;

    private int mUpRawX;
    private int mUpRawY; //传触发时机对应的实时坐标
    private LinearLayout llShakeClick;
    private LinearLayout llShake;
    private ImageView ivShake;
    private TextView tvShake;
    /**
     * True only from a detected shake until the end of handleClickEvent, so the click tracker
     * reports trigger type 2 for a shake and 1 otherwise.
     */
    private boolean shakeClick;
    private TextView tvSplashTip;
    private LinearLayout llSlide;
    private ConstraintLayout clSlideTip;
    private FrameLayout flSlide;
    private TextView tvSlideTip;
    private ImageView ivRing;
    private ImageView ivUp;
    private ImageView ivHand;
    private FrameLayout flVideo;
    private LinearLayout llAdLabel;
    private ImageView ivLabel;
    private TextView tvLabel;
    /**
     * 摇一摇相关
     */
    private SensorManager sensorManager;
    private Vibrator vibrator;

    /**
     * Starts at 0, so the first sensor event sees an interval equal to the current epoch time and
     * a speed near zero; the jump from the zero initial lastX, lastY and lastZ therefore never
     * counts as a shake.
     */
    private long lastUpdateTime;
    /**
     * 重力感应器感应获得变化数据
     */
    private Sensor sensor;
    // 手机上一个位置时重力感应坐标。
    private float lastX;
    private float lastY;
    private float lastZ;

    // 两次检测的最小时间间隔（毫秒）
    private static final int UPTATE_INTERVAL_TIME = 100;
    // 速度阈值，当摇晃速度达到这值后产生作用
    private double SPEED_SHRESHOLD = 30;


    /**
     * The layout is inflated into this view before any lookup, and initListener runs last because
     * it sets listeners on the views found here.
     */
    public AdSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_layout_splash_view, this);
        clSplashMain = findViewById(R.id.cl_splash_main);
        imageView = findViewById(R.id.loading_big_image);
        videoView = findViewById(R.id.loading_big_video);
        clickLayout = findViewById(R.id.cl_splash_tip);
        closeLayout = findViewById(R.id.fl_close);
        countDownView = findViewById(R.id.tv_close_time);
        llShakeClick = findViewById(R.id.ll_shake_cick);
        llShake = findViewById(R.id.ll_shake);
        ivShake = findViewById(R.id.iv_shake);
        tvShake = findViewById(R.id.tv_shake);
        tvSplashTip = findViewById(R.id.tv_splash_tip);
        llSlide = findViewById(R.id.ll_slide);
        clSlideTip = findViewById(R.id.cl_slide_tip);
        flSlide = findViewById(R.id.fl_slide);
        tvSlideTip = findViewById(R.id.tv_slide_tip);

        ivRing = findViewById(R.id.iv_ring);
        ivUp = findViewById(R.id.iv_up);
        ivHand = findViewById(R.id.iv_hand);

        flVideo = findViewById(R.id.fl_video);
        llAdLabel = findViewById(R.id.ll_ad_label);
        ivLabel = findViewById(R.id.iv_label);
        tvLabel = findViewById(R.id.tv_label);
        initListener();



    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // The close button only notifies the listener; hiding or removing the view is left to it.
        closeLayout.setOnClickListener(v -> {
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        });

        /**
         * 滑动布局的事件监听 使用了touch 在抬起的时候进行回调
         */
        clSlideTip.setOnTouchListener((view, motionEvent) -> {
            // Returning false lets the view still turn the gesture into an ordinary click;
            // returning true on a qualifying UP consumes it, so that click comes only from
            // callOnClick.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = (int) motionEvent.getRawX();
                    mDownRawY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 获得了触摸的坐标
                    mUpRawX = (int) motionEvent.getRawX();
                    mUpRawY = (int) motionEvent.getRawY();
                    // For example, with a slide sensor value of "50", a drag from raw Y 1500 to
                    // 1420 gives 80 and triggers, while a 40-pixel drag falls through as a normal
                    // tap.
                    int offset = Math.abs(mUpRawY - mDownRawY);
                    // The offset is the total vertical drag since DOWN, taken from the raw DOWN and
                    // UP Y of this gesture. It is compared against the parsed slide threshold in
                    // pixels, and in either direction.
                    if (offset > BaseParser.parseInt(slideSensor) && slideClick) {
                        // 获得了触摸的坐标
                        mUpRawX = (int) motionEvent.getRawX();
                        mUpRawY = (int) motionEvent.getRawY();
                        // callOnClick runs the click listener RxView installed, so a slide goes
                        // through the same one-second throttle and handleClickEvent as a tap.
                        clickLayout.callOnClick();
                        return true;
                    }
                    break;
            }
            return false;
        });

        // Only records coordinates for tracking and returns false, so taps here still reach
        // clickLayout's click stream.
        clickLayout.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = (int) motionEvent.getRawX();
                    mDownRawY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 获得了触摸的坐标
                    mUpRawX = (int) motionEvent.getRawX();
                    mUpRawY = (int) motionEvent.getRawY();
                    break;
            }
            return false;
        });
        clSplashMain.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // mLastY is the view-relative Y at DOWN and mYOffset is reset, so a tap with
                    // no MOVE has an offset of zero at UP.
                    mLastY = motionEvent.getY();
                    mYOffset = 0;
                    mDownRawX = (int) motionEvent.getRawX();
                    mDownRawY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Overwritten on every MOVE, so it is the distance from DOWN to the latest
                    // MOVE; e.g. DOWN at 900 and last MOVE at 700 give -200, and 200 at UP.
                    mYOffset = (int) (motionEvent.getY() - mLastY);
                    break;
                case MotionEvent.ACTION_UP:
                    // 获得了触摸的坐标
                    mUpRawX = (int) motionEvent.getRawX();
                    mUpRawY = (int) motionEvent.getRawY();
                    int offset = Math.abs(mYOffset);
                    if (offset > BaseParser.parseInt(slideSensor) && slideClick) {
                        // 获得了触摸的坐标
                        mUpRawX = (int) motionEvent.getRawX();
                        mUpRawY = (int) motionEvent.getRawY();
                        // Vibrates 300 ms before the synthetic click; slideClick can only be true
                        // after setData's slide branch, which is where vibrator is fetched.
                        vibrator.vibrate(300);
                        clickLayout.callOnClick();
                        return true;
                    }
                    break;
            }
            return false;
        });

        // throttleFirst passes the first click and drops further ones for one second, so a double
        // tap does not open the ad twice; delivery moves to the main thread because
        // handleClickEvent starts activities.
        RxView.clicks(clickLayout).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    handleClickEvent();
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    }
                });

        // Taps on the slide tip follow the same throttled path as clickLayout.
        RxView.clicks(clSlideTip).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    handleClickEvent();
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    }
                });

        // The main area opens the ad only when fullClick is set, but onAdClicked is reported on
        // every throttled tap.
        RxView.clicks(clSplashMain).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (fullClick) {
                        handleClickEvent();
                    }
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    }
                });
        // Six seconds with one-second ticks, started from setData; the shown value is truncated
        // whole seconds, e.g. 4999 ms left shows 4, and finishing reports onAdClosed like the
        // close button.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long value = millisUntilFinished / 1000;
                countDownView.setText(String.valueOf(value));
            }

            @Override
            public void onFinish() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        };

    }

    /**
     * Does nothing until setData supplies an ad. Sends the click trackers first, while shakeClick
     * still marks the trigger, then stops listening for shakes so a later shake cannot open the ad
     * again, and then dispatches on the action type, compared case-insensitively; an unknown type
     * gets only the click report.
     */
    private void handleClickEvent() {
        if (mAdBean == null) {
            return;
        }
        String actionType = mAdBean.getActionType();
        String landingPageUrl = mAdBean.getLandingPageUrl();
        requestTrackData(TYPE_CLICK);
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener, sensor);
        }
        // h5 opens the external browser when outWeb is set, otherwise WebActivity with the ad
        // title; an empty landing URL opens nothing.
        if ("h5".equalsIgnoreCase(actionType)) {
            if (outWeb) {
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    AdEventManager.enterUrlOutside(context, landingPageUrl);
                }

            } else {
                String title = mAdBean.getTitle();
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    WebActivity.start(context, landingPageUrl, title);
                }

            }
        } else if ("deeplink".equalsIgnoreCase(actionType)) {
            // The deeplink becomes an ACTION_VIEW intent; any exception while parsing or starting
            // it, such as no app handling the URI, falls back to the landing page.
            String deeplink = mAdBean.getDeeplink();
            String title = mAdBean.getTitle();
            if (!StringUtils.isEmpty(deeplink)) {
                try {
                    Uri uri = Uri.parse(deeplink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(context, landingPageUrl, title);
                    }

                }
            } else {
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    WebActivity.start(context, landingPageUrl, title);
                }

            }
            // The deeplink tracker list is sent after either branch above, including the fallback
            // to the landing page.
            requestTrackData(TYPE_DEEPLINK);
        } else if ("download".equalsIgnoreCase(actionType) || "miniapp".equalsIgnoreCase(actionType)) {
            // Download and mini-program clicks go to the app-level listener from NordaLixAdSdk
            // with code 1 or 2; with no listener set, nothing opens.
            NordaLixAdSdk.OnAdClickListener onAdClickListener = NordaLixAdSdk.getOnAdClickListener();
            if ("download".equalsIgnoreCase(actionType)) {
                // Without app info or with an empty download URL, the landing page opens in
                // WebActivity instead.
                AdBean.AppInfoBean appInfo = mAdBean.getAppInfo();
                if (appInfo != null) {
                    String downloadUrl = appInfo.getDownloadUrl();
                    if (StringUtils.isEmpty(downloadUrl)) {
                        String title = mAdBean.getTitle();
                        if (!StringUtils.isEmpty(landingPageUrl)) {
                            WebActivity.start(context, landingPageUrl, title);
                        }

                    } else {
                        if (onAdClickListener != null) {
                            onAdClickListener.clickUrl(1, downloadUrl);
                        }
                    }
                } else {
                    String title = mAdBean.getTitle();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(context, landingPageUrl, title);
                    }

                }
            } else {
                String wxUserName = mAdBean.getWxUserName();
                String wxPath = mAdBean.getWxPath();
                String miniappUrl = String.format("miniapp://username=%s&path=%s", wxUserName, wxPath);
                if (StringUtils.isEmpty(wxUserName) || StringUtils.isEmpty(wxPath)) {
                    String title = mAdBean.getTitle();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(context, landingPageUrl, title);
                    }

                } else {
                    if (onAdClickListener != null) {
                        onAdClickListener.clickUrl(2, miniappUrl);
                    }
                }
            }
        }
        // Cleared last so the tracker calls above still report trigger type 2 for a
        // shake-triggered click.
        shakeClick = false;
    }

    /**
     * Picks one URL list by type; a null tracker bean or an empty list sends nothing. Macros come
     * from the measured size, the price and the shared touch coordinates, and are handed with the
     * list to AdTrackerHelper.
     */
    private void requestTrackData(int type) {
        if (mAdBean == null) {
            return;
        }
        AdBean.TrackerUrlBean trackerUrls = mAdBean.getTrackerUrls();
        if (trackerUrls != null) {
            List<String> trackUrls = null;
            if (type == TYPE_SHOW) {
                trackUrls = trackerUrls.getPresentUrl();
            } else if (type == TYPE_NOTIFY) {
                trackUrls = trackerUrls.getNotifyUrl();
            } else if (type == TYPE_CLICK) {
                trackUrls = trackerUrls.getClickUrl();
            } else if (type == TYPE_DEEPLINK) {
                trackUrls = trackerUrls.getDeeplinkUrl();
            }
            if (!CollectionUtils.isEmpty(trackUrls)) {
                Map<String, String> pMacros = new HashMap<>();
                // Measured width and height are zero until this view has been measured.
                pMacros.put("__WIDTH__", "" + getMeasuredWidth());
                pMacros.put("__HEIGHT__", "" + getMeasuredHeight());
                pMacros.put("__win_price__", "" + mAdBean.getPrice());
                // Zero means no touch was recorded, e.g. a shake click before any touch, so -999
                // is sent; a real touch at coordinate 0 is sent as -999 too.
                pMacros.put("__DOWN_X__", mDownRawX != 0 ? "" + mDownRawX : "-999");
                pMacros.put("__DOWN_Y__", mDownRawY != 0 ? "" + mDownRawY : "-999");
                pMacros.put("__UP_X__", mUpRawX != 0 ? "" + mUpRawX : "-999");
                pMacros.put("__UP_Y__", mUpRawY != 0 ? "" + mUpRawY : "-999");
                // Reads shakeClick before handleClickEvent clears it, so the click and deeplink
                // reports of one shake both carry 2.
                pMacros.put("__TRIGGER_TYPE__", shakeClick ? "2" : "1");
                AdTrackerHelper.getInstance().requestClickUrl(trackUrls, pMacros);

            }
        }
    }

    /**
     * 初始化sensor
     */
    private void initSensorManager() {
        /**
         * 初始化传感器和震动器
         */
        try {
            // Exceptions are only printed, so a device without these services leaves the shake
            // trigger inactive.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // With no accelerometer nothing is registered, so the shake prompt can still show but
            // never fires.
            if (sensorManager != null) {
                // 获得重力传感器
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // 给传感器注册监听器
                if (sensor != null) {
                    // The listener stays registered until handleClickEvent or onDetachedFromWindow
                    // unregisters it.
                    sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the timer stops its onFinish from reporting onAdClosed after the view is gone;
     * onDestroy is then called on the AdTrackerHelper instance.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorEventListener, sensor);

            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            AdTrackerHelper.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null model only reports onAdClosed. Otherwise it stores the listener and bean, starts the
     * countdown, applies configs and the logo, then chooses the media. A height above zero forces
     * the media height in pixels; otherwise it comes from the media's aspect ratio. Any exception
     * reports onAdFailedToLoad.
     */
    public void setData(AdBean model, int height, AdListener adListener) {
        try {
            if (model == null) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                return;
            }
            // Cleared before the configs are read so an ad without a slide config does not keep a
            // previous ad's slide trigger.
            slideClick = false;
            mAdListener = adListener;
            mAdBean = model;
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            AdBean.ConfigsBean configs = model.getConfigs();
            // The shake and click tip is visible by default; only a slide config hides it.
            llShakeClick.setVisibility(VISIBLE);
            if (configs != null) {
                AdBean.ConfigsBean.FullConfigBean fullConfig = configs.getFullConfig();
                if (fullConfig != null) {
                    fullClick = fullConfig.isEnable();
                    String text = fullConfig.getText();
                    // An empty config text falls back to the same default tip on both tip views.
                    tvSplashTip.setText(!StringUtils.isEmpty(text) ? text : "点击查看详情");
                    tvSlideTip.setText(StringUtils.isEmpty(text) ? "点击查看详情" : text);
                }
                AdBean.ConfigsBean.ShakeConfigBean shakeConfig = configs.getShakeConfig();
                if (shakeConfig != null) {
                    String text = shakeConfig.getText();
                    double acceleration = shakeConfig.getAcceleration();
                    // A positive value replaces the shake threshold, e.g. 5 means the computed
                    // speed must reach 30; zero or less leaves the sensor off and hides the shake
                    // prompt.
                    if (acceleration > 0) {
                        llSlide.setVisibility(GONE);
                        SPEED_SHRESHOLD = acceleration;
                        initSensorManager();
                    }
                    llShake.setVisibility(acceleration > 0 ? VISIBLE : GONE);
                    tvShake.setText(StringUtils.isEmpty(text) ? "摇一摇" : text);
                    // Wiggles for 500 ms; the end listener restarts it 1 s later, so it repeats
                    // about every 1.5 s.
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(ivShake, "rotation", 0f, 10f, -10f, 10f, -10f, 5f, -5f, 0f);
                    rotation.setDuration(500);
                    rotation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ivShake.postDelayed(animation::start, 1000);
                        }
                    });
                    rotation.start();
                }
                AdBean.ConfigsBean.SlideConfigBean slideConfig = configs.getSlideConfig();
                if (slideConfig != null) {
                    // Fetched here because sliding can be enabled without the sensor path, and the
                    // main-area drag handler vibrates.
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // When both shake and slide configs exist, this block runs after the shake
                    // block, so the slide layout ends visible.
                    llShakeClick.setVisibility(GONE);
                    llSlide.setVisibility(VISIBLE);
                    ivRing.setVisibility(INVISIBLE);
                    // The value is parsed as an integer pixel threshold in the touch handlers;
                    // e.g. "60" enables sliding with a 60-pixel drag.
                    slideSensor = slideConfig.getSensor();
                    slideConfig.getText();
                    if (BaseParser.parseDouble(slideSensor) > 0) {
                        slideClick = true;
                    }
                    // ivUp's measured height is read when the 500 ms delay ends, and it sets how
                    // far the slide animation travels.
                    flSlide.postDelayed(() -> {
                        startScaleAnimator(ivUp.getMeasuredHeight(), ivRing, flSlide);
                    }, 500);
                }
                AdBean.ConfigsBean.WebConfigBean webConfig = configs.getWebConfig();
                if (webConfig != null) {
                    String browser = webConfig.getInternal();
                    // Without a web config, outWeb keeps its earlier value, which is false for a
                    // new view.
                    outWeb = "2".equals(browser);
                }
            }
            AdBean.AdxInfoBean adxInfo = model.getAdxInfo();
            // The ADX logo is shown and loaded only when a logo URL exists.
            ivLabel.setVisibility(adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl()) ? VISIBLE : GONE);
            if (adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl())) {
                Glide.with(context).load(adxInfo.getLogoUrl()).into(ivLabel);
            }
            AdBean.VideoBean video = model.getVideo();
            List<AdBean.ImageBean> images = model.getImages();
            // Video wins when its duration parses above zero and its URL is non-empty; otherwise
            // the first image is used, and with neither the failure callback fires.
            if (video != null && BaseParser.parseDouble(video.getDuration()) > 0 && !StringUtils.isEmpty(video.getUrl())) {
                flVideo.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                int videoWidth = video.getW();
                int videoHeight = video.getH();
                ViewGroup.LayoutParams params = flVideo.getLayoutParams();
                if (videoHeight > 0 && videoWidth > 0) {
                    // Multiplying before dividing keeps integer precision, e.g. screen width 1080
                    // and a 720x1280 video give 1080*1280/720 = 1920.
                    params.height = height > 0 ? height : ScreenUtils.getScreenWidth() * videoHeight / videoWidth;
                } else {
                    params.height = height > 0 ? height : ScreenUtils.getScreenHeight();
                }
                // Floors the height at half the screen, also overriding a smaller caller height;
                // e.g. screen height 2340 and height 800 give 1170.
                if (params.height < ScreenUtils.getScreenHeight() / 2) {
                    params.height = ScreenUtils.getScreenHeight() / 2;
                }
                flVideo.setLayoutParams(params);
                try {
                    if (!StringUtils.isEmpty(video.getCoverUrl())) {
                        // Glide loads into an empty target; the listener puts the cover on the
                        // VideoView background as a placeholder, and a failed load leaves it
                        // transparent.
                        Glide.with(context.getApplicationContext()).load(video.getCoverUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                videoView.setBackgroundColor(0);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                videoView.setBackground(resource);
                                return false;
                            }
                        }).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            }
                        });
                    } else {
                        // Without a cover URL, VideoUtils is asked to put the video's first frame
                        // on videoView.
                        VideoUtils.getVideoFirstFrame(context, video.getUrl(), videoView);
                    }
                    videoView.setVideoPath(video.getUrl());
                    videoView.seekTo(1);
                    // Playback starts muted once prepared; show and notify go out once per request
                    // id, while onAdShown is reported on every prepare.
                    videoView.setOnPreparedListener(player -> {
                        player.setVolume(0f, 0f);
                        videoView.start();
                        if (!StringUtils.equals(reqId, model.getReqId())) {
                            requestTrackData(TYPE_SHOW);
                            requestTrackData(TYPE_NOTIFY);
                            reqId = model.getReqId();
                        }
                        if (adListener != null) {
                            adListener.onAdShown();
                        }
                    });
                    videoView.setOnInfoListener((mp, what, extra) -> {
                        // Once frames render, the placeholder background is cleared so it no
                        // longer covers the video.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(0);
                        }
                        return true;
                    });
                    videoView.setOnErrorListener((mp, what, extra) -> {
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog.
                        videoView.stopPlayback();
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                        }
                        return true;
                    });
                } catch (Exception e) {
                    // A setup exception clears the placeholder and reports the load as failed.
                    videoView.setBackgroundColor(0);
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                    }
                }
            } else if (!CollectionUtils.isEmpty(images)) {
                // Only the first image is used, and unlike the video it gets no half-screen
                // minimum height.
                AdBean.ImageBean imageBean = images.get(0);
                int heightImg = imageBean.getH();
                int widthImg = imageBean.getW();
                imageView.setVisibility(VISIBLE);
                flVideo.setVisibility(GONE);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (heightImg > 0 && widthImg > 0) {
                    // e.g. screen width 1080 and a 1080x1920 image give 1080*1920/1080 = 1920.
                    params.height = height > 0 ? height : ScreenUtils.getScreenWidth() * heightImg / widthImg;
                } else {
                    params.height = height > 0 ? height : ScreenUtils.getScreenHeight();
                }
                imageView.setLayoutParams(params);
                Glide.with(context.getApplicationContext()).load(imageBean.getUrl()).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object resourceModel, Target<Drawable> target, boolean isFirstResource) {
                                // A failed image load is reported to the listener; returning false
                                // lets Glide handle the error on the target as usual.
                                if (adListener != null) {
                                    adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object resourceModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Same once-per-request-id rule as the video path.
                                if (!StringUtils.equals(reqId, model.getReqId())) {
                                    requestTrackData(TYPE_SHOW);
                                    requestTrackData(TYPE_NOTIFY);
                                    reqId = model.getReqId();
                                }
                                if (adListener != null) {
                                    adListener.onAdShown();
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                // Neither a usable video nor any image was given.
                if (adListener != null) {
                    adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup is reported as a load failure.
            if (adListener != null) {
                adListener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
        }

    }

    /**
     * 摇一摇监听器
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Samples less than 100 ms after the last one are skipped, and after a shake every event
        // is ignored.
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 现在检测时间
            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // 判断是否达到了检测时间间隔
            if (timeInterval < UPTATE_INTERVAL_TIME || shook) {
                return;
            }
            // 现在的时间变成last时间
            lastUpdateTime = currentUpdateTime;
            // 获得x,y,z坐标
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 获得x,y,z的变化值
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            // 将现在的坐标变成last坐标
            lastX = x;
            lastY = y;
            lastZ = z;
            // Change magnitude per millisecond times 100; e.g. deltas (24, 18, 0) over 100 ms give
            // 30/100*100 = 30, reaching the threshold 5*6 for a configured acceleration of 5,
            // while the default 30 needs 180.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
            if (speed >= SPEED_SHRESHOLD * 6) {
                shook = true;
                // vibrator was fetched in initSensorManager along with the sensor that delivers
                // this event.
                vibrator.vibrate(300);
                shakeClick = true;
                // shakeClick is set before the synthetic click so tracking reports type 2; the
                // click still passes the one-second throttle.
                clickLayout.callOnClick();
            }

        }
    };

    /**
     * View-relative Y of the last DOWN on clSplashMain.
     */
    private float mLastY;

    /**
     * Vertical distance from that DOWN to the latest MOVE, compared with the slide threshold at
     * UP.
     */
    private int mYOffset;





    /**
     * 滑动触发的距离阈值
     */
    private String slideSensor;

    /**
     * 光圈缩放动画，结束后开始滑动动画
     */
    void startScaleAnimator(int ivUpHeight, View ivRing, View flSlide) {
        // The ring scales from 0.8 to 1.0 on both axes over 300 ms; only the X animator's listener
        // shows the ring and chains into the slide, so one cycle is 300 + 1500 + 2000 ms = 3.8 s.
        ivRing.clearAnimation();
        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(ivRing, SCALE_X, 0.8f, 1.0f);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(ivRing, SCALE_Y, 0.8f, 1.0f);
        scaleAnimationX.setDuration(300);
        scaleAnimationY.setDuration(300);
        scaleAnimationX.setRepeatMode(ObjectAnimator.RESTART);
        scaleAnimationY.setRepeatMode(ObjectAnimator.RESTART);
        scaleAnimationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                ivRing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startSlideAnimator(ivUpHeight, flSlide, ivRing);
            }
        });
        scaleAnimationX.start();
        scaleAnimationY.start();
    }
    private void startSlideAnimator(int ivUpHeight, View flSlide, View ivRing) {
        flSlide.clearAnimation();
        // Moves up by ivUp's height less 30 dp; e.g. ivUp 300 px and 30 dp = 90 px at density 3
        // end at -210 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(flSlide, "translationY", 0f, -ivUpHeight + SizeUtils.dp2px(30));
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flSlide.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end both views are hidden and the scale animation restarts 2 s later, so
                // the hint loops from setData onward.
                ivRing.setVisibility(INVISIBLE);
                flSlide.setVisibility(INVISIBLE);
                ivRing.clearAnimation();
                animator.cancel();
                flSlide.postDelayed(() -> {
                    startScaleAnimator(ivUpHeight, ivRing, flSlide);
                }, 2000);
            }
        });
        animator.start();
    }
}
