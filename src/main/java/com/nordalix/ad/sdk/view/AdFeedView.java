/*
 * Shows one feed ad and handles its display tracking and clicks. The constructor inflates the
 * layout, binds the child views and attaches listeners. setData then stores the ad, lays out the
 * title area, picks video or image media and sizes it, and sends show and notify tracking once per
 * request id when the media is ready. Touches on the ad body record raw coordinates, which
 * requestTrackData later fills into tracker URL macros. Throttled clicks on the body or the
 * download button send click tracking and then open a page, deeplink or host callback according to
 * the ad's action type. Clicks do nothing until setData has stored a non-null ad.
 */
package com.nordalix.ad.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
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

public class AdFeedView extends FrameLayout {

    /**
     * Selects which tracker URL list requestTrackData reads: 0 click, 1 deeplink, 2 show, 3
     * notify.
     */
    public static final int TYPE_CLICK = 0;
    public static final int TYPE_DEEPLINK = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_NOTIFY = 3;

    /**
     * Template ids compared in setData. Values 1, 2, 4 and 5 put the title in the inner bar over
     * the media. Values 3 and 6 put the title and description below the media.
     */
    public static final int IMAGE = 1;
    public static final int IMAGE_TEXT = 2;
    public static final int IMAGE_MULTI_TEXT = 3;
    public static final int VIDEO = 4;
    public static final int VIDEO_TEXT = 5;
    public static final int VIDEO_MULTI_TEXT = 6;

    /**
     * Kept for starting activities, resolving colors and loading images through Glide.
     */
    private Context context;
    private AdListener mAdListener;

    /**
     * Views named with Inner sit in the inner bar over the media. The plain-named ones form the
     * area below it. All are bound once in initView.
     */
    private LinearLayout llSingleText;
    private TextView tvFeedCloseInner;
    private ImageView ivFeedImage;
    private RelativeLayout flVideo;
    private VideoView loadingBigVideo;
    private LinearLayout llTitleInner;
    private TextView tvTitleInner;
    private LinearLayout llAdLabelInner;
    private TextView tvLabelInner;
    private ImageView ivLabelInner;
    private ImageView ivFeedClose;
    private LinearLayout llTitle;
    private TextView tvTitle;
    private TextView tvDwonLoad;
    private LinearLayout llAdLabel;
    private TextView tvLabel;
    private ImageView ivLabel;
    private Button btnDownload;

    /**
     * Set by setData and read by click handling and tracking. It stays null until the first
     * non-null ad, so earlier clicks return at once.
     */
    private AdBean mAdBean;

    /**
     * Raw screen coordinates of the latest down and up touches on the ad body. They persist across
     * clicks, and a value of 0 is reported to trackers as -999.
     */
    private int mDownRawX;
    private int mDownRawY;
    private int mUpRawX;
    private int mUpRawY;

    /**
     * True when the web config's internal flag is "2", which makes h5 landing pages open outside
     * the app. It is only reassigned when configs and webConfig are present, so otherwise it keeps
     * its previous value.
     */
    private boolean outWeb;
    /**
     * Request id of the ad whose show and notify tracking has already been sent. It keeps a
     * repeated prepare or image reload for the same request from reporting again.
     */
    private String reqId;

    /**
     * Inflating with this view as root attaches the layout's children directly. initView must run
     * before initListener, because the listeners are attached to the bound views.
     */
    public AdFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_layout_feed_view, this);
        initView();
        initListener();
    }

    private void initView() {
        llSingleText = findViewById(R.id.ll_single_text);

        ivFeedImage = findViewById(R.id.iv_feed_image);
        flVideo = findViewById(R.id.fl_video);
        loadingBigVideo = findViewById(R.id.loading_big_video);

        llTitleInner = findViewById(R.id.ll_title_inner);
        tvTitleInner = findViewById(R.id.tv_title_inner);
        llAdLabelInner = findViewById(R.id.ll_ad_label_inner);
        tvLabelInner = findViewById(R.id.tv_label_inner);
        ivLabelInner = findViewById(R.id.iv_label_inner);
        tvFeedCloseInner = findViewById(R.id.tv_feed_close_inner);

        llTitle = findViewById(R.id.ll_title);
        tvTitle = findViewById(R.id.tv_title);
        tvDwonLoad = findViewById(R.id.tv_download);
        llAdLabel = findViewById(R.id.ll_ad_label);
        tvLabel = findViewById(R.id.tv_label);
        ivLabel = findViewById(R.id.iv_label);
        ivFeedClose = findViewById(R.id.iv_feed_close);

        btnDownload = findViewById(R.id.btn_download);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Closing acts only when a listener is set. The listener is told first, then every child
        // of the parent is removed, which detaches this view and triggers onDetachedFromWindow.
        tvFeedCloseInner.setOnClickListener(v -> {
            if (null != mAdListener) {
                mAdListener.onAdClosed();
                ViewGroup parent = (ViewGroup) getParent();
                if (null != parent) {
                    parent.removeAllViews();
                }
            }
        });
        // Same behavior as the inner close control, for the close icon in the lower area.
        ivFeedClose.setOnClickListener(v -> {
            if (null != mAdListener) {
                mAdListener.onAdClosed();
                ViewGroup parent = (ViewGroup) getParent();
                if (null != parent) {
                    parent.removeAllViews();
                }
            }
        });
        // Returning false lets the event continue to click handling. The touch is only observed
        // here to capture the coordinates later sent as tracking macros.
        llSingleText.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = (int) event.getRawX();
                    mDownRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    mUpRawX = (int) event.getRawX();
                    mUpRawY = (int) event.getRawY();
                    break;
            }
            return false;
        });
        // throttleFirst keeps the first click in each one-second window and drops the rest, so
        // rapid taps give one tracking request and one navigation. Body clicks pass false, so a
        // download ad opens its landing page instead of its download URL.
        RxView.clicks(llSingleText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1 -> {
                    handleClickEvent(false);
                    if (null != mAdListener) {
                        mAdListener.onAdClicked();
                    }
                });
        // Button clicks pass true, which lets a download ad hand its download URL to the host
        // click listener.
        RxView.clicks(btnDownload)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1 -> {
                    handleClickEvent(true);
                    if (null != mAdListener) {
                        mAdListener.onAdClicked();
                    }
                });
    }

    /**
     * Click tracking is sent first for every action type, then the ad's action type picks the
     * target. Types not matched below only get the click tracking. For example, a "download" ad
     * with a download URL, clicked on the body, opens the landing page, while the same ad clicked
     * on the button calls clickUrl(1, url).
     */
    private void handleClickEvent(boolean isClickBtn) {
        if (null == mAdBean) {
            return;
        }
        String actionType = mAdBean.getActionType();
        String landingPageUrl = mAdBean.getLandingPageUrl();
        //调用监测
        requestTrackData(TYPE_CLICK);
        // For h5 ads, outWeb chooses between the external handler and the in-app WebActivity. An
        // empty landing URL opens nothing.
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
            String deeplink = mAdBean.getDeeplink();
            String title = mAdBean.getTitle();
            if (!StringUtils.isEmpty(deeplink)) {
                // startActivity throws when no installed app handles the URI or the URI fails. The
                // catch falls back to the landing page in WebActivity.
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
            // Deeplink tracking is sent after the attempt, whether the deeplink opened, fell back
            // or was empty.
            requestTrackData(TYPE_DEEPLINK);
        } else if ("download".equalsIgnoreCase(actionType) || "miniapp".equalsIgnoreCase(actionType)) {
            // Host-supplied handler for download and mini-program targets. When it is null, valid
            // download or mini-program data leads to nothing beyond click tracking.
            NordaLixAdSdk.OnAdClickListener onAdClickListener = NordaLixAdSdk.getOnAdClickListener();
            if ("download".equalsIgnoreCase(actionType)) {
                AdBean.AppInfoBean appInfo = mAdBean.getAppInfo();
                if (null != appInfo) {
                    String downloadUrl = appInfo.getDownloadUrl();
                    if (!StringUtils.isEmpty(downloadUrl) && isClickBtn) {
                        if (null != onAdClickListener) {
                            onAdClickListener.clickUrl(1, downloadUrl);
                        }
                    } else {
                        String title = mAdBean.getTitle();
                        if (!StringUtils.isEmpty(landingPageUrl)) {
                            WebActivity.start(context, landingPageUrl, title);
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
                String miniAppUrl = String.format("miniapp://username=%s&path=%s", wxUserName, wxPath);
                if (StringUtils.isEmpty(wxUserName) || StringUtils.isEmpty(wxPath)) {
                    String title = mAdBean.getTitle();
                    if (!StringUtils.isEmpty(landingPageUrl)) {
                        WebActivity.start(context, landingPageUrl, title);
                    }
                } else {
                    // Code 2 marks a mini-program URL for the host listener, while code 1 above
                    // marks a download URL.
                    if (null != onAdClickListener) {
                        onAdClickListener.clickUrl(2, miniAppUrl);
                    }
                }
            }
        }
    }

    /**
     * 请求跟踪数据
     *
     * @param type TYPE_CLICK = 0, TYPE_DEEPLINK = 1, TYPE_SHOW = 2, TYPE_NOTIFY = 3
     */
    private void requestTrackData(int type) {
        if (null == mAdBean) {
            return;
        }
        // An unmatched type leaves the list null, and an empty or null list sends nothing.
        AdBean.TrackerUrlBean trackerUrls = mAdBean.getTrackerUrls();
        if (null != trackerUrls) {
            List<String> clickUrl = null;
            if (TYPE_SHOW == type) {
                clickUrl = trackerUrls.getPresentUrl();
            } else if (TYPE_NOTIFY == type) {
                clickUrl = trackerUrls.getNotifyUrl();
            } else if (TYPE_CLICK == type) {
                clickUrl = trackerUrls.getClickUrl();
            } else if (TYPE_DEEPLINK == type) {
                clickUrl = trackerUrls.getDeeplinkUrl();
            }
            if (!CollectionUtils.isEmpty(clickUrl)) {
                // Macro values for the tracker helper. Width and height are the measured size,
                // which is 0 before layout, and the trigger type is always 1. For example, a down
                // touch at raw (0, 540) yields __DOWN_X__ "-999" and __DOWN_Y__ "540", because 0
                // counts as unrecorded.
                Map<String, String> params = new HashMap<>();
                params.put("__WIDTH__", "" + getMeasuredWidth());
                params.put("__HEIGHT__", "" + getMeasuredHeight());
                params.put("__win_price__", "" + mAdBean.getPrice());
                params.put("__DOWN_X__", mDownRawX != 0 ? "" + mDownRawX : "-999");
                params.put("__DOWN_Y__", mDownRawY != 0 ? "" + mDownRawY : "-999");
                params.put("__UP_X__", mUpRawX != 0 ? "" + mUpRawX : "-999");
                params.put("__UP_Y__", mUpRawY != 0 ? "" + mUpRawY : "-999");
                params.put("__TRIGGER_TYPE__", "" + 1);
                AdTrackerHelper.getInstance().requestClickUrl(clickUrl, params);
            }
        }
    }

    /**
     * A null ad triggers onAdClosed and returns without storing the listener or changing any view.
     * Any exception thrown while binding is caught and reported as onAdFailedToLoad with
     * Constant.ERROR_CODE. The order is web config, title area, media, then ADX logo.
     */
    public void setData(AdBean adBean, int recommendTemplateWidth, int recommendImageHeight, AdListener listener) {
        try {
            if (null == adBean) {
                if (null != listener) {
                    listener.onAdClosed();
                }
                return;
            }
            mAdListener = listener;
            mAdBean = adBean;
            AdBean.ConfigsBean configs = adBean.getConfigs();
            if (null != configs) {
                AdBean.ConfigsBean.WebConfigBean webConfig = configs.getWebConfig();
                if (null != webConfig) {
                    outWeb = "2".equals(webConfig.getInternal());
                }
            }

            // Template id decides whether the title shows in the inner bar or below the media.
            int templateId = BaseParser.parseInt(IMAGE, adBean.getTemplateId());
            String title = adBean.getTitle();
            String desc = adBean.getDesc();
            AdBean.AppInfoBean appInfo = adBean.getAppInfo();
            // Having a download URL overrides the template. It hides the inner title and forces
            // the lower title and version line to show.
            boolean isShowDownload = null != appInfo && !StringUtils.isEmpty(appInfo.getDownloadUrl());
            AdBean.AdxInfoBean adxInfo = adBean.getAdxInfo();

            // For example, template 2 without a download URL shows the inner title and hides the
            // lower area. Template 2 with one shows the lower title, description and version links
            // instead.
            boolean showTitleInner = templateId == IMAGE || templateId == IMAGE_TEXT || templateId == VIDEO || templateId == VIDEO_TEXT;
            boolean showTitle = templateId == IMAGE_MULTI_TEXT || templateId == VIDEO_MULTI_TEXT;

            llTitleInner.setVisibility((showTitleInner && !isShowDownload) ? VISIBLE : GONE);
            tvTitleInner.setText(title);
            llTitle.setVisibility((showTitle || isShowDownload) ? VISIBLE : GONE);
            // Title in black at 14dp, then a line break only when a description exists, then the
            // description in grey at 12dp.
            tvTitle.setText(new SpanUtils().append(title).setFontSize(14, true).setForegroundColor(ContextCompat.getColor(context, R.color.common_black))
                    .append(StringUtils.isEmpty(desc) ? "" : "\n").append(desc).setFontSize(12, true).setForegroundColor(ContextCompat.getColor(context, R.color.color_a5a5a5))
                    .create());
            // Multi-text templates also show this line, but its text is only set when a download
            // URL exists.
            tvDwonLoad.setVisibility((showTitle || isShowDownload) ? VISIBLE : GONE);
            if (isShowDownload) {
                // LinkMovementMethod is needed for the privacy and permission click spans to
                // receive taps. The transparent highlight hides the press color.
                tvDwonLoad.setMovementMethod(LinkMovementMethod.getInstance());
                tvDwonLoad.setHighlightColor(ContextCompat.getColor(context, R.color.common_color_transparent));
                tvDwonLoad.setText(new SpanUtils()
                        .append(String.format("版本 %s |", appInfo.getVersion()))
                        .append(" 隐私 |")
                        .setClickSpan(getResources().getColor(R.color.color_a5a5a5), false, v -> {
                            WebActivity.start(context, appInfo.getPrivacyUrl(), "隐私政策");
                        })
                        .append(" 权限")
                        .setClickSpan(getResources().getColor(R.color.color_a5a5a5), false, v -> {
                            WebActivity.start(context, appInfo.getPermissionUrl(), "权限列表");
                        })
                        .create());
            }

            AdBean.VideoBean video = adBean.getVideo();
            List<AdBean.ImageBean> images = adBean.getImages();
            // Video wins when it has a positive duration and a URL. Otherwise the first image is
            // used, and with neither the load is reported as failed.
            if (null != video && BaseParser.parseDouble(video.getDuration()) > 0 && !StringUtils.isEmpty(video.getUrl())) {
                flVideo.setVisibility(VISIBLE);
                ivFeedImage.setVisibility(GONE);
                int w = video.getW();
                int h = video.getH();
                // Height priority is the recommended image height, then a width-scaled height,
                // then 200dp when the video lacks a size. For example, a template width of 1080px
                // with dp2px(16)=48 and a 1280x720 video gives (1080-48)*720/1280 = 580px, with
                // integer division truncating.
                ViewGroup.LayoutParams layoutParams = llSingleText.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (h > 0 && w > 0) {
                    if (recommendImageHeight > 0) {
                        layoutParams.height = recommendImageHeight;
                    } else {
                        if (recommendTemplateWidth > 0) {
                            layoutParams.height = (recommendTemplateWidth - SizeUtils.dp2px(16)) * h / w;
                        } else {
                            layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16)) * h / w;
                        }
                    }
                } else {
                    if (recommendImageHeight > 0) {
                        layoutParams.height = recommendImageHeight;
                    } else {
                        layoutParams.height = SizeUtils.dp2px(200);
                    }
                }
                llSingleText.setLayoutParams(layoutParams);
                //显示视频背景---开始
                try {
                    // The background is shown until playback renders. Without a cover URL the
                    // first video frame is used. Otherwise Glide loads the cover and the listener
                    // sets it as the VideoView background, so the SimpleTarget body stays empty. A
                    // failed cover load clears the background to transparent.
                    if (StringUtils.isEmpty(video.getCoverUrl())) {
                        //展示视频第一帧
                        VideoUtils.getVideoFirstFrame(context, video.getUrl(), loadingBigVideo);
                    } else {
                        Glide.with(context.getApplicationContext()).load(video.getCoverUrl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loadingBigVideo.setBackgroundColor(Color.argb(0, 0, 0, 0));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loadingBigVideo.setBackground(resource);
                                return false;
                            }
                        }).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            }
                        });
                    }
                    loadingBigVideo.setVideoPath(video.getUrl());
                    loadingBigVideo.seekTo(1);
                    // Once prepared, the video plays muted and looping. Show and notify tracking
                    // go out only if this request id differs from the stored one. onAdShown fires
                    // on every prepare.
                    loadingBigVideo.setOnPreparedListener(mp -> {
                        mp.setVolume(0, 0);
                        mp.setLooping(true);
                        loadingBigVideo.start();
                        if (!StringUtils.equals(reqId, adBean.getReqId())) {
                            requestTrackData(TYPE_SHOW);
                            requestTrackData(TYPE_NOTIFY);
                            reqId = adBean.getReqId();
                        }
                        if (null != listener) {
                            listener.onAdShown();
                        }
                    });
                    // When the first frame renders, the background is cleared so it no longer
                    // covers the playing video.
                    loadingBigVideo.setOnInfoListener((mp, what, extra) -> {
                        //隐藏黑色背景
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            loadingBigVideo.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        }
                        return true;
                    });
                    // Playback is stopped and failure reported. Returning true marks the error
                    // handled, so VideoView shows no error dialog and does not call a completion
                    // listener.
                    loadingBigVideo.setOnErrorListener((mp, what, extra) -> {
                        loadingBigVideo.stopPlayback();
                        if (null != listener) {
                            listener.onAdFailedToLoad(Constant.ERROR_CODE);
                        }
                        return true;
                    });
                    //显示视频背景---结束
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onAdFailedToLoad(Constant.ERROR_CODE);
                    }
                    loadingBigVideo.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            } else if (!CollectionUtils.isEmpty(images)) {
                // Only the first image is shown. Its size drives the height by the same rules as
                // video, but the height is applied to the image view, not the container.
                AdBean.ImageBean imageBean = images.get(0);
                int h = imageBean.getH();
                int w = imageBean.getW();
                flVideo.setVisibility(GONE);
                ivFeedImage.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = ivFeedImage.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (h > 0 && w > 0) {
                    if (recommendImageHeight > 0) {
                        layoutParams.height = recommendImageHeight;
                    } else {
                        if (recommendTemplateWidth > 0) {
                            layoutParams.height = (recommendTemplateWidth - SizeUtils.dp2px(16)) * h / w;
                        } else {
                            layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16)) * h / w;
                        }
                    }
                } else {
                    if (recommendImageHeight > 0) {
                        layoutParams.height = recommendImageHeight;
                    } else {
                        layoutParams.height = SizeUtils.dp2px(200);
                    }
                }
                ivFeedImage.setLayoutParams(layoutParams);
                Glide.with(context.getApplicationContext()).load(imageBean.getUrl())
                        .listener(new RequestListener<Drawable>() {
                            // Returning false leaves Glide to continue its own failure handling
                            // after the listener reports failure.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (null != listener) {
                                    listener.onAdFailedToLoad(Constant.ERROR_CODE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The same per-request guard as the video path keeps image reloads
                                // for one request from sending show tracking twice. onAdShown
                                // still fires on every successful load.
                                if (!StringUtils.equals(reqId, adBean.getReqId())) {
                                    Log.d("hyd", "onResourceReady: ");
                                    requestTrackData(TYPE_SHOW);
                                    requestTrackData(TYPE_NOTIFY);
                                    reqId = adBean.getReqId();
                                }
                                if (null != listener) {
                                    listener.onAdShown();
                                }
                                // Returning false lets Glide place the drawable into ivFeedImage
                                // itself.
                                return false;
                            }
                        }).into(ivFeedImage);
            } else {
                if (null != listener) {
                    listener.onAdFailedToLoad(Constant.ERROR_CODE);
                }
            }

            // The ADX logo shows in both the inner and the lower label when a logo URL exists, and
            // both labels are hidden otherwise.
            ivLabelInner.setVisibility(null != adxInfo && !StringUtils.isEmpty(adxInfo.getLogoUrl()) ? VISIBLE : GONE);
            if (null != adxInfo && !StringUtils.isEmpty(adxInfo.getLogoUrl())) {
                Glide.with(context).load(adxInfo.getLogoUrl()).into(ivLabelInner);
            }
            ivLabel.setVisibility(null != adxInfo && !StringUtils.isEmpty(adxInfo.getLogoUrl()) ? VISIBLE : GONE);
            if (null != adxInfo && !StringUtils.isEmpty(adxInfo.getLogoUrl())) {
                Glide.with(context).load(adxInfo.getLogoUrl()).into(ivLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onAdFailedToLoad(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * Runs whenever the view leaves the window, including after a close clears the parent, and
     * calls the shared tracker helper's onDestroy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdTrackerHelper.getInstance().onDestroy();
    }

}
