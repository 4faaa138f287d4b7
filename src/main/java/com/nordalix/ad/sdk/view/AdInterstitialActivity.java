/*
 * Shows one interstitial ad from an AdBean passed in the starting Intent, with a height hint.
 * initData reads both extras and hands them to setData, which fills the title, label and download
 * rows, sizes the card, and either plays the ad video muted and looping on a TextureView after an
 * asynchronous URL check, or loads the first image with Glide. Taps on the media area, the
 * single-text area or the download button go through handleClickEvent, which sends click tracking
 * and then opens a web page, deeplink, download or mini program before the activity finishes. The
 * AdListener arrives through a sticky EventBus event, and onDestroy releases the player and
 * surface and reports the close.
 */
package com.nordalix.ad.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.ad.sdk.AdTrackerHelper;
import com.nordalix.ad.sdk.R;
import com.nordalix.ad.sdk.WebActivity;
import com.nordalix.ad.sdk.base.BaseActivity;
import com.nordalix.ad.sdk.bean.AdListenerEvent;
import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.util.AdEventManager;
import com.nordalix.ad.sdk.util.UrlUtil;
import com.nordalix.common.sdk.util.BaseParser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * <pre>
 *     desc   : 插屏广告
 * </pre>
 */
public class AdInterstitialActivity extends BaseActivity {

    /**
     * Template ids compared against the bean's parsed templateId in setData: 1, 2, 4 and 5 count
     * as media-with-inner-title layouts, 3 and 6 as multi-text layouts, and any other id matches
     * neither group.
     */
    public static final int IMAGE = 1;
    public static final int IMAGE_TEXT = 2;
    public static final int VIDEO = 4;
    public static final int VIDEO_TEXT = 5;
    public static final int IMAGE_MULTI_TEXT = 3;
    public static final int VIDEO_MULTI_TEXT = 6;

    /**
     * Extra keys written by start and read back in initData; both sides must use the same
     * constants.
     */
    public static final String INTERSTITIAL_BEAN = "interstitialAdBean";
    public static final String HEIGHT = "height";
    /**
     * Set from the Intent in initData and again in setData; read later by click handling, tracking
     * and the video prepared callback, each of which checks it for null first.
     */
    private AdBean mAdBean;
    // 控件
    private TextView tvTitleInner, tvLabelInner, tvTitle, tvDownload, tvLabel;
    private LinearLayout llTitleInner, llAdLabelInner, llTitle, llAdLabel, llSingleText;
    private FrameLayout flMain;
    private ShadowLayout flVideo;
    private ImageView ivFeedCloseInner, ivLabelInner, ivFeedClose, ivLabel;
    private RoundedImageView ivFeedImage;
    private TextureView loadingBigVideo;
    private Button btnDownload;
    // 播放视频相关
    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the TextureView's current SurfaceTexture; it is replaced, with the old one released,
     * each time the texture becomes available, and released again in onDestroy.
     */
    private Surface mSurface;
    // 广告监听
    private AdListener mAdListener;
    /**
     * Raw height extra, 0 when absent; setData clamps only its own parameter copy, so this field
     * keeps the unclamped value.
     */
    private int maxHeight;

    // 埋点相关
    private CharSequence reqId;
    /**
     * Raw screen coordinates of the last down and up touch on the video frame or the single-text
     * area, shared by both; a value of 0 counts as not recorded and is sent as -999 in tracker
     * URLs.
     */
    private int mDownRawX, mDownRawY, mUpRawX, mUpRawY;
    // 跳转
    private boolean outWeb;
    /**
     * Event kinds for requestTrackData, each selecting a different tracker URL list: click,
     * deeplink, present (show) and notify.
     */
    public static final int TYPE_CLICK = 0;
    public static final int TYPE_DEEPLINK = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_NOTIFY = 3;

    /**
     * Puts the bean in as a Serializable extra, so AdBean and everything it holds must be
     * serializable or putting the extra fails.
     */
    public static void start(Context context, AdBean mAdBean, int height) {
        Intent starter = new Intent(context, AdInterstitialActivity.class);
        starter.putExtra(INTERSTITIAL_BEAN, mAdBean);
        starter.putExtra(HEIGHT, height);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate because a window feature cannot be requested once
        // content has been added to the window.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ad_activity_ad_interstitial;
    }

    @Override
    protected String getTargetClassName() {
        // Returns the runtime class name, so a subclass would report its own name rather than this
        // one.
        return getClass().getName();
    }

    @Override
    protected void initData() {
        // When there is no Intent, mAdBean stays null and maxHeight stays 0, and setData then only
        // reports a close and returns.
        super.initData();
        Intent starter = getIntent();
        if (starter != null) {
            mAdBean = (AdBean) starter.getSerializableExtra(INTERSTITIAL_BEAN);
            maxHeight = starter.getIntExtra(HEIGHT, 0);
        }
        // The mAdListener field is passed here, so the failure and shown callbacks in setData use
        // it. The video path also reads the mAdListener field at the moment the surface becomes
        // available.
        setData(mAdBean, maxHeight, mAdListener);
    }

    @Override
    protected void initViews() {
        super.initViews();
        flMain = findViewById(R.id.fl_main);
        llSingleText = findViewById(R.id.ll_single_text);
        ivFeedImage = findViewById(R.id.iv_feed_image);
        flVideo = findViewById(R.id.fl_video);
        loadingBigVideo = findViewById(R.id.loading_big_video);
        llTitleInner = findViewById(R.id.ll_title_inner);
        tvTitleInner = findViewById(R.id.tv_title_inner);
        llAdLabelInner = findViewById(R.id.ll_ad_label_inner);
        ivLabelInner = findViewById(R.id.iv_label_inner);
        tvLabelInner = findViewById(R.id.tv_label_inner);
        ivFeedCloseInner = findViewById(R.id.iv_feed_close_inner);
        llTitle = findViewById(R.id.ll_title);
        tvTitle = findViewById(R.id.tv_title);
        tvDownload = findViewById(R.id.tv_download);
        ivFeedClose = findViewById(R.id.iv_feed_close);
        llAdLabel = findViewById(R.id.ll_ad_label);
        ivLabel = findViewById(R.id.iv_label);
        tvLabel = findViewById(R.id.tv_label);
        btnDownload = findViewById(R.id.btn_download);
        // Replaces the window background with a drawable resource, so what surrounds the card
        // comes from that resource.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ad_bg_00000000));
        // The cast needs flMain's parent to be a ConstraintLayout. The card is screen width minus
        // 60dp with 30dp on each side; for example a 1080px screen at density 3 gives 180px less,
        // so 900px wide with 90px margins.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flMain.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        layoutParams.leftMargin = SizeUtils.dp2px(30);
        layoutParams.rightMargin = SizeUtils.dp2px(30);
        flMain.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Closing through the inner button notifies onAdClosed here and clears the listener, so
        // onDestroy does not notify it again when the activity goes away.
        ivFeedCloseInner.setOnClickListener(v -> {
            // The listener check runs after finish() because finish only schedules teardown;
            // onDestroy comes later and then finds mAdListener already null.
            finish();
            if (mAdListener != null) {
                mAdListener.onAdClosed();
                mAdListener = null;
            }
        });
        // Each clickable area keeps only the first tap in any one-second window, so a double tap
        // cannot open two pages or send click tracking twice. The order is: navigate and track,
        // notify onAdClicked, then finish. These paths leave mAdListener set, so onDestroy also
        // delivers onAdClosed after the click.
        RxView.clicks(flVideo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        handleClickEvent(false);
                        if (mAdListener != null) {
                            mAdListener.onAdClicked();
                        }
                        finish();
                    }
                });
        RxView.clicks(btnDownload)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        handleClickEvent(true);
                        if (mAdListener != null) {
                            mAdListener.onAdClicked();
                        }
                        finish();
                    }
                });
        RxView.clicks(llSingleText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        handleClickEvent(false);
                        if (mAdListener != null) {
                            mAdListener.onAdClicked();
                        }
                        finish();
                    }
                });
        // Returning false leaves the event unconsumed, so the click stream above still fires;
        // ACTION_DOWN and ACTION_UP are stored here before the click is handled, which lets the
        // click tracking send them.
        flVideo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownRawX = (int) event.getRawX();
                    mDownRawY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mUpRawX = (int) event.getRawX();
                    mUpRawY = (int) event.getRawY();
                    break;
                }
            }
            return false;
        });
        llSingleText.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownRawX = (int) event.getRawX();
                    mDownRawY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mUpRawX = (int) event.getRawX();
                    mUpRawY = (int) event.getRawY();
                    break;
                }
            }
            return false;
        });
    }

    /**
     * 广告点击事件
     */
    private void handleClickEvent(boolean isDownloadClick) {
        // Without a bean nothing happens, not even tracking.
        if (mAdBean == null) {
            return;
        }
        String actionType = mAdBean.getActionType();
        String landingPageUrl = mAdBean.getLandingPageUrl();
        // Click tracking is sent first and for every action type, including unknown ones, which
        // get no navigation at all.
        requestTrackData(TYPE_CLICK);
        // For "h5" the landing page opens in an outside browser path when outWeb is set, otherwise
        // in WebActivity with the ad title; an empty URL opens nothing.
        if ("h5".equalsIgnoreCase(actionType)) {
            if (outWeb) {
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    AdEventManager.enterUrlOutside(this, landingPageUrl);
                }
            } else {
                String title = mAdBean.getTitle();
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    WebActivity.start(this, landingPageUrl, title);
                }
            }
        } else if ("deeplink".equalsIgnoreCase(actionType)) {
            // The deeplink is tried as an ACTION_VIEW intent in a new task. If starting it throws,
            // for example when no installed app handles the URI, the landing page opens instead,
            // as it does for an empty deeplink.
            String deeplink = mAdBean.getDeeplink();
            String title = mAdBean.getTitle();
            if (!StringUtils.isEmpty(deeplink)) {
                try {
                    Uri uri = Uri.parse(deeplink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(this, landingPageUrl, title);
                    }
                }
            } else {
                if (!StringUtils.isEmpty(landingPageUrl)) {
                    WebActivity.start(this, landingPageUrl, title);
                }
            }
            // Deeplink tracking is sent on every branch above, including the fallbacks to the
            // landing page.
            requestTrackData(TYPE_DEEPLINK);
        }

        // A separate if, not an else-if; "h5" and "deeplink" cannot match it, so only these two
        // types reach the SDK-wide click listener.
        if ("download".equalsIgnoreCase(actionType) || "miniapp".equalsIgnoreCase(actionType)) {
            NordaLixAdSdk.OnAdClickListener onAdClickListener = NordaLixAdSdk.getOnAdClickListener();
            // A download goes to the app-level listener with kind 1 only when app info has a
            // non-empty download URL and the tap came from the download button. For example,
            // tapping the video area of a download ad opens the landing page instead.
            if ("download".equalsIgnoreCase(actionType)) {
                AdBean.AppInfoBean appInfo = mAdBean.getAppInfo();
                if (appInfo != null) {
                    String downloadUrl = appInfo.getDownloadUrl();
                    if (!StringUtils.isEmpty(downloadUrl) && isDownloadClick) {
                        if (onAdClickListener != null) {
                            onAdClickListener.clickUrl(1, downloadUrl);
                        }
                    } else {
                        String title = mAdBean.getTitle();
                        if (!StringUtils.isEmpty(landingPageUrl)) {
                            WebActivity.start(this, landingPageUrl, title);
                        }
                    }
                } else {
                    String title = mAdBean.getTitle();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(this, landingPageUrl, title);
                    }
                }
            } else {
                // The mini-program URL is formatted before the check, but it is used only when
                // both the user name and the path are non-empty; it is passed with kind 2.
                // Otherwise the landing page opens.
                String wxUserName = mAdBean.getWxUserName();
                String wxPath = mAdBean.getWxPath();
                String miniAppUrl = String.format("miniapp://username=%s&path=%s", wxUserName, wxPath);
                if (StringUtils.isEmpty(wxUserName) || StringUtils.isEmpty(wxPath)) {
                    String title = mAdBean.getTitle();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(this, landingPageUrl, title);
                    }
                } else {
                    if (onAdClickListener != null) {
                        onAdClickListener.clickUrl(2, miniAppUrl);
                    }
                }
            }
        }
    }

    /**
     * 请求埋点
     */
    private void requestTrackData(int type) {
        // Returns quietly when there is no bean, no tracker block or an empty list for the chosen
        // kind; an unknown kind leaves the list null and also returns.
        if (mAdBean == null) return;
        AdBean.TrackerUrlBean trackerUrls = mAdBean.getTrackerUrls();
        if (trackerUrls == null) return;
        List<String> presentUrl = null;
        if (type == TYPE_SHOW) {
            // 展示事件
            presentUrl = trackerUrls.getPresentUrl();
        } else if (type == TYPE_NOTIFY) {
            // 通知事件
            presentUrl = trackerUrls.getNotifyUrl();
        } else if (type == TYPE_CLICK) {
            // 点击事件
            presentUrl = trackerUrls.getClickUrl();
        } else if (type == TYPE_DEEPLINK) {
            // DeepLink事件
            presentUrl = trackerUrls.getDeeplinkUrl();
        }
        if (CollectionUtils.isEmpty(presentUrl)) {
            return;
        }
        // Placeholders substituted into each tracker URL: the measured size of the single-text
        // area, the bid price, the touch coordinates and a fixed trigger type of 1. For example, a
        // touch down at (0, 540) sends __DOWN_X__ as -999 and __DOWN_Y__ as 540.
        Map<String, String> replaceMap = new HashMap<>();
        replaceMap.put("__WIDTH__", "" + llSingleText.getMeasuredWidth());
        replaceMap.put("__HEIGHT__", "" + llSingleText.getMeasuredHeight());
        replaceMap.put("__win_price__", "" + mAdBean.getPrice());
        replaceMap.put("__DOWN_X__", mDownRawX != 0 ? "" + +mDownRawX : "-999");
        replaceMap.put("__DOWN_Y__", mDownRawY != 0 ? "" + mDownRawY : "-999");
        replaceMap.put("__UP_X__", mUpRawX != 0 ? "" + mUpRawX : "-999");
        replaceMap.put("__UP_Y__", mUpRawY != 0 ? "" + mUpRawY : "-999");
        replaceMap.put("__TRIGGER_TYPE__", "1");
        AdTrackerHelper.getInstance().requestClickUrl(presentUrl, replaceMap);
    }

    /**
     * Called from initData with the current mAdListener. A null bean reports onAdClosed and
     * configures no views; the failure and shown callbacks below use the adListener parameter, not
     * the field.
     */
    public void setData(AdBean adBean, int maxHeight, AdListener adListener) {
        if (null == adBean) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
            return;
        }
        try {
            mAdBean = adBean;
            // After this, maxHeight is at least half the screen height. For example, on a 2000px
            // screen a hint of 600 becomes 1000, while 1500 is kept. Because the value is then
            // positive, the height branches below take maxHeight.
            if (maxHeight <= 0 || !(maxHeight >= ScreenUtils.getScreenHeight() * 0.5)) {
                maxHeight = (int) (ScreenUtils.getScreenHeight() * 0.5);
            }
            int templateId = BaseParser.parseInt(IMAGE, adBean.getTemplateId());
            String title = adBean.getTitle();
            String desc = adBean.getDesc();
            AdBean.AppInfoBean appInfo = adBean.getAppInfo();
            AdBean.AdxInfoBean adxInfo = adBean.getAdxInfo();

            // 类型
            boolean isExistImage = (templateId == IMAGE || templateId == IMAGE_TEXT || templateId == VIDEO || templateId == VIDEO_TEXT);
            // Ids outside both groups leave both flags false, so the inner title and multi-text
            // title stay hidden unless app info is present.
            boolean isExistMultiText = (templateId == IMAGE_MULTI_TEXT || templateId == VIDEO_MULTI_TEXT);
            // App info only counts when it carries a non-empty download URL; app info without one
            // lays out like no app info at all.
            boolean isExistAppInfo = (appInfo != null && !StringUtils.isEmpty(appInfo.getDownloadUrl()));

            // The inner title bar shows for media templates without a download; the outer title
            // block shows for multi-text templates or whenever a download exists. For example,
            // template 2 with a download URL hides the inner bar and shows the outer block.
            llTitleInner.setVisibility(isExistImage && !isExistAppInfo ? View.VISIBLE : View.GONE);
            tvTitleInner.setText(title);

            llTitle.setVisibility(isExistMultiText || isExistAppInfo ? View.VISIBLE : View.GONE);
            // Title at 14sp in black, then the description on a new line at 12sp in grey; an empty
            // description appends empty text, so no blank line appears.
            tvTitle.setText(new SpanUtils()
                    .append(title)
                    .setFontSize(14, true)
                    .setForegroundColor(ContextCompat.getColor(this, R.color.common_black))
                    .append(StringUtils.isEmpty(desc) ? "" : "\n")
                    .append(StringUtils.isEmpty(desc) ? "" : desc)
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(this, R.color.color_a5a5a5))
                    .create());
            //有应用详情
            if (isExistAppInfo) {
                // LinkMovementMethod is required for the privacy and permission click spans to
                // receive taps, and the transparent highlight stops the tapped span from being
                // tinted.
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setMovementMethod(LinkMovementMethod.getInstance());
                tvDownload.setHighlightColor(ContextCompat.getColor(this, R.color.common_color_transparent));
                tvDownload.setText(new SpanUtils()
                        .append(String.format("版本 %s |", appInfo.getVersion()))
                        .setForegroundColor(ContextCompat.getColor(this, R.color.color_a5a5a5))
                        .setFontSize(11, true)
                        .append(" 隐私 |").setFontSize(11, true)
                        .setClickSpan(getResources().getColor(R.color.color_a5a5a5), false, view -> WebActivity.start(this, appInfo.getPrivacyUrl(), "隐私政策"))
                        .append(" 权限").setFontSize(11, true)
                        .setClickSpan(getResources().getColor(R.color.color_a5a5a5), false, view -> WebActivity.start(this, appInfo.getPermissionUrl(), "权限列表"))
                        .create());
                btnDownload.setVisibility(View.VISIBLE);
            } else {
                tvDownload.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
            }

            AdBean.ConfigsBean configs = adBean.getConfigs();
            if (configs != null) {
                AdBean.ConfigsBean.WebConfigBean webConfig = configs.getWebConfig();
                if (webConfig != null) {
                    // outWeb becomes true only when the web config's internal value equals "2";
                    // without a config or web config it keeps its earlier value.
                    outWeb = "2".equals(webConfig.getInternal());
                }
            }

            AdBean.VideoBean video = adBean.getVideo();
            List<AdBean.ImageBean> imageList = adBean.getImages();
            // The video path is chosen only when the duration parses above zero and the URL is
            // non-empty; otherwise the first image is used.
            if (video != null && (BaseParser.parseDouble(video.getDuration()) > 0) && !StringUtils.isEmpty(video.getUrl())) {
                flVideo.setVisibility(View.VISIBLE);
                ivFeedImage.setVisibility(View.GONE);
                //设置是否带title
                if (isExistImage) {
                    // Media templates get all four corners rounded by 12dp; other templates round
                    // only the top two.
                    flVideo.setCornerRadius(SizeUtils.dp2px(12));
                } else {
                    flVideo.setSpecialCorner(SizeUtils.dp2px(12), SizeUtils.dp2px(12), 0, 0);
                }
                // The height is scaled from the video's declared size, but with maxHeight always
                // positive after the clamp, maxHeight is what gets applied. For example, 1280x720
                // on a 1080px-wide screen gives 607px.
                final int width = video.getW();
                int height = video.getH();
                ViewGroup.LayoutParams layoutParams = flMain.getLayoutParams();
                // 视频尺寸异常
                if (height <= 0 || width <= 0) {
                    layoutParams.height = maxHeight > 0 ? maxHeight : (int) (ScreenUtils.getScreenWidth() * 0.5);
                } else {
                    // 根据视频原始尺寸等比例缩放
                    int viewHeight = ScreenUtils.getScreenWidth() * height / width;
                    layoutParams.height = maxHeight > 0 ? maxHeight : viewHeight;
                }
                flMain.setLayoutParams(layoutParams);

                // Playback is deferred until the texture exists. Each time it appears, a fresh
                // Surface replaces the old one and the player is created once and reused. The
                // callback's width parameter, the texture width, shadows the video width and feeds
                // the prepared-time scaling.
                loadingBigVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                        Surface surface1 = new Surface(surface);
                        if (mSurface != null) {
                            mSurface.release();
                        }
                        mSurface = surface1;
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        }
                        // 检查资源是否可用
                        UrlUtil.isUrlAvailable(video.getUrl(), new MyOnUrlCheckResultListener(
                                AdInterstitialActivity.this,
                                video.getUrl(),
                                mMediaPlayer,
                                loadingBigVideo,
                                surface1,
                                width,
                                mAdListener
                        ));
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                        // Returning false tells TextureView not to release the SurfaceTexture
                        // itself when it is destroyed.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

                    }
                });
            } else {
                // Only the first image is used. An invalid declared size falls back to maxHeight,
                // else the full screen height.
                if (!CollectionUtils.isEmpty(imageList)) {
                    AdBean.ImageBean imageBean = imageList.get(0);
                    int height = imageBean.getH();
                    int width = imageBean.getW();

                    ivFeedImage.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.GONE);

                    if (isExistImage) {
                        ivFeedImage.setCornerRadius(SizeUtils.dp2px(12));
                    } else {
                        ivFeedImage.setCornerRadius(SizeUtils.dp2px(12), SizeUtils.dp2px(12), 0, 0);
                    }
                    ViewGroup.LayoutParams layoutParams = flMain.getLayoutParams();
                    // 图片尺寸异常
                    if (height <= 0 || width <= 0) {
                        layoutParams.height = maxHeight > 0 ? maxHeight : ScreenUtils.getScreenHeight();
                    } else {
                        // 根据图片原始尺寸等比例缩放
                        int viewHeight = ScreenUtils.getScreenWidth() * height / width;
                        layoutParams.height = maxHeight > 0 ? maxHeight : viewHeight;
                    }
                    flMain.setLayoutParams(layoutParams);
                    // Loads through the application context. Returning false from both callbacks
                    // lets Glide continue its normal handling, so on success the drawable is still
                    // set into the view.
                    Glide.with(getApplicationContext()).load(imageBean.getUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (adListener != null) {
                                adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            //加载完成时上报
                            if (!StringUtils.equals(reqId, adBean.getReqId())) {
                                requestTrackData(TYPE_SHOW);
                                requestTrackData(TYPE_NOTIFY);
                                reqId = adBean.getReqId();
                            }
                            if (adListener != null) {
                                adListener.onAdShown();
                            }
                            return false;
                        }
                    }).into(ivFeedImage);
                } else {
                    // With neither a usable video nor any image, a failure is reported but the
                    // activity stays open.
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                    }
                }
            }

            // The ADX logo goes into both label views whenever its URL is non-empty; both are
            // hidden otherwise.
            ivLabelInner.setVisibility(adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl()) ? View.VISIBLE : View.GONE);
            if (adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl())) {
                Glide.with(this).load(adxInfo.getLogoUrl()).into(ivLabelInner);
            }

            ivLabel.setVisibility(adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl()) ? View.VISIBLE : View.GONE);
            if (adxInfo != null && !StringUtils.isEmpty(adxInfo.getLogoUrl())) {
                Glide.with(this).load(adxInfo.getLogoUrl()).into(ivLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adListener != null) {
                adListener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * Intentionally empty; all view listeners are attached in bindEvents.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * 资源可用
     */
    static class MyOnUrlCheckResultListener implements UrlUtil.OnUrlCheckResultListener {

        /**
         * Holds the activity only weakly, so a URL check still pending after the activity is gone
         * does not keep it from being collected; the other fields are captured at the moment the
         * surface became available.
         */
        private final WeakReference<Activity> weakReference;
        private final String url;
        private final MediaPlayer mediaPlayer;
        private final TextureView textureView;
        private final Surface surface;
        private final int width;
        private AdListener adListener;

        public MyOnUrlCheckResultListener(Activity activity, String url, MediaPlayer mediaPlayer, TextureView textureView, Surface surface, int width, AdListener adListener) {
            this.weakReference = new WeakReference<>(activity);
            this.url = url;
            this.mediaPlayer = mediaPlayer;
            this.textureView = textureView;
            this.surface = surface;
            this.width = width;
            this.adListener = adListener;
        }

        @Override
        public void onResult(boolean isUrl) {
            // When the activity has already been collected, only a failure is reported and the
            // player is left untouched.
            AdInterstitialActivity adInterstitialActivity = (AdInterstitialActivity) weakReference.get();
            if (adInterstitialActivity == null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                }
                return;
            }
            // An unavailable video URL reports a failure and closes the interstitial.
            if (!isUrl) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                }
                adInterstitialActivity.finish();
            } else {
                try {
                    // The source must be set before the prepared and error listeners can matter;
                    // the video is scaled to fill the surface with cropping.
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mediaPlayer.setOnPreparedListener(mp -> {
                        // 视频原始尺寸
                        final int videoWidth = mp.getVideoWidth();
                        // Resizes the TextureView to the real video ratio using the texture width.
                        // For example, a width of 1080 and a 1920x1080 video give 607; a zero
                        // video width or a zero result leaves the size unchanged.
                        if (videoWidth > 0) {
                            // 根据视频原始尺寸等比例缩放
                            final int videoHeight = mp.getVideoHeight();
                            final int height = width * videoHeight / videoWidth;
                            if (height > 0) {
                                ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                                layoutParams.height = height;
                                textureView.setLayoutParams(layoutParams);
                            }
                        }
                        // Playback is muted and loops until the activity is destroyed.
                        mp.setVolume(0, 0);
                        mp.setLooping(true);
                        mp.start();
                        // Uses the same reqId guard as the image path, so show and notify tracking
                        // are sent once per request even across re-preparation.
                        if (adInterstitialActivity.mAdBean != null && !StringUtils.equals(adInterstitialActivity.reqId, adInterstitialActivity.mAdBean.getReqId())) {
                            adInterstitialActivity.requestTrackData(TYPE_SHOW);
                            adInterstitialActivity.requestTrackData(TYPE_NOTIFY);
                            adInterstitialActivity.reqId = adInterstitialActivity.mAdBean.getReqId();
                        }
                        if (adListener != null) {
                            adListener.onAdShown();
                        }
                    });
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener. Nulling the activity's field keeps onDestroy
                    // from stopping or releasing the player a second time.
                    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                        }
                        mediaPlayer.release();
                        adInterstitialActivity.mMediaPlayer = null;
                        adInterstitialActivity.finish();
                        return true;
                    });
                    // Returns at once; the prepared or error listener runs later with the outcome.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // A setDataSource I/O failure reports a load failure but, unlike the
                    // unavailable-URL case, leaves the activity open.
                    e.printStackTrace();
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AdListenerEvent event) {
        if (event != null) {
            mAdListener = event.getAdListener();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player only if the error path has not already done so, then the surface.
        // onAdClosed fires here unless the inner close button already cleared the listener. Last,
        // tracker requests and any pending URL check are cancelled.
        super.onDestroy();

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (mAdListener != null) {
            mAdListener.onAdClosed();
        }
        AdTrackerHelper.getInstance().onDestroy();
        UrlUtil.cancelDisposable();
    }
}
