/*
 * Stand-in for the ad platform names of a third ad network's SDK (doublejump.top), which can't be had here: the platforms its adapter map names.
 */
package doublejump.top;

public enum AdPlatforms {
    gdt, bwt, channel, zhike, lingu
}
