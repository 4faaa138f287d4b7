/*
 * Stand-in for the adapter factory of a third ad network's SDK (doublejump.top), which can't be had here: it has no platform configuration, so no position has an adapter and every load ends with the loader's "config no found" error (no ad).
 */
package doublejump.top.ad.loader.platform;

import doublejump.top.ad.adapter.AdapterAdLoaderImp;
import doublejump.top.ad.loader.PlatformAdLoader;

public class AdapterLoaderFactory {

    public static PlatformAdapter<PlatformAdLoader, AdapterAdLoaderImp> createAdapter(String posId, PlatformAdLoader loader) {
        return null;
    }
}
