/*
 * Holds an Activity and, when getJson is called, asks SoftwareVersionControl to fetch the server
 * config, unless the activity is null or finishing.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;

/**
 * 启动时读取广告配置：城市的配置 json 中有各广告平台的初始化方式、开屏点击与下载提示等，
 * 读取并解析（SoftwareVersionControl）后供开屏和各广告位使用
 */
public class AdInfoAsyncUtil {
    private final Activity activity;

    public AdInfoAsyncUtil(Activity activity) {
        this.activity = activity;
    }

    public void getJson() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SoftwareVersionControl.getServerJSON(activity, false);
    }
}
