/*
 * Base for native ad results, also usable as INativeAdPop: the platform and position id come from
 * the stored PosInfoBean, and the released state lives in the adapter. Unlike the interstitial and
 * unified bases, release checks isReleased first, so a second call does not reach the adapter
 * again.
 */
package doublejump.top.ad.bean;

import doublejump.top.ad.adapter.AdapterAdLoaderImp;
import doublejump.top.api.bean.PosInfoBean;
import doublejump.top.view.INativeAdPop;

/**
 * 自渲染广告基类
 */
public abstract class BaseNativeAdInfo implements NativeAdInfo, INativeAdPop {

    private PosInfoBean mPosInfo;
    private AdapterAdLoaderImp mAdAdapter;

    public BaseNativeAdInfo(PosInfoBean posInfo, AdapterAdLoaderImp adapter) {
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
        // 0 means there is no local platform icon.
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
        if (mAdAdapter != null && !isReleased()) {
            mAdAdapter.release();
        }
    }

}
