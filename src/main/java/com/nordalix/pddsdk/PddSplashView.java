/*
 * Custom layout that renders one Bid as a splash ad: a muted, autoplaying video when the creative
 * has a nonzero duration, otherwise its first image URL. setBid wires everything: a 5-second
 * countdown that ends in onAdClose, a close button, and a click area that reports the click, tries
 * the deeplink, and falls back to opening click_url in an outside viewer. An accelerometer
 * listener, registered when the video is set up or once the image has loaded, fires that same
 * click after a strong shake. Results go to the PddSdkViewCallback and, for show and click, to the
 * Bid's notify methods; detaching cancels the timer and unregisters the sensor.
 */
package com.nordalix.pddsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PddSplashView extends RelativeLayout {


    private ImageView imageView;
    private Sensor sensor;
    private Bid bid;
    private PddSdkViewCallback callback;
    VideoView videoView;
    RelativeLayout splashTipLayout;
    RelativeLayout closeLayout;
    TextView closeTimeText;
    /**
     * Starts at 0, so the first event's interval is the whole epoch time, and its speed comes out
     * near zero even though the delta is the full gravity reading.
     */
    private long lastUpdateTime;
    // 上次检测时，加速度在X、Y、Z方向上的分量，用于和本次检测的加速度比较，求差
    private float lastX, lastY, lastZ;
    // 设置的摇动阀值，超过视为摇动
    private static final int SPEED_SHRESHOLD = 30;

    // 两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 100;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events less than 100 ms apart are dropped. Once a shake has fired, every later event
            // is ignored, and shook is never set back to false, so each view gives at most one
            // shake click.
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME || shook) {
                return;
            }
            lastUpdateTime = currentUpdateTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // Length of the change in acceleration divided by the interval, scaled to 100 ms. For
            // example, deltas (3, 4, 0) over 100 ms give 5 / 100 * 100 = 5, far under the
            // threshold of 30; reaching 30 in 100 ms needs a change of length 30.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                    * deltaZ)
                    / timeInterval * 100;
            // 达到速度阀值，发出提示
            if (speed >= SPEED_SHRESHOLD) {
                shook = true;
                vibrator.vibrate(300);
                // callOnClick runs the same handler as a tap, so notifyClick, the navigation and
                // onAdClick all happen.
                splashTipLayout.callOnClick();
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private boolean shook = false;
    private CountDownTimer countDownTimer;
    Context context;

    public PddSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be an Activity, because setBid casts it for notifyClick and notifyShow.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pdd_splash_view_layout, this);
        imageView = findViewById(R.id.loading_big_image);

        videoView = findViewById(R.id.loading_big_video);
        splashTipLayout = (RelativeLayout) findViewById(R.id.pdd_view_splashtip);
        closeLayout = (RelativeLayout) findViewById(R.id.pdd_view_close);
        closeTimeText = (TextView) findViewById(R.id.pdd_tv_closetime);
    }

    /**
     * With no sensor service or no accelerometer, nothing is registered and shaking does nothing;
     * any failure here is only printed.
     */
    private void initSensorManager() {
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (sensorManager != null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {
                sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the timer stops onAdClose from firing after the view has left the window, and
     * unregistering stops sensor events from reaching this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorEventListener, sensor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public Bid getBid() {
        return bid;
    }

    /**
     * Any exception during setup, such as a Bid with no adm or an empty image list, is caught at
     * the end and passed to onAdError.
     */
    public void setBid(final Bid bid, final PddSdkViewCallback callback) {
        try {
            this.bid = bid;
            // Runs 5000 ms in 1000 ms steps. onTick shows whole seconds left by integer division,
            // so 4999 ms shows "4".
            countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long v) {
                    closeTimeText.setText("" + v / 1000);
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onAdClose();
                    }
                }
            };
            countDownTimer.start();
            closeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling keeps the timer from sending a second onAdClose after the tap.
                    countDownTimer.cancel();
                    if (callback != null) {
                        callback.onAdClose();
                    }
                }
            });
            splashTipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before any navigation, so it is counted even when
                    // neither the deeplink nor the URL opens.
                    bid.notifyClick((Activity) context);
                    boolean clickSuccess = false;
                    // The deeplink is tried first. If no app handles it, startActivity throws,
                    // clickSuccess stays false, and the code falls through to click_url. NEW_TASK
                    // lets the intent start from a non-Activity context.
                    if (bid.getDeeplink_url() != null && !bid.getDeeplink_url().trim().isEmpty()) {
                        Uri uri = Uri.parse(bid.getDeeplink_url().trim());
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(appIntent);
                            clickSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!clickSuccess) {
                        // Types 1 and 2 both open click_url; any other type opens nothing on
                        // fallback, though onAdClick is still sent.
                        if (bid.getContent_type() == 1) {
                            enterUrlOutside(context, bid.getClick_url());
                        }
                        if (bid.getContent_type() == 2) {
                            enterUrlOutside(context, bid.getClick_url());
                        }
                    }

                    if (callback != null) {
                        callback.onAdClick();
                    }
                }
            });
            Adm adm = bid.getAdm();
            // A nonzero duration marks a video creative; zero takes the image path.
            if (adm.getDuration() != 0) {
                //视频
                // The first frame stands in as a backdrop until rendering starts, read off the
                // main thread. Any failure leaves the background transparent.
                PddUtils.showVideoFirstFrame(videoView, adm.getVideo_url());
                // For video, shake detection starts before playback begins.
                initSensorManager();
                videoView.setVisibility(VISIBLE);
                videoView.setVideoPath(adm.getVideo_url());
                videoView.seekTo(1);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Zero volume on both channels keeps playback silent, and the show is
                        // reported only once the player is prepared and started.
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        videoView.start();
                        bid.notifyShow((Activity) context);
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    }
                });
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //视频开始渲染时清除首帧背景
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if (callback != null) {
                            callback.onAdError(new Exception("视频加载出现错误"));
                        }
                        // Returning false leaves VideoView's default error handling in place after
                        // onAdError is sent.
                        return false;
                    }
                });
            } else {
                // Only the first image URL is loaded; an empty list throws, which the outer catch
                // turns into onAdError.
                imageView.setVisibility(VISIBLE);
                //图片
                Glide.with(this).load(adm.getImage_url().get(0)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onAdError(e);
                        }
                        // Returning false lets Glide go on with its own failure handling for
                        // imageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        bid.notifyShow((Activity) context);
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        // On the image path, shake detection starts only after the image is ready.
                        initSensorManager();
                        // Returning false lets Glide put the drawable into imageView itself.
                        return false;
                    }
                }).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onAdError(e);
            }
        }
    }

    /**
     * 外部跳转 打开浏览器
     */
    public static void enterUrlOutside(Context context, String url) {
        // No NEW_TASK flag is added, so startActivity throws when context is not an Activity; that
        // case and a missing handler are caught and only printed.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
