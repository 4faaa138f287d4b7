/*
 * Reply of the ad interface: ret and msg, plus a nested data holding impression_url and click_url.
 * There are no setters or renaming annotations, so the field names must match the JSON keys for
 * Gson to fill them.
 */
package com.nordalix.mybus.newhomepage;

import java.io.Serializable;

/**
 * 小游戏广告位的返回：曝光地址与点击地址
 */
public class XGameEntity implements Serializable {
    private int ret;
    private String msg;
    private XGameData data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public XGameData getData() {
        return data;
    }

    public static class XGameData implements Serializable {
        private String impression_url;
        private String click_url;

        public String getImpression_url() {
            return impression_url;
        }

        public String getClick_url() {
            return click_url;
        }
    }
}
