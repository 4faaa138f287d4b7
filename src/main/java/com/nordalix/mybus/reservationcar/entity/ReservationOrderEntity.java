/*
 * Paged order list reply. code and msg come from ReservationBaseEntity, and data.records holds one
 * RecordsBean per order. ReservationInfoEntity reuses RecordsBean for a single order, so changing
 * a field here changes both replies. Every field has only a getter.
 */
package com.nordalix.mybus.reservationcar.entity;

import java.util.List;

/**
 * 预约订单的分页列表
 */
public class ReservationOrderEntity extends ReservationBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * records can be null when the reply lacks it; nothing here replaces it with an empty
         * list.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String orderId;
            private int orderState;
            private String createTime;
            private String carName;
            private String carNo;
            private String phone;
            private String customerPhone;
            private String driverPhone;
            private String startPoint;
            /**
             * Start and end coordinates are strings, unlike CityLatLngEntity's doubles. They must
             * be parsed before they are placed on a map, and an empty or missing value makes
             * Double.parseDouble throw.
             */
            private String startLat;
            private String startLng;
            private String endPoint;
            private String endLat;
            private String endLng;
            /**
             * estiPrice and endPrice are separate ints, so the estimate and the final amount can
             * differ; each reads 0 when it is absent.
             */
            private int estiPrice;
            private int endPrice;
            private int payType;
            private String remarks;
            private String startServiceTime;

            public String getOrderId() {
                return orderId;
            }

            public int getOrderState() {
                return orderState;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCarName() {
                return carName;
            }

            public String getCarNo() {
                return carNo;
            }

            public String getPhone() {
                return phone;
            }

            public String getCustomerPhone() {
                return customerPhone;
            }

            public String getDriverPhone() {
                return driverPhone;
            }

            public String getStartPoint() {
                return startPoint;
            }

            public String getStartLat() {
                return startLat;
            }

            public String getStartLng() {
                return startLng;
            }

            public String getEndPoint() {
                return endPoint;
            }

            public String getEndLat() {
                return endLat;
            }

            public String getEndLng() {
                return endLng;
            }

            public int getEstiPrice() {
                return estiPrice;
            }

            public int getEndPrice() {
                return endPrice;
            }

            public int getPayType() {
                return payType;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getStartServiceTime() {
                return startServiceTime;
            }
        }
    }
}
