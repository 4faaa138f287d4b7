/*
 * Eager singleton exposing init and two widget builders. init only logs, and both builders return
 * null, so callers must check for null before putting a widget on a page.
 */
package com.nordalix.mybus.utils;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * 短视频内容（穿山甲内容输出 SDK）的入口。该 SDK 不在本工程中（只有接口的替身），
 * 初始化不成功，也建不出视频页：build 返回 null
 */
public class DPHolder {
    private static final DPHolder instance = new DPHolder();

    public static DPHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.d("DPHolder", "短视频 SDK 不可用");
    }

    public IDPWidget buildDrawWidget(DPWidgetDrawParams params) {
        return null;
    }

    public IDPWidget buildGridWidget(DPWidgetGridParams params) {
        return null;
    }
}
