/*
 * Data holder for a bus code status response. It carries availability, online and account flags,
 * the online user count, the current QR code data and an optional waiting order. Gson fills fields
 * by field name except where @SerializedName gives another JSON key. No method checks or converts
 * values: each getter returns exactly what was parsed or set.
 */
package com.nordalix.buscode.sdk.bean.buscode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable, its nested QrCodeBean and WaitOrderBean fields must be Serializable too,
 * which both are; otherwise writing it throws NotSerializableException.
 */
public class BusCodeBean implements Serializable {
    /**
     * Flags and counts are kept as raw strings that callers compare or parse themselves, and a
     * value missing from the JSON stays null.
     */
    private String available;
    /**
     * Nested objects are null when the response omits them.
     */
    private QrCodeBean qrCodeData;
    /**
     * 是否在线
     */
    private String isOnline;
    /**
     * 是否需要充值
     */
    private String wxUserState;
    /**
     * 在线用户数
     */
    private String onlineCount;
    /**
     * 是否已开通微信自动扣费
     */
    private String contractFlag;
    /***
     * 是否有预约订单
     */
    private String waitOrderFlag;
    /**
     * 等待订单信息
     */
    private WaitOrderBean waitOrder;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getWaitOrderFlag() {
        return waitOrderFlag;
    }

    public void setWaitOrderFlag(String waitOrderFlag) {
        this.waitOrderFlag = waitOrderFlag;
    }

    public String getContractFlag() {
        return contractFlag;
    }

    public void setContractFlag(String contractFlag) {
        this.contractFlag = contractFlag;
    }

    public QrCodeBean getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(QrCodeBean qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getWxUserState() {
        return wxUserState;
    }

    public void setWxUserState(String wxUserState) {
        this.wxUserState = wxUserState;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public WaitOrderBean getWaitOrder() {
        return waitOrder;
    }

    public void setWaitOrder(WaitOrderBean waitOrder) {
        this.waitOrder = waitOrder;
    }

    public static class QrCodeBean implements Serializable {
        private String qrPirCode;
        private String refCount;
        /**
         * createdTime is a primitive long, so a missing value reads as 0 rather than null, unlike
         * the string fields beside it.
         */
        private long createdTime;
        private String qrCode;
        private String scanCount;

        public String getScanCount() {
            return scanCount;
        }

        public void setScanCount(String scanCount) {
            this.scanCount = scanCount;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getQrPirCode() {
            return qrPirCode;
        }

        public void setQrPirCode(String qrPirCode) {
            this.qrPirCode = qrPirCode;
        }

        public String getRefCount() {
            return refCount;
        }

        public void setRefCount(String refCount) {
            this.refCount = refCount;
        }

        @Override
        public String toString() {
            // Prints all five fields, qrCode first, in a fixed order that differs from declaration
            // order.
            return "QrCodeBean{" +
                    "qrCode='" + qrCode + '\'' +
                    ", qrPirCode='" + qrPirCode + '\'' +
                    ", refCount='" + refCount + '\'' +
                    ", createdTime=" + createdTime +
                    ", scanCount='" + scanCount + '\'' +
                    '}';
        }
    }

    /**
     * 等待订单bean
     */
    public static class WaitOrderBean implements Serializable {
        /**
         * 等待序号
         */
        @SerializedName("order_no")
        private String orderNo;
        /**
         * 订单id
         */
        private String id;
        /**
         * 扫码时间
         */
        private String scan_time;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The getter and setter keep the field's snake_case name.
         */
        public String getScan_time() {
            return scan_time;
        }

        public void setScan_time(String scan_time) {
            this.scan_time = scan_time;
        }
    }

}
