/*
 * Holds, for each ad type, a lookup from a platform's enum constant name to the fully qualified
 * name of the adapter class for that platform. PlatformAdLoader picks one of these maps by the
 * ad's type and passes the name it finds to ClassUtil, which builds the adapter by reflection. The
 * class names are plain strings, so a renamed or missing adapter class is only noticed at runtime,
 * not at compile time. All maps are filled once, in the static block, when this class is first
 * loaded.
 */
package doublejump.top.ad.adapter;

import doublejump.top.AdPlatforms;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform name to adapter class name, the classes are created by reflection.
 */
public class AdapterClassMap {

    /**
     * Keys are AdPlatforms constant names; the values name an SDK init class for each of the five
     * platforms put in the static block.
     */
    public static final Map<String, String> sdkInitMap = new HashMap<>();


    /**
     * Assigned in the static block below, as a static final field must be assigned exactly once
     * before class initialization ends.
     */
    public static final Map<String, String> bannerLoaderMap;
    public static final Map<String, String> nativeLoaderMap;

    public static final Map<String, String> interstitialLoaderMap;

    public static final Map<String, String> unifiedLoaderMap;
    public static final Map<String, String> splashLoaderMap;



    static {
        sdkInitMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtThirdSdkInit");
        // bwt appears only in the SDK init map and the banner map, so a bwt lookup in any other
        // map returns null and createAdapter returns null.
        sdkInitMap.put(AdPlatforms.bwt.name(), "doublejump.top.bwt.BwtThirdSdkInit");
        sdkInitMap.put(AdPlatforms.channel.name(), "doublejump.top.channel.ChannelThirdSdkInit");
        sdkInitMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeThirdSdkInit");
        sdkInitMap.put(AdPlatforms.lingu.name(), "com.lingu.adapter.mht.ad.LinguSdkInit");

        bannerLoaderMap = new HashMap<>();
        bannerLoaderMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtBannerAdLoader");
        bannerLoaderMap.put(AdPlatforms.bwt.name(), "doublejump.top.bwt.BwtBannerAdLoader");
        bannerLoaderMap.put(AdPlatforms.channel.name(), "doublejump.top.channel" +
                ".ChannelBannerAdLoader");
        bannerLoaderMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeBannerAdLoader");
        bannerLoaderMap.put(AdPlatforms.lingu.name(), "com.lingu.adapter.mht.ad.LinguBannerAdLoader");


        nativeLoaderMap = new HashMap<>();
        nativeLoaderMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtNativeAdLoader");
        nativeLoaderMap.put(AdPlatforms.channel.name(), "doublejump.top.channel.ChannelNativeAdLoader");
        nativeLoaderMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeNativeAdLoader");
        nativeLoaderMap.put(AdPlatforms.lingu.name(), "com.lingu.adapter.mht.ad.LinguNativeAdLoader");

        interstitialLoaderMap = new HashMap<>();
        interstitialLoaderMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtInterstitialAdLoader");
        interstitialLoaderMap.put(AdPlatforms.channel.name(), "doublejump.top.channel.ChannelInterstitialAdLoader");
        interstitialLoaderMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeInterstitialAdLoader");
        interstitialLoaderMap.put(AdPlatforms.lingu.name(), "com.lingu.adapter.mht.ad.LinguInterstitialAdLoader");


        // No lingu or bwt entry here, so unified ads on those platforms get no adapter.
        unifiedLoaderMap = new HashMap<>();
        unifiedLoaderMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtUnifiedAdLoader");
        unifiedLoaderMap.put(AdPlatforms.channel.name(), "doublejump.top.channel.ChannelUnifiedAdLoader");
        unifiedLoaderMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeUnifiedAdLoader");


        // Splash lookups succeed only for zhike, channel and gdt.
        splashLoaderMap = new HashMap<>();
        splashLoaderMap.put(AdPlatforms.zhike.name(), "doublejump.top.zhike.ZhiKeSplashAdLoader");
        splashLoaderMap.put(AdPlatforms.channel.name(), "doublejump.top.channel.ChannelSplashAdLoader");
        splashLoaderMap.put(AdPlatforms.gdt.name(), "doublejump.top.gdt.GdtSplashAdLoader");
    }

}
