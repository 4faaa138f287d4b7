/*
 * Stand-in for com.kwad.sdk.api.KsNativeAd (Kuaishou's ad SDK, vendor-hosted, not served): a loaded native ad.
 * No ad loads here, so nothing implements it.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Declares what a loaded native ad offers: its texts, app details, images and video view, plus the
 * listeners that hear its clicks, shows, download dialogs and video playback.
 */
public interface KsNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener downloadConfirmListener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    int getMaterialType();

    int getInteractionType();

    String getAdDescription();

    String getAdSource();

    String getActionDescription();

    String getProductName();

    String getAppName();

    String getAppIconUrl();

    String getAppPackageName();

    long getAppPackageSize();

    String getAppVersion();

    float getAppScore();

    String getAppDownloadCountDes();

    String getCorporationName();

    String getAppPrivacyUrl();

    String getPermissionInfo();

    String getPermissionInfoUrl();

    List<KsImage> getImageList();

    KsImage getVideoCoverImage();

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                    AdInteractionListener listener);

    void setVideoPlayListener(VideoPlayListener listener);

    void setDownloadListener(KsAppDownloadListener listener);

    void reportAdVideoPlayStart();

    void reportAdVideoPlayEnd();
}
