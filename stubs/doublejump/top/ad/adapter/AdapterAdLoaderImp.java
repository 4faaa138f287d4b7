/*
 * Stand-in for the platform adapter interface of a third ad network's SDK (doublejump.top), which can't be had here: the members the loader and the ad info beans call.
 */
package doublejump.top.ad.adapter;

import doublejump.top.ad.BaseAd;

public interface AdapterAdLoaderImp {
    void setAd(BaseAd ad);

    boolean isReleased();

    void release();
}
