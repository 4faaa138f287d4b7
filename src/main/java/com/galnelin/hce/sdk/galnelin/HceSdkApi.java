/*
 * Declares the SDK entry points: looking up a user's card, issuing a card with a result callback,
 * and reading the device id; HceSdkFactory supplies the implementation.
 */
package com.galnelin.hce.sdk.galnelin;

import android.app.Activity;
import android.content.Context;

/**
 * 云卡SDK接口：查询用户的卡、发卡（下载云卡数据装到本机）和设备号
 */
public interface HceSdkApi {

    /** 用户本机的卡，无卡时为 null */
    CardInfo vQuery(String userId);

    /** 发卡：结果码 200 表示卡已装到本机 */
    void updateCardData(Activity activity, GalnelinHceInfo info, HceSdkCallback callback);

    String getDeviceId(Context context);
}
