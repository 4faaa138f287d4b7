/*
 * Shows a shake screen: the intent gives a target URL, stored in CommonFunctions.yaoyiyao_url and
 * saved, and optional HTML text to show. An inner accelerometer listener measures how fast
 * readings change. When a shake is detected, the phone vibrates and listening stops. Two seconds
 * later the user is sent to the URL if logged in, or shown the login prompt. The lifecycle starts
 * listening in onResume and stops it in onPause and onDestroy.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.net.URLDecoder;

public class YaoYiYaoActivity extends BaseActivity {
    private ShakeListener mShakeListener;
    private Vibrator mVibrator;

    private String clickUrl = "";
    private String comments = "";

    private TextView tv_yaoyiyao_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yaoyiyao);
        Intent intent = getIntent();
        clickUrl = intent.getStringExtra("clickUrl");

        try {
            // A missing extra makes decode throw, as does a bad encoding; either way clickUrl
            // becomes "".
            clickUrl = URLDecoder.decode(clickUrl, "UTF-8");
        } catch (Exception e) {
            clickUrl = "";
        }

        comments = intent.getStringExtra("comments");

        tv_yaoyiyao_message = (TextView) findViewById(R.id.tv_yaoyiyao_message);
        // The comments text is shown as HTML only when non-empty; otherwise the view is hidden.
        if (comments != null && !comments.equals("")) {
            tv_yaoyiyao_message.setText(Html.fromHtml(comments));
            tv_yaoyiyao_message.setVisibility(View.VISIBLE);
        } else {
            tv_yaoyiyao_message.setVisibility(View.GONE);

        }
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // The constructor already starts listening.
        mShakeListener = new ShakeListener(this);
        CommonFunctions.yaoyiyao_url = clickUrl;
        PreParam.Save(this);
    }

    private void startSomeThing() {
        // Either way listening restarts while the screen is in front, since onShake stopped it;
        // otherwise onResume restarts it. Only a logged-in user is taken
        // to clickUrl; otherwise the login prompt is shown.
        if (HttpProcessor.checkUserLogin() == true) {
            if (!bHasPaused) {
                mShakeListener.start();
            }
            NotifyHandler.enterUrl(this, clickUrl, true, true, false, false, "", false, false, false, "");
        } else {
            if (!bHasPaused) {
                mShakeListener.start();
            }
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    public void startVibrato() {
        // Android reads the pattern as off/on pairs: wait 500 ms, vibrate 200 ms, wait 500 ms,
        // vibrate 200 ms. The -1 plays it once, about 1.4 s in total.
        long[] pattern = {500, 200, 500, 200}; // 停止 开启 停止 开启
        mVibrator.vibrate(pattern, -1);
    }

    class ShakeListener implements SensorEventListener { // 自定义的一个类，实现了SensorEventListener接口
        /**
         * Compared with the speed computed in onSensorChanged.
         */
        private static final int SPEED_SHRESHOLD = 3000; // 这个常数是用来设置摇晃灵敏度的，数值越小就越灵敏
        /**
         * In milliseconds: readings less than 70 ms after the last accepted one are dropped.
         */
        private static final int UPTATE_INTERVAL_TIME = 70; // 这个常数是为了控制0.07秒内不管有多少次回调都不能进入
        private Context mContext; // 上下文
        private SensorManager sensorManager;
        private Sensor sensor;
        private long lastUpdateTime; // 上次更新时间
        private float lastX;
        private float lastY;
        private float lastZ;

        public ShakeListener(Context context) {
            // 获取上下文
            mContext = context;
            start();
        }

        /**
         * The sensor manager and accelerometer are looked up again on each start; without an
         * accelerometer nothing is registered.
         */
        public void start() {
            // 获得传感器管理器
            sensorManager = (SensorManager) mContext.getSystemService(SENSOR_SERVICE);
            if (sensorManager != null) {
                // 获得加速度传感器
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // 注册
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        public void stop() {
            // Removes this listener from every sensor; the activity's callers wrap it in try.
            sensorManager.unregisterListener(this);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            // On the first reading lastUpdateTime is 0, so the interval is the whole clock value,
            // and the speed is too small to trigger.
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentUpdateTime;

            // 传感器信息
            float x = event.values[0]; // x轴方向的重力加速度，向右为正
            float y = event.values[1]; // y轴方向的重力加速度，向前为正
            float z = event.values[2]; // z轴方向的重力加速度，向上为正
            // 与前一次记录的值之差
            float lastX = x - this.lastX;
            float lastY = y - this.lastY;
            float lastZ = z - this.lastZ;

            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;

            // Example: a change of (30, 0, 0) over 100 ms gives 30 / 100 * 10000 = 3000, which
            // just reaches the threshold; a change of 15 over the same time gives 1500 and is
            // ignored.
            double speed = Math.sqrt(lastX * lastX + lastY * lastY + lastZ * lastZ) / timeInterval * 10000;
            // 达到速度阀值，发出提示
            if (speed >= SPEED_SHRESHOLD) {
                onShake();
            }

        }

        // 摇晃触发的相应
        public void onShake() {
            startVibrato(); // 开始震动
            // Stopping here keeps the 2-second wait from being triggered again by the same shake.
            mShakeListener.stop();
            // The Handler is bound to the thread that calls onShake. The delayed run goes on to
            // the URL or the login prompt, then cancels any vibration still playing.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startSomeThing();
                    mVibrator.cancel();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mShakeListener != null) {
                mShakeListener.stop();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes listening each time the screen comes to the front, after onPause stopped it.
            mShakeListener.start();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mShakeListener != null) {
                // Stops listening while the screen is not in front.
                mShakeListener.stop();
            }
        } catch (Exception ex) {
        }
    }
}
