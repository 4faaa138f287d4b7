/*
 * Stand-in for com.baidu.mobads.sdk.api.MobadsPermissionSettings (Baidu's ad SDK, vendor-hosted, not served):
 * what the SDK may read on the phone. Nothing is read here, so the choices are only taken.
 */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }
}
