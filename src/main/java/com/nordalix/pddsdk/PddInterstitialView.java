/*
 * Full-screen Activity that shows one interstitial ad and reports its life cycle. show() posts the
 * callback as a sticky EventBus event and starts the Activity with the Bid as a Serializable
 * extra. onCreate registers with EventBus, which hands the sticky callback to bindCallback, then
 * reads the Bid and builds the view. A non-zero video duration selects a muted VideoView,
 * otherwise the first image URL is loaded with Glide, and either path reports the impression once
 * content is ready. Clicks report to the Bid, open a deeplink or the click URL, fire the callbacks
 * and finish.
 */
package com.nordalix.pddsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PddInterstitialView extends AppCompatActivity implements View.OnClickListener {
    private Bid bid;
    /**
     * Set only by bindCallback and stays null if no callback was posted; every use checks for
     * null.
     */
    private PddSdkViewCallback callback;
    private ImageView closImageView;
    private ImageView imageView;
    private VideoView videoView;
    private TextView textView;
    /**
     * Parsed from the bid's ext JSON in initView; it stays null when parsing fails, which disables
     * the privacy link.
     */
    private Ext ext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering delivers a pending sticky callback to bindCallback, so the callback is
            // in place before initView runs.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdd_interstitial_view_layout);
        setTitle(null);
        // initView dereferences bid and its Adm without null checks, so the Activity must be
        // started with a "bid" extra, as show() does.
        bid = (Bid) getIntent().getSerializableExtra("bid");
        initView();

    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering here stops EventBus from holding a reference to the destroyed
            // Activity.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initView() {
        closImageView = (ImageView) findViewById(R.id.pdd_interstitial_close);
        imageView = (ImageView) findViewById(R.id.pdd_interstitial_image);
        videoView = (VideoView) findViewById(R.id.pdd_interstitial_video);
        textView = (TextView) findViewById(R.id.pdd_tv_privacy);
        Adm adm = bid.getAdm();
        // A non-zero duration is what selects the video path; the image path is taken otherwise.
        if (adm.getDuration() != 0) {
            int videoWidth = adm.getWidth();
            int videoHeight = adm.getHeight();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // The video is shown at 80% of the screen width, with height scaled to keep the aspect
            // ratio. For example, a 1080 px screen and a 1280x720 video give finalWidth 864, ratio
            // 0.675 and height 486. The adm width must be non-zero for the ratio.
            int finalWidth = (int) (screenWidth * 0.8);
            double ratio = (double) finalWidth / videoWidth;

            int finalHeight = (int) (videoHeight * ratio);

            // Width is recomputed from the ratio and normally equals finalWidth, give or take
            // truncation.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (videoWidth * ratio), finalHeight);
            videoView.setLayoutParams(layoutParams);
            videoView.setVisibility(View.VISIBLE);

            // The first frame serves as a placeholder until rendering starts, read off the main
            // thread. If it can't be made, the background becomes transparent.
            PddUtils.showVideoFirstFrame(videoView, adm.getVideo_url());

            videoView.setVideoPath(adm.getVideo_url());
            videoView.seekTo(1);

            // The impression is reported only once the player is prepared; playback then starts
            // muted and the host is told the ad is showing.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bid.notifyShow(PddInterstitialView.this);
                    mp.setVolume(0, 0);
                    videoView.start();
                    if (callback != null) {
                        callback.onAdShow();
                    }
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // When the first frame renders, the placeholder background is cleared to
                    // transparent (color 0).
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(0);
                        videoView.setVisibility(View.VISIBLE);
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onAdError(new Exception("视频加载出现错误"));
                    }
                    // Returning false leaves further error handling to VideoView itself, after the
                    // host callback has run.
                    return false;
                }
            });


        } else {
            imageView.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().
                    fitCenter().dontTransform();
            // Needs at least one image URL, because get(0) on an empty list throws.
            Glide.with(this)
                    .load(adm.getImage_url().get(0))
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onAdError(e);
                            }
                            // Returning false in both listener methods lets Glide still update the
                            // ImageView target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            //上报曝光
                            bid.notifyShow(PddInterstitialView.this);
                            if (callback != null) {
                                callback.onAdShow();
                            }
                            return false;
                        }
                    })
                    .into(imageView);

        }

        try {
            Gson gson = new Gson();
            // If ext is null, fromJson returns null and the next line throws; invalid JSON throws
            // here. Either way the exception is caught below, ext stays null and the text view is
            // not made visible here.
            ext = gson.fromJson(bid.getExt(), Ext.class);
            String extInfo = "应用名称：" + bid.getApp_name() + " | 应用版本：" + ext.getApp_version() + " |开发者：" + ext.getDeveloper() + " |权限详情> |隐私协议>";
            textView.setText(extInfo);
            textView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // All four views share this Activity as listener, and onClick tells them apart by
        // identity.
        closImageView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        textView.setOnClickListener(this);

    }

    /**
     * 点击逻辑
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        //关闭按钮点击
        if (v == closImageView) {
            // Close: the host hears onAdClose before the Activity finishes.
            if (callback != null) {
                callback.onAdClose();
            }
            finish();
        }

        //跳转隐私协议
        if (v == textView) {
            // The privacy text opens PddWebView only when ext was parsed, passing its policy link
            // as the "url" extra.
            if (ext != null) {
                Intent intent = new Intent();
                intent.putExtra("url", ext.getPrivacy_policy_link());
                intent.setClass(this, PddWebView.class);
                startActivity(intent);
            }

        }


        //广告区域点击
        if (v == imageView || v == videoView) {
            // The click is reported first, then a non-blank deeplink is tried. If startActivity
            // throws, for example when no app handles the link, the flag stays false and the click
            // URL is used instead.
            bid.notifyClick(this);
            boolean isdeeplinkJumped = false;

            //如果存在deeplinkurl，则优先尝试跳转，如果跳转失败则切换为跳转点击地址
            if (bid.getDeeplink_url() != null && !bid.getDeeplink_url().trim().isEmpty()) {
                Uri uri = Uri.parse(bid.getDeeplink_url().trim());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                    isdeeplinkJumped = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isdeeplinkJumped) {
                //内容类型为跳转URL
                if (bid.getContent_type() == 1) {
                    // Content types 1 and 2 both open click_url the same way; any other type opens
                    // nothing after a failed or absent deeplink.
                    PddSplashView.enterUrlOutside(PddInterstitialView.this, bid.getClick_url());
                }

                //内容类型为H5
                if (bid.getContent_type() == 2) {
                    PddSplashView.enterUrlOutside(PddInterstitialView.this, bid.getClick_url());
                }
            }
            // A click both reports onAdClick and closes the ad, so the host gets onAdClick then
            // onAdClose.
            if (callback != null) {
                callback.onAdClick();
            }
            //关闭插屏视图
            if (callback != null) {
                callback.onAdClose();
            }
            finish();
        }
    }

    /**
     * 绑定回调
     *
     * @param callback
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void bindCallback(PddSdkViewCallback callback) {
        // Removing the sticky event stops a later instance from picking up this callback when it
        // registers.
        this.callback = callback;
        EventBus.getDefault().removeStickyEvent(callback);
    }

    /**
     * 显示插屏广告
     *
     * @param bid
     */
    public static void show(Activity activity, Bid bid, PddSdkViewCallback callback) {
        // The callback goes through EventBus because it cannot be put in the Intent, and
        // onCreate's registration then delivers it.
        EventBus.getDefault().postSticky(callback);
        Intent intent = new Intent(activity, PddInterstitialView.class);
        intent.putExtra("bid", bid);
        activity.startActivity(intent);
    }

    /**
     * Rounds to the nearest pixel with + 0.5; for example, 10 dp at density 2.0 gives 20. A null
     * context returns the input unchanged.
     */
    public static int DpiToPx(Context context, int dpi) {
        if (context == null) return dpi;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpi * scale + 0.5f);
    }

    /**
     * Inverse of DpiToPx, also rounded; for example, 30 px at density 2.0 gives 15.
     */
    public static int PxToDpi(Context context, int px) {
        if (context == null) return px;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Fits the view's width to the video's aspect ratio at the view's current height. For example,
     * a 1280x720 video in an 800x486 view gives ratio 0.5625 and width 864.
     */
    private void calculateView(VideoView videoView, int vw, int vh) {
        // Measured size is read, so the numbers only make sense after layout.
        int width = videoView.getWidth();
        int height = videoView.getHeight();

        //宽度不够 高度足够
        if (vw < width && vh >= height) {
            // Both branches compute the same width; nothing changes when vw equals the view width
            // or vh is below the view height.
            float ratio = (float) vh * 1.0f / (float) vw;
            int setw = (int) ((float) height / ratio);
            reSetVideoViewWidth(videoView, setw);
        } else if (vw > width && vh >= height) {
            float ratio = (float) vh * 1.0f / (float) vw;
            int setw = (int) ((float) height / ratio);
            reSetVideoViewWidth(videoView, setw);

        }
    }

    /**
     * Edits the current layout params in place and sets them back so the view is laid out again.
     */
    private void reSetVideoViewWidth(VideoView videoView, int videoWidth) {
        ViewGroup.LayoutParams para = videoView.getLayoutParams();
        para.width = videoWidth;
        videoView.setLayoutParams(para);

    }
}
