/*
 * Base for unified ad results: the platform and third-party position id are read from the
 * PosInfoBean given at construction, and the released state and release are delegated to the
 * loading adapter.
 */
package doublejump.top.ad.bean;

import doublejump.top.ad.adapter.AdapterAdLoaderImp;
import doublejump.top.api.bean.PosInfoBean;

/**
 * 自渲染广告基类
 */
public abstract class BaseUnifiedAdInfo implements UnifiedAdInfo {

    private PosInfoBean mPosInfo;
    private AdapterAdLoaderImp mAdAdapter;

    public BaseUnifiedAdInfo(PosInfoBean posInfo, AdapterAdLoaderImp adapter) {
        this.mPosInfo = posInfo;
        this.mAdAdapter = adapter;
    }

    @Override
    public String getPlatform() {
        if (mPosInfo != null)
            return mPosInfo.getPosPlatform();
        return null;
    }

    @Override
    public int getPlatformIcon() {
        // 0 means no local icon; a subclass with one must override this.
        return 0;
    }

    @Override
    public String getPlatformPosId() {
        if (mPosInfo != null)
            return mPosInfo.getThirdPosId();
        return null;
    }

    @Override
    public boolean isReleased() {
        if (mAdAdapter != null) {
            return mAdAdapter.isReleased();
        }
        return false;
    }

    @Override
    public void release() {
        // Every call is passed to the adapter, even when it already reports released.
        if (mAdAdapter != null) {
            mAdAdapter.release();
        }
    }
}
