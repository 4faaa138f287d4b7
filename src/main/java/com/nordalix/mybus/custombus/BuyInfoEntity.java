/*
 * Response model for the purchase-info request. It adds a list of per-day BuyInfo rows to the
 * status and description it inherits from GeneralParam_Custombus, and parseJson fills it in
 * BuyInfoActivity.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

public class BuyInfoEntity extends GeneralParam_Custombus {

    /**
     * This is null when the response carries no data; BuyInfoActivity checks both null and size
     * before using it.
     */
    private List<BuyInfo> data;

    public List<BuyInfo> getData() {
        return data;
    }

    public void setData(List<BuyInfo> data) {
        this.data = data;
    }

    /**
     * BuyInfo is a non-static inner class, so code outside the entity can only create one through
     * an enclosing BuyInfoEntity instance.
     */
    public class BuyInfo implements Serializable {
        /**
         * The date is compared as text with DateTimeUtil.getNowDay to mark today's row, and week
         * is shown beside it.
         */
        private String date;
        private String week;
        /**
         * This is displayed as the row's person count.
         */
        private int buyTicketNum;
        private int flag;
        private int leftTicket;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public int getBuyTicketNum() {
            return buyTicketNum;
        }

        public void setBuyTicketNum(int buyTicketNum) {
            this.buyTicketNum = buyTicketNum;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getLeftTicket() {
            return leftTicket;
        }

        public void setLeftTicket(int leftTicket) {
            this.leftTicket = leftTicket;
        }
    }
}
