/*
 * Renders a native ad from the ad SDK into the host fragment's ad area. It picks a layout by
 * material type (video, one image, or three images) and uses a smaller layout variant when the
 * fragment is an AdFragment. Each builder inflates its layout, wraps it in a view holder, and
 * calls bindCommonData to register clickable views, fill in the texts, icon, action button and
 * source label, and hook up the statistics callbacks. The inflated view is attached to the
 * fragment's ad_frameLayout only from inside the image-loading path: after Glide delivers the
 * single image, after all three group images arrive, or, for video, after the cover loads or at
 * once when there is no valid cover. The only shared state is the BaseAdFragment given to the
 * constructor, whose views and flags every method reads and changes directly.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseAdFragment;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own beyond the fragment, so one instance can render several ads in turn
 * into the same fragment.
 */
public class KsSelfRenderAd {

    /**
     * Host fragment whose containers are shown, hidden and filled. Every builder reads mActivity
     * from it before any null guard, so it must be non-null from construction on.
     */
    private final BaseAdFragment baseAdFragment;

    public KsSelfRenderAd(BaseAdFragment baseAdFragment) {
        this.baseAdFragment = baseAdFragment;
    }

    /**
     * Dispatches on the SDK's material type and discards the returned view, because each builder
     * attaches the view itself once its media is ready. For example, getMaterialType() returning 2
     * runs createSingleImageAdView against ad_frameLayout.
     */
    public void displayKsSelfRenderAd(KsNativeAd ad){
        // When the fragment reports its ad area as no longer alive, nothing is inflated or loaded.
        if (!baseAdFragment.bAdAlive){
            return;
        }
        final int materialType = ad.getMaterialType();
        // 1: 视频, 2: 单图, 3: 组图
        if (materialType == 1) {
            createVideoAdView(baseAdFragment.ad_frameLayout,ad);
        } else if (materialType == 2) {
            createSingleImageAdView(baseAdFragment.ad_frameLayout,ad);
        } else if (materialType == 3) {
            createGroupImageAdView(baseAdFragment.ad_frameLayout,ad);
        } else {
            // Any other material type, such as 0, renders nothing.
            return;
        }
    }


    /**
     * Builds a video ad view whose container argument is used only for layout parameters.
     * Attachment is deferred to loadVideo, which runs either after the cover image loads or
     * immediately when there is no usable cover.
     */
    protected View createVideoAdView(ViewGroup container,KsNativeAd ad) {
        // AdFragment hosts get the compact layout; every other BaseAdFragment gets the full-size
        // one.
        final int layout = baseAdFragment instanceof AdFragment ? R.layout.native_item_video_small : R.layout.native_item_video;
        // attachToRoot is false, so adView has no parent yet. The getParent()==null checks later
        // depend on this.
        final View adView = LayoutInflater.from(baseAdFragment.mActivity).inflate(layout, container, false);
        final AdVideoViewHolder holder = new AdVideoViewHolder(adView);

        // Interaction is registered on the freshly inflated view before it is shown, so clicks
        // work from the first frame it appears.
        bindCommonData((ViewGroup)adView, holder, ad);

        // 视频播放相关回调
        ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayPause() {
            }

            @Override
            public void onVideoPlayResume() {
            }

            @Override
            public void onVideoPlayComplete() {
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
            }

            @Override
            public void onVideoPlayReady() {
            }

        });

        // Attaching happens only while the fragment is attached and both ad containers exist. If
        // this check fails, the view is returned to the caller but never shown.
        if (adView!=null && adView.getParent()==null && baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
            // The other ad slots are hidden so only this ad is visible. Only the first slot is
            // null-checked; the remaining four views are dereferenced directly and must exist.
            if (baseAdFragment.gdt_selfrender_fragment != null) {
                baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
            }
            baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
            baseAdFragment.view_busad.setVisibility(View.GONE);
            baseAdFragment.iv_default_background.setVisibility(View.GONE);
            baseAdFragment.ll_closead.setVisibility(View.GONE);

            //加载视频封面
            final KsImage image = ad.getVideoCoverImage();
            // A cover counts only when the SDK returns one and reports it valid; otherwise the
            // video is loaded without a cover.
            if (image != null && image.isValid()) {
                Glide.with(baseAdFragment.mActivity)
                        .asDrawable()
                        .load(image.getImageUrl())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Glide calls back later on the main thread, and by then the
                                // fragment may have detached. The same conditions are therefore
                                // checked again before touching its views.
                                if (baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
                                    ImageView imgView = new ImageView(baseAdFragment.mActivity);
                                    imgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imgView.setImageDrawable(resource);
                                    // The cover is appended to videoContainer before loadVideo
                                    // runs. The video view later goes in at index 0, so the cover
                                    // comes after it in child order.
                                    holder.videoContainer.addView(imgView);
                                    Log.d("InitAd", "视频封面 onResourceReady");
                                    loadVideo(adView, holder, ad);
                                }
                            }
                        });

            } else {
                loadVideo(adView, holder, ad);
            }
        }
        return adView;
    }

    /**
     * Shared last step of both video paths. It shows the ad area, inserts adView as the first
     * child of ad_frameLayout, applies the fragment's bottom-view and padding adjustments, and
     * then places the SDK's player view inside videoContainer. adView must have no parent on
     * entry, because ViewGroup.addView throws IllegalStateException for a view that already has
     * one.
     */
    public void loadVideo(View adView,AdVideoViewHolder holder,KsNativeAd ad){
        baseAdFragment.ll_ad.setVisibility(View.VISIBLE);
        baseAdFragment.ad_frameLayout.setVisibility(View.VISIBLE);
        baseAdFragment.ad_frameLayout.addView(adView, 0);
        baseAdFragment.removeBottomView(baseAdFragment.ad_frameLayout);
        baseAdFragment.setPaddingToAd();
        Log.d("InitAd", "视频setPaddingToAd");
        // The config is built with no options set, so the SDK's defaults apply to playback.
        final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().build();
        final View videoView = ad.getVideoView(baseAdFragment.mActivity, config);
        // The SDK's player view is added only if it is non-null and not already inside another
        // parent, which again avoids the addView exception.
        if (videoView!=null && videoView.getParent()==null) {
            holder.videoContainer.addView(videoView, 0);
            baseAdFragment.removeBottomView(holder.videoContainer);
            Log.d("InitAd", "视频加载结束");
        }
    }

    /**
     * 使用 report 接口上报自渲染视频广告的播放开始及播放结束状态
     */
    protected View createVideoAdViewWithReport(ViewGroup container,KsNativeAd ad) {
        // Variant of createVideoAdView that inflates and binds the same way but attaches nothing
        // and loads no player. It reports play start and then play end to the SDK back to back and
        // returns the detached view for the caller to place.
        final int layout = baseAdFragment instanceof AdFragment ? R.layout.native_item_video_small : R.layout.native_item_video;
        final View adView = LayoutInflater.from(baseAdFragment.mActivity).inflate(layout, container, false);
        final AdVideoViewHolder holder = new AdVideoViewHolder(adView);

        bindCommonData((ViewGroup)adView, holder, ad);

        ad.reportAdVideoPlayStart();
        ad.reportAdVideoPlayEnd();

        return adView;
    }

    /**
     * Builds a one-image ad. The view is attached to the fragment only inside the Glide callback,
     * so it appears together with its image.
     */
    protected View createSingleImageAdView(ViewGroup container,KsNativeAd ad) {
        final int layout = baseAdFragment instanceof AdFragment ? R.layout.native_item_single_image_small : R.layout.native_item_single_image;
        final View adView = LayoutInflater.from(baseAdFragment.mActivity).inflate(layout, container, false);
        final AdSingleImageViewHolder holder = new AdSingleImageViewHolder(adView);

        bindCommonData((ViewGroup)adView, holder, ad);

        // Only the first entry of the image list is used. A null or empty list yields null, in
        // which case no load starts and the view is returned unattached.
        final KsImage image = ad.getImageList() != null && !ad.getImageList().isEmpty() ? ad.getImageList().get(0) : null;
        if (image != null && image.isValid()) {
            Glide.with(baseAdFragment.mActivity)
                    .asDrawable()
                    .load(image.getImageUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Besides the fragment's state, this checks that adView has no parent
                            // yet, so a second delivery cannot add it twice.
                            if (adView != null && adView.getParent() == null && baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
                                if (baseAdFragment.gdt_selfrender_fragment != null) {
                                    baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
                                }
                                baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
                                baseAdFragment.view_busad.setVisibility(View.GONE);
                                baseAdFragment.iv_default_background.setVisibility(View.GONE);
                                baseAdFragment.ll_closead.setVisibility(View.GONE);
                                baseAdFragment.ll_ad.setVisibility(View.VISIBLE);
                                baseAdFragment.ad_frameLayout.setVisibility(View.VISIBLE);
                                // Index 0 makes the ad the first child of ad_frameLayout, ahead of
                                // whatever children the frame already holds.
                                baseAdFragment.ad_frameLayout.addView(adView, 0);
                                baseAdFragment.removeBottomView(baseAdFragment.ad_frameLayout);
                                baseAdFragment.setPaddingToAd();
                                // The drawable is set after attaching; both happen in the same
                                // main-thread callback, so no empty frame is drawn in between.
                                holder.adImageView.setImageDrawable(resource);
                            }
                        }
                    });
        }

        return adView;
    }

    /**
     * Builds a three-image ad. Each image loads independently, and the view is attached only when
     * all three have arrived.
     */
    protected View createGroupImageAdView(ViewGroup container,KsNativeAd ad) {
        final int layout = baseAdFragment instanceof AdFragment ? R.layout.native_item_group_image_small : R.layout.native_item_group_image;
        final View adView = LayoutInflater.from(baseAdFragment.mActivity).inflate(layout, container, false);
        final AdGroupImageViewHolder holder = new AdGroupImageViewHolder(adView);

        bindCommonData((ViewGroup)adView, holder, ad);

        final List<KsImage> imageList = ad.getImageList();
        // A captured array serves as mutable completion flags, because the anonymous callbacks can
        // only capture effectively final locals. Glide delivers on the main thread, so the flags
        // are not written concurrently.
        final boolean[] hasLoad = new boolean[] { false, false, false};
        if (imageList != null && !imageList.isEmpty()) {
            // Only indices 0, 1 and 2 start a load; entries beyond the third are ignored.
            for (int i = 0; i < imageList.size(); i++) {
                final KsImage image = ad.getImageList().get(i);
                // A null or invalid image is skipped and its flag stays false. With fewer than
                // three valid images, for example a list of two, the all-loaded check never passes
                // and the view stays unattached.
                if (image == null || !image.isValid()) {
                    continue;
                }
                if (i == 0) {
                    // load(String) without asDrawable still yields a Drawable request, matching
                    // the SimpleTarget<Drawable> type.
                    Glide.with(baseAdFragment.mActivity)
                            .load(image.getImageUrl())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    holder.leftImageView.setImageDrawable(resource);
                                    hasLoad[0] = true;
                                    // Whichever of the three callbacks finishes last performs the
                                    // attach. For example, with the order mid, right, left, it is
                                    // this left callback that finds all flags true.
                                    if (hasLoad[0] && hasLoad[1] && hasLoad[2]) {
                                        if (adView != null && adView.getParent() == null && baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
                                            if (baseAdFragment.gdt_selfrender_fragment != null) {
                                                baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
                                            }
                                            baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
                                            baseAdFragment.view_busad.setVisibility(View.GONE);
                                            baseAdFragment.iv_default_background.setVisibility(View.GONE);
                                            baseAdFragment.ll_closead.setVisibility(View.GONE);
                                            baseAdFragment.ll_ad.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.addView(adView, 0);
                                            baseAdFragment.removeBottomView(baseAdFragment.ad_frameLayout);
                                            baseAdFragment.setPaddingToAd();
                                        }
                                    }
                                }
                            });
                } else if (i == 1) {
                    Glide.with(baseAdFragment.mActivity)
                            .load(image.getImageUrl())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Middle slot; it sets its own flag and runs the same
                                    // all-loaded check as the other two callbacks.
                                    holder.midImageView.setImageDrawable(resource);
                                    hasLoad[1] = true;
                                    if (hasLoad[0] && hasLoad[1] && hasLoad[2]) {
                                        if (adView != null && adView.getParent() == null && baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
                                            if (baseAdFragment.gdt_selfrender_fragment != null) {
                                                baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
                                            }
                                            baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
                                            baseAdFragment.view_busad.setVisibility(View.GONE);
                                            baseAdFragment.iv_default_background.setVisibility(View.GONE);
                                            baseAdFragment.ll_closead.setVisibility(View.GONE);
                                            baseAdFragment.ll_ad.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.addView(adView, 0);
                                            baseAdFragment.removeBottomView(baseAdFragment.ad_frameLayout);
                                            baseAdFragment.setPaddingToAd();
                                        }
                                    }
                                }
                            });
                } else if (i == 2) {
                    Glide.with(baseAdFragment.mActivity)
                            .load(image.getImageUrl())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    holder.rightImageView.setImageDrawable(resource);
                                    hasLoad[2] = true;
                                    if (hasLoad[0] && hasLoad[1] && hasLoad[2]) {
                                        // The parent check also covers a repeated delivery after
                                        // the view was already attached by one of the other
                                        // callbacks.
                                        if (adView != null && adView.getParent() == null && baseAdFragment!=null && !baseAdFragment.isDetached() && baseAdFragment.ad_frameLayout!=null && baseAdFragment.ll_ad!=null) {
                                            if (baseAdFragment.gdt_selfrender_fragment != null) {
                                                baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
                                            }
                                            baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
                                            baseAdFragment.view_busad.setVisibility(View.GONE);
                                            baseAdFragment.iv_default_background.setVisibility(View.GONE);
                                            baseAdFragment.ll_closead.setVisibility(View.GONE);
                                            baseAdFragment.ll_ad.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.setVisibility(View.VISIBLE);
                                            baseAdFragment.ad_frameLayout.addView(adView, 0);
                                            baseAdFragment.removeBottomView(baseAdFragment.ad_frameLayout);
                                            baseAdFragment.setPaddingToAd();
                                        }
                                    }
                                }
                            });
                }
            }
        }

        return adView;
    }


    /**
     * 获取空视图
     */
    @SuppressLint("DefaultLocale")
    protected View createNoAdView(ViewGroup container) {
        // Builds a placeholder view with a fixed message and hides the other slots plus applies
        // padding. Unlike the ad builders, it does not touch ll_ad or ad_frameLayout, so the
        // caller must attach the returned view itself.
        final int layout = baseAdFragment instanceof AdFragment ? R.layout.native_item_normal_small : R.layout.native_item_normal;
        final View view = LayoutInflater.from(baseAdFragment.mActivity).inflate(layout, container, false);
        NormalViewHolder holder = new NormalViewHolder(view);
        holder.textView.setText("没有广告");

        if (baseAdFragment.gdt_selfrender_fragment != null) {
            baseAdFragment.gdt_selfrender_fragment.setVisibility(View.GONE);
        }
        baseAdFragment.baidu_selfrender_feed_ad.setVisibility(View.GONE);
        baseAdFragment.view_busad.setVisibility(View.GONE);
        baseAdFragment.iv_default_background.setVisibility(View.GONE);
        baseAdFragment.ll_closead.setVisibility(View.GONE);
        baseAdFragment.setPaddingToAd();

        return view;
    }

    /**
     * 绑定监听器
     */
    private void bindCommonData(ViewGroup container, AdBaseViewHolder holder, KsNativeAd ad) {
        // 可点击视图及其点击类型
        final Map<View, Integer> clickViewList = new HashMap<>();
        // The integer click types are passed to the SDK unchanged: type 1 for the container and
        // download button (and the single ad image), type 2 for the icon, title and both
        // description views.
        clickViewList.put(holder.adContainer, 1);
        clickViewList.put(holder.downloadButton, 1);
        clickViewList.put(holder.appIconView, 2);
        clickViewList.put(holder.appTitleView, 2);
        clickViewList.put(holder.adDescView, 2);
        clickViewList.put(holder.appDescView, 2);
        // 如果布局中包含图片视图
        if (holder instanceof AdSingleImageViewHolder) {
            // Only the single-image holder adds its image as a click target; the group images and
            // the video container are not added separately.
            clickViewList.put(((AdSingleImageViewHolder)holder).adImageView, 1);
        }
        // The whole inflated ad root is registered as the interaction container, together with the
        // click map built above.
        ad.registerViewForInteraction(baseAdFragment.mActivity, container, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                // Click and show events feed the app's own statistics under the FEED scene, tagged
                // with the fragment's maxECMPNewsItem, and are skipped when the SDK passes a null
                // ad.
                if (ad != null) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.CLICK, baseAdFragment.maxECMPNewsItem);
                    Log.d("InitAd", "onAdClicked:" + ad.getMaterialType());
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (ad != null) {
                    Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.SHOW, baseAdFragment.maxECMPNewsItem);
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener downloadConfirmListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });

        // Download-related app metadata is written only to the debug log; none of it is shown in
        // the views.
        Log.d("AppInfo", "应用名字 = " + ad.getAppName());
        Log.d("AppInfo", "应用包名 = " + ad.getAppPackageName());
        Log.d("AppInfo", "应用版本 = " + ad.getAppVersion());
        Log.d("AppInfo", "开发者 = " + ad.getCorporationName());
        Log.d("AppInfo", "包大小 = " + ad.getAppPackageSize());
        Log.d("AppInfo", "隐私条款链接 = " + ad.getAppPrivacyUrl());
        Log.d("AppInfo", "权限信息 = " + ad.getPermissionInfo());
        Log.d("AppInfo", "权限信息链接 = " + ad.getPermissionInfoUrl());
        Log.d("AppInfo", "应用评分 = " + ad.getAppScore());
        Log.d("AppInfo", "app下载次数文案 = " + ad.getAppDownloadCountDes());
        // A null description becomes an empty string. One leading '#' is removed only when text
        // follows it, so "#abc" becomes "abc" while a lone "#" is kept.
        String adDesp = ad.getAdDescription()==null?"":ad.getAdDescription();
        if (adDesp.startsWith("#") && adDesp.length()>1){
            adDesp = adDesp.substring(1);
        }
        holder.adDescView.setText(adDesp);
        final String appIconUrl = ad.getAppIconUrl();
        // TextUtils.isEmpty treats both null and "" as empty, hiding the icon view entirely
        // instead of leaving a blank slot.
        if (!TextUtils.isEmpty(appIconUrl)) {
            Glide.with(baseAdFragment.mActivity)
                    .load(appIconUrl)
                    .into(holder.appIconView);
            holder.appIconView.setVisibility(View.VISIBLE);
        } else {
            holder.appIconView.setVisibility(View.GONE);
        }
        // The action button starts with the SDK's action text; for download ads, the listener
        // below replaces it as the download state changes.
        holder.downloadButton.setText(ad.getActionDescription());

        // 下载类广告需要 bindDownloadListener
        if (ad.getInteractionType() == 1) {
            // Interaction type 1 titles the ad with the app name; every other type uses the
            // product name.
            holder.appTitleView.setText(ad.getAppName());
            bindDownloadListener(holder, ad);
        } else {
            holder.appTitleView.setText(ad.getProductName());
        }
        // The app description view shows the same processed text as the ad description view.
        holder.appDescView.setText(adDesp);

        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored once the fragment has detached, so its views are not changed
                // after that point.
                if (!baseAdFragment.isDetached()){
                    baseAdFragment.showVipShadow(baseAdFragment.ll_ad);
                }
            }
        });

        final String adSource = ad.getAdSource();
        // With no source, the label is hidden; the text is set but not seen. Its visibility is not
        // reset to visible in the other branch, so that branch relies on the layout's own setting.
        if (TextUtils.isEmpty(adSource)) {
            holder.ksadLogoText.setVisibility(View.GONE);
            holder.ksadLogoText.setText("个性化广告");
        } else {
            holder.ksadLogoText.setTextColor(0xFF9C9C9C);
            // A source equal to "广告" is replaced with "个性化广告"; any other source is shown as given,
            // in opaque gray (alpha FF).
            holder.ksadLogoText.setText(adSource.equals("广告") ? "个性化广告" : adSource);
        }
    }

    /**
     * 绑定应用下载反馈回调----仅限下载类广告
     */
    private void bindDownloadListener(final AdBaseViewHolder holder, final KsNativeAd ad) {
        // The download button text tracks each download state reported by the SDK. Idle and failed
        // both fall back to the SDK's action description, so a failed download can be tapped again
        // from its original label.
        ad.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                holder.downloadButton.setText(ad.getActionDescription());
            }

            @Override
            public void onDownloadStarted() {
                holder.downloadButton.setText("开始下载");
            }

            @Override
            public void onProgressUpdate(int percent) {
                // The percent is formatted as "n/100", so 42 shows "42/100".
                holder.downloadButton.setText(String.format("%s/100", percent));
            }

            @Override
            public void onDownloadFinished() {
                holder.downloadButton.setText("立即安装");
            }

            @Override
            public void onDownloadFailed() {
                holder.downloadButton.setText(ad.getActionDescription());
            }

            @Override
            public void onInstalled() {
                holder.downloadButton.setText("立即打开");
            }
        });
    }

    /**
     * View lookups shared by all three ad layouts, which must use the same ids. findViewById
     * returns null for an id missing from the layout, and bindCommonData dereferences most of
     * these fields without checks.
     */
    private static class AdBaseViewHolder {

        TextView adDescView;
        ImageView appIconView;
        TextView appTitleView;
        TextView appDescView;
        TextView downloadButton;
        ImageView dislikeButton;
        ImageView ksadLogoIcon;
        TextView ksadLogoText;
        ViewGroup adContainer;

        AdBaseViewHolder(View view) {
            adDescView = (TextView) view.findViewById(R.id.ad_desc);
            appIconView = (ImageView) view.findViewById(R.id.app_icon);
            appTitleView = (TextView) view.findViewById(R.id.app_title);
            appDescView = (TextView) view.findViewById(R.id.app_desc);
            downloadButton = (TextView) view.findViewById(R.id.app_download_btn);
            dislikeButton = (ImageView) view.findViewById(R.id.ad_dislike);
            ksadLogoIcon = (ImageView) view.findViewById(R.id.ksad_logo_icon);
            ksadLogoText = (TextView) view.findViewById(R.id.ksad_logo_text);
            adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        }
    }

    /**
     * Adds the single ad image, which is also registered as a type 1 click target.
     */
    private static class AdSingleImageViewHolder extends AdBaseViewHolder {

        ImageView adImageView;

        AdSingleImageViewHolder(View view) {
            super(view);
            adImageView = (ImageView) view.findViewById(R.id.ad_image);
        }
    }

    /**
     * The three slots are filled in list order: index 0 left, 1 middle, 2 right.
     */
    private static class AdGroupImageViewHolder extends AdBaseViewHolder {

        ImageView leftImageView;
        ImageView midImageView;
        ImageView rightImageView;

        AdGroupImageViewHolder(View view) {
            super(view);
            leftImageView = (ImageView) view.findViewById(R.id.ad_image_left);
            midImageView = (ImageView) view.findViewById(R.id.ad_image_mid);
            rightImageView = (ImageView) view.findViewById(R.id.ad_image_right);
        }
    }

    /**
     * videoContainer receives both the optional cover ImageView and the SDK's player view.
     */
    private static class AdVideoViewHolder extends AdBaseViewHolder {

        FrameLayout videoContainer;

        AdVideoViewHolder(View view) {
            super(view);
            videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
        }
    }

    /**
     * Holder for the placeholder layout built by createNoAdView; it is not derived from
     * AdBaseViewHolder, so it is never passed to bindCommonData.
     */
    private static class NormalViewHolder {

        TextView textView;

        NormalViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv);
        }
    }

}
