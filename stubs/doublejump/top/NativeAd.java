/*
 * Stand-in for the ad type NativeAd of a third ad network's SDK (doublejump.top), which can't be had here: a plain ad of that type, no ad behind it.
 */
package doublejump.top;

import doublejump.top.ad.BaseAd;

public class NativeAd extends BaseAd {
}
