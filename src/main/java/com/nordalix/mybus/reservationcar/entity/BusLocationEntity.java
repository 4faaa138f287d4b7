/*
 * Vehicle position reply that adds data to ReservationBaseEntity's code and msg. Each point's lat
 * and lng arrive as strings and must be parsed before they are used as coordinates.
 */
package com.nordalix.mybus.reservationcar.entity;

import java.util.List;

/**
 * 车辆实时位置和行驶轨迹: data 为按时间排列的点
 */
public class BusLocationEntity extends ReservationBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
