/*
 * Slot part of an ad request: slot id, type code and requested size. A type that is never set goes
 * out as 0, which is none of the listed type codes.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 请求的广告位（由 Gson 按字段名序列化）
 */
public class SlotInfoBean {
    private String slotId; // 广告位ID
    private int slotType; // 1开屏 2信息流 3横幅 4插屏
    private int width;
    private int height;

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
