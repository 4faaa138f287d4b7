package doublejump.top.ad.bean;

import android.support.annotation.DrawableRes;

/**
 * AD基类
 */
public interface AdInfo {
    /**
     * 广告渠道
     *
     * @return Platform
     */
    public String getPlatform();

    /**
     * 广告渠道本地图标
     *
     * @return Platform Icon
     */
    public @DrawableRes
    int getPlatformIcon();

    /**
     * 获取广告渠道广告ID
     *
     * @return 广告ID
     */
    public String getPlatformPosId();

    /**
     * 是否释放
     *
     * @return true — 已释放
     */
    public boolean isReleased();

    /**
     * 释放
     */
    public void release();


}
