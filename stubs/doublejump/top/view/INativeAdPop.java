/*
 * Stand-in for the native ad pop-up interface of a third ad network's SDK (doublejump.top), which can't be had here: a marker, no member is called.
 */
package doublejump.top.view;

public interface INativeAdPop {
}
