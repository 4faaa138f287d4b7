/*
 * Device block of the ad request, set field by field with no getters, where each field name is its
 * JSON key. h and w are ints, so an unset screen size is sent as 0 rather than left out.
 */
package com.nordalix.pddsdk;

/**
 * Description: 请求的设备信息
 */
public class Device {
    private String oaid;
    private String oaid_md5;  //oaid 的MD5
    private String ua;
    private String model;
    private String make;
    private String os;
    private int h;
    private int w;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOaid_md5(String oaid_md5) {
        this.oaid_md5 = oaid_md5;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }
}
