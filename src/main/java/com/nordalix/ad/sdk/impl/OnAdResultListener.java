package com.nordalix.ad.sdk.impl;

import com.nordalix.ad.sdk.bean.ad.AdBean;

/**
 * 广告数据返回监听器
 */
public interface OnAdResultListener {
    /**
     * 返回广告数据结果
     */
    void onAdLoaded(AdBean adDataResult);

    /**
     * 请求广告数据返回为空，或者错误
     */
    void onAdLoadFailed();
}
