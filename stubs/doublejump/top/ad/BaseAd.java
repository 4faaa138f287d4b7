/*
 * Stand-in for the ad base class of a third ad network's SDK (doublejump.top), which can't be had here: holds the listener and the show-on-load flag.
 */
package doublejump.top.ad;

import doublejump.top.exception.AdError;

public abstract class BaseAd {

    private AdListener adListener;
    private boolean show;

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isShow() {
        return show;
    }

    public void release() {
        adListener = null;
    }

    public interface AdListener {
        void onAdFailed(AdError error);
    }
}
