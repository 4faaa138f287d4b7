/*
 * Reply listing the vehicle types that can be booked, with code and msg from ReservationBaseEntity
 * and one DataBean per vehicle. Apart from check, each DataBean field has only a getter, so its
 * values stay as parsed.
 */
package com.nordalix.mybus.reservationcar.entity;

import java.util.List;

/**
 * 可预约的车型: 价格为按路程和时长估算的费用(分)
 */
public class CarListEntity extends ReservationBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int carId;
        private String carName;
        private int seatNum;
        /**
         * An int in fen, as the class comment states; divide by 100 for display, so 1250 becomes
         * 12.50.
         */
        private int price;
        private int billingId;
        private String billingMsg;
        private int permissionId;
        private String customerPhone;
        private String startServiceTime;
        private String endServiceTime;
        private int serviceDays;
        private int serviceMinutes;
        private int payType;
        /**
         * minDistance and maxDistance are doubles, while most other numbers here are ints.
         */
        private double minDistance;
        private double maxDistance;
        private int drivingType;
        private int invoice;
        private int invoiceType;
        private int forwardInvoice;

        public int getCarId() {
            return carId;
        }

        public String getCarName() {
            return carName;
        }

        public int getSeatNum() {
            return seatNum;
        }

        public int getPrice() {
            return price;
        }

        public int getBillingId() {
            return billingId;
        }

        public String getBillingMsg() {
            return billingMsg;
        }

        public int getPermissionId() {
            return permissionId;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getStartServiceTime() {
            return startServiceTime;
        }

        public String getEndServiceTime() {
            return endServiceTime;
        }

        public int getServiceDays() {
            return serviceDays;
        }

        public int getServiceMinutes() {
            return serviceMinutes;
        }

        public int getPayType() {
            return payType;
        }

        public double getMinDistance() {
            return minDistance;
        }

        public double getMaxDistance() {
            return maxDistance;
        }

        public int getDrivingType() {
            return drivingType;
        }

        public int getInvoice() {
            return invoice;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public int getForwardInvoice() {
            return forwardInvoice;
        }
        /**
         * check is the only field with a setter, so it can be changed locally, for example to mark
         * the row the user picks. It is false when the JSON does not contain it.
         */
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
