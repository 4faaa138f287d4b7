/*
 * Device part of an ad request: user agent, screen size, identifiers, network, hardware, OS,
 * location and several marker and version strings. Every field is set through its own setter and
 * serialized by Gson under the field name. The only nested object is geo.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 请求中的设备信息（由 Gson 按字段名序列化）
 */
public class DeviceBean {
    private String ua;
    /**
     * Primitive fields are always serialized, so a height or width that is never set goes out as
     * 0.
     */
    private int height; // 屏幕高（px）
    private int width; // 屏幕宽（px）
    /**
     * ppi and density are separate fields with no link in this class. Setting one does not change
     * the other.
     */
    private int ppi;
    private float density;
    /**
     * By default Gson leaves out null fields. So any identifier left unset, such as idfa, oaid or
     * imei, is missing from the request rather than sent as null.
     */
    private String idfa;
    private String oaid;
    private String imei;
    private String androidId;
    private String mac;
    private String ip;
    private String ipv6;
    private String make;
    private String model;
    private String os;
    private String osv;
    /**
     * An unset int is 0, so a device whose network is never set reports the unknown code. The same
     * holds for carrier.
     */
    private int network; // 0未知 1wifi 2-5为2G-5G
    private int carrier; // 0未知 1移动 2联通 3电信 4网通
    /**
     * Serialized as a nested object holding lat and lon. If it is never set, Gson leaves it out.
     */
    private GeoBean geo;
    private String bootMark;
    private String updateMark;
    private String bootTime;
    private String updateTime;
    private String agVersion;
    private String hmsVersion;

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setGeo(GeoBean geo) {
        this.geo = geo;
    }

    public void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    public void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAgVersion(String agVersion) {
        this.agVersion = agVersion;
    }

    public void setHmsVersion(String hmsVersion) {
        this.hmsVersion = hmsVersion;
    }
}
