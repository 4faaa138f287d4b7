/*
 * Stand-in for the platform adapter of a third ad network's SDK (doublejump.top), which can't be had here: the members the loader calls.
 */
package doublejump.top.ad.loader.platform;

public interface PlatformAdapter<L, A> {
    void setShowOnLoad(boolean showOnLoad);

    void loadAd();

    void showAd();

    void onPaused();

    void onResumed();

    void release();
}
