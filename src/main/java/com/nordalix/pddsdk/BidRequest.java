/*
 * Top-level ad request assembled through setters from an adx id, a request id, the ad slots, and
 * the device and app blocks. Underscored field names become the JSON keys unchanged.
 */
package com.nordalix.pddsdk;

import java.util.List;

/**
 * Description: 广告请求，字段按OPENRTB协议约定，由 Gson 按字段名序列化
 */
public class BidRequest {
    private String adx_id;  //adx ID
    private String request_id;  //请求ID
    private List<Imp> imp;  //广告位
    private Device device;  //设备信息
    private App app;  //应用信息

    public void setAdx_id(String adx_id) {
        this.adx_id = adx_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setImp(List<Imp> imp) {
        this.imp = imp;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
