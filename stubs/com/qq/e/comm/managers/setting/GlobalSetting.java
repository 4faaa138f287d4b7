/*
 * Stand-in for com.qq.e.comm.managers.setting.GlobalSetting (Tencent GDT ad SDK, not served): the user's
 * consent to the SDK's privacy terms. No ad loads here, so it changes nothing.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setAgreePrivacyStrategy(boolean agree) {
    }
}
