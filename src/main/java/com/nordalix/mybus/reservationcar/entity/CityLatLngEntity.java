/*
 * Service-area reply. data holds a list of fences, and each fence is a list of points with double
 * lat and lng that together outline one polygon. DataBean and its nested classes are Serializable
 * so the fence set can be passed in an Intent. The outer entity is not Serializable, because its
 * base class is not.
 */
package com.nordalix.mybus.reservationcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市的运营范围: 每个围栏是一组经纬度点围成的多边形(可随 Intent 传给地点搜索)
 */
public class CityLatLngEntity extends ReservationBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<FenceListBean> fenceList;

        public List<FenceListBean> getFenceList() {
            return fenceList;
        }

        public static class FenceListBean implements Serializable {
            private List<PointListBean> pointList;

            public List<PointListBean> getPointList() {
                return pointList;
            }

            public static class PointListBean implements Serializable {
                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }
            }
        }
    }
}
