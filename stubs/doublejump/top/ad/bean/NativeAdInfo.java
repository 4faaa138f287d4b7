/*
 * Stand-in for the ad info type NativeAdInfo of a third ad network's SDK (doublejump.top), which can't be had here: the AdInfo members only.
 */
package doublejump.top.ad.bean;

public interface NativeAdInfo extends AdInfo {
}
