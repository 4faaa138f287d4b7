/*
 * Home page payload parsed from JSON: a list of carousel items plus the first page of travel
 * routes, wrapped in BusTravelListBean.
 */
package com.nordalix.bustravel.sdk.bean.bustravel;

import java.util.List;

/**
 * 公交游首页：顶部轮播 rotation 和游玩线路列表 busTravel
 */
public class BusTravelHomeBean {
    private List<RotationBean> rotation;
    private BusTravelListBean busTravel;

    /**
     * Either value may be null when the JSON omits its key.
     */
    public List<RotationBean> getRotation() {
        return rotation;
    }

    public void setRotation(List<RotationBean> rotation) {
        this.rotation = rotation;
    }

    public BusTravelListBean getBusTravel() {
        return busTravel;
    }

    public void setBusTravel(BusTravelListBean busTravel) {
        this.busTravel = busTravel;
    }

    /**
     * 轮播图：image 的地址参数带 width、height；titleColor 为不带 # 的十六进制颜色
     */
    public static class RotationBean {
        private String id;
        private String image;
        private String title;
        /**
         * Holds the bare hex value, so a value such as "FF6600" needs a leading "#" before it is
         * parsed as a color.
         */
        private String titleColor;
        private String url;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        /**
         * image is the only field of a carousel item with a setter, so the image address can be
         * replaced after parsing.
         */
        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getUrl() {
            return url;
        }
    }
}
