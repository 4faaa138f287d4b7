/*
 * Request body for one ad call that combines the slot, app, device and user parts. The caller
 * fills each part through a setter, and Gson writes the fields out under their own names.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 广告请求：广告位、应用、设备和用户（由 Gson 按字段名序列化）
 */
public class AdRequestBean {
    private SlotInfoBean slotInfo;
    private AppBean app;
    private DeviceBean device;
    private UserBean user;

    public void setSlotInfo(SlotInfoBean slotInfo) {
        this.slotInfo = slotInfo;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
