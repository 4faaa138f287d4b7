/*
 * Drives loading and showing of one ad object: loadAd asks AdapterLoaderFactory for a
 * PlatformAdapter for the position id, and pause, resume, show and release are then forwarded to
 * it. createAdapter is the reflection step that turns a PosInfoBean's platform into an adapter
 * instance, using the map chosen by the ad's type. If no platform adapter exists, load and show
 * report error code 11 to the ad's listener. release drops the ad reference, so calls made after
 * it see a null ad.
 */
package doublejump.top.ad.loader;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import doublejump.top.BannerAd;
import doublejump.top.InterstitialAd;
import doublejump.top.NativeAd;
import doublejump.top.SplashAd;
import doublejump.top.UnifiedAD;
import doublejump.top.ad.BaseAd;
import doublejump.top.ad.adapter.AdapterAdLoaderImp;
import doublejump.top.ad.adapter.AdapterClassMap;
import doublejump.top.ad.loader.platform.AdapterLoaderFactory;
import doublejump.top.ad.loader.platform.PlatformAdapter;
import doublejump.top.api.bean.PosInfoBean;
import doublejump.top.exception.AdError;
import doublejump.top.util.ALog;
import doublejump.top.util.ClassUtil;

import java.util.Map;

public class PlatformAdLoader<T extends BaseAd> implements AdLoader<T> {

    protected String tag;
    protected T ad;
    /**
     * Null until loadAd runs, and still null after it if the factory found no config for the
     * position id.
     */
    private PlatformAdapter<PlatformAdLoader, AdapterAdLoaderImp> platformAdapter;

    /**
     * Adapters keyed by position info; release walks this map and clears it when it is non-null.
     */
    private Map<PosInfoBean, AdapterAdLoaderImp> adapterMap;

    public PlatformAdLoader(T ad) {
        this.ad = ad;
        tag = PlatformAdLoader.class.getSimpleName();
    }

    /**
     * Returns "" for a null ad, an empty platform or an ad type not listed, and null when the
     * chosen map has no entry for the platform. The instanceof checks run in order, so an ad that
     * is both a BannerAd and another type uses the banner map.
     */
    private String getAdapterClassName(String platform) {
        if (ad == null || TextUtils.isEmpty(platform))
            return "";
        String name;
        if (ad instanceof BannerAd) {
            name = AdapterClassMap.bannerLoaderMap.get(platform);
        } else if (ad instanceof NativeAd) {
            name = AdapterClassMap.nativeLoaderMap.get(platform);
        } else if (ad instanceof UnifiedAD) {
            name = AdapterClassMap.unifiedLoaderMap.get(platform);
        } else if (ad instanceof InterstitialAd) {
            name = AdapterClassMap.interstitialLoaderMap.get(platform);
        } else if (ad instanceof SplashAd) {
            name = AdapterClassMap.splashLoaderMap.get(platform);
        } else {
            name = "";
        }
        return name;
    }

    private void reportConfigMissing() {
        if (ad != null && ad.getAdListener() != null) {
            AdError error = new AdError(11, "config no found adPosInfo");
            ad.getAdListener().onAdFailed(error);
        }
    }


    @Override
    public T getAd() {
        return ad;
    }

    @Nullable
    public AdapterAdLoaderImp createAdapter(String posId, PosInfoBean adPosInfo) {
        // The platform is lowercased before lookup, e.g. "GDT" becomes "gdt".
        String platform = adPosInfo.getPosPlatform().toLowerCase();
        final String clz = getAdapterClassName(platform);
        // A null or empty name means no adapter class for this ad type and platform, so null is
        // returned.
        if (clz != null && clz.length() > 0) {
            Object instance = ClassUtil.createInstanceByClass(clz);
            if (instance != null) {
                AdapterAdLoaderImp adapterBase = (AdapterAdLoaderImp) instance;
                // Binds the new adapter to this loader's ad.
                adapterBase.setAd(ad);
                return adapterBase;
            }
        }
        return null;
    }


    /**
     * load ad with the specified posId.
     */
    @Override
    public void loadAd(final String posId) {
        ALog.i(tag, "posId: " + posId);
        platformAdapter = AdapterLoaderFactory.createAdapter(posId, this);
        if (platformAdapter != null) {
            // The ad's show flag is handed over before loading, so the adapter knows whether to
            // display the ad as soon as it loads.
            platformAdapter.setShowOnLoad(ad.isShow());
            platformAdapter.loadAd();
        } else {
            // Same code 11 as reportConfigMissing, but the message includes the posId.
            if (ad != null && ad.getAdListener() != null) {
                AdError error = new AdError(11, "posId=" + posId + ", config no found adPosInfo");
                ad.getAdListener().onAdFailed(error);
            }
        }
    }

    @Override
    public void onPaused() {
        if (platformAdapter != null) {
            platformAdapter.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if (platformAdapter != null) {
            platformAdapter.onResumed();
        }
    }

    @Override
    public void release() {
        // The ad is released and nulled first, then the platform adapter and any cached adapters;
        // any Throwable is swallowed, so release never throws to the caller.
        try {
            ALog.e(tag, " release");
            if (ad != null) {
                ad.release();
                ad = null;
            }
            if (platformAdapter != null) {
                platformAdapter.release();
            }
            if (adapterMap != null) {
                for (PosInfoBean adPosInfo : adapterMap.keySet()) {
                    AdapterAdLoaderImp adapterBase = adapterMap.get(adPosInfo);

                    if (adapterBase != null) {
                        adapterBase.release();
                    }
                }
                // Cleared so that a second release does not release these adapters again.
                adapterMap.clear();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void showAd() {
        // Before loadAd, or after a failed factory lookup, show reports error 11; an exception
        // thrown while showing is reported the same way.
        try {
            if (platformAdapter != null) {
                platformAdapter.showAd();
            } else {
                reportConfigMissing();
            }
        } catch (Throwable e) {
            reportConfigMissing();
        }
    }
}
