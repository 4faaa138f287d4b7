/*
 * Stand-in for the loader interface of a third ad network's SDK (doublejump.top), which can't be had here: the members PlatformAdLoader implements.
 */
package doublejump.top.ad.loader;

import doublejump.top.ad.BaseAd;

public interface AdLoader<T extends BaseAd> {
    T getAd();

    void loadAd(String posId);

    void onPaused();

    void onResumed();

    void release();

    void showAd();
}
